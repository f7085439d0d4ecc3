/*
 * onCreateView fills the views from the argument bundle and shows the buttons that fit detail_key.
 * A download is enqueued with DownloadManager, and its id is kept in the default shared
 * preferences under a per-book key. Both the completion receiver and onResume then pass that id to
 * onDownloadEnded, which starts ImportBookAsyncTask on success; after the import the id is cleared
 * and the activity is told. The host activity must implement all four listener interfaces.
 */
package com.obrivel.fragments;

import android.app.Activity;
import android.app.DownloadManager;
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrivel.database.BookImporter;
import com.obrivel.database.DBDeleteQueries;
import com.obrivel.dialogs.OnYesNoDialogClickListener;
import com.obrivel.dialogs.RatingAlertDialogFragment;
import com.obrivel.dialogs.YesNoAlertDialogFragment;
import com.obrivel.utils.FileUtils;
import com.obrivel.volley.RequestFactory;
import com.obrivel.volley.URLFactory;
import com.obrivel.volley.VolleySingleton;

import cz.malpal.obrivel.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * One book of the library, from the bundle that LibraryFragmentList.prepareBundle fills. A book
 * from the internet tab (detail_key 2) can be downloaded; a downloaded one (detail_key 1) can be
 * chosen for the game, deleted unless it is indelible, and rated.
 */
