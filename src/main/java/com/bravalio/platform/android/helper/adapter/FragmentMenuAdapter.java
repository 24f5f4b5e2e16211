package com.bravalio.platform.android.helper.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.helper.Menu;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterArrowImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterHotImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterMainLayout;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterNewImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterTextView;

import java.util.ArrayList;

/**
 * Lists the entries of one help menu. A tap on a row opens that entry in the helper activity.
 */
public class FragmentMenuAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<DocumentObject> subObjects;

    public FragmentMenuAdapter(Activity activity, Menu menu) {
        this.mActivity = activity;
        // The menu's list is held by reference, not copied.
        this.subObjects = menu.getSubObjects();
    }

    @Override
    public int getCount() {
        return subObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is final so the row's listener opens this item. The tap casts mActivity, so the
        // activity must be a GameHelperDocumentActivity.
        final DocumentObject item = subObjects.get(position);
        // convertView is ignored, so every call builds a new row.
        View row = createRow(mActivity, item.getTitle(), item.getIsHot(), item.getIsNew());
        // The click is set on the row itself, not through the list's item click, because game
        // 128's list has a header that shifts the list positions by one.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GameHelperDocumentActivity) mActivity).loadDocumentObject(item);
            }
        });
        return row;
    }

    /**
     * One menu row: the title (id 1) without its "[?]" / "[!]" marker, the hot badge (id 2, gone
     * when the row is not hot), the new badge when flagged, and the arrow (id 3). The badges place
     * themselves against these ids; a rule on the gone hot badge follows its own anchor. Shared by
     * the menu and search lists of both help screens.
     */
    public static View createRow(Activity activity, String title, boolean isHot, boolean isNew) {
        RelativeLayout row = new MenuAdapterMainLayout(activity);

        TextView titleText = new MenuAdapterTextView(activity);
        // Ids 1 to 3 are fixed because the badge and arrow views position themselves against them.
        // Changing an id breaks the row layout.
        titleText.setId(1);
        // A null title shows as empty. Every occurrence of each marker is removed, not only a
        // leading one.
        titleText.setText(title == null ? "" : title.replace("[?]", "").replace("[!]", ""));
        row.addView(titleText);

        ImageView hotImage = new MenuAdapterHotImageView(activity);
        hotImage.setId(2);
        // The hot badge is hidden with GONE rather than left out, so views anchored to id 2 still
        // find it.
        hotImage.setVisibility(isHot ? View.VISIBLE : View.GONE);
        row.addView(hotImage);
        if (isNew) {
            // The new badge has no id and is only added when flagged, so nothing can anchor to it.
            row.addView(new MenuAdapterNewImageView(activity));
        }

        ImageView arrowImage = new MenuAdapterArrowImageView(activity);
        arrowImage.setId(3);
        row.addView(arrowImage);
        return row;
    }
}
