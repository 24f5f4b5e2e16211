/*
 * Defines the base LinearLayout for the star-judgement message view, which takes its ChatMessage
 * through MessageViewInterface. getInstance chooses a concrete subclass from Constant.gameID.
 * Grouped cases share one class, and ids 144 and 168 both map to DinoMessageStarJudgementView. An
 * id outside the listed cases yields null, which callers need to check before adding the view.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoMessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.ELMessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodMessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.mafiacity.MafiaMessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeMessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSMessageStarJudgementView;

public abstract class MessageStarJudgementView extends LinearLayout implements MessageViewInterface {
    public MessageStarJudgementView(Context context) {
        super(context);
    }
    /**
     * Uses the game id current at the moment of the call, so it must be set before this runs.
     */
    public static MessageStarJudgementView getInstance(Context context){
        switch (Constant.gameID) {
            case 133:
                return new ELMessageStarJudgementView(context);
            case 127:
            case 140:
            case 172:
                return new CSMessageStarJudgementView(context);
            case 138:
                return new HollywoodMessageStarJudgementView(context);
            case 144:
                return new DinoMessageStarJudgementView(context);
            case 169:
            case 93:
            case 97:
                return new MafiaMessageStarJudgementView(context);
            case 170:
                return new MergeMessageStarJudgementView(context);
            case 141:
                return new SSMessageStarJudgementView(context);
            case 168:
                return new DinoMessageStarJudgementView(context);
        }
        // Returned for every id without a case above.
        return null;
    }
}
