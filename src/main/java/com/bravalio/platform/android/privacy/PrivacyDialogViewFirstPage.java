/*
 * Builds the first page of a privacy prompt: a rounded card holding a bold title, a scrollable
 * body and a full-width orange continue button. The card is placed differently in landscape and
 * portrait. setPrivacyInfo fills the texts and turns the body into a SpannableString: it marks
 * link texts through PrivacyPolicyDialog.configTextUrl, bolds listed phrases, and attaches the
 * stored settings listener to the "here" text. That listener is read when setPrivacyInfo runs, so
 * setOnSettingClickListener has to be called first. The continue button reports to the close
 * listener given to setOnContinueClickListener.
 */
package com.bravalio.platform.android.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

public class PrivacyDialogViewFirstPage extends FrameLayout {
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private FrameLayout titleLayout;
    private TextView contentTv;
    private TextView privacyTitleTv;
    private TextView continueBtn;
    private OnClickListener onSettingClickListener;

    public PrivacyDialogViewFirstPage(Context context) {
        super(context);

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(PrivacyPolicyDialog.getRealPx(670), LayoutParams.WRAP_CONTENT);
        // In portrait the card hugs the bottom centre, and the 540-unit top margin caps how far up
        // it can grow.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // In landscape the card is centred, with 108-unit margins above and below that bound its
        // height to the screen minus those margins.
        if (XinydUtils.isLandscapeGame()) {
            lp.gravity = Gravity.CENTER;
            lp.setMargins(0, XinydUtils.getPXHeight(Constant.activity, 108), 0, XinydUtils.getPXHeight(Constant.activity, 108));
        } else {
            lp.setMargins(0, XinydUtils.getPXHeight(Constant.activity, 540), 0, 0);
        }
        rootLayout.setLayoutParams(lp);

        this.addView(rootLayout);


        GradientDrawable rlayDrawable = new GradientDrawable();
        rlayDrawable.setColor(0xfff5f6f9);
        rlayDrawable.setCornerRadius(PrivacyPolicyDialog.getRealPx(14));
        rlayDrawable.setStroke(2, 0xffe6e6e6);
        rootLayout.setBackground(rlayDrawable);


        titleLayout = new FrameLayout(context);
        LinearLayout.LayoutParams titleLayoutlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLayoutlp);
        int padding1 = 0;
        titleLayout.setPadding(padding1, padding1, padding1, padding1);
        rootLayout.addView(titleLayout);

