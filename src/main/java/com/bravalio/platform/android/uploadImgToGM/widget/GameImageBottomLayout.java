/*
 * Builds the full-width bar docked to the bottom of the upload-image screen, with a height and
 * background chosen by Constant.gameID. A default height scaled from 150 by screen width is set
 * first; most branches replace it with a height-scaled value plus a drawable or solid colour. The
 * bottom-alignment rule is then added to whichever params object the switch left.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageBottomLayout extends RelativeLayout {

    private Activity mActivity;

    public GameImageBottomLayout(Context context) {
        super(context);
        this.mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // Default for every gameID that does not override the height: 144, the 93/97/169 and 107
        // branches, and any ID without a case.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 150));
        switch (Constant.gameID) {
            case 142:
                params.height = XinydUtils.getPXHeight(mActivity, 170);
                // Opaque solid colour, since the alpha byte is 0xff.
                this.setBackgroundColor(0xff353733);
                break;
            case 140:
            case 127:
                params.height = XinydUtils.getPXHeight(mActivity, 114);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_common_bottom_bg"));
                break;
            case 136:
                params.height = XinydUtils.getPXHeight(mActivity, 170);
                this.setBackgroundColor(0xff353733);
                break;
            case 93:
            case 97:
            case 169:
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_bottom_background"));
                break;
            case 107:
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_bottom_background"));
                break;
            case 141:
                params.height = XinydUtils.getPXHeight(mActivity, 175);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_upload_image_bottom_background"));
                break;
            case 143:
                // Replaces the params object rather than editing its height, which is why the
                // bottom rule must be added after the switch.
                params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 136));
                // Fully transparent, so the main layout's background shows through the bar.
                this.setBackgroundColor(0x00000000);
                break;
            case 172:
                params.height = XinydUtils.getPXHeight(mActivity, 114);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_common_bottom_bg"));
                break;
            case 144:
                // Keeps the default height and sets no background.
                break;
            case 134:
                params.height = XinydUtils.getPXHeight(mActivity, 247);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_chat_bottom_bg"));
                break;
        }
        // Added after the switch so that it also lands on the fresh params created in the 143
        // branch.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.setLayoutParams(params);
    }
}
