/*
 * Turns a picked file's Uri into a path string for display. A file Uri gives its path directly,
 * and a content Uri is queried for the provider's _data column. Any other scheme, or a content
 * query that returns no row, a missing column, a null value or an exception, falls back to the
 * Uri's last path segment.
 */
package com.example.myapplication;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

//由选择文件返回的Uri得到显示用的文件路径
public class UriUtil {
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            //提供者有 _data 列时取其路径
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_data");
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri.getLastPathSegment();
    }
}
