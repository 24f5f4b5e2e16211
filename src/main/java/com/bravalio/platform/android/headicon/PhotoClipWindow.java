/*
 * Shows a full-screen crop panel over the current activity for a picked bitmap, writes the cropped
 * result as square PNG icons (one per requested size) and reports the outcome to a listener. The
 * constructor reads the display size and calls showWindow, which builds the view tree with
 * createWindow on the UI thread and adds it to the activity's window manager. Rotate replaces
 * mBitmap with a turned copy and refits it into the crop view. Save passes the crop view's image
 * to saveBitmap, and both cancel and save remove the panel.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoClipWindow {
    /**
     * Source image, which every fit into the crop view starts from; rotateBitmap replaces it with
     * a rotated copy, so repeated rotations add up.
     */
    public Bitmap mBitmap;
    /**
     * Cached root view: createWindow builds it once and returns it on later calls, and removeView
     * uses it to take the panel off screen.
     */
    public View mWindow;
    public XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;
    private MyCropView cc;
    /**
     * Display size in pixels, read once in the constructor and used for both the fitting scale and
     * the button margins.
     */
    private float screenWidth;
    private float screenHeight;
    public Activity mActivity;
    /**
     * Edge lengths in pixels of the square icons to write; each entry gives one PNG named after
     * its size.
     */
    public int[] mSizes;
    private boolean isMessageImage = false;

    public PhotoClipWindow(Bitmap bmp, int[] sizes, XinydInterface.onGetHeadIconListener l) {

        this.mBitmap = bmp;
        this.mSizes = sizes;
        this.mOnGetHeadIconListener = l;
        // The activity comes from the shared Constant, so it must be set before this window is
        // made.
        this.mActivity = Constant.activity;

        WindowManager windowManager = (WindowManager) Constant.activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The panel goes on screen as part of construction; callers have no separate show step.
        showWindow();
    }

    public void showWindow() {
        // Window-manager work is posted to the UI thread, so the constructor can return before the
        // panel is visible.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    final View window = createWindow();
                    // Default params give a full-size, translucent application panel that is laid
                    // out over the whole screen and keeps the screen on.
                    WindowManager.LayoutParams wlp = new WindowManager.LayoutParams((int) WindowManager.LayoutParams.MATCH_PARENT, (int) WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);        if (Constant.gameID == 134 || Constant.gameID == 136 || XinydUtils.isHollywood() || Constant.gameID == 142 || XinydUtils.isLandscapeGame() || Constant.gameID == 141) {
                        // When one of the listed game ids matches, or isHollywood or
                        // isLandscapeGame holds, the params are rebuilt with FLAG_FULLSCREEN in
                        // place of FLAG_LAYOUT_IN_SCREEN.
                        wlp = new WindowManager.LayoutParams((int) WindowManager.LayoutParams.MATCH_PARENT, (int) WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , PixelFormat.TRANSLUCENT);
                        // The same visibility flags are set now and again by the listener each
                        // time the system changes them, so the panel returns to this state.
                        window.setSystemUiVisibility(512 | 4 | 2 | 4096);         window.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                window.setSystemUiVisibility(512 | 4 | 2 | 4096);                    }

                        });
                        // layoutInDisplayCutoutMode and DisplayCutout exist only from API 28,
                        // hence the version guard.
                        if (Build.VERSION.SDK_INT >= 28) {
                            wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            if (XinydUtils.isLandscapeGame() || Constant.gameID == 141) {
                                // Insets are read from the activity's decor view because the new
                                // view is not attached yet, and padding by the safe insets keeps
                                // the buttons clear of the cutout.
                                DisplayCutout cutout = Constant.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                                if (cutout != null) {
                                    window.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                                            cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                                }
                            }
                        }
                    }
                    wlp.gravity = Gravity.CENTER;
                    mActivity.getWindowManager().addView(window, wlp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Builds a black RelativeLayout holding the crop view and three buttons along the top: cancel
     * at the left, rotate centred and save at the right. Each sits 5% of the screen height down,
     * so on a 1920-pixel-high screen the margin is (int)(1920 * 0.05) = 96.
     */
    public View createWindow() {
        // Returning the cached view stops a second call from building another crop view.
        if (mWindow != null) {
            return mWindow;
        }
        RelativeLayout main = new RelativeLayout(mActivity);
        main.setBackgroundColor(0xFF000000);
        cc = new MyCropView(mActivity, !isMessageImage);
        RelativeLayout.LayoutParams cclp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cc.setLayoutParams(cclp);
        // This needs cc assigned just above, since it hands the fitted bitmap to the crop view.
        setMyCropViewBitmap();

        Button btnCancel = new Button(mActivity);
        RelativeLayout.LayoutParams cbtnlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cbtnlp.setMargins(20, (int) (screenHeight * 0.05f), 0, 0);

        btnCancel.setLayoutParams(cbtnlp);

        btnCancel.setText(XinydUtils.getMessage("cut_cancel"));
        btnCancel.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only removes the panel, and the listener gets no callback.
                removeView(mWindow);
            }
        });

        Button btnRotate = new Button(mActivity);
        RelativeLayout.LayoutParams rbtnlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rbtnlp.setMargins(0, (int) (screenHeight * 0.05f), 0, 0);
        rbtnlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnRotate.setLayoutParams(rbtnlp);

        btnRotate.setText(XinydUtils.getMessage("cut_rotate"));
        btnRotate.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation works on the full source and then refits it into the crop view.
                rotateBitmap();
                setMyCropViewBitmap();
            }
        });

        Button btnSave = new Button(mActivity);
        RelativeLayout.LayoutParams sbtnlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        sbtnlp.setMargins(0, (int) (screenHeight * 0.05f), 20, 0);
        sbtnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        btnSave.setLayoutParams(sbtnlp);

        btnSave.setText(XinydUtils.getMessage("cut_save"));
        btnSave.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // A null crop is reported as a failure, and in either case the panel is removed
                // afterwards.
                Bitmap saveBmp = cc.getCropedImage();
                if (saveBmp != null) {
                    saveBitmap(saveBmp);
                } else {
                    if (mOnGetHeadIconListener != null) {
                        mOnGetHeadIconListener.onFailed();
                    }
                }
                removeView(mWindow);
            }
        });

        // Because of this order, the buttons are drawn over the crop view where they overlap.
        main.addView(cc);
        main.addView(btnCancel);
        main.addView(btnRotate);
        main.addView(btnSave);

        mWindow = main;
        return mWindow;
    }

    /**
     * Scales source to exactly newWidth by newHeight with separate x and y factors and filtering.
     * A non-square source given square sizes is stretched: for 400x300 to 128x128 the factors are
     * 0.32 and about 0.4267.
     */
    public Bitmap compressionBitmap(Bitmap source, float newWidth, float newHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);

        return resizedBitmap;
    }

    /**
     * When either side reaches the screen width or 70% of the screen height, fits mBitmap inside
     * both limits with its aspect ratio kept; smaller images go in unchanged. For a 2000x1500
     * image on a 1080x1920 screen the limits are 1080 and 1344, and the factors are 0.54 and
     * 0.896. The smaller factor, 0.54, is used, giving 1080x810.
     */
    public void setMyCropViewBitmap() {
        if (mBitmap.getWidth() >= screenWidth || mBitmap.getHeight() >= screenHeight * 0.7f) {
            float scaleWidth = screenWidth / mBitmap.getWidth();
            float scaleHeight = (screenHeight * 0.7f) / mBitmap.getHeight();

            float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
            XinydUtils.logE("width:" + mBitmap.getWidth() * scale + ",height:" + mBitmap.getHeight() * scale);
            cc.setBitmap(compressionBitmap(mBitmap, mBitmap.getWidth() * scale, mBitmap.getHeight() * scale));
        } else {
            cc.setBitmap(mBitmap);
        }

    }

    /**
     * Replaces mBitmap with a copy turned 90 degrees, which swaps width and height; with no bitmap
     * it does nothing.
     */
    private void rotateBitmap() {
        if (mBitmap == null) {
            return;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        Matrix mt = new Matrix();
        mt.setRotate(90);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, mt, false);
    }

    /**
     * Writes one PNG per entry in mSizes, named cached_icon_<size>.png and scaled from the crop to
     * size by size, then calls onComplete once. Any exception stops the loop and calls onFailed,
     * and files already written are left in place.
     */
    private void saveBitmap(Bitmap saveBitmap) {
        String dir = "";

        File dirFile = null;
        // The app-specific external pictures directory is preferred; getExternalFilesDir returns
        // null when it is unavailable, and the internal files directory is used instead.
        File dataDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File databaseDir = mActivity.getFilesDir();
        if (dataDir == null) {
            dataDir = databaseDir;
        }

        if (dataDir != null)
            dir = dataDir.getAbsolutePath();

        // When the fallback was taken, dir equals the internal files path and a Pictures subfolder
        // is created beneath it.
        if (databaseDir != null && dir.equals(databaseDir.getAbsolutePath())) {

            dir += "/Pictures";

            dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            Log.i("TAG", "dir path:" + dir);

            try {
                for (int i = 0; i < mSizes.length; i++) {
                    int size = mSizes[i];
                    Bitmap bmp = compressionBitmap(saveBitmap, size, size);

                    File file = new File(dir + "/cached_icon_" + (size) + ".png");
                    // An existing icon of the same size is deleted first so the new file replaces
                    // it.
                    if (file.exists()) {
                        file.delete();
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                }

                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onComplete("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onFailed();
                }
            }

        } else {
            Log.i("TAG", "dir path:" + dir);
            // With neither directory available dir stays empty, and the save is reported as failed
            // without writing anything.
            if (!TextUtils.isEmpty(dir)) {
                try {

                    // Here the external directory is used as is, with no subfolder created.
                    for (int i = 0; i < mSizes.length; i++) {
                        int size = mSizes[i];
                        Bitmap bmp = compressionBitmap(saveBitmap, size, size);

                        File file = new File(dir + "/cached_icon_" + (size) + ".png");
                        if (file.exists()) {
                            file.delete();
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                    }

                    if (mOnGetHeadIconListener != null) {
                        mOnGetHeadIconListener.onComplete("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnGetHeadIconListener != null) {
                        mOnGetHeadIconListener.onFailed();
                    }
                }
            } else {
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onFailed();
                }
            }
        }

    }

    /**
     * Removal is posted to the UI thread, and if the view is not attached the exception from
     * removeView is only logged.
     */
    private void removeView(final View view) {
        if (view != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActivity.getWindowManager().removeView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

}
