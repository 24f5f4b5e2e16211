/*
 * Shows a divider and a row of five star images that let the user rate a message once.
 * setChatMessage copies the stored score, keeps the message and redraws the row. A star click is
 * accepted only while the score is 0 or below. It turns star index i into score i + 1, sends that
 * with NetWorkRequestUtils.sendFeedback, stores it in the message's judgement and redraws the row.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class SSMessageStarJudgementView extends MessageStarJudgementView {

    private final static int NUMBER = 5;
    /**
     * Current rating. A value above 0 makes every star click return at once.
     */
    private int score;
    /**
     * Set by setChatMessage, which must run before any star is clicked because the listener reads
     * this message's id and judgement.
     */
    private ChatMessage message;

    private ImageView[] starImgArr = new ImageView[NUMBER];
    /**
     * Both bitmaps are loaded once per view and shared by all five star ImageViews.
     */
    Bitmap star = ChatSystemUtils.getLocalBitmap("ss_gm_chat_judgement_message_star");
    Bitmap starBg = ChatSystemUtils.getLocalBitmap("ss_gm_chat_judgement_message_star_bg");

    public SSMessageStarJudgementView(Context context) {
        super(context);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                ChatSystemUtils.ui2px(643), LayoutParams.WRAP_CONTENT
        );
        this.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4)
        );
        layoutParams1.setMargins(0,ChatSystemUtils.ui2px(15),0,0);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(layoutParams1);
        imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable("ss_gm_chat_storyline_divider_horizontal"));
        addView(imageView);


        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(0,ChatSystemUtils.ui2px(20),0,ChatSystemUtils.ui2px(20));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643), LayoutParams.WRAP_CONTENT
        ));
        for (int i = 0; i < NUMBER; i++) {
            ImageView starView = createImageView(context);
            layout.addView(starView);
            starImgArr[i] = starView;
            // Copy of the loop index for the click listener to capture; star index 2 gives a score
            // of 3.
            int finalI = i;
            starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 已经进行过点击了
                    if (score > 0) {
                        return;
                    } else {
                        score = finalI + 1;
                        XinydUtils.logD("click star: " + score);
                        NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                        // Storing the score in the message keeps it across rebinding:
                        // setChatMessage reads it back, the stars redraw filled and the guard
                        // blocks another vote.
                        message.getJudgementMessage().setScore(score);
                        updateStarView(score);
                    }
                }
            });
        }
        addView(layout);
    }

    /**
     * Fills the first score stars and shows the background image on the rest. For example, score 3
     * fills indices 0 to 2 and leaves 3 and 4 empty; score 0 leaves all five empty.
     */
    private void updateStarView(int score) {
        for (int i = 0; i < NUMBER; i++) {
            Bitmap bitmap = (i <= score - 1)? star : starBg;
            starImgArr[i].setImageBitmap(bitmap);
        }
    }

    @Override
    public void setChatMessage(ChatMessage message) {
        score = message.getJudgementMessage().getScore();
        this.message = message;
        updateStarView(score);
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(75), ChatSystemUtils.ui2px(72)
        );
        layoutParams.setMargins(0,0,ChatSystemUtils.ui2px(20),0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }
}
