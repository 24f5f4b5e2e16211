package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * The circular sibling of MyCropView, for the games whose head icons are round: the picture is
 * centred in the view (scaled down when larger), a circle marks what is kept and the rest is
 * shaded. Dragging inside the circle moves it, dragging its ring resizes it; it never leaves the
 * picture. getCroppedImage returns the circle's square, transparent outside the circle.
 */
public class CircleCropView extends View {
    /**
     * The touch mode is chosen on ACTION_DOWN, used by every ACTION_MOVE of that gesture, and
     * reset on ACTION_UP or ACTION_CANCEL.
     */
    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_RESIZE = 2;

    /** How far from the ring a touch still grabs it, in pixels. */
    private static final float TOUCH_FIELD = 60f;
    /** The smallest radius a resize leaves, in pixels (less when the picture is smaller). */
    private static final float MIN_RADIUS = 100f;
    private static final float BORDER_LINE_WIDTH = 6f;

    private Bitmap mBmpToCrop;

    private final Paint mBmpPaint, mBorderPaint, mBgPaint;

    /** Where the picture is drawn, in view pixels, and view pixels per picture pixel. */
    private final RectF mBmpBound = new RectF();
    private float mScale = 1f;

    private float mCenterX, mCenterY, mRadius;

    private final PointF mLastPoint = new PointF();

    private int touchMode = TOUCH_NONE;

