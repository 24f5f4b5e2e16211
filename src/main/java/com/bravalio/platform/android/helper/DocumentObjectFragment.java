/*
 * Builds the page for one DocumentObject: a list for a Menu, or for a Document a title bar with a
 * share button above a scrolling area that holds the article text and an access layout. Viewing a
 * Document sends a desc_show event. Tapping share clears the Constant target fields, sends
 * desc_share, and ends the activity with result code 1014 and a jump_params JSON of type
 * shareGuide with the article id and its all-language titles. Article text arrives later through
 * Document.showContent into the content TextView.
 */
package com.bravalio.platform.android.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.adapter.FragmentMenuAdapter;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentMainLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentShareButton;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class DocumentObjectFragment extends Fragment {

    /**
     * Set only by the one-argument constructor or the restore attempt; null produces the default
     * empty view.
     */
    DocumentObject object = null;

    /**
     * Used when the system recreates the fragment, and leaves object null.
     */
    public DocumentObjectFragment() {
    }

    public DocumentObjectFragment(DocumentObject object) {
        this.object = object;
        XinydUtils.logE("object fragment new instance:" + (object == null ? "null object" : object.getTitle()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Nothing is saved under this key, so a restored instance would get no object and the
            // default view. GameHelperDocumentActivity does not restore its fragments.
            object = savedInstanceState.getParcelable("documentObject");
        }
        // Fragment's default onCreateView returns null when no layout id was given, so the
        // container stays empty.
        if (object == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        XinydUtils.logE("Document fragment on create view,object title:" + object.getTitle());

        // 目录
        if (object instanceof Menu) {
            XinydUtils.logE("perpareMenu");
            return perpareMenuView((Menu) object);
        }
        // 文章
        else if (object instanceof Document) {
            XinydUtils.logE("perpareDocument");
            // The view event is sent each time this view is created, including when the fragment's
            // view is rebuilt.
            logAccessNum(((Document) object).getArticleId());
            return perpareDocumentView((Document) object);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    private void logAccessNum(int article_id) {
        HelperNetworkUtils.sendHelper("desc_show", article_id);
    }

    /*
     * Set Menu
     */
    private View perpareMenuView(Menu menu) {
        ListView listView = new FragmentMenuListView(getActivity(), false);
        // The adapter receives the Menu itself.
        listView.setAdapter(new FragmentMenuAdapter(getActivity(), menu));
        ViewGroup parent = (ViewGroup) listView.getParent();
        if (parent != null) {
            parent.removeView(listView);
        }
        return listView;
    }

    /*
     * Set Document
     */
    private View perpareDocumentView(final Document document) {
        LinearLayout mainLayout = new FragmentDocumentMainLayout(getActivity());

        FrameLayout titleLayout = new FragmentDocumentTitleLayout(getActivity());
        TextView titleText = new FragmentDocumentTitleTextView(getActivity());
        titleText.setText(document.getTitle());
        titleLayout.addView(titleText);
        FragmentDocumentShareButton shareButon = new FragmentDocumentShareButton(getActivity());
        shareButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Resets the target fields to their no-target values: an empty title, id -1
                    // and a null object.
                    Constant.helperTargetTiele = "";
                    Constant.helperTargetId = -1;
                    Constant.targetDocumentObject = null;
                    HelperNetworkUtils.sendHelper("desc_share", document.getArticleId());

                    Intent data = new Intent();
                    JSONObject paramObject = new JSONObject();
                    paramObject.put("type", "shareGuide");
                    paramObject.put("articleId", document.getArticleId());
                    paramObject.put("allLangsTitle", document.getAllLangsTitle());
                    data.putExtra("jump_params", paramObject.toString());
                    // The result is set before finish closes the activity; if an exception comes
                    // first, it is written to SDKLog and the activity stays open.
                    getActivity().setResult(1014, data);
                    getActivity().finish();
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        });
        titleLayout.addView(shareButon);
        // The button is always added and only hidden when sharing is off.
        if (document.isCanShare()) {
            shareButon.setVisibility(View.VISIBLE);
        } else {
            shareButon.setVisibility(View.GONE);
        }


        ScrollView scrollView = new ScrollView(getActivity());
        // Only these game IDs get a fixed-height scroll area; for all others it fills the parent.
        if (Constant.gameID== 93||Constant.gameID== 97||Constant.gameID== 128|| Constant.gameID==169) {
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(getActivity(), 1420)));
        }else {
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }


        LinearLayout contentLayout = new LinearLayout(getActivity());
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FragmentDocumentContentTextView contentText = new FragmentDocumentContentTextView(getActivity());
        contentLayout.addView(contentText);

        if (document != null) {
            // Starts loading before the view is attached, and Document's threads fill the text
            // view later.
            document.showContent(getActivity(), contentText);
        }

        FragmentDocumentAccessLayout accessLayout = new FragmentDocumentAccessLayout(getActivity(), String.valueOf(document.getArticleId()), document.getAllLangsTitle());

        mainLayout.addView(titleLayout);
        mainLayout.addView(scrollView);
        scrollView.addView(contentLayout);
        // Added after the text, so the access layout sits under the article inside the scroll
        // area.
        contentLayout.addView(accessLayout);
        return mainLayout;
    }
}
