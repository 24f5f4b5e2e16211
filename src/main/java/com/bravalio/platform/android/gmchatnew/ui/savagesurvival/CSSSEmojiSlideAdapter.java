/*
 * Supplies emoji pages to CSSSEmojiSlide, one CSSSEmojiPanel per page, with each panel bound to
 * that page's list of emoji ids. Pages come from EmojiConfig's current group when updateAll runs;
 * before that the count is 0.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

import java.util.ArrayList;

public class CSSSEmojiSlideAdapter extends RecyclerView.Adapter<CSSSEmojiSlideAdapter.SSViewHolder> {
    private Context mContext;
    private ArrayList<ArrayList<Integer>> mSSEmojiPages;

    public CSSSEmojiSlideAdapter(Context context){
        mContext = context;
    }

    @NonNull
    @Override
    public SSViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CSSSEmojiPanel ssEmojiPanel = new CSSSEmojiPanel(mContext);
        return new SSViewHolder(ssEmojiPanel);
    }

    @Override
    public void onBindViewHolder(@NonNull SSViewHolder holder, int position) {
        holder.view.setEmojis(mSSEmojiPages.get(position));
    }

    @Override
    public int getItemCount() {
        return mSSEmojiPages != null ? mSSEmojiPages.size():0;
    }

    /**
     * If no current group exists, the previous pages are kept but the list is still told to
     * redraw. Id 133 reads getElEmojiPages, and every other id reads getSsEmojiPages.
     */
    public void updateAll(){
        EmojiGroup emojiGroup = EmojiConfig.getCurGroup();
        if (emojiGroup != null){
            if(Constant.gameID == 133){
                mSSEmojiPages = emojiGroup.getElEmojiPages();
            }else{
                mSSEmojiPages = emojiGroup.getSsEmojiPages();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the panel as its own type so binding can call setEmojis without a cast.
     */
    public static class SSViewHolder extends RecyclerView.ViewHolder {
        private CSSSEmojiPanel view;
        public SSViewHolder(@NonNull CSSSEmojiPanel v) {
            super(v);
            view = v;
        }
    }
}
