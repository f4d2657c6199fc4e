package com.fennolor.log.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for the log folder; failures are logged and leave the folder as it was.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean isFileExist(String dir, String name) {
        // False for a folder of that name as well as for a missing file.
        return new File(dir, name).isFile();
    }

    /**
     * Appends text to dir/name, creating the folder and the file when missing.
     */
    public static void appendMessage(String dir, String name, String text) {
        File folder = new File(dir);
        // An existing folder is used as it is. mkdirs also creates any missing parent folders.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        // Opened in append mode, so each call adds to the end of the file, encoded as UTF-8.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name), true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + name, e);
        }
    }

    /**
     * Names of the entries in dir, or null when dir is no folder.
     */
    public static String[] getFiles(String dir) {
        return new File(dir).list();
    }

    public static void deleteFile(String dir, String name) {
        File file = new File(dir, name);
        // A missing file is not an error; only a failed delete is logged.
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "cannot delete " + name);
        }
    }
}
