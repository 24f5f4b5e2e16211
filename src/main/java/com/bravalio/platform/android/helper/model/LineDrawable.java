/*
 * Draws one horizontal divider line whose stroke width is the constructor's lineHeight and whose
 * colour and position depend on Constant.gameID. The colour is picked once in the constructor, and
 * the geometry is computed again on every draw call. Game IDs without a draw case get a coloured
 * paint but paint nothing.
 */
package com.bravalio.platform.android.helper.model;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class LineDrawable extends Drawable {

    private Activity mActivity;
    private Paint mPaint;

    /**
     * lineHeight becomes the stroke width, and a stroke is centred on its path, so half of it
     * falls above the line's y and half below.
     */
    public LineDrawable(Activity activity, int lineHeight) {
        this.mActivity = activity;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(lineHeight);
        // Games 128 and 132 have their own colours. Every other ID, including the 93/97/169 group
        // that draw() handles, gets the default green.
        switch (Constant.gameID) {
            case 128 :
                mPaint.setColor(Color.rgb(72,168,45));
                break;
            case 132 :
                mPaint.setColor(0xFF3D8FE8);
                break;
            default:
                mPaint.setColor(Color.rgb(19,138,22));
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // In each case the start and end y are the same value, so the line is horizontal from x =
        // 0. For example, game 128 draws at the scaled 116 out to the scaled 360.
        switch (Constant.gameID) {
            case 93 :
            case 97 :
            case 169 :
                canvas.drawLine(0, XinydUtils.getPXWidth(mActivity, 135), XinydUtils.getPXHeight(mActivity, 330), XinydUtils.getPXWidth(mActivity, 135), mPaint);
                break;
            case 128 :
                canvas.drawLine(0, XinydUtils.getPXWidth(mActivity, 116), XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 116), mPaint);
                break;
            case 132 :
                canvas.drawLine(0, XinydUtils.getPXWidth(mActivity, 116), XinydUtils.getPXHeight(mActivity, 288), XinydUtils.getPXWidth(mActivity, 116), mPaint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
