/*
 * Builds a vertical dialog panel with a title strip on top and a fixed-height content frame below
 * it; the frame holds a scrolling message and a confirm button pinned to its bottom. Sizes, images
 * and colors come from a skin picked by Constant.gameID. setTitle and setMessage return the view
 * so they chain after the constructor. The static show method wraps the panel in an AlertDialog
 * with a transparent window background, and makes the button dismiss the dialog before running the
 * caller's listener.
 */
package com.bravalio.platform.android.gmchatnew.ui.mafiacity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 自定义弹窗界面
 */

public class MafiaDialogView extends LinearLayout {
    TextView titleTv;
    TextView contentTv;
    FrameLayout contentLayout;
    TextView confirmBtn;

    /**
     * Sizes below are in design units and pass through ChatSystemUtils.ui2px before use; colors
     * are ARGB ints with full alpha.
     */
    private int WIDTH;

    private String TITLE_BG_IMG;
    private int TITLE_BG_HEIGHT;
    private int TITLE_FONT_COLOR;

    private String CONTENT_BG_IMG;
    private int CONTENT_MAX_HEIGHT;
    private int CONTENT_FONT_COLOR;

    private String CONFIRM_BTN_IMG;
    private int CONFIRM_BTN_FONT_COLOR;
    private int CONFIRM_BTN_WIDTH;
    private int CONFIRM_BTN_HEIGHT;
    private int CONFIRM_BTN_FONT_SIZE;

    public MafiaDialogView(Context context) {
        super(context);
        // Game IDs 93, 97 and 169 share one skin and every other ID takes the default branch, so
        // adding a game to the first skin means adding it here and in the two later ID checks.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                WIDTH = 1006;

                TITLE_BG_IMG = "mafia_gm_chat_announcement_title_bg";
                TITLE_BG_HEIGHT = 87;
                TITLE_FONT_COLOR = 0xffcaa77f;

                CONTENT_BG_IMG = "";
                CONTENT_MAX_HEIGHT = 440;
                CONTENT_FONT_COLOR = 0xffe6d1bf;

                CONFIRM_BTN_IMG = "mafia_gm_chat_announcement_confirm_btn";
                CONFIRM_BTN_FONT_COLOR = 0xffffffff;
                CONFIRM_BTN_FONT_SIZE = 36;
                CONFIRM_BTN_HEIGHT = 90;
                CONFIRM_BTN_WIDTH = 300;
                break;
            default:
                WIDTH = 947;

                TITLE_BG_IMG = "grandmafia_gm_chat_announcement_title";
                TITLE_BG_HEIGHT = 90;
                TITLE_FONT_COLOR = 0xfffce579;

                CONTENT_BG_IMG = "grandmafia_gm_chat_announcement_content_bg";
                CONTENT_MAX_HEIGHT = 904;
                CONTENT_FONT_COLOR = 0xfff7c894;

                CONFIRM_BTN_IMG = "grand_chat_font_view_back_btn";
                CONFIRM_BTN_FONT_COLOR = 0xffffffff;
                CONFIRM_BTN_WIDTH = 300;
                CONFIRM_BTN_HEIGHT = 89;
                break;
        }
        super.setOrientation(LinearLayout.VERTICAL);
        // Width is fixed at the skin's WIDTH (1006 or 947 units); height wraps the title strip
        // plus the content frame.
        ViewGroup.LayoutParams layoutParamsHorizontal = new ViewGroup.LayoutParams(ChatSystemUtils.ui2px(WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParamsHorizontal);

        // Only the first skin draws a background and padding around the whole panel; the default
        // skin relies on the content frame's own background instead.
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
            setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_announcement_content_bg"));
            setPadding(ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(11), ChatSystemUtils.ui2px(10), 0);
        }

