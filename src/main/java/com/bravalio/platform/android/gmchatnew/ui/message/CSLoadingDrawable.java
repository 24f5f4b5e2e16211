/*
 * Draws an asset bitmap stretched over the drawable's bounds, with two thin rounded bars on top
 * that turn like clock hands. Each bounds change stops any running animator, builds a new one that
 * drives the "angle" property from 0 to 360 over 3000 ms, linearly and without end, and starts it.
 * Every animation frame calls invalidateSelf, so draw() repaints with the new angle. The animator
 * exists only after the first bounds change, so start() and stop() need one first, while
 * isRunning() also works before it.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.bravalio.platform.android.utils.XinydPictureUtils;

public class CSLoadingDrawable extends Drawable implements Animatable {

    /**
     * Written by the animator through setAngle, which ObjectAnimator finds from the property name
     * "angle", so renaming the setter stops the animation.
     */
    int angle = 0;
    public void setAngle(int angle) {
        this.angle = angle;
    }
    public int getAngle() {
        return angle;
    }

    /**
     * Copy of the current bounds; draw() uses it both as the bitmap's destination and for the
     * bars' geometry.
     */
    Rect targetRect = new Rect();

    private ValueAnimator animator;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Bitmap bitmap;

    public CSLoadingDrawable() {
        bitmap = XinydPictureUtils.getBitmapFromAssets("grand_chat_loading_bg.png");
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        //获取图形的绘制范围
        targetRect.set(bounds);

        // Ends the previous animator before it is replaced, so it does not keep invalidating
        // alongside the new one.
        if (isRunning()) {
            stop();
        }


        animator = ObjectAnimator.ofInt(this, "angle", 0, 360);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                //刷新的方法调用 重绘
                invalidateSelf();
            }
        });

        //动画的插入器 此处设置线性插入器
        animator.setInterpolator(new LinearInterpolator());
        // 动画模式，RESTART：正序重新开始，REVERSE：倒叙重新开始
        animator.setRepeatMode(ObjectAnimator.RESTART);
        //重复播放的次数 -1：无限制循环
        animator.setRepeatCount(-1);
        start();
    }

    @Override
    public void draw(Canvas canvas) {
        // The source rectangle covers the whole bitmap, so the bitmap is scaled to fill
        // targetRect.
        Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        canvas.drawBitmap(bitmap,src,targetRect,mPaint);

        // 绘制时钟指针
        canvas.save();
        // The colour is set after the bitmap is drawn, so it only colours the bars; alpha and
        // colour filter from setAlpha and setColorFilter apply to both.
        mPaint.setColor(0xff775c4a);
        // Bar 4 px wide, centred horizontally, from the top edge to one pixel below the middle;
        // for bounds 0,0,100,100 it is 48,0,52,51.
        RectF rectF1 = new RectF(targetRect.right /2 - 2, 0, targetRect.right / 2 + 2, targetRect.bottom /2 +1);
        // Rotates by twice the angle about the point (right/2, right/2), so this bar makes two
        // turns per 3000 ms cycle.
        canvas.rotate(angle*2, targetRect.right /2, targetRect.right /2);
        canvas.drawRoundRect(rectF1,targetRect.right,targetRect.right,mPaint);

        // 绘制时钟指针
        canvas.save();
        canvas.restore();
        // The save/restore pair just above cancels itself, so this rotation adds to the earlier
        // one and the second bar sits at three times the angle; this bar starts at bottom/10, so
        // for bounds 100 it is 48,10,52,51.
        canvas.rotate(angle, targetRect.right /2, targetRect.right /2);
        RectF rectF = new RectF(targetRect.right /2 - 2, targetRect.bottom/10, targetRect.right / 2 + 2, targetRect.bottom /2 +1);
        canvas.drawRoundRect(rectF,targetRect.right,targetRect.right,mPaint);

        // Pops the save made before the first bar, undoing both rotations.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        // end() jumps the angle to 360, which draws the bars as at 0.
        animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
