/*
 * Builds a notice dialog as a vertical layout and shows it. The layout has a title strip above a
 * content frame, and the frame holds a scrollable message with a confirm button pinned to its
 * bottom. The constructor first picks sizes, colours and drawable names from Constant.gameID, and
 * only then creates the child views, which read those values. The static show methods wrap the
 * view in an AlertDialog: the confirm button dismisses the dialog, and dismissal hands the view to
 * the caller's listener. The NoticeModel overload uses that listener to store a per-player,
 * per-notice flag in shared preferences.
 */
package com.bravalio.platform.android.gmchatnew.ui.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class NoticeDetailsView extends LinearLayout {

    /**
     * Sizes are in design units and pass through ChatSystemUtils.ui2px where used; colours are
     * ints and image fields are drawable names for getLocalDrawable.
     */
    private int WIDTH;
    private String TITLE_BG_IMG;
    private int TITLE_FONT_COLOR;
    private String CONTENT_BG_IMG;
    private int CONTENT_MAX_HEIGHT;
    private int CONTENT_FONT_COLOR;
    private int CONFIRM_BTN_FONT_SIZE;
    private String CONFIRM_BTN_IMG;
    private int CONFIRM_BTN_FONT_COLOR;
    private int CONFIRM_BTN_WIDTH;
    private int CONFIRM_BTN_HEIGHT;

    TextView titleTv;
    FrameLayout contentLayout;
    TextView contentTv;
    TextView confirmBtn;
    public NoticeDetailsView(Context context) {
        super(context);
        // Game IDs 93, 97 and 169 use the mafia style, all others the grandmafia style
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
            WIDTH = 1006;
            TITLE_BG_IMG = "mafia_gm_chat_announcement_title_bg";
            TITLE_FONT_COLOR = Color.rgb(202,167,127);
            CONTENT_BG_IMG = "";
            CONTENT_MAX_HEIGHT = 660;
            CONTENT_FONT_COLOR = Color.rgb(230,209,191);
            CONFIRM_BTN_IMG = "mafia_gm_chat_announcement_confirm_btn";
            // -1 is the int value of Color.WHITE, so both branches give the button the same text
            // colour.
            CONFIRM_BTN_FONT_COLOR = -1;
            CONFIRM_BTN_FONT_SIZE = 36;
            CONFIRM_BTN_HEIGHT = 90;
            CONFIRM_BTN_WIDTH = 300;
            // Only this branch sets a background and padding on the root; the other branch leaves
            // both unchanged and draws only through the title and content drawables.
            this.setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_announcement_content_bg"));
            this.setPadding(ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(11), ChatSystemUtils.ui2px(10), 0);
        } else {
            WIDTH = 947;
            TITLE_BG_IMG = "grandmafia_gm_chat_announcement_title";
            TITLE_FONT_COLOR = Color.rgb(252,229,121);
            CONTENT_BG_IMG = "grandmafia_gm_chat_announcement_content_bg";
            CONTENT_MAX_HEIGHT = 904;
            CONTENT_FONT_COLOR = Color.rgb(247,200,148);
            CONFIRM_BTN_FONT_SIZE = 36;
            CONFIRM_BTN_IMG = "grand_chat_font_view_back_btn";
            CONFIRM_BTN_FONT_COLOR = Color.WHITE;
            CONFIRM_BTN_WIDTH = 300;
            CONFIRM_BTN_HEIGHT = 89;
        }
        this.setOrientation(VERTICAL);

        // Width is fixed per style (1006 or 947 design units) and height wraps the children.
        ViewGroup.LayoutParams parentLayoutParams = new ViewGroup.LayoutParams(ChatSystemUtils.ui2px(WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(parentLayoutParams);

        titleTv = new ChatTextView(context, 40, TITLE_FONT_COLOR);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTv.setLayoutParams(titleLayoutParams);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setBackground(ChatSystemUtils.getLocalDrawable(TITLE_BG_IMG));
        addView(titleTv);

        contentLayout = new FrameLayout(context);
        contentLayout.setBackground(ChatSystemUtils.getLocalDrawable(CONTENT_BG_IMG));
        contentLayout.setPadding(ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(40),
                ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(50));
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        addView(contentLayout);

        contentTv = new ChatTextView(context, 34, CONTENT_FONT_COLOR);
        // Capping the height and adding a scrolling movement method makes long messages scroll
        // inside the TextView instead of enlarging the dialog.
        contentTv.setMaxHeight(ChatSystemUtils.ui2px(CONTENT_MAX_HEIGHT));
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        FrameLayout.LayoutParams contentTvLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 130-unit bottom margin keeps the text clear of the confirm button in the same
        // FrameLayout, since the button is 89 or 90 units tall and anchored to the bottom.
        contentTvLayoutParams.setMargins(0, 0, 0, ChatSystemUtils.ui2px(130));
        contentTv.setLayoutParams(contentTvLayoutParams);
        contentLayout.addView(contentTv);

        confirmBtn = new ChatTextView(context, CONFIRM_BTN_FONT_SIZE, CONFIRM_BTN_FONT_COLOR);
        confirmBtn.setText(XinydUtils.getMessage("confirm"));
        confirmBtn.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams confirmLayoutParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(CONFIRM_BTN_WIDTH),
                ChatSystemUtils.ui2px(CONFIRM_BTN_HEIGHT));
        confirmLayoutParams.setMargins(0, ChatSystemUtils.ui2px(40), 0, 0);
        // Bottom gravity places the button below the text area; its top margin only matters when
        // the text is short enough that the frame wraps the button directly.
        confirmLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable(CONFIRM_BTN_IMG));
        confirmBtn.setLayoutParams(confirmLayoutParams);
        contentLayout.addView(confirmBtn);

        // This test is the negation of the constructor's first style check, so both must list the
        // same game IDs.
        if(Constant.gameID != 93 && Constant.gameID != 97 && Constant.gameID != 169){
            titleTv.setPadding(ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(20));
            titleTv.setShadowLayer(2F, 2F, 4F, Color.BLACK);
            confirmBtn.setShadowLayer(2F, 2F, 4F, Color.BLACK);
        } else {
            titleTv.setPadding(ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(24));
        }

    }
    public NoticeDetailsView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }
    public NoticeDetailsView setMessage(String message) {
        contentTv.setText(message);
        // Only the exact string "ar_SA" switches the message to right-to-left; any other language
        // value keeps the default text direction.
        if("ar_SA".equals(Constant.language)){
            contentTv.setTextDirection(TEXT_DIRECTION_RTL);
        }
        return this;
    }
    /**
     * The flag key is the current player ID and the notice ID joined by an underscore, for example
     * "42_7". It is written with true whenever the dialog is dismissed, not only when confirm is
     * tapped.
     */
    public static void show(Context context, NoticeModel noticeModel) {
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
            }
        });
    }

    public static void show(Context context, String title, String message, OnClickListener listener) {
        NoticeDetailsView dialogView = new NoticeDetailsView(context)
                .setTitle(title)
                .setMessage(message);
        // The dialog theme is looked up by name at runtime in the package given by
        // Constant.resPackageName.
        AlertDialog alertDialog = new AlertDialog.Builder(context, context.getResources().getIdentifier("AlertDialogCustom", "style", Constant.resPackageName))
                .setView(dialogView).create();
        // The confirm button only dismisses the dialog, and the caller's listener runs from the
        // dismiss listener below.
        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Any dismissal, whether by the button or by other means, reaches this listener, which
        // passes the whole dialog view to the caller's listener rather than the button.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                XinydUtils.logD("notice dialog dissmiss");
                listener.onClick(dialogView);
            }
        });
        // ColorDrawable(0) is fully transparent, so only the view's own backgrounds show around
        // the content; the window exists once create() has run above.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
    }
}
