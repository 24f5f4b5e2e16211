/*
 * Bottom emoji panel that stacks a CSEmojiSlide and a CSEmojiTabLayout vertically, with colour,
 * height and child order chosen by Constant.gameID. The constructor must run initView,
 * initChildView and initEvent in that order, because the observer added in initEvent calls show,
 * which needs tabBar from initChildView and lp from initView. After that, visibility follows the
 * MsgListViewModel.changeEmojiView observable, and setInVisible lets a caller keep the panel's
 * space while it is hidden.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class CSEmojiLayout extends LinearLayout {
    /**
     * Static, so the 442 set for game ID 133 in initView replaces 750 for every later instance and
     * every later show.
     */
    public static int DEFAULT_HEIGHT = 750;

    private Context mContext;
    private Activity mActivity;

    LinearLayout.LayoutParams lp;
    private CSEmojiSlide emojiSlide;
    private CSEmojiTabLayout tabBar;

    public CSEmojiLayout(Context context) {
        super(context);

        mContext = context;
        // The context must be an Activity; any other Context throws ClassCastException here.
        mActivity = (Activity) context;

        initView();
        initChildView();
        initEvent();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 141: {// ss
                setBackgroundColor(Color.rgb(135, 122, 103));
                break;
            }
            case 133: {// el
                DEFAULT_HEIGHT = 442;
                break;
            }
            // Empty block with no break: game ID 140 falls through to 172 and gets the same
            // background.
            case 140: {
            }
            case 172: {
                setBackgroundColor(Color.parseColor("#282828"));
                break;
            }
            case 127: {
                setBackgroundColor(Color.parseColor("#282828"));
                break;
            }
            case 169: {
                //mafia
                setBackgroundColor(Color.parseColor("#454541"));
                break;
            }
            case 93:
            case 97:
                setBackgroundColor(Color.parseColor("#454541"));
                break;
        }

        // lp is kept so show and setInVisible can change its height later without building new
        // params.
        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(DEFAULT_HEIGHT)
        );
        lp.gravity = Gravity.BOTTOM;

        this.setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initChildView() {
        emojiSlide = new CSEmojiSlide(mContext);
        tabBar = new CSEmojiTabLayout(mContext);

        switch (Constant.gameID) {
            // Game IDs 133, 93, 97 and 169 put the tabs above the slide; every other game puts
            // them below.
            case 133: {
                addView(tabBar);
                addView(emojiSlide);
                break;
            }
            case 93:
            case 97:
            case 169: {
                addView(tabBar);
                addView(emojiSlide);
                break;
            }
            default:
                addView(emojiSlide);
                addView(tabBar);
                break;
        }

    }

    private void initEvent() {
        MsgListViewModel.changeEmojiView.observe(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                // The Boolean is unboxed here, so a null value posted to changeEmojiView would
                // throw NullPointerException.
                if(isVisible){
                    show();
                } else {
                    hide();
                }
            }
        });
    }

    public void show() {
        // Each show resets the tab bar to its first tab before the panel becomes visible.
        tabBar.setCurIndex(0);

        setVisibility(View.VISIBLE);
        // Restores the full height, because setInVisible may have set a different one.
        lp.height = ChatSystemUtils.ui2px(DEFAULT_HEIGHT);
        setLayoutParams(lp);
        requestLayout();
    }

    public void hide() {
        // GONE leaves lp.height as it was; the next show resets it.
        setVisibility(View.GONE);
    }

    public void setInVisible(int curHeight) {
        // Game ID 138 ignores this call entirely, keeping the current visibility and height.
        if (Constant.gameID == 138) return;
        setVisibility(View.INVISIBLE);
        if(Constant.gameID != 133) {
            // curHeight goes straight into lp.height, so it must already be in pixels; unlike
            // DEFAULT_HEIGHT it is not passed through ui2px.
            lp.height = curHeight;
        }else{
            lp.height = ChatSystemUtils.ui2px(DEFAULT_HEIGHT);
        }
        setLayoutParams(lp);
        requestLayout();
    }
}
