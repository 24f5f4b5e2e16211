/*
 * Shows a pill-shaped toast with one line of text. showToast makes the view visible, sets the text
 * and grows it from zero to full size over 200 ms. When that ends, closeViewAnimation waits 1000
 * ms, shrinks the view back to zero over 200 ms and then sets it GONE, so one toast lasts about
 * 1.4 seconds.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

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
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class MergeToastSingleView extends LinearLayout {
    private TextView content;
    private Activity mActivity;

    public MergeToastSingleView(Context context) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(100));
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_toast_bg"));
        // Horizontal padding of 60 ui units on each side keeps the text away from the rounded
        // background's ends.
        setPadding(ChatSystemUtils.ui2px(60), 0, ChatSystemUtils.ui2px(60), 0);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(HORIZONTAL);
    }

    private void initChildView() {
        content = new TextView(mActivity);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(100));

        content.setLayoutParams(tvLp);
        // Caps the text width at 996 ui units, while the height stays fixed at 100 ui units.
        content.setMaxWidth(ChatSystemUtils.ui2px(996));
        content.setTextColor(0xfff8f9fc);
        content.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        content.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
        content.setGravity(Gravity.CENTER);
        addView(content);
    }

    public void showToast(String toastStr) {
        setVisibility(VISIBLE);
        content.setText(toastStr);
        // Scaling both axes from 0 to 1 makes the toast grow from nothing to full size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the close sequence, so the hold timer only starts once the view is at
                // full size.
                closeViewAnimation(MergeToastSingleView.this);
            }
        });
        animatorSet.start();

    }

    public void closeViewAnimation(final View view) {
        // Keeps the toast at full size for 1000 ms, then runs a 200 ms shrink back to zero scale.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleX, scaleY);
                animatorSet.setDuration(200);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Setting GONE after the shrink removes the toast from layout until the
                        // next showToast makes it visible again.
                        view.setVisibility(GONE);
                    }
                });
            }
        }, 1000);
    }
}
