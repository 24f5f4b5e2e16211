/*
 * Builds and shows a modal alert on the SDK's activity, with an optional bold title, the content
 * text and one button that dismisses it. showWindow hops to the UI thread and lets buildView
 * assemble the view tree, and every size in that tree goes through getRealPx.
 */
package com.bravalio.platform.android.antispam.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The alert that anticheat/data_push can ask for (recommend_operation "alert"): a title, a text
 * and one button that closes it. showWindow may be called from any thread; the window is built
 * and shown on the UI thread of the SDK's activity, and is not shown when that activity is gone.
 */
public class ErrorSignatureWindow {

    /**
     * Null or empty title drops the title row; null or empty btnText falls back to the SDK's own
     * text; content is shown as given.
     */
    private final String title;
    private final String content;
    private final String btnText;

    public ErrorSignatureWindow(String title, String content, String btnText) {
        this.title = title;
        this.content = content;
        this.btnText = btnText;
    }

    public void showWindow() {
        // The activity is read once into a local, so the posted runnable works on that same
        // instance even if Constant.activity changes meanwhile.
        final Activity activity = Constant.activity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because the activity may begin finishing between
                // the post and the run, and showing a dialog for a finishing activity can throw.
                if (activity.isFinishing()) {
                    return;
                }
                // With setCancelable(false), neither the back key nor a touch outside closes the
                // alert, so the button's dismiss is the only way out.
                final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
                // The dialog is passed into buildView so the button's listener can dismiss this
                // exact instance.
                dialog.setView(buildView(activity, dialog));
                dialog.show();
                // The window background is cleared so that only the body's rounded, bordered
                // drawable shows, since the root FrameLayout has none of its own.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        });
    }

    private View buildView(Activity activity, final AlertDialog dialog) {
        FrameLayout root = new FrameLayout(activity);

        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        // The body is 702 design units wide before scaling and sits centred in the root.
        FrameLayout.LayoutParams bodyParams = new FrameLayout.LayoutParams(getRealPx(702), ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyParams.gravity = Gravity.CENTER;
        body.setLayoutParams(bodyParams);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xfff5f6f9);
        background.setCornerRadius(getRealPx(15));
        // The 2-pixel stroke width is not passed through getRealPx, so the border stays the same
        // on every screen.
        background.setStroke(2, 0xffE6E6E6);
        body.setBackground(background);
        root.addView(body);

        // When the title row is skipped, the content becomes the first child and only its own
        // 40-unit top margin remains above it.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = new TextView(activity);
            titleTv.setText(title);
            titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleTv.setTextColor(Color.BLACK);
            // The pixel unit is used because getRealPx already returns pixels; scaled units would
            // scale the size a second time.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(40));
            titleTv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(getRealPx(596), ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(0, getRealPx(50), 0, 0);
            titleParams.gravity = Gravity.CENTER;
            titleTv.setLayoutParams(titleParams);
            body.addView(titleTv);
        }

        TextView contentTv = new TextView(activity);
        contentTv.setText(content);
        contentTv.setTextColor(0xff333333);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(34));
        contentTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(getRealPx(596), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(0, getRealPx(40), 0, 0);
        contentParams.gravity = Gravity.CENTER;
        contentTv.setLayoutParams(contentParams);
        body.addView(contentTv);

        TextView button = new TextView(activity);
        // The server's button text, or the SDK's own "Confirm" when it sends none.
        button.setText(TextUtils.isEmpty(btnText) ? XinydUtils.getMessage("confirm") : btnText);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(36));
        button.setGravity(Gravity.CENTER);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xfff2522e);
        // Unlike the other sizes, this corner radius comes from dip rather than getRealPx.
        buttonBackground.setCornerRadius(XinydUtils.dip2px(activity, 10.0F));
        button.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(getRealPx(603), getRealPx(102));
        buttonParams.setMargins(0, getRealPx(50), 0, getRealPx(29));
        buttonParams.gravity = Gravity.CENTER;
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        body.addView(button);

        return root;
    }

    /**
     * The design value goes through XinydUtils.getPXHeight for Constant.activity, is multiplied by
     * 1.44 and is truncated by the int cast. For example, a converted value of 100 gives 144.
     */
    private int getRealPx(int px) {
        return (int) (XinydUtils.getPXHeight(Constant.activity, px) * 1.44);
    }
}
