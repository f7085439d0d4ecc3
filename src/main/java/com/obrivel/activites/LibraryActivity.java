/*
 * Hosts two book lists as tabs in a ViewPager: the downloaded list at position 0 and the internet
 * list at position 1, added in that order in setupViewPager. Toolbar actions open filter and sort
 * dialogs preset from UserPreferences. Their callbacks reject an empty selection, store the new
 * choice and push it to both fragments, which are fetched from the adapter by tab position.
 * Results from the book detail screen arrive through onActivityResult, which switches to the local
 * tab and refills it, or closes the activity. The tab title strings must be read before
 * setupViewPager, because addFragment stores the title values it is given at that point.
 */
package com.obrivel.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrivel.dialogs.FilterDialog;
import com.obrivel.dialogs.SortLibraryDialog;
import com.obrivel.fragments.DetailBookFragment;
import com.obrivel.fragments.IDialogShowAble;
import com.obrivel.fragments.LibraryInternetFragmentList;
import com.obrivel.fragments.LibraryLocalFragmentList;
import com.obrivel.user.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/*
 * Library activity contains two tabs (downloaded and internet tab). Both tabs
 * show a book list fragment; the tabs have similar functionality but they are
 * not same.
 */
public class LibraryActivity extends AppCompatToolbarMusicActivity implements
		TabLayout.OnTabSelectedListener, DetailBookFragment.DeleteBookListener,
		DetailBookFragment.SelectBookListener,
		DetailBookFragment.DownloadBookListener, IDialogShowAble,
		FilterDialog.OnFilterListener, SortLibraryDialog.OnSortListener {

	/**
	 * Tab titles read from resources in onCreate; they are handed to the adapter in
	 * setupViewPager, so they must be set first or the tabs get null titles.
	 */
	private String DOWNLOADED_STRING;
	private String INTERNET_STRING;

	/**
	 * Must match the order of addFragment calls in setupViewPager, because refillList, onFilter,
	 * onBookSort and onActivityResult find each fragment and tab by these indexes.
	 */
	public static final int LOCAL_TAB_POSITION = 0;
	public static final int INTERNET_TAB_POSITION = 1;

	/**
	 * Compared against resultCode, not requestCode, in onActivityResult.
	 */
	public static final int RESULT_DETAIL_BOOK_ACTIVITY_DOWNLOAD = 1;
	public static final int RESULT_DETAIL_BOOK_ACTIVITY_CHOOSEN = 2;
	public static final int RESULT_DETAIL_BOOK_ACTIVITY_DELETE = 3;

	private ViewPager viewPager;
	private TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_view_tabs);

		initToolbar();

		// init strings
		DOWNLOADED_STRING = getString(R.string.library_tab_downloaded);
		INTERNET_STRING = getString(R.string.library_tab_internet);

		viewPager = findViewById(R.id.viewpager);
		tabLayout = findViewById(R.id.tabs);

		// The tabs take their titles from the adapter's getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
		setupViewPager(viewPager);

	}

	/**
	 * Public entry point for the local list when a rating changes; it simply refills that list.
	 */
	public void notifyLocalFragmentRatingChanged() {
		refillList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// inflate custom menu
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.library_activity_menu, menu);

		addMusicMenu(menuInflater, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; only unknown ids fall through to the superclass.
		boolean isConsuming = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			finishActivityDontStopMusic();
			break;

		case R.id.filter_action:
			// The dialog opens with the stored language choices already checked.
			onFilterAction(
					UserPreferences.getLangSelectedFilterCzech(this),
					UserPreferences.getLangSelectedFilterEnglish(this),
					UserPreferences.getLangSelectedFilterSlovak(this));
			break;

		case R.id.sorting_action:
			onSortingAction(
					UserPreferences.getSortSelectionByAuthorName(this),
					UserPreferences.getSortSelectionByBookName(this),
					UserPreferences.getSortSelectionLanguage(this));
			break;

		default:
			isConsuming = super.onOptionsItemSelected(item);
		}
		return isConsuming;
	}

	/**
	 * Also called from onBookSort to reopen the dialog when nothing was selected.
	 */
	private void onSortingAction(boolean byAuthorSelected,
			boolean byBookSelected, boolean byLanguageSelected) {
		Log.d("LibraryActivity", "onSortingAction");
		SortLibraryDialog
				.newInstance(byAuthorSelected, byBookSelected, byLanguageSelected)
				.show(getSupportFragmentManager(), "SortLibraryDialog");
	}

	private void onFilterAction(boolean czechSelected,
			boolean englishSelected, boolean slovakSelected) {
		Log.d("LibraryActivity", "onFilterAction");
		FilterDialog.newInstance(czechSelected, englishSelected,
				slovakSelected).show(getSupportFragmentManager(),
				"DialogFragment");
	}

	private void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager());
		// Adding order fixes the page index, so the local list is page 0 and the internet list is
		// page 1.
		adapter.addFragment(new LibraryLocalFragmentList(), DOWNLOADED_STRING);
		adapter.addFragment(new LibraryInternetFragmentList(), INTERNET_STRING);
		viewPager.setAdapter(adapter);
		// Registered for tab events, but the tab callbacks below do no work.
		tabLayout.addOnTabSelectedListener(this);
	}

	// dialog interface
	@Override
	public void showDialog(DialogFragment dialog) {
		// Lets fragments show dialogs through this activity's fragment manager, all under the tag
		// "dialog".
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Keeps fragments and titles in two parallel lists that always grow together in addFragment,
	 * so index i is both page i and tab i.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {

		private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
		private final List<String> mFragmentTitleList = new ArrayList<String>();

		public ViewPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored instance rather than building one; refillList, onFilter and
			// onBookSort rely on this to reach the fragment the pager shows.
			return mFragmentList.get(position);
		}

		/**
		 * A recreated screen gets back the fragments that the pager restored, not those that
		 * getItem built, so the list keeps the instances that are shown.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// set, not add, keeps both lists the same size; the entry for this position must
			// already exist from addFragment.
			mFragmentList.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			// Two pages here, one per addFragment call.
			return mFragmentList.size();
		}

		public void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass runs first so the framework's own result handling is kept.
		super.onActivityResult(requestCode, resultCode, data);

		// download was selected in internet tab
		// go directly to downloaded tab now
		if (resultCode == RESULT_DETAIL_BOOK_ACTIVITY_DOWNLOAD) {
			// Example: resultCode 1 selects the local tab and refills it, 2 closes the activity, 3
			// only refills, and any other value such as RESULT_OK (-1) or RESULT_CANCELED (0) does
			// nothing.
			tabLayout.getTabAt(LOCAL_TAB_POSITION).select();
			refillList();
		} else if (resultCode == RESULT_DETAIL_BOOK_ACTIVITY_CHOOSEN) {
			// story was choosen - exit to game
			finishActivityDontStopMusic();
		} else if (resultCode == RESULT_DETAIL_BOOK_ACTIVITY_DELETE) {
			// delete was selected in local story tab
			// refreshing local tab and stay in local tab
			refillList();
		}
	}

	/**
	 * Same steps as the download result branch, exposed for callers outside this class.
	 */
	public void refilLocalListAndGoToLocal() {
		tabLayout.getTabAt(LOCAL_TAB_POSITION).select();
		refillList();
	}

	/* delete listener from downloaded list */
	@Override
	public void onDeleteBook() {
		// nothing to do
	}

	/* download listener from internet list */
	@Override
	public void onBookDownload() {

	}

	/* select book listener to exit from activity */
	@Override
	public void onSelectBook() {
		// Picking a book leaves the library through the same exit used by the home button.
		finishActivityDontStopMusic();
	}

	/**
	 * Reaches the local fragment by position through the adapter; a cast failure is caught and
	 * logged, so the activity keeps running.
	 */
	private void refillList() {
		// refresh downloaded list
		ViewPagerAdapter adapter = (ViewPagerAdapter)viewPager.getAdapter();
		Fragment f = adapter.getItem(LOCAL_TAB_POSITION);
		if (f != null) {
			try {
				((LibraryLocalFragmentList) f).fillList();
			} catch (ClassCastException e) {
				e.printStackTrace();
				Log.d("LibraryActivity", "chyba pri pretypovani");
			}
			Log.d("LibraryActivity", "pretypovani se povedlo");
		} else {
			Log.d("LibraryActivity", "Fragment byl null");
		}
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		//nothing to do
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {

		int pos = tab.getPosition();

		// local tab selected -- nothing to do
		if (pos == LOCAL_TAB_POSITION) {

		} else if (pos == INTERNET_TAB_POSITION) {
			// internet tab selected -- nothing to do

		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		// nothing th do
	}

	@Override
	public void onFilter(boolean czechLang, boolean englishLang,
			boolean slovakLang) {
		Log.d("LibraryActivity", "On filter");

		// Example: (false, false, false) shows a toast and reopens the dialog with nothing
		// checked, storing nothing; (true, false, false) is stored and filters both tabs to Czech
		// only.
		if (!czechLang && !englishLang && !slovakLang) {// no lang selected
			Toast.makeText(this, R.string.show_at_least_one_lang,
					Toast.LENGTH_SHORT).show();
			onFilterAction(false, false, false);

		} else {
			// store filter
			UserPreferences.setLangSelectionFilterCzech(this, czechLang);
			UserPreferences.setLangSelectionFilterEnglish(this, englishLang);
			UserPreferences.setLangSelectionFilterSlovak(this, slovakLang);

			// set filtering for both tabs
			ViewPagerAdapter adapter = (ViewPagerAdapter)viewPager.getAdapter();

			Fragment f = adapter.getItem(LOCAL_TAB_POSITION);
			if (f != null) {
				try {
					((LibraryLocalFragmentList) f).doFiltering(czechLang,
							englishLang, slovakLang);
				} catch (ClassCastException e) {
					e.printStackTrace();
					Log.d("LibraryActivity",
							"chyba pri pretypovani LibraryLocalFragmentList");
				}
			} else {
				Log.d("LibraryActivity", "Fragment local byl null");
			}

			// Each tab is handled in its own try block, so a failed cast on the local tab does not
			// stop the internet tab from being filtered.
			f = adapter.getItem(INTERNET_TAB_POSITION);
			if (f != null) {
				try {
					((LibraryInternetFragmentList) f).doFiltering(czechLang,
							englishLang, slovakLang);
				} catch (ClassCastException e) {
					e.printStackTrace();
					Log.d("LibraryActivity",
							"chyba pri pretypovani LibraryInternetFragmentList");
				}
			} else {
				Log.d("LibraryActivity", "Fragment internet byl null");
			}
		}
	}

	@Override
	public void onBookSort(boolean byAuthorSelected, boolean byBookSelected,
			boolean byLanguageSelected, boolean typeDesc) {
		Log.d("LibraryActivity", "On sort");

		// With no criterion chosen nothing is stored; the toast appears and the dialog reopens
		// with all three unchecked.
		if (!byAuthorSelected && !byBookSelected && !byLanguageSelected) {// none
																			// selected
			Toast.makeText(this, R.string.select_criteria, Toast.LENGTH_SHORT)
					.show();
			onSortingAction(byAuthorSelected, byBookSelected, byLanguageSelected);

		} else {
			// store sort
			UserPreferences.setSortSelectionByAuthorName(this,
					byAuthorSelected);
			UserPreferences.setSortSelectionByBookName(this, byBookSelected);
			UserPreferences.setSortSelectionByLanguage(this,
					byLanguageSelected);
			// The descending flag is stored with the criteria, but the dialog itself is only given
			// the three criteria flags.
			UserPreferences.setSortSelectionOrderDesc(this,
					typeDesc);

			// set sorting for both tabs
			ViewPagerAdapter adapter = (ViewPagerAdapter)viewPager.getAdapter();
			Fragment f = adapter.getItem(LOCAL_TAB_POSITION);
			if (f != null) {
				try {
					((LibraryLocalFragmentList) f).doSorting(byAuthorSelected,
							byBookSelected, byLanguageSelected, typeDesc);
				} catch (ClassCastException e) {
					e.printStackTrace();
					Log.d("LibraryActivity",
							"chyba pri pretypovani LibraryLocalFragmentList");
				}
			} else {
				Log.d("LibraryActivity", "Fragment local byl null");
			}

			// Same sort is applied to the internet list independently of the local one.
			f = adapter.getItem(INTERNET_TAB_POSITION);
			if (f != null) {
				try {
					((LibraryInternetFragmentList) f).doSorting(
							byAuthorSelected, byBookSelected,
							byLanguageSelected, typeDesc);
				} catch (ClassCastException e) {
					e.printStackTrace();
					Log.d("LibraryActivity",
							"chyba pri pretypovani LibraryInternetFragmentList");
				}
			} else {
				Log.d("LibraryActivity", "Fragment internet byl null");
			}
		}
	}
}
