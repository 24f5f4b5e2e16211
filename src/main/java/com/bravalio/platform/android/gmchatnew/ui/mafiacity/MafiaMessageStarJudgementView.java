/*
 * Shows a divider and a row of five star images with a right-aligned label, letting the player
 * rate a chat message once on a scale of 1 to 5. setChatMessage stores the message and its saved
 * score, then redraws the stars; star clicks depend on that message being set. A click records the
 * score in this view and in the message's judgement, sends it through
 * NetWorkRequestUtils.sendFeedback, and redraws. updateStarView fills the first score stars and
 * picks the label text.
 */
package com.bravalio.platform.android.gmchatnew.ui.mafiacity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MafiaMessageStarJudgementView extends MessageStarJudgementView {
    private final TextView textView;
    private ImageView[] starImgArr = new ImageView[NUMBER];
    private static final int NUMBER = 5;

    /**
     * A score of 0 means not yet rated; any value above 0 blocks further clicks.
     */
    private int score;

    private ChatMessage message;

    public MafiaMessageStarJudgementView(Context context) {
        super(context);

        // The params object is stored by setLayoutParams, so the gravity set on the next line
        // after this call still takes effect.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(VERTICAL);

        ImageView storyLineImg = new ImageView(context);
        LinearLayout.LayoutParams layoutParams111 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4));
        layoutParams111.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        storyLineImg.setScaleType(ImageView.ScaleType.FIT_XY);
        storyLineImg.setLayoutParams(layoutParams111);
        storyLineImg.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_storyline_divider_horizontal"));
        addView(storyLineImg);

        LinearLayout starLayout = new LinearLayout(context);

        starLayout.setPadding(0, ChatSystemUtils.ui2px(20),0, ChatSystemUtils.ui2px(20));
        starLayout.setOrientation(HORIZONTAL);
        starLayout.setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), LayoutParams.WRAP_CONTENT));


        // Star index i gives a score of i + 1, e.g. the third star (i = 2) rates 3.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = createImageView(context);
            starLayout.addView(imageView);
            starImgArr[i] = imageView;

            final int finalI = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rating is set once: a score already above 0, whether from an earlier
                    // click or loaded by setChatMessage, makes every click return here.
                    if (score > 0) return;

                    score = finalI + 1;
                    XinydUtils.logD("click star: " + score);
                    // This uses the message stored by setChatMessage, so a bind has to come before
                    // any click.
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);
                }
            });
        }


        textView = new ChatTextView(context, 32, 0xffffaf06);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        textView.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(36), 1, TypedValue.COMPLEX_UNIT_PX);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // A width of 0 with weight 1 gives the label all the row space left after the five 55-unit
        // stars and their 10-unit gaps, and the label sits at the right end of that space.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);

        layoutParams1.setMargins(0, 0, ChatSystemUtils.ui2px(5), 0);
        layoutParams1.weight = 1;
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        textView.setLayoutParams(layoutParams1);

        starLayout.addView(textView);
        addView(starLayout);
    }

    private void updateStarView(int score1) {
        if (score1 == 0) textView.setText("");
        else {
            // The label key is "feedback_" plus the score, e.g. a score of 4 looks up
            // "feedback_4".
            textView.setText(ChatSystemUtils.getMessage("feedback_" + score1));
        }

        for (int i = 0; i < 5; i++) {
            // Index i is filled when i <= score1 - 1: a score of 3 fills indexes 0 to 2 and leaves
            // 3 and 4 as background, and a score of 0 leaves all five as background.
            Bitmap bitmap = i <= (score1 - 1) ? star : starBg;
            starImgArr[i].setImageBitmap(bitmap);
        }
    }

    /**
     * Field initializers run before the constructor body, so both bitmaps are loaded before any
     * star can be clicked or drawn.
     */
    Bitmap star = ChatSystemUtils.getLocalBitmap("mafia_gm_chat_judgement_message_star");
    Bitmap starBg = ChatSystemUtils.getLocalBitmap("mafia_gm_chat_judgement_message_star_bg");

    private ImageView createImageView(Context ctx) {
        ImageView imageView = new ImageView(ctx);

        // Each star is 55 by 52 units, with a 10-unit gap on its right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(55), ChatSystemUtils.ui2px(52));
        layoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(10), 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }


    @Override
    public void setChatMessage(ChatMessage message) {
        // The saved score is loaded here, so an already-rated message shows its stars and ignores
        // new clicks.
        this.score = message.getJudgementMessage().getScore();
        this.message = message;
        updateStarView(score);
    }
}
