/*
 * Builds a fixed-size notice dialog and shows it. The view lays out a title, a close button, a
 * scrollable content area and a confirm button at absolute offsets on a 960 by 885 background. The
 * static show methods build the view and fill it through the chained setters, which need the
 * children created by the constructor. They then wrap it in an AlertDialog whose style is looked
 * up by name. The confirm and close buttons both dismiss the dialog, and every dismissal calls the
 * caller's listener once with the view. The NoticeModel overload's listener records a true
 * preference for the current player and that notice.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodStrokeTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

public class MergeNoticeDetailsView extends RelativeLayout {

    HollywoodStrokeTextView titleTv;
    ImageButton closeView;
    ChatTextView contentTv;
    HollywoodStrokeTextView confirmBtn;

    /**
     * Returns this so that setTitle and setMessage can be chained straight after the constructor,
     * as show does.
     */
    public MergeNoticeDetailsView setTitle(String title){
        titleTv.setText(title);
        return this;
    }

    public MergeNoticeDetailsView setMessage(String message){
        contentTv.setText(message);
        return this;
    }


    public MergeNoticeDetailsView(Context context) {
        super(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(ChatSystemUtils.ui2px(960), ChatSystemUtils.ui2px(885)));
        this.setBackground(ChatSystemUtils.getLocalDrawable("hm_gm_chat_notice_bg"));
        this.setGravity(Gravity.CENTER_HORIZONTAL);



        titleTv = new HollywoodStrokeTextView(context,60,0xffffffff);
        // Every text view in this dialog loads the same hollywood.otf asset separately through
        // Constant.activity.
        titleTv.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), Typeface.BOLD);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(800), ChatSystemUtils.ui2px(75));
        params.setMargins(ChatSystemUtils.ui2px(75), ChatSystemUtils.ui2px(40),0,0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleTv.setLayoutParams(params);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setStrokeColor(0xff5a19a5);
        titleTv.setMaxLines(1);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        // The single-line title shrinks from 60 px down to 10 px, in 1 px steps, to fit its 800 by
        // 75 box before the end ellipsis applies.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTv, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(60), 1, TypedValue.COMPLEX_UNIT_PX);
        addView(titleTv);

        closeView = new ImageButton(context);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(52), ChatSystemUtils.ui2px(53));
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The 155-unit top margin places the close button well below the title row, on the right
        // side with a 55-unit inset.
        params3.setMargins(0, ChatSystemUtils.ui2px(155),  ChatSystemUtils.ui2px(55),0);
        closeView.setLayoutParams(params3);
        closeView.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_notice_close"));
        addView(closeView);

        contentTv = new ChatTextView(context,46,0xffb66b90);
        // ScrollingMovementMethod lets text longer than the fixed 850 by 400 box scroll inside it
        // instead of growing the dialog.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTv.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), Typeface.BOLD);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(850), ChatSystemUtils.ui2px(400));
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The content spans from 210 down to 610 units, which leaves a 20-unit gap above the
        // confirm button at 630. The confirm button's 114-unit height then ends at 744, inside the
        // 885-unit background.
        params2.setMargins(0, ChatSystemUtils.ui2px(210),0,0);
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setLayoutParams(params2);
        addView(contentTv);

        confirmBtn = new HollywoodStrokeTextView(context, 52, 0xffffffff);
        confirmBtn.setStrokeColor(0xff41904e);
        confirmBtn.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), Typeface.BOLD);
        confirmBtn.setText(ChatSystemUtils.getMessage("confirm"));
        confirmBtn.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(360), ChatSystemUtils.ui2px(114));
        params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params4.topMargin = ChatSystemUtils.ui2px(630);
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable("hm_gm_chat_announcement_confirm_btn"));
        confirmBtn.setLayoutParams(params4);
        addView(confirmBtn);
    }

    public static void show(final Context context, NoticeModel noticeModel){
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key joins the player id and the notice id with an underscore, for example
                // player "p1" and notice 7 give "p1_7". The value is written on any dismissal, not
                // only on confirm.
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID+"_"+noticeModel.getNoticeId(), true);
            }
        });
    }


    public static void show(final Context context, final String title, final String message, final OnClickListener listener){
        final MergeNoticeDetailsView dialogView = new MergeNoticeDetailsView(context)
                .setTitle(title)
                .setMessage(message);

        // The dialog style is found at runtime by its name, "AlertDialogCustom", in the package
        // named by Constant.resPackageName rather than through a compiled R reference.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, context.getResources().getIdentifier("AlertDialogCustom", "style", Constant.resPackageName));
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        dialogView.closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Confirm, close and any other dismissal all end here, so the listener runs once per
        // dialog. The listener is called without a null check, so callers must pass one.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onClick(dialogView);
            }
        });



        // ColorDrawable(0) is fully transparent, so only the view's own background image shows
        // around the content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//add this line before show
        alertDialog.show();


        Window window = alertDialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
            // Copying the current attributes means only the width and height change to match the
            // view's 960 by 885 size.
            attributes.copyFrom(alertDialog.getWindow().getAttributes());
            attributes.width = ChatSystemUtils.ui2px(960);
            attributes.height = ChatSystemUtils.ui2px(885);
            alertDialog.getWindow().setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
