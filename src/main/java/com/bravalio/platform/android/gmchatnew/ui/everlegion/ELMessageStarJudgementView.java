/*
 * Shows five star images and a right-aligned label in one row below a divider, and lets the player
 * rate a GM message once. setChatMessage stores the message and its current score, and
 * updateStarView then draws the stars and label. A star click is accepted only while score is 0.
 * It sets the score, sends it with the message id through NetWorkRequestUtils.sendFeedback, writes
 * it into the message's JudgementMessage so a rebind keeps it, and redraws. The listeners read the
 * message field, so setChatMessage must run before any star is clicked.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Ever Legion five-star rating row under a divider. The score is locked once it is set, and the
 * "feedback_<score>" text is shown to the right of the stars.
 */
public class ELMessageStarJudgementView extends MessageStarJudgementView {
    private final static int NUMBER = 5;

    private ChatMessage message;
    private final ImageView[] starImgArr = new ImageView[NUMBER];
    private final TextView textView;
    /**
     * Both bitmaps are loaded once per view and shared by all five star images.
     */
    private final Bitmap star = ChatSystemUtils.getLocalBitmap("el_gm_chat_judgement_message_star");
    private final Bitmap starBg = ChatSystemUtils.getLocalBitmap("el_gm_chat_judgement_message_star_bg");

    /**
     * This is the view's copy of the bound message's score. It is the value the click guard tests.
     */
    private int score;

    public ELMessageStarJudgementView(Context context) {
        super(context);
        // The 100-unit height holds the divider's 15-unit top margin and 4-unit height; the star
        // row, set to MATCH_PARENT, takes the rest.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(100));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);

        ImageView horLine = new ImageView(context);
        LinearLayout.LayoutParams horLinePara = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4));
        horLinePara.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        horLine.setScaleType(ImageView.ScaleType.FIT_XY);
        horLine.setLayoutParams(horLinePara);
        horLine.setImageDrawable(ChatSystemUtils.getLocalDrawable("el_gm_chat_storyline_divider_horizontal"));
        addView(horLine);

        LinearLayout starGroup = new LinearLayout(context);
        starGroup.setOrientation(LinearLayout.HORIZONTAL);
        starGroup.setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < NUMBER; i++) {
            ImageView imageView = createImageView(context);
            starGroup.addView(imageView);
            starImgArr[i] = imageView;
            // Each listener keeps its own 1-based score, so clicking the third star (i = 2) sends
            // and shows 3.
            final int starScore = i + 1;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rated message takes no second rating.
                    if (score > 0) {
                        return;
                    }
                    score = starScore;
                    XinydUtils.logD("click star: " + score);
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);
                }
            });
        }

        textView = new ChatTextView(context, 32, 0xFF4DEFF1);
        textView.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(32), 1, TypedValue.COMPLEX_UNIT_PX);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the label whatever the stars leave. Five stars at 57 + 20
        // units each use 385 units, leaving 643 − 385 = 258 units, less the 5-unit right margin.
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.setMargins(0, 0, ChatSystemUtils.ui2px(5), 0);
        textLp.weight = 1;
        textLp.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        textView.setLayoutParams(textLp);
        starGroup.addView(textView);
        addView(starGroup);
    }

    /**
     * Score 0 (not rated) clears the label and shows every star empty.
     */
    private void updateStarView(int score) {
        // For score 3 this shows the "feedback_3" text; stars 0 to 2 get the full bitmap and stars
        // 3 and 4 the background bitmap.
        textView.setText(score == 0 ? "" : ChatSystemUtils.getMessage("feedback_" + score));
        for (int i = 0; i < NUMBER; i++) {
            starImgArr[i].setImageBitmap(i < score ? star : starBg);
        }
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        message = chatMessage;
        // The score comes from the message on every bind, so a reused view shows the new message's
        // rating and not the last one clicked.
        score = chatMessage.getJudgementMessage().getScore();
        updateStarView(score);
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imgPara = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(57), ChatSystemUtils.ui2px(55));
        imgPara.setMargins(0, 0, ChatSystemUtils.ui2px(20), 0);
        imgPara.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imgPara);
        // CENTER draws the bitmap at its own size, without scaling, in the middle of the 57 x 55
        // slot.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }
}
