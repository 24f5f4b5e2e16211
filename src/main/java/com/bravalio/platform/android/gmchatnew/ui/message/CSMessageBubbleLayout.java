/*
 * Positions a message bubble container inside a RelativeLayout: vertically below sibling id 7 or 1
 * depending on the game, and horizontally beside sibling id 2 on the left for user messages or the
 * right otherwise. initView fixes the anchor and top margin once, and updatePosition flips the
 * side, reusing the same params object.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSMessageBubbleLayout extends RelativeLayout {
    private int marginTop = 0;


    private RelativeLayout.LayoutParams mLp;
    private boolean mFromUser;
    private boolean mInit = false;

    public CSMessageBubbleLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Games 133, 93, 97, 141 and 169 sit below id 7 with no top margin; 144 and 168 below id 1
        // with 20 ui; all others below id 1 with 30 ui.
        if(Constant.gameID == 133 || Constant.gameID == 93 || Constant.gameID == 97 ||Constant.gameID == 141 || Constant.gameID == 169){
            mLp.addRule(RelativeLayout.BELOW, 7);
            marginTop = 0;
        }else if(Constant.gameID == 144 || Constant.gameID == 168){
            mLp.addRule(RelativeLayout.BELOW, 1);
            marginTop = ChatSystemUtils.ui2px(20);
        }else {
            mLp.addRule(RelativeLayout.BELOW, 1);
            marginTop = ChatSystemUtils.ui2px(30);
        }

        setLayoutParams(mLp);
        setClipChildren(false);
    }

    public void updatePosition(boolean fromUser) {
        // Same guard as the avatar: repeats on the same side are skipped, and the first call
        // always applies.
        if(mFromUser == fromUser && mInit)
            return;
        mInit = true;
        mFromUser = fromUser;
        if(fromUser){
            // The opposite rule is removed first because these params are reused when the side
            // changes.
            mLp.removeRule(RelativeLayout.RIGHT_OF);
            mLp.addRule(RelativeLayout.LEFT_OF, 2);

            // Games 138 and 170 use a negative right margin of 44 ui, so the bubble overlaps view
            // 2 instead of keeping a gap; every side uses a bottom margin of -4 ui.
            if(Constant.gameID == 138 || Constant.gameID == 170){
                mLp.setMargins(0,marginTop,-ChatSystemUtils.ui2px(44),-ChatSystemUtils.ui2px(4));
            }else {
                mLp.setMargins(0,marginTop,ChatSystemUtils.ui2px(20),-ChatSystemUtils.ui2px(4));
            }

        }else {
            mLp.removeRule(RelativeLayout.LEFT_OF);
            mLp.addRule(RelativeLayout.RIGHT_OF, 2);
            mLp.setMargins(ChatSystemUtils.ui2px(20),marginTop,0,-ChatSystemUtils.ui2px(4));
        }
        setLayoutParams(mLp);
    }
}
