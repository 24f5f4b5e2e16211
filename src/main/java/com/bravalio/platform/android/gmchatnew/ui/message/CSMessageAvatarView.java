/*
 * Builds a square avatar made of three stacked image children, with its size, drawables and layout
 * rules chosen by Constant.gameID. Children are added as background, avatar and then frame
 * overlay, so the frame draws on top. The constructor fixes the size and runs initView,
 * setAvatarViewPosition moves the view to the right for user messages or the left otherwise, and
 * setAvatarViewData fills the images for the sender. initView, setAlignBottom and
 * setAvatarViewPosition all edit the same layoutParams object and reapply it. The context is cast
 * to Activity, so any other context throws.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageAvatarView extends BaseMessageAvatarView {
    private Activity mActivity;
    private Context mContext;
    private ImageView background;
    private ImageView avatarView;
    private RelativeLayout.LayoutParams layoutParams;
    private boolean mFromUser;
    private boolean mInit = false;
    private int size;
    private ImageView avatarBoxView;
    String chatAvatarBox;

    public CSMessageAvatarView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) mContext;
        // Size in ui units: 123 for game 141, 110 for 144 and 168, 150 for all others, then
        // converted with ui2px.
        if(Constant.gameID == 141){
            size = ChatSystemUtils.ui2px(123);
        }else if(Constant.gameID == 144 || Constant.gameID == 168){
            size = ChatSystemUtils.ui2px(110);
        }else {
            size = ChatSystemUtils.ui2px(150);
        }
        initView();
    }

    private void initView() {
        // Kept as a field so later methods can add and remove rules on this same object.
        layoutParams = new RelativeLayout.LayoutParams(size,size);
        setLayoutParams(layoutParams);
        setClipChildren(false);
        background = new ImageView(mContext);
        addView(background);
        // Chooses per game the background drawable, the avatar view class and the frame asset
        // name; game 133 uses a circular 135 by 135 avatar centred in the view, and games 141, 144
        // and 168 get an empty frame name.
        switch (Constant.gameID){
            case 93:
            case 97:
                background.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"chat_icon_bg"));
                avatarView = new ImageView(mContext);
                chatAvatarBox = "mafia_chat_avatar_box";
                break;
            case 133:
                background.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"chat_icon_bg"));
                layoutParams.addRule(RelativeLayout.BELOW, 1);
                avatarView = new CircleImageView(mContext);
                FrameLayout.LayoutParams avaLp = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(135), ChatSystemUtils.ui2px(135));
                avaLp.gravity = Gravity.CENTER;
                avatarView.setLayoutParams(avaLp);
                chatAvatarBox = "projectg_chat_avatar_box";
                background.setBackground(null);
                break;
            case 141:
                avatarView = new ImageView(mContext);
                chatAvatarBox = "";
                background.setBackground(null);
                break;
            case 144:
            case 168:
                avatarView = new ImageView(mContext);
                background.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"dino_chat_icon_bg"));
                chatAvatarBox = "";
                break;
            case 169:
                background.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"chat_icon_bg"));
                avatarView = new ImageView(mContext);
                chatAvatarBox = "mafia_chat_avatar_box";
                break;
            default:
                background.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"chat_icon_bg"));
                avatarView = new ImageView(mContext);
                chatAvatarBox = "grand_chat_avatar_box";
        }
        // Added after the background and before the frame, so the avatar sits between them.
        addView(avatarView);
        avatarBoxView = new ImageView(mContext);
        if(Constant.gameID == 133){
            // Game 133 gets a 204 by 222 frame centred on the avatar, larger than the view's
            // default square.
            FrameLayout.LayoutParams avatarBoxLp = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(204), ChatSystemUtils.ui2px(222));
            avatarBoxLp.gravity = Gravity.CENTER;
            avatarBoxView.setLayoutParams(avatarBoxLp);
        }
        addView(avatarBoxView);
        // The frame is set here for every game; setAvatarViewData may later replace or hide it for
        // user messages.
        avatarBoxView.setImageDrawable(ChatSystemUtils.getLocalDrawable(chatAvatarBox));
        setAlignBottom();
    }

    /**
     * Listed games anchor the avatar below sibling id 1; all other games align it to the parent's
     * bottom.
     */
    private void setAlignBottom() {
        switch (Constant.gameID){
            case 93:
            case 97:
            case 133:
            case 141:
            case 144:
            case 168:
            case 169:
                layoutParams.addRule(RelativeLayout.BELOW, 1);
                break;
            default:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }

    @Override
    public void setAvatarViewPosition(boolean mFromUser) {
        // Skips work when the side is unchanged; mInit makes the first call always apply, even
        // when the argument is false and equals the field's default.
        if(this.mFromUser == mFromUser && mInit)
            return;
        mInit = true;
        this.mFromUser = mFromUser;
        // Side margin is 20 through getPXHeight, or 60 with a 20 ui top margin for games 144 and
        // 168.
        int paddingSide = XinydUtils.getPXHeight(mActivity,20);
        int marginTop = 0;
        if(Constant.gameID == 144 || Constant.gameID == 168){
            paddingSide = XinydUtils.getPXHeight(mActivity,60);
            marginTop = ChatSystemUtils.ui2px(20);
        }
        if(mFromUser){
            // The opposite rule is removed first because the same params object is flipped between
            // sides, and both alignment rules would otherwise stay set from an earlier call.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            layoutParams.setMargins(0,marginTop,paddingSide,0);
        }else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(paddingSide,marginTop,0,0);
        }
        // Reapplied so the parent lays the view out again with the changed rules.
        setLayoutParams(layoutParams);
    }

    @Override
    public void setAvatarViewData(boolean mFromUser) {

        // Asset names resolved per game; only game 141 sets bgName, choosing a different
        // background for player and GM.
        String gmAvatarName = "";
        String playerAvatarName = "";
        String bgName = "";
        switch (Constant.gameID){
            case 93:
            case 97:
                playerAvatarName = "mafia_avatar_player_default";
                gmAvatarName = "mafia_avatar_gm";
                break;
            case 133:
                playerAvatarName = "projectg_avatar_player_default";
                gmAvatarName = "projectg_avatar_gm";
                break;
            case 141:
                playerAvatarName = "ss_avatar_player_default";
                gmAvatarName = "ss_avatar_gm";
                if(mFromUser){
                    bgName = "ss_avatar_player_bg";
                }else {
                    bgName = "ss_avatar_gm_bg";
                }
                break;
            case 144:
            case 168:
                playerAvatarName = "dino_avatar_player_default";
                gmAvatarName = "dino_avatar_gm";
                break;
            case 169:
                playerAvatarName = "mafia_avatar_player_default";
                gmAvatarName = "mafia_avatar_gm";
                break;
            default:
                playerAvatarName = "grand_avatar_player_default";
                gmAvatarName = "grand_avatar_gm";
        }

        // Other games keep the background chosen in initView.
        if(!TextUtils.isEmpty(bgName)){
            background.setBackground(ChatSystemUtils.getLocalDrawable(bgName));
        }
        // This 104 by 104 centred size is applied only for games 144 and 168.
        FrameLayout.LayoutParams avatarLp = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(104), ChatSystemUtils.ui2px(104));
        if(mFromUser){
            if(Constant.gameID == 144 || Constant.gameID == 168){
                avatarLp.gravity = Gravity.CENTER;
                avatarView.setLayoutParams(avatarLp);
            }
            String avatarImg = ChatConst.getAvatarImg();
            // A custom avatar image is loaded asynchronously; in this branch the frame view's
            // image and visibility are left as they were.
            if(!TextUtils.isEmpty(avatarImg)){
                AsyncImageLoader.getInstance().setImageBitmapAsyncError(avatarView, avatarImg);
            }else {
                avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable(playerAvatarName));
                // With no custom avatar, the default player image is shown and the frame is loaded
                // from ChatConst.getAvatarBox() or hidden when that is empty.
                String avatarBox = ChatConst.getAvatarBox();
                if(!TextUtils.isEmpty(avatarBox)){
                    AsyncImageLoader.getInstance().setImageBitmapAsyncError(avatarBoxView, avatarBox);
                    avatarBoxView.setVisibility(View.VISIBLE);
                }else {
                    avatarBoxView.setVisibility(View.GONE);
                }
            }
        }else {
            if(Constant.gameID == 144 || Constant.gameID == 168){
                avatarLp.gravity = Gravity.CENTER;
                avatarView.setLayoutParams(avatarLp);
            }
            // GM messages always use the local GM drawable and leave the frame unchanged.
            avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable(gmAvatarName));
        }
    }
}
