/*
 * Backs the help center's search list. Each HelpDocument in the list becomes a row built by
 * FragmentMenuAdapter.createRow, and a tap on a row goes back to
 * GameHelpCenterActivity.loadDocumentObject. The constructor keeps the caller's list rather than a
 * copy of it.
 */
package com.bravalio.platform.android.helpcenter.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravalio.platform.android.helpcenter.GameHelpCenterActivity;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helper.adapter.FragmentMenuAdapter;

import java.util.ArrayList;

/**
 * Lists the help-center documents found by a search. The activity refills the list in place and
 * calls notifyDataSetChanged; a tap opens the document.
 */
public class HelpCenterSearchResultAdapter extends BaseAdapter {

    private GameHelpCenterActivity mActivity;
    /**
     * This is the same list object the activity refills, and getCount and getView read it on every
     * call.
     */
    private ArrayList<HelpDocument> documents;

    public HelpCenterSearchResultAdapter(GameHelpCenterActivity activity, ArrayList<HelpDocument> documents) {
        this.mActivity = activity;
        this.documents = documents;
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Object getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HelpDocument document = documents.get(position);
        // Menus carry no article, so they are never marked hot or new, and the && keeps getArticle
        // from being dereferenced for them.
        boolean isHot = document.isArticle() && document.getArticle().getIsHot();
        boolean isNew = document.isArticle() && document.getArticle().getIsNew();
        // A new row is built on each call, and convertView is not reused.
        View row = FragmentMenuAdapter.createRow(mActivity, document.getTitle(), isHot, isNew);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.loadDocumentObject(document);
            }
        });
        return row;
    }
}
