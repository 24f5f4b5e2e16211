package com.bravalio.platform.android.helpcenter.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravalio.platform.android.helpcenter.GameHelpCenterActivity;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentMenu;
import com.bravalio.platform.android.helper.adapter.FragmentMenuAdapter;

import java.util.ArrayList;

/**
 * Lists the entries of one help-center menu, with the rows of the old help screen. A tap opens
 * the entry in the help center.
 */
public class HelpCenterFragmentMenuAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<HelpDocument> documents;

    public HelpCenterFragmentMenuAdapter(Activity activity, HelpDocumentMenu menu) {
        this.mActivity = activity;
        // The menu's list is held, not copied, so later changes to it show up after
        // notifyDataSetChanged.
        this.documents = menu.getMenuList();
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
        // Ids are positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The document is captured by the listener, so each row opens its own entry whatever its
        // list position.
        final HelpDocument document = documents.get(position);
        // Only articles carry the hot and new flags.
        boolean isHot = document.isArticle() && document.getArticle().getIsHot();
        boolean isNew = document.isArticle() && document.getArticle().getIsNew();
        // convertView is ignored and a fresh row is built on every call. The tap handler casts
        // mActivity, so the activity must be a GameHelpCenterActivity.
        View row = FragmentMenuAdapter.createRow(mActivity, document.getTitle(), isHot, isNew);
        // Set on the row, because game 128's list has a header that shifts list positions.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GameHelpCenterActivity) mActivity).loadDocumentObject(document);
            }
        });
        return row;
    }
}