public class DetailBookFragment extends Fragment implements OnYesNoDialogClickListener,
        RatingAlertDialogFragment.OnRateListener {

    /** detail_key of a book from the downloaded tab; the internet tab's is 2. */
    public static final int DETAIL_LOCAL = 1;

    /**
     * Called after onYesClick has removed the book from the database and storage.
     */
    public interface DeleteBookListener {
        void onDeleteBook();
    }

    /**
     * Called after selectBook has stored this book as the current one.
     */
    public interface SelectBookListener {
        void onSelectBook();
    }

    /**
     * Called once a downloaded book has been imported successfully.
     */
    public interface DownloadBookListener {
        void onBookDownload();
    }

    private Bundle book;
    private int bookId;
    /**
     * Fetched in onResume; the download methods run only from clicks, the receiver or onResume
     * itself, all after that assignment.
     */
    private DownloadManager manager;
    private SharedPreferences preferences;
    /**
     * Kept as a field so setDownloadId can enable or disable it whenever the stored id changes.
     */
    private Button downloadButton;

    private DeleteBookListener deleteListener;
    private SelectBookListener selectListener;
    private DownloadBookListener downloadListener;
    private IDialogShowAble dialogShowAble;

    public static DetailBookFragment newInstance(Bundle book) {
        DetailBookFragment fragment = new DetailBookFragment();
        fragment.setArguments(book);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast throws ClassCastException at attach time if the activity lacks that interface.
        deleteListener = (DeleteBookListener) activity;
        selectListener = (SelectBookListener) activity;
        downloadListener = (DownloadBookListener) activity;
        dialogShowAble = (IDialogShowAble) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        book = getArguments();
        bookId = book.getInt("id");
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The views below are filled from the bundle. rating is 0..100 and the bar shows stars, so
        // a rating of 80 divided by 20.0f gives 4 stars.
        View view = inflater.inflate(R.layout.detail_book_fragment, container, false);
        ((TextView) view.findViewById(R.id.detail_book_title)).setText(book.getString("title"));
        ((TextView) view.findViewById(R.id.detail_book_author)).setText(book.getString("author"));
        ((TextView) view.findViewById(R.id.detail_book_genre)).setText(book.getString("genre"));
        ((TextView) view.findViewById(R.id.detail_book_abstract)).setText(book.getString("abstract"));
        ((RatingBar) view.findViewById(R.id.detail_book_rating)).setRating(book.getInt("rating") / 20.0f);

        // detail_key 1 comes from the downloaded tab; any other value is treated as the internet
        // tab.
        boolean local = book.getInt("detail_key") == DETAIL_LOCAL;
        downloadButton = view.findViewById(R.id.detail_book_download);
        Button select = view.findViewById(R.id.detail_book_select);
        Button delete = view.findViewById(R.id.detail_book_delete);
        Button rate = view.findViewById(R.id.detail_book_rate);
        downloadButton.setVisibility(local ? View.GONE : View.VISIBLE);
        select.setVisibility(local ? View.VISIBLE : View.GONE);
        rate.setVisibility(local ? View.VISIBLE : View.GONE);
        // An indelible book gets no Delete button even when it is local.
        delete.setVisibility(local && !book.getBoolean("indelible") ? View.VISIBLE : View.GONE);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadBook();
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBook();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YesNoAlertDialogFragment dialog = YesNoAlertDialogFragment.newInstance(
                        R.string.detail_book_delete_title, R.string.detail_book_delete_mess);
                // This fragment implements OnYesNoDialogClickListener and becomes the dialog's
                // target, which is how the dialog's answer reaches onYesClick or onNoClick.
                dialog.setTargetFragment(DetailBookFragment.this, IDialogShowAble.REQUEST_CODE);
                dialogShowAble.showDialog(dialog);
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingAlertDialogFragment dialog = RatingAlertDialogFragment.newInstance();
                // As with delete, this fragment is the target and implements
                // RatingAlertDialogFragment.OnRateListener, whose onRating receives the chosen
                // stars.
                dialog.setTargetFragment(DetailBookFragment.this, IDialogShowAble.REQUEST_CODE);
                dialogShowAble.showDialog(dialog);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver is active only between onResume and onPause. The check below catches a
        // download that completed while the screen was paused.
        getActivity().registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // A download started before the screen was left may have ended while nobody listened.
        if (getDownloadId() != LibraryInternetFragmentList.DEFAULT_DOWNLOAD_ID) {
            onDownloadEnded(getDownloadId());
        }
        // Download stays disabled while an id is stored for this book, so a second tap cannot
        // enqueue the same book twice.
        downloadButton.setEnabled(getDownloadId() == LibraryInternetFragmentList.DEFAULT_DOWNLOAD_ID);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(downloadCompleteReceiver);
    }

    private long getDownloadId() {
        // The id survives leaving the screen because it lives in the default preferences under a
        // per-book key. DEFAULT_DOWNLOAD_ID means no download is pending.
        return preferences.getLong(LibraryInternetFragmentList.getPrefTag4Book(bookId), LibraryInternetFragmentList.DEFAULT_DOWNLOAD_ID);
    }

    private void setDownloadId(long id) {
        preferences.edit().putLong(LibraryInternetFragmentList.getPrefTag4Book(bookId), id).apply();
        downloadButton.setEnabled(id == LibraryInternetFragmentList.DEFAULT_DOWNLOAD_ID);
    }

    private void downloadBook() {
        String name = String.valueOf(bookId);
        // If the download directory cannot be prepared, a toast is shown and nothing is enqueued.
        if (!FileUtils.prepareDir4Download(name, getActivity())) {
            Toast.makeText(getActivity(), R.string.detail_book_download_storage_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(URLFactory.generateURL4DownloadBook(bookId)));
        request.setTitle(book.getString("title"));
        request.setDescription(getString(R.string.downloading_book));
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, FileUtils.getFileName(name));
        // enqueue returns the manager's id, which is stored at once so the receiver and onResume
        // can match it.
        setDownloadId(manager.enqueue(request));
        Toast.makeText(getActivity(), R.string.downloading_book, Toast.LENGTH_SHORT).show();
    }

    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = getDownloadId();
            // ACTION_DOWNLOAD_COMPLETE arrives for every download the manager finishes. Broadcasts
            // are ignored when no download of this book is pending or when the broadcast's id
            // differs from the stored one.
            if (downloadId == LibraryInternetFragmentList.DEFAULT_DOWNLOAD_ID || intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) != downloadId) {
                return;
            }
            onDownloadEnded(downloadId);
        }
    };

    /**
     * Imports a successful download; a failed one, or one the manager no longer knows, lets Download
     * work again. A pending, running or paused one is still awaited.
     */
    private void onDownloadEnded(long downloadId) {
        // An empty cursor means the manager no longer knows the id, and the code treats that as
        // STATUS_FAILED.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        int status = cursor.moveToFirst()
                ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
        cursor.close();
        // The download is still in progress, so nothing is done; a later broadcast or resume
        // checks again.
        if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED) {
            return;
        }
        try {
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // The stored id is kept until onPostExecute, so Download stays disabled during the
                // import. openDownloadedFile can throw FileNotFoundException, which falls through
                // to the failure path.
                new ImportBookAsyncTask().execute(manager.openDownloadedFile(downloadId));
                return;
            }
        } catch (FileNotFoundException e) {
            Log.e("DetailBookFragment", "Stazena kniha nenalezena", e);
        }
        // Reached for STATUS_FAILED, an unknown download, or a successful one whose file cannot be
        // opened.
        onDownloadFailed();
    }

    private void onDownloadFailed() {
        // The manager's entry is removed before the stored id is reset, because the reset loses
        // the id; the reset also re-enables Download.
        manager.remove(getDownloadId());
        setDownloadId(LibraryInternetFragmentList.DEFAULT_DOWNLOAD_ID);
        Toast.makeText(getActivity(), R.string.library_book_downloading_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Imports the downloaded zip off the main thread, replacing an older copy of the book.
     */
    private class ImportBookAsyncTask extends AsyncTask<ParcelFileDescriptor, Void, Boolean> {

        @Override
        protected Boolean doInBackground(ParcelFileDescriptor... params) {
            BookImporter importer = new BookImporter(getActivity());
            // AutoCloseInputStream closes the descriptor when the stream is closed.
            return importer.importBook2(new BufferedInputStream(new ParcelFileDescriptor.AutoCloseInputStream(params[0])),
                    false, true, true);
        }

        @Override
        protected void onPostExecute(Boolean imported) {
            // A failed import is handled exactly like a failed download: the entry is removed,
            // Download is re-enabled and a toast is shown.
            if (!imported) {
                onDownloadFailed();
                return;
            }
            // On success the manager's entry is removed and the id is cleared before the activity
            // is notified.
            manager.remove(getDownloadId());
            setDownloadId(LibraryInternetFragmentList.DEFAULT_DOWNLOAD_ID);
            downloadListener.onBookDownload();
        }
    }

    private void selectBook() {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                "com.obrivel.library.BOOK_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
        editor.putInt("com.obrivel.library.ACTUAL_BOOK_ID", bookId);
        // The state is set to -1 and the game to not started, the same values onYesClick writes
        // when it clears the current book, so a selected book starts without carried-over
        // progress.
        editor.putInt("com.obrivel.library.ACTUAL_STATE_ID", -1);
        editor.putBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", false);
        // commit writes synchronously, so the listener called next already sees the new current
        // book.
        editor.commit();
        selectListener.onSelectBook();
    }

    /**
     * Delete confirmed: the book, its images and, when it was the current book, the current book.
     */
    @Override
    public void onYesClick() {
        DBDeleteQueries deleteQueries = new DBDeleteQueries(getActivity());
        deleteQueries.openWritable();
        deleteQueries.deleteBook(bookId);
        // Removes the book's files directory, named id + "_" + language under BOOKS_SAVE_DIR; book
        // 7 in language "en" uses BOOKS_SAVE_DIR/7_en.
        BookImporter.deleteTempDir(new File(getActivity().getExternalFilesDir(null), BookImporter.BOOKS_SAVE_DIR
                + File.separator + bookId + "_" + book.getString("language")));

        SharedPreferences bookPref = getActivity().getSharedPreferences(
                "com.obrivel.library.BOOK_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // The current-book keys are reset to -1, -1 and false only when the deleted book is the
        // current one.
        if (bookPref.getInt("com.obrivel.library.ACTUAL_BOOK_ID", -1) == bookId) {
            bookPref.edit().putInt("com.obrivel.library.ACTUAL_BOOK_ID", -1)
                    .putInt("com.obrivel.library.ACTUAL_STATE_ID", -1)
                    .putBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", false).commit();
        }
        deleteListener.onDeleteBook();
    }

    @Override
    public void onNoClick() {
    }

    /**
     * Sends the stars (0..5) to the server as a percentage.
     */
    @Override
    public void onRating(float rating) {
        // The application context lets the response toasts show without this fragment's activity,
        // which may be gone by the time the reply arrives.
        final Context context = getActivity().getApplicationContext();
        // Stars become a percentage, so 3.5 stars are sent as Math.round(70.0) = 70.
        VolleySingleton.getInstance(context).addToRequestQueue(RequestFactory.createRatingRequest(
                URLFactory.generateURL4Rating(), bookId, Math.round(rating * 20), null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(context, R.string.detail_book_rating_sent, Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.detail_book_rating_failed, Toast.LENGTH_SHORT).show();
                    }
                }), "rating_request_tag");
    }
}
