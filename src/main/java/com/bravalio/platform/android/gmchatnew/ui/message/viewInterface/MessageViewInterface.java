/*
 * Message views get the ChatMessage to show through setChatMessage.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;

public interface MessageViewInterface {

    void setChatMessage(ChatMessage chatMessage);

}
