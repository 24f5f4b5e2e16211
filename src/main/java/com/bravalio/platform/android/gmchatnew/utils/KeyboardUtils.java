/*
 * Shows and hides the soft keyboard through InputMethodManager, and tells GMChatSystem after each
 * request.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.ui.input.InputEditText;
import com.bravalio.platform.android.utils.XinydUtils;

public class KeyboardUtils {
    // hide keyboard and clear focus
    public static void hideKeyboard(InputEditText edit) {
        XinydUtils.logD("KeyboardUtils - hideKeyboard");
        // The decor view's window token hides the keyboard whichever view has focus; the edit then
        // loses focus before GMChatSystem is told.
        InputMethodManager imm = (InputMethodManager) Constant.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(Constant.activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        edit.clearFocus();
        GMChatSystem.getInstance().hideKeyboard();
    }

    public static void showKeyboard(View view) {
        XinydUtils.logD("KeyboardUtils - showKeyboard");
        InputMethodManager imm = (InputMethodManager) Constant.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not directly made by the user; GMChatSystem is
        // notified either way.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        GMChatSystem.getInstance().showKeyboard();
    }
}
