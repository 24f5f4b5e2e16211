/*
 * Shows the view model's shared message list in a RecyclerView, with adapter position 0 reserved
 * for a refresh header and message i shown at position i + 1. The constructor subscribes to the
 * view model's observables for single inserts, prepends, appends, item changes, moves and full
 * refreshes, and turns each list index into an adapter position by adding one for the header.
 * getItemCount, getItemViewType and onBindViewHolder read mMsgList directly, so each notification
 * must describe a change already made to that list. The updateItem methods let callers rebind one
 * message found by identity, id or key inside a given index window.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ChatMessage> mMsgList;
    private Context mContext;

    private RefreshHeaderView refreshHeaderView;
    private static final int TYPE_REFRESH_HEADER = 100;

    public MessageAdapter(Context context) {
        mContext = context;
        initListener();
        // Reference assignment: the adapter reads whatever list object the view model held at
        // construction, not a copy.
        mMsgList = MsgListViewModel.msgList;
    }

    public void setHeaderView(RefreshHeaderView view) {
        this.refreshHeaderView = view;
    }

    private void initListener() {

        MsgListViewModel.insertItemIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // Header shift: list index 4 becomes adapter position 5.
                int posistionStart = index + 1;
                notifyItemInserted(posistionStart);
            }
        });

        MsgListViewModel.insertHeadIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer itemCount) {
                // Prepended messages occupy the positions just after the header, so the range
                // starts at 1 rather than 0.
                notifyItemRangeInserted(1, itemCount);
            }
        });

        MsgListViewModel.updateAllMsg.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer itemCount) {
                notifyDataSetChanged();
            }
        });

        MsgListViewModel.insertTailIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer itemCount) {
                // Example: after 3 messages are appended to a list that now holds 10, the range
                // starts at 10 - 3 + 1 = 8 and covers positions 8 to 10, which are list indexes 7
                // to 9.
                int posistionStart = mMsgList.size() - itemCount + 1;
                XinydUtils.logD("notifyItemRangeInserted posistionStart: " + posistionStart + ", itemCount:" + itemCount);
                notifyItemRangeInserted(posistionStart, itemCount);
            }
        });

        MsgListViewModel.changedItemIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                int posistionStart = index + 1;
                notifyItemChanged(posistionStart);
            }
        });

        MsgListViewModel.moveMsg.observe(new Observer<int[]>() {
            @Override
            public void onChanged(int[] indexs) {
                int fromPosition = indexs[0] + 1;
                int toPosition = indexs[1] + 1;
                XinydUtils.logD("notifyItemMoved, fromPosition: " + fromPosition + ", toPosition: " + toPosition);
                notifyItemMoved(fromPosition, toPosition);
                // The moved row is also rebound, because its binding depends on the send time of
                // whichever message now precedes it.
                notifyItemChanged(toPosition);
            }
        });
    }

    public void updateItem(ChatMessage message, int start, int end) {
        // Scans list indexes start - 1 through end inclusive, skipping out-of-range indexes and
        // null entries; the match uses object identity (==), not equals, and only the first match
        // is rebound.
        for(int i = start - 1 ; i <= end ; i++) {
            if(i >= 0 && i < mMsgList.size()) {
                if(mMsgList.get(i) != null) {
                    if(mMsgList.get(i) == message) {
                        notifyItemChanged(i + 1);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            // Every header holder wraps the single view given to setHeaderView, so that view must
            // be set before the list first lays out.
            return new MsgRecyclerView.HeaderViewHolder(refreshHeaderView);
        } else {
            // For messages the view type is the message type's int value, which NormalMessageView
            // uses to decide which child views it builds.
            NormalMessageView view = new NormalMessageView(mContext, viewType);
            return new MsgRecyclerView.NormalMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // Refresh header view, do nothing
        } else {
            int realPosition = position - 1;
            ChatMessage message = mMsgList.get(realPosition);

            // The first message gets 0 as its previous send time; the others get the send time of
            // the message just before them, which is passed on to the row's time display.
            long preMessageSendTime = 0;
            if (realPosition == 0) {
                preMessageSendTime = 0;
            } else {
                preMessageSendTime = mMsgList.get(realPosition - 1).getSendTime();
            }
            if (holder instanceof MsgRecyclerView.NormalMessageHolder) {
                ((MsgRecyclerView.NormalMessageHolder) holder).setMessage(message, preMessageSendTime);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports no items at all, so the header is hidden too; 5 messages report 6
        // items.
        if (mMsgList.size() == 0) {
            return 0;
        } else {
            return mMsgList.size() + 1;
        }
    }

    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        ChatMessage message = mMsgList.get(position - 1);
        if (message == null) {
            // A null entry gets view type -1, which onCreateViewHolder treats like any other
            // non-header type.
            return -1;
        }
        return message.getMsgType().getIntValue();
    }

    /**
     * Like the overload that takes a ChatMessage, this one notifies position i + 1 for the header
     * shift.
     */
    public void updateItem(int msgId, int start, int end) {
        // Unlike the ChatMessage overload, the scan starts at start itself; negative indexes are
        // skipped and it stops at the end of the list.
        for (int i = start ; i <= end ; i++) {
            if(i < 0) {
                continue;
            }
            if(i >= mMsgList.size()) {
                break;
            }
            if(mMsgList.get(i).getMsgId() == msgId) {
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    public void updateItemWithKey(String itemKey, int start, int end) {
        for (int i = start ; i <= end ; i++) {
            // Out-of-range indexes are skipped with continue, so the whole window is walked;
            // entries with a null key are never matched, and equals makes this a value comparison.
            if(i < 0 || i >= mMsgList.size()) {
                continue;
            }
            if(mMsgList.get(i).getKey() != null) {
                if(mMsgList.get(i).getKey().equals(itemKey)) {
                    notifyItemChanged(i + 1);
                    break;
                }
            }
        }
    }
}
