/*
 * Small icon beside a chat message that shows its send state: hidden, read, loading or failed.
 * Tapping it resends a failed message. setStatus swaps drawables and visibility, then updateView
 * resizes the shared RelativeLayout params for that state. The drawables shown depend on
 * Constant.gameID. The failed icon name and size are chosen once in initView, while the read and
 * loading drawables are set only for ids 127, 140 and 172.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageSendStatusView extends androidx.appcompat.widget.AppCompatImageView
implements View.OnClickListener{

	private Context mContext;
	
    public static final int NONE = -1;
    /**
     * 消息回复已发出
     * */
    public static final int SEND = 0;
    /**
     * 消息回复已读
     * */
    public static final int REACH = 1;
    /**
     * 消息回复加载中
     * */
    public static final int LOADING = 2;
    /**
     * 消息回复失败
     * */
    public static final int FAILED = 3;

    /**
     * Starts at SEND, so the constructor's setStatus(NONE) call differs from it, passes the
     * equality check and hides the view.
     */
    private int status = 0;

    private int failedSize;
    private String failedPic;

    
    private ChatMessage mMessage;
    private RelativeLayout.LayoutParams mLp;
    
    
	public CSMessageSendStatusView(Context context) {
		super(context);
		this.mContext = context;
		initView();
		setStatus(NONE, null);
		
		setOnClickListener(this);
	}

	private void initView() {
		// A fixed id lets RelativeLayout rules on sibling views refer to this view.
		setId(6);
		mLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(40),
                ChatSystemUtils.ui2px(40));
        // Bottom alignment is added here and never removed, so LOADING, which does not add it,
        // still stays bottom-aligned.
        mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLp.setMargins(0, 0, ChatSystemUtils.ui2px(15), 0);
        setLayoutParams(mLp);
        switch (Constant.gameID) {
            case 144:
            case 168: {
                failedPic = "dino_chat_message_send_failed";
                // failedSize is in ui units and is converted by ui2px when FAILED is shown.
                failedSize = 52;
                break;
            }
            case 93:
            case 97:
            case 169: {
                failedPic = "mafia_chat_message_send_failed";
                failedSize = 46;
                break;
            }
            case 138:
            case 170: {
                failedPic = "hollywood_chat_message_send_failed";
                failedSize = 62;
                break;
            }
            default: {
                failedPic = "grand_chat_message_send_failed";
                failedSize = 48;
                break;
            }
        }
	}

    private void updateView(){
        // Stops any running animation before changing size. NONE and SEND leave the size as it
        // was.
        clearAnimation();
        switch (status) {
            case REACH:
                mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLp.width = ChatSystemUtils.ui2px(40);
                mLp.height = ChatSystemUtils.ui2px(40);
                break;
            case LOADING:
                mLp.width = ChatSystemUtils.ui2px(48);
                mLp.height = ChatSystemUtils.ui2px(48);
                break;
            case FAILED:
                mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLp.width = ChatSystemUtils.ui2px(failedSize);
                mLp.height = ChatSystemUtils.ui2px(failedSize);
                break;
        }
        setLayoutParams(mLp);
    }
    
    public void setStatus(int status, ChatMessage msg) {
		// Stored before the early return, so a resend always uses the latest message even when the
		// status is unchanged.
		this.mMessage = msg;
        XinydUtils.logD("status: " + status);
        // With the same status as before, the drawables and size stay untouched.
        if(this.status == status){
            return;
        }
        setVisibility(VISIBLE);
        this.status = status;
        switch (status) {
            // NONE, SEND and any unknown value hide the icon.
            default:
                setVisibility(GONE);
                break;
            case REACH:
                // For other ids, the read state keeps whatever background and drawable were
                // already set.
                if (Constant.gameID == 127 || Constant.gameID == 140|| Constant.gameID == 172) {
                    setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_read_bg"));
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_read_icon"));
                }
				break;
            case LOADING:
                // The background is cleared for loading and failed, so the read background does
                // not show behind them.
                setBackground(null);
                if (Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172) {
                    setImageDrawable(new CSLoadingDrawable());
                }
                break;
            case FAILED:
                setBackground(null);
                setImageDrawable(ChatSystemUtils.getLocalDrawable(failedPic));
				break;
		}
        updateView();
    }

    @Override
    public void onClick(View v) {
    	// Taps do nothing except in FAILED with a message bound, in which case
    	// ChatMessageUtils.resendMessage retries it.
    	if(status == FAILED) {
    		if(mMessage != null) {
    			ChatMessageUtils.resendMessage(mMessage);
            }
    	}
    }
    
}
