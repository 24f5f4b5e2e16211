/*
 * Shows an in-app help browser whose view tree is built entirely in code, fills its menu tree from
 * a platform request made at creation, and then shows one of three things: the main menu with a
 * search bar, a sub-menu as a three-tab strip over a swipeable pager of its siblings, or a single
 * document. loadDocumentObject is the central switch: the back button, the back key, onResume and
 * the fetch task all go through it, and currentDocumentObject records where the user is. The tab
 * strip and the pager are kept in step through channelTitle and currentPosition, which
 * onPageSelected and onTabChanged update. Search goes through a debounce, a small static keyword
 * cache of article ids, and the static searchMap, which turns those ids back into documents.
 */
package com.bravalio.platform.android.helper;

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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helper.adapter.SearchResultAdapter;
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
import com.bravalio.platform.android.helper.widget.GameHelperSearchTitleTextView;
import com.bravalio.platform.android.helper.widget.GameHelperTabHost;
import com.bravalio.platform.android.helper.widget.GameHelperTabHostIndicator;
import com.bravalio.platform.android.helper.widget.GameHelperTabTextView;
import com.bravalio.platform.android.helper.widget.GameHelperTitleLayout;
import com.bravalio.platform.android.helper.widget.GameHelperTitleTextView;
import com.bravalio.platform.android.helper.widget.GameHelperViewPager;
import com.bravalio.platform.android.helper.widget.NoResultTextView;
import com.bravalio.platform.android.log.Debounce;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the pager's page listener and the tab host's change listener, so swipes and
 * tab taps both arrive in this class.
 */
public class GameHelperDocumentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,TabHost.OnTabChangeListener{

	/**
	 * Root of the menu tree. It stays null until GetDocumentInfoTask decodes the response, and the
	 * back logic compares against it by identity.
	 */
	private Menu mainMenu = null;  //main menu
	/**
	 * Search results are resolved through this id-to-Document map, and ids missing from it are
	 * dropped without notice. Leaving through back replaces it with an empty map.
	 */
	public static HashMap<Integer,Document> searchMap = new HashMap<Integer,Document>();

	private static final int CACHE_MAX_SIZE = 10;

	/**
	 * Insertion-ordered map from keyword to article ids. Putting an 11th keyword makes
	 * removeEldestEntry drop the oldest one, so at most 10 keywords remain. Being static, it
	 * outlives the activity. It keeps ids rather than Documents, so each hit is resolved again
	 * through searchMap.
	 */
	private static LinkedHashMap<String, ArrayList<Integer>> resultCache =
			new LinkedHashMap<String, ArrayList<Integer>>() {
				@Override
				protected boolean removeEldestEntry(Map.Entry eldest) {
					return size() > CACHE_MAX_SIZE;
				}
			};

	/**
	 * The object last passed to loadDocumentObject. Back navigation climbs from it to its parent
	 * menu, and onResume reloads it.
	 */
	private DocumentObject currentDocumentObject = null;


	private TextView titleText = null;
	private FragmentTabHost tabHost = null;
	private ViewPager viewPager = null;

	private LinearLayout mainMenuLayout = null;
	private SearchRootLayout searchRootLayout;
	private GameHelperSearchTitleTextView searchTitle;
	private LinearLayout searchContentLayout = null;
	private ListView searchResultListView = null;
	private TextView noResultTextView = null;

	private ArrayList<Document> searchResultList = new ArrayList<Document>();
	private SearchResultAdapter searchResultAdapter = null;
	private GameHelperSearchEditText searchEdit = null;
	private GameHelperSearchCancelButton cancelBtn = null;
	private GameHelperSearchButton searchButton = null;

	/**
	 * The tab strip never shows more than these three labels, which are reused for every sub-menu.
	 * The two tab-writing methods fill them from index 0 upward.
	 */
	private ArrayList<GameHelperTabTextView> cachedIndicatorViews = null;
	private ArrayList<TabHost.TabSpec> tabHostTabSpecs = null;
	private ArrayList<DocumentObjectFragment> fragments = null;
	private MyFragmentPageAdapter adapter = null;

