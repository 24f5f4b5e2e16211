/*
 * Defines the base LinearLayout for the feedback message view, which receives its ChatMessage
 * through MessageViewInterface. The static factory picks the concrete subclass from
 * Constant.gameID. Ids in the same case group share a class, and 144 and 168 both get
 * DinoMessageFeedbackView. Any id not listed makes getInstance return null, so callers must handle
 * a missing view.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoMessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.ELMessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodMessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.mafiacity.MafiaMessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeMessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSMessageFeedbackView;

public abstract class MessageFeedbackView extends LinearLayout implements MessageViewInterface {
    public MessageFeedbackView(Context context) {
        super(context);
    }

    /**
     * Reads Constant.gameID at call time, so that value must be set before the view is requested.
     */
    public static MessageFeedbackView getInstance(Context context){
        switch (Constant.gameID) {
            case 133:
                return new ELMessageFeedbackView(context);
            case 127:
            case 140:
            case 172:
                return new CSMessageFeedbackView(context);
            case 138:
                return new HollywoodMessageFeedbackView(context);
            case 144:
                return new DinoMessageFeedbackView(context);
            case 169:
            case 93:
            case 97:
                return new MafiaMessageFeedbackView(context);
            case 170:
                return new MergeMessageFeedbackView(context);
            case 141:
                return new SSMessageFeedbackView(context);
            case 168:
                return new DinoMessageFeedbackView(context);
        }
        // Reached only for ids with no matching case.
        return null;
    }
}
