/*
 * Shows an icon and a feedback message for games 127, 140 and 172. One bracketed phrase in the
 * message becomes an underlined link that runs the Runnable passed in. Any other game ID leaves
 * the layout empty. The message comes from XinydUtils.getMessage, and the bracket positions found
 * in it decide where the link lands once the brackets are removed.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentAccessResultView extends LinearLayout {

    private Activity mActivity;
    private Runnable onClickContactGMListener;

    public FragmentDocumentAccessResultView(Context context, Runnable onClickContactGMListener) {
        super(context);
        // The context must be an Activity for this cast to succeed.
        this.mActivity = (Activity) context;
        this.onClickContactGMListener = onClickContactGMListener;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 127 :
            case 140 :
            case 172 :
                // Left and right padding are dip2px(15) on tablets and dip2px(10) otherwise, with
                // dip2px(5) on top. These are the same values the article text uses for these
                // games, so the two line up.
                this.setPadding(XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10)
                        , XinydUtils.dip2px(mActivity, 5),
                        XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10), 0);

                ImageView imageView = new ImageView(mActivity);
                imageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_access_result_icon"));
                LayoutParams ivParams = new LayoutParams(XinydUtils.getPXHeight(mActivity, 48), XinydUtils.getPXWidth(mActivity, 38));
                ivParams.setMargins(0, 0, XinydUtils.getPXWidth(mActivity, 13), 0);
                imageView.setLayoutParams(ivParams);
                this.addView(imageView);

                TextView textView = new TextView(mActivity);
                textView.setShadowLayer(1, 5, 5, Color.BLACK);
                textView.setTextColor(0xFFA6A6A6);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 34));
                this.addView(textView);

                // The clickable part of the message is marked with [ ]; the brackets are stripped from the shown text
                String receiveSuggestion = XinydUtils.getMessage("document_feedback_result");
                // The message must hold a '[' before a ']'. If either is missing, its index is -1
                // and setSpan rejects the range. Only the first of each bracket is used.
                int firstIndex = receiveSuggestion.indexOf('[');
                int lastIndex = receiveSuggestion.indexOf(']');
                String handleStr = receiveSuggestion.replace("[","").replace("]", "");

                SpannableString spanStr = new SpannableString(handleStr);
                // Removing '[' shifts everything after it left by one, so the link runs from
                // firstIndex up to, but not including, lastIndex - 1. For "Tap [here] now", '[' is
                // at 4 and ']' is at 9; the shown text is "Tap here now", and the span [4, 8)
                // covers "here".
                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onClickContactGMListener.run();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                        ds.setColor(0xFFEADB9A);
                    }
                }, firstIndex, lastIndex - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what passes taps on the ClickableSpan to its onClick.
                // Without it, the text would only be styled.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spanStr);
                break;
            default :
                break;
        }
    }
}
