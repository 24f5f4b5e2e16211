/*
 * Builds a confirm dialog: a vertical card centred in a FrameLayout, holding a message line and
 * one red confirm button, with sizes scaled through getRealPx. The static show method creates the
 * view, sets its message, wraps it in an AlertDialog and wires the button to dismiss it.
 * setMessage can be called at any time after construction because the text view already exists
 * then.
 */
package com.bravalio.platform.android.google.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class DialogView extends FrameLayout {

    LinearLayout rootLayout;
    TextView contentTv;
    /**
     * Public so show, or any caller, can attach a click listener; the constructor gives it no
     * listener, so on its own it does nothing when pressed.
     */
    public TextView confirmBtn;

    public DialogView(Context context) {
        super(context);
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The card width is fixed at the scaled 702 units while its height wraps its two children;
        // centre gravity keeps it in the middle of the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getRealPx(702), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(layoutParams);
        addView(rootLayout);

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xfff5f6f9);
        background.setCornerRadius(getRealPx(15));
        background.setStroke(2, 0xffE6E6E6);
        rootLayout.setBackground(background);

        contentTv = new TextView(context);
        contentTv.setTextColor(Color.BLACK);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(36));
        contentTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(getRealPx(596), ViewGroup.LayoutParams.WRAP_CONTENT);
        // This top margin is scaled by getPXHeight alone, without the 1.44 factor that getRealPx
        // applies to the other sizes.
        textLayoutParams.setMargins(0, XinydUtils.getPXHeight(Constant.activity, 100), 0, 0);
        textLayoutParams.gravity = Gravity.CENTER;
        contentTv.setLayoutParams(textLayoutParams);
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setPadding(0, 0, 0, 0);
        rootLayout.addView(contentTv);

        confirmBtn = new TextView(context);
        confirmBtn.setText(XinydUtils.getMessage("confirm"));
        confirmBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(36));
        confirmBtn.setGravity(Gravity.CENTER);
        GradientDrawable dBackground = new GradientDrawable();
        dBackground.setColor(0xfff2522e);
        dBackground.setCornerRadius(XinydUtils.dip2px(context, 10.0F));
        confirmBtn.setBackground(dBackground);

        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(getRealPx(603), getRealPx(102));
        btnLayoutParams.setMargins(0, getRealPx(62), 0, getRealPx(29));
        btnLayoutParams.gravity = Gravity.CENTER;
        confirmBtn.setLayoutParams(btnLayoutParams);
        rootLayout.addView(confirmBtn);

    }

    /**
     * Scales a design size by passing it through XinydUtils.getPXHeight and multiplying by 1.44,
     * truncating toward zero; for example a scaled value of 15 gives 21.6, returned as 21.
     */
    private int getRealPx(int px) {
        int height = XinydUtils.getPXHeight(Constant.activity, px);
        return (int) (height * 1.44);
    }

    public DialogView setMessage(String message) {
        contentTv.setText(message);
        return this;
    }

    public static void show(Context context, String message) {
        DialogView dialogView = new DialogView(context).setMessage(message);
        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(dialogView).create();
        dialogView.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // A transparent window background lets only the card's rounded GradientDrawable show,
        // instead of the dialog's default rectangular frame around it.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }
}
