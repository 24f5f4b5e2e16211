/*
 * A white text label preset to "00:00" that, for a few game IDs only, pins itself to the
 * bottom-right of a RelativeLayout parent; the constructor keeps the context as an Activity before
 * initView sizes it.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoTotalTime extends TextView {

	private Activity mActivity;

	public VideoTotalTime(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		this.mActivity=(Activity)context;
		initView();
	}
	
	private void initView() {
		// The fixed id 3 is set for every game ID.
		this.setId(3);
		// For other game IDs, no layout params, text or colour are set, so the view keeps TextView
		// defaults.
		if(Constant.gameID==93||Constant.gameID==97||
				Constant.gameID==169){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 56));  
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			params.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 30), XinydUtils.getPXHeight(mActivity, 180));
			VideoTotalTime.this.setLayoutParams(params);
			
			this.setText("00:00");
			this.setTextColor(Color.WHITE);
		}
	}
}
