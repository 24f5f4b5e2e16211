/*
 * Builds the vertical stack for one message. A title view always comes first. The message type
 * passed to the constructor decides the other children: an image view for image messages, or
 * otherwise the text content, with a reference view, a storyline, judgement or banner view and a
 * feedback view depending on type. setChatMessage binds a message to those children by switching
 * on its type. It must therefore receive a message of the type the view was built with. Taps and
 * long presses on the content pass the current message to ChatContentSelector.show.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStorylineView;

public class CSMessageContentView extends LinearLayout {


	private CSMessageContent csMessageContent;
	private GrandCSMessageTitleView csMessageTitleView;
	private CSMessageImage csMessageImage;
	private MessageStarJudgementView csMessageJudgementView;
	private MessageStorylineView csMessageStorylineView;
	private CSMessageRefView csMessageRefView;
	private CSMessageSpecialBannerView csMessageSpecialBannerView;
	private MessageFeedbackView csMessageFeedbackView;

	/**
	 * Latest message from setChatMessage; the click listeners read it when they fire, so they act
	 * on the message bound last.
	 */
	private ChatMessage mMessage;

	private Context mContext;
	public CSMessageContentView(Context context, int msgType) {
		super(context);
		mContext = context;
		initView(msgType);
	}


	private void initView(int type) {
		MsgType msgType = MsgType.getByIntValue(type);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		csMessageTitleView = new GrandCSMessageTitleView(mContext);
		addView(csMessageTitleView);

		if (msgType == MsgType.IMG) {
			csMessageImage = new CSMessageImage(mContext);
			csMessageImage.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ChatContentSelector.show(mMessage, CSMessageContentView.this);
					return true;
				}
			});
			addView(csMessageImage);
		}
		else {
			// Only plain text messages get a reference view, and it sits above the content.
			if (msgType == MsgType.TEXT) {
				csMessageRefView = new CSMessageRefView(mContext);
				addView(csMessageRefView);
			}

			csMessageContent = new CSMessageContent(mContext);
			// These games open the selector on a tap, and games outside the exclusion list below
			// open it on a long press. So 93, 97 and 169 get both, 138, 141, 144, 168 and 170 get
			// only the tap, and every other game gets only the long press.
			if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 138 || Constant.gameID == 141 ||
					Constant.gameID == 169 || Constant.gameID == 144 || Constant.gameID == 168 || Constant.gameID == 170) {
				csMessageContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatContentSelector.show(mMessage, CSMessageContentView.this);
					}
				});
			}
			if (Constant.gameID != 138 && Constant.gameID != 141 && Constant.gameID != 144 && Constant.gameID != 168 && Constant.gameID != 170) {
				csMessageContent.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						ChatContentSelector.show(mMessage, CSMessageContentView.this);
						return true;
					}
				});
			}
			addView(csMessageContent);
			if (msgType == MsgType.STORYLINE_NEW || msgType == MsgType.QUESTION_ANSWER) {
				csMessageStorylineView = MessageStorylineView.getInstance(mContext);
				addView(csMessageStorylineView);
			} else if (msgType == MsgType.JUDGEMENT) {
				csMessageJudgementView = MessageStarJudgementView.getInstance(mContext);
				addView(csMessageJudgementView);
			} else if (msgType == MsgType.SHARE_GIFTBAG || msgType == MsgType.SHARE_HELP_CENTER
					|| msgType == MsgType.SHARE_ACTIVITY || msgType == MsgType.SHARE_INFO_CENTER) {
				csMessageSpecialBannerView = new CSMessageSpecialBannerView(mContext);
				addView(csMessageSpecialBannerView);
			}
			// Every non-image message gets a feedback view at the bottom, after any type-specific
			// view.
			csMessageFeedbackView = MessageFeedbackView.getInstance(mContext);
			addView(csMessageFeedbackView);
		}




	}


	/**
	 * csMessageFeedbackView is null for image messages, hence the check. The switch uses other
	 * children without checks, so the message type must match the one the view was constructed
	 * with. Types not listed bind only the title and feedback views.
	 */
	public void setChatMessage(ChatMessage message) {
		this.mMessage = message;
		csMessageTitleView.setTitleViewData(message);
		if (csMessageFeedbackView != null) {
			csMessageFeedbackView.setChatMessage(message);
		}
		switch (message.getMsgType()) {
			case TEXT:
				csMessageRefView.setMessage(message);
				// falls through to set the content as well
			case STORYLINE_NEW_REPLY:
			case QUESTION_ANSWER_REPLAY:
			case FORM_ANSWER:
				csMessageContent.setMessage(message);
				break;
			case SHARE_ACTIVITY:
			case SHARE_GIFTBAG:
			case SHARE_HELP_CENTER:
			case SHARE_INFO_CENTER:
				csMessageContent.setMessage(message);
				csMessageSpecialBannerView.setChatMessage(message);
				break;
			case IMG:
				csMessageImage.setImageMessage(message.getImageMessage());
				// The image needs the title's width, which exists only after layout. A one-shot
				// global layout listener passes that width and then removes itself, so it does not
				// run on later layouts.
				csMessageTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						csMessageImage.setTitleWidth(csMessageTitleView.getWidth());
						csMessageTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
				break;
			case QUESTION_ANSWER:
			case STORYLINE_NEW:
				csMessageContent.setMessage(message);
				csMessageStorylineView.setChatMessage(message);
				break;
			case JUDGEMENT:
				csMessageContent.setMessage(message);
				csMessageJudgementView.setChatMessage(message);
				break;
		}
	}

}
