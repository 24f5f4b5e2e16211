/*
 * Pop-up bar for a chat message, with copy and reply buttons on a background strip between two
 * arrow images, only one of which is shown. setSelectorData must run before any button is tapped.
 * It stores the message the buttons act on, hides everything, shows the arrow for the sender's
 * side and reveals copy for non-image messages. Button taps work through the clipboard and
 * MsgListViewModel LiveData fields, then close the popup through ChatContentSelector.hide.
 */
package com.bravalio.platform.android.gmchatnew.ui.mafiacity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.CSSelectorButton;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.SelectorView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class MafiaSelectorView extends SelectorView {
	private CSSelectorButton copyButton, replyButton;
	private Activity mActivity;
	/**
	 * Message the buttons act on; null until setSelectorData has run.
	 */
	private ChatMessage mChatmessage;


	private ImageView upArrowImage, arrowImage;

	public MafiaSelectorView(Activity context) {
		super(context);
		mActivity = context;
		initView();
	}

	private void initView() {

		LinearLayout.LayoutParams lp = new LayoutParams(-2, -2);
		setLayoutParams(lp);
		setBackgroundColor(Color.TRANSPARENT);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		
		upArrowImage = new ImageView(mActivity);
		LayoutParams Uplp = new LayoutParams(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(26));
		// A negative bottom margin of 5 units makes the arrow overlap the strip below it.
		Uplp.setMargins(0, 0, 0, -ChatSystemUtils.ui2px(5));
		upArrowImage.setLayoutParams(Uplp);
		
		upArrowImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_chat_copy_arr"));
		// Same arrow image, flipped vertically so it points up; it stays hidden until
		// setSelectorData picks it.
		upArrowImage.setScaleY(-1);
		addView(upArrowImage);
		upArrowImage.setVisibility(View.GONE);


		LinearLayout itemView = new LinearLayout(mActivity);
		LayoutParams lp0 = new LayoutParams(-2, ChatSystemUtils.ui2px(80));
		itemView.setLayoutParams(lp0);
		itemView.setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_selector_view_bg"));

		itemView.setOrientation(HORIZONTAL);
		itemView.setGravity(Gravity.CENTER_VERTICAL);

		copyButton = new CSSelectorButton(mActivity);
		copyButton.setIcon(null);
		copyButton.setText(ChatSystemUtils.getMessage("copy"));
		// The margins of the button's inner text view are zeroed in place through its existing
		// layout params; the cast assumes these are LinearLayout params.
		LayoutParams tll = (LayoutParams) copyButton.textView.getLayoutParams();
		tll.setMargins(0,0,0,0);
		copyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Gets a handle to the clipboard service.
				ClipboardManager clipboard = (ClipboardManager)mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
				// Creates a new text clip to put on the clipboard
				ClipData clip = ClipData.newPlainText("Label", mChatmessage.getMessage());
				// Set the clipboard's primary clip.
				clipboard.setPrimaryClip(clip);

				// The selector closes first; the success text is then posted to alertString for
				// whatever observes it.
				hideContentSelector();
				MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("copy_success"));

			}
		});
		replyButton = new CSSelectorButton(mActivity);
		replyButton.setIcon(null);
		tll = (LayoutParams) replyButton.textView.getLayoutParams();
		tll.setMargins(0,0,0,0);
		replyButton.setText(ChatSystemUtils.getMessage("reply"));
		replyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishes the message as the reply target; what follows depends on the observers
				// of refMessageLiveData.
				MsgListViewModel.refMessageLiveData.setValue(mChatmessage);
				hideContentSelector();
			}
		});

		itemView.addView(copyButton);
		itemView.addView(replyButton);


		addView(itemView);
		
		upArrowImage.setElevation(1);
		
		
		arrowImage = new ImageView(mActivity);
		arrowImage.bringToFront();
		LayoutParams Dnlp = new LayoutParams(ChatSystemUtils.ui2px(44), ChatSystemUtils.ui2px(28));
		// A negative top margin makes this downward arrow overlap the strip above it.
		Dnlp.setMargins(0, -ChatSystemUtils.ui2px(5), 0, 0);
		arrowImage.setLayoutParams(Dnlp);

		arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_chat_copy_arr"));
		addView(arrowImage);
		
	}


	@Override
	public boolean setSelectorData(boolean messageFromUser, ChatMessage chatMessage) {
		ChatMessage message = chatMessage;
		// Everything is reset first so the arrow and buttons of a previous message do not carry
		// over.
		hideAllView();
		mChatmessage = message;
		
		int i = 0;
		// User messages get the downward arrow under the strip; others get the flipped arrow above
		// it.
		if(messageFromUser){
			arrowImage.setVisibility(View.VISIBLE);
		}else {
			upArrowImage.setVisibility(View.VISIBLE);
		}

		// Image messages get no copy button, leaving i at 0 so the method returns false.
		if (message.getMsgType() != MsgType.IMG) {
			i++;
			copyButton.show(false);

			copyButton.setText(ChatSystemUtils.getMessage("copy"));
		}

		// True only when at least one button was made visible.
		return i > 0;
	}

	private void hideAllView(){
		copyButton.hide();
		replyButton.hide();
		
		upArrowImage.setVisibility(View.GONE);
		arrowImage.setVisibility(View.GONE);
	}

	private void hideContentSelector(){
		ChatContentSelector.hide();
	}
}
