/*
 * Creates the root layout of the upload-image screen, which fills its parent and is painted with a
 * colour or drawable chosen by Constant.gameID. Drawables are looked up through Constant.activity
 * rather than the constructor's context, so that field must be set before this view is built.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class GameImageMainLayout extends RelativeLayout {

    public GameImageMainLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        switch (Constant.gameID) {
            case 141:
                this.setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "ss_upload_image_bg"));
                break;
            case 137:
                // Black at alpha 0x7f, about half transparent, so what lies behind the screen
                // stays visible.
                this.setBackgroundColor(0x7f000000);
                break;
            case 138:
            case 170:
                // Black at alpha 0xcc, more opaque than the 137 case.
                this.setBackgroundColor(0xcc000000);
                break;
            case 140:
            case 127:
            case 172:
                this.setBackgroundColor(0xffA0917D);
                break;
            case 168:
                this.setBackgroundColor(0xff4C463F);
                break;
            case 134:
                this.setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "bg_upload_image"));
                break;
            case 143:
                this.setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "aa_upload_image_bg"));
                break;
            case 142:
            case 136:
                this.setBackgroundColor(0xff000000);
                break;
            case 144:
                this.setBackgroundColor(0xff4C463F);
                break;
            // 93, 97 and 107 share the default with every unlisted gameID: an opaque rgb(72, 65,
            // 56).
            case 93:
            case 97:
            case 107:
            default:
                this.setBackgroundColor(Color.rgb(72, 65, 56));
                break;
        }
    }
}
