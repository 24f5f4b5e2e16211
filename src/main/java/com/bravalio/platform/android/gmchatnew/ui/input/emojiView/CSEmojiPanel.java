/*
 * Seven-column grid showing one page of emoji cells. setEmojis swaps in the page's list of emoji
 * ids and refreshes the inner adapter, which binds each id to a recycled CSEmojiImageView. Tapping
 * a cell posts that emoji's code, in the form [#id], to MsgListViewModel.addInputText, so the grid
 * never edits the text field directly.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.ArrayList;

public class CSEmojiPanel extends GridView {
    private ArrayList<Integer> mList;
    private Context mContext;
    private EmojiPanelAdapter mAdapter;

    public CSEmojiPanel(Context context) {
        super(context);
        mContext = context;
        initView();

        mAdapter = new EmojiPanelAdapter();
        this.setAdapter(mAdapter);
    }

    private void initView() {
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(750));
        setPadding(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(80), ChatSystemUtils.ui2px(40), 0);
        setLayoutParams(params);
        setNumColumns(7);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setHorizontalSpacing(ChatSystemUtils.ui2px(50));
        setVerticalSpacing(ChatSystemUtils.ui2px(20));
        // A ColorDrawable of colour 0 is fully transparent, so pressing a cell shows no selection
        // highlight.
        ColorDrawable sage = new ColorDrawable( );
        sage.setColor( 0 );
        setSelector(sage);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position selects the id; for emoji id 12 the posted text is [#12].
                fireEmojiClickEvent(mList.get(i));
            }
        });
    }

    public void setEmojis(ArrayList<Integer> list) {
        // The list is kept by reference, not copied, so later changes the caller makes to it
        // appear on the next refresh.
        this.mList = list;
        mAdapter.notifyDataSetChanged();
    }

    private static void fireEmojiClickEvent(int emojiId) {
        MsgListViewModel.addInputText.setValue( "[#" + emojiId + "]");
    }

    private class EmojiPanelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A page with no list yet reports zero cells, so getView and getItem are never asked
            // for a position.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled view when the grid offers one; the cast holds because this
            // adapter creates every cell as a CSEmojiImageView.
            CSEmojiImageView mView = view == null ? new CSEmojiImageView(mContext) : (CSEmojiImageView) view;
            mView.setEmojiId(mList.get(i));
            return mView;
        }
    }
}
