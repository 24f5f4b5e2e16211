/*
 * Backs the helper screen's search list over helper Document objects, whose own hot and new flags
 * go straight to FragmentMenuAdapter.createRow. A tap on a row hands its document to
 * GameHelperDocumentActivity.loadDocumentObject.
 */
package com.bravalio.platform.android.helper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravalio.platform.android.helper.Document;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;

import java.util.ArrayList;

/**
 * Lists the documents found by a search. The activity changes the list in place and then calls
 * notifyDataSetChanged; a tap opens the document.
 */
public class SearchResultAdapter extends BaseAdapter {

    private GameHelperDocumentActivity mActivity;
    /**
     * Held by reference, so the activity's in-place changes reach getCount and getView after
     * notifyDataSetChanged.
     */
    private ArrayList<Document> documents;

    public SearchResultAdapter(GameHelperDocumentActivity activity, ArrayList<Document> documents) {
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
        final Document document = documents.get(position);
        // A new row is built on each call rather than recycling convertView.
        View row = FragmentMenuAdapter.createRow(mActivity, document.getTitle(), document.getIsHot(), document.getIsNew());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.loadDocumentObject(document);
            }
        });
        return row;
    }
}
