/*
 * Builds the row view for one chat message in two stages: the constructor creates a child
 * hierarchy that depends on the view type mType, and setMessage later fills those children from
 * whichever message the row is bound to. All rows get a time view, an avatar, a title and a bubble
 * layout that holds the bubble and its content; text rows also get a translation view, a divider
 * and a translate button, and text and image rows get a send-status view. The avatar class is
 * picked from XinydUtils.isHollywood and Constant.gameID. setMessage checks mType, not the
 * message's own type, so it only touches the children that the constructor made.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.mafiacity.MafiaMessageTitleView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class NormalMessageView extends RelativeLayout {
    public Context mContext;
    public Activity mActivity;
    private ChatMessage message;
    private BaseMessageAvatarView avatarView;
    private MafiaMessageTitleView titleView;
    private CSMessageBubbleView bubbleView;
    private CSMessageBubbleLayout bubbleLayout;
    private CSMessageContentView contentView;
    private CSMessageTimeView timeView;
    private CSMessageTranslateButton translateButton;
    private CSMessageContent translationView;
    private CSMessageDividerView messageDividerView;
    private CSMessageSendStatusView sendStatusView;
    private int mType;

    public NormalMessageView(Context context, int type) {
        super(context);
        mContext = context;
        // The context is cast to Activity, so a non-Activity context makes the constructor throw
        // ClassCastException.
        mActivity = (Activity) context;
        mType = type;

        initView();
    }

    private void initView() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // The bottom gap is given in ui units and converted to pixels by ChatSystemUtils.ui2px.
        setPadding(0, 0, 0, ChatSystemUtils.ui2px(20));
        setLayoutParams(lp);
        // With clipping off for children and padding, child views can draw outside the row and
        // into its padding.
        setClipChildren(false);
        setClipToPadding(false);

        initChildView();
    }

    private void initChildView() {
        timeView = new CSMessageTimeView(mContext);
        addView(timeView);

        if(XinydUtils.isHollywood()) {
            avatarView = new HollywoodMessageAvatarView(mContext);
        } else if(Constant.gameID == 170) {
            avatarView = new MergeMessageAvatarView(mContext);
        } else {
            avatarView = new CSMessageAvatarView(mContext);
        }
        avatarView.setId(2);
        addView(avatarView);

        titleView = new MafiaMessageTitleView(mContext);
        addView(titleView);

        bubbleLayout = new CSMessageBubbleLayout(mContext);
        bubbleLayout.setId(3);
        addView(bubbleLayout);

        bubbleView = new CSMessageBubbleView(mContext);
        bubbleView.setId(4);
        bubbleLayout.addView(bubbleView);

        contentView = new CSMessageContentView(mContext, mType);
        bubbleView.addView(contentView);

        // The optional children are made only for text and image rows; for other types these
        // fields stay null, which setMessage allows for by testing mType the same way.
        if(mType == MsgType.TEXT.getIntValue() || mType == MsgType.IMG.getIntValue()) {
            if(mType == MsgType.TEXT.getIntValue()) {
                translationView = new CSMessageContent(mContext);
                messageDividerView = new CSMessageDividerView(mContext);
                // This content instance is switched to translation mode and carries the translated
                // text, separate from contentView.
                translationView.setTranslationMode();
                if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 141 ||
                        Constant.gameID == 169 || Constant.gameID == 144 || Constant.gameID == 168) {
                    // Placement depends on Constant.gameID: in this group the translation goes
                    // first and the divider second inside contentView.
                    contentView.addView(translationView, 0);
                    contentView.addView(messageDividerView, 1);
                } else if(Constant.gameID == 133 || Constant.gameID == 170) {
                    // Inserting at 3 and then 4 needs contentView to already hold at least three
                    // children, or ViewGroup.addView throws IndexOutOfBoundsException.
                    contentView.addView(messageDividerView, 3);
                    contentView.addView(translationView, 4);
                } else {
                    // For every other gameID the translation is appended after the existing
                    // content and no divider is added.
                    contentView.addView(translationView);
                }

                translateButton = new CSMessageTranslateButton(mContext);
                // The translate button and the send-status view sit in the bubble layout beside
                // the bubble, not inside the content.
                bubbleLayout.addView(translateButton);
            }

            sendStatusView = new CSMessageSendStatusView(mContext);
            bubbleLayout.addView(sendStatusView);
        }
    }

    public void setMessage(ChatMessage message, long preMessageTime) {
        this.message = message;
        // The previous message's send time lets the time view decide what to show above this
        // message; 0 marks the first message in the list.
        timeView.setTime(this.message, preMessageTime);
        // isFromUser drives which side the bubble layout and avatar are placed on, so both are
        // updated on every bind as rows are reused.
        bubbleLayout.updatePosition(this.message.isFromUser());
        avatarView.setAvatarViewData(this.message.isFromUser());
        avatarView.setAvatarViewPosition(this.message.isFromUser());
        titleView.setTitleViewData(this.message);
        bubbleView.setChatBubble(this.message);
        contentView.setChatMessage(this.message);

        if(mType == MsgType.TEXT.getIntValue() || mType == MsgType.IMG.getIntValue()) {
            if(mType == MsgType.TEXT.getIntValue()) {
                translationView.setMessage(this.message);
                messageDividerView.setMessage(this.message);
                translateButton.setStatus(this.message);
            }
            sendStatusView.setStatus(this.message.getSendStatus(), this.message);
        }
    }
}
