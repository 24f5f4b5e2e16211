/*
 * Lists a message's question entries as tappable rows under a top divider, with a divider after
 * each row. setChatMessage hides the view when the message has no list and skips the rebuild when
 * the same list object is already shown. Otherwise it clears the rows and builds one row and one
 * divider for each entry. Tapping a row publishes its entry to MsgListViewModel.sendStoryline or
 * sendQa, depending on the bound message's type. For the ar_SA language the text and the arrow
 * swap sides.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStorylineView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.List;

public class DinoMessageStorylineView extends MessageStorylineView {

    private final LinearLayout contentLayout;
    /**
     * The list rendered last, compared by reference. A different list object with equal contents
     * is still rebuilt.
     */
    private List<QARepository> qaLists;
    /**
     * The row listeners read this field when they are clicked, so they use the type of the message
     * bound at that moment.
     */
    private ChatMessage message;

    public DinoMessageStorylineView(Context context) {
        super(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui2px(988),  ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(LinearLayout.VERTICAL);

        ImageView dividerTop = new ImageView(context);
        dividerTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui2px(4)));
        dividerTop.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_gm_chat_storyline_divider"));
        addView(dividerTop);

        this.contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        this.message = chatMessage;
        List<QARepository> qaLists = chatMessage.getStoryLineMessage().getQaLists();
        // When the list is null, qaLists is left unchanged, so if the same list object comes back
        // later the old rows are shown again without a rebuild. An empty list shows only the top
        // divider.
        if (qaLists == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // same list already shown, no need to rebuild the items
        if (this.qaLists == qaLists) {
            return;
        }
        // Rebuilding from scratch keeps rows from an earlier list from piling up in contentLayout.
        contentLayout.removeAllViews();
        this.qaLists = qaLists;
        for (int i = 0; i < this.qaLists.size(); i++) {
            final QARepository qaDTO = this.qaLists.get(i);
            addItem(getContext(), qaDTO, contentLayout);
            // A divider follows every row, including the last, so n entries add 2n children.
            addDivider(getContext(), contentLayout);
        }
    }

    private void addDivider(Context context, LinearLayout contentLayout) {
        ImageView divider = new ImageView(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui2px(4)));
        divider.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_gm_chat_storyline_divider"));
        contentLayout.addView(divider);
    }

    private void addItem(Context context, final QARepository qaDTO, ViewGroup contentLayout) {
        FrameLayout itemLayout = new FrameLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayout.setMinimumHeight(ui2px(80));
        itemLayout.setLayoutParams(flp);
        // Message types other than STORYLINE_NEW and QUESTION_ANSWER make the tap do nothing.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getMsgType() == MsgType.STORYLINE_NEW) {
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                } else if (message.getMsgType() == MsgType.QUESTION_ANSWER) {
                    MsgListViewModel.sendQa.setValue(qaDTO);
                }
            }
        });

        TextView questionTv = new TextView(context);
        FrameLayout.LayoutParams tvlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In ar_SA the text sits at the end edge and the arrow at the start. In other languages
        // the text sits at the start with a 70 px end margin to keep it clear of the 24 px arrow.
        if("ar_SA".equals(Constant.language)){
            tvlp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }else{
            tvlp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            tvlp.setMargins(0,0,ui2px(70),0);
        }
        questionTv.setLayoutParams(tvlp);
        questionTv.setText(qaDTO.getQuestion());
        questionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,ui2px(30));
        // The font is always loaded from assets here, whatever the game ID, unlike ChatTextView.
        questionTv.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
        questionTv.setTextColor(0xFFD2BA77);

        ImageView arrow = new ImageView(context);
        FrameLayout.LayoutParams ailp = new FrameLayout.LayoutParams(ui2px(24), ui2px(24));
        if("ar_SA".equals(Constant.language)){
            ailp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }else{
            ailp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }
        arrow.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_gm_chat_storyline_arrow"));
        arrow.setLayoutParams(ailp);

        itemLayout.addView(questionTv);
        itemLayout.addView(arrow);
        contentLayout.addView(itemLayout);
    }
}
