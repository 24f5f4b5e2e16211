/*
 * Shows one tab per emoji group in a horizontal RecyclerView. Each tab is a button whose icon
 * loads asynchronously from ChatResources.getResURL() plus the group's icon name, and whose
 * background marks the selected group. Tapping a tab calls setCurIndex, which first moves the
 * highlight through syncIndex and then switches EmojiConfig to that group; calling syncIndex alone
 * only moves the highlight. Moving the highlight rebinds the whole list, so every visible tab
 * reloads its icon. Colors, heights and padding are picked by Constant.gameID, with a default
 * style for unlisted IDs.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

public class CSEmojiTabLayout extends RecyclerView {

    private Context mContext;

    private CSEmojiTabAdapter tabAdapter;

    /**
     * Background color of the selected tab. For game IDs with no case below it keeps the int
     * default 0, which setBackgroundColor draws as transparent, so the selected tab shows no color
     * change.
     */
    int tabBtnActiveColor ;
    /**
     * Index of the highlighted tab, read by every button when it binds; it starts at the first
     * group.
     */
    int curIndex = 0;

    public CSEmojiTabLayout(Context context) {
        super(context);

        mContext = context;
        // Only the selected-tab color is chosen here; ID 133 ignores it because its tabs use a
        // drawable for the highlight.
        switch (Constant.gameID) {
            case 93:
            case 97:
                tabBtnActiveColor = 0xFF454541;
                break;
            case 141:
                tabBtnActiveColor = Color.rgb(0x86, 0x7b, 0x69);
                break;
            case 127:
                tabBtnActiveColor = Color.BLACK;
                break;
            case 133:
                tabBtnActiveColor = -65536;
                break;
            case 140:
            case 172:
                tabBtnActiveColor = Color.BLACK;
                break;
            case 169:
                tabBtnActiveColor = 0xFF454541;
                break;
            default:
                break;
        }

        // Sets this view's background and RelativeLayout params, which anchor the bar to the
        // bottom left of its parent.
        initView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(HORIZONTAL);
        // ar_SA puts the first group at the right end of the row.
        if (Constant.language.equals("ar_SA")){
            layoutManager.setReverseLayout(true);
        }
        setLayoutManager(layoutManager);

        tabAdapter = new CSEmojiTabAdapter();

        setAdapter(tabAdapter);

    }

    private void initView() {

        // Every branch fills the width and anchors to the parent's bottom left; they differ in
        // background and height. 133 uses a shorter 90-unit transparent bar inset 25 units on each
        // side, and the others are 135 units tall.
        switch (Constant.gameID) {
            case 93:
            case 97:
                setBackgroundColor(Color.BLACK);
                RelativeLayout.LayoutParams lp97 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
                lp97.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp97.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp97);
                break;
            case 141:
                setBackgroundColor(Color.rgb(0x6a, 0x5a, 0x4a));
                RelativeLayout.LayoutParams lp141 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
                lp141.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp141.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp141);
                break;
            case 133:
                setBackgroundColor(Color.TRANSPARENT);
                RelativeLayout.LayoutParams lp133 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(90));
                lp133.setMargins(ChatSystemUtils.ui2px(25), 0, ChatSystemUtils.ui2px(25), 0);
                lp133.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp133.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp133);
                break;
            case 169:
                setBackgroundColor(Color.BLACK);
                RelativeLayout.LayoutParams lp169 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
                lp169.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp169.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp169);
                break;
            default:
                setBackgroundColor(0xFF1C1C1C);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp);
                break;
        }

    }

    private class CSEmojiTabAdapter extends RecyclerView.Adapter<CSEmojiTabViewHolder> {

        public CSEmojiTabAdapter() {
        }

        @Override
        public CSEmojiTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CSEmojiTabButton tabBtn = new CSEmojiTabButton(mContext);

            return new CSEmojiTabViewHolder(tabBtn);
        }

        @Override
        public void onBindViewHolder(CSEmojiTabViewHolder holder, int position) {

            // The adapter position doubles as the group index in EmojiConfig, and getItemCount
            // uses getGroupNum, so both must describe the same group list.
            EmojiGroup group = EmojiConfig.getEmojiGroupAt(position);
            holder.tabButton.setEmojiGroup(group, position);
        }

        @Override
        public int getItemCount() {
            return EmojiConfig.getGroupNum();
        }

        public void updateTabs() {
            notifyDataSetChanged();
        }

    }

    private class CSEmojiTabViewHolder extends RecyclerView.ViewHolder {

        CSEmojiTabButton tabButton;

        public CSEmojiTabViewHolder(CSEmojiTabButton v) {
            super(v);

            this.tabButton = v;
        }
    }

    private class CSEmojiTabButton extends AppCompatImageButton implements View.OnClickListener {

        /**
         * Adapter position of the group last bound to this button. RecyclerView reuses buttons, so
         * this value is refreshed on each bind and read on click.
         */
        int mIndex;

        public CSEmojiTabButton(Context context) {
            super(context);

            initView(context);

            setOnClickListener(this);
        }

        public void initView(Context context) {
            // For 133, tabs are a fixed 164 by 90 units with thin vertical padding. The default
            // tab is 160 units wide at parent height, with 50 by 37 units of padding that shrink
            // the icon area.
            switch (Constant.gameID) {
                case 133:
                    setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(164), ChatSystemUtils.ui2px(90)));
                    setPadding(ChatSystemUtils.ui2px(42), ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(42), ChatSystemUtils.ui2px(5));
                    setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(160), ViewGroup.LayoutParams.MATCH_PARENT));
                    setPadding(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(37), ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(37));
                    setScaleType(ScaleType.FIT_XY);
                    break;
            }
        }

        public void setEmojiGroup(EmojiGroup group, int index) {
            mIndex = index;

            // The icon name is appended directly to the resource base URL, with no separator added
            // here.
            String path = ChatResources.getResURL() + group.getIcon();
            switch (Constant.gameID) {
                case 133:
                    AsyncImageLoader.getInstance().setImageBitmapAsync(this, path);
                    // For 133, the selected tab gets the local projectg_chat_emoji_tab_select_bg
                    // drawable and the others a null background; with curIndex 1, only the button
                    // bound at position 1 gets it.
                    Drawable newDrawable = curIndex == index ? ChatSystemUtils.getLocalDrawable("projectg_chat_emoji_tab_select_bg") : null;
                    setBackground(newDrawable);
                    break;
                default:
                    AsyncImageLoader.getInstance().setImageBitmapAsync(this, path);
                    // Unselected tabs get color 0, a transparent background.
                    setBackgroundColor(curIndex == index ? tabBtnActiveColor : 0);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Selection goes through the outer view, so the highlight and the current group change
            // together.
            setCurIndex(mIndex);
        }
    }

    public void setCurIndex(int index) {
        // The highlight is redrawn before EmojiConfig switches to the group at index.
        syncIndex(index);

        EmojiConfig.changeCurGroupAt(index);
    }

    public void syncIndex(int index) {
        // Rebinds every tab rather than only the old and new ones, which also restarts each tab's
        // icon load.
        curIndex = index;
        tabAdapter.updateTabs();
    }
}
