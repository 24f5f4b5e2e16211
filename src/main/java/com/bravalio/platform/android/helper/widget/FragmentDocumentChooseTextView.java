/*
 * Styles the prompt shown above the yes and no buttons, choosing layout, colour and size from
 * Constant.gameID and taking the wording from XinydUtils.getMessage. Games 93, 97 and 169 get a
 * centred full-width line, and games 128 and 132 get a wrap-width line in their own colours. Any
 * other ID leaves an empty, unstyled TextView.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentChooseTextView extends TextView {

    private Activity mActivity;

    public FragmentDocumentChooseTextView(Context context) {
        super(context);
        // The context must be an Activity. The stored reference is used for the size conversions.
        this.mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93 :
            case 97 :
                // Full width together with Gravity.CENTER is what centres the text across the
                // block. The 169 case repeats these exact settings.
                this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.setText(XinydUtils.getMessage("document_choose_textview"));
                this.setTextColor(Color.rgb(247, 200, 148));
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,20));
                this.setGravity(Gravity.CENTER);
                break;
            case 128 :
                this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.setText(XinydUtils.getMessage("document_choose_textview"));
                this.setTextColor(Color.WHITE);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                break;
            case 132 :
                this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.setText(XinydUtils.getMessage("document_choose_textview"));
                this.setTextColor(0xFFB2A393);
                // Game 132 sizes its text with getPXHeight, whereas the other cases convert with
                // sp2px.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                break;
            case 169 :
                this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.setText(XinydUtils.getMessage("document_choose_textview"));
                this.setTextColor(Color.rgb(247, 200, 148));
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,20));
                this.setGravity(Gravity.CENTER);
                break;
        }
    }
}
