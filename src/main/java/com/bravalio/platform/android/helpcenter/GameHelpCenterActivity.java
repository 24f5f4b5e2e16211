/*
 * Shows a help center screen built entirely in code, with a title bar, a keyword search box and
 * results list, a container for the current help fragment, and a three-slot tab strip above a
 * pager of sibling pages. On creation a background task fetches the help tree from the platform
 * server, stores its root in GameHelpCenter, then opens GameHelpCenter's target document or the
 * root. loadDocumentObject drives most navigation: it records the current document in
 * GameHelpCenter and chooses which parts are visible for the root, a menu or an article. For a
 * menu, the pager holds one page per sibling and the tab strip shows a window of up to three
 * sibling titles; swipes and tab taps each update the other through setTabHostTabs, with sibling
 * order mirrored for ar_SA. Each search runs on its own thread and posts results to the UI thread
 * only if the box still holds the same keyword.
 */
package com.bravalio.platform.android.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helpcenter.adapter.HelpCenterSearchResultAdapter;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentArticle;
import com.bravalio.platform.android.helper.HelperNetworkUtils;
import com.bravalio.platform.android.helper.widget.FragmentDocumentShareButton;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.helper.widget.GameHelperBackButton;
import com.bravalio.platform.android.helper.widget.GameHelperBodyLayout;
import com.bravalio.platform.android.helper.widget.GameHelperLine;
import com.bravalio.platform.android.helper.widget.GameHelperMainLayout;
import com.bravalio.platform.android.helper.widget.GameHelperMenuLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchCancelButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchContentLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.GameHelperSearchLeftImageView;
import com.bravalio.platform.android.helper.widget.GameHelperTabHost;
import com.bravalio.platform.android.helper.widget.GameHelperTabHostIndicator;
import com.bravalio.platform.android.helper.widget.GameHelperTabTextView;
import com.bravalio.platform.android.helper.widget.GameHelperTitleLayout;
import com.bravalio.platform.android.helper.widget.GameHelperTitleTextView;
import com.bravalio.platform.android.helper.widget.GameHelperViewPager;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHelpCenterActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,TabHost.OnTabChangeListener {

	/**
	 * Fixed view ids set in onCreate: the tab host is set up with FRAGMENT_PARENT_LAYOUT_ID as its
	 * content container, and every document load replaces the fragment in that same container.
	 */
	public static final int FRAGMENT_PARENT_LAYOUT_ID = 32784;
    /**
     * The pager needs an id because FragmentStatePagerAdapter adds its page fragments to the pager
     * by the pager's id.
     */
    public static final int VIEWPAGER_ID = 32785;
    public static final int TITLELAYOUT_ID = 32786;
    /**
     * Tag of the single fragment shown in the document container; each load looks it up by this
     * tag and replaces it.
     */
    private static final String FRAGMENT_TAG = "gamehelpertag";
    /**
     * Maps article ids to documents and is read when search response ids are turned into results;
     * it is replaced by a fresh empty map when the screen is left by back at the root or by
     * sharing.
     */
    public static HashMap<Integer,HelpDocument> searchMap = new HashMap<Integer,HelpDocument>();
    private TextView titleText = null;
	private FragmentTabHost tabHost = null;
	private ViewPager viewPager = null;
	private LinearLayout mainMenuLayout = null;  
	private LinearLayout searchContentLayout = null;
	private ListView searchResultListView = null;
	/**
	 * Backing list of searchResultAdapter; search updates clear and refill it in place, then
	 * notify the adapter.
	 */
	private ArrayList<HelpDocument> searchResultList = new ArrayList<HelpDocument>();
	private HelpCenterSearchResultAdapter searchResultAdapter = null;
	private GameHelperSearchEditText searchEdit = null;
	private GameHelperSearchCancelButton cancelBtn = null;
	private GameHelperSearchButton searchButton = null;
	/**
	 * The three tab label views in tab order; setTabHostTabs rewrites their text and visibility
	 * instead of adding or removing tabs.
	 */
	private ArrayList<GameHelperTabTextView> cachedIndicatorViews = null;
	private ArrayList<TabHost.TabSpec> tabHostTabSpecs = null;
	/**
	 * One page fragment per sibling of the shown menu, in shown order (reversed for ar_SA);
	 * rebuilt by initViewPager and read by MyFragmentPageAdapter.
	 */
	private ArrayList<HelpCenterNewFragment> fragments = null;
	private MyFragmentPageAdapter adapter = null;
	private FragmentDocumentShareButton shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Game 134 uses sticky immersive mode, which also hides the navigation bar; other games
		// only hide the status bar and lay out beneath it.
		if (Constant.gameID == 134){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

		RelativeLayout mainLayout = new GameHelperMainLayout(this);
		FrameLayout titleLayout = new GameHelperTitleLayout(this);
		titleLayout.setId(TITLELAYOUT_ID);
		Button backButton = new GameHelperBackButton(this);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		titleLayout.addView(titleText = new GameHelperTitleTextView(this));
		titleLayout.addView(shareButton = new FragmentDocumentShareButton(this));
		GameHelperBodyLayout bodyLayout = new GameHelperBodyLayout(this);
		// initialize search part
		searchContentLayout = new GameHelperSearchContentLayout(this);
		GameHelperSearchLeftImageView searchLeftImage = new GameHelperSearchLeftImageView(this);
		searchContentLayout.addView(searchLeftImage);

		searchEdit = new GameHelperSearchEditText(this, new GameHelperSearchEditText.onGameHelperSearchListener() {
			
			@Override
			public void onTextChanged(CharSequence s) {
				String key = s.toString();
					// For games 128 and 132, every non-empty change starts a search; other games
					// wait for the search button. Empty text clears and hides the results for
					// every game.
					if(!TextUtils.isEmpty(key)){
						// live search only for these games
						if((Constant.gameID == 128 || Constant.gameID == 132) && cancelBtn != null) {
							// The first typed change reveals the cancel button and the results
							// list; later changes only search again.
							if (!cancelBtn.isShown()) {
								cancelBtn.setVisibility(View.VISIBLE);
								searchResultListView.setVisibility(View.VISIBLE);
							}
							searchContentByKeyword(key);
						}
					} else {
						if(cancelBtn != null) {
							if ((Constant.gameID == 128 || Constant.gameID == 132) && cancelBtn.isShown()) {
								cancelBtn.setVisibility(View.GONE);
							}
						}
						searchResultList.clear();
						searchResultList.addAll(new ArrayList<HelpDocument>());
						searchResultAdapter.notifyDataSetChanged();
						searchResultListView.setVisibility(View.GONE);
					}
			}

		});
		searchContentLayout.addView(searchEdit);

		cancelBtn = new GameHelperSearchCancelButton(this);
		cancelBtn.setVisibility(View.GONE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only empties the box; this handler does not touch the results list itself.
				searchEdit.setText("");
			}
		});
		searchContentLayout.addView(cancelBtn);

		searchButton = new GameHelperSearchButton(this);
		searchButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				XinydUtils.logD("onTouch: ");
				// Returning false leaves the touch unconsumed, so the click listener below still
				// runs.
				return false;
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XinydUtils.logD("onClick: ");
				String key = searchEdit.getText().toString();
				if(!TextUtils.isEmpty(key)){
					searchResultListView.setVisibility(View.VISIBLE);
					searchContentByKeyword(key);
				} else {
					searchResultList.clear();
					searchResultList.addAll(new ArrayList<HelpDocument>());
					searchResultAdapter.notifyDataSetChanged();
					searchResultListView.setVisibility(View.GONE);
				}
			}
		});
		searchContentLayout.addView(searchButton);

		GameHelperLine line = new GameHelperLine(this);
		
		// initialize search result listview
		searchResultListView = new FragmentMenuListView(this,true);
		// Search results are always written into searchResultList and then announced through this
		// adapter.
		searchResultAdapter = new HelpCenterSearchResultAdapter(this, searchResultList);
		searchResultListView.setAdapter(searchResultAdapter);
		searchResultAdapter.notifyDataSetChanged();
		// initialize main menu select part
		mainMenuLayout = new GameHelperMenuLayout(this);
		mainMenuLayout.setId(FRAGMENT_PARENT_LAYOUT_ID);
		// initialize view pager
		viewPager = new GameHelperViewPager(this);
		// The fragments list is still empty here; initViewPager fills it when a menu is loaded.
		adapter = new MyFragmentPageAdapter(getSupportFragmentManager());
		fragments = new ArrayList<HelpCenterNewFragment>();
		adapter.notifyDataSetChanged();
		viewPager.setAdapter(adapter);
		viewPager.setId(VIEWPAGER_ID);
		// The pager saves no pages: its saved pages would name fragments that are not restored
		// (see super.onCreate below).
		viewPager.setSaveEnabled(false);
		
		
		tabHost = new GameHelperTabHost(this);
		// Tab content goes into the same container that loadDocumentObject puts document fragments
		// into.
		tabHost.setup(this, getSupportFragmentManager(), FRAGMENT_PARENT_LAYOUT_ID);
		
		cachedIndicatorViews = new ArrayList<GameHelperTabTextView>();
		GameHelperTabTextView leftTextView = new GameHelperTabTextView(this);
		GameHelperTabTextView centerTextView = new GameHelperTabTextView(this);
		GameHelperTabTextView rightTextView = new GameHelperTabTextView(this);
		cachedIndicatorViews.add(leftTextView);
		cachedIndicatorViews.add(centerTextView);
		cachedIndicatorViews.add(rightTextView);
		
		
		RelativeLayout indicatorLayout1 = new GameHelperTabHostIndicator(this);
		indicatorLayout1.addView(leftTextView);
		RelativeLayout indicatorLayout2 = new GameHelperTabHostIndicator(this);
		indicatorLayout2.addView(centerTextView);
		RelativeLayout indicatorLayout3 = new GameHelperTabHostIndicator(this);
		indicatorLayout3.addView(rightTextView);

		// Exactly three tabs exist whatever the menu size; setTabHostTabs hides the labels it does
		// not need.
		tabHostTabSpecs = new ArrayList<>();
		tabHostTabSpecs.add(tabHost.newTabSpec("tag1").setIndicator(indicatorLayout1));
		tabHostTabSpecs.add(tabHost.newTabSpec("tag2").setIndicator(indicatorLayout2));
		tabHostTabSpecs.add(tabHost.newTabSpec("tag3").setIndicator(indicatorLayout3));
		tabHost.addTab(tabHostTabSpecs.get(0), HelpCenterNewFragment.class, null);
		tabHost.addTab(tabHostTabSpecs.get(1), HelpCenterNewFragment.class, null);
		tabHost.addTab(tabHostTabSpecs.get(2), HelpCenterNewFragment.class, null);

		// Tab taps and pager swipes both lead to setTabHostTabs, which keeps the strip, the title
		// and the current document in step.
		tabHost.setOnTabChangedListener(this);
		viewPager.addOnPageChangeListener(this);
		// loadDocumentObject only toggles the visibility of these children; none are added or
		// removed later.
		bodyLayout.addView(searchContentLayout);
		bodyLayout.addView(line);
		bodyLayout.addView(searchResultListView);
		bodyLayout.addView(mainMenuLayout);
		bodyLayout.addView(tabHost);
		bodyLayout.addView(viewPager);
		mainLayout.addView(titleLayout);
		mainLayout.addView(bodyLayout);
		mainLayout.addView(backButton);

		setContentView(mainLayout);
		// Until onPostExecute loads a document the screen shows only the empty layout; on failure
		// the activity finishes with RESULT_CANCELED.
		new GetDocumentInfoTask().executeOnExecutor(Executors.newCachedThreadPool());
		// Fragments are not restored when the activity is recreated: they hold their document
		// only in a field, so a restored one would be empty, and the load above builds fresh ones.
		super.onCreate(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down can hide the keyboard: when the focused view is an EditText and the
		// touch lands outside it, the keyboard closes and the touch is still dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null) {
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Any other event that no view in the window handled goes to the activity's own
		// onTouchEvent.
		return onTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		//back press here will return to last level of the helpsystem or return to last activity
		if (!GameHelpCenter.isRoot()) {
			XinydUtils.logD("HelpCenter OnBack " + GameHelpCenter.getCurDocument().getTitle());
			loadDocumentObject(GameHelpCenter.getCurDocument().getParent());
		} else {
			// At the root the shared jump target and search state are reset before finishing with
			// RESULT_OK, so a later opening starts without them.
			setResult(RESULT_OK);
			Constant.helperTargetTiele = "";
			Constant.helperTargetId = -1;
			Constant.targetDocumentObject = null;
			searchMap = new HashMap<Integer, HelpDocument>();
			searchResultList = new ArrayList<HelpDocument>();
			finish();
		}
	}
	
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// A null or non-EditText focus never hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Bounds are strict, so a touch exactly on the box edge counts as outside. Example: a
			// box at left 100 and width 200 holds x from 101 to 299 only.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int selectIndex) {
		// Page positions are in shown order, matching how initViewPager filled fragments, so the
		// index goes straight to setTabHostTabs.
		setTabHostTabs(selectIndex);
	}
	

	@Override
	public void onTabChanged(String tabId) {
		XinydUtils.logD("onTabChanged: "+tabHost.getCurrentTab());
		int curTabIndex = tabHost.getCurrentTab();
		// prevents IndexOutOfBoundsException
		if(curTabIndex == GameHelpCenter.getCurTab() ||
				curTabIndex >= GameHelpCenter.getTabList().size()){
			return;
		}

		// Takes the shown position of the current document and shifts it by the tapped slot,
		// according to where the three-label window sits.
		int parentChildrenCount = shownIndex(GameHelpCenter.getCurDocument().getSiblingsNo());
		// At the first position the window starts at the document, so slot n maps to position n.
		// Example: position 0, slot 2 gives 2.
		if(parentChildrenCount ==0){
			switch(curTabIndex){
			case 0:
				break;
			case 1:
				parentChildrenCount++;
				break;
			case 2:
				parentChildrenCount +=2;
				break;
			}
		}else if(parentChildrenCount == GameHelpCenter.getTabList().size()-1){
			switch(curTabIndex){
			case 0: 
				if(parentChildrenCount >= 2){
					parentChildrenCount -= 2; 
				}else{
					parentChildrenCount -= 1; 
				}
				break;
			case 1:{
				parentChildrenCount -=1;
				break;
			}
			case 2: 
				break;
			}
		}else if(parentChildrenCount > 0 &&  parentChildrenCount<GameHelpCenter.getTabList().size()-1){
			switch(curTabIndex){
			case 0: 
				parentChildrenCount -= 1;
				break;
			case 1:
				break;
			case 2: 
				parentChildrenCount += 1;
				break;
			}
		}
		XinydUtils.logD("onTabChanged: cur" + GameHelpCenter.getCurDocument().getTitle() + parentChildrenCount);
		// setTabHostTabs below sets the current document again, from the shown index it is given.
		GameHelpCenter.setCurDocument(parentChildrenCount);
		setTabHostTabs(parentChildrenCount);
		// If the page changes, the pager's callback calls setTabHostTabs again with the same
		// index.
		viewPager.setCurrentItem(parentChildrenCount);
	}

	@Override
	protected void onResume() {
		// Re-applies the current document, or else the root, so the views match the shared state
		// on return; when neither is set yet, the background load fills the screen later.
		if (GameHelpCenter.getCurDocument() != null) {
			loadDocumentObject(GameHelpCenter.getCurDocument());
		} else if (GameHelpCenter.rootDocument != null) {
			loadDocumentObject(GameHelpCenter.rootDocument);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The shared help state is cleared on every destroy, including one caused by a
		// configuration change.
		viewPager.removeOnPageChangeListener(this);
		GameHelpCenter.clear();
		super.onDestroy();
	}

	
	public void loadDocumentObject(HelpDocument object) {
		XinydUtils.logD("load object:" + object.getTitle());
		// set title
		String oriTitle = object.getTitle();
		if(oriTitle.contains("[?]")||oriTitle.contains("[!]")){
			oriTitle = oriTitle.substring(3);
		}
		titleText.setText(oriTitle);
		// Hidden by default; only the article branch can show it again.
		shareButton.setVisibility(View.GONE);
		// set current document
		GameHelpCenter.setCurDocument(object);
		// The root is recognised by identity with GameHelpCenter.rootDocument, not by a flag on
		// the document.
		if (object == GameHelpCenter.rootDocument) {
			// show main menu
			mainMenuLayout.setVisibility(View.VISIBLE);
			searchContentLayout.setVisibility(View.VISIBLE);
			tabHost.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			//replace main menu

			XinydUtils.logD("main menu transaction1");
			
			Fragment newFrag;
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				FragmentManager manager = getSupportFragmentManager();
				String tag = FRAGMENT_TAG;
				newFrag = manager.findFragmentByTag(tag);
				transaction.replace(FRAGMENT_PARENT_LAYOUT_ID, new HelpCenterNewFragment(GameHelpCenter.rootDocument),tag)
				.commitAllowingStateLoss();
				if(newFrag!=null) {
					transaction.remove(newFrag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (object.isMenu()) {
			XinydUtils.logD("menu transaction2");
			
			// show select tab bar
			tabHost.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			// close other view's
			mainMenuLayout.setVisibility(View.GONE);
			searchEdit.setText("");
			searchContentLayout.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			try{
				// Siblings are the entries of the parent's menu, so a menu without a parent throws
				// here and the catch below leaves the tabs and pager as they were.
				int sibilingsNum = object.getParent().getMenu().getMenuList().size();
				XinydUtils.logD("sibling size:"+sibilingsNum);
				int curindex;
				// ar_SA shows siblings right to left, so the sibling number is mirrored. Example:
				// five siblings, sibling 1 becomes shown position 3.
				if(Constant.language.equals("ar_SA")){
					curindex = sibilingsNum - object.getSiblingsNo()-1;
				}else{
					curindex = object.getSiblingsNo();
				}
				// The tab strip and the pager both take the shown position, not the sibling
				// number.
				setTabHostTabs(curindex);
				// init fragments list
				initViewPager(object,curindex);
				Fragment newFrag;
				try {
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					FragmentManager manager = getSupportFragmentManager();
					String tag = FRAGMENT_TAG;
					newFrag = manager.findFragmentByTag(tag);
					// The menu's own fragment also goes into the document container, besides its
					// page in the pager.
					transaction.replace(FRAGMENT_PARENT_LAYOUT_ID, new HelpCenterNewFragment(object),tag);
					if(newFrag!=null) {
						transaction.remove(newFrag);
					}
				    transaction.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			tabHost.refreshDrawableState();
		} else if (object.isArticle()) {
			XinydUtils.logD("document transaction1");
			// show document
			mainMenuLayout.setVisibility(View.VISIBLE);
			// close other view's
			tabHost.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			// The listener is set again on every article load, so it always captures the article
			// now shown.
			shareButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						HelpDocumentArticle article = object.getArticle();
						Constant.helperTargetTiele = "";
						Constant.helperTargetId = -1;
						Constant.targetDocumentObject = null;
						searchMap = new HashMap<Integer, HelpDocument>();
						searchResultList = new ArrayList<HelpDocument>();
						// Reports the share, then returns the article id and its titles in all
						// languages to the caller under jump_params with result code 1014, and
						// closes the help center.
						HelperNetworkUtils.sendHelper("desc_share", article.getArticleId());
						Intent data = new Intent();
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("type","shareGuide");
						jsonObject.put("articleId",article.getArticleId());
						jsonObject.put("allLangsTitle",article.getAllLangsTitle());
						data.putExtra("jump_params", jsonObject.toString());
						setResult(1014,data);
						finish();
					}catch(Exception e){
						SDKLog.writeExceptionLog(e);
					}
				}
			});
			if(object.getArticle().isCanShare()){
				shareButton.setVisibility(View.VISIBLE);
			}else{
				shareButton.setVisibility(View.GONE);
			}
			searchEdit.setText("");
			searchContentLayout.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			// For game 134 the title bar shows the parent menu's title instead of the article's.
			if (Constant.gameID == 134 && object.getTitle()!=null){
				titleText.setText(object.getParent().getTitle());
			}
			// replace document
			Fragment newFrag;
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				FragmentManager manager = getSupportFragmentManager();
				String tag = FRAGMENT_TAG;
				newFrag = manager.findFragmentByTag(tag);
				transaction.replace(FRAGMENT_PARENT_LAYOUT_ID, new HelpCenterNewFragment(object),tag)
				.commitAllowingStateLoss();
				if(newFrag!=null) {
					transaction.remove(newFrag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pager adapter over the fragments list. Returning POSITION_NONE makes each
	 * notifyDataSetChanged drop all current pages, so a rebuilt list for another menu does not
	 * keep old pages.
	 */
	public class MyFragmentPageAdapter extends FragmentStatePagerAdapter {

		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			XinydUtils.logE("adapter get fragment object title:"+((HelpCenterNewFragment)fragments.get(position)).object.getTitle());
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	
	/**
	 * Rebuilds the pages from the siblings of object, i.e. its parent's menu entries, in shown
	 * order, then sets the adapter on the pager again and moves to selectIndex.
	 */
	private void initViewPager(HelpDocument object,int selectIndex){
		ArrayList<HelpDocument> menuList = object.getParent().getMenu().getMenuList();
		//initViewpager
		fragments.clear();
		if(Constant.language.equals("ar_SA")){
			for(int siblingIndex=menuList.size()-1;siblingIndex>=0;siblingIndex--){
				fragments.add(new HelpCenterNewFragment(menuList.get(siblingIndex)));
				adapter.notifyDataSetChanged();
			}
		}else{
			for(int siblingIndex=0;siblingIndex<menuList.size();siblingIndex++){
				fragments.add(new HelpCenterNewFragment(menuList.get(siblingIndex)));
				adapter.notifyDataSetChanged();
			}
		}
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(selectIndex);

	}
	
	//selectIndex is the position in the parent's menu
	private void setTabHostTabs(int selectIndex){
		// Works on a copy, so the ar_SA reversal leaves GameHelpCenter's list unchanged;
		// selectIndex must be a valid index into it.
		ArrayList<String> shownTabList = (ArrayList<String>) GameHelpCenter.getTabList().clone();
		if(Constant.language.equals("ar_SA")){
			Collections.reverse(shownTabList);
		}
		int tabCount = shownTabList.size();

		XinydUtils.logD("setTabHostTabs,selected position:"+selectIndex);

		// Builds a window of up to three titles around the selected one and finds which slot holds
		// it.
		int selectIndex2=0;
		ArrayList<String> resultList = new ArrayList<String>();
		resultList.add(shownTabList.get(selectIndex));
		if(selectIndex>0){
			resultList.add(0,shownTabList.get(selectIndex-1));
		}
		if(selectIndex<tabCount-1){
			resultList.add(resultList.size(),shownTabList.get(selectIndex+1));
		}
		// Fewer than three titles means the selection is at an end. With tabs A to D: index 0
		// gives A,B,C with slot 0; index 3 gives B,C,D with slot 2; index 2 gives B,C,D with slot
		// 1. With two tabs, index 1 gives A,B with slot 1.
		if(resultList.size()<3){
			if(selectIndex == 0){
				selectIndex2 =0; 
				if(tabCount >= 3){
					resultList.add(resultList.size(),shownTabList.get(2));
				}
			}else{
				selectIndex2 =2;
				if(tabCount >= 3){
					resultList.add(0, shownTabList.get(selectIndex-2));
				}else{
					selectIndex2 =1;
				}
			}
		}else{
			selectIndex2 =1; 
		}
		
		// Slots past the window are hidden; the selected slot's title, with any marker prefix
		// removed, also becomes the screen title.
		for(int i=0;i<3;i++){
			GameHelperTabTextView tabTextView = cachedIndicatorViews.get(i);
			if(i<resultList.size()){
				tabTextView.setVisibility(View.VISIBLE);
				String title = resultList.get(i);
				if(title.contains("[?]")||title.contains("[!]")){
					title = title.substring(3);
				}
				tabTextView.managerTextView(i == selectIndex2, title);
				if(i == selectIndex2){
					titleText.setText(title);
				}
			}else{
				tabTextView.setVisibility(View.GONE);
			}
		}
		// The slot is recorded before tabHost.setCurrentTab so the onTabChanged call it causes
		// returns early, and the shown index is mapped back to a sibling number for the current
		// document.
		GameHelpCenter.setCurTab(selectIndex2);
		GameHelpCenter.setCurDocument(shownIndex(selectIndex));
		tabHost.setCurrentTab(selectIndex2);
	}

	/**
	 * Turns a sibling index into its place in the shown tab order, or back again: that order is
	 * reversed for ar_SA.
	 */
	private static int shownIndex(int index) {
		// Applying it twice gives the index back. Example: with five tabs in ar_SA, 1 maps to 3
		// and 3 maps back to 1.
		return Constant.language.equals("ar_SA") ? GameHelpCenter.getTabList().size() - 1 - index : index;
	}

	public MyFragmentPageAdapter getAdapter() {
		return adapter;
	}

	public TextView getTitleText() {
		return titleText;
	}
	
	private void decodeListJson(JSONObject jsonObject) throws NullPointerException, JSONException {
		if (jsonObject == null)
			return;
		// A missing help_system_list yields an empty string, which JSONObject rejects with a
		// JSONException, so doInBackground reports failure.
		String json = jsonObject.optString("help_system_list", "");
		JSONObject listJson = new JSONObject(json);
		GameHelpCenter.rootDocument = new HelpDocument(listJson, null, 0);
		
	}

	/**
	 * Fetches the help directory off the UI thread; doInBackground returns true only when the
	 * response has error_code 0 and its list parses.
	 */
	private class GetDocumentInfoTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... args) {
			HashMap<String, String> params = new HashMap<String, String>();
			try {
				String url = "get_help_system_dir";
				String json = XinydNetwork.makeRequest(
						Constant.platformURL,
						params, url);
				XinydUtils.logE("get_help_system_dir: " + json);
				JSONObject rtObject = new JSONObject(json);
				// A missing error_code counts as -1, so it is treated as a failure.
				int ecode = rtObject.optInt("error_code", -1);
				if (ecode != 0) {
					return false;
				}
				
				decodeListJson(rtObject);

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Success also needs a root; after any failure the activity closes with
			// RESULT_CANCELED.
			if (result && GameHelpCenter.rootDocument != null) {
				// open the target document if one is set, otherwise the root
				loadDocumentObject(GameHelpCenter.targetDocument == null?GameHelpCenter.rootDocument : GameHelpCenter.targetDocument);
			} else {

				setResult(RESULT_CANCELED);
				finish();
			}
			super.onPostExecute(result);
		}

	}
	
    /**
     * Each call starts its own thread, so responses can arrive out of order; the keyword checks
     * below keep only results that match the box.
     */
    public void searchContentByKeyword(String keyword) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String apiName = "search_content_by_keyword";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("keyword", keyword);
					String url = Constant.platformURL;
					String json = XinydNetwork.makeRequest(url, params, apiName);
					XinydUtils.logE("search_content_by_keyword: " + json);
					JSONObject rtObject = new JSONObject(json);
					final ArrayList<HelpDocument> searchResultList = new ArrayList<HelpDocument>();
					// A response is used only if it echoes the keyword this request sent and that
					// keyword is still the text in the search box. Failed responses are ignored
					// and the current results are kept.
					if (rtObject.optInt("error_code", -1) == 0 && rtObject.optString("keyword").equals(keyword)) {
						JSONArray ids = rtObject.optJSONArray("article_ids");
						if (ids != null) {
							for (int i = 0; i < ids.length(); i++) {
								int id = ids.optInt(i);
								// Ids with no entry in searchMap are skipped, so there can be
								// fewer results than returned ids.
								HelpDocument nd = searchMap.get(id);
								if(nd!=null) {
									searchResultList.add(nd);
								}
							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!keyword.equals(searchEdit.getText().toString())) {
									return;
								}
								// The field is qualified because a local list of the same name
								// shadows it here; its contents are replaced in place.
								GameHelpCenterActivity.this.searchResultList.clear();
								GameHelpCenterActivity.this.searchResultList.addAll(searchResultList);
								searchResultAdapter.notifyDataSetChanged();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	
    /**
     * Case-insensitive substring test; an empty query always matches, since indexOf of an empty
     * string is 0.
     */
    private boolean checkKey(String str,String query){
    	int index = str.toUpperCase().indexOf(query.toUpperCase());
    	return index > -1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // failures while saving state are logged and ignored
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
