/*
 * Builds the image view for a forum "previous" button, picking its size and drawable from
 * Constant.gameID when it is constructed. Several IDs share one case and so share the same look.
 * Sizes come from XinydUtils helpers, and drawables are looked up by resource name through
 * XinydPictureUtils.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.text.TextUtilsCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Locale;

public class GameForumPrevButton extends ImageView {
	/**
	 * Set from the constructor's Context by a cast, so that Context must be an Activity.
	 */
	private Activity mActivity;

	public GameForumPrevButton(Context ctx) {
		super(ctx);
		mActivity = (Activity) ctx;
		initView();
	}

	/**
	 * This is private and runs only from the constructor, so the look is fixed when the view is
	 * created. An unlisted gameID keeps the plain ImageView defaults, with no params and no
	 * drawable.
	 */
	private void initView() {
		switch (Constant.gameID) {
		case 93:
		case 97:
		case 169:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 45), XinydUtils.getPXWidth(mActivity,45)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_previous"));
			break;
		case 141:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity,88), XinydUtils.getPXWidth(mActivity, 67)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_previous"));
			break;
		case 107:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity,52), XinydUtils.getPXWidth(mActivity, 60)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_forum_previous"));
			break;
		case 136:
		case 142:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity,36), XinydUtils.ui2pxMin(mActivity, 72)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"nova_chat_del_channel_back_icon"));
			break;
		case 137:
		case 138:
		case 170:
			// MATCH_PARENT on both axes, so the button takes on the size of whatever container
			// holds it.
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "holly_forum_previous_bg"));
			break;
		case 127:
		case 140:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity,46), XinydUtils.getPXWidth(mActivity, 55)));
			// The default locale is read once here. In a right-to-left locale the drawable named
			// for "next" is used instead, and a later locale change is not picked up until the
			// view is built again.
			if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_next_bg"));
			} else {
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_previous_bg"));
			}
			break;
		case 132:
			// ID 132 gets a 340 by 103 size but no background, so the view stays blank unless a
			// drawable is set on it elsewhere.
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,340), XinydUtils.getPXHeight(mActivity, 103)));
			break;
		case 133:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,47), XinydUtils.getPXHeight(mActivity, 73)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"ever_legion_forum_previous"));
			break;
		case 134:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,71), XinydUtils.getPXHeight(mActivity, 112)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"puzzle_forum_previous_bg"));
			break;
		case 139:
		case 143:
			setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,35), XinydUtils.getPXHeight(mActivity, 41)));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"pirate_forum_previous_bg"));
			break;
		}

	}
}
