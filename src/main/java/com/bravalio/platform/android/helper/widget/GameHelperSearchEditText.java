/*
 * Builds the text field of the game helper search and reports each text change to a listener
 * passed to the constructor. initView styles the field once for the id in Constant.gameID: size,
 * colors, a hint from XinydUtils.getMessage, text size, padding and background. Ids 107 and 141
 * make it GONE, and unlisted ids keep EditText defaults. The TextWatcher callbacks log the text,
 * and onTextChanged also forwards the current text to the listener when one was given.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchEditText extends EditText implements TextWatcher {
    /**
     * Activity cast from the constructor's context, used for size lookups, drawables and the font
     * asset.
     */
    private Activity mActivity;
    /**
     * Receives each text change; it may be null, and then changes are only logged.
     */
    private onGameHelperSearchListener mListener;

    public GameHelperSearchEditText(Context context, onGameHelperSearchListener listener) {
        super(context);
        // Throws ClassCastException if the context is not an Activity.
        mActivity = (Activity) context;
        mListener = listener;
        initView();
    }

    private void initView() {
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 850), XinydUtils.getPXWidth(mActivity, 104));
                setLayoutParams(layoutParams);
                setHintTextColor(0xff8f8f8f);
                setTextColor(0xff8f8f8f);
                setHint(XinydUtils.getMessage("document_search_hint"));
                // Pixel text size from sp2px with input 14; the hint and the typed text share one
                // color.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                setGravity(Gravity.CENTER_VERTICAL);
                // Padding cleared so the text begins at the edge of the background image.
                setPadding(0,0,0,0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_document_input_bg"));
            }
                break;
            case 107:
            {
                setVisibility(GONE);
            }
                break;
            case 128:
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 831), XinydUtils.getPXWidth(mActivity,104));
                // A 10-unit left margin separates the field from the item before it in the row;
                // setBackground(null) below drops the EditText's default background so the row's
                // own background shows.
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity,10), 0, 0, 0);
                setLayoutParams(layoutParams);
                setHintTextColor(Color.rgb(170,138,95));
                setTextColor(Color.rgb(170,138,95));
                setHint(XinydUtils.getMessage("document_search_hint"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(0,0,0,0);
                setBackground(null);
            }
                break;
            case 132:{
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,760), XinydUtils.getPXHeight(mActivity,100));
                setLayoutParams(layoutParams);
                setPadding(XinydUtils.getPXHeight(mActivity,25),0,XinydUtils.getPXHeight(mActivity,20),0);
                setTextColor(0xff333333);
                setHintTextColor(0xffb2a393);
                // Text size 36 is raw pixels, not passed through a XinydUtils helper, so it does
                // not scale with the screen.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
                setGravity(Gravity.CENTER_VERTICAL);
                setHint(XinydUtils.getMessage("document_search_hint"));
                setTypeface(null, Typeface.BOLD);
                setBackground(null);
            }
                break;
            case 134:{
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,750), XinydUtils.getPXHeight(mActivity,72));
                setLayoutParams(layoutParams);
                // Typeface.createFromAsset throws if the font file is not among the assets.
                setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf" ));
                // The margin goes onto the params object already passed to setLayoutParams; the
                // view holds that same object, so the 12-unit right margin still applies at the
                // next layout.
                layoutParams.setMargins(0,0, XinydUtils.getPXHeight(mActivity,12),0);
                setPadding(XinydUtils.getPXHeight(mActivity,15),0,0,0);
                setTextColor(0xff657370);
                setHintTextColor(0xff232a2b);
                // Raw pixel text size, unscaled, like the 36 used for game 132.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
                setGravity(Gravity.CENTER_VERTICAL);
                String hintStr = XinydUtils.getMessage("document_search_hint_puzzle");
                // Uses the puzzle hint message when it has text; TextUtils.isEmpty treats null as
                // empty too, so a missing message falls back to document_search_hint.
                setHint(TextUtils.isEmpty(hintStr) ? XinydUtils.getMessage("document_search_hint") : hintStr);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"puzzle_document_input_bg"));
            }
                break;
            case 127:
            case 140:
            case 172:{
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,709), XinydUtils.getPXWidth(mActivity,63));
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity,12),0,0,0);
                setLayoutParams(layoutParams);
                setHintTextColor(0xffa3a3a3);
                setTextColor(0xffeadb9a);
                setHint(XinydUtils.getMessage("grand_document_search_hint"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 34));
                setGravity(Gravity.CENTER_VERTICAL);
                // Left padding of 24 raw pixels, unscaled, while the margin above goes through
                // XinydUtils.
                setPadding(24,0,0,0);
                setBackgroundColor(0xff000000);
                // Shadow with radius 1, offset 5 pixels right and 5 down.
                setShadowLayer((float)1, 5, 5, 0xff000000);
            }
                break;
            case 141:{
                setVisibility(GONE);
            }
                break;
            default:
                // Unlisted ids keep EditText defaults and stay visible.
                break;
        }
    }

    /**
     * Only logs; s holds the text as it was before the change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        XinydUtils.logD("beforeTextChanged ---> " + s);
    }

    /**
     * Logs and then hands the whole current text to the listener; start, before and count are
     * dropped, so the listener gets the content, not the range that changed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        XinydUtils.logD("onTextChanged ---> " + s);
        if (mListener != null)
            mListener.onTextChanged(s);
    }

    /**
     * Only logs the final text after the edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        XinydUtils.logD("afterTextChanged ---> " + s.toString());
    }

    /**
     * Implemented by whoever owns the field to receive the full text after each change.
     */
    public interface onGameHelperSearchListener{
        public void onTextChanged(CharSequence s);
    }
}
