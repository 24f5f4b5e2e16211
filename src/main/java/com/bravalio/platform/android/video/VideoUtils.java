/*
 * Lets the user pick a video from shared storage, then checks its length, compresses it and
 * uploads it together with a thumbnail; it also opens a player for a video URL. uploadVideo stores
 * the listener in a static field and launches the picker, asking for storage permission first when
 * needed. The host activity must forward its results to onActivityResult, which continues the
 * flow. After compression succeeds, a new thread performs the upload, so upload results reach the
 * listener on that thread. A later uploadVideo call replaces the listener for any upload still
 * running.
 */
package com.bravalio.platform.android.video;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.videocompressor.VideoCompress;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoUtils {
    /**
     * Shared by every callback below; while it is null, results are dropped silently.
     */
    private static XinydInterface.onUploadVideoListener mOnUploadVideoListener;

    public static void uploadVideo(XinydInterface.onUploadVideoListener onUploadVideoListener) {
        mOnUploadVideoListener = onUploadVideoListener;
        // 需要的所有权限
        String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // When the storage permission is already granted, the picker opens at once with the same
        // request code that the result handler matches.
        if (XinydPermission.selfPermissionGranted(mPermissions[0])) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
            Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_SELECT_VIDEO);
        } else {
            XinydPermission.requestPermission(mPermissions, new XinydInterface.onRequestPermissionListener() {
                @Override
                public void onSuccessed() {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_SELECT_VIDEO);
                }

                @Override
                public void onFailed(int errorCode) {
                    // A denied permission reports 997, the same code as an empty cursor in
                    // onActivityResult.
                    if (mOnUploadVideoListener != null) {
                        mOnUploadVideoListener.onFailed(997);
                    }
                }
            });
        }
    }

    /**
     * Acts only on the video-select request code with RESULT_OK; a cancelled pick or another
     * request code returns without calling the listener. Failures map to codes: 995 null URI, 996
     * null cursor, 997 empty cursor, 999 over the length limit, 998 failed compression, -1 an
     * exception during upload, otherwise the server's error_code.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == XinydRequestCode.REQUEST_CODE_SELECT_VIDEO && resultCode == Activity.RESULT_OK) {
            Uri videoUri = data.getData();
            ContentResolver contentResolver = Constant.activity.getContentResolver();
            if (videoUri != null) {
                Cursor cursor = contentResolver.query(videoUri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                        XinydUtils.logE("duration ----> " + duration);
                        // DURATION is in milliseconds, so a 16000 ms clip passes and a 16001 ms
                        // clip is rejected with a toast.
                        if (duration > 16000) {
                            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("upload_video_limit"));
                            if (mOnUploadVideoListener != null) {
                                mOnUploadVideoListener.onFailed(999);
                            }
                            return;
                        }
                        // One timestamp feeds both names so the video and its thumbnail pair up;
                        // game 7, device abc and time 1000 give video_7_abc_1000.mp4 and
                        // video_one_image_7_abc_1000.png.
                        long time = System.currentTimeMillis();
                        String videoName = "video_" + Constant.gameID + "_" + Constant.deviceID + "_" + time + ".mp4";
                        String imageName = "video_one_image_" + Constant.gameID + "_" + Constant.deviceID + "_" + time + ".png";

                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                        XinydUtils.logE("imageId ----> " + id);
                        // The micro thumbnail may be null; then nothing is saved, but the same
                        // file path is still reported on success.
                        final Bitmap oneBitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);

                        final File bitmapFile = XinydFileUtils.getLocalFile(null, "video", imageName);
                        if (oneBitmap != null) {
                            XinydPictureUtils.saveBitmapToLocal(oneBitmap, bitmapFile);
                        }

                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                        XinydUtils.logE("size ----> " + size);
                        // The DATA column's file path is the compression source, so the compressor
                        // reads the file by path rather than through the content URI.
                        final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                        XinydUtils.logE("path ----> " + path);

                        final File videoFile = XinydFileUtils.getLocalFile(null, "video", videoName);
                        XinydUtils.logE("videoFile: " + videoFile.getAbsolutePath());
                        // Compression writes to the local video file, and the upload starts only
                        // once onSuccess fires, so a failed compression never reaches the server.
                        VideoCompress.compressVideoLow(path, videoFile.getAbsolutePath(), new VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {
                                XinydUtils.logE("compressVideoHigh start");
                            }

                            @Override
                            public void onSuccess() {
                                XinydUtils.logE("compressVideoHigh onsuccess");
                                // uploadFile returns the response synchronously, so the upload
                                // runs on a new thread and the listener is called from it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("type", "sdk");
                                            params.put("game_id", String.valueOf(Constant.gameID));
                                            params.put("device_id", Constant.deviceID);
                                            // Sends the compressed file as video_file with content
                                            // type video/mp4, along with the type, game_id and
                                            // device_id values.
                                            String result = XinydFileUtils.uploadFile(Constant.platformURL + "apis/sdk/upload_gm_video", videoFile, params, "video_file", "video/mp4", false);
                                            XinydUtils.logE("upload_gm_video: " + result);
                                            JSONObject jsonObject = new JSONObject(result);
                                            // A missing error_code reads as -1 and falls to the
                                            // failure branch like any non-zero code; invalid JSON
                                            // throws into the catch and reports -1.
                                            int code = jsonObject.optInt("error_code", -1);
                                            if (code == 0) {
                                                // The server's data string is passed to the listener
                                                // as its last argument.
                                                String fileName = jsonObject.optString("data", "");
                                                if (mOnUploadVideoListener != null) {
                                                    // If oneBitmap is null, width and height are
                                                    // reported as 0.
                                                    mOnUploadVideoListener.onSuccess(oneBitmap != null ? oneBitmap.getWidth() : 0, oneBitmap != null ? oneBitmap.getHeight() : 0, bitmapFile.getAbsolutePath(), fileName);
                                                }
                                            } else {
                                                if (mOnUploadVideoListener != null) {
                                                    mOnUploadVideoListener.onFailed(code);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (mOnUploadVideoListener != null) {
                                                mOnUploadVideoListener.onFailed(-1);
                                            }
                                        }
                                    }
                                }).start();
                            }

                            @Override
                            public void onFail() {
                                XinydUtils.logE("compressVideoHigh onfailed");
                                if (mOnUploadVideoListener != null) {
                                    mOnUploadVideoListener.onFailed(998);
                                }
                            }

                            @Override
                            public void onProgress(float percent) {
                                XinydUtils.logE("compressVideoHigh onProgress: " + percent);
                            }
                        });


                    } else {
                        XinydUtils.logE("cursor is not move to first");
                        if (mOnUploadVideoListener != null) {
                            mOnUploadVideoListener.onFailed(997);
                        }
                    }
                } else {
                    XinydUtils.logE("cursor is null");
                    if (mOnUploadVideoListener != null) {
                        mOnUploadVideoListener.onFailed(996);
                    }
                }
            } else {
                XinydUtils.logE("video uri is null");
                if (mOnUploadVideoListener != null) {
                    mOnUploadVideoListener.onFailed(995);
                }
            }
        }
    }

    public static void playVideo(String videoUrl) {
        // The last path segment names the local copy, so "a/b/clip.mp4" gives "clip.mp4"; a URL
        // without a slash is used whole, since lastIndexOf returns -1.
        String videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        XinydUtils.logE("videoName ---> " + videoName);
        File localVideoFile = XinydFileUtils.getLocalFile(null, "video", videoName);
        // A file with that name in the local video folder is played instead of the remote URL.
        if(localVideoFile.exists()) {
            videoUrl = localVideoFile.getAbsolutePath();
        }
        XinydUtils.logE("videoUrl: " + videoUrl);
        Intent intent = new Intent(Constant.activity, VideoActivity.class);
        // The chosen source, either the local path or the original URL, goes in the "url" extra.
        intent.putExtra("url", videoUrl);
        Constant.activity.startActivity(intent);
    }
}
