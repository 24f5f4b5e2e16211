/*
 * Five-star rating row for a chat message. The constructor builds five star image views, each with
 * a click listener, and setChatMessage binds a message and draws the score stored on it. Tapping
 * the star at zero-based index i sets the score to i + 1 and sends it with the message ID through
 * NetWorkRequestUtils.sendFeedback. It then stores the score on the message's judgement part and
 * redraws the stars. Once the score is above zero, further taps do nothing.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class DinoMessageStarJudgementView extends MessageStarJudgementView {

    private ImageView[] starImgArr = new ImageView[5];
    /**
     * Both bitmaps are loaded for each instance when the field is initialized, and all five image
     * views share them.
     */
    Bitmap star = ChatSystemUtils.getLocalBitmap("dino_chat_judgement_message_star");
    Bitmap starBg = ChatSystemUtils.getLocalBitmap("dino_chat_judgement_message_star_bg");
    private static final int NUMBER = 5;
    private ChatMessage message;
    /**
     * A score of 0 means not yet rated. The click guard depends on this, so any positive value
     * locks the rating.
     */
    private int score;

    public DinoMessageStarJudgementView(Context context) {
        super(context);
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(ui2px(687), ui2px(90));
        mainLayoutParams.setMargins(0, ui2px(15), 0, 0);
        setLayoutParams(mainLayoutParams);
        mainLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout starLayout = new LinearLayout(context);
        starLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        starLayout.setLayoutParams(starLayoutParams);
        for (int i = 0; i < NUMBER; i++) {
            ImageView starImg = createImageView(context, i);
            starLayout.addView(starImg);
            starImgArr[i] = starImg;
            // Copied into a final local so each anonymous listener captures its own star's index.
            final int starIndex = i;
            starImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a rating can only be given once
                    if (score > 0) {
                        return;
                    }
                    score = starIndex + 1;
                    XinydUtils.logD("click star: " + score);
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);
                }
            });
        }
        addView(starLayout);
    }

    private void updateStarView(int score) {
        for (int i = 0; i < NUMBER; i++) {
            Bitmap bitmap;
            // Fills stars 0 to score - 1. For example, a score of 3 shows full stars at indexes 0,
            // 1 and 2 and background stars at 3 and 4, while a score of 0 shows all background
            // stars.
            if (i <= score - 1) {
                bitmap = star;
            } else {
                bitmap = starBg;
            }
            starImgArr[i].setImageBitmap(bitmap);
        }
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        int score = chatMessage.getJudgementMessage().getScore();
        // Taking the stored score also locks the stars when the message has already been rated.
        this.score = score;
        message = chatMessage;
        updateStarView(score);
    }

    private ImageView createImageView(Context context, int index) {
        ImageView imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(ui2px(61), ui2px(58));
        // The first star gets a 71 margin and the others 60, so the stars take 71 + 5 × 61 + 4 ×
        // 60 = 616 of the row's 687 scaled px.
        if (index == 0) {
            layoutParams.setMargins(ui2px(71), 0, 0, 0);
        } else {
            layoutParams.setMargins(ui2px(60), 0, 0, 0);
        }
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }
}
