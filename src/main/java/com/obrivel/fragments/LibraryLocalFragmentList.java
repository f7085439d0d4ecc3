/*
 * afterGenres reads every book from the local database and turns their genre ids into names. It
 * then applies the stored language filter and sort choices and fills the adapter. doFiltering
 * starts again from savedBooks, while doSorting reorders only what the adapter shows now.
 * showDetails opens DetailBookActivity with DETAIL_LOCAL, and a refresh reloads the list through
 * fillList.
 */
package com.obrivel.fragments;

import android.app.Activity;
import android.content.Intent;

import com.obrivel.activites.DetailBookActivity;
import com.obrivel.activites.LibraryActivity;
import com.obrivel.library.BookInformation;
import com.obrivel.user.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded tab: the books in the local database, filtered and sorted by the stored choices.
 */
public class LibraryLocalFragmentList extends LibraryFragmentList {

	/**
	 * Every downloaded book before the language filter, so doFiltering starts from the full set.
	 */
	private List<BookInformation> savedBooks = new ArrayList<>();
	private LibraryActivity libraryActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		libraryActivity = (LibraryActivity) activity;
	}

	@Override
	protected void afterGenres() {
		// The reader may have been closed, so it is reopened before querying.
		if (!dbReader.isOpen()) {
			dbReader.openReadable();
		}
		savedBooks = dbReader.getAllBooks();
		// The genre field holds ids until this call replaces them with names, so it must run
		// before anything shows or sorts genres.
		setBookInformationGenresStrings(savedBooks);

		List<BookInformation> filteredList = filter(savedBooks,
				UserPreferences.getLangSelectedFilterCzech(libraryActivity),
				UserPreferences.getLangSelectedFilterEnglish(libraryActivity),
				UserPreferences.getLangSelectedFilterSlovak(libraryActivity));
		List<BookInformation> finalList = sort(filteredList,
				UserPreferences.getSortSelectionByAuthorName(libraryActivity),
				UserPreferences.getSortSelectionByBookName(libraryActivity),
				UserPreferences.getSortSelectionLanguage(libraryActivity),
				UserPreferences.getSortSelectionOrderDesc(libraryActivity));

		adapter.clearItems();
		adapter.addList(finalList);
		hideProgressListBar();
		setDisableRefreshing(true);
	}

	@Override
	public void doFiltering(boolean czechFilter, boolean englishFilter, boolean slovakFilter) {
		adapter.clearItems();
		// Filtering from savedBooks rather than the adapter lets a language that was filtered out
		// earlier come back.
		adapter.addList(filter(savedBooks, czechFilter, englishFilter, slovakFilter));
	}

	@Override
	public void doSorting(boolean byAuthTitle, boolean byBookTitle, boolean byLanguage, boolean orderDesc) {
		// Sorting the adapter's current list keeps the language filter that is in effect.
		List<BookInformation> sorted = sort(adapter.getBookInformationList(), byAuthTitle, byBookTitle, byLanguage, orderDesc);
		adapter.clearItems();
		adapter.addList(sorted);
	}

	@Override
	protected void showDetails(BookInformation book) {
		Intent detailsIntent = new Intent(getActivity(), DetailBookActivity.class);
		// DETAIL_LOCAL makes the detail screen show Select, Rate and, unless the book is
		// indelible, Delete.
		detailsIntent.putExtras(prepareBundle(book, DetailBookFragment.DETAIL_LOCAL));
		libraryActivity.setPauseMusic(false);
		startActivityForResult(detailsIntent, 0);
	}

	@Override
	protected void onRefresh(boolean fromActionMenu) {
		// A refresh reloads the list through fillList, which leads again to afterGenres rereading
		// the database.
		fillList();
	}
}
