/*
 * Shows a five-star rating row for a judgement chat message and sends the first star tapped as the
 * score. setChatMessage must run before any tap, because the click listeners read the stored
 * message to get its id and its judgement model. A tap is accepted only while the score is 0. It
 * then sets the score to the star's position plus one, sends it, stores it on the judgement
 * message and repaints the stars, so each message can be rated only once.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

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

public class MergeMessageStarJudgementView extends MessageStarJudgementView {

    /**
     * Filled in the constructor in the same order the views are added to the row, so index i is
     * the i-th star from the left.
     */
    private ImageView[] starImgArr = new ImageView[5];
    private static final int NUMBER = 5;

    /**
     * Loaded once for each view instance at field initialization; all five ImageViews share these
     * two bitmaps.
     */
    Bitmap star = ChatSystemUtils.getLocalBitmap("hm_chat_judgement_message_star");
    Bitmap starBg = ChatSystemUtils.getLocalBitmap("hm_chat_judgement_message_star_bg");

    private int score;

    private ChatMessage message;

    public MergeMessageStarJudgementView(Context context) {
        super(context);
        LayoutParams param = new LayoutParams(ChatSystemUtils.ui2px(700),ChatSystemUtils.ui2px(92));
        param.setMargins(0,ChatSystemUtils.ui2px(15),0,0);
        setLayoutParams(param);
        param.gravity = Gravity.CENTER_VERTICAL;
        setOrientation(VERTICAL);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        for (int i = 0; i < NUMBER; i++) {
            ImageView imageView = createImageView(context);
            layout.addView(imageView);
            starImgArr[i] = imageView;
            // The loop index is copied into an effectively final local so the anonymous listener
            // can capture it.
            int finalI = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-zero score, whether restored by setChatMessage or set by an earlier
                    // tap, blocks any later rating.
                    if(score > 0){
                        return;
                    }
                    score = finalI+1;
                    XinydUtils.logD("click star: "+ score);
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(),score);
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);
                }
            });
        }
        addView(layout);
    }


    private void updateStarView(int score){

        for (int i = 0; i < NUMBER; i++) {
            // Stars at indices below the score are filled. For score 3, indices 0 to 2 get the
            // star bitmap and 3 to 4 get the background; score 0 leaves all five empty, and any
            // score above 5 fills all of them.
            Bitmap temp = i <= score - 1 ? star : starBg;
            starImgArr[i].setImageBitmap(temp);
        }
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        // The score comes from the message model, so a rebound view shows the saved rating and
        // keeps its taps blocked.
        score = chatMessage.getJudgementMessage().getScore();
        message = chatMessage;
        updateStarView(score);
    }

    private ImageView createImageView(Context context){
        ImageView imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(ChatSystemUtils.ui2px(90), ChatSystemUtils.ui2px(92));
        params.setMargins(0,0,ChatSystemUtils.ui2px(36),0);
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }



}
