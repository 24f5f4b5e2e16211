/*
 * Shows a full-screen panel over the current activity where the user rotates a bitmap, crops it
 * with a CircleCropView and saves the crop as square PNG files in several sizes. The constructor
 * records the screen size and immediately calls showWindow, which builds the view tree once
 * through createWindow and adds it to the activity's WindowManager on the UI thread. mBitmap holds
 * the full-resolution working image; rotating and restoring replace it, and setMyCropViewBitmap
 * hands the crop view a copy scaled to fit. The save button writes one file per entry of mSizes
 * and reports the outcome to the listener before the panel is removed.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUIUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CirclePhotoClipWindow {
    /**
     * Root view built by createWindow; cached so later calls return the same tree, and passed to
     * removeView to close the panel.
     */
    public View mWindow;
    public Activity mActivity;

    public Bitmap mBitmap;
    /**
     * Pixel edge lengths of the square PNGs written on save, one file per entry.
     */
    public int[] mSizes;
    private CircleCropView circleCropView;
    /**
     * Captured once in the constructor from the default display; setMyCropViewBitmap uses them as
     * the fitting bounds.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * Net rotation applied by the rotate button, kept by rotateBitmap within 0, -90, -180 and -270
     * so initBitmap can undo it.
     */
    private int rotateDegrees = 0;
    public XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;

    /**
     * Constant.activity must be set before construction, since both the window manager and
     * mActivity come from it; the panel is shown as a side effect of constructing.
     */
    public CirclePhotoClipWindow(Bitmap bitmap, int[] sizes, XinydInterface.onGetHeadIconListener listener) {
        this.mActivity = Constant.activity;
        this.mBitmap = bitmap;
        this.mSizes = sizes;
        this.mOnGetHeadIconListener = listener;

        WindowManager wm = (WindowManager) Constant.activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        showWindow();
    }

    public void showWindow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    View inflate = createWindow();
                    // -1 in both size slots is MATCH_PARENT, so the panel covers the whole window.
                    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
                            -1, -1,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            PixelFormat.TRANSLUCENT);
                    localLayoutParams.gravity = Gravity.CENTER;
                    // Only these two game IDs get immersive mode and cutout layout; all others use
                    // the plain parameters.
                    if (Constant.gameID == 136 || Constant.gameID == 142) {
                        XinydUIUtils.immersiveMode(inflate);
                        XinydUIUtils.setShowInCutOut(localLayoutParams);
                    }
                    mActivity.getWindowManager().addView(inflate, localLayoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }

        RelativeLayout rl = new RelativeLayout(mActivity);
        rl.setBackgroundColor(Color.BLACK);

        circleCropView = new CircleCropView(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        circleCropView.setLayoutParams(layoutParams);
        // circleCropView must be created before this call, since setMyCropViewBitmap writes into
        // it.
        setMyCropViewBitmap();

        Button ivRotate = new Button(mActivity);
        ivRotate.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_circle_crop_btn_rotate"));
        ivRotate.setContentDescription(XinydUtils.getMessage("cut_rotate"));
        ivRotate.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams ivRotateLayoutParams = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(80), XinydUtils.ui2pxMin(80));
        // The 251 bottom margin places the rotate button above the left-hand button, which sits at
        // a margin of 70.
        ivRotateLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 40), 0, 0, XinydUtils.ui2pxMin(251));
        ivRotateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivRotateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivRotate.setLayoutParams(ivRotateLayoutParams);
        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateBitmap();
                setMyCropViewBitmap();
            }
        });

        // This button closes the panel without calling the listener; it shows the "cut_cancel"
        // message text.
        final TextView btnRestore = new TextView(mActivity);
        btnRestore.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.ui2pxMin(32));
        btnRestore.setGravity(Gravity.CENTER);
        btnRestore.setText(XinydUtils.getMessage("cut_cancel"));
        btnRestore.setTextColor(Color.WHITE);
        btnRestore.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_circle_crop_btn"));
        RelativeLayout.LayoutParams btnRestoreParams = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(320), XinydUtils.ui2pxMin(80));
        btnRestoreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnRestoreParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnRestoreParams.setMargins(XinydUtils.getPXHeight(mActivity, 40), 0, 0, XinydUtils.ui2pxMin(70));
        btnRestore.setLayoutParams(btnRestoreParams);
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(mWindow);
            }
        });

        // This button, labeled with the "cut_reduction" message, undoes all rotations instead of
        // closing the panel.
        final TextView btnCancel = new TextView(mActivity);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.ui2pxMin(32));
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_circle_crop_btn"));
        RelativeLayout.LayoutParams btnCancelParams = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(320), XinydUtils.ui2pxMin(80));
        btnCancelParams.setMargins(0, 0, 0, XinydUtils.ui2pxMin(70));
        btnCancelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnCancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnCancel.setLayoutParams(btnCancelParams);
        btnCancel.setText(XinydUtils.getMessage("cut_reduction"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reductionView();
            }
        });


        final TextView btnOk = new TextView(mActivity);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.ui2pxMin(32));
        btnOk.setTextColor(Color.WHITE);
        btnOk.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_circle_crop_btn"));
        RelativeLayout.LayoutParams btnOkLayoutParams = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(320), XinydUtils.ui2pxMin(80));
        btnOkLayoutParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 40), XinydUtils.ui2pxMin(70));
        btnOkLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnOkLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnOk.setLayoutParams(btnOkLayoutParams);
        btnOk.setText(XinydUtils.getMessage("cut_save"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs synchronously on the UI thread: a null crop reports onFailed,
                // otherwise saveBitmap reports its own result, and the panel is removed in both
                // cases.
                Bitmap bitmap = circleCropView.getCroppedImage();
                if (bitmap != null)
                    saveBitmap(bitmap);
                else if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onFailed();
                }
                removeView(mWindow);
            }
        });

        rl.addView(circleCropView);
        rl.addView(ivRotate);
        rl.addView(btnRestore);
        rl.addView(btnCancel);
        rl.addView(btnOk);

        mWindow = rl;
        return rl;
    }

    /**
     * Restores the starting orientation of mBitmap and pushes it to the crop view again through
     * the same fitting step.
     */
    private void reductionView() {
        initBitmap();
        setMyCropViewBitmap();
    }

    /**
     * Scales each axis by its own factor so the result is newWidth by newHeight; the aspect ratio
     * is kept only when both factors match, so a 400x300 crop saved at 128 becomes a stretched
     * 128x128. Filtering is on for smoother resampling.
     */
    public Bitmap compressionBitmap(Bitmap bm, float newWidth, float newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * Shrinks the working bitmap to fit the screen width and the screen height minus ui2pxMin(350)
     * reserved for the button rows, and never enlarges it. Example: a 2000x1500 image on a
     * 1080-wide screen whose height limit exceeds 810 gets scale 1080/2000 = 0.54 and is shown as
     * 1080x810. mBitmap itself stays at full resolution.
     */
    public void setMyCropViewBitmap() {
        if (mBitmap.getWidth() >= screenWidth || mBitmap.getHeight() >= screenHeight - XinydUtils.ui2pxMin(350)) {
            float scale = Math.min(screenWidth / mBitmap.getWidth(), (screenHeight - XinydUtils.ui2pxMin(350)) / mBitmap.getHeight());
            XinydUtils.logE("setMyCropViewBitmap---width:" + (mBitmap.getWidth() * scale) + ",height:" + (mBitmap.getHeight() * scale));
            circleCropView.setBitmap(compressionBitmap(mBitmap, mBitmap.getWidth() * scale, mBitmap.getHeight() * scale));
        } else
            circleCropView.setBitmap(mBitmap);
    }

    /**
     * Replaces the full-resolution bitmap with a copy turned 90 degrees counter-clockwise,
     * swapping width and height; filtering is off because right-angle turns map pixels exactly.
     */
    private void rotateBitmap() {
        if (mBitmap == null) return;
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Java's % keeps the sign of the dividend, so four presses go -90, -180, -270, then -360 %
        // 360 = 0.
        rotateDegrees = (rotateDegrees - 90) % 360; // Add up to get the total rotation
        matrix.setRotate(-90.f); // Rotate the matrix
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, false);
    }

    /**
     * Applies the opposite of the accumulated turn: after two presses rotateDegrees is -180, so
     * the matrix rotates by +180 and restores the starting orientation. With rotateDegrees at 0 it
     * still produces an unrotated copy.
     */
    private void initBitmap() {
        if (mBitmap == null) return;
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Undo the accumulated rotation
        matrix.setRotate(-rotateDegrees);
        // The reset must come after the matrix is set, since the matrix reads the old value.
        rotateDegrees = 0;
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, false);
    }

    /**
     * Prefers the app's external Pictures directory and falls back to the internal files
     * directory, where a Pictures subfolder is created. Each size yields cached_icon_<size>.png,
     * overwriting any earlier file; the listener gets onComplete once after every file is written,
     * or onFailed if no directory is available or any write throws, leaving earlier files in
     * place. An empty mSizes writes nothing yet still completes.
     */
    private void saveBitmap(Bitmap bitmap) {
        File file = null;
        File filesDir = null;
        File externalFilesDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        filesDir = mActivity.getFilesDir();
        if (externalFilesDir != null) {
            file = externalFilesDir;
        } else if (filesDir != null) {
            file = filesDir;
        }
        String dirString = "";
        if (file != null)
            dirString = file.getAbsolutePath();

        // True only when the external directory was null and the internal one was chosen.
        if (filesDir != null && dirString.equals(filesDir.getAbsolutePath())) {
            dirString = dirString + "/Pictures";
            File dir = new File(dirString);
            if (!dir.exists()) {
                // If creating the folder fails, the FileOutputStream below throws and the catch
                // reports onFailed.
                dir.mkdirs();
            }
            Log.i("TAG", "dir path:" + dirString);
            try {
                // A null mSizes throws here and is reported through onFailed by the catch.
                for (int i = 0; i < mSizes.length; i++) {
                    Bitmap mapBitmap = compressionBitmap(bitmap, (float) mSizes[i], (float) mSizes[i]);
                    File filePath = new File(dirString + "/cached_icon_" + mSizes[i] + ".png");
                    if (filePath.exists()) {
                        filePath.delete();
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
                    mapBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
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
            Log.i("TAG", "dir path:" + dirString);
            // Empty only when both directory lookups returned null.
            if (!TextUtils.isEmpty(dirString)) {
                try {
                    for (int i = 0; i < mSizes.length; i++) {
                        Bitmap mapBitmap = compressionBitmap(bitmap, (float) mSizes[i], (float) mSizes[i]);
                        File filePath = new File(dirString + "/cached_icon_" + mSizes[i] + ".png");
                        if (filePath.exists()) {
                            filePath.delete();
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
                        mapBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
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
     * Posts the removal to the UI thread and does nothing if the view or activity is null;
     * exceptions such as removing a view that is not attached are printed and ignored.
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
