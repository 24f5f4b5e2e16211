/*
 * Creates the forum's "next" arrow as an ImageView sized with LinearLayout.LayoutParams, for use
 * inside a LinearLayout row, with its size and drawable chosen from Constant.gameID. The
 * constructor casts the context to an Activity and runs initView. Because initView is public,
 * calling it again repeats the choice for the current game ID and replaces the params and
 * background when the ID matches a case.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.text.TextUtilsCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Locale;

public class GameForumNextButton extends ImageView {
    private Activity mActivity;

    public GameForumNextButton(Context context) {
        super(context);
        // The cast throws ClassCastException for a context that is not an Activity.
        mActivity = (Activity) context;
        initView();
    }

    public void initView() {
        // A game ID that matches no case leaves the view with no params and no drawable, so it
        // draws nothing of its own.
        switch (Constant.gameID) {
            case 93:
                // no break
            case 97:
                // no break
            case 169:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 45), XinydUtils.getPXWidth(mActivity, 45));
                // A left margin of 6 leaves a gap between the arrow and the view before it in the
                // row.
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next"));
                break;
            case 133:
                this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 47), XinydUtils.getPXHeight(mActivity, 73)));
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ever_legion_forum_next"));
                break;
            case 107:
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 52), XinydUtils.getPXWidth(mActivity, 60));
                layoutParams1.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
                this.setLayoutParams(layoutParams1);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_forum_next"));
                break;
            case 141:
                this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 88), XinydUtils.getPXWidth(mActivity, 67)));
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_next"));
                break;
            case 127:
                // no break
            case 140:

                // Here the width comes from getPXHeight and the height from getPXWidth.
                this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 46), XinydUtils.getPXWidth(mActivity, 55)));
                // The value 1 is the right-to-left layout direction, so right-to-left locales get
                // the "previous" drawable instead of the "next" one. The locale is read only when
                // initView runs, so a later locale change does not update the button until
                // initView is called again.
                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_previous_bg"));
                } else {
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_next_bg"));
                }
                break;
            case 136:
                // no break
            case 142:
                this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 36), XinydUtils.ui2pxMin(mActivity, 72)));
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_forum_next_bg"));
                break;
            case 139:
                // no break
            case 143:
                this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 35), XinydUtils.getPXHeight(mActivity, 41)));
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_forum_next_bg"));
                break;
            case 137:
                // no break
            case 138:
                // no break
            case 170:
                // MATCH_PARENT on both sides makes the arrow fill its parent instead of taking a
                // fixed size.
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "holly_forum_next_bg"));
                break;
            case 134:
                this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 71), XinydUtils.getPXHeight(mActivity, 112)));
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_forum_next_bg"));
                break;
            case 132:
                // Only a size is set for this game; no drawable is assigned, so the view has
                // nothing of its own to draw.
                this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103)));
                break;
        }
    }
}
