/*
 * Feeds question entries to a list, keeping its own copy of the entries plus the current search
 * word so each row can color the match. Each position is built fresh as a SearchResultItemView
 * from that stored entry and word, while setQARepositoryList and clearData replace the contents
 * and notify the list.
 */
package com.bravalio.platform.android.gmchatnew.ui.qaassociate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravalio.platform.android.database.model.QARepository;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private ArrayList<QARepository> mQARepositoryList;
    private Context mActivity;
    private String searchWord;

    public SearchResultAdapter(Context activity) {
        mActivity = activity;
        mQARepositoryList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mQARepositoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
            QARepository qaRepository = mQARepositoryList.get(position);
            return new SearchResultItemView(mActivity,qaRepository,searchWord);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not seen. A null list throws from addAll after the old entries have already been
     * cleared, and no notify follows.
     */
    public void setQARepositoryList(String searchWord,ArrayList<QARepository> qaRepositoryArrayList){
        mQARepositoryList.clear();
        mQARepositoryList.addAll(qaRepositoryArrayList);
        this.searchWord = searchWord;
        notifyDataSetChanged();
    }

    public void clearData(){
        mQARepositoryList.clear();
        notifyDataSetChanged();
    }
}
