/*
 * Hosts the question search results as a list that stays hidden until results arrive and sits in a
 * ConstraintLayout above the view with id 12. The constructor applies a per-game background,
 * padding and divider, then attaches a SearchResultAdapter. setQARepositoryList shows or hides the
 * list depending on whether results exist and hands them to the adapter, while clearData hides and
 * empties it.
 */
package com.bravalio.platform.android.gmchatnew.ui.qaassociate;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

import java.util.ArrayList;

public class SearchResultListView extends ListView {
    SearchResultAdapter searchResultAdapter;
    public SearchResultListView(Context context){
        super(context);
        // Id 11 lets sibling views in the same ConstraintLayout constrain against this list;
        // bottomToTop ties its bottom to the top of the view with id 12, with full width between
        // the parent edges and a height set by its content.
        this.setId(11);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.bottomToTop = 12;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(params);
        // Only ids 93, 97 and 169 and the default branch get top padding (12 and 88 units); the
        // rest start rows at the top edge. Some branches use a drawable background, others a solid
        // color.
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_search_result_bg"));
                setPadding(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(12), ChatSystemUtils.ui2px(50),0);
                setDivider(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_search_result_divider"));
                break;
            case 144:
            case 168:
                setBackgroundColor(0xFF4C463F);
                setPadding(ChatSystemUtils.ui2px(60), 0, ChatSystemUtils.ui2px(60),0);
                setDivider(ChatSystemUtils.getLocalDrawable("dino_chat_input_interval"));
                break;
            case 138:
                setBackgroundColor(0xFFF8F0F9);
                setPadding(ChatSystemUtils.ui2px(40), 0, ChatSystemUtils.ui2px(40),0);
                setDivider(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_interval"));
                break;
            case 133:
                setBackground(ChatSystemUtils.getLocalDrawable("el_gm_chat_search_result_bg"));
                setPadding(ChatSystemUtils.ui2px(50), 0, ChatSystemUtils.ui2px(50),0);
                setDivider(ChatSystemUtils.getLocalDrawable("el_gm_chat_search_result_divider"));
                break;
            case 141:
                setBackgroundColor(0xFFC3B39C);
                setPadding(ChatSystemUtils.ui2px(40), 0, ChatSystemUtils.ui2px(40),0);
                setDivider(ChatSystemUtils.getLocalDrawable("ss_gm_chat_search_result_divider"));
                break;
            case 170:
                setBackgroundColor(0xFFFFF7F6);
                setPadding(ChatSystemUtils.ui2px(40), 0, ChatSystemUtils.ui2px(40),0);
                setDivider(ChatSystemUtils.getLocalDrawable("hm_storyline_divider"));
                break;
            default:
                setBackground(ChatSystemUtils.getLocalDrawable("grand_gm_chat_search_result_bg"));
                setPadding(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(88), ChatSystemUtils.ui2px(40),0);
                setDivider(ChatSystemUtils.getLocalDrawable("grand_gm_chat_search_result_divider"));
                break;
        }
        // Starts hidden; only setQARepositoryList with a non-empty list makes it visible.
        this.setVisibility(View.GONE);
        searchResultAdapter = new SearchResultAdapter(context);
        this.setAdapter(searchResultAdapter);
    }

    public void setQARepositoryList(String searchWord,ArrayList<QARepository> qaRepositoryArrayList){
        // Visibility is set before the adapter is updated. An empty list both hides the view and
        // empties the adapter, while a null list throws here before the adapter is touched.
        if(qaRepositoryArrayList.isEmpty()){
            this.setVisibility(View.GONE);
        }else{
            this.setVisibility(View.VISIBLE);
        }
        searchResultAdapter.setQARepositoryList(searchWord,qaRepositoryArrayList);
    }

    public void clearData(){
        setVisibility(GONE);
        searchResultAdapter.clearData();
    }
}
