/*
 * Hosts the swipeable pages of the current emoji group as a horizontal RecyclerView with
 * PagerSnapHelper, so each fling settles on one whole page. While scrolling, it reports the first
 * completely visible page through OnPageChangeListener, which lets another control follow the
 * swipe. updateAll attaches or detaches the CSEmojiSlideIndicator decoration according to the
 * current group, returns to page 0 and refreshes the adapter. syncIndex moves to a page chosen
 * elsewhere.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSEmojiSlideView extends RecyclerView {

    public interface OnPageChangeListener {
        void onPageChanged(int index);
    }

    private Context mContext;

    private OnPageChangeListener mPageChangeListener;

    private LinearLayoutManager mLayoutManager;

    private CSEmojiSlideAdapter mAdapter;

    private CSEmojiSlideIndicator mIndicator;

    private PagerSnapHelper mPageHelper;

    public CSEmojiSlideView(Context context,
                           OnPageChangeListener pageChangeListener) {
        super(context);

        this.mContext = context;
        this.mPageChangeListener = pageChangeListener;

        initView();
        init();
        initEvents();
    }

    private void initView() {
        int slideHeight = ChatSystemUtils.ui2px(610);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slideHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(lp);
        // The view's own size stays fixed at full width and 610 units high, so adapter changes do
        // not need to re-measure it.
        setHasFixedSize(true);

    }

    private void init() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(HORIZONTAL);
        // ar_SA reverses the page order, so swiping runs right to left.
        if (Constant.language.equals("ar_SA")){
            mLayoutManager.setReverseLayout(true);
        }
        setLayoutManager(mLayoutManager);

        mAdapter = new CSEmojiSlideAdapter(mContext);
        setAdapter(mAdapter);

        mIndicator = new CSEmojiSlideIndicator(mContext);

        mPageHelper = new PagerSnapHelper();

        // Snapping settles each fling on a single page, so the first completely visible position
        // read in onScrolled ends on that page.
        mPageHelper.attachToRecyclerView(CSEmojiSlideView.this);
    }

    private void initEvents() {
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // While two pages are both partly visible mid-swipe, this returns -1 (NO_POSITION), and
        // that value is passed to the listener unchanged.
        int firstVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChanged(firstVisible);
        }
    }

    public void updateAll() {
        XinydUtils.logD("updateAll");
        EmojiGroup curGroup = EmojiConfig.getCurGroup();
        if (curGroup != null && curGroup.hasDefault()) {
            // The count check keeps the indicator from being added twice across repeated updateAll
            // calls.
            if (getItemDecorationCount() == 0) {
                addItemDecoration(mIndicator);
            }
        } else {
            removeItemDecoration(mIndicator);
        }

        scrollToPosition(0);
        mAdapter.updateAll();
    }

    public void syncIndex(int index) {
        // From page 2, moving to 3 gives a distance of 1 and animates, and onScrolled reports the
        // page. Moving to 5 (distance 3), or staying on 2 (distance 0), scrolls at once and
        // reports the index to the listener directly.
        int firInterval = Math.abs(mLayoutManager.findFirstCompletelyVisibleItemPosition() - index);
        if (firInterval == 1) {
            smoothScrollToPosition(index);
        }
        else {
            scrollToPosition(index);

            if (mPageChangeListener != null) {
                mPageChangeListener.onPageChanged(index);
            }
        }
    }
}
