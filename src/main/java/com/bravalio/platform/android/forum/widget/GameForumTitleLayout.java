/*
 * Builds a forum screen's title bar as a LinearLayout whose height, background, gravity and extra
 * children depend on the static Constant.gameID. Most branches give it RelativeLayout.LayoutParams
 * with ALIGN_PARENT_TOP, a rule that takes effect only when the parent is a RelativeLayout. Two
 * branches add children of their own: one adds a logo image, and the other adds a frame that holds
 * an oversized background image and an inner row, exposed through the public linearLayout field.
 * On API 28 and above, one branch posts a resize that runs once the window's cutout insets can be
 * read.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumTitleLayout extends LinearLayout {

    private Activity mActivity;
    /**
     * Assigned only in the 134 branch; for every other ID it stays null, so other code must check
     * it before adding views to it.
     */
    public LinearLayout linearLayout;
    public GameForumTitleLayout(Context context) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        mActivity = (Activity)context;
        this.initView();
    }

    private void initView(){
        RelativeLayout.LayoutParams params;
        // Runs once from the constructor; an ID with no case reaches default and leaves the bar
        // without params, background or children from this method.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 135));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 138:
            case 170:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 145));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                // This branch loads its background through the static Constant.activity instead of
                // mActivity, so that field must already be set.
                setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "hollywood_chat_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 144:
            case 168:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity,80));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                // Uses the solid ARGB colour 0xFF38342E in place of a drawable.
                setBackgroundColor(0xFF38342E);
                // With horizontal orientation, any child added after the logo sits to its right.
                setOrientation(LinearLayout.HORIZONTAL);
                setGravity(Gravity.CENTER_VERTICAL);
                ImageView logo = new ImageView(mActivity);
                // The logo is 334 by 45 height units with a 45-unit left margin, and all three
                // values are scaled by getPXHeight.
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 334),
                        XinydUtils.getPXHeight(mActivity, 45));
                logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                logoParams.setMargins(XinydUtils.getPXHeight(mActivity, 45), 0, 0, 0);
                logo.setLayoutParams(logoParams);
                logo.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "dino_chat_title_logo"));
                addView(logo);
                break;
            case 132:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 134));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 133:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 108));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "el_gm_title_bg"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 134:
                // Clipping is turned off here and on the frame below so that the 133-unit
                // background image can draw past the 115-unit bar, overhanging it by 18 units.
                setClipChildren(false);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 115));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                FrameLayout frameLayout = new FrameLayout(mActivity);
                frameLayout.setClipChildren(false);
                addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageView puzzle_title = new ImageView(mActivity);
                puzzle_title.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_title_background"));
                FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXHeight(mActivity, 133));
                puzzle_title.setLayoutParams(flp2);
                frameLayout.addView(puzzle_title);
                // This inner row is stacked over the image inside the frame and is published
                // through the public field so that other code can add title views into it.
                linearLayout = new LinearLayout(mActivity);
                // The 18-unit top padding equals the overhang (133 minus 115), so the row's
                // content moves down by the same amount that the image extends.
                linearLayout.setPadding(0, XinydUtils.getPXHeight(mActivity, 18), 0, 0);
                frameLayout.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setLayoutParams(params);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 137:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 100));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 107:
            case 141:
                // The height is the literal 113, passed straight in as raw pixels, while the
                // bottom margin below goes through getPXHeight.
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 113);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // A negative bottom margin of 8 height units pulls views laid out below the bar up
                // by that amount, so they overlap its lower edge.
                params.setMargins(0, 0, 0, -XinydUtils.getPXHeight(mActivity, 8));
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 139:
            case 143:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 100));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                // Opaque black background.
                setBackgroundColor(0xFF000000);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 136:
            case 142:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        XinydUtils.ui2pxMin(mActivity,90));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackgroundColor(0xFF353733);
                setGravity(Gravity.CENTER_VERTICAL);
                // DisplayCutout exists only from API 28, so older devices keep the fixed height.
                if (Build.VERSION.SDK_INT >= 28) {
                    // Grow the title bar by the display cutout inset once the window is attached
                    post(new Runnable() {
                        @Override
                        public void run() {
                            DisplayCutout cutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                            // A display without a cutout returns null and keeps the base height.
                            if (cutout != null) {
                                // The height on the existing params is edited in place. If
                                // ui2pxMin gives 90 and the top safe inset is 40, the height
                                // becomes 130 and the 40-pixel top padding below leaves 90 for
                                // content under the cutout.
                                getLayoutParams().height = XinydUtils.ui2pxMin(mActivity,90) + cutout.getSafeInsetTop();
                                // The bottom safe inset becomes bottom padding without being added
                                // to the height, so it takes space out of the content area.
                                setPadding(0, cutout.getSafeInsetTop(), 0, cutout.getSafeInsetBottom());
                            }
                        }
                    });
                }
                break;
            case 127:
            case 140:
                // The height follows getPXWidth here, unlike most other branches, which use
                // getPXHeight.
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            default:
                break;
        }
    }
}
