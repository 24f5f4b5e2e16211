/*
 * Keeps the chat's message list in process-wide static state and announces each change through
 * LiveData channels for observers of the list. Pulled batches go through filterMsg, which records
 * ids in msgIndexMap so a message fetched twice is listed once; a full reload clears that set
 * first. Each list channel carries a count or position: updateAllMsg the new size, insertHeadIndex
 * and insertTailIndex how many were added at that end, insertItemIndex and changedItemIndex a
 * position, moveMsg an old and new position. Nothing in this class writes the remaining channels.
 */
package com.bravalio.platform.android.gmchatnew.viewmodel;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.LiveData;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class MsgListViewModel {

    /**
     * Positions posted on the channels above index into this list.
     */
    public static ArrayList<ChatMessage> msgList = new ArrayList<ChatMessage>();
    /**
     * Ids already listed by a pull or by updateSendMsg, -1 included; addMsg does not add to it.
     */
    public static HashSet<Long> msgIndexMap = new HashSet<>();
    public static LiveData<Integer> changedItemIndex = new LiveData<>();
    public static LiveData<ChatMessage> chatMessageLiveData = new LiveData<>();
    /**
     * Posted as {old position, new position} when a sort moves one message.
     */
    public static LiveData<int[]> moveMsg = new LiveData<>();
    public static LiveData<Integer> insertItemIndex = new LiveData<>();

    public static LiveData<Integer> updateAllMsg = new LiveData<>();
    public static LiveData<Integer> insertHeadIndex = new LiveData<>();
    public static LiveData<Integer> insertTailIndex = new LiveData<>();
    public static LiveData<Integer> scrollPosition = new LiveData<>();

    public static LiveData<String> alertString = new LiveData<>();
    public static LiveData<ChatMessage> refMessageLiveData = new LiveData<>();
    public static LiveData<List<NoticeModel>> noticeModel = new LiveData<>();

    public static LiveData<Boolean> changeEmojiView = new LiveData<>(false);
    public static LiveData<Integer> keyboardHeight = new LiveData<>(0);

    public static LiveData<Integer> headerRefreshStatus = new LiveData<>();
    public static LiveData<QARepository> sendQa = new LiveData<>();
    public static LiveData<QARepository> sendStoryline = new LiveData<>();
    public static LiveData<String> addInputText = new LiveData<>();
    public static LiveData<String> setInputText = new LiveData<>();
    public static LiveData<Boolean> showEmojiBtn = new LiveData<>(false);

    /**
     * Appends without dedup or sort and posts the last position, e.g. a fourth message posts 3.
     */
    public static void addMsg(ChatMessage msg) {
        msgList.add(msg);
        insertItemIndex.setValue(msgList.size() - 1);
    }

    // Drops messages whose id was already seen; id -1 always passes.
    private static ArrayList<ChatMessage> filterMsg(ArrayList<ChatMessage> list) {
        ArrayList<ChatMessage> res = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChatMessage msg = list.get(i);
            long index = msg.getMsgId();
            if (index == -1) {
                res.add(msg);
                msgIndexMap.add(index);
                continue;
            }
            if (!msgIndexMap.contains(index)) {
                res.add(msg);
                msgIndexMap.add(index);
            }
        }
        return res;
    }

    /**
     * Hands the message itself to observers; the list is neither searched nor re-sorted.
     */
    public static void updateMsg(ChatMessage message) {
        chatMessageLiveData.setValue(message);
    }

    public static void updateMsgByIndex(int index) {
    }

    /**
     * Re-sorts once a sent message has its server data and tells observers where it ended up.
     */
    public static void updateSendMsg(ChatMessage message) {
        // The send's answer gave the message its id. A pull that answered first may have listed
        // the stored copy already: drop it. Either way the id is now seen, so no later pull lists it.
        if (message.getMsgId() != -1 && !msgIndexMap.add(message.getMsgId())) {
            for (int i = msgList.size() - 1; i >= 0; i--) {
                if (msgList.get(i).getMsgId() == message.getMsgId() && msgList.get(i) != message) {
                    msgList.remove(i);
                }
            }
            // Removal plus sorting can shift many rows, so observers get a full refresh with the
            // new size rather than a move.
            Collections.sort(msgList, new ChatMessageUtils.MsgComparator());
            updateAllMsg.setValue(msgList.size());
            return;
        }
        // Here the id is -1 or seen for the first time; the message is found by identity, the
        // backward loop keeping the lowest matching slot, or 0 if it is absent.
        int changedIndex = 0;
        for (int i = msgList.size()-1;i>=0;i--)
        {
            if (msgList.get(i) == message) {
                changedIndex = i;
            }
        }
        // Example: a message at 5 that sorts to 3 posts moveMsg {5, 3}; if it stays at 5,
        // changedItemIndex posts 5.
        Collections.sort(msgList, new ChatMessageUtils.MsgComparator());
        int newIndex = 0;
        for (int i = msgList.size()-1;i>=0;i--)
        {
            if (msgList.get(i) == message) {
                newIndex = i;
            }
        }
        if (changedIndex != newIndex) {
            XinydUtils.logD("moveMsg, oldIndex: " + changedIndex + ", newIndex:" + newIndex);
            moveMsg.setValue(new int[]{changedIndex, newIndex});
        } else {
            XinydUtils.logD("oldIndex = newIndex = " + newIndex);
            changedItemIndex.setValue(newIndex);
        }
    }

    public static void updateMsg(int index) {
        changedItemIndex.setValue(index);
    }


    private static int getPositionByMsgId(long msgId) {
        for (int i = 0;i<msgList.size();i++)
        {
            if (msgList.get(i).getMsgId() == msgId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Posts -1 when no listed message has this id.
     */
    public static void scrollToMsgId(long msgId) {
        int pos = getPositionByMsgId(msgId);
        scrollPosition.setValue(pos);
    }

    /**
     * Nothing is posted for an empty list.
     */
    public static void scrollToBottom() {
        if (msgList.size() > 0) {
            scrollPosition.setValue(msgList.size() - 1);
        }
    }

    private static int findIndexFromId(int msgId) {
        int index = -1;
        for (int i = msgList.size() - 1; i >= 0; --i) {
            if (msgList.get(i).getMsgId() == msgId) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Replaces the list wholesale; clearing msgIndexMap first lets ids from the earlier list be
     * listed again. A null or empty list empties it and posts 0.
     */
    public static void addAllMsgList(ArrayList<ChatMessage> list) {
        msgIndexMap.clear();
        if ((list == null || list.isEmpty())) {
            msgList.clear();
            updateAllMsg.setValue(0);
            return;
        }

        ArrayList<ChatMessage> messageList = filterMsg(list);
        if (!messageList.isEmpty()) {
            msgList.clear();
            msgList.addAll(messageList);
            updateAllMsg.setValue(messageList.size());
        }
    }

    /**
     * Appends only unseen messages, posts how many were added, then scrolls to the last row; a
     * batch of only duplicates posts nothing. The list must not be null.
     */
    public static void addNewMsgList(ArrayList<ChatMessage> list) {
        if (list.size() > 0) {
            ArrayList<ChatMessage> messageList = filterMsg(list);
            if (messageList.size() > 0) {
                msgList.addAll(messageList);
                insertTailIndex.setValue(messageList.size());
                scrollToBottom();
            }
        }
    }

    /**
     * Prepends in the batch's own order; e.g. 20 unseen of 25 posts 20, so existing rows shift
     * down by 20.
     */
    public static void insertHeadMsgList(ArrayList<ChatMessage> list) {
        if (list.size() > 0) {
            ArrayList<ChatMessage> messageList = filterMsg(list);
            if (messageList.size() > 0) {
                msgList.addAll(0, messageList);
                insertHeadIndex.setValue(messageList.size());
            }
        }
    }

}
