/*
 * Builds the header row of a chat bubble, showing either a GM badge image or the user's VIP tag,
 * alliance short name and avatar name, depending on the sender. Whether it is active depends only
 * on Constant.gameID, read at construction: outside five listed IDs no children are built and
 * setTitleViewData just hides the view. setTitleViewData fills in the contents and mutates the
 * layout params mLp so the row sits left or right of sibling id 2, then requests a layout. Game
 * 133 takes its own branch that shows a text name, "GM" for non-user messages.
 */
package com.bravalio.platform.android.gmchatnew.ui.mafiacity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class MafiaMessageTitleView extends LinearLayout {
	private Context mContext;
	private TextView nameTextView,allianceName, vipLevelName;
	private ImageView gmImg;
	/**
	 * True when gameID is not listed. The child views are then never created and stay null, so any
	 * method that touches them must first return on this flag, as setTitleViewData does.
	 */
	private boolean disabled;
	/**
	 * This is the same object passed to setLayoutParams, so rule changes on it take effect after
	 * requestLayout without setting the params again.
	 */
	RelativeLayout.LayoutParams mLp;

	public MafiaMessageTitleView(Context context) {
		super(context);
		mContext = context;

		if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 141 || Constant.gameID == 169
				|| Constant.gameID == 133) {
			disabled = false;
		} else {
			disabled = true;
		}

		if (disabled == false) {
			this.setId(7);
			initView();
		}
		
	}

	private void initView() {
		// A width of -2 is WRAP_CONTENT; the height is fixed at 60 UI units.
		mLp = new RelativeLayout.LayoutParams(-2, ChatSystemUtils.ui2px(60));
		mLp.setMargins(ChatSystemUtils.ui2px(42), 0, ChatSystemUtils.ui2px(42), ChatSystemUtils.ui2px(0));
		// placed below the view with id 1 in the parent RelativeLayout
		mLp.addRule(RelativeLayout.BELOW, 1);
		
		setLayoutParams(mLp);
		setGravity(Gravity.CENTER_VERTICAL);


		gmImg = new ImageView(mContext);
		LayoutParams parames = new LayoutParams(LayoutParams.WRAP_CONTENT,ChatSystemUtils.ui2px(34));
		gmImg.setLayoutParams(parames);
		if(Constant.gameID==141){
			gmImg.setImageDrawable(ChatSystemUtils.getLocalDrawable("ss_chat_message_gm"));
		}else{
			gmImg.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_chat_message_gm"));
		}
		
		gmImg.setAdjustViewBounds(true);
		gmImg.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(gmImg);

		//等级
		vipLevelName = new ChatTextView(mContext,36,0xFFFFFF00);
		// Style 1 is bold; the tag is yellow text with a black 2-pixel shadow.
		vipLevelName.setTypeface(Typeface.defaultFromStyle(1));
		vipLevelName.setShadowLayer(2,2,2,Color.BLACK);
		vipLevelName.setLayoutParams(new LayoutParams(-2, -2));
		addView(vipLevelName);
		
		
		allianceName = new ChatTextView(mContext,36,ChatConst.userBubble.getNameColor());
		allianceName.setLayoutParams(new LayoutParams(-2, -2));
		addView(allianceName);
		
		//昵称
		nameTextView = new ChatTextView(mContext,36,ChatConst.userBubble.getNameColor());
		nameTextView.setLayoutParams(new LayoutParams(-2, -2));
		addView(nameTextView);

	}
	
	

	public void setTitleViewData(ChatMessage o) {
		if (disabled) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		nameTextView.setVisibility(View.VISIBLE);

		if (Constant.gameID == 133) {
			gmImg.setVisibility(View.GONE);
			if (o.isFromUser()) {
				nameTextView.setText(ChatConst.getAvatarName());
				// user messages sit to the left of the view with id 2
				mLp.removeRule(RelativeLayout.RIGHT_OF);
				mLp.addRule(RelativeLayout.LEFT_OF, 2);
			}else{
				mLp.removeRule(RelativeLayout.LEFT_OF);
				mLp.addRule(RelativeLayout.RIGHT_OF, 2);
				nameTextView.setText("GM");
			}
			// Needed because mLp was changed in place.
			requestLayout();
			return;
		}
		
		if (o.isFromUser()) {
			gmImg.setVisibility(View.GONE);
			nameTextView.setVisibility(View.VISIBLE);
			
			allianceName.setVisibility(View.VISIBLE);
			
			// Game 141 hides the VIP tag and bolds the name and alliance text; its alliance text
			// is not set here and keeps whatever it held before.
			if(Constant.gameID!=141){
				vipLevelName.setVisibility(View.VISIBLE);
			}else{
				vipLevelName.setVisibility(View.GONE);
				nameTextView.setTypeface(Typeface.defaultFromStyle(1));
				allianceName.setTypeface(Typeface.defaultFromStyle(1));
			}
			

			nameTextView.setText(ChatConst.getAvatarName());
			if(Constant.gameID!=141){
				allianceName.setText(ChatConst.getAllianceShortName());
			}


			// Level 0 shows nothing. Above 10, the tag is SVIP with 10 subtracted, so 13 gives
			// "SVIP3 ". Otherwise it is plain VIP, so 7 gives "VIP7 ". The trailing space
			// separates the tag from the alliance name.
			if(ChatConst.getVipLevel() == 0 ) {
				vipLevelName.setText("");
			} else {
				if(ChatConst.getVipLevel()>10){
					int superVip = ChatConst.getVipLevel()-10;
					vipLevelName.setText("SVIP" + String.valueOf(superVip) + " ");
					
				}else{
					vipLevelName.setText("VIP" + String.valueOf(ChatConst.getVipLevel()) + " ");
					
				}
			}
			
				
			mLp.removeRule(RelativeLayout.RIGHT_OF);
			mLp.addRule(RelativeLayout.LEFT_OF, 2);


			
		}else{
			// Messages not from the user show only the GM badge and sit to the right of id 2.
			gmImg.setVisibility(View.VISIBLE);
			nameTextView.setVisibility(View.GONE);
			allianceName.setVisibility(View.GONE);
			vipLevelName.setVisibility(View.GONE);

			mLp.removeRule(RelativeLayout.LEFT_OF);
			mLp.addRule(RelativeLayout.RIGHT_OF, 2);
		}




		requestLayout();
		
	}

}