        privacyTitleTv = new TextView(context);
        privacyTitleTv.setGravity(Gravity.CENTER);
        privacyTitleTv.setTextColor(Color.BLACK);
        privacyTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(32));
        privacyTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        privacyTitleTv.setMaxWidth(PrivacyPolicyDialog.getRealPx(550));
        LayoutParams titleTvlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTvlp.gravity = Gravity.CENTER;
        titleTvlp.setMargins(0, PrivacyPolicyDialog.getRealPx(34), 0, PrivacyPolicyDialog.getRealPx(25));
        privacyTitleTv.setLayoutParams(titleTvlp);
        int padding2 = 0;
        privacyTitleTv.setPadding(padding2, padding2, padding2, padding2);
        titleLayout.addView(privacyTitleTv);

        ScrollView scrollLayout = new ScrollView(context);
        if (XinydUtils.isLandscapeGame()) {
            // In landscape the scroll view gets zero height and weight 1, so it takes the height
            // left between title and button and scrolls the rest. In portrait it wraps the text
            // and the card grows instead.
            LinearLayout.LayoutParams slvp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            slvp.weight = 1;
            scrollLayout.setLayoutParams(slvp);
        } else {
            scrollLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        rootLayout.addView(scrollLayout);

        contentTv = new TextView(context);
        contentTv.setTextColor(Color.BLACK);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(25));
        contentTv.setGravity(Gravity.START);
        // setLineHeight exists only from API 28. Older devices instead get an extra 10 scaled
        // units between lines, with multiplier 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            contentTv.setLineHeight(PrivacyPolicyDialog.getRealPx(35));
        } else {
            contentTv.setLineSpacing(PrivacyPolicyDialog.getRealPx(10), 1);
        }

        LinearLayout.LayoutParams contentTvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentTvlp.setMargins(PrivacyPolicyDialog.getRealPx(46), 0, PrivacyPolicyDialog.getRealPx(46), 0);
        contentTvlp.gravity = Gravity.CENTER;
        contentTv.setLayoutParams(contentTvlp);
        int padding3 = 0;
        contentTv.setPadding(padding3, padding3, padding3, padding3);
        scrollLayout.addView(contentTv);


        continueBtn = new TextView(context);
        continueBtn.setText(XinydUtils.getMessage("accept"));
        continueBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        continueBtn.setTextColor(Color.WHITE);
        continueBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(32));
        continueBtn.setGravity(Gravity.CENTER);
        GradientDrawable settingBtnDrawable = new GradientDrawable();
        settingBtnDrawable.setColor(0xfffc7701);
        settingBtnDrawable.setCornerRadius(PrivacyPolicyDialog.getRealPx(7));
        continueBtn.setBackground(settingBtnDrawable);
        LinearLayout.LayoutParams settingBtnlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PrivacyPolicyDialog.getRealPx(83));
        settingBtnlp.setMargins(PrivacyPolicyDialog.getRealPx(46), PrivacyPolicyDialog.getRealPx(30), PrivacyPolicyDialog.getRealPx(46), PrivacyPolicyDialog.getRealPx(46));
        settingBtnlp.gravity = Gravity.CENTER;
        continueBtn.setLayoutParams(settingBtnlp);
        rootLayout.addView(continueBtn);

    }
    public void setPrivacyInfo(PrivacyInfo packInfo) {
        String finalPrivacy = packInfo.privacy_cookie_policy_content;
        privacyTitleTv.setText(packInfo.privacy_title);
        contentTv.setText(finalPrivacy);
        continueBtn.setText(packInfo.continue_text);
        SpannableString spString = new SpannableString(finalPrivacy);
        // Each call receives the same SpannableString, so link marks, bold spans and the click
        // target below all build up on one string.
        PrivacyPolicyDialog.configTextUrl(packInfo.terms_of_service, finalPrivacy, spString);
        PrivacyPolicyDialog.configTextUrl(packInfo.privacy_policy, finalPrivacy, spString);
        PrivacyPolicyDialog.configTextUrl(packInfo.cookie_policy, finalPrivacy, spString);
        // Only the first occurrence of each phrase is bolded, and a phrase that is not found gives
        // -1 and is skipped. For content "Read our Terms" and phrase "Terms", startIndex is 9 and
        // the span covers 9 to 14.
        for (int i = 0; i < packInfo.privacy_cookie_policy_content_bold_front.size(); i++) {
            String boldTxt = packInfo.privacy_cookie_policy_content_bold_front.get(i);
            int startIndex = finalPrivacy.indexOf(boldTxt);
            if (startIndex >= 0) {
                spString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + boldTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Passes onSettingClickListener as it is at this moment. A listener set after this call
        // does not reach this span.
        PrivacyPolicyDialog.configTextClickListener(packInfo.here, finalPrivacy, spString, onSettingClickListener);

        // Without LinkMovementMethod, the clickable spans would not react to taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the plain text set earlier in this method.
        contentTv.setText(spString);
    }

    public void setOnSettingClickListener(OnClickListener onClickListener) {
        // The listener is only stored here; it takes effect at the next setPrivacyInfo call.
        onSettingClickListener = onClickListener;
    }

    public void setOnContinueClickListener(XinydInterface.onPrivacyCloseListener onPrivacyCloseListener) {
        // Each tap calls onClosed(1, 1) on the given listener; calling this method again replaces
        // the listener.
        continueBtn.setOnClickListener(v -> {
            onPrivacyCloseListener.onClosed(1, 1);
        });
    }


}
