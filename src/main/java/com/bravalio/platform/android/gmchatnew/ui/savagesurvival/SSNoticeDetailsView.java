/*
 * Builds and shows a modal notice: a title bar above a panel holding a scrollable message and a
 * confirm button. Each show method builds the view, chains setTitle and setMessage, and wraps the
 * view in an AlertDialog with a transparent window background. The confirm button only dismisses
 * the dialog. The caller's listener runs from the dismiss listener, so it fires however the dialog
 * closes. The NoticeModel overload uses that to save a true flag for the current player and
 * notice.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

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
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class SSNoticeDetailsView extends LinearLayout {

    TextView titleTv;
    FrameLayout contentLayout;
    ChatTextView contentTv;
    TextView confirmBtn;

    public SSNoticeDetailsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The heights add up: the 84-unit title plus the 767-unit content panel fill the 851-unit
        // view.
        setLayoutParams(new ViewGroup.LayoutParams(ChatSystemUtils.ui2px(1041), ChatSystemUtils.ui2px(851)));
        setBackgroundColor(Color.rgb(70, 60, 58));
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleTv = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(1041), ChatSystemUtils.ui2px(84));
        titleTv.setLayoutParams(layoutParams);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(42));
        titleTv.setTextColor(Color.rgb(226, 175, 113));
        titleTv.setBackground(ChatSystemUtils.getLocalDrawable("ss_gm_chat_announcement_title"));
        titleTv.setGravity(Gravity.CENTER);
        // The title keeps to one line. It may shrink from 42 px down to 10 px in 1 px steps, and
        // is ellipsized at the end.
        titleTv.setMaxLines(1);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTv, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(42), 1, TypedValue.COMPLEX_UNIT_PX);
        addView(titleTv);

        contentLayout = new FrameLayout(context);
        contentLayout.setPadding(ChatSystemUtils.ui2px(29), ChatSystemUtils.ui2px(31), ChatSystemUtils.ui2px(29), ChatSystemUtils.ui2px(40));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(1041), ChatSystemUtils.ui2px(767));
        contentLayout.setLayoutParams(layoutParams1);
        contentLayout.setBackground(ChatSystemUtils.getLocalDrawable("ss_gm_chat_notice_bg"));
        addView(contentLayout);

        contentTv = new ChatTextView(context, 32, -5398636);
        // The text box has a fixed 546-unit height, so longer messages scroll inside it through
        // the movement method instead of growing the dialog.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(546));
        layoutParams2.setMargins(0, 0, 0, ChatSystemUtils.ui2px(35));
        contentTv.setLayoutParams(layoutParams2);
        contentTv.setPadding(ChatSystemUtils.ui2px(35), ChatSystemUtils.ui2px(36), ChatSystemUtils.ui2px(35), ChatSystemUtils.ui2px(36));
        contentTv.setBackground(ChatSystemUtils.getLocalDrawable("ss_gm_chat_notice_content_bg"));
        contentLayout.addView(contentTv);

        confirmBtn = new TextView(context);

        confirmBtn.setText(XinydUtils.getMessage("confirm"));
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(47));
        confirmBtn.setTextColor(Color.rgb(39, 51, 15));

        // Pinned to the panel's bottom centre. 546 + 35 + 107 = 688 fits the 696 units left inside
        // the panel's 31 and 40 unit padding, so the button does not overlap the text box.
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(384), ChatSystemUtils.ui2px(107));
        layoutParams3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable("ss_gm_chat_announcement_config_btn"));
        confirmBtn.setLayoutParams(layoutParams3);
        contentLayout.addView(confirmBtn);
    }

    /**
     * Returns this so show can chain it with setMessage.
     */
    public SSNoticeDetailsView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public SSNoticeDetailsView setMessage(String message) {
        contentTv.setText(message);
        return this;
    }

    public static void show(Context context, NoticeModel noticeModel) {
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key joins the player id and the notice id with an underscore, so each player
                // has a separate flag per notice.
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
            }
        });
    }

    public static void show(Context context, String title, String message, OnClickListener listener) {
        SSNoticeDetailsView dialogView = new SSNoticeDetailsView(context)
                .setTitle(title)
                .setMessage(message);
        // The dialog theme is looked up at run time by the name AlertDialogCustom in
        // Constant.resPackageName.
        AlertDialog alertDialog = new AlertDialog.Builder(context,context.getResources().getIdentifier("AlertDialogCustom","style", Constant.resPackageName))
                .setView(dialogView)
                .create();
        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Dismissal covers the confirm button and any other way the dialog closes. The listener is
        // called without a null check, so callers must pass one.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onClick(dialogView);
            }
        });
        // Clears the dialog window's own background so only the view's colour and drawables show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }
}
