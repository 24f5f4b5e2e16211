/*
 * Defines the base LinearLayout for the popup content that ChatContentSelector wraps. Its factory
 * picks a concrete selector from Constant.gameID, and subclasses implement setSelectorData to
 * prepare for one message. Ids sharing a case group share a class, and 144 and 168 both map to
 * DinoSelectorView. An unlisted id returns null. ChatContentSelector.init stores that result
 * as-is.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoSelectorView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.ELSelectorView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodSelectorView;
import com.bravalio.platform.android.gmchatnew.ui.mafiacity.MafiaSelectorView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeSelectorView;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.CSSelectorView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSSelectorView;

public abstract class SelectorView extends LinearLayout {
    public SelectorView(Context context) {
        super(context);
    }

    /**
     * Takes an Activity rather than a plain Context because each concrete selector is built from
     * an Activity.
     */
    public static SelectorView getInstance(Activity activity){
        switch (Constant.gameID) {
            case 133:
                return new ELSelectorView(activity);
            case 127:
            case 140:
            case 172:
                return new CSSelectorView(activity);
            case 138:
                return new HollywoodSelectorView(activity);
            case 144:
                return new DinoSelectorView(activity);
            case 169:
            case 93:
            case 97:
                return new MafiaSelectorView(activity);
            case 170:
                return new MergeSelectorView(activity);
            case 141:
                return new SSSelectorView(activity);
            case 168:
                return new DinoSelectorView(activity);
        }
        return null;
    }

    /**
     * Prepares the view for the given message and arrow direction. Returns true only when at least
     * one action is visible, and the caller shows the popup only in that case.
     */
    public abstract boolean setSelectorData(boolean up, ChatMessage chatMessage);
}