    public CircleCropView(Activity act) {
        super(act);

        mBmpPaint = new Paint();
        mBmpPaint.setAntiAlias(true);
        mBmpPaint.setFilterBitmap(true);

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));
        mBorderPaint.setStrokeWidth(BORDER_LINE_WIDTH);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(Color.parseColor("#B0000000"));
    }

    /**
     * Sets the picture to crop and puts the circle in its middle, as large as the picture allows.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Log.e("TAG", "bitmap is null");
            return;
        }
        mBmpToCrop = bitmap;
        placeBitmap();
        invalidate();
    }

    /**
     * The picture under the circle at the picture's own resolution: a square as wide as the
     * circle, transparent outside it. Null when there is no picture or the copy fails.
     */
    public Bitmap getCroppedImage() {
        if (mBmpToCrop == null || mBmpToCrop.isRecycled()) {
            return null;
        }
        int bmpWidth = mBmpToCrop.getWidth();
        int bmpHeight = mBmpToCrop.getHeight();
        // Converts the circle's diameter from view pixels to picture pixels. For example, a radius
        // of 150 at scale 0.5 gives a 600-pixel square.
        int size = Math.round(2 * mRadius / mScale);
        // The size is capped at the picture's shorter side and kept at least 1, so createBitmap
        // always gets a valid size.
        size = Math.max(1, Math.min(size, Math.min(bmpWidth, bmpHeight)));
        int left = Math.round((mCenterX - mBmpBound.left) / mScale - size / 2f);
        int top = Math.round((mCenterY - mBmpBound.top) / mScale - size / 2f);
        // Rounding can put the square a pixel outside the picture, so left and top are pulled back
        // inside it.
        left = Math.max(0, Math.min(left, bmpWidth - size));
        top = Math.max(0, Math.min(top, bmpHeight - size));

        try {
            Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropped);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // This draws the mask first. The paint's default colour is opaque black, and only its
            // alpha matters to the SRC_IN draw that follows.
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            // Keeps the picture only where the circle was drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mBmpToCrop, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
            return cropped;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change re-centres the circle and resets it to full size, so any earlier move
        // or resize is dropped.
        if (mBmpToCrop != null) {
            placeBitmap();
        }
    }

    /**
     * Centres the picture in the view, scaled down to fit, and the circle in the picture. Before
     * the view has a size the picture's own size stands in for it.
     */
    private void placeBitmap() {
        float bmpWidth = mBmpToCrop.getWidth();
        float bmpHeight = mBmpToCrop.getHeight();
        // Before layout getWidth and getHeight return 0. Using the picture's size then gives scale
        // 1 and a bound starting at 0,0.
        float width = getWidth() > 0 ? getWidth() : bmpWidth;
        float height = getHeight() > 0 ? getHeight() : bmpHeight;
        // The picture is only ever scaled down, never up. For example, a 2000x1000 picture in a
        // 1000x1000 view gets scale 0.5 and is shown 1000x500 with its top at 250.
        mScale = Math.min(1f, Math.min(width / bmpWidth, height / bmpHeight));
        float shownWidth = bmpWidth * mScale;
        float shownHeight = bmpHeight * mScale;
        mBmpBound.set((width - shownWidth) / 2, (height - shownHeight) / 2,
                (width + shownWidth) / 2, (height + shownHeight) / 2);
        mCenterX = mBmpBound.centerX();
        mCenterY = mBmpBound.centerY();
        // The radius is half the shown shorter side, 250 in that example, so the circle touches
        // two edges.
        mRadius = Math.min(shownWidth, shownHeight) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBmpToCrop == null || mBmpToCrop.isRecycled()) {
            return;
        }
        canvas.drawBitmap(mBmpToCrop, null, mBmpBound, mBmpPaint);

        // The picture outside the circle is shaded: the rectangle minus the circle.
        Path shade = new Path();
        // With EVEN_ODD, the area covered by both the rectangle and the circle is left unfilled,
        // which leaves the circle unshaded.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(mBmpBound, Path.Direction.CW);
        shade.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CW);
        canvas.drawPath(shade, mBgPaint);

        canvas.drawCircle(mCenterX, mCenterY, mRadius, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastPoint.set(event.getX(), event.getY());
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over the drag once it has started
                    // here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float distance = distanceToCenter(event.getX(), event.getY());
                // The ring is tested before the inside. A touch within 60 pixels on either side of
                // the border therefore resizes and does not move.
                if (Math.abs(distance - mRadius) < TOUCH_FIELD) {
                    touchMode = TOUCH_RESIZE;
                } else if (distance < mRadius) {
                    touchMode = TOUCH_MOVE;
                } else {
                    touchMode = TOUCH_NONE;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE) {
                    moveBy(event.getX() - mLastPoint.x, event.getY() - mLastPoint.y);
                } else if (touchMode == TOUCH_RESIZE) {
                    resizeTo(distanceToCenter(event.getX(), event.getY()));
                }
                mLastPoint.set(event.getX(), event.getY());
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                break;
        }
        // Every event is consumed, even a touch outside the circle, so this view keeps receiving
        // the rest of the gesture.
        return true;
    }

    private float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - mCenterX, y - mCenterY);
    }

    /** Moves the circle, keeping it inside the picture. */
    private void moveBy(float dx, float dy) {
        // The radius never exceeds half the picture's shorter shown side, so each clamp range is
        // non-empty.
        mCenterX = clamp(mCenterX + dx, mBmpBound.left + mRadius, mBmpBound.right - mRadius);
        mCenterY = clamp(mCenterY + dy, mBmpBound.top + mRadius, mBmpBound.bottom - mRadius);
    }

    /** Resizes the circle around its centre, as far as the picture's nearest edge allows. */
    private void resizeTo(float radius) {
        // The limit is the distance to the nearest edge. A circle near an edge can only grow after
        // it has been moved inward.
        float max = Math.min(Math.min(mCenterX - mBmpBound.left, mBmpBound.right - mCenterX),
                Math.min(mCenterY - mBmpBound.top, mBmpBound.bottom - mCenterY));
        // The lower bound drops below MIN_RADIUS when the edge is closer. A centre 40 pixels from
        // an edge fixes the radius at 40.
        mRadius = clamp(radius, Math.min(MIN_RADIUS, max), max);
    }

    private static float clamp(float value, float min, float max) {
        // When min exceeds max, min is returned.
        return Math.max(min, Math.min(value, max));
    }
}
