/*
 * Draws the image itself rather than through its scale type: each frame blends a rectangle between
 * the thumbnail and the fitted image by progress, offsets and shrinks it by the drag, then
 * centre-crops the drawable into it. One ValueAnimator at a time drives progress and the drag
 * offsets, for transformIn, transformOut and the spring-back, and starting one cancels the one
 * before. status is other than normal only while a transform runs, and dragging is handled only
 * when it is normal. The backdrop alpha goes out through notifyAlpha, taken from progress during
 * transforms and from the drag distance during a drag.
 */
package com.bravalio.platform.android.gmchatnew.utils.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * Full-screen image of the chat image previewer. transformIn grows the image from the thumbnail's
 * screen bounds (setThumbRect) to the whole view, transformOut shrinks it back; dragging the image
 * up or down moves and shrinks it and fades the backdrop, and letting go far enough asks to close
 * (OnTransformOutListener), otherwise it springs back. A tap still reaches the click listener.
 */
public class SmoothImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * STATE_IN and STATE_OUT hold while the matching animation runs; a finished animation resets
     * to STATE_NORMAL, a cancelled one does not.
     */
    public enum Status {
        STATE_NORMAL,
        STATE_IN,
        STATE_OUT
    }

    /**
     * Told the target status once its animation ends, and never when a newer animation cancelled
     * it.
     */
    public interface onTransformListener {
        void onTransformCompleted(Status status);
    }

    public interface OnAlphaChangeListener {
        /** alpha of the backdrop, 0 (clear) to 255 (opaque). */
        void onAlphaChange(int alpha);
    }

    /**
     * Called when a drag is released past CLOSE_DRAG_FRACTION; the view starts no animation of its
     * own then, so the image keeps its drag offset until another transform runs.
     */
    public interface OnTransformOutListener {
        void onTransformOut();
    }

    /**
     * Milliseconds, for both transforms and the spring-back.
     */
    private static final int TRANSFORM_DURATION = 300;
    /** Fraction of the view height a drag has to pass to close the preview. */
    private static final float CLOSE_DRAG_FRACTION = 0.15f;
    /** Smallest scale a drag shrinks the image to. */
    private static final float MIN_DRAG_SCALE = 0.5f;

    private Status status = Status.STATE_NORMAL;
    /**
     * Screen coordinates; null or empty makes the image grow from the centre of the fitted
     * rectangle.
     */
    private Rect thumbRect;
    /** 0 draws the image in the thumbnail bounds, 1 fitted to the whole view. */
    private float progress = 1f;
    /**
     * Offset of the image centre from where the drag began, in pixels; the animators bring it back
     * to 0.
     */
    private float dragX;
    private float dragY;
    private float downX;
    private float downY;
    /**
     * Becomes true only once vertical movement passes touchSlop; horizontal movement alone never
     * starts a drag.
     */
    private boolean dragging;
    private final int touchSlop;
    /**
     * Shared by every animation, so starting one cancels whichever is still writing progress or
     * the drag offsets.
     */
    private ValueAnimator animator;

    private OnAlphaChangeListener alphaChangeListener;
    private OnTransformOutListener transformOutListener;

    private final RectF drawRect = new RectF();
    private final int[] location = new int[2];

    public SmoothImageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The thumbnail's bounds on screen, as getGlobalVisibleRect gives them.
     */
    public void setThumbRect(Rect thumbRect) {
        // Copied so later changes to the caller's Rect do not move the start frame.
        this.thumbRect = thumbRect == null ? null : new Rect(thumbRect);
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        this.alphaChangeListener = listener;
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        this.transformOutListener = listener;
    }

    public void transformIn(onTransformListener listener) {
        // A fresh transformIn starts without drag offset, from the thumbnail (progress 0).
        dragX = 0;
        dragY = 0;
        animateTo(Status.STATE_IN, 0f, 1f, listener);
    }

    public void transformOut(onTransformListener listener) {
        // Starts from the current progress, so closing during transformIn shrinks from wherever
        // that had reached, and the backdrop starts from the matching alpha.
        animateTo(Status.STATE_OUT, progress, 0f, listener);
    }

    private void animateTo(final Status target, float from, float to, final onTransformListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        status = target;
        // Captured so the drag offset shrinks to 0 by the animation's end; for transformIn it is
        // already 0.
        final float startDragX = dragX;
        final float startDragY = dragY;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(TRANSFORM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // A drag in progress when closing glides back into the transform.
                float rest = animation.getAnimatedFraction();
                dragX = startDragX * (1 - rest);
                dragY = startDragY * (1 - rest);
                // Alpha follows progress: 0 at the thumbnail, 255 fitted; progress 0.5 gives the
                // backdrop 127.
                notifyAlpha((int) (255 * progress));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() also calls onAnimationEnd, so this flag keeps a superseded animation from
            // resetting status or calling its listener.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Back to normal, which lets touches start a drag again.
                status = Status.STATE_NORMAL;
                if (listener != null) {
                    listener.onTransformCompleted(target);
                }
            }
        });
        animator.start();
    }

    private void notifyAlpha(int alpha) {
        if (alphaChangeListener != null) {
            // Clamped to 0..255 for every caller.
            alphaChangeListener.onAlphaChange(Math.max(0, Math.min(255, alpha)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a transform, or with nothing to draw, touches get the default handling only.
        if (status != Status.STATE_NORMAL || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance starts a drag; once it has, both axes follow the finger.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    // The press turns into a drag, so no click follows.
                    cancelPendingInputEvents();
                    setPressed(false);
                }
                if (dragging) {
                    dragX = event.getX() - downX;
                    dragY = event.getY() - downY;
                    // E.g. height 1000 and dragY -250 give a drag fraction of 0.25 and alpha 191.
                    notifyAlpha((int) (255 * (1 - dragFraction())));
                    invalidate();
                    // Consumed so the default handling does not see the move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Without a transformOutListener every release springs back, however far the
                    // drag went.
                    if (dragFraction() > CLOSE_DRAG_FRACTION && transformOutListener != null) {
                        transformOutListener.onTransformOut();
                    } else {
                        springBack();
                    }
                    // Consumed, so a released drag is never taken as a click.
                    return true;
                }
                break;
        }
        // Everything that is not part of a drag goes to the default handling, which is how a tap
        // reaches the click listener.
        return super.onTouchEvent(event);
    }

    private float dragFraction() {
        // Vertical distance as a share of the height, capped at 1; 0 before layout, while the
        // height is 0.
        return getHeight() == 0 ? 0 : Math.min(1f, Math.abs(dragY) / getHeight());
    }

    /**
     * Eases dragX and dragY back to 0 by multiplying their start values by a factor running from 1
     * to 0; status stays normal, and with no interpolator set the ValueAnimator default applies.
     */
    private void springBack() {
        if (animator != null) {
            animator.cancel();
        }
        final float startX = dragX;
        final float startY = dragY;
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(TRANSFORM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                dragX = startX * f;
                dragY = startY * f;
                notifyAlpha((int) (255 * (1 - dragFraction())));
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Nothing to lay out against yet, so the default drawing is used.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // Drawables without an intrinsic size, such as plain colours, take the view's size.
        int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();

        // Fitted to the view, centred.
        float fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        // E.g. a 2000x1000 image in a 1080x1920 view: fitScale = min(0.54, 1.92) = 0.54, giving
        // 1080x540 with its top at 690.
        float fitW = dw * fitScale;
        float fitH = dh * fitScale;
        RectF fit = new RectF((getWidth() - fitW) / 2, (getHeight() - fitH) / 2,
                (getWidth() + fitW) / 2, (getHeight() + fitH) / 2);

        // The thumbnail in this view's coordinates; without one the image grows from the centre.
        RectF thumb;
        if (thumbRect != null && !thumbRect.isEmpty()) {
            // The view's own screen position turns the screen rectangle into this view's
            // coordinates.
            getLocationOnScreen(location);
            thumb = new RectF(thumbRect);
            thumb.offset(-location[0], -location[1]);
        } else {
            thumb = new RectF(fit.centerX(), fit.centerY(), fit.centerX(), fit.centerY());
        }

        // The frame moves between the two rectangles; the image is centre-cropped into it, which
        // at progress 1 is exactly the fitted image.
        drawRect.set(thumb.left + (fit.left - thumb.left) * progress,
                thumb.top + (fit.top - thumb.top) * progress,
                thumb.right + (fit.right - thumb.right) * progress,
                thumb.bottom + (fit.bottom - thumb.bottom) * progress);
        // The frame shrinks linearly with the drag fraction: 0.25 gives 0.875, a full-height drag
        // 0.5.
        float dragScale = 1 - (1 - MIN_DRAG_SCALE) * dragFraction();
        // The centre moves with the drag, and the scaled frame is rebuilt around it.
        float cx = drawRect.centerX() + dragX;
        float cy = drawRect.centerY() + dragY;
        float halfW = drawRect.width() * dragScale / 2;
        float halfH = drawRect.height() * dragScale / 2;
        drawRect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        // At progress 0 without a thumbnail the frame has no size, so nothing is drawn.
        if (drawRect.isEmpty()) {
            return;
        }

        // The larger scale makes the image cover the frame and the clip trims what spills over: a
        // 200x200 frame on a 2000x1000 image gives max(0.1, 0.2) = 0.2, a 400x200 image whose
        // middle 200 pixels show.
        float cropScale = Math.max(drawRect.width() / dw, drawRect.height() / dh);
        float imgW = dw * cropScale;
        float imgH = dh * cropScale;
        // Saved and restored so the clip does not reach whatever is drawn after this view.
        int saveCount = canvas.save();
        canvas.clipRect(drawRect);
        drawable.setBounds((int) (drawRect.centerX() - imgW / 2), (int) (drawRect.centerY() - imgH / 2),
                (int) (drawRect.centerX() + imgW / 2), (int) (drawRect.centerY() + imgH / 2));
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
