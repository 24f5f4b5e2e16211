/*
 * Builds the round avatar shown next to a chat message inside a RelativeLayout, as a square placed
 * below the sibling whose id is 1. setAvatarViewPosition anchors it to the right edge with no
 * margins for user messages, or to the left edge with scaled margins otherwise. setAvatarViewData
 * either hides it or shows it with a fixed local drawable. The constructor casts its context to
 * Activity, so the view must be created with an Activity.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.message.CircleImageView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class HollywoodMessageAvatarView extends BaseMessageAvatarView {

    private CircleImageView avatarView;
    private Context mContext;
    private Activity mActivity;
    private RelativeLayout.LayoutParams layoutParams;
    private int size;
    private boolean mFromUser;
    private boolean mInit = false;

    public HollywoodMessageAvatarView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) mContext;
        size = ChatSystemUtils.ui2px(84);
        initView();
    }

    private void initView() {
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        // placed below the sibling view with id 1
        layoutParams.addRule(RelativeLayout.BELOW, 1);
        setLayoutParams(layoutParams);
        setClipChildren(false);
        avatarView = new CircleImageView(mContext);
        addView(avatarView);
    }

    public void setAlignBottom(){
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    }

    @Override
    public void setAvatarViewPosition(boolean fromUser) {
        // mFromUser starts as false, so mInit makes sure the first call always applies a side;
        // after that, a call for the side already set returns without another layout pass.
        if(mFromUser == fromUser && mInit){
            return;
        }
        mInit = true;
        mFromUser = fromUser;
        if (fromUser) {
            // The same params object is reused across calls, so the opposite alignment rule is
            // removed first; otherwise both edge rules would stay set after a flip.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(XinydUtils.getPXHeight(mActivity,42), XinydUtils.getPXHeight(mActivity,30), 0, 0);
        }
        // Sets the changed params again so the parent lays the view out with the new rules and
        // margins.
        setLayoutParams(layoutParams);
    }

    @Override
    public void setAvatarViewData(boolean hidden) {
        if (hidden) {
            // INVISIBLE rather than GONE keeps the avatar's space, so the row layout does not
            // shift.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_avatar_gm"));
        }
    }
}
