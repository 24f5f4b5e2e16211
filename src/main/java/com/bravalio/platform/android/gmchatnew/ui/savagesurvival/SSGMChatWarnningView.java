/*
 * Shows a full-size warning image that pulses in opacity, driven by two event-bus ids: 4 shows the
 * view and starts the pulse, and 5 stops it and hides the view. The view starts hidden. initView
 * sets the layout and visibility, then builds the child image, the animator and the listeners, in
 * that order, because the listeners use both the image and the animator. Both handlers move onto
 * the UI thread through Constant.activity before touching the view.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;

import org.json.JSONObject;

public class SSGMChatWarnningView extends RelativeLayout {
    private Context mContext;
    private ImageView warnningView;
    private ValueAnimator animator;
    public SSGMChatWarnningView(Context context){
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        // All four edges are tied to the parent, so inside a ConstraintLayout the view covers its
        // parent fully.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(layoutParams);
        this.setVisibility(GONE);
        initChildView();
        initAnimation();
        initListener();
    }

    private void initChildView(){
        warnningView = new ImageView(mContext);
        // The image is set as the background rather than the content, so it stretches to fill the
        // view.
        Drawable drawable = ChatSystemUtils.getLocalDrawable("ss_gm_chat_warnning");
        warnningView.setBackground(drawable);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT,TRUE);
        warnningView.setLayoutParams(layoutParams);
        addView(warnningView);

    }

    /**
     * The animated value runs over one full period of the sine below, so each second makes one
     * complete pulse, and restarting at 0 gives the same alpha as the end at 2π, with no jump.
     */
    private void initAnimation(){
        // 创建一个ValueAnimator，从0到2π
        animator = ValueAnimator.ofFloat(0, 2 * (float)Math.PI);

        // 设置动画时长为1秒
        animator.setDuration(1000);

        // 设置动画插值器为线性
        animator.setInterpolator(new LinearInterpolator());

        // 设置动画循环播放
        animator.setRepeatCount(ValueAnimator.INFINITE);

        // 设置动画循环模式为重新开始
        animator.setRepeatMode(ValueAnimator.RESTART);

        // 设置动画监听器，每一帧都会调用这个方法，更新图片的alpha属性
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Since sin(x + π/2) equals cos x, alpha starts at 1 (at x = 0: (1+1)*0.361+0.278 =
            // 1.0), falls to 0.278 at x = π half a second in, and climbs back to 1 by the end of
            // the second.
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前的动画值，即x轴的坐标
                float x = (float) animation.getAnimatedValue();

                // 使用正弦函数生成0.278到1之间的透明度值
                float y = (float) ((Math.sin(x + 0.5 * Math.PI) + 1) * 0.361f + 0.278f);
                // 设置图片的alpha属性
                warnningView.setAlpha(y);
            }
        });
    }

    private void initListener(){
        EventBus.getDefault().registerListener(4, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject jsonObject) {
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The animator is built during construction; this guard rebuilds it only
                        // if it is ever absent.
                        if (animator == null){
                            initAnimation();
                        }
                        setVisibility(VISIBLE);
                        animator.start();
                    }
                });
            }
        });
        EventBus.getDefault().registerListener(5, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject jsonObject) {
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling leaves alpha at the value the last frame set, but the view is
                        // hidden right after, and the next start begins again from 0, where alpha
                        // is 1.
                        if (animator!=null&&animator.isRunning()){
                            animator.cancel();
                        }
                        setVisibility(GONE);
                    }
                });
            }
        });
    }
}
