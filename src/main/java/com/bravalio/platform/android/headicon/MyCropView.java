/*
 * Shows a bitmap with a movable, resizable crop rectangle over it and cuts out the selected
 * region. setBitmap must be called first: it places the bitmap at 1:1 scale in screen coordinates
 * (mBmpBound) and starts the border (mBorderBound) as the largest square centered on it. On
 * touch-down, detectTouchPosition picks the zone of the border that was hit. Each move then passes
 * the finger delta to onActionMove, which shifts or resizes the border through the reset and fix
 * helpers and keeps mBorderWidth and mBorderHeight in step. onDraw paints the bitmap, the border,
 * thirds guidelines and a dim over the rest, and getCropedImage maps the border back to bitmap
 * pixels and recycles the source.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class MyCropView extends View {
    /**
     * Touch zones returned by detectTouchPosition and switched on in onActionMove; -1 stands for
     * no zone, and a move with it does nothing.
     */
    private static final int POS_TOP_LEFT = 0, POS_TOP_RIGHT = 1, POS_BOTTOM_LEFT = 2, POS_BOTTOM_RIGHT = 3,
            POS_TOP = 4, POS_BOTTOM = 5, POS_LEFT = 6, POS_RIGHT = 7, POS_CENTER = 8;
    /**
     * Offset used when the bitmap is larger than the display, so it is drawn from this corner and
     * not centered.
     */
    private static final float BMP_LEFT = 0f,
            BMP_TOP = 20f;

    /**
     * TOUCH_FIELD is the hit tolerance around each border edge. BORDER_CORNER_LENGTH is the reach
     * of a corner zone along its edges, and twice it (400) is the smallest width or height the fix
     * helpers allow.
     */
    private static float TOUCH_FIELD = 60f,
            BORDER_CORNER_LENGTH = 200f;
    private static final float BORDER_LINE_WIDTH = 6f;

    /**
     * Set in setBitmap to the bitmap's shorter side, so the first border is the largest square
     * that fits.
     */
    private float default_border_rect_width = 0;
    private float default_border_rect_height = 0;

    private Bitmap mBmpToCrop;

    private Paint mBmpPaint, mBorderPaint, mGuidelinePaint, mBgPaint;

    /**
     * mBmpBound is where the bitmap sits in view coordinates, mDefaultBorderBound is the starting
     * border, and mBorderBound is the live crop rectangle that touches change.
     */
    private RectF mBmpBound, mDefaultBorderBound, mBorderBound;

    /**
     * mBorderWidth and mBorderHeight cache the border size; center drags and getCropedImage read
     * them, so every edge change must refresh them.
     */
    private float screenWidth, screenHeight, mBorderWidth, mBorderHeight;

    /**
     * Finger position from the previous event, so each move applies only the step since the last
     * event.
     */
    private PointF mLastPoint = new PointF();

    private int touchPos;

    /**
     * When true, side zones are not detected, the side cases of onActionMove ignore input, and the
     * crop is cut as a square.
     */
    private boolean shouldBeSquare;

    /**
     * The single-argument form defaults to a square crop.
     */
    public MyCropView(Activity act) {
        this(act, true);
    }

    public MyCropView(Activity act, boolean square) {
        super(act);
        this.shouldBeSquare = square;
        init(act);
    }

    private void init(Activity act) {
        // Positions are computed from the display size, not from the view's measured size.
        Display display = ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        mBmpPaint = new Paint();
        mBmpPaint.setAntiAlias(true);
        mBmpPaint.setFilterBitmap(true);

        // get paint object of border
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));
        mBorderPaint.setStrokeWidth(BORDER_LINE_WIDTH);

        mGuidelinePaint = new Paint();
        mGuidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
        mGuidelinePaint.setStrokeWidth(1);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#B0000000"));
        // setAlpha replaces the alpha that the parsed color carries, so the dim is drawn with
        // alpha 150.
        mBgPaint.setAlpha(150);
    }

    /**
     * Bitmap and view coordinates map 1:1, so subtracting the bitmap origin gives pixel offsets.
     * Example: border at (390,810) over a bitmap at (340,810) gives left 50, top 0.
     */
    public Bitmap getCropedImage() {
        int left = (int) (mBorderBound.left - mBmpBound.left);
        int top = (int) (mBorderBound.top - mBmpBound.top);
        int width = (int) mBorderWidth;
        int height = (int) mBorderHeight;

        // If the region runs past the bitmap, the whole extent on that axis is used from 0.
        if ((left + width) > mBmpToCrop.getWidth()) {
            width = mBmpToCrop.getWidth();
            left = 0;
        }
        if ((top + height) > mBmpToCrop.getHeight()) {
            height = mBmpToCrop.getHeight();
            top = 0;
        }
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }

        Bitmap cropedImage = null;
        try {
        	// For a square crop the shorter side is used; if it reaches a full bitmap dimension it
        	// is cut by 10. Example: bitmap 800x600, border 600x600 gives length 590.
        	int length = width > height ? height : width;
        	if (length >= mBmpToCrop.getWidth() || length >= mBmpToCrop.getHeight())
        		length -= 10;
            cropedImage = Bitmap.createBitmap(mBmpToCrop, left, top,
                    shouldBeSquare? length : width, shouldBeSquare? length: height);
        } catch (Exception e) {
            // On failure cropedImage stays null and the source is still recycled below.
            e.printStackTrace();
        }

        // After this the source is recycled, so onDraw draws nothing until setBitmap supplies a
        // new bitmap.
        if (cropedImage != mBmpToCrop)
            mBmpToCrop.recycle();

        return cropedImage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setBitmap or after getCropedImage has recycled the bitmap.
        if (mBmpToCrop == null || mBmpToCrop.isRecycled())
            return;

        // draw bitMap
        canvas.drawBitmap(mBmpToCrop, null, mBmpBound, mBmpPaint);

        // draw border
        canvas.drawRect(mBorderBound.left, mBorderBound.top, mBorderBound.right,
                mBorderBound.bottom, mBorderPaint);

        drawGuidlines(canvas);
        // Drawn last so the dim covers the bitmap outside the border but not the border stroke.
        drawBackground(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so pointer-down and pointer-up events of extra fingers match
        // neither case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The delta is applied before the last point is updated, so it measures the step
                // since the previous event.
                onActionMove(event.getX(), event.getY());
                setLastPosition(event);
                break;

            case MotionEvent.ACTION_DOWN:
                setLastPosition(event);
                // Keeps scrolling parents from taking over the gesture while the border is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchPos = detectTouchPosition(event.getX(), event.getY());
                break;
        }

        // Returning true for every action keeps the following events of the gesture coming to this
        // view.
        return true;
    }

    /**
     * set Bitmap to be cropped
     */
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap leaves all earlier state unchanged.
        if (bitmap == null) {
            Log.e("TAG", "bitmap is null");
            return;
        }

        mBmpToCrop = bitmap;
        if (mBmpToCrop.getWidth() >= mBmpToCrop.getHeight()) {
            default_border_rect_width = mBmpToCrop.getHeight();
            default_border_rect_height = mBmpToCrop.getHeight();

        } else {
            default_border_rect_width = mBmpToCrop.getWidth();
            default_border_rect_height = mBmpToCrop.getWidth();
        }
        // initiate the bound of bitmap
        mBmpBound = new RectF();

        // A bitmap larger than the display on either axis is drawn from (BMP_LEFT, BMP_TOP) and
        // may run off screen; a smaller one is centered. Example: 400x300 on a 1080x1920 display
        // gives bounds (340,810)-(740,1110).
        if ((mBmpToCrop.getWidth() > screenWidth)
                || (mBmpToCrop.getHeight() > screenHeight)) {
            mBmpBound.left = BMP_LEFT;
            mBmpBound.top = BMP_TOP;
            mBmpBound.right = mBmpBound.left + mBmpToCrop.getWidth();
            mBmpBound.bottom = mBmpBound.top + mBmpToCrop.getHeight();
        } else {
            mBmpBound.left = (screenWidth - mBmpToCrop.getWidth()) / 2;
            mBmpBound.top = (screenHeight - mBmpToCrop.getHeight()) / 2;
            mBmpBound.right = screenWidth - mBmpBound.left;
            mBmpBound.bottom = screenHeight - mBmpBound.top;
        }

        // initiate the bound of border
        mDefaultBorderBound = new RectF();
        // Centers the default border on the bitmap. In the example above, a 300 square gives
        // (390,810)-(690,1110).
        mDefaultBorderBound.left = (mBmpBound.left + mBmpBound.right
                - default_border_rect_width) / 2;
        mDefaultBorderBound.top = (mBmpBound.top + mBmpBound.bottom
                - default_border_rect_height) / 2;
        mDefaultBorderBound.right = mDefaultBorderBound.left
                + default_border_rect_width;
        mDefaultBorderBound.bottom = mDefaultBorderBound.top
                + default_border_rect_height;

        // Copied field by field so that later drags change mBorderBound without touching
        // mDefaultBorderBound.
        mBorderBound = new RectF();
        mBorderBound.left = mDefaultBorderBound.left;
        mBorderBound.top = mDefaultBorderBound.top;
        mBorderBound.right = mDefaultBorderBound.right;
        mBorderBound.bottom = mDefaultBorderBound.bottom;

        // Fills the size cache that center drags and getCropedImage rely on.
        getBorderEdgeLength();
        invalidate();
    }

    private void getBorderEdgeLength() {
        mBorderWidth = mBorderBound.width();
        mBorderHeight = mBorderBound.height();
    }

    private void setLastPosition(MotionEvent ev) {
        mLastPoint.x = ev.getX();
        mLastPoint.y = ev.getY();
    }

    /**
     * Zones are tested in order, and the first match wins. Because the center test runs first, a
     * corner zone is in effect L-shaped: its band lies within TOUCH_FIELD of an edge and reaches
     * BORDER_CORNER_LENGTH along it.
     */
    private int detectTouchPosition(float x, float y) {
        // detect center
        if ((x > (mBorderBound.left + TOUCH_FIELD))
                && (x < (mBorderBound.right - TOUCH_FIELD))
                && (y > (mBorderBound.top + TOUCH_FIELD))
                && (y < (mBorderBound.bottom - TOUCH_FIELD))) {
            return POS_CENTER;
        }
        
        // detect four sides
        if(!shouldBeSquare){
            // Side zones exclude the corner reach of each edge, so sides and corners do not
            // overlap.
            if(x > mBorderBound.left + BORDER_CORNER_LENGTH && x < mBorderBound.right - BORDER_CORNER_LENGTH) {
                if( y > mBorderBound.top - TOUCH_FIELD && y < mBorderBound.top + TOUCH_FIELD) 
                    return POS_TOP;
                else if( y > mBorderBound.bottom - TOUCH_FIELD && y < mBorderBound.bottom + TOUCH_FIELD)
                    return POS_BOTTOM;
            } 
            if(y > mBorderBound.top + BORDER_CORNER_LENGTH && y < mBorderBound.bottom - BORDER_CORNER_LENGTH) {
                if(x > mBorderBound.left - TOUCH_FIELD && x < mBorderBound.left + TOUCH_FIELD) 
                    return POS_LEFT;
                else if(x > mBorderBound.right - TOUCH_FIELD && x < mBorderBound.right + TOUCH_FIELD)
                    return POS_RIGHT;
            } 
        }

        // detect left corners
        if ((x > (mBorderBound.left - TOUCH_FIELD))// outside
                // left
                && (x < (mBorderBound.left + BORDER_CORNER_LENGTH)))// inside
            // left
            {
            if ((y > (mBorderBound.top - TOUCH_FIELD))// up
                    && (y < (mBorderBound.top + BORDER_CORNER_LENGTH)))// below
                // top
                return POS_TOP_LEFT;
            else if ((y > (mBorderBound.bottom - BORDER_CORNER_LENGTH))// above
                    // bottom
                    && (y < (mBorderBound.bottom + TOUCH_FIELD)))// bottom
                // down
                return POS_BOTTOM_LEFT;
        }

        // detect right corners
        if ((x > (mBorderBound.right - BORDER_CORNER_LENGTH))// inside
                // right
                && (x < (mBorderBound.right + TOUCH_FIELD)))// outside
            // right
            {
            if ((y > (mBorderBound.top - TOUCH_FIELD))// up
                    && (y < (mBorderBound.top + BORDER_CORNER_LENGTH)))// below
                // top
                return POS_TOP_RIGHT;
            else if ((y > (mBorderBound.bottom - BORDER_CORNER_LENGTH))// above
                    // bottom
                    && (y < (mBorderBound.bottom + TOUCH_FIELD)))// bottom
                // down
                return POS_BOTTOM_RIGHT;
        }

        // No zone was hit, so a following move leaves the border unchanged.
        return -1;
    }

    private void onActionMove(float x, float y) {
        float dx = x - mLastPoint.x;
        float dy = y - mLastPoint.y;

        switch (touchPos) {
            // Moves the whole border without resizing it, clamping each axis so the border stays
            // over the bitmap. The size comes from the cache, not from the rectangle.
            case POS_CENTER:
                mBorderBound.left += dx;
                if (mBorderBound.left < mBmpBound.left)
                    mBorderBound.left = mBmpBound.left;
                if (mBorderBound.left > (mBmpBound.right - mBorderWidth))
                    mBorderBound.left = mBmpBound.right - mBorderWidth;

                mBorderBound.top += dy;
                if (mBorderBound.top < mBmpBound.top)
                    mBorderBound.top = mBmpBound.top;
                if (mBorderBound.top > (mBmpBound.bottom - mBorderHeight))
                    mBorderBound.top = mBmpBound.bottom - mBorderHeight;

                mBorderBound.right = mBorderBound.left + mBorderWidth;
                mBorderBound.bottom = mBorderBound.top + mBorderHeight;
                break;

            case POS_LEFT:
                if( !shouldBeSquare )
                    resetLeft( dx );
                break;
            case POS_RIGHT:
                if( !shouldBeSquare )
                    resetRight( dx );
                break;
            case POS_TOP:
                if( !shouldBeSquare )
                    resetTop( dy );
                break;
            case POS_BOTTOM:
                if( !shouldBeSquare )
                    resetBottom( dy );
                break;
            case POS_TOP_LEFT:
                // A corner drag moves both adjacent edges by the same amount, so the aspect is
                // kept. It follows dx on bitmaps that are taller or square and dy on wider ones.
                // The sign is turned so that growth is positive and then capped by the room left
                // on both sides. Example: dx -50 with 30 px to the left and 80 px above gives -30,
                // so top and left each move out by 30.
                if( mBmpBound.width() <= mBmpBound.height() ){
                    dx = -limitGrowth(-dx, mBorderBound.left - mBmpBound.left, mBorderBound.top - mBmpBound.top);
                    // Each edge moves only while the other edge lies inside the bitmap; the second
                    // check reads the rectangle after the first edge has moved.
                    if (mBorderBound.left >= mBmpBound.left ) {
                        resetTop( dx );
                    }
                    if (mBorderBound.top >= mBmpBound.top ) {
                        resetLeft( dx );
                    }
                    
                } else {
                    dy = -limitGrowth(-dy, mBorderBound.left - mBmpBound.left, mBorderBound.top - mBmpBound.top);
                    if (mBorderBound.left >= mBmpBound.left ) {
                        resetTop( dy );
                    }
                    if (mBorderBound.top >= mBmpBound.top ) {
                        resetLeft( dy );
                    }
                    
                }
                break;
            case POS_TOP_RIGHT:
                if( mBmpBound.width() <= mBmpBound.height() ){
                    // For the top-right corner, a rightward dx grows the border, so the top moves
                    // by -dx and the right by dx.
                    dx = limitGrowth(dx, mBmpBound.right - mBorderBound.right, mBorderBound.top - mBmpBound.top);
                    if (mBorderBound.right <= mBmpBound.right ) {
                        resetTop( -dx );
                    }
                    if (mBorderBound.top >= mBmpBound.top ) {
                        resetRight( dx );
                    }
                    
                } else {
                    // On a wide bitmap, an upward dy grows the top-right corner, so the top moves
                    // by dy and the right by -dy.
                    dy = -limitGrowth(-dy, mBmpBound.right - mBorderBound.right, mBorderBound.top - mBmpBound.top);
                    if (mBorderBound.right <= mBmpBound.right ) {
                        resetTop( dy );
                    }
                    if (mBorderBound.top >= mBmpBound.top ) {
                        resetRight( -dy );
                    }
                    
                }
                break;
            case POS_BOTTOM_LEFT:
                if( mBmpBound.width() <= mBmpBound.height() ){
                    // For the bottom-left corner, a leftward dx grows the border, so the bottom
                    // moves by -dx.
                    dx = -limitGrowth(-dx, mBorderBound.left - mBmpBound.left, mBmpBound.bottom - mBorderBound.bottom);
                    if (mBorderBound.left >= mBmpBound.left) {
                        resetBottom( -dx );
                    }
                    if (mBorderBound.bottom <= mBmpBound.bottom) {
                        resetLeft( dx );
                    }
                    
                } else {
                    // On a wide bitmap, a downward dy grows the bottom-left corner, so the left
                    // moves by -dy.
                    dy = limitGrowth(dy, mBorderBound.left - mBmpBound.left, mBmpBound.bottom - mBorderBound.bottom);
                    if (mBorderBound.left >= mBmpBound.left) {
                        resetBottom( dy );
                    }
                    if (mBorderBound.bottom <= mBmpBound.bottom) {
                        resetLeft( -dy );
                    }
                    
                } 
                break;
            case POS_BOTTOM_RIGHT:
                if( mBmpBound.width() <= mBmpBound.height() ){
                    // For the bottom-right corner, positive dx or dy grows both edges directly.
                    dx = limitGrowth(dx, mBmpBound.right - mBorderBound.right, mBmpBound.bottom - mBorderBound.bottom);
                    if (mBorderBound.right <= mBmpBound.right) {
                        resetBottom( dx );
                    }
                    if (mBorderBound.bottom <= mBmpBound.bottom) {
                        resetRight( dx );
                    }
                    
                } else {
                    dy = limitGrowth(dy, mBmpBound.right - mBorderBound.right, mBmpBound.bottom - mBorderBound.bottom);
                    if (mBorderBound.right <= mBmpBound.right) {
                        resetBottom( dy );
                    }
                    if (mBorderBound.bottom <= mBmpBound.bottom) {
                        resetRight( dy );
                    }
                    
                }
                break;
            default:
                break;
        }
        invalidate();
    }

    /**
     * The cached size is recomputed before the fix step, because the minimum-size check reads
     * mBorderWidth and mBorderHeight, and again after it.
     */
    private void resetLeft( float delta ) {
        mBorderBound.left += delta;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderLeft();
        getBorderEdgeLength();
    }
    
    /**
     * Same order as resetLeft, applied to the top edge.
     */
    private void resetTop( float delta ) {
        mBorderBound.top += delta;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderTop();
        getBorderEdgeLength();
    }
    
    private void resetRight( float delta ) {
        mBorderBound.right += delta;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderRight();
        getBorderEdgeLength();
    }
    
    private void resetBottom( float delta ) {
        mBorderBound.bottom += delta;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderBottom();
        getBorderEdgeLength();
    }
    
    /**
     * The edge is clamped to the bitmap first. Then, if the border is narrower than twice
     * BORDER_CORNER_LENGTH, the edge is pushed back to that minimum, which can move it outside the
     * bitmap again. The caller refreshes the cached size after both adjustments.
     */
    private void fixBorderLeft(){
        if (mBorderBound.left < mBmpBound.left)
            mBorderBound.left = mBmpBound.left;
        if (mBorderWidth < (BORDER_CORNER_LENGTH * 2))
            mBorderBound.left = mBorderBound.right - (BORDER_CORNER_LENGTH * 2);
    }
    
    /**
     * Same two steps as fixBorderLeft on the vertical axis, with the bottom held fixed.
     */
    private void fixBorderTop(){
        if (mBorderBound.top < mBmpBound.top)
            mBorderBound.top = mBmpBound.top;
        if (mBorderHeight < (BORDER_CORNER_LENGTH * 2))
            mBorderBound.top = mBorderBound.bottom - (BORDER_CORNER_LENGTH * 2);
        
    }
    
    private void fixBorderRight(){
        if (mBorderBound.right > mBmpBound.right)
            mBorderBound.right = mBmpBound.right;
        if (mBorderWidth < (BORDER_CORNER_LENGTH * 2))
            mBorderBound.right = mBorderBound.left + (BORDER_CORNER_LENGTH * 2);
        
    }
    
    private void fixBorderBottom(){
        // Example: top 500, with the bottom dragged to 850, gives height 350, under the 400
        // minimum, so the bottom becomes 900.
        if (mBorderBound.bottom > mBmpBound.bottom)
            mBorderBound.bottom = mBmpBound.bottom;
        if (mBorderHeight < (BORDER_CORNER_LENGTH * 2))
            mBorderBound.bottom = mBorderBound.top + (BORDER_CORNER_LENGTH * 2);
        
    }
    
    private void getBorderEdgeWidth() {
        mBorderWidth = mBorderBound.width();
    }
    
    private void getBorderEdgeHeight() {
        mBorderHeight = mBorderBound.height();
    }

    /**
     * Shrinking passes through unchanged, since a negative grow is always below the non-negative
     * cap. Growth is capped by the smaller room, with negative room treated as 0. Example: grow
     * 50, rooms 30 and 80 gives 30; grow -20 gives -20.
     */
    private float limitGrowth(float grow, float roomA, float roomB) {
        return Math.min(grow, Math.max(0f, Math.min(roomA, roomB)));
    }

    
    /**
     * Two vertical and two horizontal lines split the border into a 3x3 grid.
     */
    private void drawGuidlines(Canvas canvas) {
        float step = mBorderBound.width() / 3;
        float x = mBorderBound.left + step;
        canvas.drawLine(x, mBorderBound.top, x, mBorderBound.bottom, mGuidelinePaint);
        x = mBorderBound.right - step;
        canvas.drawLine(x, mBorderBound.top, x, mBorderBound.bottom, mGuidelinePaint);
        
        step = mBorderBound.height() / 3;
        float y = mBorderBound.top + step;
        canvas.drawLine(mBorderBound.left, y, mBorderBound.right, y, mGuidelinePaint);
        y = mBorderBound.bottom - step; 
        canvas.drawLine(mBorderBound.left, y, mBorderBound.right, y, mGuidelinePaint);
    }
    
    /**
     * The four dim rectangles are a full-width band above the border, strips to its left and
     * right, and a full-width band below. They are bounded by the bitmap and pushed out by half
     * the stroke width, since the stroke is centered on the border's edge.
     */
    private void drawBackground(Canvas canvas) {
        float x = mBorderBound.left - (BORDER_LINE_WIDTH / 2);
        float y = mBorderBound.top - (BORDER_LINE_WIDTH / 2);
        float r = mBorderBound.right + (BORDER_LINE_WIDTH / 2);
        float b = mBorderBound.bottom + (BORDER_LINE_WIDTH / 2);
        canvas.drawRect(mBmpBound.left, mBmpBound.top, mBmpBound.right, y, mBgPaint);
        canvas.drawRect(mBmpBound.left, y, x, b, mBgPaint);
        canvas.drawRect(r, y, mBmpBound.right, b, mBgPaint);
        canvas.drawRect(mBmpBound.left, b, mBmpBound.right, mBmpBound.bottom, mBgPaint);
    }

}