	/**
	 * The views are created in code, so their ids are fixed by hand. This one names the container
	 * of the single tagged fragment and is also handed to tabHost.setup.
	 */
	public static final int FRAGMENT_PARENT_LAYOUT_ID = 32784;

	public static final int VIEWPAGER_ID = 32785;
	private static final String FRAGMENT_TAG = "gamehelpertag";

	public static final int TITLELAYOUT_ID = 32786;
	
	private ArrayList<String> channelTitle = null;

	/**
	 * Absolute index into channelTitle and the pager. It is -1 until a sub-menu is shown.
	 */
	private int currentPosition = -1;

	/**
	 * Forms the high 32 bits of the pager item ids and is bumped each time a sub-menu's pager is
	 * rebuilt.
	 */
	private int pagerGeneration = 0;

	/**
	 * Every search request is passed through this before it reaches searchContentByKeyword.
	 */
	private final Debounce debounce = new Debounce(500);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
		// setSystemUiVisibility replaces the flags rather than adding to them. For this game id
		// the first call's LAYOUT_FULLSCREEN is therefore dropped, and immersive sticky with a
		// hidden navigation bar takes its place.
		if(Constant.gameID == 134) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		RelativeLayout mainLayout = new GameHelperMainLayout(this);

		FrameLayout titleLayout = new GameHelperTitleLayout(this);
		titleLayout.setId(TITLELAYOUT_ID);


