/*
 * Styles the dislike button used in the article feedback row, setting its size, margins, text and
 * background. For games 127, 140 and 172 it also adds a left icon and auto-sizing text. Other game
 * IDs get no styling. FragmentDocumentAccessLayout attaches the click behaviour, so this class
 * only prepares the button's look.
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

public class FragmentDocumentNoButton extends SimpleStrokeTextView {

    private Activity mActivity;

    public FragmentDocumentNoButton(Context context) {
        super(context);
        // The context must be an Activity for this cast to succeed.
        this.mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93 :
            case 97 :
            case 169 :
                LinearLayout.LayoutParams yesButtonParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 300), XinydUtils.getPXWidth(mActivity, 96));
                // The scaled left margin of 116 separates this button from the yes button beside
                // it in the row.
                yesButtonParams.setMargins(XinydUtils.getPXHeight(mActivity, 116), XinydUtils.getPXWidth(mActivity, 19), 0 , 0);
                this.setLayoutParams(yesButtonParams);
                this.setText(XinydUtils.getMessage("document_choose_btn_no"));
                this.setTextColor(Color.WHITE);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                this.setPadding(0, 0, 0, 0);
                this.setGravity(Gravity.CENTER);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_search_btn"));
                break;
            case 127 :
            case 140 :
            case 172 :
                LinearLayout.LayoutParams grandNoButtonParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 346), XinydUtils.getPXHeight(mActivity, 67));
                grandNoButtonParams.setMargins(XinydUtils.getPXHeight(mActivity, 116), XinydUtils.getPXHeight(mActivity, 19), 0, 0);
                this.setLayoutParams(grandNoButtonParams);
                this.setText(XinydUtils.getMessage("document_access_choose_btn_grand_no"));
                this.setTextColor(Color.WHITE);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 32));
                // Side padding of the scaled 25 keeps the icon and the label away from the
                // button's edges.
                this.setPadding(XinydUtils.getPXHeight(mActivity, 25), 0, XinydUtils.getPXHeight(mActivity, 25), 0);
                this.setGravity(Gravity.CENTER);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_no_btn"));
                Drawable no_icon = XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_no_icon");
                // setCompoundDrawables draws the icon at its bounds, so without setBounds the icon
                // would have zero size; here it gets the scaled 34 by 37. The resource lookup must
                // return a drawable, because setBounds is called on the result directly.
                no_icon.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 34), XinydUtils.getPXHeight(mActivity, 37));
                this.setCompoundDrawables(no_icon, null, null, null);
                // The text shrinks in 1-pixel steps from the scaled 32 down to the scaled 10 to
                // fit the fixed 346 by 67 button. The upper bound equals the size set above, so
                // labels that already fit keep that size.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                        XinydUtils.getPXHeight(mActivity, 10),
                        XinydUtils.getPXHeight(mActivity, 32),
                        1,
                        TypedValue.COMPLEX_UNIT_PX);
                break;
        }
    }
}
