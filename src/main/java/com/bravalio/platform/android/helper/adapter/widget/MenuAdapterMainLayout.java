/*
 * Root RelativeLayout of one menu list row. Its AbsListView.LayoutParams mean an adapter returns
 * it as an item view of a ListView or GridView. Constant.gameID picks its height, background and
 * padding, and any unlisted id keeps the defaults. The arrow, badge and text views in this package
 * use RelativeLayout params and are meant to sit inside it.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

@SuppressLint("ViewConstructor")
public class MenuAdapterMainLayout extends RelativeLayout {

    private Activity mActivity = null;

    /**
     * The constructor of Menu adapter main layout.
     * @param context
     */
    public MenuAdapterMainLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
		initView();
    }

	private void initView() {
        switch (Constant.gameID) {

			case 107:
			case 141:
				setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 120)));
				setBackgroundColor(Color.TRANSPARENT);
				break;
			case 132: // museum
				setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				setBackgroundColor(Color.TRANSPARENT);
				break;
			case 134: // puzzle
				setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_menu_list_bg"));
				break;
			case 93:
			case 97: // mafia
			case 169://mafia
				// setBackground below replaces the transparent color, so the row shows the list
				// background drawable.
				setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 130)));
				setBackgroundColor(Color.TRANSPARENT);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_menu_list_bg"));
				// Forcing LTR stops RelativeLayout from mirroring the children's left/right rules
				// under an RTL locale. The children's ar_SA branches do that flipping explicitly.
				setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				break;
			case 172:
			case 127:
			case 140:
				setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				setBackgroundColor(Color.TRANSPARENT);
				// The 3 px top padding is a raw pixel count and does not scale with the screen
				// helpers.
				setPadding(0, 3, 0, 0);
				break;
			case 128: // bella_villa
				setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				setBackgroundColor(Color.TRANSPARENT);
				break;
            default:
                break;
        }
	}
}
