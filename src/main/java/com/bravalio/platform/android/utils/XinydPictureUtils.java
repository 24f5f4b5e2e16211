/*
 * Turns picture names, asset paths, byte arrays and content or file Uris into Bitmaps, Drawables
 * or file paths, and rotates and saves bitmaps. Resource lookups all go through getDrawableId
 * against Constant.resPackageName, and the asset and Uri helpers that take no Context use
 * Constant.activity, so both must be set before those calls. Path resolution sends every content
 * query through queryDataColumn, which reads the DATA column of the first row. The angle
 * readPictureDegree returns is in the form rotaingImageView takes, so a file's EXIF angle can
 * straighten its decoded bitmap. Failures in asset reads, content queries, EXIF reads and saving
 * are logged or swallowed and come back as null, 0 or false.
 */
package com.bravalio.platform.android.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Pictures by name from the game's resources and assets, and the decoding, rotation and saving
 * that the head icon, chat and video code share.
 */
public class XinydPictureUtils {

    /**
     * Looks the drawable up by name in Constant.resPackageName; a trailing file extension is
     * dropped. Returns null when there is no such drawable.
     */
    public static Drawable getDrawableFromResource(Context context, String name) {
        // Id 0 is what getIdentifier returns for an unknown name and also what getDrawableId gives
        // for a null context or name, so all of these yield null here.
        int id = getDrawableId(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /**
     * Same lookup as getDrawableFromResource, but decodes straight to a Bitmap; null for an
     * unknown name or a null context or name.
     */
    public static Bitmap getBitmapFromResource(Context context, String name) {
        int id = getDrawableId(context, name);
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }

    private static int getDrawableId(Context context, String name) {
        if (context == null || name == null) {
            return 0;
        }
        // Cuts at the first dot, so "head_icon.png" becomes "head_icon"; a name starting with a
        // dot (dot == 0) is left whole, so the lookup never runs with an empty name.
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return context.getResources().getIdentifier(name, "drawable", Constant.resPackageName);
    }

    /**
     * Reads an image from the game's assets. A compiled nine-patch keeps its chunk. Returns null
     * when the asset is missing.
     */
    public static Bitmap getBitmapFromAssets(String fileName) {
        // try-with-resources closes the asset stream whether decoding succeeds or not; the
        // IOException that open throws for a missing file lands in the catch, while decodeStream
        // returns null for undecodable data without throwing.
        try (InputStream in = Constant.activity.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            XinydUtils.logE("asset not found: " + fileName);
            return null;
        }
    }

    /**
     * options may be null for a default decode; a null array returns null instead of throwing.
     */
    public static Bitmap getBitmapFromByte(byte[] bytes, BitmapFactory.Options options) {
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Resolves a content or file Uri to a file path, or null when it has none.
     */
    public static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document Uris from the system picker carry an id instead of a path, so they are mapped
        // back to a MediaStore or Downloads row first; documents from any other provider give
        // null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids look like "image:42", and the part after the colon is the
                // MediaStore _ID; without a colon indexOf gives -1 and the whole id is used.
                String id = documentId.substring(documentId.indexOf(':') + 1);
                return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{id});
            }
            // Download document ids are plain numbers; a non-numeric id makes parseLong throw and
            // gives null instead of a query.
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
        // Ordinary content Uris that are not documents are queried directly for their DATA column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Uses Constant.activity as the Context, so that field must be set first.
     */
    public static String getRealFilePath(Uri uri) {
        return getRealPathFromUriAboveApi19(Constant.activity, uri);
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor is closed by try-with-resources; a missing DATA column, a permission failure
        // or a provider error is caught and logged, giving null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            XinydUtils.logE("query picture path failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * The rotation in degrees that the picture's EXIF orientation asks for; 0 when unknown.
     */
    public static int readPictureDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            // ORIENTATION_NORMAL is the default when the tag is absent and maps to 0, and mirrored
            // orientations also fall to 0 in the default branch; an unreadable path throws inside
            // ExifInterface and returns 0.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // Multiples of 360 (0, 360, -360) return the same bitmap object; any other angle builds a
        // new rotated bitmap and leaves the input as it is.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With the matrix, createBitmap swaps the output size for 90 and 270, so a 400x300 bitmap
        // rotated 90 comes back 300x400; filter true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean saveBitmapToLocal(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect; the file is created or
            // overwritten, and a null bitmap or an unwritable path ends in the catch and returns
            // false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            XinydUtils.logE("save bitmap failed: " + e.getMessage());
            return false;
        }
    }
}