        // The title auto-sizes between 40 and 20 units in 1-pixel steps to fit on one line, and is
        // cut with an ellipsis at the end only when 20 still does not fit.
        titleTv = new ChatTextView(context, 40, TITLE_FONT_COLOR);
        titleTv.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(titleTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTv, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(40), 1, TypedValue.COMPLEX_UNIT_PX);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        // -1 is MATCH_PARENT, so the title strip spans the panel width at the skin's strip height
        // (87 or 90 units).
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, ChatSystemUtils.ui2px(TITLE_BG_HEIGHT));
        titleTv.setLayoutParams(layoutParams1);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setBackground(ChatSystemUtils.getLocalDrawable(TITLE_BG_IMG));
        addView(titleTv);

        contentLayout = new FrameLayout(context);
        contentLayout.setBackground(ChatSystemUtils.getLocalDrawable(CONTENT_BG_IMG));
        contentLayout.setPadding(ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(50));
        // The frame's height is fixed, not capped: 440 units for the first skin and 904 for the
        // default, whatever the message length.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, ChatSystemUtils.ui2px(CONTENT_MAX_HEIGHT));
        contentLayout.setLayoutParams(layoutParams2);
        addView(contentLayout);

        // 创建文本内容
        contentTv = new ChatTextView(context, 34, CONTENT_FONT_COLOR);
        // ScrollingMovementMethod lets the player drag the message text when it is longer than the
        // view shows.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        // The 90-unit top margin, plus the frame's 40-unit top padding, sets where the message
        // starts inside the frame.
        layoutParams.setMargins(0, ChatSystemUtils.ui2px(90), 0, 0);
        contentTv.setLayoutParams(layoutParams);
        contentTv.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(contentTv);

        confirmBtn = new ChatTextView(context, 36, CONFIRM_BTN_FONT_COLOR);
        confirmBtn.setText(XinydUtils.getMessage("confirm"));
        confirmBtn.setGravity(Gravity.CENTER);
        // The button shares the FrameLayout with the message and is anchored bottom-center, so its
        // place is set by the frame's edge and 50-unit bottom padding, not by the length of the
        // text.
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(CONFIRM_BTN_WIDTH), ChatSystemUtils.ui2px(CONFIRM_BTN_HEIGHT));
        layoutParams3.setMargins(0, ChatSystemUtils.ui2px(40), 0, 0);
        layoutParams3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable(CONFIRM_BTN_IMG));
        confirmBtn.setLayoutParams(layoutParams3);
        contentLayout.addView(confirmBtn);

        // Only the default skin adds a black shadow (radius 2, offset 2 right and 4 down) to the
        // title and button; the message text gets none.
        if(Constant.gameID != 93 && Constant.gameID != 97 && Constant.gameID != 169){
            float r = 2f;
            float dx = 2f;
            float dy = 4f;
            int color = Color.BLACK;
            titleTv.setShadowLayer(r, dx, dy, color);
            confirmBtn.setShadowLayer(r, dx, dy, color);
        }
    }

    public MafiaDialogView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public MafiaDialogView setMessage(String message) {
        contentTv.setText(message);
        return this;
    }

    /**
     * Builds a new panel on each call, so nothing is shared between two dialogs shown one after
     * another.
     */
    public static void show(Context context, String title, String message, View.OnClickListener confirmListener) {
        final AlertDialog alertDialog;
        MafiaDialogView dialogView = new MafiaDialogView(context)
                .setTitle(title)
                .setMessage(message);
        // IDs 93, 97 and 169 build the dialog with the style named "AlertDialogCustom", looked up
        // by name in Constant.resPackageName; every other ID, including 127, 140 and 172, uses the
        // context's default dialog theme.
        switch (Constant.gameID) {
            case 93:
            case 97:
                alertDialog = new AlertDialog.Builder(context, context.getResources().getIdentifier("AlertDialogCustom", "style", Constant.resPackageName))
                        .setView(dialogView).create();
                break;
            case 127:
            case 140:
            case 172:
                alertDialog = new AlertDialog.Builder(context)
                        .setView(dialogView).create();
                break;
            case 169:
                alertDialog = new AlertDialog.Builder(context, context.getResources().getIdentifier("AlertDialogCustom", "style", Constant.resPackageName))
                        .setView(dialogView).create();
                break;
            default:
                alertDialog = new AlertDialog.Builder(context)
                        .setView(dialogView).create();
        }

        // The dialog is dismissed before the caller's listener runs, and the listener gets the
        // confirm button as its view.
        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                confirmListener.onClick(v);
            }
        });

        // This listener only logs, and it fires on any dismissal, whether from the confirm button
        // or from cancelling the dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                XinydUtils.logD("dialog dissmiss");
            }
        });

        // A ColorDrawable with color 0 is fully transparent, so only the panel's own images show
        // around the content; the window exists here because create() has already run.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
    }
}
