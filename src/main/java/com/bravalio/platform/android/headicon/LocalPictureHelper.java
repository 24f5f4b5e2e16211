/*
 * Starts the system album picker or camera for head icons, chat images and plain bitmaps, then
 * takes each result back through onActivityResult, which branches on the request code to a crop
 * window, a chat image window, a local JPEG save or a listener callback. Each launcher stores its
 * listener (and, for head icons, the crop sizes) in static fields, and onActivityResult reads them
 * later. So a launcher must run first, and the host activity must forward its results here. Camera
 * shots go to a fixed temp.png under the app's external Pictures directory, and onActivityResult
 * builds that same path again to read the shot. The other methods write bitmaps as JPEG files,
 * shrink them by quality or width, or put them into the shared picture collection.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface.OnGetBitmapFromAlbumListener;
import com.bravalio.platform.android.XinydInterface.onGetHeadIconListener;
import com.bravalio.platform.android.XinydInterface.onSaveImageToAlbumListener;
import com.bravalio.platform.android.XinydInterface.onSelectChatImageListener;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.uploadImgToGM.GameChatImageWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * All members are static, so there is one slot per listener kind; starting a new request of the
 * same kind replaces the listener of any request still pending.
 */
public class LocalPictureHelper {
	
	/**
	 * Crop sizes stored by both head-icon launchers and passed as-is to the clip window in
	 * handleBitmapByUri.
	 */
	private static int[] headIconSizes;
	/**
	 * Head-icon listener, given failures here and handed to the clip window on success.
	 */
	private static onGetHeadIconListener mOnGetHeadIconListener;
	/**
	 * Chat-image listener, shared by the camera and album chat flows, saveBitmapToLocal and the
	 * public onSuccess/onFailed forwarders.
	 */
	private static onSelectChatImageListener mOnSelectChatImageListener;
	/**
	 * Set only by getBitmapFromAlbum, which returns before launching when it is null, so a
	 * REQUEST_CODE_GET_BITMAP_FROM_ALBUM result always finds the value stored at launch.
	 */
	private static OnGetBitmapFromAlbumListener onGetBitmapFromAlbumListener;
	/**
	 * Album-save listener, set by all three public save entry points and read by
	 * saveImageToAlbum(Bitmap).
	 */
	private static onSaveImageToAlbumListener mOnSaveImageToAlbumListener;

