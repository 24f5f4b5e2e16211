/*
 * Builds the image view for a forum refresh button, setting its size, optional left margin and
 * drawable from Constant.gameID when it is constructed. Sizes come from XinydUtils helpers, and
 * drawables are looked up by resource name through XinydPictureUtils.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumRefreshButton extends ImageView {
	/**
	 * This is cast from the constructor's Context, so a non-Activity Context throws
	 * ClassCastException.
	 */
	private Activity mActivity;

	public GameForumRefreshButton(Context ctx) {
		super(ctx);
		mActivity = (Activity) ctx;
		initView();
	}

	/**
	 * Public, so calling it again re-applies the params and drawable. IDs that fall through to
	 * default, such as 132's neighbours 135 or 171, get no params or drawable.
	 */
	public void initView() {
		switch (Constant.gameID) {
		case 93:
		case 97:
		case 169:
			// A single length is used for both sides, giving a 45 by 45 square.
			int len = XinydUtils.getPXWidth(mActivity, 45);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(len, len);
			// The left margin of 6 separates the refresh button from the view placed before it in
			// the row, and IDs 107 and 141 reuse the same gap.
			layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
			setLayoutParams(layoutParams);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_refresh"));
			break;
		case 137:
		case 138:
		case 170:
			// MATCH_PARENT on both axes, so the container that holds the button decides its size.
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "holly_forum_refresh_bg"));
			break;
		case 107:
			LinearLayout.LayoutParams layoutParams119 = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 80),
					XinydUtils.getPXWidth(mActivity, 68));
			layoutParams119.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
			setLayoutParams(layoutParams119);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_forum_refresh"));
			break;
		case 127:
		case 140:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 46), XinydUtils.getPXWidth(mActivity, 55)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_fresh_bg"));
			break;
		case 133:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 58), XinydUtils.getPXHeight(mActivity, 70)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"ever_legion_forum_refresh"));
			break;
		case 132:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340),
					XinydUtils.getPXHeight(mActivity, 103)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_forum_refresh_bg"));
			break;
		// IDs 144 and 168 have a case only here among these widgets, so they get a refresh button
		// while the prev and next widgets keep their defaults.
		case 144:
		case 168:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 41),
					XinydUtils.getPXHeight(mActivity, 40)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"dino_forum_refresh"));
			break;
		case 134:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 108),XinydUtils.getPXHeight(mActivity, 107)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"puzzle_forum_refresh_bg"));
			break;
		case 141:
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 70),
					XinydUtils.getPXWidth(mActivity, 70));
			params.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
			setLayoutParams(params);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_fresh"));
			break;
		case 139:
		case 143:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 50),XinydUtils.getPXHeight(mActivity, 50)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"pirate_forum_refresh_bg"));
			break;
		case 136:
		case 142:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 60), XinydUtils.ui2pxMin(mActivity, 60)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_forum_refresh"));
			break;
		// Unlisted IDs keep the plain ImageView, with no layout params and no background.
		default:
			break;
		}
	}
}
