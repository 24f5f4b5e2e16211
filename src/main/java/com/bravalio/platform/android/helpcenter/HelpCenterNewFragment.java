/*
 * Shows one help document as a fragment. A menu becomes a list view fed by a menu adapter. An
 * article becomes a title bar over a scrolling body with an access section beneath, and opening it
 * also sends a desc_show event with its id. With no document, or one that is neither menu nor
 * article, the fragment falls back to the default view.
 */
package com.bravalio.platform.android.helpcenter;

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

import com.bravalio.platform.android.helpcenter.adapter.HelpCenterFragmentMenuAdapter;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentArticle;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentMenu;
import com.bravalio.platform.android.helper.HelperNetworkUtils;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentMainLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.utils.XinydUtils;

public class HelpCenterNewFragment extends Fragment {

    /**
     * Set only by the one-argument constructor. A fragment made through the no-argument
     * constructor, as the tab host makes its tabs, has a null object and falls through to the
     * default view. GameHelpCenterActivity does not let the system recreate these fragments.
     */
    HelpDocument object = null;

    public HelpCenterNewFragment(){

    }

    public HelpCenterNewFragment(HelpDocument _object){
        object = _object;
        XinydUtils.logE("object fragment new instance:" + (object == null?"null object": object.getTitle()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Menu is checked before article, so a document reporting both is shown as a menu.
        if(object != null){
            XinydUtils.logE("Document fragment on create view,object title:" + object.getTitle());
            if(object.isMenu()){
                XinydUtils.logE("perpareMenu");
                return perpareMenuView(object.getMenu());
            }else if(object.isArticle()){
                XinydUtils.logE("perpareDocument");
                logAccessNum(object.getId());
                return perpareDocumentView(object.getArticle());
            }
        }
        // No layout id was given to the superclass, so Fragment's default returns null and the
        // fragment has no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Builds a new list view on each call and detaches it from any parent before returning it,
     * since the fragment's view must have no parent.
     */
    private View perpareMenuView(HelpDocumentMenu object) {
        ListView listview = new FragmentMenuListView(getActivity(),false);
        HelpCenterFragmentMenuAdapter adapt = new HelpCenterFragmentMenuAdapter(getActivity(), object);
        listview.setAdapter(adapt);
        XinydUtils.logE( "HelpCenter: prepareMenu " + object.getDesc() + " " + object.getList().size());
        ViewGroup parent = (ViewGroup)listview.getParent();
        if(parent != null){
            parent.removeView(listview);
        }
        return listview;
    }

    /**
     * Sends desc_show with the article id on every onCreateView, so recreating the view sends it
     * again.
     */
    private void logAccessNum(int articleId){
        HelperNetworkUtils.sendHelper("desc_show",articleId);
    }

    /**
     * A vertical main layout holds the title bar and a scroll view. Inside the scroll view, a
     * column holds the content text, which showContent fills, followed by the access layout built
     * from the article id and its titles in all languages.
     */
    private View perpareDocumentView(HelpDocumentArticle object) {
        LinearLayout mainLayout = new FragmentDocumentMainLayout(getActivity());

        FrameLayout titleLayout = new FragmentDocumentTitleLayout(getActivity());

        TextView titleText = new FragmentDocumentTitleTextView(getActivity());
        titleText.setText(object.getTitle());
        titleLayout.addView(titleText);

        ScrollView sv = new ScrollView(getActivity());
        LinearLayout.LayoutParams paramsSV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sv.setLayoutParams(paramsSV);

        LinearLayout content = new LinearLayout(getActivity());
        LinearLayout.LayoutParams paramsTV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(paramsTV);
        content.setOrientation(LinearLayout.VERTICAL);
        FragmentDocumentContentTextView contentText = new FragmentDocumentContentTextView(getActivity());
        content.addView(contentText);
        object.showContent(getActivity(),contentText);

        FragmentDocumentAccessLayout accessLayout = new FragmentDocumentAccessLayout(getActivity(),String.valueOf(object.getArticleId()),object.getAllLangsTitle());

        mainLayout.addView(titleLayout);
        mainLayout.addView(sv);
        // ScrollView takes a single child, so the column goes in and the access layout sits inside
        // it, scrolling with the text.
        sv.addView(content);
        content.addView(accessLayout);
        return mainLayout;
    }
}
