/*
 * Shows a one-time five-star rating row below a divider line, with a caption to the right of the
 * stars. setChatMessage must run before any tap, since the star handlers read the bound message;
 * it loads the stored score and redraws. The first tap on an unrated message (score 0) sets the
 * score from the tapped position, sends it through NetWorkRequestUtils.sendFeedback, writes it
 * into the message's judgement model and redraws. Later taps are ignored.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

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

public class CSMessageStarJudgementView extends MessageStarJudgementView {
    /**
     * Star count; it sizes starImgArr and bounds both star loops.
     */
    private final static int NUMBER = 5;

    private ChatMessage message;
    private ImageView[] starImgArr = new ImageView[NUMBER];
    private final TextView textView;
    /**
     * Loaded during field initialization, before the constructor body runs, once per view
     * instance.
     */
    Bitmap star = ChatSystemUtils.getLocalBitmap("grand_gm_chat_judgement_message_star");
    Bitmap starBg = ChatSystemUtils.getLocalBitmap("grand_gm_chat_judgement_message_star_bg");

    /**
     * 0 means unrated; any positive value locks the stars.
     */
    private int score;

    public CSMessageStarJudgementView(final Context context) {
        super(context);

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643),
                ChatSystemUtils.ui2px(100));
        setLayoutParams(layoutParams);
        ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(LinearLayout.VERTICAL);

        ImageView horLine = new ImageView(context);
        LinearLayout.LayoutParams horLinePara = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643),
                ChatSystemUtils.ui2px(4));
        horLinePara.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        horLine.setScaleType(ImageView.ScaleType.FIT_XY);
        horLine.setLayoutParams(horLinePara);
        horLine.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_gm_chat_storyline_divider_horizontal"));
        addView(horLine);

        LinearLayout starGroup = new LinearLayout(context);
        starGroup.setOrientation(LinearLayout.HORIZONTAL);
        starGroup.setLayoutParams(new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643), ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < NUMBER; i++) {
            ImageView imageView = createImageView(context);
            starGroup.addView(imageView);
            starImgArr[i] = imageView;
            // The loop index is copied into a final local so each anonymous handler keeps its own
            // position.
            final int finalI1 = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (score > 0) {
                        return;
                    }
                    // Positions are zero-based, so tapping the third star (index 2) records score
                    // 3.
                    score = finalI1 + 1;
                    XinydUtils.logD("click star: " + score);
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                    // Storing the score on the message keeps it rated when the view is bound to
                    // that message again.
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);
                }
            });
        }

        textView = new ChatTextView(context, 36, 0xFFFCE579);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        textView.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                textView,
                ChatSystemUtils.ui2px(20),
                ChatSystemUtils.ui2px(36), 1,
                TypedValue.COMPLEX_UNIT_PX);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Five stars take 5 × (57 + 20) = 385 units, so the zero-width, weight-1 caption gets the
        // rest of the 643-unit row less its 5-unit end margin: 253 units.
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
     * The caption is looked up by key, so score 4 reads "feedback_4"; score 0 clears it.
     */
    private void updateStarView(int score) {
        if (score == 0) {
            textView.setText("");
        } else {
            textView.setText(ChatSystemUtils.getMessage("feedback_" + score));
        }

        for (int i = 0; i < NUMBER; i++) {
            // Stars at index 0 to score-1 are filled: score 3 fills indices 0, 1 and 2 and shows
            // the background on 3 and 4, while score 0 fills none.
            Bitmap bitmap = i <= score - 1 ? star : starBg;
            starImgArr[i].setImageBitmap(bitmap);
        }
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        // Reading the stored score first means an already-rated message ignores taps.
        score = chatMessage.getJudgementMessage().getScore();
        message = chatMessage;
        updateStarView(score);
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imgPara = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(57),
                ChatSystemUtils.ui2px(55));
        imgPara.setMargins(0, 0, ChatSystemUtils.ui2px(20), 0);
        imgPara.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imgPara);
        // CENTER draws the bitmap unscaled in the middle of the 57x55 box.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }
}
