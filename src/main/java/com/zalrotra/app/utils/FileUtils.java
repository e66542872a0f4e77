package com.zalrotra.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers for picked files and file names.
 */
public class FileUtils {

    private FileUtils() {}

    /**
     * Path of a readable file holding the Uri's content, or null. A file Uri gives its own path,
     * a content Uri the path its provider reports in the _data column; failing that, the content
     * is copied into the cache folder "picked" under its display name.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) return null;
        ContentResolver resolver = context.getContentResolver();
        String path = queryString(resolver, uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) return path;
        String name = queryString(resolver, uri, OpenableColumns.DISPLAY_NAME);
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name != null ? new File(name).getName() : "file_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        } catch (Exception e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    private static String queryString(ContentResolver resolver, Uri uri, String column) {
        try (Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(column) >= 0)
                return cursor.getString(cursor.getColumnIndex(column));
        } catch (Exception e) {
            // A provider without the column throws; the caller falls back.
        }
        return null;
    }

    /**
     * Extension of a file name or URL with its dot (".pdf"), ignoring any query or fragment;
     * "" when there is none, null for null.
     */
    public static String getExtension(String uri) {
        if (uri == null) return null;
        String name = uri.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * Size in bytes as text, e.g. "512 B", "1.5 KB", "2.3 MB".
     */
    public static String getReadableFileSize(int size) {
        if (size <= 0) return "0 B";
        String[] units = {"B", "KB", "MB", "GB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }
}
