/*
 * Base class for library list screens. It inflates a swipe-to-refresh RecyclerView with progress
 * and empty views and, on each resume, loads the genre catalogue. A valid Volley cache entry is
 * parsed directly; otherwise a network request is queued. In both cases the genres are saved
 * through dbWriter before the subclass's afterGenres is called. afterGenres is also reached when
 * offline and after a download error. The database handles are opened in onActivityCreated, before
 * onResume, so they exist when genres are saved. Subclasses supply sorting, filtering, refresh and
 * detail display, and reuse the helpers here for sorting, filtering, turning genre ids into names,
 * and building detail bundles.
 */
package com.obrivel.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.obrivel.adapters.RVLibraryAdapter;
import com.obrivel.adapters.RecyclerTouchListener;
import com.obrivel.database.DBInsertQueries;
import com.obrivel.database.DBSelectQueries;
import com.obrivel.decoration.LibraryListItemDecoration;
import com.obrivel.domain.Genre;
import com.obrivel.library.BookInformation;
import com.obrivel.utils.json.JsonUtils;
import com.obrivel.view.RecyclerViewEmptySupport;
import com.obrivel.volley.RequestFactory;
import com.obrivel.volley.URLFactory;
import com.obrivel.volley.VolleySingleton;

import cz.malpal.obrivel.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Class takes care of
 * -downloading a genres list
 * -filtering, sorting
 * -setting genres to Strings
 * -showing a progress bar
 * -calling adapter for showing computed data
 */
public abstract class LibraryFragmentList extends Fragment {

    /**
     * Charset used to decode a cached response body.
     */
    public static final String DATA_ENCODING = "UTF-8";

    /**
     * The views are bound in onCreateView and are null before it, hence the null checks in the
     * progress helpers.
     */
    protected RecyclerViewEmptySupport recyclerView;
    protected RelativeLayout progressBarLayout;
    protected TextView emptyTv;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected RVLibraryAdapter adapter;

