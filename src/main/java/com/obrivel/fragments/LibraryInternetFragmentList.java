/*
 * Lists books offered by the server that are not yet stored locally, and downloads a single book
 * by a user-entered code. The list comes from the Volley cache or a new request, then passes
 * through parseAndFeedAdapter: saved books are dropped, ratings are refreshed, and the saved
 * language filter and sort are applied before the adapter is filled. A code download is queued
 * with DownloadManager, and its id is kept in downloadID. dwCompleteReciever, registered only
 * between onResume and onPause, matches the completion broadcast to that id. It then hands the
 * file to ImportBookAsyncTask, which ends in onSuccessfulDownload or onFailedDownload.
 */
package com.obrivel.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.obrivel.activites.DetailBookActivity;
import com.obrivel.activites.LibraryActivity;
import com.obrivel.database.BookImporter;
import com.obrivel.database.DBUpdateQueries;
import com.obrivel.dialogs.EnterCodeDialogFragment;
import com.obrivel.dialogs.OkAlertDialogFragment;
import com.obrivel.library.BookInformation;
import com.obrivel.text.NetListBookParser;
import com.obrivel.user.UserPreferences;
import com.obrivel.utils.FileUtils;
import com.obrivel.volley.RequestFactory;
import com.obrivel.volley.URLFactory;
import com.obrivel.volley.VolleySingleton;

import cz.malpal.obrivel.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The host activity must be a LibraryActivity that also implements IDialogShowAble, because
 * onAttach casts it to both types.
 */
