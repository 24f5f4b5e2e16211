/*
 * Styles a confirmation button, a SimpleStrokeTextView, from Constant.gameID at construction. It
 * sets size, top margin, localized text from XinydUtils.getMessage, colors and a background image.
 * The context is cast to Activity, so an Activity is required. The 127/140 and 172 branches are
 * identical and also add a leading icon and uniform auto-sizing. IDs with no case are left
 * unstyled and without text; the params are LinearLayout ones, meant for a LinearLayout parent.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentYesButton extends SimpleStrokeTextView {

    private Activity mActivity;
    public FragmentDocumentYesButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams layoutParams = null;
        switch (Constant.gameID)
        {
            case 93:
            case 97:
            case 169: {
                // Width is 300 scaled by getPXHeight and height is 96 scaled by getPXWidth. A
                // 19-unit top margin separates the button from what sits above it.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 300), XinydUtils.getPXWidth(mActivity, 96));
                layoutParams.setMargins(0, XinydUtils.getPXWidth(mActivity, 19), 0, 0);
                setLayoutParams(layoutParams);
                setText(XinydUtils.getMessage("document_choose_btn_yes"));
                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                // Zero padding and centered gravity keep the text centered on the
                // mafia_document_search_btn image, whatever padding the drawable carries.
                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_search_btn"));
                break;
            }
            case 127:
            case 140: {
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 346), XinydUtils.getPXHeight(mActivity, 67));
                layoutParams.setMargins(0, XinydUtils.getPXHeight(mActivity, 19), 0, 0);
                setLayoutParams(layoutParams);
                setText(XinydUtils.getMessage("document_access_choose_btn_grand_yes"));
                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 32));
                // Keeps the text and icon 25 scaled units in from each side of the background
                // image.
                setPadding(XinydUtils.getPXHeight(mActivity, 25), 0, XinydUtils.getPXHeight(mActivity, 25), 0);
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_yes_btn"));
                Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_yes_icon");
                // setCompoundDrawables draws the icon at its current bounds, so the 34 by 37
                // bounds must be set first. A freshly loaded drawable has empty bounds and would
                // not show.
                drawable.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 34), XinydUtils.getPXHeight(mActivity, 37));
                setCompoundDrawables(drawable, null, null, null);

                // Text starts at 32 px, and auto-sizing may shrink it in 1 px steps down to 10 px
                // so a long translation fits the 346 by 67 button. Because 32 is also the maximum,
                // short text keeps the size set above.
                androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, XinydUtils.getPXHeight(mActivity, 10), XinydUtils.getPXHeight(mActivity, 32), 1, TypedValue.COMPLEX_UNIT_PX);
                break;
            }
            case 172: {
                // Same settings as the 127/140 branch, kept as a separate case.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 346), XinydUtils.getPXHeight(mActivity, 67));
                layoutParams.setMargins(0, XinydUtils.getPXHeight(mActivity, 19), 0, 0);
                setLayoutParams(layoutParams);
                setText(XinydUtils.getMessage("document_access_choose_btn_grand_yes"));
                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 32));
                setPadding(XinydUtils.getPXHeight(mActivity, 25), 0, XinydUtils.getPXHeight(mActivity, 25), 0);
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_yes_btn"));
                Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_yes_icon");
                drawable.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 34), XinydUtils.getPXHeight(mActivity, 37));
                setCompoundDrawables(drawable, null, null, null);

                androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, XinydUtils.getPXHeight(mActivity, 10), XinydUtils.getPXHeight(mActivity, 32), 1, TypedValue.COMPLEX_UNIT_PX);
                break;
            }
        }
    }
}
