/*
 * Creates the title text view. initView first applies a shared base style: centered in the parent,
 * with white 20sp centered text. A switch on Constant.gameID then overrides parts of that style.
 * Most branches replace the layout params with a new object, so the base CENTER_IN_PARENT rule and
 * height do not carry over. Games 93, 97 and 169 keep the base params and only add a background,
 * and unlisted games keep the base style alone. Font assets come from Constant.activity, while
 * sizing and drawables use the stored Activity.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageTitleTextView extends TextView{


    private Activity mActivity;

    /**
     * The Context is cast to Activity, so any other Context throws ClassCastException.
     */
    public GameImageTitleTextView(Context context){
        super(context);
        mActivity = (Activity) context;

        initView();
    }

    /**
     * Public, so a later call re-applies the style for the current gameID and replaces the layout
     * params again.
     */
    public void initView(){
        RelativeLayout.LayoutParams params;
        // The base height is scaled with getPXWidth, while most overrides scale with getPXHeight.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 80));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setTextSize(20);
        setTextColor(0xffffffff);
        setPadding(0, 0, 0, 0);
        // Centered gravity keeps the text in the middle of a fixed-height box, such as the base
        // height of 80.
        setGravity(Gravity.CENTER);

        switch (Constant.gameID)
        {
            case 93:
            case 97:
            case 169:
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_text_background"));
                break;
            case 127:
            case 140:
            case 172:
                // MATCH_PARENT height fills the parent vertically, and the text starts 140 scaled
                // units from the left edge.
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.setMargins(XinydUtils.getPXHeight(mActivity, 140), 0, 0, 0);
                setLayoutParams(params);
                setTextColor(0xffa3a3a3);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 46));
                break;
            case 137:
                // A fixed 444-by-84 box, so the title background keeps its size whatever the text
                // length.
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 444), XinydUtils.getPXHeight(mActivity, 84));
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.setMargins(XinydUtils.getPXHeight(mActivity, 140), XinydUtils.getPXHeight(mActivity, 30), 0, 0);
                setLayoutParams(params);
                setTextColor(0xffffffff);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 36));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "private_upload_title_bg"));
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 46));
                break;
            case 134:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.setMargins(XinydUtils.getPXHeight(mActivity, 140), 0, 0, 0);
                setLayoutParams(params);
                setTextColor(0xff7094A1);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 46));
                break;
            case 136:
            case 142:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Centered horizontally only. The WRAP_CONTENT height plus the 20-unit ui2pxMin
                // margins above and below set the vertical space, which fits the WRAP_CONTENT bar
                // height GameImageNavBar uses for these games.
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.setMargins(0, XinydUtils.ui2pxMin(20), 0, XinydUtils.ui2pxMin(20));
                setLayoutParams(params);
                setTextColor(0xffC9CFCB);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                break;
            case 143:
                // A height of 106 equals GameImageNavBar's bar height for game 143, both scaled
                // with getPXHeight.
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XinydUtils.getPXHeight(mActivity, 106));
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.setMargins(XinydUtils.getPXHeight(mActivity, 48),0,0,0);
                setLayoutParams(params);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 50));
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextColor(0xfffff9e2);
                setPadding(0, 0, 0, 0);
                break;
            case 144:
            case 168:
                // A height of 80 equals GameImageNavBar's bar height for games 144 and 168.
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XinydUtils.getPXHeight(mActivity, 80));
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.setMargins(XinydUtils.getPXHeight(mActivity, 85),0,0,0);
                setLayoutParams(params);
                // createFromAsset throws if this font file is missing from Constant.activity's
                // assets.
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 32));
                setTextColor(0xfff7eac3);
                setPadding(0, 0, 0, 0);
                break;
            case 138:
            case 170:
                // A fixed 408-by-69 box placed by a top-left margin of 57 and 39 scaled units.
                params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 408), XinydUtils.getPXHeight(mActivity, 69));
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.setMargins(XinydUtils.getPXHeight(mActivity, 57),XinydUtils.getPXHeight(mActivity, 39),0,0);
                setLayoutParams(params);
                setTextColor(0xfff7f3ec);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 36));
                // Only 138 and 170 reach this line, so the ternary picks 170's resource and
                // otherwise 138's.
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, Constant.gameID == 170 ?  "hm_upload_title_bg" : "hollywood_upload_title_bg"));
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
                // Draws a text shadow of radius 1, offset 3 pixels downward.
                setShadowLayer(1, 0, 3, 0x52000000);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 46));
                break;
        }
    }
}
