/*
 * Builds the second consent page in code as a rounded card. From top to bottom it holds a title
 * bar with a back arrow, a scrolling text area with link spans, a fixed-height scrolling list of
 * three toggle rows between dividers, an accept-all row and a confirm button. The constructor only
 * lays out the views; setPrivacyInfo later fills in every text and links the switches.
 * setOnPrivacyCloseListener makes the confirm button report the performance and advertising
 * choices. The accept-all switch and the two lower toggles are tied together: switching accept-all
 * on checks both, and switching either one off clears accept-all.
 */
package com.bravalio.platform.android.privacy;

import static com.bravalio.platform.android.privacy.PrivacyPolicyDialog.configTextUrl;
import static com.bravalio.platform.android.privacy.PrivacyPolicyDialog.getRealPx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class PrivacyDialogViewSecondPage extends FrameLayout {
  LinearLayout rootLayout;
  FrameLayout titleLayout;
  ImageView backBtn;
  TextView titleTv;
  TextView contentTv;
  LinearLayout settingLayout;
  SingleSettingLayout necessaryCookie;
  SingleSettingLayout performanceCookie;
  SingleSettingLayout advertisingSetting;
  AcceptAllLayout acceptAllLayout;
  TextView confirmChoiceBtn;
  ImageView divider;

  private XinydInterface.onPrivacyCloseListener onPrivacyCloseListener;

  public PrivacyDialogViewSecondPage(Context context) {
    super(context);
    rootLayout = new LinearLayout(context);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setPadding(getRealPx(46), 0, getRealPx(46), 0);
    LayoutParams rootLayoutParams =
        new LayoutParams(
            getRealPx(670), ViewGroup.LayoutParams.WRAP_CONTENT);
    // Portrait keeps the card at the bottom with a large top margin; landscape centres it with
    // equal top and bottom margins, both scaled through getPXHeight.
    rootLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    if (XinydUtils.isLandscapeGame()){
      rootLayoutParams.gravity = Gravity.CENTER;
      int px = XinydUtils.getPXHeight(Constant.activity, 108);
      rootLayoutParams.setMargins(0, px, 0, px);
    }else{
      rootLayoutParams.setMargins(0, XinydUtils.getPXHeight(Constant.activity, 270), 0, 0 );
    }

    rootLayout.setLayoutParams(rootLayoutParams);
    addView(rootLayout);
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(0xfff5f6f9);
    gradientDrawable.setCornerRadius(getRealPx(14));
    // The stroke width is 2 raw pixels, not passed through getRealPx, so the border does not scale
    // with the other sizes.
    gradientDrawable.setStroke(2, 0xffe6e6e6);
    rootLayout.setBackground(gradientDrawable);

    titleLayout = new FrameLayout(context);
    LinearLayout.LayoutParams titleLayoutParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    titleLayout.setLayoutParams(titleLayoutParams);
    titleLayout.setPadding(0, 0, 0, 0);
    rootLayout.addView(titleLayout);
    backBtn = new ImageView(context);
    LayoutParams lp0 =
        new LayoutParams(getRealPx(36), getRealPx(49));
    backBtn.setPadding(0, getRealPx(10), getRealPx(20), getRealPx(10));
    lp0.setMargins(0, getRealPx(27), 0, getRealPx(25));
    lp0.gravity= Gravity.START | Gravity.CENTER_VERTICAL;
    backBtn.setLayoutParams(lp0);
    // In right-to-left layouts the arrow image is mirrored horizontally so it points toward the
    // start edge.
    if (XinydUtils.isRtl()) {
      backBtn.setScaleX(-1);
    }
    backBtn.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_back_btn"));
    titleLayout.addView(backBtn);
    titleTv = new TextView(context);
    titleTv.setGravity(Gravity.CENTER);
    titleTv.setTextColor(Color.BLACK);
    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX , getRealPx(32));
    titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    // The maximum width keeps a long title from running under the back arrow that shares this
    // FrameLayout.
    titleTv.setMaxWidth(getRealPx(550));
    LayoutParams lp =
        new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER_HORIZONTAL;
    lp.setMargins(getRealPx(20), getRealPx(34), getRealPx(20), getRealPx(25));
    titleTv.setLayoutParams(lp);
    titleTv.setPadding(0, 0, 0, 0);
    titleLayout.addView(titleTv);

    ScrollView scrollView1 = new ScrollView(context);
    LinearLayout.LayoutParams lp10 =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        );
    // Height 0 with weight 1 lets the LinearLayout size this scroll area from leftover space
    // rather than from the length of the text.
    lp10.weight = 1;

    scrollView1.setLayoutParams(lp10);
    contentTv = new TextView(context);
    contentTv.setTextColor(Color.BLACK);
    contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(25));
    contentTv.setGravity(Gravity.START);
    // setLineHeight exists only from API 28; older versions get a similar result by adding 10
    // scaled pixels of extra spacing with a multiplier of 1.
    if (Build.VERSION.SDK_INT >= 28){
      contentTv.setLineHeight(getRealPx(35));
    }else{
      contentTv.setLineSpacing(getRealPx(10), 1);
    }
    LinearLayout.LayoutParams lp2 =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    lp2.setMargins(0,0,0,getRealPx(32));
    lp2.gravity = Gravity.CENTER;
    contentTv.setLayoutParams(lp2);
    contentTv.setPadding(0, 0, 0, 0);
    scrollView1.addView(contentTv);

    // Height of this scroll area is set at the end depending on orientation
    ScrollView scrollView2 = new ScrollView(context);
    LinearLayout.LayoutParams lp11 =
            new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
            );
    scrollView2.setLayoutParams(lp11);
    settingLayout = new LinearLayout(context);
    settingLayout.setOrientation(LinearLayout.VERTICAL);
    LayoutParams settingLayoutParams =
        new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    settingLayout.setLayoutParams(settingLayoutParams);

    // Dividers go before, between and after the rows, so there are four dividers for three rows.
    ImageView firstDivider = createDivider(context);
    settingLayout.addView(firstDivider);
    // The first row passes false where the two rows below pass true.
    necessaryCookie = new SingleSettingLayout(context, false);
    settingLayout.addView(necessaryCookie);
    ImageView secondDivider = createDivider(context);
    settingLayout.addView(secondDivider);
    performanceCookie = new SingleSettingLayout(context, true);
    settingLayout.addView(performanceCookie);
    ImageView thirdDivider = createDivider(context);
    settingLayout.addView(thirdDivider);
    advertisingSetting = new SingleSettingLayout(context, true);
    settingLayout.addView(advertisingSetting);
    ImageView lastDivider = createDivider(context);
    settingLayout.addView(lastDivider);
    scrollView2.addView(settingLayout);

    rootLayout.addView(scrollView1);
    rootLayout.addView(scrollView2);
    acceptAllLayout = new AcceptAllLayout(context);
    rootLayout.addView(acceptAllLayout);
    confirmChoiceBtn = new TextView(context);
    confirmChoiceBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    confirmChoiceBtn.setTextColor(Color.WHITE);
    confirmChoiceBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX , getRealPx(32));
    confirmChoiceBtn.setGravity(Gravity.CENTER);
    GradientDrawable confirmChoiceBtnBg = new GradientDrawable();
    confirmChoiceBtnBg.setColor(0xfffc7701);
    // The corner radius comes from dip2px, not getRealPx like the card, so it follows screen
    // density instead of the design scale.
    confirmChoiceBtnBg.setCornerRadius(XinydUtils.dip2px(context, 7));
    confirmChoiceBtn.setBackground(confirmChoiceBtnBg);
    LinearLayout.LayoutParams lp4 =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, getRealPx(83));
    lp4.setMargins(0, 0, 0, getRealPx(46));
    lp4.gravity = Gravity.CENTER;
    confirmChoiceBtn.setLayoutParams(lp4);
    rootLayout.addView(confirmChoiceBtn);

    // lp11 is already attached to scrollView2, so changing its height here still takes effect
    // before the first layout: 200 scaled units in landscape, 420 in portrait.
    if(XinydUtils.isLandscapeGame()){
      lp11.height =XinydUtils.getPXHeight(Constant.activity, 200);
    }else{
      lp11.height =XinydUtils.getPXHeight(Constant.activity, 420);
    }

  }

  /**
   * Each call returns a new ImageView, because a view can have only one parent. FIT_XY stretches
   * the divider drawable to fill the 604 by 2 box.
   */
  private ImageView createDivider(Context context) {
    ImageView imageView = new ImageView(context);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    LinearLayout.LayoutParams lp41 = new LinearLayout.LayoutParams(getRealPx(604), getRealPx(2));
    imageView.setLayoutParams(lp41);
    imageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_divider"));
    return imageView;
  }

  public void setOnBackClickListener(OnClickListener onClickListener) {
    backBtn.setOnClickListener(onClickListener);
  }



  /**
   * A click reports only the performance and advertising rows, in that order; the necessary row's
   * state is not passed on. Until this is called the confirm button has no click handler.
   */
  public void setOnPrivacyCloseListener(
      XinydInterface.onPrivacyCloseListener onPrivacyCloseListener) {
    this.onPrivacyCloseListener = onPrivacyCloseListener;
    confirmChoiceBtn.setOnClickListener(
        view -> onPrivacyCloseListener.onClosed(performanceCookie.getCookieState(), advertisingSetting.getCookieState()));
  }

  /**
   * Must be called before the page is shown, since every text and the switch linking are set only
   * here. The confirm button shows the accept_all text.
   */
  public void setPrivacyInfo(PrivacyInfo privacyInfo){

    titleTv.setText(privacyInfo.privacy_title);

    String second_privacy_cookie_policy_content = privacyInfo.second_privacy_cookie_policy_content;
    confirmChoiceBtn.setText(privacyInfo.accept_all);

    SpannableString spannableString =
        new SpannableString(second_privacy_cookie_policy_content);
    // configTextUrl applies spans to spannableString using the cookie_policy match data against
    // the same raw text.
    configTextUrl(privacyInfo.cookie_policy,second_privacy_cookie_policy_content, spannableString);

    // Without LinkMovementMethod the clickable spans would show but would not respond to taps.
    contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    contentTv.setText(spannableString);

    necessaryCookie.setSettingButton(privacyInfo.strictly_cookie_button);
    performanceCookie.setSettingButton(privacyInfo.performance_cookie_button);
    advertisingSetting.setSettingButton(privacyInfo.marketing_cookie_button);

    acceptAllLayout.singleSettingTitle.setText(privacyInfo.accept_control);

    acceptAllLayout.switchBtn.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the switch to on spreads to the children; turning accept-all off leaves both
            // child switches as they are. Checking the children here cannot loop back, because
            // their listener acts only when a switch turns off.
            if (isChecked) {
              performanceCookie.switchBtn.setChecked(true);
              advertisingSetting.switchBtn.setChecked(true);
            }
          }
        });

    // One listener is shared by both child switches. Clearing accept-all here does not uncheck the
    // other child, because the accept-all listener ignores the off state.
    CompoundButton.OnCheckedChangeListener childBtnListener =
            new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                  acceptAllLayout.switchBtn.setChecked(false);
                }
              }
            };

    performanceCookie.switchBtn.setOnCheckedChangeListener(
            childBtnListener);

    advertisingSetting.switchBtn.setOnCheckedChangeListener(
            childBtnListener);

  }

  /**
   * GONE removes the arrow from layout; the title keeps its own centre gravity in the FrameLayout,
   * so it does not shift.
   */
  public void hideBackBtn() {
    backBtn.setVisibility(View.GONE);
  }

}
