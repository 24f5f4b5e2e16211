/*
 * Builds the forum's bottom bar, a LinearLayout pinned to the bottom of a RelativeLayout parent,
 * with its height and background chosen from Constant.gameID while it is constructed. In most
 * branches this layout is itself the horizontal row that holds the content. For game ID 134 it
 * instead nests a FrameLayout holding a background image and an inner LinearLayout, exposed
 * through the public linearLayout field, which serves as the row. The game ID has to be set before
 * construction, since initView runs once from the constructor.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumBottomLayout extends LinearLayout {
    /**
     * Assigned only in the 134 branch, so it is null for every other game ID.
     */
    public LinearLayout linearLayout;
    private Activity mActivity;
    public GameForumBottomLayout(Context context) {
        super(context);
        // The cast throws ClassCastException for a context that is not an Activity.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // A game ID that matches no case leaves orientation, gravity and params at the
        // LinearLayout defaults and sets no background.
        switch (Constant.gameID) {
            case 93:
                // no break
            case 97:
                // no break
            case 169:
                // The width spans the parent and only the height varies by game;
                // ALIGN_PARENT_BOTTOM pins the bar to the parent's bottom edge, as it does in
                // every branch below.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT , XinydUtils.getPXWidth(mActivity, 150));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(LinearLayout.HORIZONTAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
                break;
            case 133:
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT , XinydUtils.getPXHeight(mActivity, 101));
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams3);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(LinearLayout.HORIZONTAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "el_forum_bottom_background"));
                break;
            case 107:
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT , XinydUtils.getPXWidth(mActivity, 148));
                layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams4);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(LinearLayout.HORIZONTAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_bottom_background"));
                break;
            case 141:
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT , XinydUtils.getPXWidth(mActivity, 124));
                layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams5);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(LinearLayout.HORIZONTAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_bottom_background"));
                break;
            case 127:
                // no break
            case 140:
                // No background is set for these two games, so the bar is transparent over
                // whatever lies behind it.
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 97));
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams2);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(LinearLayout.HORIZONTAL);
                break;
            case 136:
                RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.ui2pxMin(mActivity, 160));
                layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams6);
                // Unlike most branches, no gravity is set here, so children line up from the start
                // edge instead of being centred.
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_document_bottom_background"));
                break;
            case 142:
                RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.ui2pxMin(mActivity, 160));
                layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams7);
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_document_bottom_background"));
                break;
            case 134:
                // Clipping is turned off here and on the frame below so that the taller background
                // image can draw past the frame's top edge.
                setClipChildren(false);
                RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 152));
                layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                FrameLayout frameLayout = new FrameLayout(mActivity);
                frameLayout.setClipChildren(false);
                this.addView(frameLayout, LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 152));
                ImageView imageView = new ImageView(mActivity);
                imageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_bottom_background"));
                // The image is 212 tall inside a frame that is 152 tall. With BOTTOM gravity its
                // lower edge meets the frame's lower edge, so its top rises above the bar by the
                // difference between the two heights, and the disabled clipping lets that part
                // show.
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 212));
                layoutParams1.gravity = Gravity.BOTTOM;
                imageView.setLayoutParams(layoutParams1);
                frameLayout.addView(imageView);

                // For this game the inner row, not the bar itself, takes the centred horizontal
                // content; it fills the frame and is added after the image, so it draws on top of
                // it.
                linearLayout = new LinearLayout(mActivity);
                frameLayout.addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.setLayoutParams(layoutParams9);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // A top padding of 20 moves the row's contents down, away from the bar's top edge.
                linearLayout.setPadding(0, XinydUtils.getPXHeight(mActivity, 20), 0, 0);
                break;
            case 132:
                RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 126));
                layoutParams10.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams10);
                this.setBackgroundColor(0xFF3781D0);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_bottom_background"));
                break;
        }
    }
}
