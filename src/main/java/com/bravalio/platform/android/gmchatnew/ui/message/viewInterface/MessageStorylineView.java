/*
 * Defines the base LinearLayout for the storyline message view, which is fed through
 * MessageViewInterface.setChatMessage. getInstance maps Constant.gameID to a concrete subclass.
 * Ids sharing a case group share a class, and 144 and 168 both produce DinoMessageStorylineView.
 * An unlisted id makes the factory return null, so callers must handle that result.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoMessageStorylineView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.ELMessageStorylineView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodStorylineView;
import com.bravalio.platform.android.gmchatnew.ui.mafiacity.MafiaMessageStorylineView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeStorylineView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageStorylineView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSMessageStorylineView;

public abstract class MessageStorylineView extends LinearLayout implements MessageViewInterface {

    public MessageStorylineView(Context context) {
        super(context);
    }

    /**
     * The game id is read on each call, so it must be set before this runs.
     */
    public static MessageStorylineView getInstance(Context context){
        switch (Constant.gameID) {
            case 133:
                return new ELMessageStorylineView(context);
            case 127:
            case 140:
            case 172:
                return new CSMessageStorylineView(context);
            case 138:
                return new HollywoodStorylineView(context);
            case 144:
                return new DinoMessageStorylineView(context);
            case 169:
            case 93:
            case 97:
                return new MafiaMessageStorylineView(context);
            case 170:
                return new MergeStorylineView(context);
            case 141:
                return new SSMessageStorylineView(context);
            case 168:
                return new DinoMessageStorylineView(context);
        }
        // Reached only when no case matches.
        return null;
    }

}
