/*
 * Draws one horizontal line for help-center layouts, with stroke width from the constructor and
 * color and position chosen by Constant.gameID; the drawable's bounds are not used.
 */
package com.bravalio.platform.android.helpcenter.model;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class LineDrawable extends Drawable{
	
	private Paint mPaint;
	private Activity mActivity;
	public LineDrawable(Activity activity, int width){
		mActivity = activity;
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(width);
		// IDs 128 and 132 get their own colors; every other ID gets the default color.
		switch(Constant.gameID){
		case 128:
			mPaint.setColor(Color.rgb(72, 168, 45));
			break;
		case 132:
			mPaint.setColor(0xFF3D8FE8);
			break;
		default:
			mPaint.setColor(Color.rgb(0x13, 0x8A, 0x16));
			break;
		}
		
	}

	@Override
	public void draw(Canvas canvas) {
		// Line runs from x 0 to tWidth at y tHeight, both converted from design units through
		// XinydUtils; IDs other than 128, 132, 93, 97 and 169 draw nothing.
		int tWidth, tHeight;
		switch(Constant.gameID){
		case 128:
			tWidth = XinydUtils.getPXHeight(mActivity, 360);
			tHeight = XinydUtils.getPXWidth(mActivity, 116);
			canvas.drawLine(0, tHeight, tWidth, tHeight, mPaint);
			break;
		case 132:
			tWidth = XinydUtils.getPXHeight(mActivity, 288);
			tHeight = XinydUtils.getPXWidth(mActivity, 116);
			canvas.drawLine(0, tHeight, tWidth, tHeight, mPaint);
			break;
		case 93:
		case 97:
		case 169:
			tWidth = XinydUtils.getPXHeight(mActivity, 330);
			tHeight = XinydUtils.getPXWidth(mActivity, 135);
			canvas.drawLine(0, tHeight, tWidth, tHeight, mPaint);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Alpha and color filters are ignored, so the paint keeps its constructor settings.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