		Button backButton = new GameHelperBackButton(this);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaves the helper at the main menu, when nothing is loaded, at a parentless
				// object, or at the object the helper was opened on, so back never climbs above
				// the entry point. The static target fields and searchMap are reset so the next
				// opening starts empty.
				if(currentDocumentObject == mainMenu || currentDocumentObject == null || currentDocumentObject.getParentMenu() == null || currentDocumentObject == Constant.targetDocumentObject){
					setResult(RESULT_OK);
					Constant.helperTargetTiele = "";
					Constant.helperTargetId = -1;
					Constant.targetDocumentObject = null;
					searchMap = new HashMap<Integer, Document>();
					searchResultList = new ArrayList<Document>();
					finish();
				}else{
					loadDocumentObject(currentDocumentObject.getParentMenu());
				}

			}

		});
		titleText = new GameHelperTitleTextView(this);
		titleLayout.addView(titleText);

		LinearLayout bodyLayout = new GameHelperBodyLayout(this);

		searchTitle = new GameHelperSearchTitleTextView(this);

		searchContentLayout = new GameHelperSearchContentLayout(this);
		searchRootLayout = new SearchRootLayout(this);


		GameHelperSearchLeftImageView searchLeftImage = new GameHelperSearchLeftImageView(this);
		searchContentLayout.addView(searchLeftImage);

		searchEdit = new GameHelperSearchEditText(this,new GameHelperSearchEditText.onGameHelperSearchListener() {
			@Override
			public void onTextChanged(CharSequence text) {
				// Only clearing the text does anything here; typing itself starts no search, which
				// runs only from the search button.
				if(TextUtils.isEmpty(text.toString())) {
					if (Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172) {
						noResultTextView.setVisibility(View.GONE);
					}
					cancelBtn.setVisibility(View.INVISIBLE);
					searchResultList.clear();
					searchResultList.addAll(new ArrayList<Document>());
					searchResultAdapter.notifyDataSetChanged();
					searchResultListView.setVisibility(View.GONE);
				}
			}
		});
		searchContentLayout.addView(searchEdit);

		cancelBtn = new GameHelperSearchCancelButton(this);
		cancelBtn.setVisibility(View.INVISIBLE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchEdit.setText("");
				cancelBtn.setVisibility(View.INVISIBLE);
				if (null != noResultTextView) {
					noResultTextView.setVisibility(View.GONE);
				}
			}

		});
		searchContentLayout.addView(cancelBtn);

		searchButton = new GameHelperSearchButton(this);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A non-empty keyword shows the result list and the cancel button before the
				// search starts. An empty one empties and hides the list instead.
				String keyword = searchEdit.getText().toString();
				if(!TextUtils.isEmpty(keyword)) {

					searchResultListView.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.VISIBLE);
					attemptSearch(keyword);
				}else{
					searchResultList.clear();
					searchResultList.addAll(new ArrayList<Document>());
					searchResultAdapter.notifyDataSetChanged();
					searchResultListView.setVisibility(View.GONE);
				}
			}

		});
		searchContentLayout.addView(searchButton);

		GameHelperLine line = new GameHelperLine(this);

		//search result ListView
		searchResultListView = new FragmentMenuListView(this,true);
		searchResultAdapter = new SearchResultAdapter(this,searchResultList);
		searchResultListView.setAdapter(searchResultAdapter);
		searchResultAdapter.notifyDataSetChanged();

		noResultTextView = new NoResultTextView(this);

		//main menu
		mainMenuLayout = new GameHelperMenuLayout(this);

		mainMenuLayout.setId(FRAGMENT_PARENT_LAYOUT_ID);

		viewPager = new GameHelperViewPager(this);

		// The adapter is created before fragments is assigned. fragments must be non-null before
		// viewPager.setAdapter, because getCount reads it.
		adapter = new MyFragmentPageAdapter(this.getSupportFragmentManager());

		fragments = new ArrayList<DocumentObjectFragment>();
		adapter.notifyDataSetChanged();

		// set Adapter to ViewPager
		viewPager.setAdapter(adapter);
		viewPager.setId(VIEWPAGER_ID);

		tabHost = new GameHelperTabHost(this);
		// The tab host is set up on the same container id as the single-fragment layout. Its three
		// tabs are registered with no arguments.
		tabHost.setup(this, getSupportFragmentManager(), FRAGMENT_PARENT_LAYOUT_ID);
		
				
		cachedIndicatorViews = new ArrayList<GameHelperTabTextView>();
		GameHelperTabTextView indicator1View = new GameHelperTabTextView(this);
		GameHelperTabTextView indicator2View = new GameHelperTabTextView(this);
		GameHelperTabTextView indicator3View = new GameHelperTabTextView(this);
		
		cachedIndicatorViews.add(indicator1View);
		cachedIndicatorViews.add(indicator2View);
		cachedIndicatorViews.add(indicator3View);		


		RelativeLayout leftLayout = new GameHelperTabHostIndicator(this);
		leftLayout.addView(indicator1View);
				
		RelativeLayout centerLayout = new GameHelperTabHostIndicator(this);
		centerLayout.addView(indicator2View);
		
		RelativeLayout rightLayout = new GameHelperTabHostIndicator(this);
		rightLayout.addView(indicator3View);


		tabHostTabSpecs = new ArrayList<TabHost.TabSpec>();
		// The tag strings are never read back; onTabChanged works from getCurrentTab instead.
		tabHostTabSpecs.add(tabHost.newTabSpec("tag1").setIndicator(leftLayout));
		tabHostTabSpecs.add(tabHost.newTabSpec("tag2").setIndicator(centerLayout));
		tabHostTabSpecs.add(tabHost.newTabSpec("tag3").setIndicator(rightLayout));
		
		tabHost.addTab(tabHostTabSpecs.get(0), DocumentObjectFragment.class, null);
		tabHost.addTab(tabHostTabSpecs.get(1), DocumentObjectFragment.class, null);
		tabHost.addTab(tabHostTabSpecs.get(2), DocumentObjectFragment.class, null);
        tabHost.setOnTabChangedListener(this);
		viewPager.addOnPageChangeListener(this);
		searchRootLayout.addView(searchTitle);
		searchRootLayout.addView(searchContentLayout);

		// bodyLayout is a LinearLayout, so this order is the vertical stacking order.
		// loadDocumentObject then chooses which of these children are visible.
		bodyLayout.addView(searchRootLayout);
		bodyLayout.addView(line);
		bodyLayout.addView(noResultTextView);
		bodyLayout.addView(searchResultListView);
		bodyLayout.addView(mainMenuLayout);
		bodyLayout.addView(tabHost);
		bodyLayout.addView(viewPager);

		mainLayout.addView(titleLayout);
		mainLayout.addView(bodyLayout);
		mainLayout.addView(backButton);

		setContentView(mainLayout);

		// The menu fetch runs on a fresh cached pool. Its onPostExecute either loads the first
		// screen or finishes the activity.
		GetDocumentInfoTask task = new GetDocumentInfoTask();
		task.executeOnExecutor(Executors.newCachedThreadPool());

		// Fragments are not restored when the activity is recreated: they hold their object only
		// in a field, so a restored one would be empty, and the pager would find it again under
		// its item id instead of the fresh one the load above builds.
		super.onCreate(null);
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden when the touch misses the focused EditText, and
        // then normal dispatch runs. For other actions the next lines do what Activity's own
        // dispatch does, because onUserInteraction is only called there on ACTION_DOWN.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


	
	@Override
	public void onBackPressed() {
		if(currentDocumentObject == mainMenu || currentDocumentObject == null || currentDocumentObject.getParentMenu() == null || currentDocumentObject == Constant.targetDocumentObject){
			setResult(RESULT_OK);
			Constant.helperTargetTiele = "";
			Constant.helperTargetId = -1;
			Constant.targetDocumentObject = null;
			searchMap = new HashMap<Integer, Document>();
			searchResultList = new ArrayList<Document>();
			finish();
		}else{
			loadDocumentObject(currentDocumentObject.getParentMenu());
		}
	}

	/**
	 * Returns true when the focused view is an EditText and the touch falls outside it,
	 * i.e. the soft keyboard should be hidden.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			// The view's window position is compared with the event's window coordinates using
			// strict inequalities. For an EditText at left 100 that is 300 wide, x of 100 or 400
			// counts as outside, and x of 101 to 399 counts as inside.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}



	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int currentPoistion) {
		this.currentPosition = currentPoistion;
		refreshTabHost(currentPoistion);

		String title = channelTitle.get(currentPoistion);
		if(title.contains("[?]")){
			title = title.substring(3);
		}else if(title.contains("[!]")){
			title = title.substring(3);
		}
		
		titleText.setText(title);
		
	}

	@Override
	public void onTabChanged(String tabId) {
		// Tabs show a sliding window over channelTitle, so the tab index is turned back into an
		// absolute position. At position 0, tab k means position k. At the last position, each
		// tab steps back by its distance from the last tab. In the middle, tab 0 and tab 2 step
		// one either way.
		int index = tabHost.getCurrentTab();
		// The guard only checks the tapped tab against the title count. With two siblings, tab 2
		// is never reached.
		if(channelTitle == null || index >= channelTitle.size()){
			return;
		}
		// Worked cases with 5 titles: at position 0, tab 2 gives 2. At the last position 4, tab 0
		// gives 2 and tab 1 gives 3. At position 3, tab 2 gives 4. With 2 titles at position 1,
		// tab 0 gives 0.
		if(0 == currentPosition) {
			if (1 == index){
				currentPosition = currentPosition+1;
			}
			else if (2 == index){
				currentPosition = currentPosition+2;
			}
		}
		else if(channelTitle != null && channelTitle.size() -1 == currentPosition){
			if (0 == index){
				currentPosition = currentPosition - (channelTitle.size() > 2 ? 2 : 1);
			}
			else if (1 == index && channelTitle.size() > 2){
				currentPosition = currentPosition-1;
			}
		}
		else if (currentPosition > 0 && currentPosition < channelTitle.size() -1){
			if (0 == index){
				currentPosition = currentPosition-1;
			}
			else if (2 == index){
				currentPosition = currentPosition+1;
			}
		}
		
		// If the recomputed selection differs from the tapped tab, setCurrentTab in
		// refreshTabHostTextView calls back into this method. That second pass has the middle tab
		// selected, which leaves currentPosition unchanged.
		refreshTabHost(currentPosition);

		String title = channelTitle.get(currentPosition);
		if(title.contains("[?]")){
			title = title.substring(3);
		}else if(title.contains("[!]")){
			title = title.substring(3);
		}
		
		titleText.setText(title);
		
		// Moving the pager fires onPageSelected, which repeats the tab refresh and the title for
		// the same position.
		viewPager.setCurrentItem(currentPosition);

	}


	@Override
	protected void onResume() {
		// Each resume rebuilds the shown screen from scratch. On the first resume both are still
		// null, so the fetch task makes the first load instead.
		if (currentDocumentObject != null) {
			loadDocumentObject(currentDocumentObject);
		} else if (mainMenu != null) {
			loadDocumentObject(mainMenu);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		viewPager.removeOnPageChangeListener(this);

		super.onDestroy();
	}

	public void loadDocumentObject(DocumentObject object){
		XinydUtils.logD("load object:" + object.getTitle());
		
		String title = "";
		if(object instanceof Menu){
			title = object.getTitle();
		}else if(object instanceof Document){
			// A Document is titled by its type rather than its title.
			title = ((Document)object).getType();
		}
		// strip the leading "[?]" / "[!]" marker
		if(title.contains("[?]")){
			title = title.substring(3);
		}else if(title.contains("[!]")){
			title = title.substring(3);
		}
		titleText.setText(title);
		// The main menu is recognised by identity, not by type. It shows the search bar and the
		// fragment container and hides the tab strip, the pager and the results.
		if(object == mainMenu){
			
			mainMenuLayout.setVisibility(View.VISIBLE);

			searchRootLayout.setVisibility(View.VISIBLE);		

			tabHost.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);

			searchResultListView.setVisibility(View.GONE);

			XinydUtils.logD("main menu transaction1");
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
				// commitAllowingStateLoss lets this run even after state has been saved, as can
				// happen when onPostExecute arrives while the activity is stopped.
				transaction.replace(FRAGMENT_PARENT_LAYOUT_ID, new DocumentObjectFragment(mainMenu),FRAGMENT_TAG).commitAllowingStateLoss();
				if(oldFragment != null) {
					transaction.remove(oldFragment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(object instanceof Menu){
			XinydUtils.logD("menu transaction2");		
			tabHost.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			mainMenuLayout.setVisibility(View.GONE);			

			searchEdit.setText("");
			searchRootLayout.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			

			// channelTitle must be rebuilt before initViewPager, because setCurrentItem there can
			// fire onPageSelected, which reads it.
			initChannelTitle(object);			

			try {
				Menu parentMenu = ((Menu) object).getParentMenu();
				ArrayList<DocumentObject> list = parentMenu.getSubObjects();
				int listSize = list.size();
                XinydUtils.logD("sibling size:" + listSize);
				int objectSiblingsNo;
				// Under ar_SA the titles and pager are reversed, so the index counts from the
				// other end. With 5 siblings, sibling 1 becomes position 5 - 1 - 1 = 3.
				if(Constant.language.equals("ar_SA")) {
					objectSiblingsNo = listSize - object.getSiblingsNo() - 1;
				}else{
					objectSiblingsNo = object.getSiblingsNo();
				}
                XinydUtils.logD("objectSiblingsNo: " + objectSiblingsNo);
				currentPosition = objectSiblingsNo;
				// The tab window starts at the first sibling (selected tab 0), ends at the last
				// (selected tab 2, or tab 1 when there are only two), or is centred otherwise.
				// With 5 siblings and position 2, items 1, 2 and 3 are shown and tab 1 is
				// selected. A lone sibling matches the first case, because 0 is tested first.
				if(0 == objectSiblingsNo) {
					if(listSize > 2) {
						setTabHostTabs(new DocumentObject[]{list.get(0), list.get(1), list.get(2)}, 0);
					}else if (listSize > 1){
						setTabHostTabs(new DocumentObject[]{list.get(0), list.get(1)}, 0);
					}else{
						setTabHostTabs(new DocumentObject[]{list.get(0)}, 0);
					}
				}else if(listSize -1 == objectSiblingsNo){
					if(listSize > 2) {
						setTabHostTabs(new DocumentObject[]{list.get(objectSiblingsNo - 2), list.get(objectSiblingsNo - 1), list.get(objectSiblingsNo)}, 2);
					}else{
						setTabHostTabs(new DocumentObject[]{list.get(objectSiblingsNo - 1), list.get(objectSiblingsNo)}, 1);
					}
				}else{
				    setTabHostTabs(new DocumentObject[]{list.get(objectSiblingsNo - 1), list.get(objectSiblingsNo), list.get(objectSiblingsNo + 1)}, 1);
				}
				initViewPager(object, objectSiblingsNo);
				try {
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
					transaction.replace(FRAGMENT_PARENT_LAYOUT_ID, new DocumentObjectFragment(object),FRAGMENT_TAG).commitAllowingStateLoss();
					if(oldFragment != null) {
						transaction.remove(oldFragment);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}		
			tabHost.refreshDrawableState();
			

		}else if(object instanceof Document){
			XinydUtils.logD("document transaction1");		
			// A document is shown in the same container as the main menu, but without the search
			// bar.
			mainMenuLayout.setVisibility(View.VISIBLE);

			tabHost.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);

			searchEdit.setText("");
			searchRootLayout.setVisibility(View.GONE);

			searchResultListView.setVisibility(View.GONE);
			
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
				transaction.replace(FRAGMENT_PARENT_LAYOUT_ID, new DocumentObjectFragment(object),FRAGMENT_TAG).commitAllowingStateLoss();
				if(oldFragment != null) {
					transaction.remove(oldFragment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}		
		// Set last, so that the back checks compare against the object now on screen.
		currentDocumentObject = object;

	}

	/**
	 * Rebuilt for each sub-menu from its sibling titles, and the list is reversed for ar_SA so it
	 * matches the pager order.
	 */
	private void initChannelTitle(DocumentObject object){
		channelTitle = new ArrayList<String>();

		Menu parentMenu = ((Menu)object).getParentMenu();
		ArrayList<DocumentObject> list = parentMenu.getSubObjects();
		if(Constant.language.equals("ar_SA")) {
			for(int i = list.size()-1; i>=0;i--){
				channelTitle.add(list.get(i).getTitle());
			}
		}else{
			for (int i = 0; i < list.size(); i++) {
				XinydUtils.logD("initChannelTitle: " + list.get(i).getTitle());
				String title = list.get(i).getTitle();
				if (title.contains("[?]")) {
					title = title.replace("[?]", "");
				} else if (object.getTitle().contains("[!]")) {
					title = title.replace("[!]", "");
				}
					XinydUtils.logD("initChannelTitle after: " + title);
					channelTitle.add(title);
			}
		}
	}

	/**
	 * The parameter shadows the field of the same name; the caller passes the value it has just
	 * stored there.
	 */
	private void initViewPager(DocumentObject object, int currentPosition){
		Menu parentMenu = ((Menu) object).getParentMenu();
		ArrayList<DocumentObject> list = parentMenu.getSubObjects();
		// A new generation of item ids before the first notify, so the pager keeps no fragment
		// of the previous sub-menu under the same position.
		pagerGeneration++;
		fragments = new ArrayList<DocumentObjectFragment>();
		if (Constant.language.equals("ar_SA")) {
			// The fragment order matches channelTitle's order, so pager position and title index
			// refer to the same sibling.
			for (int i = list.size() - 1; i >= 0; i--) {
				fragments.add(new DocumentObjectFragment(list.get(i)));
				adapter.notifyDataSetChanged();
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				fragments.add(new DocumentObjectFragment(list.get(i)));
				adapter.notifyDataSetChanged();
			}
		}
		// Setting the adapter again makes the pager drop its current pages, and setCurrentItem
		// then jumps straight to the opened sibling.
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPosition);
	}


	/**
	 * Builds the same sliding window as setTabHostTabs, but from channelTitle strings. With 5
	 * titles at position 4, titles 2, 3 and 4 are shown and tab 2 is selected.
	 */
	private void refreshTabHost(int currentPosition){
		int listSize = channelTitle.size();
		int index = 0;
		if(currentPosition >= listSize){
			return;
		}
		if (0 == currentPosition) {
			if (listSize > 2) {
				refreshTabHostTextView(new String[]{channelTitle.get(0), channelTitle.get(1), channelTitle.get(2)},
						index);
			} else if (listSize > 1){
				refreshTabHostTextView(new String[]{channelTitle.get(0), channelTitle.get(1) },
						index);
			}
			else{
				refreshTabHostTextView(new String[]{channelTitle.get(0)},
						index);
			}
		} else if (listSize - 1 == currentPosition) {
			index = 2;
			if (listSize > 2 ){
				refreshTabHostTextView(new String[]{channelTitle.get(currentPosition -2),channelTitle.get(currentPosition -1) , channelTitle.get(currentPosition)},
						index);
			}else {
				index = 1;
					refreshTabHostTextView(new String[]{channelTitle.get(currentPosition - 1), channelTitle.get(currentPosition)},
							index);
			}
		} else{
			index = 1;
			refreshTabHostTextView(new String[]{channelTitle.get(currentPosition -1), channelTitle.get(currentPosition), channelTitle.get(currentPosition +1)},
					index);
		}
	}
	
	/**
	 * Only the first tabTextType.length labels are written; any label after them keeps its
	 * previous text.
	 */
	private void refreshTabHostTextView(String[] tabTextType,int selectIndex){
		for(int i = 0; i< tabTextType.length; i++){
			cachedIndicatorViews.get(i).managerTextView(i == selectIndex?true:false, tabTextType[i]);
		}        
        	        
        tabHost.setCurrentTab(selectIndex);
	}
	
	/**
	 * Labels take the sibling titles with a leading marker removed. Its callers pass the selected
	 * index that matches the window position.
	 */
	private void setTabHostTabs(DocumentObject[] objectArray, int selectIndex){
	    XinydUtils.logD("setTabHostTabs,selected position:" + selectIndex);
		int length = objectArray.length;
		for (int i=0; i<length ; i++){
            XinydUtils.logD("object title:" +objectArray[i].getTitle());
        }
		for(int i = 0; i< objectArray.length; i++){
			GameHelperTabTextView textView = cachedIndicatorViews.get(i);
			String title = objectArray[i].getTitle();
			
			if(title.contains("[?]")){
				title = title.substring(3);
			}else if(title.contains("[!]")){
				title = title.substring(3);
			}
			
			textView.managerTextView(i == selectIndex?true:false, title);
		}
		tabHost.setCurrentTab(selectIndex);
	}

	private void decodeListJson(JSONObject object) throws NullPointerException, JSONException{
		if(object == null){
			return;
		}
        // The menu tree arrives as a JSON string nested under help_system_list and is parsed a
        // second time. A missing key yields "", and parsing that throws JSONException, which
        // doInBackground turns into a failed load.
        String listString = object.optString("help_system_list", "");
        JSONObject listJson = new JSONObject(listString);
        mainMenu = new Menu(listJson, null, 0);
        
	}

	/**
	 * doInBackground assigns mainMenu on the executor thread, and onPostExecute reads it
	 * afterwards on the UI thread.
	 */
	private class GetDocumentInfoTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... arg0) {
			HashMap<String, String> params= new HashMap<String, String>();			
			String json = "";
			try{
				json = XinydNetwork.makeRequest(Constant.platformURL, params, "get_list_of_help_system");
				XinydUtils.logD("get_list_of_help_system: " + json);

				JSONObject jsonObject = new JSONObject(json);

				// A response without error_code is read as -1 and treated as a failure.
				int result = jsonObject.optInt("error_code", -1);
				if (result != 0) {
					return false;
				}
				decodeListJson(jsonObject);

				return true;

			}catch(Exception e){
				e.printStackTrace();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {

			// On success the helper opens on the object set in Constant.targetDocumentObject, if
			// there is one, and otherwise on the main menu. Any failure finishes it with
			// RESULT_CANCELED.
			if(result && mainMenu != null){
				loadDocumentObject(Constant.targetDocumentObject == null?mainMenu:Constant.targetDocumentObject);
			}else{
				setResult(RESULT_CANCELED);
				finish();
			}
			
			super.onPostExecute(result);
		}



	}


	public class MyFragmentPageAdapter extends FragmentPagerAdapter {
		
		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
        public Fragment getItem(int arg0) {
        	XinydUtils.logD("adapter get fragment object title:" + fragments.get(arg0).object.getTitle());
        	return fragments.get(arg0);
        }

		@Override
        public int getCount() {
            
            return fragments.size();
        }

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter finds an existing fragment by a tag built from this id and
			// reuses it rather than calling getItem. Positions are non-negative ints, so they fill
			// only the low 32 bits. Generation 3 with position 2 gives 12884901888 + 2 =
			// 12884901890.
			return ((long) pagerGeneration << 32) | position;
		}

    }

	public MyFragmentPageAdapter getAdapter(){
		return adapter;
	}

	public TextView getTitleText(){
		return titleText;
	}

	/**
	 * The old results and the no-result text are cleared at once, and only the query itself goes
	 * through the debounce.
	 */
	private void attemptSearch(final String keyword) {
		searchResultList.clear();
		searchResultList.addAll(new ArrayList<Document>());
		searchResultAdapter.notifyDataSetChanged();
		noResultTextView.setVisibility(View.GONE);
		debounce.attempt(new Runnable() {
			@Override
			public void run() {
				searchContentByKeyword(keyword);
			}
		});
	}

	/**
	 * null means the keyword was never cached, which differs from an empty list: an empty list is
	 * a cached keyword whose ids are no longer in searchMap.
	 */
	private ArrayList<Document> searchFromCache(String keyword) {
		ArrayList<Integer> cacheIndex = resultCache.get(keyword);
		ArrayList<Document> resultlist = new ArrayList<>();
		if (cacheIndex != null) {
			for (int i = 0; i < cacheIndex.size(); i++) {
				int id = cacheIndex.get(i);
				Document document = searchMap.get(id);
				if (document != null) {
					resultlist.add(document);
				}
			}
		} else {
			resultlist = null;
		}
		return resultlist;
	}


	private void searchContentByKeyword(final String keyword) {
		ArrayList<Document> resultlist = searchFromCache(keyword);
		// A cache hit makes no request.
		if (resultlist != null) {
			updateResultListView(resultlist);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, String> params = new HashMap<>();
						params.put("keyword", keyword);

						XinydUtils.logD("search_content_by_keyword,keyword:" + keyword);

						String json = XinydNetwork.makeRequest(Constant.platformURL, params, "search_content_by_keyword");
						XinydUtils.logD("search_content_by_keyword,result: " + json);

						JSONObject jsonObject = new JSONObject(json);
						final ArrayList<Document> helpDocumentArrayList = new ArrayList<Document>();
						int result = jsonObject.optInt("error_code", -1);
						// A response is only used when it succeeded and echoes the same keyword,
						// so a reply for another query cannot fill this list. Otherwise nothing is
						// updated, and the list stays empty from attemptSearch.
						if (result == 0 && jsonObject.optString("keyword").equals(keyword)) {
							JSONArray jsonArray = jsonObject.optJSONArray("article_ids");
							ArrayList<Integer> cacheIndex = new ArrayList<>();
							if (null != jsonArray) {
								for (int i = 0; i < jsonArray.length(); i++) {
									int id = jsonArray.optInt(i);
									cacheIndex.add(id);
									Document document = searchMap.get(id);
									if (document != null) {
										helpDocumentArrayList.add(document);
									}
								}
								// The id list is cached even when it is empty, but not when
								// article_ids is absent.
								resultCache.put(keyword, cacheIndex);
							}
							// The adapter's list is changed and notified only on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateResultListView(helpDocumentArrayList);
								}
							});

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	private void updateResultListView(ArrayList<Document> list){
		// The list is refilled in place because the adapter holds this same list object.
		searchResultList.clear();
		searchResultList.addAll(list);
		searchResultAdapter.notifyDataSetChanged();
	}
}
