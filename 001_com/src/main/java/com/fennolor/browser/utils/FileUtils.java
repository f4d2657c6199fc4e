package com.fennolor.browser.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the browser's button images from the app assets.
 */
public class FileUtils {
    public static InputStream getFileStreamByAssets(Context context, String name) throws IOException {
        // Throws IOException when no asset has that name.
        return context.getAssets().open(name);
    }
}
