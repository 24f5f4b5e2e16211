package com.bravalio.platform.android.video;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Test side: the phone's media store as the video picker leaves it: it answers a picked video's
 * row (id, duration, size, file path). Thumbnails come from ShadowMediaStore's stub bitmap.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Static and never cleared, so rows stay for the whole JVM; tests use different ids (7, 8, 9).
     */
    public static final Map<Long, Object[]> videos = new HashMap<>();

    /** Adds a video and returns the content Uri the picker would hand back. */
    public static Uri addVideo(long id, int durationMs, long size, String path) {
        // The row's order must match the cursor's columns: id, duration, size, path.
        videos.put(id, new Object[]{id, durationMs, size, path});
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DATA});
        // The last path segment must be numeric, or parseLong throws NumberFormatException. An
        // unknown id gives an empty cursor, not null.
        Object[] row = videos.get(Long.parseLong(uri.getLastPathSegment()));
        if (row != null) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports the same type.
        return "video/mp4";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The store is read-only: writes change nothing.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
