/*
 * Shows a full-screen preview window over the activity for a picked bitmap, with a back button, an
 * original-image checkbox and a send button, and passes the chosen image on to LocalPictureHelper.
 * The constructor runs initData, which scales a preview to fit the screen and, for game IDs 127
 * and 140, first writes the image to a .jpg path and records the result as its size. showWindow
 * then builds the views once and adds them through the activity's WindowManager on the UI thread.
 * On send, games 127 and 140 report the file at targetPath through onSuccess, or call onFailed if
 * compression fails. Other games save either the original bitmap or a copy rescaled to 720 pixels
 * wide. removeWindow detaches the same cached view.
 */
package com.bravalio.platform.android.uploadImgToGM;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBackButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBottomLayout;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageCheckBox;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageMainLayout;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageNavBar;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageShowImageView;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageTitleTextView;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

public class GameChatImageWindow {

    /**
     * Root view built by createWindow; later calls to createWindow and removeWindow reuse it.
     */
    private View mWindow;
    private Activity mActivity;
    /**
     * Full-resolution source bitmap; showBitmap is the preview derived from it in initData and is
     * the same instance when the source already fits the screen area.
     */
    private Bitmap mBitmap;
    private Bitmap showBitmap;
    /**
     * Set only for game IDs 127 and 140; it stays empty for other games, whose send path does not
     * use it.
     */
    private String targetPath = "";
    private static int FIXED_WIDTH = 720;
    /**
     * Value returned when the full-quality file is written; it is filled only for game IDs 127 and
     * 140 and compared against MAX_SIZE on send.
     */
    private long originSize = 0;
    private String showImageSize = "";
    /**
     * Mirrors the original-image checkbox and stays false until the user checks it.
     */
    private boolean useOriImage = false;
    /**
     * Set when the caller-supplied size exceeds 2 MiB; for games other than 127 and 140 it stops
     * the original from being sent.
     */
    private boolean isUpMaxImage = false;
    /**
     * 4 MiB, which is 4,194,304 bytes.
     */
    private static final long MAX_SIZE = 4 * 1024 * 1024;

    public GameChatImageWindow(Activity mActivity, Bitmap bitmap, long originImageSize) {
        this.mActivity = mActivity;
        this.mBitmap = bitmap;
        // Runs before any view exists, because createWindow reads the showBitmap and showImageSize
        // values computed here.
        initData(bitmap, originImageSize);
    }

