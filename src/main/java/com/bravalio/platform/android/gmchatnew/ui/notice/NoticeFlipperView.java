package com.bravalio.platform.android.gmchatnew.ui.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoNoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.ELNoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodNoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeNoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSNoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class NoticeFlipperView extends RelativeLayout {
    private int BG_WIDTH = 0;
    private String BG_IMG;
    private int BG_HEIGHT;
    private String ANNOUNCEMENT_ICON;
    private int ICON_WITDH;
    private int ICON_HEIGHT;
    private int FONT_SIZE;
    private int FONT_COLOR;

    private final Context context;
    private ViewFlipper viewFlipper;
    // Unread notices waiting to be shown one after another
    private static Queue<NoticeModel> unreadNotice = new LinkedList<>();
    public NoticeFlipperView(Context context) {
        super(context);
        this.context = context;

        this.setId(9);

        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                BG_IMG = "mafia_gm_chat_announcement_bg";
                BG_HEIGHT = 87;
                ANNOUNCEMENT_ICON = "mafia_gm_chat_announcement_icon";
                ICON_WITDH = 45;
                ICON_HEIGHT = 42;
                FONT_SIZE = 36;
                FONT_COLOR = Color.WHITE;
                this.setPadding(0, 0, 0, ChatSystemUtils.ui2px(12));
                break;
            case 133:
                BG_IMG = "el_gm_chat_announcement_bg";
                BG_HEIGHT = 90;
                ANNOUNCEMENT_ICON = "el_gm_chat_announcement_icon";
                ICON_WITDH = 54;
                ICON_HEIGHT = 51;
                FONT_SIZE = 32;
                FONT_COLOR = Color.rgb(255, 247, 184);
                this.setPadding(ChatSystemUtils.ui2px(45), 0, 0, 0);
                break;
            case 138:
                BG_IMG = "hollywood_gm_chat_announcement_bg";
                BG_HEIGHT = 108;
                ANNOUNCEMENT_ICON = "hollywood_gm_chat_announcement_icon";
                ICON_WITDH = 50;
                ICON_HEIGHT = 54;
                FONT_SIZE = 36;
                FONT_COLOR = Color.rgb(105, 101, 123);
                this.setPadding(0, 0, 0, ChatSystemUtils.ui2px(12));
                break;
            case 144:
            case 168:
                BG_IMG = "dino_gm_chat_announcement_bg";
                BG_HEIGHT = 64;
                ANNOUNCEMENT_ICON = "dino_gm_chat_announcement_icon";
                ICON_WITDH = 38;
                ICON_HEIGHT = 34;
                FONT_SIZE = 26;
                FONT_COLOR = Color.rgb(247,234,195);
                this.setPadding(0, 0, 0, ChatSystemUtils.ui2px(12));
                break;
            case 141:
                BG_IMG = "ss_gm_chat_announcement_bg";
                BG_WIDTH = 1004;
                BG_HEIGHT = 168;
                ANNOUNCEMENT_ICON = "ss_gm_chat_announcement_icon";
                ICON_WITDH = 73;
                ICON_HEIGHT = 61;
                FONT_SIZE = 36;
                FONT_COLOR = Color.rgb(66,59,46);
                this.setPadding(ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(53), ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(53));
                break;
            case 170:
                BG_IMG = "hm_gm_chat_announcement_bg";
                BG_HEIGHT = 102;
                ANNOUNCEMENT_ICON = "hm_gm_chat_announcement_icon";
                ICON_WITDH = 58;
                ICON_HEIGHT = 52;
                FONT_SIZE = 40;
                FONT_COLOR = Color.rgb(122, 101, 123);
                this.setPadding(0, 0, 0, ChatSystemUtils.ui2px(12));
                break;
            default:
                BG_IMG = "grandmafia_gm_chat_announcement_bg";
                BG_HEIGHT = 75;
                ANNOUNCEMENT_ICON = "grandmafia_gm_chat_announcement_icon";
                ICON_WITDH = 52;
                ICON_HEIGHT = 47;
                FONT_SIZE = 36;
                FONT_COLOR = Color.rgb(232,149,30);
                this.setPadding(0, 0, 0, 0);
        }

        // These games tile the background horizontally so it stretches to any width, while the
        // vertical edge pixels are clamped.
        if(Constant.gameID == 168 || Constant.gameID == 144) {
            // Tile the background horizontally
            Bitmap bitmap = ChatSystemUtils.getLocalBitmap(BG_IMG);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(Constant.activity.getResources(), bitmap);
            bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
            bitmapDrawable.setTileModeY(Shader.TileMode.CLAMP);
            this.setBackground(bitmapDrawable);
        } else {
            this.setBackground(ChatSystemUtils.getLocalDrawable(BG_IMG));
        }
        ConstraintLayout.LayoutParams layoutParams;
        // A zero width, the default for every game except 141, means the bar fills the parent
        // width.
        layoutParams = new ConstraintLayout.LayoutParams(
                BG_WIDTH == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ChatSystemUtils.ui2px(BG_WIDTH), ChatSystemUtils.ui2px(BG_HEIGHT));
        if(Constant.gameID == 138 || Constant.gameID == 144 || Constant.gameID == 168 || Constant.gameID == 133 || Constant.gameID == 170) {
            // These games anchor the bar below the view with ID 8 rather than to the parent top,
            // so that view must exist in the same ConstraintLayout.
            layoutParams.topToBottom = 8;
        } else {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.setMargins(0, 0, 0, 0);
        this.setLayoutParams(layoutParams);

        ImageView imgAnnouncementIcon = new ImageView(context);
        Drawable IconDrawable = XinydPictureUtils.getDrawableFromResource(context, ANNOUNCEMENT_ICON);
        imgAnnouncementIcon.setImageDrawable(IconDrawable);
        LayoutParams iconLayoutParams = new LayoutParams(ChatSystemUtils.ui2px(ICON_WITDH), ChatSystemUtils.ui2px(ICON_HEIGHT));
        if(Constant.gameID == 144 || Constant.gameID == 168){
            iconLayoutParams.setMargins(ChatSystemUtils.ui2px(48), 0, ChatSystemUtils.ui2px(15), 0);
        } else if(Constant.gameID == 170){
            iconLayoutParams.setMargins(ChatSystemUtils.ui2px(45), 0, ChatSystemUtils.ui2px(30), 0);
        } else {
            iconLayoutParams.setMargins(ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(20), 0);
        }
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // For Arabic the icon moves to the right edge and the flipper sits to its left, mirroring
        // the layout.
        if("ar_SA".equals(Constant.language)){
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        imgAnnouncementIcon.setLayoutParams(iconLayoutParams);
        // The icon ID is what the flipper's LEFT_OF or RIGHT_OF rule refers to, so both must stay
        // 13.
        imgAnnouncementIcon.setId(13);
        this.addView(imgAnnouncementIcon);

        viewFlipper = new ViewFlipper(context);
        LayoutParams viewFlipperLayoutParams;
        if(Constant.gameID == 133) {
            viewFlipperLayoutParams = new LayoutParams(-1, ChatSystemUtils.ui2px(70));
        } else {
            viewFlipperLayoutParams = new LayoutParams(-1, -1);
        }
        viewFlipperLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if("ar_SA".equals(Constant.language)){
            viewFlipperLayoutParams.addRule(RelativeLayout.LEFT_OF, 13);
        } else {
            viewFlipperLayoutParams.addRule(RelativeLayout.RIGHT_OF, 13);
        }
        viewFlipper.setLayoutParams(viewFlipperLayoutParams);
        viewFlipper.setAutoStart(true);
        viewFlipper.setFlipInterval(3000);

        // New titles slide up from one full parent height below into place while old ones slide up
        // and out above, each over one second.
        TranslateAnimation translateAnimationIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimationIn.setDuration(1000);

        TranslateAnimation translateAnimationOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f);
        translateAnimationOut.setDuration(1000);

        viewFlipper.setInAnimation(translateAnimationIn);
        viewFlipper.setOutAnimation(translateAnimationOut);
        this.addView(viewFlipper);

        // Hidden until at least one notice arrives; setNotice hides it again on a null or empty
        // list.
        this.setVisibility(View.GONE);
        MsgListViewModel.noticeModel.observe(new Observer<List<NoticeModel>>() {
            @Override
            public void onChanged(List<NoticeModel> noticeModels) {
                // Updates may arrive off the UI thread, so rebuilding the views is posted to the
                // view's thread.
                NoticeFlipperView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        setNotice(noticeModels);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds one single-line title per notice and queues unread ones for automatic display.
     */
    public void setNotice(List<NoticeModel> noticeModels){
        if(noticeModels == null || noticeModels.isEmpty()){
            NoticeFlipperView.this.setVisibility(View.GONE);
            return;
        }
        NoticeFlipperView.this.setVisibility(View.VISIBLE);
        viewFlipper.removeAllViews();
        for(int i = 0; i < noticeModels.size(); i++){
            TextView textView = new ChatTextView(context, FONT_SIZE, FONT_COLOR);
            if(Constant.gameID == 138 || Constant.gameID == 170){
                textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), 1);
            }
            FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(BG_HEIGHT));
            textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(textViewLayoutParams);
            NoticeModel noticeModel = noticeModels.get(i);
            int noticeId = noticeModel.getNoticeId();
            boolean isRead = XinydSharedPreferencesUtils.getBooleanValue(Constant.currentPlayerID + "_" + noticeId);
            if(!isRead){
                unreadNotice.offer(noticeModel);
            }
            if("ar_SA".equals(Constant.language)){
                textView.setTextDirection(TEXT_DIRECTION_RTL);
            }
            textView.setText(noticeModel.getTitle());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Constant.gameID == 138) {
                        HollywoodNoticeDetailsView.show(context, noticeModel);
                    }else if(Constant.gameID == 170) {
                        MergeNoticeDetailsView.show(context, noticeModel);
                    } else if(Constant.gameID == 141) {
                        SSNoticeDetailsView.show(context, noticeModel);
                    } else if(Constant.gameID == 144 || Constant.gameID == 168) {
                        DinoNoticeDetailsView.show(context, noticeModel);
                    } else if(Constant.gameID == 133) {
                        ELNoticeDetailsView.show(context, noticeModel);
                    }else {
                        NoticeDetailsView.show(context, noticeModel);
                    }
                }
            });
            viewFlipper.addView(textView);
        }
        // A single title is kept still; flipping cycles every three seconds only with two or more.
        if(noticeModels.size() > 1) {
            viewFlipper.startFlipping();
        } else{
            viewFlipper.stopFlipping();
        }
        requestLayout();
        // Starts the unread chain; each dismissed dialog polls the next one, so only one unread
        // notice dialog is open at a time from this chain.
        showNextNotice(context);
    }

    public static void showNextNotice(Context context){
        // Returns null once the queue is empty, which ends the chain of dialogs.
        NoticeModel noticeModel = unreadNotice.poll();
        if(noticeModel == null){
            return;
        }
        if(Constant.gameID == 138) {
            HollywoodNoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                    showNextNotice(context);
                }
            });
        } else if(Constant.gameID == 170) {
            MergeNoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                    showNextNotice(context);
                }
            });
        } else if(Constant.gameID == 141) {
            SSNoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                    showNextNotice(context);
                }
            });
        } else if(Constant.gameID == 144 || Constant.gameID == 168) {
            DinoNoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                    showNextNotice(context);
                }
            });
        } else if(Constant.gameID == 133) {
            ELNoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(),new OnClickListener() {
                @Override
                public void onClick(View view) {
                    XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                    showNextNotice(context);
                }
            });
        } else {
            NoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marking read before showing the next keeps a notice from being queued again
                    // by a later update.
                    XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                    showNextNotice(context);
                }
            });
        }
    }

    /**
     * Leaves the view's visibility unchanged and the unread queue intact.
     */
    public void clearNotice(){
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
    }
}
