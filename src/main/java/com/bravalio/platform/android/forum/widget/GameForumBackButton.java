/*
 * Builds the forum's back button as an ImageButton whose size, place inside a RelativeLayout
 * parent and artwork are all chosen from Constant.gameID while the object is being constructed.
 * The constructor stores the context as an Activity and runs initView once. Each branch of
 * initView builds RelativeLayout.LayoutParams from the XinydUtils pixel helpers and loads a
 * drawable by resource name through XinydPictureUtils. Because the choice reads a shared static
 * value, the game ID has to be set before the button is created; changing it afterwards does not
 * alter a button that already exists.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumBackButton extends ImageButton {
    /**
     * Kept only so initView can pass it as the context to the XinydUtils and XinydPictureUtils
     * helpers.
     */
    private Activity mActivity;

    public GameForumBackButton(Context context) {
        super(context);

        // The cast throws ClassCastException for any context that is not an Activity, such as an
        // application context, so callers have to pass an Activity.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // A game ID that matches none of the cases leaves the button with no layout params of its
        // own and the stock ImageButton background, so its parent applies its own default params
        // when the button is added.
        switch (Constant.gameID) {
            case 93:
                // no break
            case 97:
                // no break
            case 169:
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 105), XinydUtils.getPXWidth(mActivity, 105));
                // One margin value is used for both left and top, so the button sits the same
                // distance from the parent's left and top edges.
                int margin = XinydUtils.getPXWidth(mActivity, 15);
                layoutParams.setMargins(margin, margin, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
                break;
            case 107:
                // no break
            case 141:
                // Both sides come from getPXHeight here, unlike the getPXWidth square above, so
                // the 85 by 64 shape is derived through a single helper.
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 85), XinydUtils.getPXHeight(mActivity, 64));
                layoutParams1.setMargins(XinydUtils.getPXHeight(mActivity, 24), XinydUtils.getPXHeight(mActivity, 24), 0, 0);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams1);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_back"));
                break;
            case 127:
                // no break
            case 140:
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 98), XinydUtils.getPXWidth(mActivity, 98));
                // The left margin goes through getPXWidth and the top margin through getPXHeight,
                // so the two offsets come from different helpers even though the button is square.
                layoutParams2.setMargins(XinydUtils.getPXWidth(mActivity, 10), XinydUtils.getPXHeight(mActivity, 8), 0, 0);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams2);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
                break;
            case 139:
                // no break

            case 143:
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 52), XinydUtils.getPXWidth(mActivity, 52));
                // These games place the button in the top-right corner rather than the top-left,
                // and the right margin keeps it away from the parent's right edge.
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams3.setMargins(XinydUtils.getPXWidth(mActivity, 60), XinydUtils.getPXHeight(mActivity, 24), XinydUtils.getPXWidth(mActivity, 60), 0);
                setLayoutParams(layoutParams3);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_document_back"));
                break;
            case 136:
                // no break
            case 142:
                // ui2pxMin sizes both sides, so the result is square, and the two rules below pin
                // it to the bottom-right corner of the parent.
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 68), XinydUtils.ui2pxMin(mActivity, 68));
                layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                setLayoutParams(layoutParams4);
                // A padding of 10 on every side shrinks the area the image is drawn in, so the
                // icon renders smaller than the 68 square while the tap area keeps the full size.
                setPadding(XinydUtils.ui2pxMin(mActivity, 10), XinydUtils.ui2pxMin(mActivity, 10), XinydUtils.ui2pxMin(mActivity, 10), XinydUtils.ui2pxMin(mActivity, 10));

                // These margins are set on the same params object already passed to
                // setLayoutParams, and the view keeps that object, so they apply when the layout
                // next runs.
                layoutParams4.setMargins(0, 0, XinydUtils.ui2pxMin(mActivity, 46), XinydUtils.ui2pxMin(mActivity, 44));
                // The icon is set as the image and the background is then cleared, so only the
                // drawable shows, with no default ImageButton frame behind it.
                setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_btn_close_chat"));
                this.setBackground(null);
                break;
            case 133:
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 67), XinydUtils.getPXHeight(mActivity, 80));
                layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams5.setMargins(XinydUtils.getPXHeight(mActivity, 65), XinydUtils.getPXHeight(mActivity, 10), 0, 0);
                setLayoutParams(layoutParams5);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "el_personal_back"));
                break;
            case 144:
                // no break
            case 168:
                RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 27), XinydUtils.getPXHeight(mActivity, 45));
                layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams6.setMargins(XinydUtils.getPXHeight(mActivity, 45), XinydUtils.getPXHeight(mActivity, 18), 0, 0);
                setLayoutParams(layoutParams6);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "dino_chat_title_back_btn"));
                break;
            case 137:
                // no break
            case 138:
                // no break
            case 170:
                RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 120), XinydUtils.getPXHeight(mActivity, 145));
                layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams7);
                // CENTER_INSIDE together with the padding below fits the image into the inner box
                // of the 120 by 145 area, scaling it down when needed and never up, while the
                // whole padded area still receives taps.
                setScaleType(ScaleType.CENTER_INSIDE);
                setPadding(XinydUtils.getPXHeight(mActivity, 45), XinydUtils.getPXHeight(mActivity, 48), XinydUtils.getPXHeight(mActivity, 45), XinydUtils.getPXHeight(mActivity, 48));
                setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "hollywood_chat_title_back_btn"));
                this.setBackground(null);
                break;
            case 134:
                RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 130), XinydUtils.getPXHeight(mActivity, 126));
                layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams8.setMargins(XinydUtils.getPXHeight(mActivity, 15), XinydUtils.getPXHeight(mActivity, 3), 0, 0);
                setLayoutParams(layoutParams8);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_back_new"));
                // An elevation of 15 makes the button draw above sibling views of lower elevation
                // in the same parent.
                setElevation(15.0f);
                this.bringToFront();
                break;
            case 132:
                // The size comes from getPXWidth while the margins come from getPXHeight.
                RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 92), XinydUtils.getPXWidth(mActivity, 92));
                layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams9.setMargins(XinydUtils.getPXHeight(mActivity, 20), XinydUtils.getPXHeight(mActivity, 17), 0, 0);
                setLayoutParams(layoutParams9);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_back"));
                break;
        }
    }
}
