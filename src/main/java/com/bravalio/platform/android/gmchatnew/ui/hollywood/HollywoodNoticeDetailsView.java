/*
 * Builds a fixed-size notice dialog: a title row with a close button, a scrollable centred body,
 * and a confirm button pinned to the bottom. The general static show wraps the view in an
 * AlertDialog, makes both the confirm and close buttons dismiss it, and runs the caller's callback
 * from the dismiss listener. That callback therefore runs once on dismissal, whichever way the
 * dialog is closed. The NoticeModel overload uses that callback to store a per-player, per-notice
 * flag in shared preferences.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

public class HollywoodNoticeDetailsView extends LinearLayout {
    /**
     * Package-private so the static show can attach dismiss handlers to confirmBtn and closeView.
     */
    HollywoodStrokeTextView titleTv;
    ChatTextView contentTv;
    HollywoodStrokeTextView confirmBtn;
    FrameLayout contentLayout;
    ImageButton closeView;

    public HollywoodNoticeDetailsView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        setLayoutParams(
                new ViewGroup.LayoutParams(
                        ChatSystemUtils.ui2px(1053),
                        ChatSystemUtils.ui2px(709)
                )
        );
        setBackground(ChatSystemUtils.getLocalDrawable("hollywood_gm_chat_notice_bg"));
        setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout titleLayout = new LinearLayout(context);
        // The title row is 1017-82 = 935 units wide. It holds a 60 margin, the 815-wide title and
        // the 41-wide close button, 916 in total, so it fits.
        LayoutParams titleLayoutLayoutParams = new LayoutParams(ChatSystemUtils.ui2px(1017 - 82), ChatSystemUtils.ui2px(75));
        titleLayoutLayoutParams.setMargins(0,ChatSystemUtils.ui2px(59),0,0);
        titleLayout.setLayoutParams(titleLayoutLayoutParams);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleLayout);

        titleTv = new HollywoodStrokeTextView(context, 44, 0xFFFFFFFF);
        titleTv.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"),Typeface.BOLD);
        LayoutParams titleTvLayoutParams = new LayoutParams(ChatSystemUtils.ui2px(815),ChatSystemUtils.ui2px(75));
        titleTvLayoutParams.setMargins(ChatSystemUtils.ui2px(60),0,0,0);
        titleTv.setLayoutParams(titleTvLayoutParams);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setStrokeColor(0xFF563F64);
        titleTv.setMaxLines(1);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        // The single-line title shrinks from 44 down to 10 px in 1px steps; the end ellipsis
        // applies if it still doesn't fit.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTv,ChatSystemUtils.ui2px(10),ChatSystemUtils.ui2px(44),1, TypedValue.COMPLEX_UNIT_PX);
        titleLayout.addView(titleTv);

        closeView = new ImageButton(context);
        LayoutParams closeViewLayoutParams = new LayoutParams(ChatSystemUtils.ui2px(41),ChatSystemUtils.ui2px(46));
        closeViewLayoutParams.setMargins(0,ChatSystemUtils.ui2px(15),0,0);
        closeView.setLayoutParams(closeViewLayoutParams);
        closeView.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_notice_close"));
        titleLayout.addView(closeView);


        contentLayout = new FrameLayout(context);
        contentLayout.setPadding(
                ChatSystemUtils.ui2px(90), ChatSystemUtils.ui2px(40),
                ChatSystemUtils.ui2px(90), ChatSystemUtils.ui2px(50)
        );
        LayoutParams contentLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        addView(contentLayout);

        contentTv = new ChatTextView(context, 36, 0xFF69657B);
        // The body has a fixed height of 270, and ScrollingMovementMethod lets longer text scroll
        // inside it instead of being cut off.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTv.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"),Typeface.BOLD);
        FrameLayout.LayoutParams contentTvLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ChatSystemUtils.ui2px(270)
        );
        // The 130 bottom margin keeps space below the text for the 100-high confirm button, which
        // sits at the bottom of the same FrameLayout, so the two don't overlap.
        contentTvLayoutParams.setMargins(
                0,0,0,ChatSystemUtils.ui2px(130));
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setLayoutParams(contentTvLayoutParams);
        contentLayout.addView(contentTv);

        confirmBtn = new HollywoodStrokeTextView(context, 54, 0xFFFFFFFF);
        confirmBtn.setStrokeColor(0xFF129047);
        confirmBtn.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"),Typeface.BOLD);
        confirmBtn.setText(ChatSystemUtils.getMessage("confirm"));
        confirmBtn.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams confirmBtnLayoutParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(382),ChatSystemUtils.ui2px(100));
        confirmBtnLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_gm_chat_announcement_confirm_btn"));
        confirmBtn.setLayoutParams(confirmBtnLayoutParams);
        contentLayout.addView(confirmBtn);
    }

    /**
     * Returns this so show can chain construction, title and message in one expression.
     */
    public HollywoodNoticeDetailsView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public HollywoodNoticeDetailsView setMessage(String message) {
        contentTv.setText(message);
        return this;
    }

    public static void show(final Context context, final NoticeModel noticeModel) {
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key joins the current player id and the notice id, so each player records
                // separately that this notice was dismissed.
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
            }
        });
    }

    public static void show(final Context context, String title, String message, final OnClickListener onClickListener) {
        final HollywoodNoticeDetailsView dialogView = new HollywoodNoticeDetailsView(context).setTitle(title).setMessage(message);
        final AlertDialog dialog = new AlertDialog
                .Builder(context, context.getResources().getIdentifier("AlertDialogCustom", "style", Constant.resPackageName))
                .setView(dialogView)
                .create();

        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialogView.closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The callback is tied to dismissal, not to a button, so it also runs when the dialog
        // closes another way. onClickListener must not be null.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onClickListener.onClick(dialogView);
            }
        });
        // A transparent window background lets the view's own drawable define the visible shape,
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the current window attributes and overrides only width and height, so they
            // match the view's 1053 x 709 size; this is applied after show().
            params.copyFrom(dialog.getWindow().getAttributes());
            int width = ChatSystemUtils.ui2px(1053);
            params.width = width;
            int height = ChatSystemUtils.ui2px(709);
            params.height = height;
            dialog.getWindow().setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Clears the flag added just above, so the window ends up focusable.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
