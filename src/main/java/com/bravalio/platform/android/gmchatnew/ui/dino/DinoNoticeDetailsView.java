/*
 * Content for a notice popup: a title, a scrollable body and a confirm button, stacked on a
 * background drawable and shown in an AlertDialog by the static show methods. The confirm button
 * only dismisses the dialog. The caller's listener runs from the dismiss listener, so it fires on
 * any dismissal, not only on confirm. The NoticeModel variant uses that listener to save a flag
 * keyed by the current player ID and the notice ID.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

public class DinoNoticeDetailsView extends LinearLayout {

    private ChatTextView titleTv;
    private ChatTextView contentTv;
    /**
     * Public so that show can attach the dismiss action after the view is built.
     */
    public ChatTextView confirmBtn;

    public DinoNoticeDetailsView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackground(ChatSystemUtils.getLocalDrawable("dino_gm_chat_notice_bg"));

        titleTv = new ChatTextView(context, 40, 0xFFF7EAC3);
        titleTv.setLayoutParams(new LinearLayout.LayoutParams(ui2px(750), ui2px(70)));
        titleTv.setBackgroundColor(Color.TRANSPARENT);
        titleTv.setPadding(ui2px(25), 0, ui2px(25),0);
        titleTv.setGravity(Gravity.CENTER);
        // The title shrinks from 40 to 20 scaled px so long titles fit its fixed 750 × 70 box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTv, ui2px(20), ui2px(40), 1, TypedValue.COMPLEX_UNIT_PX);
        addView(titleTv);

        contentTv = new ChatTextView(context, 30, 0xFFDDDBC9);
        // Lets the body scroll inside its fixed 300 px height when the text is longer.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ui2px(300));
        layoutParams.setMargins(0, ui2px(45), 0, 0);
        contentTv.setLayoutParams(layoutParams);
        contentTv.setPadding(ui2px(55), 0,ui2px(55),0);
        addView(contentTv);

        confirmBtn = new ChatTextView(context, 36, 0xFF291501);
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ui2px(330),ui2px(84));
        btnLayoutParams.setMargins(0, ui2px(50), 0, 0);
        confirmBtn.setLayoutParams(btnLayoutParams);
        confirmBtn.setText(ChatSystemUtils.getMessage("confirm"));
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable("dino_gm_chat_notice_confirm"));
        confirmBtn.setGravity(Gravity.CENTER);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(confirmBtn, ui2px(16), ui2px(36), 1, TypedValue.COMPLEX_UNIT_PX);
        addView(confirmBtn);
    }

    /**
     * Both setters return this so show can chain them onto the constructor.
     */
    public DinoNoticeDetailsView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public DinoNoticeDetailsView setMessage(String message) {
        contentTv.setText(message);
        return this;
    }

    public static void show(Context context, NoticeModel noticeModel) {
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存状态
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID+"_"+ noticeModel.getNoticeId(),true);
            }
        });
    }

    public static void show(Context context, String title, String content, OnClickListener onClickListener) {
        DinoNoticeDetailsView noticeDetailsView = new DinoNoticeDetailsView(context)
                .setTitle(title)
                .setMessage(content);
        // The dialog theme is looked up by name in Constant.resPackageName. getIdentifier returns
        // 0 when no such style exists.
        AlertDialog alertDialog = new AlertDialog.Builder(context,context.getResources().getIdentifier("AlertDialogCustom", "style", Constant.resPackageName))
                .setView(noticeDetailsView)
                .create();
        noticeDetailsView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The content view is passed as the View argument, and this runs on dismissal by
                // any means.
                onClickListener.onClick(noticeDetailsView);
            }
        });
        // A transparent window background means only the view's own drawable shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sized after show(), once the dialog has built its window, to a fixed 826 × 607 scaled px
        // taken over the copied attributes.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
            layoutParams.width = ui2px(826);
            layoutParams.height = ui2px(607);
            alertDialog.getWindow().setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Clears the flag added above, so the shown window ends up focusable and takes input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
