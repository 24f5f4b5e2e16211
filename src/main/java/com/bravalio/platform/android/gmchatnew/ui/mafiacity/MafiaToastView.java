/*
 * Banner toast that shows one line of text on a background image. It opens vertically, holds, then
 * collapses and hides itself. showToast drives the sequence: scale Y goes from 0 to 1 over 200 ms,
 * then closeViewAnimation waits 1000 ms, scales from 1 to 0 over 200 ms and sets the view GONE,
 * about 1.4 s in all. The layout params assume a FrameLayout parent.
 */
package com.bravalio.platform.android.gmchatnew.ui.mafiacity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MafiaToastView extends LinearLayout {
    private ImageView icon;
    private TextView content;
    private Context mContext;
    private Activity mActivity;


    public MafiaToastView(Context context) {
        super(context);
        mContext = context;
        // Requires an Activity context; any other Context throws ClassCastException here.
        mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView() {
        // Spans the parent's width at a fixed height of 124 UI units, centred in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(124));
        layoutParams.setMargins(0, XinydUtils.getPXWidth(mActivity, 2), 0, XinydUtils.getPXWidth(mActivity, 2));
        layoutParams.gravity = Gravity.CENTER ;
        setLayoutParams(layoutParams);

        setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_toast_bg"));
        int padding = ChatSystemUtils.ui2px(5);

        setPadding(0, padding, 0, padding);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private void initChildView() {
        content = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(0, 0,  0, 0);
        content.setLayoutParams(layoutParams2);
        // Caps the text width at 800 UI units; longer text wraps.
        content.setMaxWidth(ChatSystemUtils.ui2px(800));
        content.setTextColor(0xFFEADB9A);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX,ChatSystemUtils.ui2px(40));
        addView(content);
    }



    public void showToast(String notice_string) {
        setVisibility(View.VISIBLE);
        content.setText(notice_string);
        // Grows from zero height about the view's pivot, which is its centre unless set otherwise.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0,1);
        mAnimator.setDuration(200);
        mAnimator.setInterpolator(new LinearInterpolator());


        // Closing is chained to the end of the opening animation, so the hold only starts once the
        // toast is fully open.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closeViewAnimation(MafiaToastView.this);
            }
        });
        mAnimator.start();
    }


    public void closeViewAnimation(View view) {

        // The 1000 ms delay keeps the toast fully visible before it collapses; each call schedules
        // its own runnable.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1,0);
                mAnimator.setDuration(200);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.start();

                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Set to GONE after collapsing so the empty view takes no layout space;
                        // showToast sets it VISIBLE again.
                        view.setVisibility(GONE);
                    }
                });
            }
        }, 1000);




    }





}
