/*
 * Draws a chat message bubble as a FrameLayout whose background and padding depend on
 * Constant.gameID and on whether the message is from the user. initView anchors it right of
 * sibling id 6 and, for games 93, 97 and 169 only, adds a GM badge at the top-right corner shifted
 * out past the edge. setChatBubble first sets the background, either a nine-patch from assets, a
 * rounded colour shape or a nine-patch fetched from a URL, then sets padding in a second switch.
 * The context is cast to Activity, so any other context throws.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class CSMessageBubbleView extends FrameLayout {
    private ImageView gmIcon;
    private Activity mActivity;
    private Context mContext;
    private RelativeLayout.LayoutParams layoutParams;
    private boolean mFromUser;
    private boolean mInit = false;

    public CSMessageBubbleView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) mContext;
        initView();
    }

    private void initView() {
        // Clipping is off so the badge, moved past this view's top and right edges, is not cut at
        // them.
        setClipChildren(false);
        setClipToPadding(false);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 6);
        setLayoutParams(layoutParams);

        // gmIcon exists only for these games, and setChatBubble touches it only in the same case,
        // so other games never use the null field.
        if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169){
            gmIcon = new ImageView(mContext);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(103), ChatSystemUtils.ui2px(30));
            iconParams.gravity = Gravity.TOP | Gravity.RIGHT;
            gmIcon.setLayoutParams(iconParams);
            gmIcon.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_bubble_gm_icon"));
            gmIcon.setTranslationX(ChatSystemUtils.ui2px(39));
            gmIcon.setTranslationY(-ChatSystemUtils.ui2px(28));
            addView(gmIcon);
        }



    }

    public void setChatBubble(ChatMessage message) {
        boolean fromUser = message.isFromUser();
        String bubbleSrc = "";

        mInit = true;
        mFromUser = fromUser;
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                // Hidden first and shown again only for GM messages that get a bubble, so player
                // messages and emotion images carry no badge.
                gmIcon.setVisibility(GONE);
                // Emotion images are shown with no bubble background.
                if (message.isImgMsg() && message.getImageMessage().isEmotion()) {
                    setBackground(null);
                } else {
                    if (fromUser) {
                        bubbleSrc = "mafia_bubble_player1.9.png";
                    } else {
                        bubbleSrc = "mafia_bubble_gm1.9.png";
                        gmIcon.setVisibility(VISIBLE);
                    }
                    setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser, XinydPictureUtils.getBitmapFromAssets(bubbleSrc)));
                }
                break;
            case 133:
                bubbleSrc = message.isFromUser() ? "bubble_player.9.png" : "bubble_gm.9.png";
                setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser, XinydPictureUtils.getBitmapFromAssets(bubbleSrc)));
                break;
            case 138:
            case 170:
                // Games 138 and 170 build the bubble in code: a rectangle with 15 ui corners, blue
                // rgb(79, 119, 227) for the user and white for the GM.
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(ChatSystemUtils.ui2px(15));
                if (fromUser) {
                    gd.setColor(Color.rgb(79, 119, 227));
                } else {
                    gd.setColor(Color.WHITE);
                }
                this.setBackground(gd);
                break;
            default:
                if (fromUser) {
                    // The user's bubble is a local asset when isLocal() is true; otherwise it is
                    // fetched from ChatResources.getResURL() plus the image name, and the
                    // background appears only once that load completes.
                    ChatBubble userBubble = ChatConst.getUserBubble();
                    String pictureName = userBubble.getBubbleImg();
                    if (userBubble.isLocal()) {
                        setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser, XinydPictureUtils.getBitmapFromAssets(ChatConst.userBubble.getBubbleImg())));
                    } else {
                        AsyncImageLoader.getInstance().setNinePathImageAsync(this, ChatResources.getResURL() + pictureName, true);
                    }
                } else {
                    setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser, XinydPictureUtils.getBitmapFromAssets(ChatConst.gmbubble.getBubbleImg())));
                }
        }

        // Padding is set after the background because View.setBackground applies a drawable's own
        // padding, which this explicit padding then overrides.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                if (fromUser) {
                    // Player and GM paddings mirror each other; for game 133 a player bubble gets
                    // 25 ui left and 50 right, and a GM bubble the reverse.
                    setPadding(ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(18), ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(30));
                } else {
                    setPadding(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(43));
                }
                break;
            case 138:
            case 170:
                // Games 138 and 170 pad the same for both senders; only STORYLINE_NEW messages get
                // a bottom of 10 ui instead of 30.
                if (message.getMsgType() == MsgType.STORYLINE_NEW) {
                    setPadding(ChatSystemUtils.ui2px(48), ChatSystemUtils.ui2px(30), ChatSystemUtils.ui2px(48), ChatSystemUtils.ui2px(10));
                } else {
                    setPadding(ChatSystemUtils.ui2px(48), ChatSystemUtils.ui2px(30), ChatSystemUtils.ui2px(48), ChatSystemUtils.ui2px(30));
                }
                break;
            case 133:
                if (fromUser) {
                    setPadding(ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(15));
                } else {
                    setPadding(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(15));
                }
                break;
            case 141:
                if (fromUser) {
                    setPadding(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(30), ChatSystemUtils.ui2px(15));
                } else {
                    setPadding(ChatSystemUtils.ui2px(30), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15));
                }
                break;
            case 144:
            case 168:
                if (fromUser) {
                    setPadding(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(15));
                } else {
                    setPadding(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15));
                }
                break;
            // Other games set no padding here, so they keep whatever padding the background
            // drawable supplied when it was set.
            default:

        }
    }


}
