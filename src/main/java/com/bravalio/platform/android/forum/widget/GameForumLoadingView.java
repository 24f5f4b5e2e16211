/*
 * Shows a full-size dark loading overlay with an animated indicator centred in it. For game IDs
 * 127 and 140 the indicator is an icon that flips horizontally again and again beneath a ring that
 * spins without end. Every other game gets a single image driven by an XML animation loaded by
 * name. The flip animator is stored so that the attach and detach callbacks can stop it when the
 * view leaves the window and resume it when the view returns, and mScaleStopped tells the
 * animator's end listener whether to loop again.
 */
package com.bravalio.platform.android.forum.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumLoadingView extends LinearLayout {

    private Context context;
    private Activity mActivity;
    /**
     * Set only in the 127/140 branch, so it stays null for other games and the attach and detach
     * callbacks then do nothing.
     */
    private ObjectAnimator mScaleAnimator;
    /**
     * True after a detach. The end listener checks it to break the flip loop, and
     * onAttachedToWindow checks it to know that a restart is needed.
     */
    private boolean mScaleStopped;

    public GameForumLoadingView(Context context) {
        super(context);
        this.context = context;

        mActivity = (Activity) context;
        // Any exception thrown while building is caught and dropped, so the view can end up
        // holding only the children added before the failure, with no error reported.
        try {
            initView();
        } catch (Exception e) {
        }
    }

    private void initView() {
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.rgb(28, 28, 28));
        if (Constant.gameID == 127 || Constant.gameID == 140) {
            RelativeLayout linearLayout = new RelativeLayout(context);
            // A 129-square RelativeLayout holds both images, so the 103-square icon can be centred
            // while the ring is stretched over the full square.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 129), XinydUtils.getPXHeight(mActivity, 129)));
            addView(linearLayout);
            ImageView image_scale_frame = new ImageView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 103), XinydUtils.getPXHeight(mActivity, 103));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            image_scale_frame.setLayoutParams(layoutParams);
            image_scale_frame.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_loading_icon"));
            image_scale_frame.setScaleType(ImageView.ScaleType.FIT_XY);
            linearLayout.addView(image_scale_frame);
            setScaleAnimation(image_scale_frame);

            ImageView image_loading_frame = new ImageView(context);
            image_loading_frame.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            image_loading_frame.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_loading_bg"));
            image_loading_frame.setScaleType(ImageView.ScaleType.FIT_XY);
            // The ring is added after the icon, so it draws over it.
            linearLayout.addView(image_loading_frame);
            // Pivot type 2 with 0.5 puts the pivot at half the parent's size, and because the ring
            // fills its parent it spins about its own centre: one full turn every 1500 ms at
            // constant speed, repeating without end (-1).
            RotateAnimation mRotate = new RotateAnimation(0.0f, 360.0f, 2, 0.5f, 2, 0.5f);
            mRotate.setDuration(1500);
            mRotate.setRepeatCount(-1);
            mRotate.setInterpolator(new LinearInterpolator());
            image_loading_frame.setAnimation(mRotate);
        }else {
            LinearLayout linearLayout = new LinearLayout(context);
            ImageView loading = new ImageView(context);
            linearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setPadding(10, 10, 10, 10);
            linearLayout.setBackgroundColor(Color.rgb(28, 28, 28));
            // These minimum sizes (80 wide, 40 tall), like the padding of 10 above, are raw pixels
            // that do not go through XinydUtils.
            linearLayout.setMinimumHeight(40);
            linearLayout.setMinimumWidth(80);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            loading.setLayoutParams(layoutParams);

            // Game 134 uses its own loading drawable; every other game uses the shared one.
            if (Constant.gameID == 134){
                loading.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(context, "puzzle_web_loading"));
            }else {
                loading.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(context, "web_loading"));
            }
            linearLayout.addView(loading);
            // getIdentifier returns 0 when loading_animation is not found under
            // Constant.resPackageName. loadAnimation then throws, the constructor's catch swallows
            // the error, and because the addView below is skipped, the overlay shows no indicator.
            loading.startAnimation(AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("loading_animation", "anim", Constant.resPackageName)));
            addView(linearLayout);
        }
    }

    private void setScaleAnimation(View view) {
        // Animates scaleX from 1 to -1 over 500 ms, and the single REVERSE repeat brings it back,
        // so one run is a flip and an unflip lasting 1000 ms.
        ObjectAnimator scaleAni = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, -1.0f).setDuration(500);
        scaleAni.setRepeatCount(1);
        scaleAni.setRepeatMode(ValueAnimator.REVERSE);
        scaleAni.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mScaleStopped) {
                    return;
                }
                // Each natural end starts the run again after a 200 ms delay, giving a 1200 ms
                // cycle from then on; the very first run starts with no delay.
                scaleAni.setStartDelay(200);
                scaleAni.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mScaleAnimator = scaleAni;
        scaleAni.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after a detach has set the flag. On the first attach the animator is
        // already running from initView, so starting it again is skipped.
        if (mScaleAnimator != null && mScaleStopped) {
            mScaleStopped = false;
            mScaleAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mScaleAnimator != null) {
            // The flag has to be set before cancel, because cancel also fires onAnimationEnd, and
            // without the flag the listener would restart the animator at once.
            mScaleStopped = true;
            mScaleAnimator.cancel();
        }
    }
}
