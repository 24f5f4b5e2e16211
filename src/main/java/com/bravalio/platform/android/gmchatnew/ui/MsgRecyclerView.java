/*
 * Wraps a RecyclerView of chat messages with a pull-to-refresh header, a floating jump-to-bottom
 * button and, for game id 133, an image-sending view. Dragging while the header is attached moves
 * it, and on release a history pull may start after half a second; the headerRefreshStatus
 * observer ends the refresh. Scroll events show or hide the jump-to-bottom button, and
 * MsgListViewModel observers scroll the list and push message updates to the adapter.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchatnew.ui.message.MessageAdapter;
import com.bravalio.platform.android.gmchatnew.ui.message.NormalMessageView;
import com.bravalio.platform.android.gmchatnew.ui.message.RefreshHeaderView;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class MsgRecyclerView extends FrameLayout {
    private Context mContext;

    private LinearLayoutManager mLLManger;
    private MessageAdapter mAdapter;
    private RefreshHeaderView mRefreshHeaderView;

    public RecyclerView mRvMsg;

    public EverSendImageView sendImageView;

    /**
     * -1 means no previous touch Y is recorded; the touch listener resets it to -1 when a gesture
     * ends.
     */
    private float mLastY = -1;

    private CSUnreadBottomView toBottomBtn;

    /**
     * Stays true from refreshData until refreshComplete, so a completion status that arrives with
     * no pending refresh is ignored.
     */
    private boolean mRefreshing = false;

    public MsgRecyclerView(Context context) {
        super(context);
        mContext = context;
        // Id 10 and these constraints place the view between the views with ids 9 and 12. Width -1
        // is MATCH_PARENT, height 0 lets the constraints decide it, and 0 in leftToLeft and
        // rightToRight is the parent id.
        setId(10);
        ConstraintLayout.LayoutParams pt =
                new ConstraintLayout.LayoutParams(-1, 0);
        pt.topToBottom = 9;
        pt.leftToLeft = 0;
        pt.rightToRight = 0;
        pt.bottomToTop = 12;
        setLayoutParams(pt);
        initView();
        initListener();
    }

    private void initView() {
        mRefreshHeaderView = new RefreshHeaderView(mContext);
        mAdapter = new MessageAdapter(mContext);
        mAdapter.setHeaderView(mRefreshHeaderView);
        mLLManger = new LinearLayoutManager(mContext);
        mRvMsg = new RecyclerView(mContext);
        mRvMsg.setClipChildren(false);
        mRvMsg.setAdapter(mAdapter);
        mRvMsg.setLayoutManager(mLLManger);
        addView(mRvMsg);

        toBottomBtn = new CSUnreadBottomView(mContext);
        addView(toBottomBtn);

        if (Constant.gameID == 133) {
            sendImageView = new EverSendImageView(mContext);
            addView(sendImageView);
        }

        MsgListViewModel.scrollPosition.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // 偏移刷新头所占的位置
                integer++;
                // For example, an index of 5 from the view model scrolls to position 6.
                mRvMsg.scrollToPosition(integer);
            }
        });
    }

    private void initListener() {
        mRvMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float nowY = event.getRawY();
                // The first event after a reset seeds mLastY, so the first delta is zero rather
                // than measured from -1.
                if (mLastY == -1) {
                    mLastY = event.getRawY();
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch down posts event code 3 with no payload on the shared EventBus
                        // before tracking restarts.
                        EventBus.getDefault().postMessage(3, null);
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Halving gives the drag resistance: a finger move of 40 pixels downward
                        // pulls the header by 20.
                        float deltaY = (nowY - mLastY) / 2;
                        mLastY = event.getRawY();
                        if (isOnTop() && deltaY != 0) {
                            mRefreshHeaderView.move(deltaY);
                            return false;
                        }
                        break;
                    // Any other action, such as up or cancel, ends the gesture; if the header is
                    // attached and release returns true, a refresh starts.
                    default:
                        mLastY = -1;
                        if (isOnTop()) {
                            if (mRefreshHeaderView.release()) {
                                refreshData();
                            }
                        }
                        break;
                }
                // Returning false in every branch leaves scrolling and clicks to the RecyclerView
                // itself.
                return false;
            }
        });
        mRvMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button shows when at least one item lies past the last visible one. For an
                // item count of 10 (header included), last visible 8 gives 10 <= 10 and shows it,
                // while last visible 9 gives 11 and hides it.
                if (mLLManger.findLastVisibleItemPosition() + 2 <= mAdapter.getItemCount()) {
                    if (mLLManger.canScrollVertically()) {
                        toBottomBtn.setScrollToBottom(true);
                        toBottomBtn.bringToFront();
                    } else {
                        toBottomBtn.setScrollToBottom(false);
                    }
                } else {
                    toBottomBtn.setScrollToBottom(false);
                }
            }
        });
        toBottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRvMsg.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });
        MsgListViewModel.chatMessageLiveData.observe(new Observer<ChatMessage>() {
            @Override
            public void onChanged(ChatMessage msg) {
                int first = mLLManger.findFirstVisibleItemPosition();
                int last = mLLManger.findLastVisibleItemPosition();
                mAdapter.updateItem(msg, first, last);
            }
        });
        MsgListViewModel.headerRefreshStatus.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // Only status 0 ends the refresh; other values are ignored here.
                if (status == 0) {
                    refreshComplete();
                }
            }
        });
    }

    /**
     * Both holders cast itemView, so they must be built around a NormalMessageView or a
     * RefreshHeaderView respectively.
     */
    public static class NormalMessageHolder extends RecyclerView.ViewHolder {
        NormalMessageView ViewNormal;

        public NormalMessageHolder(View itemView) {
            super(itemView);
            ViewNormal = (NormalMessageView) itemView;
        }

        public void setMessage(ChatMessage message, long now) {
            ViewNormal.setMessage(message, now);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RefreshHeaderView refreshHeaderView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            refreshHeaderView = (RefreshHeaderView) itemView;
        }
    }

    /**
     * The header has a parent only while the RecyclerView has it laid out, so an attached header
     * means the top of the list is within the laid-out range.
     */
    private boolean isOnTop() {
        return mRefreshHeaderView.getParent() != null;
    }

    private void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshHeaderView.refreshComplete();
        }
    }

    /**
     * The Handler binds to the calling thread's looper, here the thread running the touch
     * listener; after 500 ms the history pull starts, and completion arrives later through
     * headerRefreshStatus.
     */
    private void refreshData() {
        mRefreshing = true;
        mRefreshHeaderView.refreshing();
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                ChatMessageUtils.pullHistoryMessage();
            }
        }, 500);
    }
}
