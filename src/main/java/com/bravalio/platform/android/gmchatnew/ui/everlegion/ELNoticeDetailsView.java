/*
 * Builds a fixed-size notice dialog body of 933 by 1132 design units, with a title, a scrollable
 * message, a confirm button and a close icon. Each child is placed in the RelativeLayout by
 * horizontal rules and top margins. The static show methods wrap this view in an AlertDialog. The
 * confirm button and the close icon only dismiss the dialog, and the dismiss listener runs the
 * caller's callback, so the callback fires on every way of dismissing it. The NoticeModel overload
 * uses that callback to store a flag keyed by the current player ID and the notice ID.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class ELNoticeDetailsView extends RelativeLayout {

    private Context mContext;

    private ImageView closeView;
    private ChatTextView confirmBtn;
    private ChatTextView titleText;
    private ChatTextView contentText;

    public ELNoticeDetailsView(Context context) {
        super(context);

        mContext = context;

        // This size matches the window size that show sets, so the background drawable fills the
        // dialog window.
        this.setLayoutParams(new LayoutParams(ChatSystemUtils.ui2px(933), ChatSystemUtils.ui2px(1132)));
        this.setBackground(ChatSystemUtils.getLocalDrawable("el_notice_details_view_bg"));

        initChildView();
    }

    private void initChildView() {
        closeView = new ImageView(mContext);
        closeView.setBackground(ChatSystemUtils.getLocalDrawable("el_notice_close"));
        LayoutParams closeViewParams = new LayoutParams(ChatSystemUtils.ui2px(96), ChatSystemUtils.ui2px(96));
        closeViewParams.addRule(ALIGN_PARENT_TOP);
        closeViewParams.addRule(ALIGN_PARENT_RIGHT);
        closeViewParams.setMargins(0, 0, ChatSystemUtils.ui2px(5), 0);
        closeView.setLayoutParams(closeViewParams);
        this.addView(closeView);

        // The only vertical anchor is a 1010-unit top margin, which places the button near the
        // bottom of the 1132-unit panel.
        confirmBtn = new ChatTextView(mContext, 44, Color.BLACK, true);
        LayoutParams confirmBtnParams = new LayoutParams(ChatSystemUtils.ui2px(276), ChatSystemUtils.ui2px(84));
        confirmBtnParams.addRule(ALIGN_PARENT_TOP);
        confirmBtnParams.addRule(CENTER_HORIZONTAL);
        confirmBtnParams.setMargins(0, ChatSystemUtils.ui2px(1010), 0, 0);
        confirmBtn.setLayoutParams(confirmBtnParams);
        confirmBtn.setText(XinydUtils.getMessage("confirm"));
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setPadding(0, 0, 0, ChatSystemUtils.ui2px(5));
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable("el_guild_post_btn"));
        this.addView(confirmBtn);

        // The title has no top margin, so it sits at the panel's top edge in a centred box 733
        // units wide and 90 units tall.
        titleText = new ChatTextView(mContext, 46, -4727572, true);
        LayoutParams titleTextParams = new LayoutParams(ChatSystemUtils.ui2px(733), ChatSystemUtils.ui2px(90));
        titleTextParams.addRule(CENTER_HORIZONTAL);
        titleText.setLayoutParams(titleTextParams);
        titleText.setGravity(Gravity.CENTER);
        titleText.setMaxLines(1);
        // 调用 setAutoSizeTextTypeUniformWithConfiguration 启用自动调整
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleText, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(44), 1, 0);
        this.addView(titleText);

        contentText = new ChatTextView(mContext, 36, -5847071);
        LayoutParams contentTextParams = new LayoutParams(ChatSystemUtils.ui2px(833), ChatSystemUtils.ui2px(820));
        contentTextParams.addRule(CENTER_HORIZONTAL);
        // The message box starts 130 units down, below the title, and is 820 units tall, so it
        // ends at 950. That leaves room for the confirm button at 1010. ScrollingMovementMethod
        // lets longer text scroll inside the box.
        contentTextParams.setMargins(0, ChatSystemUtils.ui2px(130), 0, 0);
        contentText.setLayoutParams(contentTextParams);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.addView(contentText);
    }

    /**
     * Both setters return this, so show can chain construction, title and message in one
     * expression.
     */
    public ELNoticeDetailsView setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public ELNoticeDetailsView setMessage(String message) {
        contentText.setText(message);
        return this;
    }

    public static void show(Context context, NoticeModel noticeModel) {
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key joins the player ID and the notice ID with an underscore; for example,
                // player 42 and notice 7 give 42_7. It is saved as true on any dismissal, not only
                // on confirm.
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(),true);
            }
        });
    }

    /**
     * Precondition: listener must be non-null, because the dismiss listener calls it
     * unconditionally.
     */
    public static void show(Context context, String title, String message, final View.OnClickListener listener) {
        final ELNoticeDetailsView contentView = new ELNoticeDetailsView(context).setTitle(title).setMessage(message);
        // The dialog theme is looked up by name at run time in the package given by
        // Constant.resPackageName. getIdentifier returns 0 when no such style exists.
        final AlertDialog alertDialog = new AlertDialog.Builder(context, context.getResources().getIdentifier("AlertDialogCustom", "style", Constant.resPackageName)).setView(contentView).create();

        contentView.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        contentView.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Confirm, close and any other dismissal all pass through here, so the caller's callback
        // does not depend on which control was used.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onClick(contentView);
            }
        });

        Window window = alertDialog.getWindow();
        // A transparent window background leaves only the view's own drawable visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        if (dialogWindow != null)
        {
            // The size is applied after show(). The current attributes are copied first, so only
            // the width and height change, and they match the 933 by 1132 view.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(alertDialog.getWindow().getAttributes());
            params.width = ChatSystemUtils.ui2px(933);
            params.height = ChatSystemUtils.ui2px(1132);
            alertDialog.getWindow().setAttributes(params);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
