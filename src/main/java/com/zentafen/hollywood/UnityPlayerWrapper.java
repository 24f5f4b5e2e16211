/*
 * Hosts the Unity player and drives the soft keyboard from this view rather than from a separate
 * text field. showKeyboard marks the keyboard visible, makes this view and its first child
 * focusable, takes focus, settles the input type and asks the input method manager to show input.
 * The system then calls onCheckIsTextEditor and onCreateInputConnection, which publish the stored
 * inputType and return a CustomInputConnection. hideKeyboard and a Back release reverse this, and
 * the fields inputType and keyboardVisible carry state between these calls.
 */
package com.zentafen.hollywood;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerWrapper extends UnityPlayer {
    public static final String TAG = "UnityPlayerWrapper";
    private int contentHeight = 0;
    private int keyboardHeight = 0;
    private EditorInfo editorInfo;
    /**
     * -1 means no type chosen yet; onCreateInputConnection passes whatever is stored, so an input
     * connection created before any showKeyboard reports -1.
     */
    private int inputType = -1;
    private boolean keyboardVisible = false;

    public UnityPlayerWrapper(ContextWrapper ctx) {
        super(ctx);
    }

    /**
     * Builds the type with bitwise OR: optional flags first, NO_SUGGESTIONS always, then a class
     * from the table. For example, contentType 4 with all booleans false gives
     * TYPE_TEXT_FLAG_NO_SUGGESTIONS | TYPE_CLASS_NUMBER.
     */
    private int convertInputType(int contentType, boolean isAutoCorrect, boolean isMultiline, boolean isSecure) {
        int inputType = 0;

        // auto correct
        if (isAutoCorrect) inputType = InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;

        // multi line
        if (isMultiline) inputType = inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

        // secure text
        if (isSecure) inputType = inputType | InputType.TYPE_TEXT_VARIATION_PASSWORD;

        // never show suggestions
        inputType = inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

        // A contentType outside 0..7, such as -1 or 8, adds no class bits, so the result holds
        // only the flags.
        if (contentType >= 0 && contentType <= 7) {
            int[] inputTypes = new int[]{
                    InputType.TYPE_CLASS_TEXT,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                    InputType.TYPE_CLASS_NUMBER,
                    InputType.TYPE_CLASS_PHONE,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            };
            inputType |= inputTypes[contentType];
        }

        return inputType;
    }

    /**
     * Treats the first child as the rendering surface; with no children it returns null.
     */
    private View GetSurface() {
        if (getChildCount() == 0)
            return null;

        return getChildAt(0);
    }

    /**
     * Applies focusability to both this view and its surface; when there is no surface only this
     * view changes.
     */
    private void toggleFocusable(boolean value) {
        setFocusable(value);
        setFocusableInTouchMode(value);

        View surface = GetSurface();
        if (surface == null) {
            return;
        }
        surface.setFocusable(value);
        surface.setFocusableInTouchMode(value);
    }

    public void UpdateKeyboardHeight() {
        Rect localRect = new Rect();
        this.getWindowVisibleDisplayFrame(localRect);
        View rootview = this.getRootView();
        // Scales the root height by the ratio of visible width to root width, then subtracts the
        // visible height. For example, a root of 1080x2400 and a visible frame of 1080x1500 give
        // 2400*1080/1080 - 1500 = 900. Multiplying before dividing keeps integer precision, and a
        // root width of 0 throws ArithmeticException.
        keyboardHeight = rootview.getHeight() * localRect.width() / rootview.getWidth() - localRect.height();
        Log.w(TAG, "localRect: " + localRect.toString() + " keyboardHeight: " + keyboardHeight + " rootViewHeight: " + this.getRootView().getHeight());
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Consumes only the release of Back while the keyboard is shown; the press and any Back
        // with the keyboard hidden go to the superclass.
        if (keyboardVisible && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            hideKeyboard();
            return true;
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void hideKeyboard() {
        // Makes repeated calls a no-op, so focus and the input method are touched only once per
        // show.
        if (!keyboardVisible) return;

        keyboardVisible = false;

        toggleFocusable(false);

        Log.w(TAG, "hideKeyboard: inputType=" + inputType);
        InputMethodManager inputMethodManager = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 1 /* InputMethodManager.HIDE_IMPLICIT_ONLY */);
    }

    public void forceFinishComposing() {
        if (keyboardVisible && CustomInputConnection.Instance != null) {
            CustomInputConnection.Instance.forceFinishComposingText();
        }
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    /**
     * Returning true lets the input method treat this view as a text editor.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        Log.w(TAG, "onCheckIsTextEditor");
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Log.w(TAG, "onCreateInputConnection: inputType=" + inputType);

        // Clears every attribute except inputType so the editor starts with no hint, label,
        // selection or IME action.
        outAttrs.actionLabel = null;
        outAttrs.hintText = null;
        outAttrs.initialCapsMode = 0;
        outAttrs.initialSelStart = -1;
        outAttrs.initialSelEnd = -1;
        outAttrs.label = null;
        outAttrs.imeOptions = 0;
        outAttrs.inputType = inputType;
        editorInfo = outAttrs;

        CustomInputConnection customInputConnection = new CustomInputConnection(this, false);
        return customInputConnection;
    }

    public void showKeyboard(int contentType, boolean isAutoCorrect, boolean isMultiline, boolean isSecure) {
        Log.w(TAG, "showKeyboard: keyboardType=" + contentType);

        keyboardVisible = true;
        toggleFocusable(true);
        requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        int dstInputType = convertInputType(contentType, isAutoCorrect, isMultiline, isSecure);
        // Restarts input only when the type changes, which makes the system rebuild the connection
        // through onCreateInputConnection with the new type; an unchanged type keeps the current
        // connection.
        if (inputType != dstInputType) {
            inputType = dstInputType;
            inputMethodManager.restartInput(this);
        }

        inputMethodManager.showSoftInput(this, 1 /*InputMethodManager.SHOW_IMPLICIT*/);
    }

    public void showKeyboard() {
        Log.w(TAG, "showKeyboard");

        keyboardVisible = true;
        toggleFocusable(true);
        requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Keeps the last chosen type and only fills in the plain text default on first use; input
        // is not restarted.
        if (inputType == -1) inputType = convertInputType(0, false, false, false);

        inputMethodManager.showSoftInput(this, 1 /*InputMethodManager.SHOW_IMPLICIT*/);
    }


    public void toggleKeyboard() {
        Log.w(TAG, "toggleKeyboard: inputType=" + inputType);
        InputMethodManager inputMethodManager = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles through the manager alone, so keyboardVisible and focusability are not updated
        // here.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
