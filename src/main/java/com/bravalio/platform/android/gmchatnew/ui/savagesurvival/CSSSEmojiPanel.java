/*
 * Shows one page of emoji ids as a fixed-height grid whose cells are CSEmojiImageView, and turns a
 * tap into an emoji code appended through MsgListViewModel.addInputText. The grid holds the list
 * it is given by setEmojis by reference, and the inner adapter reads that list directly, so the
 * grid shows nothing until setEmojis is called.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiImageView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.ArrayList;

public class CSSSEmojiPanel extends GridView {
    private ArrayList<Integer> mList;
    private SSEmojiPanelAdapter mAdapter;
    private Context mContext;
    public CSSSEmojiPanel(Context context) {
        super(context);
        mContext = context;
        initView();
        mAdapter = new SSEmojiPanelAdapter();
        this.setAdapter(mAdapter);
    }

    private void initView(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(100));
        this.setPadding(ChatSystemUtils.ui2px(40),0,ChatSystemUtils.ui2px(40),0);
        this.setLayoutParams(layoutParams);

        // Id 133 fits 9 columns per row, every other id 7.
        if (Constant.gameID == 133){
            this.setNumColumns(9);
        }else{
            this.setNumColumns(7);
        }
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setHorizontalSpacing(ChatSystemUtils.ui2px(50));
        this.setVerticalSpacing(ChatSystemUtils.ui2px(20));
        // A transparent selector stops the grid from drawing its default press or focus highlight.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.TRANSPARENT);
        this.setSelector(colorDrawable);
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fireEmojiClickEvent(mList.get(position));
            }
        });
    }

    /**
     * Stores the caller's list itself rather than a copy, so the adapter reads any later changes
     * made to that list; passing null sets the count back to 0.
     */
    public void setEmojis(ArrayList<Integer> c_list){
        mList = c_list;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps the id in the chat emoji code form; for example, id 12 becomes "[#12]".
     */
    private static void fireEmojiClickEvent(int emojiId){
        MsgListViewModel.addInputText.setValue("[#"+emojiId+"]");
    }

    private class SSEmojiPanelAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled cell when the grid offers one, casting it to CSEmojiImageView
         * because this adapter creates no other kind of cell, then rebinds it to the id at this
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CSEmojiImageView emojiImageView = null;
            if (convertView == null){
                emojiImageView = new CSEmojiImageView(mContext);
            }else{
                emojiImageView = (CSEmojiImageView) convertView;
            }
            emojiImageView.setEmojiId(mList.get(position));
            return emojiImageView;
        }
    }
}
