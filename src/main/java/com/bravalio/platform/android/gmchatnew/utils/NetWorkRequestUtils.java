/*
 * Runs the chat client's server calls, each on a freshly started background thread: pulling
 * message pages, sending a message, translating one, uploading an image, and fetching notices and
 * the Q&A repository, plus feedback and read marks. Every call except the image upload builds a
 * string map of request parameters, often starting from values held in ChatConst, and passes it
 * with an endpoint path to XinydNetwork.makeApiRequestLoadBalance, then logs the result. Results
 * of pullMessage and sendMessageToPlatform are parsed into ChatMessage lists by JsonParserUtils
 * and passed through markMsgReadAndGetStatus. That call updates the shared GMChatSystem.status and
 * reports unread server-side messages as read. Only then is the listener called, on the UI thread
 * of Constant.activity; upload and notice callbacks run on the worker thread instead.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.model.SendMsgResponse;
import com.bravalio.platform.android.gmchatnew.model.message.FormAnswerMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetWorkRequestUtils {

    /**
     * Base URL placed in front of the upload endpoint path in uploadImage. It copies
     * Constant.platformURL once, when the class is initialized, so later changes to
     * Constant.platformURL are not seen here unless this public field is reassigned.
     */
    public static String CONSTANT_URL = Constant.platformURL;

    /**
     * Values for the "direct" parameter of pullMessage, which chooses the side of msgId the page
     * is taken from.
     */
    public static final String DIRECTION_PREV = "prev";

    public static final String DIRECTION_NEXT = "next";

    /**
     * Fetches a page of messages next to msgId on a new thread. If the result is not a success, or
     * reading it throws, onFailed is called from the worker thread and nothing else happens.
     * Otherwise a null parse result is replaced by an empty list, so onSuccess, posted to the UI
     * thread, never receives null. An exception outside the inner try, such as one from the
     * request itself, is only logged, and no callback fires.
     */
    public static void pullMessage(final long msgId,
                                   final String queryDirection,
                                   final boolean isStartChat,
                                   final onPullMessageListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("message_source", ChatConst.msgSourcd);
                    requestParams.put("condition", ChatConst.condition);
                    requestParams.put("server_id", ChatConst.serverId);
                    requestParams.put("msg_id", String.valueOf(msgId));
                    requestParams.put("direct", queryDirection);
                    // The boolean goes to the server as "1" or "0" because all parameters are
                    // strings.
                    requestParams.put("is_start_chat", isStartChat ? "1" : "0");

                    // Blocks this worker thread until the server answers.
                    final CommonResult result = XinydNetwork.makeApiRequestLoadBalance(requestParams, "gm/recv_msg");
                    XinydUtils.logD(result.toString());
                    ArrayList<ChatMessage> chatMessages;
                    try{
                        result.getErrorMsg();

                        if(!result.isSuccess()){
                            listener.onFailed();
                            return;
                        }
                        chatMessages = JsonParserUtils.parseMsgList(result.getData());

                    }catch (Exception e){

                        SDKLog.writeExceptionLog(e);
                        listener.onFailed();
                        return;

                    }

                    // An empty list stands in for a null parse, so listeners can iterate without a
                    // null check.
                    if(chatMessages == null)
                        chatMessages = new ArrayList<>();

                    // Runs on this worker thread before the UI post, so GMChatSystem.status is
                    // already updated by the time onSuccess runs.
                    markMsgReadAndGetStatus(chatMessages);
                    // chatMessages is reassigned above, so it is not effectively final; the
                    // anonymous Runnable needs this final copy to capture it.
                    final ArrayList<ChatMessage> finalChatMessages = chatMessages;

                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(finalChatMessages);
                        }
                    });
                }catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    /**
     * Same flow and failure handling as pullMessage, but against gm/recv_mock_msg, with only msgId
     * and no direction or start flag. It never calls markMsgReadAndGetStatus, so
     * GMChatSystem.status is left as it was and no read marks are sent.
     */
    public static void pullMockMessage(final long msgId, final onPullMessageListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("message_source", ChatConst.msgSourcd);
                    requestParams.put("condition", ChatConst.condition);
                    requestParams.put("server_id", ChatConst.serverId);
                    requestParams.put("msg_id", String.valueOf(msgId));

                    final CommonResult result = XinydNetwork.makeApiRequestLoadBalance(requestParams, "gm/recv_mock_msg");
                    XinydUtils.logD(result.toString());
                    ArrayList<ChatMessage> chatMessages;
                    try{
                        result.getErrorMsg();

                        if(!result.isSuccess()){
                            listener.onFailed();
                            return;
                        }
                        chatMessages = JsonParserUtils.parseMsgList(result.getData());

                    }catch (Exception e){

                        SDKLog.writeExceptionLog(e);
                        listener.onFailed();
                        return;

                    }

                    if(chatMessages == null)
                        chatMessages = new ArrayList<>();

                    final ArrayList<ChatMessage> finalChatMessages = chatMessages;

                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(finalChatMessages);
                        }
                    });
                }catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();

    }


    /**
     * Serializes one ChatMessage into a one-element msg_data_list and posts it. On a success
     * result the message gets send status 0, and if the response maps its temp id, it also takes
     * the server's message id and send time. On a failed result it gets status 3. Either way the
     * listener runs on the UI thread with the same message object and any messages the response
     * carried; the list is null after a failed result. An exception anywhere, including while
     * building the JSON, is only logged, and no callback fires.
     */
    public static void sendMessageToPlatform(final ChatMessage chatMessage, final onSendMessageListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("message_source", ChatConst.msgSourcd);
                    requestParams.put("condition", ChatConst.condition);
                    requestParams.put("server_id", ChatConst.serverId);

                    JSONObject messageObj = new JSONObject();
                    MsgType msgType = chatMessage.getMsgType();
                    // Fields sent for every type: the format string from MsgType, the local send
                    // time, and the temp id the server echoes back so the reply can be matched to
                    // this message.
                    messageObj.put("msg_format", msgType.getStrValue());
                    messageObj.put("send_time", chatMessage.getSendTime());
                    messageObj.put("sdk_msg_id", chatMessage.getTempMsgId());

                    // Exactly one branch adds the type-specific body. A type matching none of them
                    // is sent with only the three common fields.
                    if(chatMessage.isTextMsg()){
                        messageObj.put("message", chatMessage.getMessage());

                        // The quoted message is added only when one is set; otherwise the key is
                        // absent.
                        if(chatMessage.getRefMessage() != null){
                            messageObj.put("ref_message", chatMessage.getRefMessage().toJson());
                        }
                    }else if(chatMessage.isImgMsg()){
                        // An image message carries its image JSON plus the text from getMessage.
                        ImageMessage imageMessage = chatMessage.getImageMessage();
                        JSONObject imgMessage = new JSONObject();
                        messageObj.put("img_message", imageMessage.toJson());
                        messageObj.put("message", chatMessage.getMessage());

                    }else if (msgType == MsgType.STORYLINE_NEW_REPLY){
                        // A storyline reply sends only the qa id under storyline_reply_message,
                        // and the stored question text as "message", not the chat text.
                        QARepository qaRepository = chatMessage.getQaRepository();
                        JSONObject refObject = new JSONObject();
                        refObject.put("qa_id", qaRepository.getQaId());
                        messageObj.put("storyline_reply_message", refObject);
                        messageObj.put("message", qaRepository.getQuestion());
                    }else if(msgType == MsgType.QUESTION_ANSWER_REPLAY){
                        // Same shape as the storyline reply, but under
                        // question_answer_ask_message.
                        QARepository qaRepository = chatMessage.getQaRepository();
                        JSONObject refObject = new JSONObject();
                        refObject.put("qa_id", qaRepository.getQaId());
                        messageObj.put("question_answer_ask_message", refObject);
                        messageObj.put("message", qaRepository.getQuestion());
                    }else if(msgType == MsgType.FORM_ANSWER){
                        // A form answer also carries an "extra" object whose "type" is the
                        // login-failed type of the form.
                        FormAnswerMessage formAnswerMessage = chatMessage.getFormAnswerMessage();
                        messageObj.put("form_answer_message", formAnswerMessage.toJson());
                        messageObj.put("message", chatMessage.getMessage());

                        JSONObject extra = new JSONObject();
                        extra.put("type", formAnswerMessage.getLoginFailedType());
                        messageObj.put("extra", extra);
                    }

                    JSONArray messageList = new JSONArray();
                    messageList.put(messageObj);

                    // The array is flattened to a string because the parameter map holds only
                    // strings.
                    requestParams.put("msg_data_list", messageList.toString());

                    final CommonResult result = XinydNetwork.makeApiRequestLoadBalance(requestParams, "gm/send_msg");
                    XinydUtils.logD(result.toString());
                    ArrayList<ChatMessage> chatMessages = null;
                    if(result.isSuccess()){
                        JSONObject data = result.getData();
                        chatMessages = JsonParserUtils.parseMsgList(data);
                        // The map is keyed by the temp ids the client sent, so the lookup below
                        // can find this message's server-side id and time.
                        HashMap<Long, SendMsgResponse> sendMsgResponses = JsonParserUtils.parseMsgIdMap(data);

                        chatMessage.setSendStatus(0);

                        // If the response does not list this temp id, the message stays marked
                        // sent but keeps its temp id and local send time.
                        SendMsgResponse msgResponse = sendMsgResponses.get(chatMessage.getTempMsgId());
                        if(msgResponse != null){
                            chatMessage.setMsgId(msgResponse.getMsgId());
                            chatMessage.setSendTime(msgResponse.getSendTime());
                        }

                    }else {
                        chatMessage.setSendStatus(3);
                    }

                    // Safe on the failure path: markMsgReadAndGetStatus returns at once for a null
                    // list.
                    markMsgReadAndGetStatus(chatMessages);
                    final ArrayList<ChatMessage> finalChatMessages = chatMessages;

                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(chatMessage, finalChatMessages);
                        }
                    });
                }catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }


    /**
     * Asks the server to translate one message's text into the device language, keyed by the
     * message id, and stores the answer on the message. Any reply that parses as JSON is used: the
     * message gets message_trans, or an empty string when the key is absent, and translate status
     * 3. MsgListViewModel.updateMsg is then posted to the UI thread. A reply that does not parse
     * is only logged, and the message is left unchanged.
     */
    public static void getTranslation(final ChatMessage message){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("index", String.valueOf(message.getMsgId()));
                    requestParams.put("message", message.getMessage());

                    // The target language is the default locale's language code, except Chinese
                    // scripts are mapped to region tags. For example, zh-Hant-TW gives "zh" with
                    // script "Hant", so "zh-TW" is sent, while en-US has an empty script and sends
                    // "en".
                    Locale locale = Locale.getDefault();
                    String targetLang = locale.getLanguage();
                    String script = locale.getScript();
                    if(script != null){
                        XinydUtils.logD("script : " + script);
                        if(script.equals("Hant"))
                            targetLang = "zh-TW";
                        if (script.equals("Hans"))
                            targetLang = "zh-CN";
                    }

                    requestParams.put("target_lang", targetLang);
                    requestParams.put("game_id", String.valueOf(Constant.gameID));
                    requestParams.put("force_trans", "1");

                    final CommonResult result = XinydNetwork.makeApiRequestLoadBalance(requestParams, "translate_chat_msg");
                    XinydUtils.logD(result.toString());

                    try{
                        // The raw response text is parsed rather than getData, so the translation
                        // is read from the top level of the reply.
                        JSONObject jsonObject = new JSONObject(result.getOriginalString());
                        String translation = jsonObject.optString("message_trans");
                        message.setTranslation(translation);

                        message.setTranslateStatus(3);
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MsgListViewModel.updateMsg(message);
                            }
                        });

                    }catch (Exception e){
                        SDKLog.writeExceptionLog(e);
                    }

                }catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }


    /**
     * Only a success callback exists; a failed send is seen through the message's send status of
     * 3, with a null list.
     */
    public interface onSendMessageListener{
        void onSuccess(ChatMessage chatMessage, ArrayList<ChatMessage> chatMessages);
    }


    /**
     * onSuccess is called on the UI thread; onFailed is called from the worker thread.
     */
    public interface onPullMessageListener{
        void onSuccess(ArrayList<ChatMessage> chatMessages);
        void onFailed();
    }


    /**
     * Uploads the file as the multipart field img_file, along with the game id, player id, file
     * size and file name. The upload counts as a success only when the parsed result succeeds and
     * carries a non-empty visit_url. Every callback runs on the worker thread. An exception is
     * reported through onFailed with the exception's message, which may be null.
     */
    public static void uploadImage(final File imgFile, final ChatMessageUtils.onUploadImageListener uploadImageListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("game_id", String.valueOf(Constant.gameID));
                requestParams.put("player_id", Constant.currentPlayerID);
                // File.length() returns 0 for a missing file, so a missing file is reported with
                // size 0 rather than failing here.
                requestParams.put("image_size", String.valueOf(imgFile.length()));
                requestParams.put("local_name", imgFile.getName());

                try {
                    String result = XinydFileUtils.uploadFile(CONSTANT_URL + "apis/sdk/upload_chat_img", imgFile, requestParams, "img_file", "multipart/form-data", false);
                    XinydUtils.logE("upload_chat_img,result: "+result);

                    // The upload returns a raw string, so it is parsed into a CommonResult here,
                    // with the endpoint name as its tag.
                    CommonResult commonResult = CommonResult.parseCommonResult("upload_chat_img", result);
                    if(commonResult.isSuccess()){
                        JSONObject data = commonResult.getData();
                        String visitUrl = data.optString("visit_url", "");
                        if(TextUtils.isEmpty(visitUrl)){
                            uploadImageListener.onFailed("visit url is empty");
                        }else {
                            uploadImageListener.onSuccess(visitUrl);
                        }
                    }else {
                        uploadImageListener.onFailed(commonResult.getErrorMsg());
                    }
                }catch (Exception e){
                    uploadImageListener.onFailed(e.getMessage());
                    SDKLog.writeExceptionLog(e);
                }


            }
        }).start();
    }


    /**
     * Fetches the notice list for the current server. onSuccess or onFailed is called directly on
     * the worker thread, so a listener that touches views must switch threads itself. An exception
     * is only logged, and no callback fires.
     */
    public static void getNotice(final onGetNoticeListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("server_id", ChatConst.serverId);

                    final CommonResult result = XinydNetwork.makeApiRequestLoadBalance(requestParams, "gm/get_notice");
                    XinydUtils.logD(result.toString());

                    if(result.isSuccess()){
                        JSONArray noticeArr = result.getData().optJSONArray("notice_list");
                        ArrayList<NoticeModel> noticeModels = NoticeModel.parseJson(noticeArr);
                        listener.onSuccess(noticeModels);
                    }else {
                        listener.onFailed();
                    }

                }catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }


    /**
     * Both callbacks arrive on the background thread that ran getNotice.
     */
    public interface onGetNoticeListener{
        void onSuccess(ArrayList<NoticeModel> noticeModels);

        void onFailed();
    }


    /**
     * Sends the locally stored Q&A version. On a success result it hands the server's version,
     * together with the added and deleted entries, to QARepositoryUtils.updateRepository on this
     * worker thread. Failures produce no callback and leave the local store unchanged.
     */
    public static void getQaRepository(final int localVersion){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("version", String.valueOf(localVersion));
                    requestParams.put("server_id", ChatConst.serverId);

                    final CommonResult result = XinydNetwork.makeApiRequestLoadBalance(requestParams, "gm/get_qa");
                    XinydUtils.logD(result.toString());

                    if(result.isSuccess()){
                        JSONObject data = result.getData();
                        int version = data.optInt("version");
                        JSONArray jsonArray = data.optJSONArray("add_qa_list");
                        ArrayList<QARepository> addList = QARepository.parseJson(jsonArray);
                        jsonArray = data.optJSONArray("delete_qa_list");
                        ArrayList<QARepository> deleteList = QARepository.parseJson(jsonArray);
                        QARepositoryUtils.updateRepository(version, addList, deleteList);
                    }

                }catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }


    public interface InitListener{

        void onSuccess();

        void onFailed();

    }


    /**
     * Fire-and-forget: the result is only logged, and nothing is reported back to the caller.
     */
    public static void sendFeedback(final long msgId, final int feedbackResult){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("msg_id", String.valueOf(msgId));
                    requestParams.put("feedback_result", String.valueOf(feedbackResult));
                    final CommonResult result = XinydNetwork.makeApiRequestLoadBalance(requestParams, "gm/send_feedback");
                    XinydUtils.logD(result.toString());
                }catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }


            }
        }).start();
    }


    /**
     * Scans every message not sent by the user. GMChatSystem.status becomes the status of the last
     * such message in list order; it stays unchanged when the list is empty or holds only user
     * messages. The ids of unread ones are collected and, if there are any, posted as a read mark
     * on a new thread without waiting. For example, [agent A unread, user B, agent C read] sets
     * status from C and marks only A.
     */
    public static void markMsgReadAndGetStatus(ArrayList<ChatMessage> chatMessages){
        if(chatMessages == null)
            return;

        // Final so the anonymous Runnable below can capture it.
        final JSONArray readMsgId = new JSONArray();
        String status = GMChatSystem.status;

        for (int i = 0; i < chatMessages.size(); i++) {
            ChatMessage message = chatMessages.get(i);

            if (!message.isFromUser()) {
                status = message.getStatus();
                if (message.isUnread()) {
                    readMsgId.put(message.getMsgId());
                }
            }
        }

        // Written from whichever thread called this method, which in this class is a worker
        // thread.
        GMChatSystem.status = status;
        // No read-mark request is sent when nothing was unread.
        if(readMsgId.length() == 0){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("mark_type", "read");
                    requestParams.put("msg_id_list", readMsgId.toString());
                    CommonResult result = XinydNetwork.makeApiRequestLoadBalance(requestParams, "gm/mark_msg");
                    XinydUtils.logD(result.toString());
                }catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }


}
