/*
 * Holds one static PopupWindow that wraps the selector view built for the current Constant.gameID.
 * init has to run before show, because show uses the selectorView that init creates. show measures
 * the anchor's position on screen, chooses a placement above or below it per game id, and shows
 * the popup only when setSelectorData reports at least one action. hide dismisses the popup.
 * CSSelectorView's buttons call hide after they act. All state is static, so there is a single
 * popup shared by every caller.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.selectorView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.SelectorView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class ChatContentSelector {

    /**
     * Starts as an empty PopupWindow so hide works before init. init replaces it.
     */
    private static PopupWindow popupWindow = new PopupWindow();
    private static SelectorView selectorView;

    public static void init(Activity activity){
        selectorView = SelectorView.getInstance(activity);
        // The popup height in ui2px units depends on the game id: 140 for 141, 85 for 144 or 168,
        // 120 for 138 or 170, and 109 for any other id.
        if(Constant.gameID == 141){
            popupWindow = new PopupWindow(selectorView, LinearLayout.LayoutParams.WRAP_CONTENT,  ChatSystemUtils.ui2px(140));
        }else if(Constant.gameID == 144 || Constant.gameID == 168){
            popupWindow = new PopupWindow(selectorView, LinearLayout.LayoutParams.WRAP_CONTENT,  ChatSystemUtils.ui2px(85));
        }else{
            popupWindow = new PopupWindow(selectorView, LinearLayout.LayoutParams.WRAP_CONTENT,  ChatSystemUtils.ui2px((Constant.gameID == 138 || Constant.gameID == 170) ? 120 : 109));
        }
        // Lets touches outside the popup reach it so they can dismiss it. The transparent
        // background drawable adds no visible fill around the selector's own rounded bar.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static void show(ChatMessage chatMessage, View anchorView){
        int[] locations = new int[2];
        anchorView.getLocationOnScreen(locations);
        int x = locations[0];
        int y = locations[1];
        int width = anchorView.getMeasuredWidth();
        XinydUtils.logD("x: " + x + ", y: " + y + ", width: " + width);

        // For ids 138 and 170, the popup is placed at absolute screen coordinates. It goes 150
        // units above the anchor's top when the anchor is lower than 450 units, and at the
        // anchor's bottom edge otherwise. In both cases x is shifted left by the outer safe-area
        // height.
        if(Constant.gameID == 138 || Constant.gameID == 170){
            int safeWidth = GMChatSystem.getInstance().getOutSafeAreaHeight();
            if(y > ChatSystemUtils.ui2px(450)){
                if(selectorView.setSelectorData(true, chatMessage)){
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x - safeWidth, y - ChatSystemUtils.ui2px(150));
                }
            }else{
                if(selectorView.setSelectorData(false, chatMessage)){
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x - safeWidth, y + anchorView.getMeasuredHeight());
                }
            }
        }else if(Constant.gameID == 144 || Constant.gameID == 168){
            if(y > ChatSystemUtils.ui2px(450)){
                if(selectorView.setSelectorData(true, chatMessage)){
                    // showAsDropDown measures yoff from the anchor's bottom, so subtracting popup
                    // height plus anchor height puts the popup's bottom at the anchor's top.
                    // Example: a popup 85 px tall over an anchor 200 px tall gives a yoff of -285.
                    int popH = popupWindow.getHeight() + anchorView.getHeight();
                    // An x offset of width / 2 minus 70 units puts the popup's left edge 70 units
                    // left of the anchor's horizontal centre.
                    popupWindow.showAsDropDown(anchorView, width / 2 - ChatSystemUtils.ui2px(70), -popH);
                }
            }else{
                if(selectorView.setSelectorData(false, chatMessage)){
                    popupWindow.showAsDropDown(anchorView, width / 2 - ChatSystemUtils.ui2px(70), 0);
                }
            }
        }
        else{
            int safeWidth = GMChatSystem.getInstance().getOutSafeAreaWidth();
            // Above or below is decided against marginTop plus the outer safe-area width plus 200
            // units. An anchor lower than that gets the popup above it.
            if(y > GMChatSystem.marginTop + safeWidth + ChatSystemUtils.ui2px(200)){
                if(selectorView.setSelectorData(true, chatMessage)){
                    XinydUtils.logE("popupWindow height -> " + popupWindow.getHeight());
                    int popH = popupWindow.getHeight() + anchorView.getHeight();
                    XinydUtils.logE("yValue -> " + popH);
                    popupWindow.showAsDropDown(anchorView, width / 2 - ChatSystemUtils.ui2px(70), -popH);
                }
            }else{
                if(selectorView.setSelectorData(false, chatMessage)){
                    // When placed below, the popup sits 30 units under the anchor's bottom.
                    popupWindow.showAsDropDown(anchorView, width / 2 - ChatSystemUtils.ui2px(70), ChatSystemUtils.ui2px(30));
                }
            }
        }
    }

    /**
     * Dismisses only when the popup is showing, so calling this repeatedly, or before any show,
     * does nothing.
     */
    public static void hide(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

}
