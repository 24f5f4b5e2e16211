/*
 * Vertical LinearLayout that fills its parent's width, with a height scaled from 184 by
 * XinydUtils.getPXHeight and a search background drawable. The context must be an Activity, or the
 * cast in actInitialization throws ClassCastException.
 */
package com.bravalio.platform.android.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The Class SearchRootLayout   搜索根布局
 */
@SuppressLint("ViewConstructor")
public class SearchRootLayout extends LinearLayout{

	private Activity mActivity = null;

	/**
	 * 搜索根布局
	 *
	 * @param context the context
	 */
	public SearchRootLayout(Context context) {
		super(context);

		actInitialization(context);
	}

	/**
	 * 初始化设置
	 * @param context
	 */
	private void actInitialization(Context context) {
		mActivity = (Activity) context;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 184)));

		setBackground( XinydPictureUtils.getDrawableFromResource(context, "grand_document_search_bg"));
		
	}

}
