/*
 * Measures the soft keyboard height and reports it to every registered listener, along one of two
 * paths. The constructor path shows a zero-width, full-height PopupWindow in resize mode, which
 * shrinks when the keyboard opens; its layout listener compares the visible frame with the display
 * height. showKeyboard and hideKeyboard open a short window and, in immersive mode, send a
 * synthetic callback if no layout pass happened during it. addKeyboardListener, on API 30 and
 * above, reads IME insets from the decor view instead. The listener list and initComplete are
 * static and shared, so whichever path runs first installs its observer and later calls only add
 * listeners.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.view.WindowInsetsCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;

public class KeyboardHeightUtils extends PopupWindow {

    public static ArrayList<OnKeyboardChangedListener> listeners = new ArrayList<OnKeyboardChangedListener>();
    private Context mContext;
    /**
     * Set from outside; when true the navigation bar height is added in the popup path and not
     * subtracted in the insets path.
     */
    public static boolean isImmersiveModeEnabled;
    public static boolean initComplete;

    //底部虚拟按键栏的高度
    private static int navigationBarHeight = -1;
    /**
     * Starts at -1, which no computed height matches, so the first layout pass always reports.
     */
    private static int oldKeyboardHeight = -1;
    private static int maxHeight;
    /**
     * isCallback is written by layout passes that happen while showOrHideKeyboard is set; the
     * delayed threads read it to tell whether a real layout already reported.
     */
    private static boolean isCallback = false;
    private static boolean showOrHideKeyboard = false;
    private static boolean showKeyboard = false;
    /**
     * Height of the last visible frame, reused by the synthetic callbacks in showKeyboard and
     * hideKeyboard.
     */
    private static int viewHeight = -1;
    /**
     * 构造函数
     */
    public KeyboardHeightUtils(Context context, WindowManager window, View decorView, OnKeyboardChangedListener listener) {
        super(context);
        listeners.add(listener);
        // Later instances only register their listener; the popup and its layout observer come
        // from the first one.
        if (initComplete) {
            return;
        }
        mContext = context;
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linparams);

        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 当软键盘弹起后，计算软键盘的高度；反之为0

                DisplayMetrics outMetrics = new DisplayMetrics();
                window.getDefaultDisplay().getMetrics(outMetrics);
                Rect rect = new Rect();
                linearLayout.getWindowVisibleDisplayFrame(rect);
                // The navigation bar height is taken on the first layout pass only and then kept.
                // For example, a decor height of 2340, rect.top 0 and rect.bottom 2214 gives 126.
                int sh = decorView.getHeight() + rect.top;;
                if (navigationBarHeight < 0) {
                    navigationBarHeight = sh - rect.bottom;
                }
                XinydUtils.logD("rect.top -> " + rect.top);
                XinydUtils.logD("rect.bottom -> " + rect.bottom);
                XinydUtils.logD("rect.left -> " + rect.left);
                XinydUtils.logD("rect.right -> " + rect.right);
                XinydUtils.logD("metrics.heightPixels -> " + outMetrics.heightPixels);
                XinydUtils.logD("metrics.widthPixels -> " + outMetrics.widthPixels);
                XinydUtils.logD("view height -> " + decorView.getHeight());
                XinydUtils.logD("navigationBarHeight -> " + navigationBarHeight);
                XinydUtils.logD("getNavigationBarHeight -> " + getNavigationBarHeight(context));
                // Keyboard height is the display height minus the visible frame. For example,
                // heightPixels 2340 and a frame from 0 to 1400 give 940; in immersive mode adding
                // 126 gives 1066.
                viewHeight = rect.bottom - rect.top;
                int height = outMetrics.heightPixels * 1;
                int usableHeightSansKeyboard = rect.left;

                    int keyboardHeight = height - viewHeight;
                    // 隐藏导航栏或者全面屏，需要加上虚拟导航栏的高度
                    if (isImmersiveModeEnabled) {
                        keyboardHeight += navigationBarHeight;
                    }

                    SDKLog.writeTOFileLog("keyboardHeight: " + keyboardHeight + ",viewHeight:" + viewHeight, "SDK_OTHER_LOG");
                    // isCallback is updated before the duplicate check, so a layout pass with an
                    // unchanged height still suppresses the synthetic callback.
                    if (showOrHideKeyboard) {
                        isCallback = true;
                    } else {
                        isCallback = false;
                    }

                    // Unchanged heights are not reported again.
                    if (keyboardHeight == oldKeyboardHeight) {
                        XinydUtils.logD("keyboardHeight = oldKeyboardHeight,return " + oldKeyboardHeight);
                        return;
                    }

                    // 关闭键盘场景处理
                    if (keyboardHeight < decorView.getHeight() * 0.1 && !showKeyboard) {
                        keyboardHeight = 0;
                    }
                    oldKeyboardHeight = keyboardHeight;
                    for (int i = 0; i < listeners.size(); i++) {
                        // Listeners get the height, the visible frame height, and whether the
                        // height is positive.
                        listeners.get(i).onKeyboardHeightChanged(keyboardHeight, viewHeight, keyboardHeight > 0);
                    }
            }
        });
        setContentView(linearLayout);
        // Resize mode makes the popup shrink with the keyboard, which is what the layout listener
        // measures; zero width keeps it out of the way while it stays full height.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable drawable = new ColorDrawable(Color.RED);
        setBackgroundDrawable(drawable);

        // Showing is deferred through the decor view's message queue; if it throws, the exception
        // is only printed and this path reports nothing.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Set even though the popup is shown later, so an addKeyboardListener call after this
        // installs no insets listener.
        initComplete = true;
    }

    public interface OnKeyboardChangedListener {
        void onKeyboardHeightChanged(int height, int viewHeight, boolean isKeyboardShow);
    }

    /**
     * Returns 0 when the system dimen is missing or the bar is hidden; here it is used only for
     * logging.
     */
    public int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if ((resourceId > 0) && isNavigationBarVisible()) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    private boolean isNavigationBarVisible() {
        boolean isVisible = false;
        int uiOptions = Constant.activity.getWindow().getDecorView().getSystemUiVisibility();
        // ORing in the hide flag leaves the value unchanged only when the flag is already set, so
        // a changed value means the bar is visible.
        if ((uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != uiOptions) {
            isVisible = true;
        }
        return isVisible;
    }

    /**
     * Does not open the keyboard itself. It opens a 500 ms window; if no layout pass reported
     * during it and immersive mode is on, listeners get the navigation bar height as the keyboard
     * height and the frame height minus it.
     */
    public void showKeyboard() {
        showOrHideKeyboard = true;
        showKeyboard = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    if (!isCallback && isImmersiveModeEnabled) {
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onKeyboardHeightChanged(navigationBarHeight, viewHeight - navigationBarHeight, true);
                                }
                            }
                        });
                    }
                    showOrHideKeyboard = false;
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Same pattern as showKeyboard with a 100 ms wait; the synthetic callback reports height 0 and
     * the full last frame height.
     */
    public void hideKeyboard() {
        XinydUtils.logD("======hideKeyboard1=======");
        showOrHideKeyboard = true;
        showKeyboard = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    if (!isCallback && isImmersiveModeEnabled) {
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onKeyboardHeightChanged(0, viewHeight, false);
                                }
                            }
                        });
                    }
                    showOrHideKeyboard = false;
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Below API 30 this does nothing and the listener is not added. On the first call it sets the
     * decor view's insets listener, which replaces any listener set before.
     */
    public static void addKeyboardListener(OnKeyboardChangedListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            listeners.add(listener);
            if (!initComplete) {
                initComplete = true;
                Constant.activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                        // 判断键盘是否弹起
                        boolean isKeyboardShow = insets.isVisible(WindowInsetsCompat.Type.ime());
                        boolean isNavigationBarShow = insets.isVisible(WindowInsetsCompat.Type.navigationBars());
                        if (isKeyboardShow) {
                            // 获取键盘高度
                            int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                            XinydUtils.logE("keyboardHeight -> " + keyboardHeight);
                            if (!isImmersiveModeEnabled) {
                                keyboardHeight -= insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                            }
                            // 在这里处理键盘高度变化
                            for (int i = 0; i < listeners.size(); i++) {
                                // The second argument is the decor view height minus the keyboard
                                // height.
                                listeners.get(i).onKeyboardHeightChanged(keyboardHeight, view.getHeight() - keyboardHeight, true);
                            }
                        } else {
                            // 键盘已经收起
                            // 在这里处理键盘收起的逻辑
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onKeyboardHeightChanged(0, view.getHeight(), false);
                            }
                        }
                        return insets;
                    }
                });
            }
        }
    }
}
