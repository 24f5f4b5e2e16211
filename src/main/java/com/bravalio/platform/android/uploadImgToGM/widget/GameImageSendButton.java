/*
 * Creates the send button. Its size, anchoring, text style and background are picked once, in the
 * constructor, from Constant.gameID, and a default branch covers every gameID not listed. Several
 * branches read Constant.language and move the button to the parent's left edge for "ar_SA", so
 * that field must be non-null whenever one of those branches runs. Sizes are scaled through
 * XinydUtils and backgrounds resolved through XinydPictureUtils, both using the stored Activity.
 * The layout params are RelativeLayout ones, so their rules only take effect inside a
 * RelativeLayout parent.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.text.TextUtilsCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Locale;

public class GameImageSendButton extends Button {

    private Activity mActivity;

    /**
     * The Context is cast to Activity, so any other Context throws ClassCastException before
     * styling starts.
     */
    public GameImageSendButton(Context context){
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView(){
        RelativeLayout.LayoutParams params;
        switch (Constant.gameID)
        {
            case 141:
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 300), XinydUtils.getPXHeight(mActivity, 88));
                // For "ar_SA" the button anchors to the parent's left edge; for any other language
                // it anchors to the right.
                params.addRule(Constant.language.equals("ar_SA") ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, XinydUtils.getPXHeight(mActivity, 70), XinydUtils.getPXHeight(mActivity, 30), 0);
                setLayoutParams(params);
                // setTextSize(float) takes scaled pixels (sp), unlike the branches that pass
                // COMPLEX_UNIT_PX with a pixel value the helper has already scaled.
                setTextSize(15);
                setTextColor(0xff27330f);
                // Zero padding lets the text center over the whole background image instead of
                // inside the Button's default padding.
                setPadding(0, 0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_send_image"));
                break;
            case 143:
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 262), XinydUtils.getPXHeight(mActivity, 94));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(0,0,XinydUtils.getPXHeight(mActivity, 41),XinydUtils.getPXHeight(mActivity, 35));
                setLayoutParams(params);
                // The text size is in raw pixels from the same helper as the button size, so text
                // and button scale together.
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 36));
                setTextColor(0xffeefefe);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setPadding(0, 0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "aa_send_image"));
                break;
            case 136:
            case 142:
                // This pair sizes with ui2pxMin instead of getPXHeight, and the corner radius
                // below uses the same helper.
                params = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(260), XinydUtils.ui2pxMin(100));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                setTextColor(0xff2F3C30);//r=47, g=60, b=48
                params.setMargins(0,0,XinydUtils.getPXHeight(mActivity, 40),0);
                setLayoutParams(params);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setGravity(Gravity.CENTER);
                setPadding(0, 0, 0, 0);
                // The background is a rounded rectangle built in code rather than a drawable
                // resource.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(XinydUtils.ui2pxMin(5));
                drawable.setColor(0xff00EB9B);//r=0, g=235, b=155
                setBackground(drawable);
                break;
            case 127:
            case 140:
            case 172:
                // This branch sets only the size, placement and background; it applies no text
                // color, size or typeface.
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 80), XinydUtils.getPXHeight(mActivity, 84));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(Constant.language.equals("ar_SA") ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
                // mirror the icon for Arabic when the system layout is not already right-to-left
                if(Constant.language.equals("ar_SA") && TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) != LAYOUT_DIRECTION_RTL){
                    // A scale of -1 mirrors the whole view horizontally, background included,
                    // around its pivot. The pivot defaults to the view's center, so the button's
                    // position in the layout does not move.
                    setScaleX(-1.0f);
                }
                // Equal left and right margins keep the same gap from whichever edge the button is
                // anchored to.
                params.setMargins(XinydUtils.getPXHeight(mActivity, 34), 0, XinydUtils.getPXHeight(mActivity, 34), 0);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_upload_send_btn"));
                break;
            case 137:
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 322), XinydUtils.getPXHeight(mActivity, 107));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                setTextColor(0xffffffff);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 36));
                params.setMargins(0,0,XinydUtils.getPXHeight(mActivity, 140),0);
                setLayoutParams(params);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setGravity(Gravity.CENTER);
                setPadding(0, 0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_upload_send_btn"));
                break;
            case 138:
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 454), XinydUtils.getPXHeight(mActivity, 155));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                setTextColor(0xffffffff);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 56));
                params.setMargins(0,0,XinydUtils.getPXHeight(mActivity, 59),XinydUtils.getPXHeight(mActivity, 23));
                setLayoutParams(params);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The assets come from Constant.activity, not mActivity, and createFromAsset
                // throws if the font file is missing from the assets.
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
                // Draws a text shadow of radius 2, offset 3 pixels downward and not at all
                // horizontally.
                setShadowLayer(2, 0, 3, 0x52000000);
                setGravity(Gravity.CENTER);
                setPadding(0, 0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "hollywood_upload_send_btn"));
                break;
            case 134:
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 299), XinydUtils.getPXHeight(mActivity, 116));
                params.addRule(Constant.language.equals("ar_SA") ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
                setTextColor(0xffB2C8CC);//r=178, g=200, b=204
                // Margins of 34 on both sides keep the gap the same when the anchor flips. No
                // vertical rule is added, so the top margin of 106 sets the button's distance from
                // the parent's top.
                params.setMargins(XinydUtils.getPXHeight(mActivity, 34), XinydUtils.getPXHeight(mActivity, 106),XinydUtils.getPXHeight(mActivity, 34),0);
                setLayoutParams(params);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setGravity(Gravity.CENTER);
                // This branch has no setPadding call, so the Button keeps its default padding.
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_normal_mid_280"));
                break;
            case 170:
                // Styled like game 138, but smaller: 255 by 62, with 40-unit text and its own
                // background.
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 255), XinydUtils.getPXHeight(mActivity, 62));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                setTextColor(0xffffffff);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 40));
                params.setMargins(0,0,XinydUtils.getPXHeight(mActivity, 59),XinydUtils.getPXHeight(mActivity, 23));
                setLayoutParams(params);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
                setShadowLayer(2, 0, 3, 0x52000000);
                setGravity(Gravity.CENTER);
                setPadding(0, 0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "hm_upload_send_btn"));
                break;
            case 144:
            case 168:
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 332), XinydUtils.getPXHeight(mActivity, 84));

                // No vertical rule is added, so the button sits at the parent's top edge, and only
                // its end margin of 80 is applied.
                params.addRule(Constant.language.equals("ar_SA") ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0,0,XinydUtils.getPXHeight(mActivity, 80),0);
                setLayoutParams(params);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 36));
                setTextColor(0xff332F27);
                setPadding(0, 0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "dino_send_image"));

                break;
            // Reached by every gameID not listed above, such as 93, 97, 107 and 169. For example,
            // game 107 gets mafia_send_image at a getPXWidth-scaled size of 360 by 120.
            default:
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 360), XinydUtils.getPXWidth(mActivity, 120));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(Constant.language.equals("ar_SA") ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0,0,XinydUtils.getPXWidth(mActivity, 10),0);
                setLayoutParams(params);

                // This size is in sp, as in the game 141 branch.
                setTextSize(15);
                setTextColor(0xffffffff);
                setPadding(0, 0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_send_image"));
                break;
        }
    }
}
