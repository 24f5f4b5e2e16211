/*
 * Abstract FrameLayout base for message avatar views; subclasses position and fill the avatar
 * according to whether the message is the user's own.
 */
package com.bravalio.platform.android.gmchatnew.ui.base;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseMessageAvatarView extends FrameLayout {

    public BaseMessageAvatarView(Context context) {
        super(context);
    }

    public abstract void setAvatarViewPosition(boolean isMine);

    public abstract void setAvatarViewData(boolean isMine);
}
