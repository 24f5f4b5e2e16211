/*
 * Builds a centred confirmation card inside this FrameLayout: a grey title band, a body text view
 * that can show links, and an orange accept button, stacked in a vertical LinearLayout. Content
 * arrives either as HTML through setMessage, whose links are rewired by handleLinkStyle, or as a
 * SingleLayerPrivacyInfo whose link texts are marked through PrivacyPolicyDialog.configTextUrl.
 * All sizes pass through getRealPx, which reads Constant.activity, so that field must be set
 * before the constructor runs. Tapping the button runs whichever listener was installed through
 * setOnAcceptClickListener.
 */
package com.bravalio.platform.android.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class ConfirmDialogViewNewTwo extends FrameLayout {
    LinearLayout rootLayout, contentLayout;
    FrameLayout titleLayout;
    ImageView line;
    ImageView logoIv;
    TextView titleTv;
    TextView contentTv;
    public TextView acceptBtn;

    private String privacyText;
    private String serviceText;

    public ConfirmDialogViewNewTwo(Context context) {
        super(context);

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Fixed design width of 964 units, scaled by getRealPx; the height follows the content and
        // the card is centred in this frame.
        LayoutParams lp = new LayoutParams(getRealPx(964), LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(lp);

        this.addView(rootLayout);


        GradientDrawable rlayDrawable = new GradientDrawable();
        rlayDrawable.setColor(0xfff5f6f9);
        rlayDrawable.setCornerRadius(getRealPx(6));
        rlayDrawable.setStroke(2, 0xffe6e6e6);
        rootLayout.setBackground(rlayDrawable);


        titleLayout = new FrameLayout(context);
        LinearLayout.LayoutParams titleLayoutlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        GradientDrawable titleLayoutDrawable = new GradientDrawable();
        titleLayoutDrawable.setColor(0xffe6e6e6);
        float padding = getRealPx(6);
        // Radii are given as x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
        // the top corners are rounded, so the band's bottom edge meets the body square.
        titleLayoutDrawable.setCornerRadii(new float[]{padding, padding,
                padding, padding, 0, 0, 0, 0});
        titleLayoutDrawable.setStroke(2, 0xffe6e6e6);
        titleLayout.setBackground(titleLayoutDrawable);
        titleLayout.setLayoutParams(titleLayoutlp);
        int padding1 = 0;
        titleLayout.setPadding(padding1, padding1, padding1, padding1);
        rootLayout.addView(titleLayout);

        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(36));
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTv.setMaxWidth(getRealPx(800));
        LayoutParams titleTvlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTvlp.gravity = Gravity.CENTER;
        titleTvlp.setMargins(0, getRealPx(30), 0, getRealPx(30));
        titleTv.setLayoutParams(titleTvlp);
        int padding2 = 0;
        titleTv.setPadding(padding2, padding2, padding2, padding2);
        titleLayout.addView(titleTv);

        contentTv = new TextView(context);
        contentTv.setTextColor(Color.BLACK);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(32));
        contentTv.setGravity(Gravity.START);
        // setLineHeight exists only from API 28. Older devices instead get an extra 15 scaled
        // units between lines, with multiplier 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            contentTv.setLineHeight(getRealPx(48));
        } else {
            contentTv.setLineSpacing(getRealPx(15), 1);
        }
        LinearLayout.LayoutParams contentTvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentTvlp.setMargins(getRealPx(46), getRealPx(36), getRealPx(46), 0);
        contentTvlp.gravity = Gravity.CENTER;
        contentTv.setLayoutParams(contentTvlp);
        int padding3 = 0;
        contentTv.setPadding(padding3, padding3, padding3, padding3);
        rootLayout.addView(contentTv);

        acceptBtn = new TextView(context);
        acceptBtn.setText(XinydUtils.getMessage("accept"));
        acceptBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        acceptBtn.setTextColor(Color.WHITE);
        acceptBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(36));
        acceptBtn.setGravity(Gravity.CENTER);
        GradientDrawable acceptBtnDrawable = new GradientDrawable();
        acceptBtnDrawable.setColor(0xfffc7701);
        // This radius is converted with dip2px in dp, unlike the other sizes, which go through
        // getRealPx.
        acceptBtnDrawable.setCornerRadius(XinydUtils.dip2px(context, 5f));
        acceptBtn.setBackground(acceptBtnDrawable);
        LinearLayout.LayoutParams acceptBtnlp = new LinearLayout.LayoutParams(getRealPx(426), getRealPx(106));
        acceptBtnlp.setMargins(0, getRealPx(55), 0, getRealPx(62));
        acceptBtnlp.gravity = Gravity.CENTER;
        acceptBtn.setLayoutParams(acceptBtnlp);
        rootLayout.addView(acceptBtn);


        // A clickable root consumes touches on the card, so taps inside it are not handed up to
        // this FrameLayout.
        rootLayout.setClickable(true);
        rootLayout.setFocusable(true);

    }

    /**
     * Converts a design-unit size to pixels with XinydUtils.ui2pxMin. It uses the static
     * Constant.activity, not the context passed to the constructor.
     */
    private int getRealPx(int number) {
        return XinydUtils.ui2pxMin(Constant.activity, number);
    }

    @SuppressLint("ResourceType")
    public ConfirmDialogViewNewTwo setMessage(String message) {

        // The movement method is what makes the ClickableSpans in contentTv respond to taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The cast relies on Html.fromHtml returning a mutable Spannable, since handleLinkStyle
        // adds spans to it in place.
        Spannable spannable = (Spannable) Html.fromHtml(message);
        handleLinkStyle(spannable);
        contentTv.setText(spannable);
        return this;
    }

    /**
     * 处理URL样式
     */
    public static void handleLinkStyle(Spannable spannable) {
        //获取所有的链接
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        // Each URLSpan from the HTML gets a ClickableSpan and a styling span laid over the same
        // start and end, and the URLSpan itself is left in place. Text with no links gives an
        // empty array and stays unchanged.
        for (final URLSpan urlSpan : urlSpans) {
            //重新设置点击事件
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    XinydUtils.openBrowser(urlSpan.getURL());
                }
            }, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), 0);
            //覆盖默认样式
            spannable.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link range in black with an underline.
                    ds.setColor(Color.BLACK);
                    ds.setUnderlineText(true);//下划线
                }
            }, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), 0);
        }
    }

    public void setSingleLayerPrivacyInfo(SingleLayerPrivacyInfo info) {
        // Title, button label and body all come from info. The body is plain text, not HTML, so
        // its link spans come only from the three configTextUrl calls below.
        titleTv.setText(info.title);
        acceptBtn.setText(info.button);
        String finalPrivacy = info.privacy_cookie_policy_content;
        SpannableString spString = new SpannableString(finalPrivacy);
        // All three calls get the same SpannableString and full text, so their marks build up on
        // one string before it is shown.
        PrivacyPolicyDialog.configTextUrl(info.privacy_policy,finalPrivacy,spString);
        PrivacyPolicyDialog.configTextUrl(info.cookie_policy,finalPrivacy,spString);
        PrivacyPolicyDialog.configTextUrl(info.terms_of_service,finalPrivacy,spString);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(spString);

    }

    public void setOnAcceptClickListener(OnClickListener onAcceptClickListener) {
        // Replaces any listener set earlier, because the button keeps only one.
        acceptBtn.setOnClickListener(onAcceptClickListener);

    }
}
