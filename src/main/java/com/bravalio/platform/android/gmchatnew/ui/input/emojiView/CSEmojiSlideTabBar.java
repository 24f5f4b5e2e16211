/*
 * Shows a horizontal row of page dots for the current emoji group. The dot count comes from
 * EmojiConfig.getCurGroup().getPageSize(), the dot at curIndex gets the white drawable, and every
 * other dot gets the gray one. A tapped dot reports its adapter position through
 * OnTabSelectListener, but the bar does not move its own highlight on tap; the highlight moves
 * only when updateAll or syncIndex is called. updateAll resets to the first dot and rebinds all of
 * them, while syncIndex rebinds just the old and new dots.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

public class CSEmojiSlideTabBar extends RecyclerView {

    public interface OnTabSelectListener {
        void onTabSelect(int index);
    }

    private Context mContext;

    private OnTabSelectListener mOnTabSelectListener;

    private TabAdapter mAdapter;

    /**
     * Position of the highlighted dot; it is -1 until updateAll or syncIndex runs, so no dot is
     * active before then.
     */
    private int curIndex = -1;
    private Drawable activeDot;
    private Drawable inactiveDot;

    public CSEmojiSlideTabBar(Context context, OnTabSelectListener onTabSelectListener) {
        super(context);

        this.mContext = context;
        this.mOnTabSelectListener = onTabSelectListener;

        // A color of -1 is opaque white (0xFFFFFFFF); both drawables are built once and shared by
        // every dot.
        activeDot = getSlideDot(-1);
        inactiveDot = getSlideDot(Color.GRAY);

        initView();
        init();
    }

    private void initView() {
        int slideWidth = ChatSystemUtils.ui2px(55);
        // The bar is 55 ui units tall, placed 555 units below the top of its FrameLayout parent
        // and centered horizontally.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, slideWidth);
        int tabPadding = ChatSystemUtils.ui2px(555);
        lp.setMargins(0, tabPadding, 0, 0);
        lp.gravity= Gravity.CENTER_HORIZONTAL;
        setLayoutParams(lp);
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(HORIZONTAL);
        // For ar_SA the row is laid out right to left, so dot 0 sits at the right end, matching
        // the reversed page list in CSEmojiSlideView.
        if (Constant.language.equals("ar_SA")){
            layoutManager.setReverseLayout(true);
        }
        setLayoutManager(layoutManager);

        mAdapter = new TabAdapter();
        setAdapter(mAdapter);
    }

    private Drawable getSlideDot(int color) {
        int dotSize = ChatSystemUtils.ui2px(10);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        // A radius far above half the 10-unit size makes the square dot fully round.
        gd.setCornerRadius(100f);
        gd.setSize(dotSize, dotSize);

        return gd;
    }

    private class TabAdapter extends Adapter<TabViewHolder> {

        public TabAdapter() {

        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is a 28-unit ImageView with 4-unit padding and 9-unit side margins, and
            // the small dot drawable is shown inside it.
            ImageView tabView = getBaseTabView();
            tabView.setOnClickListener(clickListener);
            return new TabViewHolder(tabView);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            // With curIndex 2 and five pages, position 2 binds the active dot and positions 0, 1,
            // 3 and 4 bind the gray one.
            holder.tabDot.setImageDrawable(curIndex == position ? activeDot : inactiveDot);
        }

        @Override
        public int getItemCount() {
            // With no current group the bar shows no dots at all.
            return EmojiConfig.getCurGroup() != null ? EmojiConfig.getCurGroup().getPageSize(): 0;
        }

        private View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabSelected(view);
            }
        };
    }

    private class TabViewHolder extends ViewHolder {
        ImageView tabDot;

        public TabViewHolder(ImageView itemView) {
            super(itemView);
            this.tabDot = itemView;
        }
    }

    private ImageView getBaseTabView() {
        ImageView imageView = new ImageView(mContext);
        int dotSize = ChatSystemUtils.ui2px(28);
        int lrMargin = ChatSystemUtils.ui2px(9);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dotSize, dotSize);
        llp.setMargins(lrMargin, 0, lrMargin, 0);
        int imgPadding = ChatSystemUtils.ui2px(4);
        imageView.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
        imageView.setLayoutParams(llp);

        return imageView;
    }

    private void onTabSelected(View view) {
        // getChildLayoutPosition returns -1 (RecyclerView.NO_POSITION) for a view that is not laid
        // out, and the check below drops that case.
        int index = getChildLayoutPosition(view);

        if (mOnTabSelectListener != null && index != -1) {
            mOnTabSelectListener.onTabSelect(index);
        }
    }

    public void updateAll() {
        // Resets to the first page and rebinds every dot, since the page count can differ after a
        // group change.
        curIndex = 0;
        mAdapter.notifyDataSetChanged();
    }

    public void syncIndex(int index) {
        // An unchanged index skips the rebind; otherwise only the old and new dots are refreshed,
        // so moving from 1 to 3 rebinds positions 1 and 3.
        if (curIndex == index) {
            return;
        }

        int lastIndex = curIndex;
        this.curIndex = index;
        mAdapter.notifyItemChanged(lastIndex);
        mAdapter.notifyItemChanged(curIndex);
    }

}