    public void showWindow() {
        // Views must be added to the window on the UI thread, so the whole build is posted there;
        // any failure is only printed.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    View window = createWindow();
                    WindowManager.LayoutParams param = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT
                            , WindowManager.LayoutParams.MATCH_PARENT
                            , WindowManager.LayoutParams.FIRST_SUB_WINDOW
                            , WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            , PixelFormat.TRANSLUCENT);
                    // For these game IDs, and for Hollywood or landscape games, the params are
                    // rebuilt as fullscreen and the status and navigation bars are hidden in
                    // sticky immersive mode.
                    if (Constant.gameID == 134 || Constant.gameID == 136 || XinydUtils.isHollywood() || Constant.gameID == 142 || XinydUtils.isLandscapeGame() || Constant.gameID == 141) {
                        param = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT
                                , WindowManager.LayoutParams.MATCH_PARENT
                                , WindowManager.LayoutParams.FIRST_SUB_WINDOW
                                , WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                , PixelFormat.TRANSLUCENT);
                        window.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        // Reapplies the same flags whenever the system bars change visibility, so
                        // the bars hide again after the user reveals them.
                        window.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        });
                        // Display cutout modes exist only from API 28; the short-edges mode lets
                        // the window extend into the cutout area.
                        if (Build.VERSION.SDK_INT >= 28) {
                            param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            if (XinydUtils.isLandscapeGame()) {
                                // Landscape games pad the content by the cutout's safe insets,
                                // read from Constant.activity's decor view, so the controls stay
                                // clear of the cutout.
                                WindowInsets windowInsets = Constant.activity.getWindow().getDecorView().getRootWindowInsets();
                                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                if (displayCutout != null) {
                                    window.setPadding(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                                }
                            }
                        }
                    }
                    param.gravity = Gravity.CENTER;
                    mActivity.getWindowManager().addView(window, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private View createWindow() {
        // Builds the view tree once; every later call returns the cached root.
        if (mWindow != null) {
            return mWindow;
        }
        RelativeLayout mainLayout = new GameImageMainLayout(mActivity);
        RelativeLayout navigationLayout = new GameImageNavBar(mActivity);
        ImageButton backButton = new GameImageBackButton(mActivity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
            }
        });
        TextView title = new GameImageTitleTextView(mActivity);
        title.setText(XinydUtils.getMessage("upload_image"));
        // For game IDs 144 and 168, tapping the title also closes the window.
        if (Constant.gameID == 144 || Constant.gameID == 168) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeWindow();
                }
            });
        }
        ImageView showImageView = new GameImageShowImageView(mActivity);
        showImageView.setImageBitmap(showBitmap);

        RelativeLayout bottomLayout = new GameImageBottomLayout(mActivity);
        CheckBox oriImageCheckBox = new GameImageCheckBox(mActivity);
        // Games 136 and 142 show the checkbox without the size label.
        if (Constant.gameID == 136 || Constant.gameID == 142) {
            oriImageCheckBox.setText("\t" + XinydUtils.getMessage("original_image"));
        } else {
            oriImageCheckBox.setText("\t" + XinydUtils.getMessage("original_image") + "  (" + showImageSize + ")");
        }
        oriImageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useOriImage = isChecked;
            }
        });
        Button uploadButton = new GameImageSendButton(mActivity);
        // Games 127 and 140 get no visible button text, only an accessibility description.
        if (Constant.gameID != 127 && Constant.gameID != 140) {
            uploadButton.setText(XinydUtils.getMessage("send_image"));
        } else {
            uploadButton.setContentDescription(XinydUtils.getMessage("send_image"));
        }
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Games 127 and 140 always close the window after reporting, whether the send
                // succeeded or failed.
                if (Constant.gameID == 127 || Constant.gameID == 140) {
                    if (useOriImage) {
                        // When the original is checked and the full-quality file at targetPath
                        // fits within MAX_SIZE, that file is reported as is. Otherwise the image
                        // is narrowed to 720 pixels and compressed to that limit, and a message
                        // dialog is shown after success.
                        if (originSize <= MAX_SIZE) {
                            LocalPictureHelper.onSuccess(mBitmap, targetPath);
                        } else {
                            Bitmap newBitmap = getFixedWidthBitmap(mBitmap);
                            if (LocalPictureHelper.compressToTargetSize(newBitmap, targetPath, MAX_SIZE)) {
                                LocalPictureHelper.onSuccess(newBitmap, targetPath);
                                if (Constant.isPhotoWall) {
                                    XinydToastUtil.showDialog(Constant.activity, XinydUtils.getMessage("grand_upload_msg_to_photo_wall"));
                                } else {
                                    XinydToastUtil.showDialog(Constant.activity, XinydUtils.getMessage("grand_upload_msg"));
                                }
                            } else {
                                LocalPictureHelper.onFailed();
                            }
                        }
                    } else {
                        // When unchecked, the image is always narrowed and compressed to MAX_SIZE
                        // at the same targetPath.
                        Bitmap newBitmap = getFixedWidthBitmap(mBitmap);
                        if (LocalPictureHelper.compressToTargetSize(newBitmap, targetPath, MAX_SIZE)) {
                            LocalPictureHelper.onSuccess(newBitmap, targetPath);
                        } else {
                            LocalPictureHelper.onFailed();
                        }
                    }
                    removeWindow();

                } else {
                    // For other games, an original over 2 MiB is refused with a toast and the
                    // window stays open; a smaller original is saved unchanged and the window
                    // closes.
                    if (useOriImage) {
                        if (isUpMaxImage) {
                            if (Constant.gameID == 127 || Constant.gameID == 140) {
                                if (Constant.isPhotoWall) {
                                    XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("grand_upload_msg_to_photo_wall"));
                                } else {
                                    XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("grand_upload_msg"));
                                }
                            } else if (Constant.gameID == 97 || Constant.gameID == 93 || Constant.gameID == 169) {
                                XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("upload_msg"));
                            } else {
                                XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("upload_image_size_limit"));
                            }
                        } else {
                            LocalPictureHelper.saveBitmapToLocal(mBitmap);
                            removeWindow();
                        }
                    } else {
                        // When unchecked, changeImageSize saves the image at 720 pixels wide, and
                        // then the window closes.
                        changeImageSize(mBitmap);
                        removeWindow();
                    }
                }
            }
        });
        // Games 136 and 142 put the back button in the bottom bar; other games put it in the
        // navigation bar, ahead of the title.
        if (Constant.gameID == 136 || Constant.gameID == 142) {
            navigationLayout.addView(title);
            bottomLayout.addView(backButton);
            bottomLayout.addView(oriImageCheckBox);
            bottomLayout.addView(uploadButton);
            mainLayout.addView(navigationLayout);
            mainLayout.addView(showImageView);
            mainLayout.addView(bottomLayout);
        } else {
            navigationLayout.addView(backButton);
            navigationLayout.addView(title);
            bottomLayout.addView(oriImageCheckBox);
            bottomLayout.addView(uploadButton);
            mainLayout.addView(navigationLayout);
            mainLayout.addView(showImageView);
            mainLayout.addView(bottomLayout);
        }
        mWindow = mainLayout;
        return mainLayout;
    }

    /**
     * Example: a 1080 x 1920 bitmap gets a scale of 720/1080 = 0.667 and becomes 720 x 1280. A
     * bitmap 720 pixels wide or narrower is returned as the same instance.
     */
    private Bitmap getFixedWidthBitmap(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 如果图片宽度大于720就进行压缩，其他图片不进行处理。
        if (bitmapWidth > FIXED_WIDTH) {
            float scale = (float) FIXED_WIDTH / bitmapWidth;
            float newWidth = bitmapWidth * scale;
            float newHeight = bitmapHeight * scale;
            bitmap = compressionBitmap(bitmap, newWidth, newHeight);
        }
        return bitmap;
    }

    public void removeWindow() {
        // Does nothing before the view has been built. The cached view is kept after removal, and
        // any removal failure is only printed.
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActivity.getWindowManager().removeView(mWindow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Both branches compute the same scale, so every saved image ends up 720 pixels wide: a 360 x
     * 640 bitmap is doubled to 720 x 1280, and a 1440 x 2560 bitmap is halved to 720 x 1280.
     */
    private void changeImageSize(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth <= FIXED_WIDTH) {
            float scale = (float) FIXED_WIDTH / bitmapWidth;
            float newWidth = bitmapWidth * scale;
            float newHeight = bitmapHeight * scale;
            Bitmap newBitmap = compressionBitmap(bitmap, newWidth, newHeight);
            LocalPictureHelper.saveBitmapToLocal(newBitmap);
        } else {
            float scale = (float) FIXED_WIDTH / bitmapWidth;
            float newWidth = bitmapWidth * scale;
            float newHeight = bitmapHeight * scale;
            Bitmap newBitmap = compressionBitmap(bitmap, newWidth, newHeight);
            LocalPictureHelper.saveBitmapToLocal(newBitmap);
        }
    }

    private void initData(Bitmap bitmap, long originImageSize) {
        // For games 127 and 140, the bitmap is written at quality 100 to a new path, and the
        // returned value becomes both originSize and the size label. Other games label the image
        // with the caller's originImageSize.
        if (Constant.gameID == 127 || Constant.gameID == 140) {
            targetPath = getTargetPath();
            originSize = LocalPictureHelper.compressBitmap(bitmap, targetPath, 100);
            showImageSize = getImageSize(originSize);
        } else {
            showImageSize = getImageSize(originImageSize);
            XinydUtils.logE("getRowBytes: " + bitmap.getRowBytes());
            XinydUtils.logE("memory: " + originImageSize);
        }
        // Uses the caller-supplied size for every game: above 2,097,152 bytes, the original counts
        // as too large.
        if (originImageSize > 2 * 1024 * 1024) {
            isUpMaxImage = true;
        }
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // 显示区域为屏幕宽度和60%的屏幕高度
        Display display = wm.getDefaultDisplay();
        // The preview area is the full screen width by 60% of the screen height.
        int screenWidth = display.getWidth();
        int screenHeight = (int) (display.getHeight() * 0.6);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        XinydUtils.logE("imageWidth: " + bitmapWidth);
        XinydUtils.logE("imageHeight: " + bitmapHeight);
        XinydUtils.logE("screenWidth: " + screenWidth);
        XinydUtils.logE("screenHeight: " + screenHeight);
        // Fits the preview inside that area with a single scale, the smaller of the two, so the
        // aspect ratio is kept. Example: on a 1080 x 2400 screen the area is 1080 x 1440, and a
        // 2160 x 2160 bitmap gets min(0.5, 0.667) = 0.5, giving 1080 x 1080. Bitmaps that already
        // fit are shown unscaled.
        if (bitmapWidth <= screenWidth && bitmapHeight <= screenHeight) {
            showBitmap = bitmap;
        } else {
            float scaleW = (float) screenWidth / bitmapWidth;
            float scaleH = (float) screenHeight / bitmapHeight;
            if (scaleW < scaleH) {
                scaleH = scaleW;
            } else {
                scaleW = scaleH;
            }
            float newWidth = bitmapWidth * scaleW;
            float newHeight = bitmapHeight * scaleH;
            showBitmap = compressionBitmap(bitmap, newWidth, newHeight);
        }
        XinydUtils.logE("bitmapWidth: " + showBitmap.getWidth());
        XinydUtils.logE("bitmapHeight: " + showBitmap.getHeight());
    }

    private Bitmap compressionBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each scale factor is the target size divided by the current size; createBitmap with
        // filtering then produces a new bitmap of about newWidth by newHeight, rounded to whole
        // pixels.
        matrix.postScale(newWidth / bitmapWidth, newHeight / bitmapHeight);
        Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return bit;
    }

    private String getImageSize(long bytes){
        String size = "";
        // Examples: 3,145,728 bytes gives 3.0M, 204,800 gives 200K, 51,200 gives 50.0KB and 512
        // gives 512B. Decimal separators follow the default locale.
        if(bytes >= 1024 * 1024) {
            float gb = (float)bytes/(1024*1024);
            size = String.format("%.1fM", gb);
        }else if(bytes >= 1024){
            float mb = (float)bytes/(1024);
            if(mb > 100) {
                size = String.format("%.0fK", mb);
            }else {
                size = String.format("%.1fKB", mb);
            }
        }else{
            size = String.format("%d" + "B", bytes);
        }
        return size;
    }

    /** 相册保存地址 **/
    private String getTargetPath() {
        // App-specific pictures directory on external storage; getExternalFilesDir returns null
        // when that storage is unavailable, and then a Pictures folder under the internal files
        // directory is used instead.
        File photoDir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String dirPath;
        if (photoDir != null) {
            dirPath = photoDir.getAbsolutePath();
        } else {
            dirPath = Constant.activity.getFilesDir().getAbsolutePath() + "/Pictures";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each call its own file name; only the path is built
        // here, and the file itself is not created.
        final String fileName = "upload_" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        XinydUtils.logE("icon --> %@" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

}
