/*
 * Builds a tappable banner card for a shared message. The constructor creates an icon, an icon
 * backdrop, a title and a two-line description, and lays them out in one of two fixed styles
 * chosen by Constant.gameID. setChatMessage must follow construction: it fills the texts and loads
 * the icon, backdrop and banner background from ChatResources.getResURL() plus the paths in the
 * message's ShareMessage. It also installs a click handler that passes the share's id and content
 * to GMChatSystem.jumpToGame. For a game ID outside both style groups, the children get no
 * explicit sizing or styling, and only the texts and the click handler are set.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

/**
 * 分享信息view
 */
@SuppressLint("ViewConstructor")
public class CSMessageSpecialBannerView extends RelativeLayout {
    /**
     * Context used to create the four child views in initChildView.
     */
    private Context mContext;
    /**
     * Holds the last message passed to setChatMessage; the click handler reads its own captured
     * parameter instead.
     */
    private ChatMessage chatMessage;
    private ShareMessage shareMsg;

    private ImageView iconView;
    /**
     * Drawn behind iconView because it is added first; its box is larger than the icon's, so it
     * frames the icon.
     */
    private ImageView iconBgView;
    private TextView titleView;
    private TextView contentView;

    public CSMessageSpecialBannerView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initChildView();
    }

    private void initView() {
    }

    private void initChildView() {
        iconView = new ImageView(mContext);
        iconBgView = new ImageView(mContext);
        titleView = new TextView(mContext);
        contentView = new TextView(mContext);

        // Two style groups are keyed by game ID; every size passes through ChatSystemUtils.ui2px,
        // so the numbers here are ui units, not pixels.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                    // The banner's own params are LinearLayout ones, so it is sized for a
                    // LinearLayout parent; the 10-unit top margin spaces it from what sits above.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(612), ChatSystemUtils.ui2px(140));
                    lp.setMargins(0, ChatSystemUtils.ui2px(10), 0, 0);
                    setLayoutParams(lp);
                    // Local default background; setChatMessage may replace it with a remote one.
                    setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_special_banner_bg"));

                    // The backdrop (124 at 9,7) is 12 units larger than the icon (112 at 15,13)
                    // and offset by 6 on each axis, so it rings the icon with a 6-unit border.
                    LayoutParams iconLP = new LayoutParams(ChatSystemUtils.ui2px(112), ChatSystemUtils.ui2px(112));
                    iconLP.setMargins(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(13), 0, 0);
                    iconView.setLayoutParams(iconLP);
                    // FIT_XY stretches any loaded image to the full 112x112 box, ignoring its
                    // aspect ratio.
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);

                    LayoutParams iconBgLP = new LayoutParams(ChatSystemUtils.ui2px(124), ChatSystemUtils.ui2px(124));
                    iconBgLP.setMargins(ChatSystemUtils.ui2px(9), ChatSystemUtils.ui2px(7), 0, 0);
                    iconBgView.setLayoutParams(iconBgLP);

                    // Text starts at 140 units, just past the backdrop's right edge at 9+124=133;
                    // the 50-unit title plus the content's 55-unit top margin leave a 5-unit gap
                    // between them.
                    LayoutParams titleLP = new LayoutParams(ChatSystemUtils.ui2px(475), ChatSystemUtils.ui2px(50));
                    titleLP.setMargins(ChatSystemUtils.ui2px(140), 0, ChatSystemUtils.ui2px(20), 0);
                    titleView.setLayoutParams(titleLP);
                    titleView.setGravity(Gravity.CENTER_VERTICAL);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
                    // Uniform autosizing needs the fixed box sizes given above, not WRAP_CONTENT.
                    // The configuration call then sets the range to 25–36 units in 1 px steps, so
                    // a long title shrinks before it is cut to one line.
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            titleView,
                            ChatSystemUtils.ui2px(25),
                            ChatSystemUtils.ui2px(36), 1,
                            TypedValue.COMPLEX_UNIT_PX);
                    titleView.setMaxLines(1);
                    titleView.setTextColor(0xFFFFAF06);

                    // The content box spans 55 to 135 units down, inside the 140-unit banner.
                    LayoutParams contentLP = new LayoutParams(ChatSystemUtils.ui2px(475), ChatSystemUtils.ui2px(80));
                    contentLP.setMargins(ChatSystemUtils.ui2px(140), ChatSystemUtils.ui2px(55), ChatSystemUtils.ui2px(20), 0);
                    contentView.setLayoutParams(contentLP);
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                    contentView.setTextColor(0xFFF7C894);
                    contentView.setGravity(Gravity.CENTER_VERTICAL);
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(contentView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            contentView,
                            ChatSystemUtils.ui2px(23),
                            ChatSystemUtils.ui2px(32), 1,
                            TypedValue.COMPLEX_UNIT_PX);
                    // Two lines at most; text still too long at the 23-unit floor is ellipsized at
                    // the end.
                    contentView.setMaxLines(2);
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 172:
            case 140:
            case 127:
                // This style has no top margin and a taller 168-unit banner.
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(168));
                setLayoutParams(lp1);
                setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_bg"));

                // The icon sits 12 units right of and 11 units below the 146x153 backdrop's
                // corner; FIT_START keeps the image's aspect ratio and pins it to the top-left of
                // its box.
                LayoutParams iconLP1 = new LayoutParams(ChatSystemUtils.ui2px(124), ChatSystemUtils.ui2px(168));
                iconLP1.setMargins(ChatSystemUtils.ui2px(23), ChatSystemUtils.ui2px(18), 0, 0);
                iconView.setLayoutParams(iconLP1);
                iconView.setScaleType(ImageView.ScaleType.FIT_START);

                LayoutParams iconBgLP1 = new LayoutParams(ChatSystemUtils.ui2px(146), ChatSystemUtils.ui2px(153));
                iconBgLP1.setMargins(ChatSystemUtils.ui2px(11), ChatSystemUtils.ui2px(7), 0, 0);
                iconBgView.setLayoutParams(iconBgLP1);
                // Unlike the other style, this one shows a local backdrop before any message is
                // set; setChatMessage overwrites it with the remote one.
                iconBgView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_icon_bg"));

                // The title runs from 11 to 59 units down and the content from 61 to 157; both
                // start at 168, past the backdrop's edge at 11+146=157.
                LayoutParams titleLP1 = new LayoutParams(ChatSystemUtils.ui2px(475), ChatSystemUtils.ui2px(48));
                titleLP1.setMargins(ChatSystemUtils.ui2px(168), ChatSystemUtils.ui2px(11), ChatSystemUtils.ui2px(20), 0);
                titleView.setLayoutParams(titleLP1);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(33));
                TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        titleView,
                        ChatSystemUtils.ui2px(25),
                        ChatSystemUtils.ui2px(33), 1,
                        TypedValue.COMPLEX_UNIT_PX);
                titleView.setMaxLines(1);
                titleView.setTextColor(Color.rgb(232, 149, 30));

                LayoutParams contentLP1 = new LayoutParams(ChatSystemUtils.ui2px(475), ChatSystemUtils.ui2px(96));
                contentLP1.setMargins(ChatSystemUtils.ui2px(168), ChatSystemUtils.ui2px(61), ChatSystemUtils.ui2px(20), 0);
                contentView.setLayoutParams(contentLP1);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(33));
                contentView.setTextColor(Color.rgb(247, 200, 148));
                TextViewCompat.setAutoSizeTextTypeWithDefaults(contentView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        contentView,
                        ChatSystemUtils.ui2px(25),
                        ChatSystemUtils.ui2px(33), 1,
                        TypedValue.COMPLEX_UNIT_PX);
                contentView.setMaxLines(2);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                break;
        }

        // Children draw in the order they are added, so the backdrop goes first to stay under the
        // icon, and both precede the texts.
        addView(iconBgView);
        addView(iconView);
        addView(titleView);
        addView(contentView);
        // The language is compared by value, so an ar_SA built at runtime also matches.
        if ("ar_SA".equals(Constant.language)) {
            // Only the text direction flips; the left margins and the icon position stay as they
            // are.
            titleView.setTextDirection(TEXT_DIRECTION_RTL);
            contentView.setTextDirection(TEXT_DIRECTION_RTL);
        }
    }

    /**
     * Requires a message with a non-null ShareMessage, since its getters run on every path.
     * Calling again rebinds the view, and each call replaces the images, texts and click handler.
     */
    public void setChatMessage(final ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
        // This local, not the field of the same name, is what the click handler captures.
        final ShareMessage shareMsg = chatMessage.getShareMessage();
        switch (Constant.gameID) {
            case 172:
            case 127:
            case 140:
                // Both images load unconditionally here, so an empty icon path requests
                // getResURL() alone.
                AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconView,
                        ChatResources.getResURL() + shareMsg.getIcon());
                AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconBgView,
                        ChatResources.getResURL() + shareMsg.getIconBg());
                // An empty or null banner path falls back to the local default, which also
                // replaces a remote background left by an earlier call.
                if (!TextUtils.isEmpty(shareMsg.getBannerBg())) {
                    AsyncImageLoader.getInstance().setBackgroundAsync(this,
                            ChatResources.getResURL() + shareMsg.getBannerBg());
                } else {
                    setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_bg"));
                }
                break;
            case 93:
            case 97:
            case 169:
                    AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconView,
                            ChatResources.getResURL() + shareMsg.getIcon());
                    // In this style the backdrop is optional; clearing it with null keeps an
                    // earlier message's backdrop from lingering.
                    if (!TextUtils.isEmpty(shareMsg.getIconBg())) {
                        AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconBgView,
                                ChatResources.getResURL() + shareMsg.getIconBg());
                    } else {
                        iconBgView.setImageDrawable(null);
                    }
                    if (!TextUtils.isEmpty(shareMsg.getBannerBg())) {
                        AsyncImageLoader.getInstance().setBackgroundAsync(this,
                                ChatResources.getResURL() + shareMsg.getBannerBg());
                    } else {
                        setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_special_banner_bg"));
                    }
                break;
        }
        // The texts are set for every game ID, including ones with no style group.
        contentView.setText(shareMsg.getDesc());
        titleView.setText(shareMsg.getTitle());
        // A new listener replaces any previous one on each call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the message type's string value together with the share id and content.
                GMChatSystem.jumpToGame(chatMessage.getMsgType().getStrValue(), shareMsg.getId(), shareMsg.getContent());
            }
        });
    }
}
