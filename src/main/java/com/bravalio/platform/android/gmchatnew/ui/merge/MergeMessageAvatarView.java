/*
 * Sizes, positions and fills the square, circular avatar of a chat message row inside a
 * RelativeLayout parent. The constructor builds one CircleImageView and installs a single
 * LayoutParams object, and every later call edits that same object in place. setAvatarViewPosition
 * pins the box to the right edge with no margins for the user's own messages, or to the left edge
 * with margins for others; setAvatarViewData either hides the box or shows the fixed local avatar
 * drawable.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.message.CircleImageView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MergeMessageAvatarView extends BaseMessageAvatarView {

    private RelativeLayout.LayoutParams layoutParams;

    private Context mContext;

    private Activity mActivity;

    private CircleImageView avatarView;

    private int size;

    private boolean mFromUser;

    /**
     * Stays false until the first setAvatarViewPosition call, so that first call always applies
     * its rules, even when fromUser equals mFromUser's default of false.
     */
    private boolean mInit = false;

    public MergeMessageAvatarView(Context context) {
        super(context);
        mContext = context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
        // Both sides use this value, so the avatar box is always square, 84 ui units wide and
        // high.
        size = ChatSystemUtils.ui2px(84);
        initView();
    }

    private void initView() {
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        // place below the view with id 1
        layoutParams.addRule(RelativeLayout.BELOW, 1);
        this.setLayoutParams(layoutParams);
        setClipChildren(false);

        avatarView = new CircleImageView(mContext);

        addView(avatarView);

    }

    public void setAlignBottom() {
        // Edits the params already installed on this view without calling setLayoutParams, so the
        // rule takes effect on the next layout pass.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public void setAvatarViewPosition(boolean fromUser) {
        // Skips the relayout when the same side was already applied.
        if (mFromUser == fromUser && mInit) {
            return;
        }
        mInit = true;
        mFromUser = fromUser;
        if (fromUser) {
            // The opposite alignment is removed first because a side switch would otherwise leave
            // both parent-edge rules set on the same params.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 42), XinydUtils.getPXHeight(mActivity, 30), 0, 0);
        }
        // Reinstalls the edited params so the view requests a layout with the new side and
        // margins.
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void setAvatarViewData(boolean hideIcon) {
        if (hideIcon) {
            // INVISIBLE, unlike GONE, keeps the 84-unit box in the layout, so sibling views that
            // depend on it keep their position.
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
            avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_avatar_gm"));

        }
    }
}
