/*
 * Shows a short text in a toast that grows in from nothing, waits, then shrinks away and hides.
 * showToast sets the text, makes the view visible and starts the grow animation. When that
 * animation ends, its listener calls closeViewAnimation. That method posts a delayed task on the
 * view, which runs the shrink animation and then sets the view GONE. From the call to hidden takes
 * about 200 + 1000 + 200 = 1400 ms.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;

/**
 * Dino toast: pops in over 200 ms, stays one second, then shrinks away over 200 ms and hides
 * itself.
 */
public class DinoToastSingleView extends LinearLayout {

    private TextView content;

    public DinoToastSingleView(Context context) {
        super(context);
        initView();
        initChildView();
    }

    private void initView() {
        // The height is fixed at 80 units and the width follows the text. With the 40-unit side
        // padding and the 856-unit text cap, the toast is at most 856 + 40 + 40 = 936 units wide.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(80));
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setBackground(getLocalDrawable("dino_chat_toast_bg"));
        setPadding(ui2px(40), 0, ui2px(40), 0);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void initChildView() {
        // ChatTextView gives games 144 and 168 the dino font.
        content = new ChatTextView(getContext(), 30, 0xFFF7EAC3);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER_VERTICAL;
        content.setLayoutParams(contentParams);
        content.setMaxWidth(ui2px(856));
        content.setGravity(Gravity.CENTER);
        addView(content);
    }

    public void showToast(String tip) {
        // The previous toast ended by setting the view GONE, so it must be made visible again here
        // or the new toast would never appear.
        setVisibility(VISIBLE);
        content.setText(tip);

        // Scaling X and Y together from 0 to 1 around the default pivot, the view's center, makes
        // the toast grow outward from its middle.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnim, scaleYAnim);
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Chaining the close to the end of the grow animation means the one-second wait
                // starts only once the toast is at full size.
                closeViewAnimation(DinoToastSingleView.this);
            }
        });
        set.start();
    }

    private void closeViewAnimation(final View view) {
        // postDelayed runs the shrink on the view's UI thread, 1000 ms after the grow animation
        // has finished.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleXAnim, scaleYAnim);
                set.setDuration(200);
                set.setInterpolator(new LinearInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE rather than INVISIBLE, so the hidden toast takes no layout space
                        // until showToast runs again.
                        view.setVisibility(GONE);
                    }
                });
                set.start();
            }
        }, 1000);
    }
}
