/*
 * Shows a pill-shaped toast with centered bold text. showToast sets the text, makes the view
 * visible and scales it from 0 to full size in 200 ms. When that animation ends,
 * closeViewAnimation waits 1000 ms, scales the view back to 0 in 200 ms and then sets it GONE, for
 * about 1.4 s from start to finish. The constructor casts its context to Activity, so the view
 * must be built with an Activity.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;

public class HollywoodToastSingleView extends LinearLayout {

    private TextView content;
    private Activity mActivity;


    public HollywoodToastSingleView(Context context) {
        super(context);
        // The cast throws ClassCastException for any context that is not an Activity.
        this.mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(114));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        setLayoutParams(params);
        setBackground(getLocalDrawable("hollywood_chat_toast_bg"));
        setPadding(ui2px(60), 0, ui2px(60), 0);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void initChildView() {
        content = new TextView(mActivity);
        LayoutParams painterParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(100));
        content.setLayoutParams(painterParams);
        // Long tips are capped at 1140 units wide, and the 100-unit text height sits inside the
        // 114-unit background.
        content.setMaxWidth(ui2px(1140));
        content.setTextColor(0xfff8f9fc);
        content.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        content.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(40));
        content.setGravity(Gravity.CENTER);
        addView(content);
    }

    /**
     * Each call restarts the grow animation from scale 0. Because the view's scale is left at 0
     * after a previous hide, that restart is what makes it visible again.
     */
    public void showToast(String tip) {
        setVisibility(VISIBLE);
        content.setText(tip);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnim, scaleYAnim);
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The hide step is chained to the end of the grow animation, so the 1000 ms
                // display time counts from full size.
                closeViewAnimation(HollywoodToastSingleView.this);
            }
        });
        set.start();
    }

    /**
     * Works on any view passed in. The delay is posted through that view, so the shrink runs on
     * its UI thread 1000 ms later.
     */
    public void closeViewAnimation(final View view){
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleXAnim, scaleYAnim);
                set.setDuration(200);
                set.setInterpolator(new LinearInterpolator());
                set.start();
                set.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view goes GONE only after the shrink finishes, so it leaves the
                        // layout at scale 0 and not mid-animation.
                        view.setVisibility(GONE);
                    }
                });
            }
        }, 1000);
    }
}
