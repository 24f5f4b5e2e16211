/*
 * "New" badge image for one menu row, styled by Constant.gameID. Only ids 128, 93, 97 and 169 get
 * layout params and an image. Like the hot badge, it is positioned against a sibling with a
 * numeric view id inside the same RelativeLayout row.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

@SuppressLint("ViewConstructor")
public class MenuAdapterNewImageView extends ImageView{

    private Activity mActivity = null;

    /**
     * The constructor of menu adapter new image view.
     * @param context
     */
    public MenuAdapterNewImageView(Context context) {
        super(context);
        mActivity = (Activity) context;
		initView();
    }

	private void initView() {
        switch (Constant.gameID) {
			case 128://bella_villa
				RelativeLayout.LayoutParams layoutParams128 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,112), XinydUtils.getPXWidth(mActivity, 55));
				// Sits right of the sibling with view id 2, with top and left margins. The rule
				// has no effect if no sibling carries that id.
				layoutParams128.addRule(RelativeLayout.RIGHT_OF,2);
				layoutParams128.setMargins(XinydUtils.getPXHeight(mActivity,20),XinydUtils.getPXWidth(mActivity, 30),0 ,0);
				setLayoutParams(layoutParams128);
				setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_new_icon" ));
				break;
			case 93:
			case 97: // mafia
			case 169://mafia

				RelativeLayout.LayoutParams layoutParams169 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,90), XinydUtils.getPXWidth(mActivity, 76));
				// Sits left of the sibling with view id 2, with the right margin keeping the gap.
				layoutParams169.addRule(RelativeLayout.LEFT_OF,2);
				layoutParams169.setMargins(0,0,XinydUtils.getPXHeight(mActivity,20) ,0);
				setLayoutParams(layoutParams169);
				setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_new_icon" ));
				break;

            default:
                break;
        }

    }
}
