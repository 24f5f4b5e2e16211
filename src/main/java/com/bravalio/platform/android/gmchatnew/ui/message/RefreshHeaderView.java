/*
 * Pull-to-refresh header whose visible height is the height of its RecyclerView layout params,
 * starting at 0. A caller feeds drag distances to move, which resizes the header and switches
 * between STATE_NORMAL and STATE_RELEASE_TO_REFRESH at triggerHeight. release returns true when a
 * refresh should start, or otherwise animates the header back; refreshComplete marks STATE_DONE
 * and collapses the header after 200 ms. Height changes go through setVisibleHeight, either
 * directly or from the 300 ms animator in smoothScrollTo.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class RefreshHeaderView extends LinearLayout {

    public final static int STATE_NORMAL = 0;
    public final static int STATE_RELEASE_TO_REFRESH = 1;
    public final static int STATE_REFRESHING = 2;
    public final static int STATE_DONE = 3;

    private ProgressBar mProgressBar;

    private Context mContext;

    private int mState = STATE_NORMAL;

    private int showHeight;
    private int triggerHeight;

    private RecyclerView.LayoutParams lp;

    public RefreshHeaderView(Context context) {
        super(context);
        mContext = context;
        initView();

    }

    private void initView() {
        // Zero height keeps the header hidden until it is dragged open.
        lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0);
        setLayoutParams(lp);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setPadding(0, 20, 0, 20);

        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
        // This local lp is for the progress bar; it is not the field lp that holds the header's
        // own height.
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(100));
        lp.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(lp);
        addView(mProgressBar);

        showHeight = ChatSystemUtils.ui2px(30);
        triggerHeight = ChatSystemUtils.ui2px(140);
    }

    public void refreshing() {
        setState(STATE_REFRESHING);
    }

    public void move(float delta) {
        // A drag that does not pull downward is ignored while the header is fully hidden. Example:
        // if the height is 10 px below triggerHeight and delta is 15, it ends 5 px above it and
        // the state becomes STATE_RELEASE_TO_REFRESH.
        if(getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // While refreshing, dragging changes only the height and never the state.
            if(mState != STATE_REFRESHING) {
                if(getVisibleHeight() >= triggerHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    public boolean release() {
        boolean isOnRefresh = false;
        // Both checks are needed: the state may still be STATE_RELEASE_TO_REFRESH even when the
        // height is below triggerHeight.
        if(mState == STATE_RELEASE_TO_REFRESH && getVisibleHeight() >= triggerHeight) {
            isOnRefresh = true;
            setState(STATE_REFRESHING);
        } else {
            if(mState == STATE_REFRESHING) {
                // During a refresh, a header pulled past triggerHeight snaps back to it, while a
                // shorter one keeps its height.
                if(getVisibleHeight() >= triggerHeight) {
                    smoothScrollTo(triggerHeight);
                }
            } else {
                smoothScrollTo(0);
            }
        }
        return isOnRefresh;
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        // The Handler uses the calling thread's Looper, so this must be called on a thread that
        // has one, such as the main thread.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // reset only collapses the height; the state stays STATE_DONE until the next move
                // sets it.
                reset();
            }
        }, 200);
    }

    public void reset() {
        smoothScrollTo(0);
    }

    public int getVisibleHeight() {
        return lp.height;
    }

    public void setState(int state) {
        // Setting the current state again does nothing, so STATE_REFRESHING starts its animation
        // only once.
        if (state == mState) return;

        if (state == STATE_REFRESHING) {
            smoothScrollTo(triggerHeight);
        }

        mState = state;
    }

    private void smoothScrollTo(int destHeight) {
        // Skipping when already at the target avoids starting an animator that has nothing to do.
        if(getVisibleHeight() == destHeight) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void setVisibleHeight(int height) {
        // Negative heights, for example after a large upward drag, are clamped to 0.
        if(height < 0) {
            height = 0;
        }
        lp.height = height;
        // Setting the layout params again makes the new height take effect on the next layout.
        setLayoutParams(lp);
    }
}