    /**
     * Both are opened in initLoader, and processGenreResponse and setBookInformationGenresStrings
     * depend on them.
     */
    protected DBInsertQueries dbWriter;
    protected DBSelectQueries dbReader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_library_book_list, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefreshlayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe gesture passes false, which tells it apart from a refresh started from
                // the action menu.
                LibraryFragmentList.this.onRefresh(false);
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.red);

        progressBarLayout = rootView.findViewById(R.id.progressBarLayout);
        emptyTv = rootView.findViewById(R.id.list_empty);
        recyclerView = rootView.findViewById(R.id.list_recycleview);
        recyclerView.setEmptyView(emptyTv);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // Tells RecyclerView that its own size does not depend on the adapter's content.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LibraryListItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        addRecyclerViewListener();

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so recyclerView is already bound.
        adapter = new RVLibraryAdapter(LibraryFragmentList.this, getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onResume's fillList, so the database handles are open when genres are saved.
        initLoader();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads genres, usually from the cache.
        fillList();
    }


    /**
     * Called from onResume to fill list with book data
     */
    public void fillList() {
        // Progress is shown first, because downloadGenres may reach afterGenres synchronously
        // (cache or offline) or later from a Volley callback.
        showProgressListBar();
        downloadGenres();
    }


    /**
     * Method shows progress layout and hides empty text
     */
    protected void showProgressListBar() {
        // Hides the empty text so it is not shown at the same time as the progress layout.
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        if (emptyTv != null) {
            emptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Method hides progress layout with message
     */
    protected void hideProgressListBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Method disable refreshing
     * @param disable
     */
    protected void setDisableRefreshing(boolean disable) {
        // Posting defers the change until the swipe layout processes its queue; passing false does
        // nothing.
        if (disable) {
            swipeRefreshLayout.post(new Runnable() {
                @Override public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Method starts downloading data
     * After downloading is called afterGenres();
     */
    private void downloadGenres() {
        // When offline, the cache is not consulted at all, even if it holds a valid entry.
        if (isInternetOn()) {
            String url = URLFactory.generateURL4Genres();
            Cache cache = VolleySingleton.getInstance(getActivity()).getRequestQueue().getCache();
            Cache.Entry entry = cache.get(url);
            // An existing cache entry that has not expired is parsed directly, without a network
            // request.
            if (entry != null && !entry.isExpired()) {
                Log.d("LibraryFragmentList", "entry neni null");
                try {
                    // UTF-8 support is required on every Java platform, so the catch is not
                    // expected to run.
                    String data = new String(entry.data, DATA_ENCODING);
                    processGenreResponse(data);
                } catch (UnsupportedEncodingException e) {
                    Log.e("LibraryFragmentList", "chyba v entry:", e);
                    e.printStackTrace();
                }
            } else {
                // Volley delivers the response and error callbacks later, on the main thread; the
                // tag marks the request in the queue.
                VolleySingleton.getInstance(getActivity()).addToRequestQueue(
                        RequestFactory.getGenresRequest(url, getGenresResponseListener(), getGenresErrorResponseListener()),
                        "genres_request_tag");
            }
        }
        else {
            Log.d("LibraryFragmentList", "Internet neni dostupny nebylo mozne stahnout zanry");
            // Without a network, the subclass continues with whatever genres the database already
            // holds.
            afterGenres();
        }
    }


    /**
     * Overriding method, called after genres were processed or could not be downloaded
     */
    protected abstract void afterGenres();


    /**
     * Called by UI to do sorting
     * @param authorSort
     * @param booknameSort
     * @param langSort
     * @param reverse
     */
    public abstract void doSorting(boolean authorSort, boolean booknameSort, boolean langSort, boolean reverse);


    /**
     * Calls by UI to do filtering
     * @param csLang
     * @param enLang
     * @param skLang
     */
    public abstract void doFiltering(boolean csLang, boolean enLang, boolean skLang);


    /**
     * Returns a sorted list according booleans params
     * @param list
     * @param authorSort
     * @param booknamesorting
     * @param langSort
     * @param reverse
     * @return
     */
    protected List<BookInformation> sort(List<BookInformation> list, boolean authorSort, boolean booknamesorting, boolean langSort,boolean reverse) {
        // Works on a copy, so the caller's list keeps its order. Each enabled key sorts the whole
        // list again, and Collections.sort is stable, so the last key decides the order and
        // earlier keys break ties. With author and lang both set, books are grouped by language
        // and sorted by author within each language. reverse flips every enabled key.
        ArrayList<BookInformation> f = new ArrayList<>(list);
        if (booknamesorting) {
            if (reverse){
                Collections.sort(f, Collections.reverseOrder(getByBookNameComparator()));
            }
            else {
                Collections.sort(f, getByBookNameComparator());
            }
        }
        if (authorSort) {
            if (reverse){
                Collections.sort(f, Collections.reverseOrder(getByAuthorComparator()));
            }
            else {
                Collections.sort(f, getByAuthorComparator());
            }
        }
        if (langSort) {
            if (reverse) {
                Collections.sort(f, Collections.reverseOrder(getByLangComparator()));
            }
            else {
                Collections.sort(f, getByLangComparator());
            }
        }
        return f;
    }


    /**
     * Returns a filtered list according parameters
     * @param list
     * @param csFilter
     * @param enFilter
     * @param skFilter
     * @return
     */
    protected List<BookInformation> filter(List<BookInformation> list, boolean csFilter, boolean enFilter, boolean skFilter) {
        // Books with a null language are dropped. Books with an empty language are always kept.
        // Any other book is kept if its code matches an enabled flag, ignoring case. With only
        // enFilter set, "en" and "" stay and "CZ" goes; with no flags set, only empty-language
        // books remain.
        ArrayList<BookInformation> f = new ArrayList<>();
        for (BookInformation info : list) {
            boolean toAdd = false; //check if book contains language that is allowed
            if (info.language == null) continue; //when language is unspecified, skip
            if (csFilter) {
                if (info.language.compareToIgnoreCase("CZ") == 0) {
                    toAdd = true;
                }
            }
            if (enFilter) {
                if (info.language.compareToIgnoreCase("EN") == 0) {
                    toAdd = true;
                }
            }
            if (skFilter) {
                if (info.language.compareToIgnoreCase("SK") == 0) {
                    toAdd = true;
                }
            }
            if (info.language.isEmpty()) {
                toAdd = true;
            }
            if (toAdd) {
                f.add(info);
            }
        }
        return f;
    }


    /**
     * Parses downloaded genres, saves them to the database and calls afterGenres()
     * @param response
     */
    private void processGenreResponse(String response) {
        // Needs dbWriter to be open, which initLoader ensures.
        List<Genre> genresList = JsonUtils.parseGenresArrayNew(response);
        Log.d("LibraryFragmentList", "ulozeno genre:" + dbWriter.saveGenres(genresList));
        afterGenres();
    }


    /**
     * Method returns listener that processes downloaded genres
     * @return
     */
    private Response.Listener<String> getGenresResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("LibraryFragmentList", "Stazeno:" + response);
                processGenreResponse(response);
            }
        };
    }

    /**
     * Method genres downloading error
     * @return
     */
    private Response.ErrorListener getGenresErrorResponseListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LibraryFragmentList", "Doslo k chybe pri volley:" + error.getMessage());
                // If showing the toast throws, afterGenres is skipped, and the exception is only
                // logged to Crashlytics.
                try {
                    Toast.makeText(getActivity(), R.string.library_toast_downloading_list_failed, Toast.LENGTH_SHORT).show();
                    afterGenres();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.log(e.getMessage());
                    Crashlytics.logException(e);
                }
            }
        };
    }


    /**
     * Method sets to all bookInformations string genres instead of number list
     * @param books
     */
    protected void setBookInformationGenresStrings(List<BookInformation> books) {
        // Genres are read once for the whole batch. Each book.genre must still hold
        // comma-separated ids, because it is replaced in place by names.
        int[] genList;
        List<Genre> genres;
        genres = dbReader.getAllGenres();
        for (BookInformation book : books) {
            genList = parseNumbers(book.genre);
            book.genre = setStringGenres(genList, genres);
        }
    }


    /**
     * Method sets string value of genre according locale
     * @param genList
     * @param genres
     * @return
     */
    private String setStringGenres(int[] genList, List<Genre> genres) {
        // For each id in order, every genre with that id contributes its localized name followed
        // by ", ", and the text after the last comma is then cut. For ids [3, 1] with genres 1=A
        // and 3=C, the builder holds "C, A, " and the result is "C, A". Ids with no match,
        // including -1, add nothing. A null or empty genre list gives "".
        StringBuilder stringUntil = new StringBuilder();
        String lang = Locale.getDefault().getLanguage();
        String s = "";
        if (genres != null && genres.size() > 0) {
            for (int aGenList : genList) {
                for (Genre aGenre : genres) {
                    if (aGenList == aGenre.getId()) {
                        stringUntil.append(getLocaleString(lang, aGenre));
                        stringUntil.append(", ");
                    }
                }
            }

            s = stringUntil.toString();
            int lastComma = s.lastIndexOf(",");
            // lastComma is a valid index here, so substring stays within bounds.
            if (lastComma != -1) {
                try {
                    s = s.substring(0, lastComma);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }
        return s;
    }


    /**
     * Method returns Object from Genre according param Lang
     * @param lang
     * @param genre
     * @return
     */
    private String getLocaleString(String lang, Genre genre){
        // Czech and Slovak device languages get the Czech name; every other language gets the
        // English one.
        Locale cz = new Locale("cs");
        Locale sk = new Locale("sk");
        String czLang = cz.getLanguage();
        String skLang = sk.getLanguage();

        if (lang.equals(czLang) || lang.equals(skLang)) {
            return genre.getCz();
        }
        else {
            return genre.getEn();
        }
    }


    /**
     * Method returns int array of numbers
     * @param numbers
     * @return
     */
    private int[] parseNumbers(String numbers) {
        // Entries are trimmed, and unparsable ones become -1. "2, 5,x" gives [2, 5, -1], and ""
        // gives [-1]. numbers must be non-null.
        String[] split = numbers.split(",");
        int[] ret = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i].trim();
            try {
                ret[i] = Integer.parseInt(split[i]);
            } catch (NumberFormatException e) {
                ret[i] = -1;
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * Method sets listener on recyclerview to detect item clicks
     * Clicked item is passed to showDetails
     */
    private void addRecyclerViewListener() {
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                try {
                    // The tapped position is resolved through the adapter; any exception here is
                    // logged instead of propagating.
                    BookInformation book = adapter.getItem(position); //returns book object according position
                    showDetails(book);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onLongClick(View view, int position) {}
        }));
    }


    /**
     * Must be overriden to passed data to detail activity
     * @param book
     */
    protected abstract void showDetails(BookInformation book);


    /**
     * Performs refreshing action
     *
     * @param fromActionMenu
     */
    protected abstract void onRefresh(boolean fromActionMenu);


    /**
     * Method inits database loader
     */
    protected void initLoader() {
        // Opens the reader and the writer together, and both stay open for the list's genre work.
        dbReader = new DBSelectQueries(getActivity());
        dbReader.openReadable();
        dbWriter = new DBInsertQueries(getActivity());
        dbWriter.openWritable();
    }


    /**
     * returns true if internet is available
     * @return
     */
    protected boolean isInternetOn() {
        boolean connected = false;
        try {
            // If the fragment has no activity, the resulting exception is caught and the method
            // reports no connection.
            ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // A network that is still connecting already counts as available.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                Log.d("LibraryFragmentList", "Internet je dostupny");
                connected = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return false;
        }
        return connected;
    }


    /**
     * Method fills a bundle that is used in the detail activity
     * @param bi
     * @param detailKey
     * @return
     */
    protected Bundle prepareBundle(BookInformation bi, int detailKey) {
        // detail_key is always stored, while the book fields are added only for a non-null book.
        Bundle b = new Bundle();
        b.putInt("detail_key", detailKey);
        if (bi != null) {
            b.putInt("id", bi.id);
            b.putString("abstract", bi.abstrakt);
            b.putString("author", bi.author);
            b.putString("edition", bi.edition);
            b.putString("epilogue", bi.epilogue);
            b.putInt("startingId", bi.startingId);
            b.putString("title", bi.title);
            b.putInt("size", bi.size);
            b.putString("language", bi.language);
            b.putInt("num_words", bi.words);
            b.putString("genre", bi.genre);
            b.putString("passage", bi.passage);
            b.putBoolean("indelible", bi.indelible);
            b.putInt("rating", bi.ratings);
            b.putString("prolog", bi.prolog);
        }
        return b;
    }

    /**
     * Returns library list comparator that compares alphabeticaly authors
     *
     * @return
     */
    private Comparator<BookInformation> getByAuthorComparator() {
        return new Comparator<BookInformation>() {
            @Override
            public int compare(BookInformation c1, BookInformation c2) {
                // A book without an author comes after every book with one. Equal authors fall
                // back to language, which must be non-null.
                if (c1.author != null && c2.author != null) {
                    int compareAuthor = c1.author.compareToIgnoreCase(c2.author);
                    if (compareAuthor != 0) return compareAuthor;
                    else {
                        return c1.language.compareToIgnoreCase(c2.language);
                    }
                }
                else return Boolean.compare(c1.author == null, c2.author == null);
            }
        };
    }


    /**
     * Returns comparator that compares titles
     *
     * @return
     */
    private Comparator<BookInformation> getByBookNameComparator() {
        return new Comparator<BookInformation>() {
            @Override
            public int compare(BookInformation c1, BookInformation c2) {
                // Title and language must both be non-null; an equal title falls back to comparing
                // language.
                int compareTitle = c1.title.compareToIgnoreCase(c2.title);
                if (compareTitle != 0) return compareTitle;
                else {
                    return c1.language.compareToIgnoreCase(c2.language);
                }
            }
        };
    }


    /**
     * Returns comparator that compares languages
     *
     * @return
     */
    private Comparator<BookInformation> getByLangComparator() {
        return new Comparator<BookInformation>() {
            @Override
            public int compare(BookInformation c1, BookInformation c2) {
                // Language must be non-null for both books; filter drops books whose language is
                // null.
                return c1.language.compareToIgnoreCase(c2.language);
            }
        };
    }
}
