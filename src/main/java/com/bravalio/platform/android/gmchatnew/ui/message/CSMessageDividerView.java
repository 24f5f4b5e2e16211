/*
 * Thin horizontal divider image that starts hidden; setMessage shows it only for messages whose
 * translation has finished, and its width and drawable depend on Constant.gameID.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSMessageDividerView extends ImageView {
	public CSMessageDividerView(Context context) {
		super(context);
		// Width defaults to 597 ui units. It becomes 988 for games 144 and 168, 643 for 133 and
		// 700 for 170. Height is 2 ui units, with 15 above and below.
		int width = ChatSystemUtils.ui2px(597);
		if (Constant.gameID == 144 || Constant.gameID == 168) {
			width = ChatSystemUtils.ui2px(988);
		}else if (Constant.gameID == 133) {
			width = ChatSystemUtils.ui2px(643);
		}else if (Constant.gameID == 170) {
			width = ChatSystemUtils.ui2px(700);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ChatSystemUtils.ui2px(2));
		lp.setMargins(0, ChatSystemUtils.ui2px(15), 0, ChatSystemUtils.ui2px(15));
		setLayoutParams(lp);
		if (Constant.gameID == 141) {
			setImageDrawable(ChatSystemUtils.getLocalDrawable("ss_gm_chat_translate_divider"));
		}
		else if (Constant.gameID == 144 || Constant.gameID == 168) {
			setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_gm_chat_storyline_divider"));
		}
		else if (Constant.gameID == 133) {
			setImageDrawable(ChatSystemUtils.getLocalDrawable("el_gm_chat_storyline_divider_horizontal"));
		}
		else if (Constant.gameID == 170) {
            setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_storyline_divider"));
        }
		else {
			setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_storyline_divider_horizontal"));
		}
		// FIT_XY stretches the drawable to fill the fixed width and the 2-unit height.
		setScaleType(ScaleType.FIT_XY);
		setVisibility(GONE);
	}
	public void setMessage(ChatMessage message) {
		// shown only once the translation has finished (status 3)
		if (message.getTranslateStatus() != 3) {
			setVisibility(GONE);
		}else {
			setVisibility(VISIBLE);
		}
	}
}
