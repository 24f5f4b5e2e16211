/*
 * Shows a row of five stars that lets the user rate a message once. setChatMessage stores the
 * message, takes its existing score and redraws the stars. Tapping star i gives a score of i+1,
 * sends it as feedback, writes it into the message's judgement data and redraws. A score above
 * zero blocks further taps, so a message that is already rated can't be changed. setChatMessage
 * must run before any tap, because the click handler uses the stored message.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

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

public class HollywoodMessageStarJudgementView extends MessageStarJudgementView {

    private ChatMessage message;
    private int score;
    private static final int NUMBER = 5;
    private ImageView[] starImgArr = new ImageView[NUMBER];
    /**
     * Both bitmaps are loaded once per view and shared by all five image views.
     */
    Bitmap star = ChatSystemUtils.getLocalBitmap("hollywood_chat_judgement_message_star");
    Bitmap starBg = ChatSystemUtils.getLocalBitmap("hollywood_chat_judgement_message_star_bg");


    public HollywoodMessageStarJudgementView(Context context) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(700), ChatSystemUtils.ui2px(92));
        layoutParams.setMargins(0,ChatSystemUtils.ui2px(15),0,0);
        setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setOrientation(VERTICAL);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        for (int i = 0; i < NUMBER; i++) {
            ImageView imageView = createImageView(context);
            linearLayout.addView(imageView);
            starImgArr[i] = imageView;
            // Copies the loop index into an effectively final local so each anonymous listener
            // keeps its own star position.
            int finalI = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A score of 0 means unrated; any positive score means the rating is already
                    // fixed.
                    if (score > 0) return;
                    score = finalI + 1;
                    XinydUtils.logD("click star: " + score);
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(),score);
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);
                }
            });
        }
        addView(linearLayout);

    }

    private ImageView createImageView(Context context){
        ImageView imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(90),ChatSystemUtils.ui2px(92));
        layoutParams.setMargins(0,0,ChatSystemUtils.ui2px(36),0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    private void updateStarView(int score){
        for (int i = 0; i < NUMBER; i++) {
            // Fills stars up to the score. For example, score 3 gives indices 0–2 the filled star
            // and 3–4 the background star; score 0 leaves all five empty.
            Bitmap bitmap = (i <= score - 1) ? star : starBg;
            starImgArr[i].setImageBitmap(bitmap);
        }
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        score = chatMessage.getJudgementMessage().getScore();
        this.message = chatMessage;
        updateStarView(score);

    }
}