public class LibraryInternetFragmentList extends LibraryFragmentList
		implements OkAlertDialogFragment.OkDialogListener, EnterCodeDialogFragment.OnEnterCodeListener {


	/**
	 * Books read from the local database. Any network book whose id appears here is left out of
	 * the list.
	 */
	private List<BookInformation> listSavedBooks;
	/**
	 * The network list with local books removed but before language filtering. doFiltering starts
	 * from this copy, so widening a filter brings back books an earlier, narrower filter hid.
	 */
	private List<BookInformation> downloadedAndFiltered;

	private IDialogShowAble activityDialogShowable;
	/**
	 * The no-internet dialog while it is shown. While it is non-null,
	 * showInternetNotAvailableDialog opens no second dialog. onOkClick sets it back to null.
	 */
	private OkAlertDialogFragment dialog;

	/**
	 * Makes sure notifyLocalFragmentRatingChanged runs only after the first successful parse.
	 */
	private boolean first = true;

	public static final int TIME_UPDATE_MINUTE = 1;
	public static final int TIME_UPDATE_HOUR = 1 ;
	public static final long DEFAULT_TIME = 0;

	private DownloadManager manager;
	public static final int DEFAULT_DOWNLOAD_ID = -1;
	/**
	 * The id returned by DownloadManager.enqueue, or DEFAULT_DOWNLOAD_ID (-1) when no download is
	 * pending. The receiver compares each broadcast id against it.
	 */
	private long downloadID = DEFAULT_DOWNLOAD_ID;
	private ProgressDialog downloadProgress;

	private LibraryActivity libraryActivity;

	@Override
	public void onStop(){
		super.onStop();

		// Cancels both tagged request groups, so their listeners are not delivered after the
		// fragment has stopped.
		VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll("book_request_tag");
		VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll("genres_request_tag");
	}

	@Override
	public void onPause(){
		super.onPause();

		if(dialog!=null)
			dialog.dismiss();

		// Pairs with registerReceiver in onResume. Completion broadcasts are handled only while
		// the fragment is resumed.
		getActivity().unregisterReceiver(dwCompleteReciever);
		saveDownloadID(downloadID);
	}


	private void loadDownloadID(){
	}

	private void saveDownloadID(long id){
	}

	/**
	 * Builds a per-book preference key. For example, id 7 gives
	 * "com.obrivel.library.DOWNLOADING_BOOK_ID_7".
	 */
	public static String getPrefTag4Book(int id){
		return "com.obrivel.library.DOWNLOADING_BOOK_ID_"+id;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		// The refresh and enter-code actions exist only when the "direct_download" preference is
		// true. It defaults to false.
		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
				"direct_download", false)) {
			inflater.inflate(R.menu.library_fragment_menu, menu);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		final int itemId = item.getItemId();
		if(itemId == R.id.refresh_action){
			onRefresh(true);
			return true;
		}
		else if(itemId == R.id.enter_code_action){
			showEnterCodeDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onRefresh(boolean fromActionMenu){
		// From the menu, a reload starts only if none is already running, and the spinner is
		// switched on through a posted Runnable. A swipe already shows the spinner, so that path
		// just reloads.
		if(fromActionMenu) {
			if (!swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(true);

					}});
				refillInternetList();
			}
		}
		else{
			refillInternetList();
		}
	}




	@Override
	public void doFiltering(boolean czechFilter, boolean englishFilter, boolean slovakFilter){
		// Filters from downloadedAndFiltered rather than the adapter. With no downloaded list, or
		// an empty one, the adapter stays as it is.
		if(downloadedAndFiltered != null && downloadedAndFiltered.size()>0) {
			List<BookInformation> newFilterList = filter(downloadedAndFiltered, czechFilter, englishFilter, slovakFilter);
			adapter.clearItems();
			adapter.addList(newFilterList);
		}
	}


	@Override
	public void doSorting(boolean byAuthTitle, boolean byBookTitle, boolean byLanguage, boolean orderDesc){
		// Sorts what the adapter currently shows, so the active language filter is kept.
		List<BookInformation> currentList = adapter.getBookInformationList();
		if(currentList != null && currentList.size()>0) {
			List<BookInformation> newFilterList = sort(currentList, byAuthTitle, byBookTitle, byLanguage, orderDesc);
			adapter.clearItems();
			adapter.addList(newFilterList);
		}
	}

	public void clearItems(){
		adapter.clearItems();
	}


	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try {
			// If either cast fails, a ClassCastException with a descriptive message is thrown
			// instead.
			activityDialogShowable = (IDialogShowAble) activity;
			libraryActivity = (LibraryActivity) activity;

		}
		catch (ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement IDialogShowAble");
		}

	}

	@Override
	protected void afterGenres(){
		// Every path below calls setDisableRefreshing(true): cache hit, decoding error, network
		// response, network error and offline. It closes the state opened by
		// setDisableRefreshing(false) in fillList.
		if(isInternetOn()){
			loadSavedBooks();

			String requestURL = URLFactory.generateURL4bookReqMalPal();
			// The cache is keyed by the request URL. refillInternetList removes this entry so that
			// this lookup misses and a new request is sent.
			Cache.Entry entry = VolleySingleton.getInstance(getActivity()).getRequestQueue().getCache().get(requestURL);
			if(entry !=null){
				Log.d("LibraryInternetFragList", "entry neni null");
				try {
					String cacheString = new String(entry.data, DATA_ENCODING);
					parseAndFeedAdapter(cacheString, listSavedBooks);
					setDisableRefreshing(true);
				}
				catch (UnsupportedEncodingException e){
					Log.e("LibraryInternetFragList", "chyba v entry:", e);
					e.printStackTrace();
					Crashlytics.logException(e);
					setDisableRefreshing(true);
				}
			}
			else {
				Log.d("LibraryInternetFragList", "entry je null");
				VolleySingleton.getInstance(getActivity()).addToRequestQueue(
						RequestFactory.createGetBookStringRequest(requestURL,
								getResponseListener(), getErrorResponseListener()), "book_request_tag");
			}
		}
		else{
			Log.d("LibraryInternetFragList", "Internet je nedostupny");
			// When offline, the list is emptied instead of keeping stale entries.
			adapter.clearItems();
			setDisableRefreshing(true);
			showInternetNotAvailableDialog();
		}
		// Runs right away, even when a request is still pending.
		hideProgressListBar();

	}

	@Override
	protected void showDetails(BookInformation bi){
			Intent detailsIntent = new Intent();
			detailsIntent.setClass(getActivity(), DetailBookActivity.class);
			detailsIntent.putExtras(prepareBundle(bi, 2));
			// Tells the activity not to pause its music before the detail screen opens.
			if(libraryActivity != null)
				libraryActivity.setPauseMusic(false);
			startActivityForResult(detailsIntent, 0);
	}


	private void refillInternetList(){
			Log.d("LibraryInternetListAc", "Refill internet list");
			adapter.clearItems();
			// Removing the cached response forces the next afterGenres pass to fetch the list from
			// the network.
			VolleySingleton.getInstance(getActivity()).getRequestQueue().getCache().
					remove(URLFactory.generateURL4bookReqMalPal());
			fillList();
	}


	private void showInternetNotAvailableDialog(){
		if(dialog == null) {
			dialog = OkAlertDialogFragment.newInstance(
					R.string.library_dialog_no_internet_title, R.string.library_dialog_no_internet_mess, true);
			dialog.setTargetFragment(this, IDialogShowAble.REQUEST_CODE);
			// The dialog cannot be cancelled, so it stays until OK is pressed. This fragment is
			// set as its target.
			dialog.setCancelable(false);
			activityDialogShowable.showDialog(dialog);
		}
	}

	private void showEnterCodeDialog(){
		EnterCodeDialogFragment dialog = EnterCodeDialogFragment.newInstance();
		dialog.setTargetFragment(this, IDialogShowAble.REQUEST_CODE);
		activityDialogShowable.showDialog(dialog);
	}

	/**
	 * The list may arrive long after afterGenres ran, so the saved books are read again before
	 * filtering.
	 */
	private Response.Listener<String> getResponseListener(){
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadSavedBooks();
				parseAndFeedAdapter(response, listSavedBooks);
				setDisableRefreshing(true);
			}
		};
	}

	private Response.ErrorListener getErrorResponseListener(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The user only sees a short toast. The list keeps whatever it showed before.
				Log.e("LibraryInternetFragList", "Doslo k chybe pri volley:" + error.getMessage());
				Toast.makeText(getActivity(), R.string.library_toast_downloading_list_failed, Toast.LENGTH_SHORT).show();
				setDisableRefreshing(true);
			}
		};
	}


	@Override
	public void fillList(){
		// Must come before super.fillList(), because each completion path later sets it back to
		// true.
		setDisableRefreshing(false);
		super.fillList();
	}


	/**
	 * Opens the database reader only if it is not already open, then loads all stored books.
	 */
	private void loadSavedBooks(){
		if(!dbReader.isReadableOpen())
			dbReader.openReadable();
		listSavedBooks = dbReader.getAllBooks();
	}



	/**
	 * Parses the XML response, removes books already stored, refreshes ratings from the full
	 * parsed list, and fills in genre strings. It then applies the saved language filter and saved
	 * sort order, and replaces the adapter contents. If every book is already stored, a toast says
	 * so and the adapter ends up empty.
	 */
	private void parseAndFeedAdapter(String response, List<BookInformation> listSavedBooks){
		List<BookInformation> bookList;
		bookList = NetListBookParser.getXmlParsedNetBookList(response);
		List<BookInformation> filteredUniqueList = filterDownloadedBooks(listSavedBooks, bookList);
		// Uses the unfiltered bookList, so books the user already has also get the server's
		// rating.
		updateLocalRating(bookList);
		if(filteredUniqueList.size()==0){
			Toast.makeText(getActivity(), R.string.library_book_no_books_to_download, Toast.LENGTH_SHORT).show();
		}
		setBookInformationGenresStrings(filteredUniqueList);

		downloadedAndFiltered =  new ArrayList<>(filteredUniqueList);
		List<BookInformation> filteredList = filter(filteredUniqueList,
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

		if(first && libraryActivity!=null){
			first = false;
			this.libraryActivity.notifyLocalFragmentRatingChanged();
		}

		Log.d("LibraryInternetFragList", "adapter neni naplnen naplnime ho");
	}

	/**
	 * Runs at most once per TIME_UPDATE_MINUTE. The new timestamp is committed before the update,
	 * so a failed update is not retried until the interval has passed again.
	 */
	private void updateLocalRating(List<BookInformation> list){
		SharedPreferences preferences = getActivity().getSharedPreferences("com.obrivel.library.RATING_PREF", Context.MODE_PRIVATE);
		long lastUpdate = preferences.getLong("com.obrivel.library.LAST_UPDATE", DEFAULT_TIME);
		long actual = new Date().getTime();
		long dif = actual - lastUpdate;
		// dif is in milliseconds, so dividing by 60000 gives whole minutes. For
		// example, 90000 ms gives 1, which already meets TIME_UPDATE_MINUTE. On first use
		// lastUpdate is DEFAULT_TIME (0), so the difference is huge and the update runs.
		long diffMinutes = dif/DateUtils.MINUTE_IN_MILLIS;

		Log.d("LibraryInternetFragList", "diffHours je:"+diffMinutes+ " dif:"+dif+ " lastupdate:"+lastUpdate+ " actual:"+actual);
		if(diffMinutes >= TIME_UPDATE_MINUTE ){
			SharedPreferences.Editor editor = preferences.edit();

			editor.putLong("com.obrivel.library.LAST_UPDATE", actual);
			editor.commit();
			updateBookRating(convertListToArray(list));
			Log.d("LibraryInternetFragList", "Budeme updatovat Hodnoceni");
		}
	}

	/**
	 * Copies the list into an array of the same length, in the same order, because
	 * updateBooksRating takes an array.
	 */
	private BookInformation[] convertListToArray(List<BookInformation> list){
		BookInformation[] listArray = new BookInformation[list.size()];
		int c = 0;
		for(BookInformation bi : list){
			listArray[c++] = bi;
		}
		return listArray;
	}


	/**
	 * Returns what updateBooksRating returns, or 0 if it throws. The writable connection is closed
	 * in both cases because the exception is caught.
	 */
	private int updateBookRating(BookInformation[] list){
		int result = 0;
		DBUpdateQueries dbUpdateQueries = new DBUpdateQueries(getActivity());
		dbUpdateQueries.openWritable();
		try {
			result = dbUpdateQueries.updateBooksRating(list);
		}
		catch (Exception e){
			e.printStackTrace();
			result = 0;
		}

		dbUpdateQueries.close();
		return result;
	}

	/**
	 * Keeps only the network books whose id is absent from the saved list, in their original
	 * order. For example, network ids 1, 2, 3 against saved id 2 give 1, 3.
	 */
	private ArrayList<BookInformation> filterDownloadedBooks(List<BookInformation> listSavedBooks, List<BookInformation> netBookList){
		ArrayList<BookInformation> uniqueList = new ArrayList<>();
			for(BookInformation bi : netBookList){
				if(!containListBook(bi.id, listSavedBooks)){
					uniqueList.add(bi);
				}
			}

		return uniqueList;
	}

	/**
	 * A linear scan that stops at the first matching id. An empty list gives false.
	 */
	private boolean containListBook(int id, List<BookInformation> list){
		boolean result = false;
		for(BookInformation book: list){
			if(book.id == id){
				result=true;
				break;
			}
		}
		return result;
	}

	@Override
	public void onOkClick(){
		// Lets a later loss of connection show the no-internet dialog again.
		dialog = null;
	}


	private BroadcastReceiver dwCompleteReciever = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(action)){

			 // Broadcasts for any other id are ignored. After a finished or failed download
			 // downloadID is back to -1, so later broadcasts do not match.
			 long rcvDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				Log.d("LibraryIntenert", "DownloadId:"+downloadID);
				if(rcvDownloadId == downloadID){
					final DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadID);
					Cursor cursor = manager.query(query);
					if(cursor.moveToFirst()){
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

						if(status == DownloadManager.STATUS_SUCCESSFUL) {
							try {
								// Two descriptors are opened on the same file. The import task
								// reads the second and closes the first.
								ParcelFileDescriptor fp = manager.openDownloadedFile(downloadID);
								ParcelFileDescriptor fpRemove = manager.openDownloadedFile(downloadID);
								Log.d("LibraryIntenert", "Stahovani dokonceno stazeno:" + fp.toString());
								new ImportBookAsyncTask().execute(fp, fpRemove);
							}
							catch (FileNotFoundException e){
								onFailedDownload(false);
								e.printStackTrace();
							}
						}
						else if(status == DownloadManager.STATUS_FAILED){
							onFailedDownload(true);
						}
					}
					cursor.close();
					// Runs for every matching broadcast, even while the import task is still
					// working.
					hideProgress();
				}
			}
		}
	};

	/**
	 * Creates a new progress dialog on each call. hideProgress dismisses it and drops the
	 * reference.
	 */
	private void showProgres()
	{
		downloadProgress=new ProgressDialog(getActivity());
		downloadProgress.setTitle(getString(R.string.downloading_book));
		downloadProgress.setMessage(getString(R.string.library_text_please_wait));
		downloadProgress.setIndeterminate(false);
		downloadProgress.setProgress(0);
		downloadProgress.show();
	}

	private void hideProgress(){
		if(downloadProgress!=null)
		{
			downloadProgress.dismiss();
			downloadProgress= null;
		}
	}


	/**
	 * Imports the downloaded file off the main thread, then reports the result on the main thread.
	 */
	private class ImportBookAsyncTask extends AsyncTask<ParcelFileDescriptor, Void, Boolean> {

		@Override
		protected Boolean doInBackground(ParcelFileDescriptor... params) {
			Log.d("LibraryIntenert", "spustena asynctask pro import knihy");
			boolean r = true ;

			BookImporter bi = new BookImporter(getActivity());
			ParcelFileDescriptor.AutoCloseInputStream afd1 = new ParcelFileDescriptor.AutoCloseInputStream(params[1]);
			BufferedInputStream buff1 = new BufferedInputStream(afd1);
			// Only the second descriptor (params[1]) is read, so the first is closed unread. The
			// stream wraps it in an AutoCloseInputStream, so closing the stream also closes the
			// descriptor.
			try { params[0].close(); } catch (IOException e) { e.printStackTrace(); }
			r = bi.importBook2( buff1, false, true, true);
			// Removes the finished entry from DownloadManager, which also deletes the downloaded
			// file once it has been read.
			if(downloadID != DEFAULT_DOWNLOAD_ID){
			Log.d("LibraryIntenert", "ODebrano z download Manager:"+manager.remove(downloadID));

			}
			return r;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// True leads to onSuccessfulDownload. False shows the failure toast and clears the
			// pending id.
			if(result == true) {
				Log.d("LibraryIntenert", "Stazeni a rozbaleni se zdarilo");
				onSuccessfulDownload();

			}
			else{
				Log.d("LibraryIntenert", "Stazeni a rozbaleni se nezdarilo");
				onFailedDownload(true);
			}
		}
	}

	/**
	 * Asks the activity to reload the local list and switch to it. Any exception is only logged
	 * and reported.
	 */
	private void onSuccessfulDownload(){
		if(downloadID != DEFAULT_DOWNLOAD_ID){
			manager.remove(downloadID);
		}
		saveDownloadID(DEFAULT_DOWNLOAD_ID);
		try {
			libraryActivity.refilLocalListAndGoToLocal();
		}
		catch (Exception e){e.printStackTrace();
			Crashlytics.logException(e);
		}

	}

	/**
	 * withMessage is false when the file cannot be opened, so only the log entry is written. The
	 * pending download is removed, and downloadID goes back to -1 so later broadcasts no longer
	 * match.
	 */
	private void onFailedDownload(boolean withMessage){
		Log.d("LibraryIntenert", "Stazeni se nezdarilo");
		if(withMessage)
			Toast.makeText(getActivity(), R.string.library_book_downloading_failed, Toast.LENGTH_SHORT).show();

		if(downloadID != DEFAULT_DOWNLOAD_ID){
			manager.remove(downloadID);
			downloadID = DEFAULT_DOWNLOAD_ID;
		}
		saveDownloadID(downloadID);
	}

	@Override
	public void onResume(){
		super.onResume();
		// The manager is fetched before the receiver is registered, because the receiver uses it
		// as soon as a broadcast arrives.
		manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

		getActivity().registerReceiver(dwCompleteReciever, filter);
		loadDownloadID();
	}

	@Override
	public void onEnterCode(String code){
		Log.d("LibraryFragmentList", "Zadany kod:"+code);
		// A null or empty code is rejected with a toast, and no download starts.
		if(code == null || code.isEmpty()){
			Toast.makeText(getContext(), "Zadán neplatný kód", Toast.LENGTH_SHORT).show();
		}
		else{
			if(isInternetOn()){
				Toast.makeText(getContext(), "Stahuji knihu...", Toast.LENGTH_SHORT).show();
				showProgres();
				directBookDownload(code);
			}
			else{
				// Offline, no download is queued. Only a progress dialog left from earlier is
				// closed.
				hideProgress();
				showInternetNotAvailableDialog();
			}
		}
	}

	private void directBookDownload(String code){
		// If the download directory cannot be prepared, the user is told storage is unavailable
		// and nothing is queued.
		if(!FileUtils.prepareDir4Download(code, getActivity())){
			Toast.makeText(getActivity(), R.string.detail_book_download_storage_not_available, Toast.LENGTH_SHORT).show();
			hideProgress();
			return;
		}

		Uri download_uri = Uri.parse(URLFactory.generateURL4DirectDownloadBook(code));
		DownloadManager.Request req = new DownloadManager.Request(download_uri);

		req.setTitle("Stažení rozpracované knihy");
		req.setDescription("Kniha se stahuje");

		// Save into the app's external files Downloads directory
		req.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, FileUtils.getFileName(code));
		// The returned id lets dwCompleteReciever recognise this download's completion broadcast.
		downloadID = manager.enqueue(req);
		saveDownloadID(downloadID);
	}

}
