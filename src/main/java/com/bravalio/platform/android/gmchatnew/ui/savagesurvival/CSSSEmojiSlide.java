/*
 * Stacks emoji pages vertically in a RecyclerView, each page a CSSSEmojiPanel supplied by
 * CSSSEmojiSlideAdapter. The list stays empty until updateAll is called, which has the adapter
 * reload its pages from the current emoji group.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSSSEmojiSlide extends RecyclerView {
    private Context mContext;
    private CSSSEmojiSlideAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    public CSSSEmojiSlide(Context context){
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        // The slide is 610 units tall and pinned to the parent's top; id 133 uses 352 units and a
        // background drawable instead.
        int height = ChatSystemUtils.ui2px(610);
        if (Constant.gameID == 133){
            height = ChatSystemUtils.ui2px(352);
            this.setBackground(ChatSystemUtils.getLocalDrawable("projectg_new_chat_input_emoji_bg"));
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        setLayoutParams(layoutParams);

        // Fixed size tells RecyclerView that changes to the content do not resize the view itself,
        // which matches the fixed height set above.
        setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(mLayoutManager);
        mAdapter = new CSSSEmojiSlideAdapter(mContext);
        setAdapter(mAdapter);
    }

    public void updateAll(){
        XinydUtils.logD("updateAll ss emoji slide");
        mAdapter.updateAll();
    }
}