	/**
	 * 相册获取图片
	 *
	 * @param listener 头像生成监听
	 */
	public static void pickupGalleryToClip(int[] sizes, onGetHeadIconListener listener) {
		// The fields are written before the null check, so a null listener clears the previous one
		// and starts nothing.
		headIconSizes = sizes;
		mOnGetHeadIconListener = listener;
		if (mOnGetHeadIconListener == null) return;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The pick result comes back as REQUEST_CODE_ALBUM and goes to handleBitmapByUri for
		// cropping.
		Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_ALBUM);
	}

	/**
	 * 是否允许获取图片
	 *
	 * @return true:允许，false:禁止
	 */
	public static boolean requestCameraPermissions() {
		// Below Android Q both WRITE_EXTERNAL_STORAGE and CAMERA must already be granted; from Q
		// on only CAMERA is checked. The method only checks permissions and never asks for them.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			if (!XinydPermission.selfPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
				return false;
			}
		}
		return XinydPermission.selfPermissionGranted("android.permission.CAMERA");
	}

	/**
	 * 拍照后裁剪生成，并保存图像到本地
	 *
	 * @param listener 头像生成监听
	 */
	public static void takePhotoToClip(int[] sizes, onGetHeadIconListener listener) {
		try {
			headIconSizes = sizes;
			mOnGetHeadIconListener = listener;
			if (mOnGetHeadIconListener == null) return;
			// Unmounted external storage and a missing permission both end in onNoSDCard.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !requestCameraPermissions()) {
				listener.onNoSDCard();
			} else {
				// Each shot overwrites the same temp/temp.png, and onActivityResult rebuilds this
				// exact path, so the two must change together.
				File dirFile = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/temp/");
				if (!dirFile.exists()) dirFile.mkdirs();
				File file = new File(dirFile, "temp.png");
				XinydUtils.logE("take photo path: " + file.getAbsolutePath());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (android.os.Build.VERSION.SDK_INT >= 24) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri uri = FileProvider.getUriForFile(Constant.activity, Constant.packageName + ".fileprovider", file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				} else {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				}
				// The camera's answer comes back as REQUEST_CODE_TAKE_PHOTO; the photo is read
				// from the file, not from the returned intent.
				Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_TAKE_PHOTO);
			}
		} catch (Exception e) {
			// Any exception here, such as FileProvider rejecting the path, is only logged and the
			// listener gets no callback.
			SDKLog.writeExceptionLog(e);
		}
	}

	/**
	 * Same capture setup as takePhotoToClip, but failure is reported through onFailed and the
	 * result code sends the photo to the chat image window, not to cropping.
	 */
	public static void getImageFromCamera(onSelectChatImageListener listener) {
		try {
			mOnSelectChatImageListener = listener;
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !requestCameraPermissions()) {
				listener.onFailed();
			} else {
				File dirFile = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/temp/");
				if (!dirFile.exists()) dirFile.mkdirs();
				File file = new File(dirFile, "temp.png");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (android.os.Build.VERSION.SDK_INT >= 24) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri uri = FileProvider.getUriForFile(Constant.activity, Constant.packageName + ".fileprovider", file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				} else {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				}
				Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_GET_IMAGE_FORM_CAMERA);
			}
		} catch (Exception e) {
			SDKLog.writeExceptionLog(e);
		}
	}

	public static void getImageFromAlbum(onSelectChatImageListener listener) {
		mOnSelectChatImageListener = listener;
		if (mOnSelectChatImageListener == null) return;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			// Here and in getBitmapFromAlbum, a device with no app that handles the pick intent
			// reports onFailed right away.
			Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_ALBUM_FOR_CHAT);
		} catch (ActivityNotFoundException e) {
			listener.onFailed();
			e.printStackTrace();
		}
	}

	/**
	 * Gives the bitmap, decoded and turned upright by getBitmapFromUri, straight to the listener
	 * with no crop step.
	 */
	public static void getBitmapFromAlbum(OnGetBitmapFromAlbumListener listener) {
		onGetBitmapFromAlbumListener = listener;
		if (onGetBitmapFromAlbumListener == null) return;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_GET_BITMAP_FROM_ALBUM);
		} catch (ActivityNotFoundException e) {
			listener.onFailed();
			e.printStackTrace();
		}
	}

	/**
	 * 处理照片
	 *
	 * @param requestCode 请求code
	 * @param resultCode  结果code
	 * @param data        返回值
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code has its own if-block and only one can match. Apart from the
		// bitmap-from-album branch, a result that isn't RESULT_OK leads to no callback at all.
		ContentResolver resolver = Constant.activity.getContentResolver();
		if (requestCode == XinydRequestCode.REQUEST_CODE_GET_BITMAP_FROM_ALBUM) {   //从相册获取bitmap
			if (resultCode == Activity.RESULT_OK) {
				// Any result other than RESULT_OK, or a URI that can't be decoded
				// (getBitmapFromUri returns null), ends in onFailed.
				Bitmap bitmap = getBitmapFromUri(resolver, data.getData());
				if (bitmap != null) {
					onGetBitmapFromAlbumListener.onSuccess(bitmap);
				} else {
					onGetBitmapFromAlbumListener.onFailed();
				}
			} else {
				onGetBitmapFromAlbumListener.onFailed();
			}
		}
		if (requestCode == XinydRequestCode.REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {  //相机返回头像
			// The camera wrote to the EXTRA_OUTPUT file, so the path is rebuilt here; if the file
			// is missing, no listener is called.
			File file = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/temp/temp.png");
			if (file.exists()) handleBitmapByUri(resolver, Uri.fromFile(file));
		}
		if (requestCode == XinydRequestCode.REQUEST_CODE_GET_IMAGE_FORM_CAMERA && resultCode == Activity.RESULT_OK) { // 相机返回图片
			File file = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/temp/temp.png");
			if (file.exists()) {
				Bitmap bitmap = getBitmapFromUri(resolver, Uri.fromFile(file));
				if (bitmap != null) {
					// The chat window is given 0L here, while the album chat branch passes the
					// byte count it read.
					new GameChatImageWindow(Constant.activity, bitmap, 0L).showWindow();
				} else {
					mOnSelectChatImageListener.onFailed();
				}
			}
		}
		if (requestCode == XinydRequestCode.REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK) {  //相册返回头像
			if (data == null) {
				// A null result intent reports failure only if a head-icon listener is still
				// registered.
				if (mOnGetHeadIconListener != null) {
					mOnGetHeadIconListener.onFailed();
				}
			} else {
				handleBitmapByUri(resolver, data.getData());
			}
		}
		if (requestCode == XinydRequestCode.REQUEST_CODE_ALBUM_FOR_CHAT && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				if (mOnSelectChatImageListener != null) {
					mOnSelectChatImageListener.onFailed();
				}
			} else {
				Uri uri = data.getData();
				try {
					// The whole stream is read into bytes first, so both the decoded bitmap and
					// bytes.length can go to the chat window.
					byte[] bytes = XinydUtils.readStream(resolver.openInputStream(uri));
					Bitmap bitmap = XinydPictureUtils.getBitmapFromByte(bytes, null);
                    /*
                    图片可能会被旋转，按拍摄角度旋转回正
                     */
					String realPath = XinydPictureUtils.getRealPathFromUriAboveApi19(Constant.activity, uri);
					int degree = XinydPictureUtils.readPictureDegree(realPath);
					bitmap = XinydPictureUtils.rotaingImageView(degree, bitmap);

					// When Constant.gameID is 115 the image is saved to a file and its path goes
					// to the chat listener; every other value opens the chat image window.
					if (Constant.gameID == 115) {
						saveBitmapToLocal(bitmap);
					} else {
						new GameChatImageWindow(Constant.activity, bitmap, bytes.length).showWindow();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mOnSelectChatImageListener != null) {
						mOnSelectChatImageListener.onFailed();
					}
				}
			}
		}
	}
	
	/**
	 * Decodes the URI's bytes and rotates them by the EXIF angle read from the resolved file path.
	 * Any exception is logged and gives null, which callers treat as failure.
	 */
	public static Bitmap getBitmapFromUri(ContentResolver resolver, Uri uri) {
		try {
			Bitmap bitmap = XinydPictureUtils.getBitmapFromByte(XinydUtils.readStream(resolver.openInputStream(uri)), null);
            /*
            图片可能会被旋转，按拍摄角度旋转回正
             */
			String realPath = XinydPictureUtils.getRealPathFromUriAboveApi19(Constant.activity, uri);
			int degree = XinydPictureUtils.readPictureDegree(realPath);
			bitmap = XinydPictureUtils.rotaingImageView(degree, bitmap);
			return bitmap;
		} catch (Exception e) {
			SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
			return null;
		}
	}
	
	/**
	 * An existing file is deleted and otherwise created; the FileOutputStream creates the file
	 * again either way. True means only that the stream was written and closed without an
	 * exception.
	 */
	public static boolean saveBitmapToJpeg(Bitmap bitmap, String savePath, int quality) {
		try {
			File file = new File(savePath);
			if (file.exists()) {
				file.delete();
			} else {
				file.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			bos.close();
			return true;
		} catch (Exception e) {
			SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
			return false;
		}
	}

	/**
	 * 根据读取到的相册图片对象，进行后续处理
	 *
	 * @param resolver 应用的ContentResolver对象
	 * @param uri      获取相册头像时返回的uri
	 */
	private static void handleBitmapByUri(ContentResolver resolver, Uri uri) {
		try {
            /*
            图片可能会被旋转，按拍摄角度旋转回正
             */
			Bitmap bitmap = XinydPictureUtils.getBitmapFromByte(XinydUtils.readStream(resolver.openInputStream(uri)), null);
			int degree = XinydPictureUtils.readPictureDegree(XinydPictureUtils.getRealFilePath(uri));
			Bitmap rotatedBitmap = XinydPictureUtils.rotaingImageView(degree, bitmap);
			XinydUtils.logE("handleBitmapByUri --> " + bitmap);
			// Constant.gameID 136 or 142 selects the circular clip window; any other value selects
			// the rectangular one. Both get the stored sizes and listener.
			if (Constant.gameID != 136 && Constant.gameID != 142) {
				new PhotoClipWindow(rotatedBitmap, headIconSizes, mOnGetHeadIconListener);
			} else {
				new CirclePhotoClipWindow(rotatedBitmap, headIconSizes, mOnGetHeadIconListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mOnGetHeadIconListener != null) {
				mOnGetHeadIconListener.onFailed();
			}
		}
	}

	/**
	 * Writes JPEGs at quality 100, 99, … until the file is smaller than targetSize or six tries
	 * are done (cycleTime 0 to 5). For example, with a 200000-byte target and a file still 210000
	 * bytes at quality 95, the loop stops with cycleTime 6 and returns true anyway. False comes
	 * only from an I/O error.
	 */
	public static boolean compressToTargetSize(Bitmap bitmap, String savePath, long targetSize) {
		long compressSize = Long.MAX_VALUE;
		int cycleTime = 0;
		int quantity = 100;
		while (compressSize >= targetSize && cycleTime <= 5) {
			compressSize = compressBitmap(bitmap, savePath, quantity);
            /*
            compressSize == -1 说明保存或读取时发生了异常，需要停止压缩
             */
			if (compressSize == -1) return false;
            /*
            质量下降1%
             */
			quantity--;
			cycleTime++;
		}
		return true;
	}

	/**
	 * Returns the written file's length in bytes, or -1 on any exception, which
	 * compressToTargetSize treats as the signal to stop.
	 */
	public static long compressBitmap(Bitmap bitmap, String savePath, int quantity) {
		try {
			File file = new File(savePath);
			// The file is deleted and created again only when it already exists; otherwise
			// FileOutputStream creates it.
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quantity, bos);
			bos.flush();
			bos.close();
			return file.length();
		} catch (Exception ex) {
			SDKLog.writeExceptionLog(ex);
			return -1;
		}
	}

	/**
	 * Gives the bitmap's width and height with the path to the current chat listener; does nothing
	 * when none is registered.
	 */
	public static void onSuccess(Bitmap bitmap, String path) {
		if (mOnSelectChatImageListener != null)
			mOnSelectChatImageListener.onSuccess(bitmap.getWidth(), bitmap.getHeight(), path);
	}

	public static void onFailed() {
		if (mOnSelectChatImageListener != null) mOnSelectChatImageListener.onFailed();
	}

	/**
	 * Writes the bitmap as an upload_<millis>.jpg at quality 100, then reports width, height and
	 * absolute path to the chat listener, or onFailed on any error.
	 */
	public static void saveBitmapToLocal(Bitmap bitmap) {
        /*
          外部图片目录不可用时改用内部文件目录；若落在内部文件目录，则存到其下的Pictures子目录
         */
		File dirFile = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File filesDir = Constant.activity.getFilesDir();
		if (dirFile == null) {
			XinydUtils.logE("dirFile: " + dirFile);
			dirFile = filesDir;
		}
		String savePath = "";
		if (dirFile != null) {
			savePath = dirFile.getAbsolutePath();
		}
		// A path equal to the internal files directory means the fallback above was taken.
		if (filesDir != null && savePath.equals(filesDir.getAbsolutePath())) {
			File picturesDir = new File(savePath + "/Pictures");
			if (!picturesDir.exists()) picturesDir.mkdirs();
			Log.i("TAG", "dir path:" + savePath + "/Pictures");
			try {
				// The millisecond timestamp makes the name unique in most cases; a clash with an
				// existing file is removed before writing.
				File fileIcon = new File(picturesDir.getAbsolutePath() + "/upload_" + System.currentTimeMillis() + ".jpg");
				XinydUtils.logE("icon --> %@" + fileIcon.getAbsolutePath());
				if (fileIcon.exists()) {
					fileIcon.delete();
				}
				final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileIcon));
				long start = System.currentTimeMillis();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				long end = System.currentTimeMillis();
				XinydUtils.logE("compress bitmap, cost time:" + (end - start));
				bos.flush();
				bos.close();
				XinydUtils.logE("file path: " + fileIcon.getAbsolutePath());
				if (mOnSelectChatImageListener != null) {
					mOnSelectChatImageListener.onSuccess(bitmap.getWidth(), bitmap.getHeight(), fileIcon.getAbsolutePath().toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mOnSelectChatImageListener != null) {
					mOnSelectChatImageListener.onFailed();
				}
			}
		} else {
			Log.i("TAG", "dir path:" + savePath);
			if (!TextUtils.isEmpty(savePath)) {
				try {
					// Same write as the Pictures branch, but straight into the external Pictures
					// directory.
					File file = new File(savePath + "/upload_" + System.currentTimeMillis() + ".jpg");
					if (file.exists()) {
						file.delete();
					}
					final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					long start = System.currentTimeMillis();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					long end = System.currentTimeMillis();
					XinydUtils.logE("compress bitmap, cost time:" + (end - start));
					bos.flush();
					bos.close();
					XinydUtils.logE("file path: " + file.getAbsolutePath());
					if (mOnSelectChatImageListener != null) {
						mOnSelectChatImageListener.onSuccess(bitmap.getWidth(), bitmap.getHeight(), file.getAbsolutePath().toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mOnSelectChatImageListener != null) {
						mOnSelectChatImageListener.onFailed();
					}
				}
			} else {
				// Both directories were null, so savePath stayed empty and nothing is written.
				if (mOnSelectChatImageListener != null) {
					mOnSelectChatImageListener.onFailed();
				}
			}
		}
	}

	/**
	 * newWidth and newHeight equal the source size, so both matrix factors reduce to scaleRate and
	 * the aspect ratio is kept. For example, 1080×1920 with fixWidth 540 gives a factor of 0.5 and
	 * a 540×960 result, filtered.
	 */
	public static Bitmap compressBitmapToFixedWidth(Bitmap bitmap, int fixWidth) {
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		float scaleRate = fixWidth / (float) originalWidth;
		int newWidth = bitmap.getWidth();
		int newHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleRate * originalWidth / newWidth, scaleRate * originalHeight / newHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight, matrix, true);
	}

	/**
	 * The save runs on the caller's thread, and so do the listener callbacks.
	 */
	public static void saveImageToAlbum(Bitmap bitmap, onSaveImageToAlbumListener listener) {
		mOnSaveImageToAlbumListener = listener;
		saveImageToAlbum(bitmap);
	}

	public static void copyImageToAlbum(String fileName, onSaveImageToAlbumListener listener) {
		mOnSaveImageToAlbumListener = listener;
		// The name is resolved against the root of the app's external files directory.
		String filePath = Constant.activity.getExternalFilesDir(null).getAbsolutePath() + "/" + fileName;
		File file = new File(filePath);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			// If decodeFile can't read the file it returns null, and saveImageToAlbum then returns
			// without calling the listener.
			saveImageToAlbum(bitmap);
		} else {
			XinydUtils.logD("no file in " + filePath);
			// A missing file is reported through the listener argument.
			listener.onFailed();
		}
	}

	public static void downloadImageToAlbum(String imageUrl, onSaveImageToAlbumListener listener) {
		XinydUtils.logE("downloadImageToAlbum: " + imageUrl);
		// An empty URL returns before the listener is stored, so it gets no callback.
		if (TextUtils.isEmpty(imageUrl)) return;
		mOnSaveImageToAlbumListener = listener;
		// Network I/O runs on a worker thread because Android forbids it on the main thread. The
		// save and its callbacks therefore also run on this thread. An IOException or an
		// undecodable response reports onFailed to the listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(imageUrl).openConnection();
					is = new BufferedInputStream(con.getInputStream(), 8192);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					// The connection is closed once the stream has been decoded; the stream itself
					// is closed in finally.
					con.disconnect();
					XinydUtils.logE("downloadImageToAlbum: " + bitmap);
					if (bitmap == null) {
						if (mOnSaveImageToAlbumListener != null) mOnSaveImageToAlbumListener.onFailed();
					} else {
						saveImageToAlbum(bitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (mOnSaveImageToAlbumListener != null) mOnSaveImageToAlbumListener.onFailed();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * A null bitmap returns without a callback. The file name uses the current milliseconds, and
	 * the listener is the one stored by the public entry point that ran last.
	 */
	public static void saveImageToAlbum(Bitmap sourceBitmap) {
		if (sourceBitmap == null) return;
		String fileName = "dImg_" + System.currentTimeMillis() + ".jpg";
		ContentResolver resolver;
		OutputStream os;
		try {
			// From Android Q the image is added through MediaStore as a new entry under Pictures
			// and written through its content URI, so no file path is needed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				resolver = Constant.activity.getContentResolver();
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
				Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				os = resolver.openOutputStream(uri);
			} else {
				// Below Q the file goes straight into the public Pictures directory, which needs
				// WRITE_EXTERNAL_STORAGE, the permission requestCameraPermissions checks on those
				// versions.
				File imgDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File imageFile = new File(imgDir, fileName);
				os = new FileOutputStream(imageFile);
			}
			// The stream is flushed and closed before the result is reported, and a failed
			// compress is reported as a failure.
			boolean saved = sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			if (!saved) throw new IOException("compress returned false");
			XinydUtils.logE("SaveImageToAlbum: " + fileName);
			if (mOnSaveImageToAlbumListener != null) mOnSaveImageToAlbumListener.onSuccess();
		} catch (Exception e) {
			// Any failure, from insert to compress, is logged and reported through onFailed if a
			// listener is set.
			XinydUtils.logE("SaveImageToAlbum Error!");
			e.printStackTrace();
			if (mOnSaveImageToAlbumListener != null) mOnSaveImageToAlbumListener.onFailed();
		}
	}

}
