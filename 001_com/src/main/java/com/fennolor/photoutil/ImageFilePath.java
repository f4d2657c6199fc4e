package com.fennolor.photoutil;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of an image that the camera or the gallery handed back as a Uri.
 */
public class ImageFilePath {

    /**
     * A file Uri gives its path; a media store Uri, or a media document from the picker, gives the
     * path the media store keeps for it. Anything else, or a row that is missing, gives null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Scheme checks ignore case. Any scheme other than file or content gives null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // The document id reads "image:<id>".
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            // The document id must hold a colon followed by a number. It is looked up among
            // external images, whatever its prefix.
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor is closed by try-with-resources. A null cursor or an empty result gives null,
        // and a missing DATA column throws.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
