/*
 * Builds the background container for a forum "next" button, choosing its size, margins, padding,
 * gravity and drawable from the global Constant.gameID. The constructor runs initView once, and
 * setIsEnable later swaps the background between enabled and disabled drawables for the few IDs
 * that have them. Every pixel size comes from XinydUtils helpers applied to fixed numbers, and
 * each drawable is looked up by resource name through XinydPictureUtils.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumNextButtonBgLayout extends LinearLayout {
	/**
	 * The constructor casts its Context to this Activity, so passing any other Context throws
	 * ClassCastException; all size and drawable lookups go through it.
	 */
	private Activity mActivity;

	public GameForumNextButtonBgLayout(Context ctx) {
		super(ctx);
		mActivity = (Activity) ctx;
		initView();
	}

	/**
	 * A gameID with no case leaves the LinearLayout defaults untouched. Because the method is
	 * public, a second call re-applies the same params, and for IDs 93, 97 and 169 it also resets
	 * the background to the disabled drawable.
	 */
	public void initView() {

		switch (Constant.gameID) {

		case 93:
		case 97:	
			// Both sides go through getPXWidth, so the 330 by 120 box scales with a single factor
			// and keeps its proportions.
			LayoutParams params = new LinearLayout.LayoutParams(
					XinydUtils.getPXWidth(mActivity, 330),
					XinydUtils.getPXWidth(mActivity, 120));
			params.setMargins(1, 0, 1, 0);
			setLayoutParams(params);
			// The same value pads top and bottom, so the child stays vertically centred under
			// Gravity.CENTER.
			int paddingTop = XinydUtils.getPXWidth(mActivity, 9);
			setPadding(0,paddingTop,0,paddingTop);
			setGravity(Gravity.CENTER);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_forum_next_background_disable"));
			break;
		case 141:
			LayoutParams params141 = new LinearLayout.LayoutParams(
					XinydUtils.getPXWidth(mActivity, 330),
					XinydUtils.getPXWidth(mActivity, 86));
			// This sets only a right margin. The previous-button layout uses the same 26 as a left
			// margin for ID 141, so the pair mirrors each other.
			params141.setMargins(0, 0, XinydUtils.getPXWidth(mActivity, 26), 0);
			setLayoutParams(params141);
			setGravity(Gravity.CENTER);
			break;
		case 107:
			setLayoutParams(new LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120)));
			setGravity(Gravity.CENTER);
			break;
		case 136:
		case 142:
			setLayoutParams(new LayoutParams(XinydUtils.ui2pxMin(mActivity, 190), XinydUtils.ui2pxMin(mActivity, 160)));
			setGravity(Gravity.CENTER);
			break;
		case 169:
			LayoutParams params169 = new LinearLayout.LayoutParams(
					XinydUtils.getPXWidth(mActivity, 330),
					XinydUtils.getPXWidth(mActivity, 120));
			params169.setMargins(1, 0, 1, 0);
			setLayoutParams(params169);
			int paddingTop169 = XinydUtils.getPXWidth(mActivity, 9);
			setPadding(0,paddingTop169,0,paddingTop169);
			setGravity(Gravity.CENTER);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_forum_next_background_disable"));
			break;
		case 137:
		case 138:
		case 170:
			LayoutParams params170 = new LayoutParams(XinydUtils.getPXHeight(mActivity, 51), XinydUtils.getPXHeight(mActivity, 50));
			params170.setMargins(XinydUtils.getPXWidth(mActivity, 52),0,0,0);
			setLayoutParams(params170);
			setGravity(Gravity.CENTER);
			break;
		case 127:
		case 140:
			setLayoutParams(new LayoutParams(XinydUtils.getPXWidth(mActivity, 171), XinydUtils.getPXWidth(mActivity, 97)));
			setGravity(Gravity.CENTER);
			break;
		case 132:
			// ID 132 gets a size but no gravity or background, and setIsEnable has no case for it,
			// so this layout only reserves space.
			setLayoutParams(new LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103)));
			break;
		case 133:
			LayoutParams params133 = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity, 360),
					XinydUtils.getPXHeight(mActivity,101));
			setGravity(Gravity.CENTER);
			setLayoutParams(params133);
			break;
		case 134:
			setLayoutParams(new LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 112)));
			setGravity(Gravity.CENTER);
			break;
		case 143:
		case 139:
			setLayoutParams(new LayoutParams(XinydUtils.getPXWidth(mActivity, 150), XinydUtils.getPXHeight(mActivity, 50)));
			setGravity(Gravity.CENTER);
			break;
		}
	}

	/**
	 * Only IDs 93, 97, 169 and 141 react; any other ID ignores the call. For 141 no background
	 * exists until this first runs, because initView sets none for it.
	 */
	public void setIsEnable(boolean isFlag) {
		switch (Constant.gameID){
			case 93:
			case 97:
			case 169:
				setBackground(isFlag ? XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_enable") : XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_disable"));
				break;
			case 141:
				setBackground(isFlag ? XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_bg_enable") : XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_bg_disable"));
				break;
		}
	}
}
