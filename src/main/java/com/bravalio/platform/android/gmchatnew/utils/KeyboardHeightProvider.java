/*
 * Reports soft keyboard height changes to MsgListViewModel while the chat is shown. On Android R
 * (API 30) and later it adds a listener to KeyboardHeightUtils through its static
 * addKeyboardListener. On earlier versions it creates its own KeyboardHeightUtils bound to the
 * given window manager and view, and that instance also serves the show and hide calls.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.KeyboardHeightUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class KeyboardHeightProvider extends PopupWindow {
    private KeyboardHeightUtils.OnKeyboardChangedListener onKeyboardChangedListener;
    private KeyboardHeightUtils keyboardHeightUtils;

    public KeyboardHeightProvider(Context context, WindowManager wm, View view) {
        super(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (onKeyboardChangedListener == null) {
                onKeyboardChangedListener = new KeyboardHeightUtils.OnKeyboardChangedListener() {
                    @Override
                    public void onKeyboardHeightChanged(int height, int orientation, boolean isKeyboardShowing) {
                        fireKeyboardEvent(height, orientation);
                    }
                };
                KeyboardHeightUtils.addKeyboardListener(onKeyboardChangedListener);
            }
        } else {
            if (keyboardHeightUtils == null) {
                keyboardHeightUtils = new KeyboardHeightUtils(context, wm, view, new KeyboardHeightUtils.OnKeyboardChangedListener() {
                    @Override
                    public void onKeyboardHeightChanged(int height, int orientation, boolean isKeyboardShowing) {
                        XinydUtils.logE("chat gm keyboard: " + height);
                        fireKeyboardEvent(height, orientation);
                    }
                });
            }
        }
    }

    public void showKeyboard() {
        // Does nothing on API 30 and later, where no KeyboardHeightUtils instance is created.
        if (keyboardHeightUtils != null) {
            keyboardHeightUtils.showKeyboard();
        }
    }

    public void hideKeyboard() {
        if (keyboardHeightUtils != null) {
            keyboardHeightUtils.hideKeyboard();
        }
    }

    public static void fireKeyboardEvent(int height, int orientation) {
        // Only the height is passed on, and only while GMChatSystem is shown, so changes while the
        // chat is hidden are dropped.
        if (GMChatSystem.getInstance().isShown()) {
            MsgListViewModel.keyboardHeight.setValue(height);
        }
    }
}
