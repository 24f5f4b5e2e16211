/*
 * "Hot" badge image for one menu row, styled by Constant.gameID. Only ids 128, 93, 97 and 169 get
 * layout params and an image. It is placed relative to sibling views by numeric view id, so the
 * row that holds it must give those ids to siblings in the same RelativeLayout.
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
public class MenuAdapterHotImageView extends ImageView{

    private Activity mActivity = null;

    /**
     * The constructor of menu adapter hot image view.
     * @param context
     */
    public MenuAdapterHotImageView(Context context) {
        super(context);
        mActivity = (Activity) context;
		initView();
    }

	private void initView() {
        switch (Constant.gameID) {
			case 128: // bella_villa
				RelativeLayout.LayoutParams layoutParams128 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,112), XinydUtils.getPXWidth(mActivity, 55));
				// Places the badge right of the sibling with view id 1. If no sibling has that id,
				// RelativeLayout ignores the rule.
				layoutParams128.addRule(RelativeLayout.RIGHT_OF, 1);
				layoutParams128.setMargins(XinydUtils.getPXHeight(mActivity,20),XinydUtils.getPXWidth(mActivity, 30),0 ,0);
				setLayoutParams(layoutParams128);
				setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_hot_icon" ));
				break;
			case 93:
			case 97: // mafia
			case 169://mafia
				RelativeLayout.LayoutParams layoutParams169 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,90), XinydUtils.getPXWidth(mActivity, 76));
				// Placed left of the sibling with view id 3, with its right margin keeping a gap
				// from that sibling.
				layoutParams169.addRule(RelativeLayout.LEFT_OF, 3);
				layoutParams169.setMargins(0,0,XinydUtils.getPXHeight(mActivity,20) ,0);
				setLayoutParams(layoutParams169);
				setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_hot_icon" ));
				break;
            default:
                break;
        }
    }
}
