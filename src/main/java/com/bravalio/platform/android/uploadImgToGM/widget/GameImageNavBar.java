/*
 * Builds a top bar view as a RelativeLayout. Its size, background and contents are chosen once, in
 * the constructor, from the static Constant.gameID. The stored Activity is used to resolve
 * drawables and to scale sizes through XinydUtils. Each branch sets RelativeLayout.LayoutParams on
 * the bar itself, so their rules only take effect when the bar is added to a RelativeLayout
 * parent. For games 143, 144 and 168 the scaled bar heights are the same values
 * GameImageTitleTextView uses as its own height for those games.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageNavBar extends RelativeLayout{

    /**
     * Kept as an Activity because the branches need it for drawables and scaled sizes, and for
     * games 136 and 142 also for its window's display cutout.
     */
    private Activity mActivity;

    /**
     * The Context is cast to Activity, so passing any other Context throws ClassCastException
     * before any styling happens.
     */
    public GameImageNavBar(Context context){
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    /**
     * Public, so it can run again: each call re-applies the branch for the current gameID, and for
     * games 144 and 168 each call adds one more logo ImageView.
     */
    public void initView(){
        RelativeLayout.LayoutParams params;
        // each game gets its own title bar look; unknown games keep the defaults
        switch (Constant.gameID)
        {
            case 134:
                // This group and 93/97/169 scale the bar height with getPXWidth, while the 143,
                // 144/168 and 107/141 groups use getPXHeight.
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 133));
                params.addRule(ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 127:
            case 140:
            case 172:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114));
                params.addRule(ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 136:
            case 142:
                // WRAP_CONTENT height lets the top padding added below make the bar taller by the
                // cutout inset instead of squeezing its children.
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackgroundColor(0xff353733);
                setGravity(Gravity.CENTER_VERTICAL);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    // keep the bar below the display cutout
                    post(new Runnable() {
                        @Override
                        public void run() {
                            DisplayCutout displayCutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                            // The cutout is null on screens without one, and the padding is then
                            // left unchanged.
                            if(displayCutout != null){
                                // Only the top safe inset is used. For example, a 90-pixel inset
                                // gives 90 pixels of top padding, with left, right and bottom
                                // padding set to 0.
                                setPadding(0, displayCutout.getSafeInsetTop(), 0, 0);
                            }
                        }
                    });
                }
                break;
            case 144:
            case 168:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 80));
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(ALIGN_PARENT_LEFT);
                setLayoutParams(params);
                // A color of 0 is fully transparent, so whatever is behind the bar shows through
                // and only the logo is drawn.
                setBackgroundColor(0);
                ImageView logoView = new ImageView(mActivity);
                // The logo gets a fixed scaled size of 334 by 45, centered vertically inside the
                // bar and anchored to its left edge.
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 334), XinydUtils.getPXHeight(mActivity, 45));
                logoParams.addRule(CENTER_VERTICAL);
                logoParams.addRule(ALIGN_PARENT_LEFT);
                // The left margin of 45 scaled units keeps the logo off the bar's left edge.
                logoParams.setMargins(XinydUtils.getPXHeight(mActivity, 45),0,0,0);
                logoView.setLayoutParams(logoParams);
                logoView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "dino_chat_title_logo"));
                addView(logoView);
                break;
            case 143:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 106));
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(ALIGN_PARENT_LEFT);
                setLayoutParams(params);
                setBackgroundColor(0);

                break;
            case 107:
            case 141:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 118));
                params.addRule(ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_background"));

                break;
            case 93:
            case 97:
            case 169:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 150));
                params.addRule(ALIGN_PARENT_TOP);
                setLayoutParams(params);
                // The left padding of 30 scaled units insets the bar's children from its left
                // edge; the other sides are zeroed.
                setPadding(XinydUtils.getPXWidth(mActivity, 30),0,0,0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
                break;

        }
    }
}
