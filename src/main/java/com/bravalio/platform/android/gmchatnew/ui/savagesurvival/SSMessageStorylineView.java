/*
 * Lists a message's recommended questions as tappable rows separated by dividers, rebuilding the
 * rows only when the message brings a different list object. Tapping a row passes its QARepository
 * to MsgListViewModel.sendStoryline for STORYLINE_NEW messages or to MsgListViewModel.sendQa for
 * QUESTION_ANSWER messages. When Constant.language is "ar_SA", each row's text is set to the end
 * side and its arrow moves to the start side, mirrored.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;
import android.graphics.Color;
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

public class SSMessageStorylineView extends MessageStorylineView {

    private final LinearLayout contentLayout;
    /**
     * The list the rows were last built from, compared by reference to skip rebuilding.
     */
    private List<QARepository> qaLists;
    /**
     * Replaced on each bind. Row listeners read its type at click time, so kept rows follow the
     * latest bound message.
     */
    private ChatMessage message;

    public SSMessageStorylineView(Context context) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(
                ChatSystemUtils.ui2px(643), LayoutParams.WRAP_CONTENT
        );
        this.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(LinearLayout.VERTICAL);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);
    }

    @Override
    public void setChatMessage(ChatMessage message){
        this.message = message;
        List<QARepository> qaMsgList = message.getStoryLineMessage().getQaLists();//解析data
        if(qaMsgList == null){//没有数据的情况，不显示界面
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            // The check is by reference: the same list object keeps the old rows, while an equal
            // list in a new object still rebuilds them.
            if(qaLists == qaMsgList) return;//避免重复构造推荐问题
            contentLayout.removeAllViews();
            qaLists = qaMsgList;
            // Three questions give item, divider, item, divider, item, because a divider follows
            // every item except the last.
            for(int i = 0; i < qaLists.size(); i++){
                QARepository qaDTO = qaLists.get(i);
                addItem(getContext(), qaDTO, contentLayout);//将每条推荐问题添加进去
                if(i != qaLists.size() - 1){//对于最后一项，不添加分割线
                    addDivider(getContext(),contentLayout);
                }
            }
        }
    }

    /**
     * 添加分割线
     */
    private void addDivider(Context context, LinearLayout group){
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams leftLpv = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4)
        );
        leftLpv.setMargins(0,0,0,0);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(leftLpv);
        imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable("ss_gm_chat_storyline_divider_horizontal"));
        group.addView(imageView);
    }

    /**
     * 插入推荐问题项
     */
    private void addItem(Context context, QARepository qaDTO, ViewGroup group) {

        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(643), ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setPadding(0,ChatSystemUtils.ui2px(15),0,ChatSystemUtils.ui2px(15));

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any message type other than these two, a tap does nothing.
                if (message.getMsgType() == MsgType.STORYLINE_NEW){
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                }else if(message.getMsgType() == MsgType.QUESTION_ANSWER){
                    MsgListViewModel.sendQa.setValue(qaDTO);
                }
            }
        });

//        text区域
        TextView textview = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if ("ar_SA".equals(Constant.language)){
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }else{
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }
        layoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(30), 0);
        textview.setLayoutParams(layoutParams);
        textview.setText(qaDTO.getQuestion());
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        textview.setTextColor(Color.rgb(165, 71, 0));

//        箭头区域
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                ChatSystemUtils.ui2px(19), ChatSystemUtils.ui2px(40)
        );
        // For ar_SA the arrow moves to the start side, and setScaleX(-1) flips it horizontally so
        // it points the other way.
        if("ar_SA".equals(Constant.language)){
            layoutParams1.gravity = Gravity.START | Gravity.TOP;
            imageView.setScaleX(-1f);
        }else{
            layoutParams1.gravity = Gravity.END | Gravity.TOP;
        }
        // Pinned to the top with a 10-unit offset rather than centred, so it stays beside the
        // first line when a question wraps.
        layoutParams1.setMargins(0,ChatSystemUtils.ui2px(10),0,0);
        imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable("ss_gm_chat_search_result_arrow"));
        imageView.setLayoutParams(layoutParams1);


        item.addView(textview);
        item.addView(imageView);
        group.addView(item);
    }

}
