/*
 * Copies a file into the app's external files directory and returns a FileProvider content uri for
 * the copy, which ZLSystemShareManager hands to the receiving app. getShareFileUri checks that the
 * source exists, calls copySourceFileToShareFiles, and then builds the uri. A failure at any step
 * yields null, which the manager turns into a failure code.
 */
package com.zalmemex.systemsharesdk.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zalmemex.systemsharesdk.ZLSystemShareManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZLSystemShareUtil {
    public static Uri getShareFileUri(Context context, String sourcePath) {
        // A missing path is a missing file, so the caller reports its missing-field code.
        File sourceFile = new File(sourcePath == null ? "" : sourcePath);
        if (!sourceFile.exists()) {
            Log.d(ZLSystemShareManager.TAG, "SystemShare getShareFileUri — file not exist");
            return null;
        }
        String shareTargetPath = copySourceFileToShareFiles(context, sourceFile);
        if (null == shareTargetPath) {
            Log.d(ZLSystemShareManager.TAG, "SystemShare getShareFileUri — other copy target file is null");
            return null;
        }
        Uri uri = null;
        try {
            // The authority is the package name plus ".zlSystemShareFileProvider". getUriForFile
            // throws when no provider has that authority or the copy lies outside its configured
            // paths, and the uri then stays null.
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".zlSystemShareFileProvider", new File(shareTargetPath));
        } catch (Exception e) {
            Log.w(ZLSystemShareManager.TAG, "SystemShare getShareFileUri — The file is not shared");
        }
        return uri;
    }

    private static String copySourceFileToShareFiles(Context context, File sourceFile) {
        String fileName = sourceFile.getName();
        Log.d(ZLSystemShareManager.TAG, "SystemShare copySourceFileToShareFiles - fileName is " + fileName);
        String targetPathDir = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "systemShareData";
        File shareFiles = new File(targetPathDir);
        if (!shareFiles.exists()) {
            shareFiles.mkdirs();
        }
        // Copies keep the source file name, so /sdcard/a.png becomes <external
        // files>/systemShareData/a.png, and a later source with the same name replaces the earlier
        // copy.
        String targetPath = targetPathDir + File.separator + fileName;
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        try {
            FileInputStream inputStream = new FileInputStream(sourceFile);
            FileOutputStream outputStream = new FileOutputStream(targetPath);
            int byteRead = 0;
            // Streams the file in 1024-byte chunks; read returns -1 at end of file, which ends the
            // loop.
            byte[] buf = new byte[1024];
            while (-1 != (byteRead = inputStream.read(buf))) {
                outputStream.write(buf, 0, byteRead);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return targetPath;
        } catch (FileNotFoundException e) {
            Log.w(ZLSystemShareManager.TAG, "SystemShare copySourceFileToShareFiles — file not found", e);
            return null;
        } catch (IOException e) {
            Log.w(ZLSystemShareManager.TAG, "SystemShare copySourceFileToShareFiles — file io exception", e);
            return null;
        }
    }
}
