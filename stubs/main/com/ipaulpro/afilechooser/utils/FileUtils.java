package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Small working replacement for the file chooser library's FileUtils, which no registry serves:
 * only the two members that FileChooser calls.
 */
public class FileUtils {
    /** A GET_CONTENT intent for the given MIME type, limited to files that can be opened. */
    public static Intent createGetContentIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** The file behind a file: URI, or behind a content: URI whose provider gives its path; else null. */
    public static File getFile(Context context, Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(
                uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path == null ? null : new File(path);
    }
}
