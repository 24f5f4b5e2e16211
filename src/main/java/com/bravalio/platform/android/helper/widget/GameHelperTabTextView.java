/*
 * Styles a game-helper tab label by switching on Constant.gameID. The constructor sets layout
 * params and base text settings once through initView. managerTextView is then called each time a
 * tab's selection or label changes, and it sets colour, background, text and the final text size.
 * Both switches read the same global ID, so an ID must appear in both to be fully styled; a switch
 * that does not list the ID leaves that step at plain TextView defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.model.LineDrawable;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabTextView extends TextView {

    private Activity mActivity;

    public GameHelperTabTextView(Context context) {
        super(context);
        // The cast throws ClassCastException unless the view is built with an Activity, so callers
        // cannot pass an application Context.
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        // IDs not listed here get no layout params, size, gravity or background from this view, so
        // the parent's defaults apply.
        switch (Constant.gameID){
            case 93:
            case 97:
            case 107:
            case 169:
            case 141:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 135)));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16f));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
                break;
            case 128:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118)));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18f));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
                break;
            case 172:
            case 127:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118)));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                setBackgroundColor(Color.TRANSPARENT);
                // Horizontal-only gravity plus a 10 dp top padding puts the label near the top of
                // the tab instead of centring it vertically.
                setGravity(Gravity.CENTER_HORIZONTAL);
                setPadding(0, XinydUtils.dip2px(mActivity, 10f), 0, 0);
                setShadowLayer(1, 5, 5, Color.BLACK);
                break;
            case 134:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 93)));
                setShadowLayer(1.6f, 0, 2, 0xFF1F1F1F);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 34));
                setPadding(XinydUtils.getPXHeight(mActivity, 10), 0, XinydUtils.getPXHeight(mActivity, 10),0);
                setMaxLines(1);
                // This uses a single line with uniform autosizing between the 20 and 34 scaled
                // sizes, stepping 1 px; the end ellipsis only appears if the text still doesn't
                // fit at the 20 minimum.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, XinydUtils.getPXHeight(mActivity, 20), XinydUtils.getPXHeight(mActivity, 34), 1, TypedValue.COMPLEX_UNIT_PX);
                setEllipsize(TextUtils.TruncateAt.END);
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
                setTypeface(null, Typeface.BOLD);
                break;
            case 132:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118)));
                // This is only the starting size, because managerTextView replaces it with 20 or
                // 36 depending on the label's length.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
                setTypeface(null, Typeface.BOLD);
                break;
            case 140:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118)));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER_HORIZONTAL);
                setPadding(0, XinydUtils.dip2px(mActivity, 10f), 0, 0);
                setShadowLayer(1, 5, 5, Color.BLACK);
                break;
        }
    }

    /**
     * Applies the selected or unselected look for the current ID and sets the label. Each call
     * overwrites colour, background and text size, so it must be called after construction and
     * again on every selection change. Every listed ID except 134 reads content.length(), so
     * content must not be null there. IDs not listed leave the view unchanged, including its text.
     */
    public void managerTextView(boolean isSelect, CharSequence content){
        switch (Constant.gameID){
            case 132:
                setTextColor(isSelect? 0xFF333333 : 0xFFB2A393);
                // A new LineDrawable is built on every call; its size argument is 8 dp when
                // selected and 3 dp otherwise, converted to px.
                setBackground(new LineDrawable(mActivity, XinydUtils.dip2px(mActivity, isSelect? 8 : 3)));
                setText(content);
                // Labels longer than 15 characters use the smaller size. For example, with 132 a
                // 16-character label gets the 20 scaled size, while a 15-character one stays at
                // 36.
                if (content.length() > 15){
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 20));
                }else{
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                }
                break;
            case 107:
            case 141:
                setTextColor(isSelect? 0xFFFFFFFF : 0xFF8C867A);
                // The shadow is set here because initView gives 107 and 141 none.
                setShadowLayer(1, 5, 5, Color.BLACK);
                setBackground(isSelect? XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_selected") : XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_unselected"));
                setText(content);
                if (content.length() > 15){
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10f));
                }else{
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16f));
                }
                break;
            case 93:
            case 97:
            case 169:
                setTextColor(isSelect? 0xFFFFFFFF : 0xFFB2B2B2);
                setBackground(isSelect? XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_menu_selected") : XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_menu_unselected"));
                setText(content);
                if (content.length() > 15){
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10f));
                }else{
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16f));
                }
                break;
            case 172:
            case 127:
            case 140:
                setTextColor(isSelect? 0xFFFFFFFF : 0xFFA3A3A3);
                setBackground(isSelect? XinydPictureUtils.getDrawableFromResource(mActivity, "menu_selected") : XinydPictureUtils.getDrawableFromResource(mActivity, "menu_unselected"));
                setText(content);
                if (content.length() > 15){
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10f));
                }else{
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14f));
                }
                break;
            case 128:
                setTextColor(isSelect? 0xFF6C4332 : 0xFFCDA865);
                setBackground(new LineDrawable(mActivity, XinydUtils.dip2px(mActivity, isSelect? 8 : 3)));
                setText(content);
                if (content.length() > 15){
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10f));
                }else{
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18f));
                }
                break;
            case 134:
                setTextColor(isSelect? 0xFFA4AFB3 : 0xFF858C8F);
                setBackground(isSelect? XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_menu_selected") : XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_menu_unselected"));
                setText(content);
                // There is no length check for 134, because the single-line autosizing from
                // initView adapts the size instead. Typeface.createFromAsset loads the font on
                // every call and throws if the asset is missing.
                setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
                break;
        }
    }
}
