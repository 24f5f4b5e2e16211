/*
 * Shows a short text notice as a full-width horizontal bar that grows in vertically, stays
 * briefly, then collapses. showToast sets the text and starts a 200 ms scaleY animation from 0 to
 * 1. When that animation ends, its listener calls closeViewAnimation, which waits 1000 ms, runs
 * the reverse 200 ms animation, and finally sets the view GONE, so one call lasts about 1.4
 * seconds.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class SSToastView extends LinearLayout {

    private Activity mActivity;
    private Context mContext;
    private TextView content;


    /**
     * The context is cast to Activity, so this view can only be built with an Activity context;
     * any other context throws ClassCastException here.
     */
    public SSToastView(Context c) {
        super(c);
        this.mContext = c;
        this.mActivity = (Activity) mContext;
        initView();
        initChildView();
    }
    private void initView() {
        // FrameLayout params mean the bar expects a FrameLayout parent, where Gravity.CENTER
        // centres it. The height is ui2px(124), and the top and bottom margins both come from
        // getPXWidth(mActivity, 2).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ChatSystemUtils.ui2px(124));
        params.setMargins(0, XinydUtils.getPXWidth(mActivity,2),0,XinydUtils.getPXWidth(mActivity,2));
        params.gravity=Gravity.CENTER;
        this.setLayoutParams(params);
        this.setBackground(ChatSystemUtils.getLocalDrawable("ss_gm_chat_toast_bg"));
        this.setPadding(0,ChatSystemUtils.ui2px(5),0,ChatSystemUtils.ui2px(5));
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
    }

    private void initChildView(){
        content = new TextView(mActivity);
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(0,0,0,0);
        content.setLayoutParams(contentParams);
        // Text wider than ui2px(800) wraps instead of widening the bar.
        content.setMaxWidth(ChatSystemUtils.ui2px(800));
        content.setTextColor(Color.parseColor("#eadb9a"));
        // Unit 0 is pixels, so ui2px(40) is used as a raw pixel size with no further scaling.
        content.setTextSize(0,ChatSystemUtils.ui2px(40));
        this.addView(content);
    }

    public void showToast(String text){
        this.setVisibility(View.VISIBLE);
        content.setText(text);
        ObjectAnimator oa = ObjectAnimator.ofFloat(this,"scaleY",0f,1f);
        oa.setDuration(200);
        oa.setInterpolator(new LinearInterpolator());
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closeViewAnimation(SSToastView.this);
            }
        });
        oa.start();
    }

    /**
     * Posts to target after 1000 ms. The collapse animation and the final GONE both act on target,
     * which is the view passed in and not necessarily this one.
     */
    public void closeViewAnimation(View target) {
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator oa = ObjectAnimator.ofFloat(target,"scaleY",1f,0f);
                oa.setDuration(200);
                oa.setInterpolator(new LinearInterpolator());
                oa.start();
                oa.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        target.setVisibility(View.GONE);
                    }
                });
            }
        }, 1000);
    }
}
