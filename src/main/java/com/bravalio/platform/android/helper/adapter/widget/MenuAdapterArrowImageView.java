/*
 * Arrow image for one row of the menu list, sized, placed and drawn according to Constant.gameID.
 * Its RelativeLayout.LayoutParams mean it must be added to a RelativeLayout, such as
 * MenuAdapterMainLayout. For ids 93, 97 and 169, Constant.language picks which edge it sits on.
 * The constructor needs an Activity context for the cast and for the pixel helpers.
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
public class MenuAdapterArrowImageView extends ImageView{

    private Activity mActivity = null;

    /**
     * The constructor of menu adapter arrow image view.
     * @param context
     */
    public MenuAdapterArrowImageView(Context context) {
        super(context);
        mActivity = (Activity) context;
		initView();
    }

    /**
     * Only game ids 128, 132, 134, 93, 97 and 169 get layout params and an image. Any other id
     * leaves a plain ImageView with neither set.
     */
    private void initView() {
        switch (Constant.gameID) {
			case 128: // bella_villa
				RelativeLayout.LayoutParams layoutParams128 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,20), XinydUtils.getPXWidth(mActivity, 35));
				layoutParams128.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams128.addRule(RelativeLayout.CENTER_VERTICAL);
				setLayoutParams(layoutParams128);
				setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_document_list_arrow"));
				break;
			case 132: // museum
				RelativeLayout.LayoutParams layoutParams132 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,23), XinydUtils.getPXWidth(mActivity, 35));
				layoutParams132.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams132.addRule(RelativeLayout.CENTER_VERTICAL);
				setLayoutParams(layoutParams132);
				setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_list_arrow"));
				break;
			case 134: // puzzle

				RelativeLayout.LayoutParams layoutParams134 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,113), XinydUtils.getPXWidth(mActivity, 57));
				layoutParams134.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 55), 0);
				layoutParams134.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams134.addRule(RelativeLayout.CENTER_VERTICAL);
				setLayoutParams(layoutParams134);
				setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_list_arrow"));
				break;
			case 93:
			case 97: // mafia
			case 169: // mafia
				// The row layout forces LTR direction for these ids. ALIGN_PARENT_LEFT therefore
				// really means the left edge, and the ar_SA branch does the mirroring itself: it
				// moves the arrow left and rotates it 180 degrees so it points the other way.
				RelativeLayout.LayoutParams layoutParams169 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,66), XinydUtils.getPXWidth(mActivity, 90));
				layoutParams169.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 50), 0);
				layoutParams169.addRule(RelativeLayout.CENTER_VERTICAL);
				if (Constant.language.equals("ar_SA")) {
					layoutParams169.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					setRotation(180);
				} else {
					layoutParams169.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				setLayoutParams(layoutParams169);
				setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_list_arrow"));
				break;
            default:
                break;
        }

    }
}
