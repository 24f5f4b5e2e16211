/*
 * Emoji paging area that chooses between two implementations by Constant.gameID: a
 * CSEmojiSlideView paired with a CSEmojiSlideTabBar, or a single CSSSEmojiSlide for game IDs 141
 * and 133. All three views are created and refreshed for every game, but only the chosen ones are
 * added as children. The page view and the tab bar keep each other in step through their
 * listeners. Every view reloads its content once at construction and again each time EventBus
 * delivers a message for id 2.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.CSSSEmojiSlide;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;

import org.json.JSONObject;

public class CSEmojiSlide extends FrameLayout {
    private Context mContext;

    private CSEmojiSlideView mSlideView;
    private CSEmojiSlideTabBar mSlideTab;
    private CSSSEmojiSlide mSSSlideView;

    public CSEmojiSlide(Context context) {
        super(context);
        mContext = context;

        initView();
        initSlideView();
        initEvents();
    }

    private void initView() {
        // Game ID 133 gets a 352-unit height instead of 610, plus 25-unit side margins.
        int height = ChatSystemUtils.ui2px(610);
        if(Constant.gameID == 133) {
            height = ChatSystemUtils.ui2px(352);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if(Constant.gameID == 133) {
            layoutParams.setMargins(ChatSystemUtils.ui2px(25), 0, ChatSystemUtils.ui2px(25), 0);
        }

        this.setLayoutParams(layoutParams);
    }

    private void initSlideView() {
        // Swiping the page view moves the tab selection, and selecting a tab moves the page view;
        // each side only calls the other's syncIndex.
        mSlideView = new CSEmojiSlideView(mContext, new CSEmojiSlideView.OnPageChangeListener() {
            @Override
            public void onPageChanged(int i) {
                syncTab(i);
            }
        });
        mSlideTab = new CSEmojiSlideTabBar(mContext, new CSEmojiSlideTabBar.OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                syncView(i);
            }
        });

        mSSSlideView = new CSSSEmojiSlide(mContext);

        if(Constant.gameID == 141 || Constant.gameID == 133){//ss and el
            addView(mSSSlideView);
        }else{
            addView(mSlideView);
            addView(mSlideTab);
        }
    }

    private void initEvents(){
        EventBus.EventListener eventListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject items) {
                mSlideView.updateAll();
                mSlideTab.updateAll();

                mSSSlideView.updateAll();
            }
        };

        // Initial load, so content appears before any event arrives.
        mSlideView.updateAll();
        mSlideTab.updateAll();

        mSSSlideView.updateAll();

        EventBus.getDefault().registerListener(2, eventListener);
    }

    private void syncTab(int index) {
        mSlideTab.syncIndex(index);
    }

    private void syncView(int index) {
        mSlideView.syncIndex(index);
    }
}
