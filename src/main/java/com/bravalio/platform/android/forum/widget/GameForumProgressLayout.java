/*
 * Builds a full-width, 12-unit-high strip for forum progress, meant for a RelativeLayout parent.
 * The constructor stores an anchor view id and then applies layout rules chosen by
 * Constant.gameID.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumProgressLayout extends LinearLayout {
	private Activity mActivity;
	/**
	 * The id of the view that this strip is placed above through RelativeLayout.ABOVE. It has
	 * effect only when that view shares the same RelativeLayout parent.
	 */
	private int mAboveId;

	public GameForumProgressLayout(Context ctx ,int id) {
		super(ctx);
		mActivity = (Activity) ctx;
		mAboveId = id;
		initView();
	}

	public void initView() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,12));
		switch (Constant.gameID) {
		case 93:
		case 97:
		case 107:
		case 127:
		case 169:
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,12));
			layoutParams.addRule(RelativeLayout.ABOVE,mAboveId);
			setLayoutParams(layoutParams);
			setGravity(Gravity.CENTER);
			break;
		// For these IDs the height comes from getPXHeight, with no ABOVE rule and no gravity, so
		// mAboveId is ignored and the strip sits where the RelativeLayout defaults put it.
		case 138:
		case 137:
		case 139:
		case 143:
		case 170:
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity,12));
			setLayoutParams(layoutParams);
			break;
		// An unlisted gameID is treated exactly like the first group: width-scaled height, placed
		// above the anchor, and centred.
		default:
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,12));
			layoutParams.addRule(RelativeLayout.ABOVE,mAboveId);
			setLayoutParams(layoutParams);
			setGravity(Gravity.CENTER);
			break;
		}
	}
}
