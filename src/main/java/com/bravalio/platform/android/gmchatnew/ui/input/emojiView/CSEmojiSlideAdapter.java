/*
 * RecyclerView adapter in which each item is one page of emoji ids, shown as a CSEmojiPanel.
 * updateAll pulls the current group's pages from EmojiConfig and redraws every item.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

import java.util.ArrayList;

public class CSEmojiSlideAdapter extends RecyclerView.Adapter<CSEmojiSlideAdapter.MyViewHolder> {
    private ArrayList<ArrayList<Integer>> mEmojiPages;
    private Context mContext;

    public CSEmojiSlideAdapter(Context context) {
        mContext = context;
    }

    public void updateAll(){
        EmojiGroup group = EmojiConfig.getCurGroup();
        // When there is no current group the old pages stay in place, but the data-set refresh
        // still runs.
        if(group != null){
            mEmojiPages = group.getEmojiPages();
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CSEmojiPanel emojiPanel = new CSEmojiPanel(viewGroup.getContext());
        MyViewHolder viewHolder = new MyViewHolder(emojiPanel);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // Only called for positions below getItemCount, so mEmojiPages is non-null here.
        myViewHolder.mView.setEmojis(mEmojiPages.get(i));
    }

    @Override
    public int getItemCount() {
        return mEmojiPages != null ? mEmojiPages.size() : 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CSEmojiPanel mView;

        public MyViewHolder(CSEmojiPanel panel) {
            super(panel);
            // Typed reference so onBindViewHolder can call setEmojis without a cast.
            mView = panel;
        }
    }
}
