/*
 * Styles the text view that holds a help article's body, setting layout parameters, text size,
 * colour, padding and line spacing by Constant.gameID. The class sets no text itself, and game IDs
 * without a case keep the TextView defaults. Games 127, 140 and 172 also adapt to tablets and to
 * the ar_SA language, where the text direction is forced right-to-left.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentContentTextView extends TextView {

    private Activity mActivity;

    public FragmentDocumentContentTextView(Context context) {
        super(context);
        // The context must be an Activity for this cast to succeed.
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 107 :
            case 141 :
                this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,16));
                // One value pads the left, top and right alike; the bottom padding is zero.
                int padding = XinydUtils.getPXWidth(mActivity, 30);
                this.setPadding(padding, padding, padding, 0);
                this.setTextColor(Color.rgb(65,32,13));
                // setLineSpacing(0, 1.3f) adds no extra pixels and multiplies each line's height
                // by 1.3.
                this.setLineSpacing(0,1.3f);
                break;
            case 128 :
                // This case uses a fixed width instead of MATCH_PARENT, with a left and a top
                // margin of the same scaled 38. The right and bottom margins are zero.
                LinearLayout.LayoutParams contentTextViewParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), ViewGroup.LayoutParams.WRAP_CONTENT);
                contentTextViewParams.setMargins(XinydUtils.getPXHeight(mActivity, 38), XinydUtils.getPXHeight(mActivity, 38), 0, 0);
                this.setLayoutParams(contentTextViewParams);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                this.setTextColor(Color.rgb(108,67,50));
                break;
            case 132 :
                LinearLayout.LayoutParams widthParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), ViewGroup.LayoutParams.WRAP_CONTENT);
                widthParams.setMargins(XinydUtils.getPXHeight(mActivity, 108), XinydUtils.getPXHeight(mActivity, 54), 0, 0);
                this.setLayoutParams(widthParams);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                this.setTextColor(0xFF333333);
                break;
            case 134 :
                LinearLayout.LayoutParams contentTextViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentTextViewParam.setMargins(XinydUtils.getPXHeight(mActivity, 30), 0, 0, 0);
                this.setLayoutParams(contentTextViewParam);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                this.setTextColor(0xFF9A978D);
                // Typeface.createFromAsset throws if fonts/font_m_1.otf is not in the app's
                // assets, so building this view for game 134 needs that font to be present.
                this.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
                break;
            case 172 :
            case 127 :
            case 140 :
                this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // isTablet chooses between two sizes: sp2px(26) on tablets and sp2px(14)
                // elsewhere. The padding follows the same split, with dip2px(15) versus dip2px(10)
                // on the sides and dip2px(5) on top.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.isTablet(mActivity) ? XinydUtils.sp2px(mActivity,26) : XinydUtils.sp2px(mActivity, 14));
                this.setPadding(XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10)
                        , XinydUtils.dip2px(mActivity, 5),
                        XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10), 0);
                this.setTextColor(Color.rgb(247, 200, 148));
                this.setLineSpacing(0,1.3f);
                // The black shadow has radius 1 and is offset 5 right and 5 down, the same as the
                // feedback message in FragmentDocumentAccessResultView.
                this.setShadowLayer(1, 5, 5, Color.BLACK);
                // Constant.language must not be null, because equals is called on it. Only the
                // exact tag ar_SA switches the text to right-to-left.
                if (Constant.language.equals("ar_SA")) {
                    this.setTextDirection(TEXT_DIRECTION_RTL);
                }
                break;
            case 93 :
            case 97 :
            case 169 :
                this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,16));
                // Each side except the bottom gets getPXWidth(15). The bottom stays at zero, as in
                // the other padded cases.
                this.setPadding(XinydUtils.getPXWidth(mActivity, 15), XinydUtils.getPXWidth(mActivity, 15), XinydUtils.getPXWidth(mActivity, 15), 0);
                this.setTextColor(Color.rgb(247, 200, 148));
                this.setLineSpacing(0,1.3f);
                break;
        }
    }
}
