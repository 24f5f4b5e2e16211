/*
 * Builds the background container for a forum "previous" button, mirroring the next-button layout:
 * the constructor sizes and styles it from Constant.gameID, and setIsEnable toggles its background
 * afterwards. Sizes come from XinydUtils helpers, and drawables are looked up by name through
 * XinydPictureUtils.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumPrevButtonBgLayout extends LinearLayout {
	/**
	 * This is cast from the constructor's Context, so only an Activity can be passed without a
	 * ClassCastException.
	 */
	private Activity mActivity;

	public GameForumPrevButtonBgLayout(Context ctx) {
		super(ctx);
		mActivity = (Activity) ctx;
		initView();
	}

	/**
	 * Public, and safe to call again to re-apply the same settings. Any gameID not listed leaves
	 * the LinearLayout defaults in place.
	 */
	public void initView() {

		switch (Constant.gameID) {
		case 93:
		case 97:
		case 169:
			setLayoutParams(new LayoutParams(
					XinydUtils.getPXWidth(mActivity, 330),
					XinydUtils.getPXWidth(mActivity, 120)));
			// Equal top and bottom padding keeps the centred child in the vertical middle of the
			// 120-high box.
			int paddingTop = XinydUtils.getPXWidth(mActivity, 9);
			setPadding(0, paddingTop, 0, paddingTop);
			setGravity(Gravity.CENTER);
			// IDs 93, 97 and 169 start disabled, and only setIsEnable(true) switches them to the
			// enabled drawable.
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,
					"mafia_forum_previous_background_disable"));
			break;
		case 107:
			setLayoutParams(new LayoutParams(
					XinydUtils.getPXWidth(mActivity, 330),
					XinydUtils.getPXWidth(mActivity, 120)));
			setGravity(Gravity.CENTER);
			break;
		case 137:
		case 138:
		case 170:
			LayoutParams params170 = new LayoutParams(XinydUtils.getPXHeight(mActivity, 51), XinydUtils.getPXHeight(mActivity, 50));
			// A single left margin pushes the button along the row. Width is measured through
			// getPXWidth, while the box itself is sized through getPXHeight.
			params170.setMargins(XinydUtils.getPXWidth(mActivity, 1626),0,0,0);
			setLayoutParams(params170);
			setGravity(Gravity.CENTER);
			break;
		case 127:
		case 140:
			setLayoutParams(new LayoutParams(
					XinydUtils.getPXWidth(mActivity, 171),
					XinydUtils.getPXWidth(mActivity, 97)));
			setGravity(Gravity.CENTER);
			break;
		case 132:
			// ID 132 receives only a size, with no gravity and no background.
			setLayoutParams(new LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103)));
			break;
		case 133:
			LayoutParams layoutParams =  new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity, 360),
					XinydUtils.getPXHeight(mActivity, 101));
			setGravity(Gravity.CENTER);
			setLayoutParams(layoutParams);
			break;
		case 134:
			setLayoutParams(new LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 112)));
			setGravity(Gravity.CENTER);
			break;
		case 141:
			LayoutParams layoutParams141 =  new LinearLayout.LayoutParams(
					XinydUtils.getPXWidth(mActivity, 330),
					XinydUtils.getPXWidth(mActivity, 86));
			// The left margin here matches the right margin that the next-button layout uses for
			// ID 141, giving the pair symmetric spacing.
			layoutParams141.setMargins(XinydUtils.getPXWidth(mActivity, 26), 0, 0, 0);
			setLayoutParams(layoutParams141);
			setGravity(Gravity.CENTER);
			break;
		case 143:
		case 139:
			setLayoutParams(new LayoutParams(
				XinydUtils.getPXWidth(mActivity, 150),
				XinydUtils.getPXHeight(mActivity, 50)));
			setGravity(Gravity.CENTER);
			break;
		case 136:
		case 142:
			LayoutParams layoutParams136 =  new LinearLayout.LayoutParams(
					XinydUtils.ui2pxMin(mActivity, 190),
					XinydUtils.ui2pxMin(mActivity, 160));
			setGravity(Gravity.CENTER);
			setLayoutParams(layoutParams136);
			break;
		}
	}

	/**
	 * Only IDs 93, 97, 169 and 141 change their background; every other ID is a no-op. ID 141 has
	 * no background at all until this is first called.
	 */
	public void setIsEnable(boolean isFlag) {
		switch (Constant.gameID){
			case 93:
			case 97:
			case 169:
				setBackground(isFlag ? XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_previous_background_enable") : XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_previous_background_disable"));
				break;
			case 141:
				setBackground(isFlag ? XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_bg_enable") : XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_bg_disable"));
				break;
		}

	}
}
