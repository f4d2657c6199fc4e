/*
 * Starts the captcha SDK as a side effect of Android creating this provider, which happens on the
 * main thread before Application.onCreate; it serves no data.
 */
package com.vk.id.captcha.init

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.vk.id.captcha.api.VKCaptcha

internal class SdkInitContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        try {
            // A null context makes checkNotNull throw IllegalStateException, which the catch below
            // handles like any other init failure.
            VKCaptcha.init(checkNotNull(context) { "Required value was null." })
        } catch (t: Throwable) {
            Log.e(SdkInitContentProvider::class.simpleName, "Failed to initialize Captcha SDK")
        }

        // Returns true even after a failed init, so the provider still counts as loaded.
        return true
    }


    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // Every data operation throws, since the provider exists only for its onCreate.
        throw IllegalStateException("Not supported")
    }

    override fun getType(uri: Uri): String? {
        throw IllegalStateException("Not supported")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw IllegalStateException("Not supported")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw IllegalStateException("Not supported")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw IllegalStateException("Not supported")
    }
}
