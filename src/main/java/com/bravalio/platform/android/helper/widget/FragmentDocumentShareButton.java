/*
 * Creates the share button for a help article page, with a background image and FrameLayout
 * placement chosen by Constant.gameID. Game IDs outside both groups keep a plain Button.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentShareButton extends Button {

    private final Activity mActivity;

    public FragmentDocumentShareButton(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws.
        this.mActivity = (Activity) context;
        switch (Constant.gameID) {
            case 93 :
            case 97 :
            case 169 :
                this.setBackground(XinydPictureUtils.getDrawableFromResource(context, "mafia_document_share_btn"));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,105),XinydUtils.getPXHeight(mActivity, 105));
                // The button is placed at the right edge and vertically centred, as a square of
                // the scaled 105, inset the scaled 15 from that edge.
                params.gravity=Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                params.setMargins(0,0,XinydUtils.getPXHeight(mActivity, 15),0);
                this.setLayoutParams(params);
                // These games start with the button hidden. The 127/140/172 group leaves it
                // visible.
                this.setVisibility(GONE);
                break;
            case 127 :
            case 140 :
            case 172 :
                this.setBackground(XinydPictureUtils.getDrawableFromResource(context, "grand_document_share_btn"));
                // This group uses a non-square 59 by 52 button, inset further from the right edge
                // by the scaled 50.
                FrameLayout.LayoutParams grandParams = new FrameLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 59), XinydUtils.getPXHeight(mActivity, 52));
                grandParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 50), 0);
                grandParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                this.setLayoutParams(grandParams);
                break;
        }
    }
}
