/*
 * Configures the helper's title text on top of SimpleStrokeTextView, setting layout, colour, size,
 * autosizing and padding by a switch on Constant.gameID. FrameLayout params mean it is meant to
 * sit inside a FrameLayout. No branch calls setStrokeColor, and the inherited default Color.WHITE
 * equals -1 as an int. As a result the outline pass in onDraw is skipped and only the normal text
 * is drawn. IDs not listed keep the default look.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTitleTextView extends SimpleStrokeTextView {

    private Activity mActivity;

    public GameHelperTitleTextView(Context context) {
        super(context);
        // This throws ClassCastException unless context is an Activity.
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:
                setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                setTextColor(Color.WHITE);
                setGravity(Gravity.CENTER);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_text_background"));
                TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                // Uniform autosizing runs from 20 to 44 scaled units in 1 px steps, within the
                // width left after the 110-unit padding on each side, so long titles shrink to fit
                // that narrowed box.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, XinydUtils.getPXHeight(mActivity, 20), XinydUtils.getPXHeight(mActivity, 44), 1, TypedValue.COMPLEX_UNIT_PX);
                setPadding(XinydUtils.getPXHeight(mActivity, 110),0,XinydUtils.getPXHeight(mActivity, 110),0);
                break;
            case 107:
                setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                setTextColor(Color.WHITE);
                setShadowLayer(1, 5, 5, Color.BLACK);
                setGravity(Gravity.CENTER);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));;
                break;
            case 127:
            case 172:
            case 140:
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                setTextDirection(TEXT_DIRECTION_LTR);
                // A 128-unit left margin shifts the title right. The params' CENTER_VERTICAL
                // gravity centres the view inside its FrameLayout parent, while setGravity
                // positions the text inside the view.
                params.setMargins(XinydUtils.getPXWidth(mActivity, 128), 0, 0, 0);
                setLayoutParams(params);
                setTextColor(0xFFC8C3B8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20f));
                TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, XinydUtils.sp2px(mActivity, 16f), XinydUtils.sp2px(mActivity, 20f), 1, TypedValue.COMPLEX_UNIT_PX);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 141:
                setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                setTextColor(Color.WHITE);
                setShadowLayer(1, 5, 5, Color.BLACK);
                setGravity(Gravity.CENTER);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));;
                break;
        }
    }
}
