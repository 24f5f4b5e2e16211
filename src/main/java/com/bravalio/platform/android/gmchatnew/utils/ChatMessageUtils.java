/*
 * Sends player chat messages and keeps the shared list in MsgListViewModel in step with the
 * server. Each send helper builds a ChatMessage of one type and passes it to sendAndUpdateUi. That
 * method stamps the message, shows it on the UI thread, pulls newer server messages and posts it
 * to the platform, then merges the reply. Image sends first move the picked file into app storage
 * and upload it; the message is sent only once a URL comes back. Pull helpers page the list by
 * server id, and MsgComparator orders entries with and without ids.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.FormAnswerMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public class ChatMessageUtils {
    // last message send time
    private static long lastSendTime = 0;

    // message cd, using to avoid frequent send message
    private static int msgCd = 3000;

    // temp sdk message id
    private static long tempSdkMsgId = 0;

    // send text message
    public static void sendTextMessage(String input){
        // A quoted message waiting in refMessageLiveData is attached as a reference and then
        // cleared, so a quote applies only to this next text message.
        ChatMessage chatMessage = new ChatMessage();
        ChatMessage refMsg = MsgListViewModel.refMessageLiveData.getValue();
        if (refMsg != null) {
            chatMessage.setRefMessage(refMsg.toRefMessage());
            MsgListViewModel.refMessageLiveData.setValue(null);
        }
        chatMessage.setMsgType(MsgType.TEXT);
        chatMessage.setMessage(input);
        sendAndUpdateUi(chatMessage);
    }

    /**
     * The form answer travels with message as its visible text; unlike text sends, no pending
     * quote is attached.
     */
    public static void sendFormAnswerMessage(String message, FormAnswerMessage formMessage) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsgType(MsgType.FORM_ANSWER);
        chatMessage.setFormAnswerMessage(formMessage);
        chatMessage.setMessage(message);
        sendAndUpdateUi(chatMessage);
    }

    /**
     * The question text becomes the visible message, and the whole entry stays attached to it.
     */
    public static void sendQAMessage(QARepository qaRepository) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessage(qaRepository.getQuestion());
        chatMessage.setQaRepository(qaRepository);
        chatMessage.setMsgType(MsgType.QUESTION_ANSWER_REPLAY);
        sendAndUpdateUi(chatMessage);
    }

    /**
     * Same as sendQAMessage except that the type is STORYLINE_NEW_REPLY.
     */
    public static void sendStorylineMessage(QARepository qaRepository) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessage(qaRepository.getQuestion());
        chatMessage.setQaRepository(qaRepository);
        chatMessage.setMsgType(MsgType.STORYLINE_NEW_REPLY);
        sendAndUpdateUi(chatMessage);
    }

    public static void uploadAndSendImageMessage(final int width, final int height, String path) {
        File oriFile = new File(path);
        // A missing source file ends the call with no message and no alert.
        if (!oriFile.exists()) {
            return;
        }
        // The file is moved into the app's external pictures folder under a name built from the
        // game id, the current player id and the original file name; an older file at that path is
        // deleted first so the rename can take its place.
        String newFilePath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/img_" + Constant.gameID + "_" + Constant.currentPlayerID + "_" + oriFile.getName();
        final File f = new File(newFilePath);
        if (f.exists()) {
            f.delete();
        }
        oriFile.renameTo(f);
        // Nothing is sent until the upload succeeds; the message then stores only the local file
        // name plus the returned URL, and a failure shows the error text through alertString
        // instead.
        NetWorkRequestUtils.uploadImage(f, new onUploadImageListener() {
            @Override
            public void onSuccess(String imgUrl) {
                // send image message
                ImageMessage imageMessage = new ImageMessage();
                imageMessage.setHeight(height);
                imageMessage.setWidth(width);
                imageMessage.setLocalUrl(f.getName());
                imageMessage.setImgUrl(imgUrl);

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMsgType(MsgType.IMG);
                // The visible text is the translated value of the picture key, or the key itself
                // when no translation exists.
                chatMessage.setMessage(ChatSystemUtils.getMessage("picture"));
                chatMessage.setFromUser(true);
                chatMessage.setImageMessage(imageMessage);
                sendAndUpdateUi(chatMessage);
            }

            @Override
            public void onFailed(String errorMsg) {
                MsgListViewModel.alertString.setValue(errorMsg);
            }
        });


    }

    // send message and update ui
    private static void sendAndUpdateUi(ChatMessage chatMessage) {
        // Every send is marked as from the user and stamped before display: lastSendTime starts
        // the cooldown checked by isMsgCd, and the send time is kept in seconds, e.g. 123,456 ms
        // becomes 123.
        chatMessage.setFromUser(true);
        long now = System.currentTimeMillis();
        lastSendTime = now;
        chatMessage.setSendTime(now / 1000);
        chatMessage.setTempMsgId(generateTempMsgId());
        // The key marks a message sent from here, which resendMessage can send again.
        chatMessage.setKey(String.valueOf(chatMessage.getTempMsgId()));

        // Adding to the list, starting the send state and scrolling are posted to the UI thread,
        // so this method can be reached from network callbacks such as the image upload.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MsgListViewModel.addMsg(chatMessage);
                chatMessage.startSend();
                MsgListViewModel.scrollToBottom();
            }
        });

        // pull messages newer than the last known message id
        NetWorkRequestUtils.pullMessage(getLastMsgId(),"next", false, new NetWorkRequestUtils.onPullMessageListener() {
            @Override
            public void onSuccess(ArrayList<ChatMessage> msg) {
                // Server messages newer than the last known id are appended; an empty or missing
                // result changes nothing, and a failed pull is ignored.
                if (msg != null && !msg.isEmpty()) {
                    MsgListViewModel.addNewMsgList(msg);
                    MsgListViewModel.scrollToBottom();
                }
            }

            @Override
            public void onFailed() {

            }
        });

        // send message
        NetWorkRequestUtils.sendMessageToPlatform(chatMessage, new NetWorkRequestUtils.onSendMessageListener() {
            @Override
            public void onSuccess(ChatMessage sendChatMessage, ArrayList<ChatMessage> recvMsgList) {
                // Replies returned with the send are merged before updateSendMsg, which gets the
                // local message object rather than the one passed back by the request.
                if (recvMsgList != null && !recvMsgList.isEmpty()) {
                    MsgListViewModel.addNewMsgList(recvMsgList);
                    MsgListViewModel.scrollToBottom();
                }

                MsgListViewModel.updateSendMsg(chatMessage);
            }
        });
    }

    // last msg
    public static long getLastMsgId() {
        // Walks the list from the end and returns the first id that is not -1, skipping local
        // entries without a server id; e.g. ids [5, 8, -1] give 8, and an empty or all -1 list
        // gives -1.
        long lastMsgId = -1;
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        for (int i = msgList.size() -1; i >= 0; i--) {
           ChatMessage lastMessage = msgList.get(i) ;
            long msgId = lastMessage.getMsgId();
            if (-1 != msgId) {
                return msgId;
            }
        }
        return lastMsgId;
    }

    // choose image and send
    public static void chooseImageAndSend() {
        // A cancelled or failed pick only scrolls to the bottom; a picked image goes through the
        // upload before anything is sent.
        LocalPictureHelper.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
            @Override
            public void onSuccess(int width, int height, String path) {
                uploadAndSendImageMessage(width, height, path);
            }

            @Override
            public void onFailed() {
                MsgListViewModel.scrollToBottom();
            }
        });
    }

    // init msg list
    public static void initMsgList(String errorMsg, String failedType, NetWorkRequestUtils.InitListener initListener) {
        // Loads forward from id 0 with the third flag set; the result goes to addAllMsgList before
        // sendDefaultFormMsg runs, so any default form lands after the history, and initListener
        // hears only after both.
        NetWorkRequestUtils.pullMessage(0, "next",true,  new NetWorkRequestUtils.onPullMessageListener() {
            @Override
            public void onSuccess(ArrayList<ChatMessage> msg) {
                XinydUtils.logD("======initMsgList======");

                MsgListViewModel.addAllMsgList(msg);
                sendDefaultFormMsg(errorMsg, failedType);
                MsgListViewModel.scrollToBottom();
                initListener.onSuccess();
            }

            @Override
            public void onFailed() {
                initListener.onFailed();
            }
        });
    }

    // pull history message
    public static void pullHistoryMessage() {
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        // Pages backward from the first entry's id and inserts the result at the head; an empty
        // list requests nothing, and headerRefreshStatus is set to 0 only on success.
        if (msgList.size() > 0) {
            ChatMessage firstMessage = msgList.get(0);
            NetWorkRequestUtils.pullMessage(firstMessage.getMsgId(),"prev", false, new NetWorkRequestUtils.onPullMessageListener() {
                @Override
                public void onSuccess(ArrayList<ChatMessage> msg) {
                    MsgListViewModel.insertHeadMsgList(msg);
                    MsgListViewModel.headerRefreshStatus.setValue(0);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    // pull mock message
    public static void pullMockMessage() {
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        // Unlike getLastMsgId, only the very last entry is checked: if it has no server id (-1),
        // no request is made.
        if (msgList.size() > 0) {
            ChatMessage lastMessage = msgList.get(msgList.size() - 1);
            long mockId = lastMessage.getMsgId();
            if (-1 != mockId) {
                NetWorkRequestUtils.pullMockMessage(mockId, new NetWorkRequestUtils.onPullMessageListener() {
                    @Override
                    public void onSuccess(ArrayList<ChatMessage> msg) {
                        XinydUtils.logD("tickPullMessage msg.size : "+msg.size());
                        if (msg.size() > 0) {
                            MsgListViewModel.addNewMsgList(msg);
                            MsgListViewModel.scrollToBottom();
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        }
    }

    // pull messages newer than the last known message id
    public static void tickPullMessage() {
        // Needs a non-empty list and a known server id; new messages are appended without
        // scrolling.
        if (MsgListViewModel.msgList.size() > 0) {
            long msgId = getLastMsgId();
            if (-1 != msgId) {
                NetWorkRequestUtils.pullMessage(msgId,"next", false, new NetWorkRequestUtils.onPullMessageListener() {
                    @Override
                    public void onSuccess(ArrayList<ChatMessage> msg) {
                        XinydUtils.logD("tickPullMessage msg.size : "+msg.size());
                        if (msg.size() > 0) {
                            MsgListViewModel.addNewMsgList(msg);
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        }
    }

    public static void sendDefaultFormMsg(String errorMsg, String failedType) {
        XinydUtils.logD("gmChatSystem sendDefaultFormMsg: " + errorMsg + ", failedType: " + failedType);
        // Only a non-empty error text sends a form answer, built from a fixed numeric value and
        // the failure type and shown with the error text as its message.
        if (!TextUtils.isEmpty(errorMsg)) {
            XinydUtils.logD("gmChatSystem sendDefaultFormMsg");
            FormAnswerMessage formAnswerMessage = new FormAnswerMessage(50063L, failedType);
            sendFormAnswerMessage(errorMsg, formAnswerMessage);
        }
    }

    public static boolean isMsgCd(){
        // True while fewer than msgCd (3000) ms have passed since the last send: a send at 10,000
        // ms and a check at 12,500 ms give 2,500 < 3,000, so true. lastSendTime starts at 0, so
        // checks before any send return false.
        if (msgCd <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now - lastSendTime < msgCd;
    }

    public interface onUploadImageListener {
        void onSuccess(String imgUrl);

        void onFailed(String errorMsg);
    }

    public static class MsgComparator implements Comparator<ChatMessage> {
        @Override
        public int compare(ChatMessage o1, ChatMessage o2) {
            long compareO1 = 0;
            long compareO2 = 0;

            if (-1 == o1.getMsgId() && -1 == o2.getMsgId()) {
                compareO1 = o1.getSendTime();
                compareO2 = o2.getSendTime();
            }else if (-1 == o1.getMsgId()) {
                // A message without an ID sorts after one that has an ID.
                return 1;
            } else if (-1 == o2.getMsgId()) {
                return -1;
            } else {
                if (o1.getSendTime() == o2.getSendTime()) {
                    compareO1 = o1.getMsgId();
                    compareO2 = o2.getMsgId();
                } else {
                    compareO1 = o1.getSendTime();
                    compareO2 = o2.getSendTime();
                }
            }

            return (int) (compareO1 - compareO2);
        }
    }

    private static long generateTempMsgId() {
        // The pre-increment makes the first temporary id 1; the static counter is shared by all
        // sends, and nothing in this class resets it.
        return ++ tempSdkMsgId;
    }

    public static void resendMessage(final ChatMessage chatMessage) {
        // Only messages carrying a key, as set by sendAndUpdateUi, are resent. The same object
        // goes out again with its original send time and temp id, and the view model is updated
        // with the message the request returns.
        if (chatMessage == null) {
            return;
        }
        if (chatMessage.getKey() == null) {
            return;
        }

        // send message
        NetWorkRequestUtils.sendMessageToPlatform(chatMessage, new NetWorkRequestUtils.onSendMessageListener() {
            @Override
            public void onSuccess(ChatMessage sendChatMessage, ArrayList<ChatMessage> recvMsgList) {
                if (recvMsgList != null && !recvMsgList.isEmpty()) {
                    MsgListViewModel.addNewMsgList(recvMsgList);
                    MsgListViewModel.scrollToBottom();
                }
                MsgListViewModel.updateSendMsg(sendChatMessage);
            }
        });
        // startSend is posted to the UI thread after the request has been started.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatMessage.startSend();
            }
        });
    }

}
