/*
 * Robolectric tests for the library screen: the downloaded tab's language filter and sort, the
 * internet tab fed by a local book server, downloading a book from its detail screen or by code,
 * selecting, rating and deleting books, and syncing ratings. Each test starts from books imported
 * in setUp and a freshly started server. The helpers drive the real UI: they open the library,
 * read row titles by laying out a tab's list, press toolbar items and dialog buttons, and open a
 * detail screen from a tapped row. The result the detail screen finishes with is then handed back
 * to the library.
 */
package com.obrivel.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import bookserver.BookServer;
import com.obrivel.Host;
import com.obrivel.database.DBSelectQueries;
import com.obrivel.fragments.LibraryInternetFragmentList;
import com.obrivel.library.BookInformation;
import com.obrivel.text.NetListBookParser;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Set by the application runtime in setUp and used for string resources, preferences, system
     * services and the database.
     */
    private Application app;
    /**
     * Started fresh in setUp and stopped in tearDown; its port forms the URLs that serverPercent
     * and the rating post use.
     */
    private BookServer server;
    /**
     * The library currently under test; openLibrary and some tests overwrite it, so helpers always
     * act on the latest instance.
     */
    private LibraryActivity library;
    /**
     * Controller of the detail screen last opened by openDetail, kept so leaveDetail can drive its
     * lifecycle to destroy.
     */
    private ActivityController<DetailBookActivity> detailScreen;

    /**
     * Binding the music service and importing the bundled books come before the library opens, so
     * every test sees the same two local books.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.bindMusicService(app);
        Host.importBundledBooks(app);
        server = Host.startBookServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the downloaded tab shows at least one row, because the list fills after setup
     * returns.
     */
    private LibraryActivity openLibrary() throws InterruptedException {
        library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        Host.waitUntil(() -> titles(LibraryActivity.LOCAL_TAB_POSITION).size() > 0);
        return library;
    }

    /**
     * Assumes that the fragment manager lists the tab fragments in tab order, so the index equals
     * the tab position.
     */
    private RecyclerView list(int tab) {
        Fragment fragment = library.getSupportFragmentManager().getFragments().get(tab);
        return fragment.getView().findViewById(R.id.list_recycleview);
    }

    /** The titles that the tab's rows show, top to bottom. */
    private List<String> titles(int tab) {
        // Measuring and laying out at an exact 480 by 3000 size makes the RecyclerView bind its
        // rows; only rows that fit that height become children and get counted.
        RecyclerView list = list(tab);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.book_name)).getText().toString());
        }
        return titles;
    }

    /**
     * Fails the test if no toolbar item with that id handled the action.
     */
    private void menu(int item) {
        Toolbar toolbar = library.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
    }

    private AlertDialog dialog(String tag) {
        // Runs the pending show transaction first; otherwise a dialog fragment committed just now
        // could not be found by its tag.
        library.getSupportFragmentManager().executePendingTransactions();
        return (AlertDialog) ((DialogFragment) library.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** A dialog's button, whose click the dialog hands on through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Peeks rather than takes the started intent, leaving it for returnToLibrary to consume and
     * pass back with the detail's result.
     */
    private DetailBookActivity openDetail(int tab, int position) {
        Host.tap(list(tab), position);
        Intent detail = shadowOf(library).peekNextStartedActivityForResult().intent;
        detailScreen = Robolectric.buildActivity(DetailBookActivity.class, detail).setup();
        return detailScreen.get();
    }

    /** Back on the detail screen, which is then gone. */
    private void leaveDetail() {
        // Destroying the controller matters: a later openDetail builds a new detail screen, and
        // the old one must not linger.
        detailScreen.get().onBackPressed();
        detailScreen.pause().stop().destroy();
    }

    /** The detail screen finished with a result, which the library receives. */
    private void returnToLibrary(DetailBookActivity detail) {
        assertTrue(detail.isFinishing());
        // Takes an intent the library started for a result and delivers the detail's result code
        // with no data, as onActivityResult would receive it.
        Intent started = shadowOf(library).getNextStartedActivityForResult().intent;
        shadowOf(library).receiveResult(started, shadowOf(detail).getResultCode(), null);
    }

    /**
     * With English and Slovak unticked only the Czech title remains; unticking Czech as well
     * leaves no language, which the dialog rejects with a toast.
     */
    @Test
    public void downloadedTabFiltersAndSorts() throws Exception {
        openLibrary();
        assertEquals(2, titles(LibraryActivity.LOCAL_TAB_POSITION).size());

        menu(R.id.filter_action);
        AlertDialog filter = dialog("DialogFragment");
        ((CheckBox) filter.findViewById(R.id.english_checkbox)).setChecked(false);
        ((CheckBox) filter.findViewById(R.id.slovak_checkbox)).setChecked(false);
        click(filter, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Temný maják"), titles(LibraryActivity.LOCAL_TAB_POSITION));

        menu(R.id.filter_action);
        filter = dialog("DialogFragment");
        ((CheckBox) filter.findViewById(R.id.czech_checkbox)).setChecked(false);
        click(filter, DialogInterface.BUTTON_POSITIVE);
        // The rejected dialog stays open and keeps its state, so the same dialog is re-ticked and
        // confirmed to restore both books.
        assertEquals(app.getString(R.string.show_at_least_one_lang), ShadowToast.getTextOfLatestToast());
        filter = dialog("DialogFragment");
        assertTrue(filter.isShowing());
        assertFalse(((CheckBox) filter.findViewById(R.id.czech_checkbox)).isChecked());
        ((CheckBox) filter.findViewById(R.id.czech_checkbox)).setChecked(true);
        ((CheckBox) filter.findViewById(R.id.english_checkbox)).setChecked(true);
        click(filter, DialogInterface.BUTTON_POSITIVE);

        menu(R.id.sorting_action);
        AlertDialog sort = dialog("SortLibraryDialog");
        ((RadioButton) sort.findViewById(R.id.book_name_checkbox)).setChecked(true);
        // The negative button applies the name sort in one order and the positive button in the
        // reverse, as the two asserted lists show.
        click(sort, DialogInterface.BUTTON_NEGATIVE);
        List<String> ascending = titles(LibraryActivity.LOCAL_TAB_POSITION);
        assertEquals(List.of("Temný maják", "The Dark Lighthouse"), ascending);
        menu(R.id.sorting_action);
        click(dialog("SortLibraryDialog"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("The Dark Lighthouse", "Temný maják"), titles(LibraryActivity.LOCAL_TAB_POSITION));

        // After the positive sort, row 0 is The Dark Lighthouse, whose detail shows its genres.
        DetailBookActivity detail = openDetail(LibraryActivity.LOCAL_TAB_POSITION, 0);
        assertEquals("Fantasy, Adventure", ((TextView) detail.findViewById(R.id.detail_book_genre)).getText().toString());
    }

    /**
     * recreate() destroys and rebuilds the activity, so the filter dialog must still work with the
     * fragments attached again.
     */
    @Test
    public void aRecreatedLibraryStillFilters() throws Exception {
        library = Robolectric.buildActivity(LibraryActivity.class).setup().recreate().get();
        Host.waitUntil(() -> titles(LibraryActivity.LOCAL_TAB_POSITION).size() == 2);
        menu(R.id.filter_action);
        AlertDialog filter = dialog("DialogFragment");
        ((CheckBox) filter.findViewById(R.id.english_checkbox)).setChecked(false);
        click(filter, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Temný maják"), titles(LibraryActivity.LOCAL_TAB_POSITION));
    }

    /**
     * The server lists books that are not stored locally; both must appear before the download
     * starts.
     */
    @Test
    public void internetTabListsServerBooksNotDownloaded() throws Exception {
        openLibrary();
        Host.waitUntil(() -> titles(LibraryActivity.INTERNET_TAB_POSITION).size() == 2);
        assertTrue(titles(LibraryActivity.INTERNET_TAB_POSITION).containsAll(List.of("The Night Ferry", "Stará studna")));

        // Download the English one from its detail: it moves to the downloaded tab.
        DetailBookActivity detail = openDetail(LibraryActivity.INTERNET_TAB_POSITION,
                titles(LibraryActivity.INTERNET_TAB_POSITION).indexOf("The Night Ferry"));
        // A book that isn't downloaded offers no Select button.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_book_select).getVisibility());
        detail.findViewById(R.id.detail_book_download).performClick();
        // One queued download request is completed; the detail screen then imports the book and
        // finishes by itself.
        assertEquals(1, Host.completeDownloads(detail));
        Host.waitUntil(detail::isFinishing);
        returnToLibrary(detail);
        Host.waitUntil(() -> titles(LibraryActivity.LOCAL_TAB_POSITION).contains("The Night Ferry"));
        // Returning the result switches the pager to the downloaded tab.
        assertEquals(LibraryActivity.LOCAL_TAB_POSITION, ((android.support.v4.view.ViewPager) library.findViewById(R.id.viewpager)).getCurrentItem());

        // Refreshed, the internet tab no longer offers it.
        Fragment internet = library.getSupportFragmentManager().getFragments().get(LibraryActivity.INTERNET_TAB_POSITION);
        ((com.obrivel.fragments.LibraryInternetFragmentList) internet).fillList();
        // The internet list is refetched explicitly, since the download did not reload it.
        Host.waitUntil(() -> titles(LibraryActivity.INTERNET_TAB_POSITION).equals(List.of("Stará studna")));
    }

    /**
     * The download's id is kept in default preferences under the book's key, so a detail opened
     * later can look it up in the download manager.
     */
    @Test
    public void aDownloadThatEndsAfterItsDetailIsLeftIsImportedWhenTheDetailOpensAgain() throws Exception {
        openLibrary();
        Host.waitUntil(() -> titles(LibraryActivity.INTERNET_TAB_POSITION).size() == 2);
        int ferry = titles(LibraryActivity.INTERNET_TAB_POSITION).indexOf("The Night Ferry");
        openDetail(LibraryActivity.INTERNET_TAB_POSITION, ferry).findViewById(R.id.detail_book_download).performClick();
        leaveDetail();
        // The download service is still at it.
        long download = PreferenceManager.getDefaultSharedPreferences(app).getLong(LibraryInternetFragmentList.getPrefTag4Book(301), -1);
        shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(download))
                .setStatus(DownloadManager.STATUS_RUNNING);
        // While the manager reports the request as running, a reopened detail disables Download
        // rather than queueing a second request.
        assertFalse(openDetail(LibraryActivity.INTERNET_TAB_POSITION, ferry).findViewById(R.id.detail_book_download).isEnabled());
        leaveDetail();
        // The download completes with no detail screen open; reopening the detail imports the book
        // and finishes.
        assertEquals(1, Host.completeDownloads(app));
        DetailBookActivity detail = openDetail(LibraryActivity.INTERNET_TAB_POSITION, ferry);
        Host.waitUntil(detail::isFinishing);
        returnToLibrary(detail);
        Host.waitUntil(() -> titles(LibraryActivity.LOCAL_TAB_POSITION).contains("The Night Ferry"));

        // A download that the manager does not know lets Download work again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(LibraryInternetFragmentList.getPrefTag4Book(302), 57).commit();
        // Here 302 is the key paired with the Stará studna row; the stored id has no request in
        // the download manager.
        assertTrue(openDetail(LibraryActivity.INTERNET_TAB_POSITION, titles(LibraryActivity.INTERNET_TAB_POSITION)
                .indexOf("Stará studna")).findViewById(R.id.detail_book_download).isEnabled());
    }

    /**
     * A null active network stands for being offline; the no-internet dialog is tagged "dialog"
     * and the internet tab stays empty, while local books still load.
     */
    @Test
    public void withoutNetworkTheInternetTabSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        Host.waitUntil(() -> titles(LibraryActivity.LOCAL_TAB_POSITION).size() == 2);
        AlertDialog noInternet = dialog("dialog");
        assertTrue(noInternet.isShowing());
        assertEquals(0, titles(LibraryActivity.INTERNET_TAB_POSITION).size());
    }

    /**
     * A bundled book can be selected but neither deleted nor downloaded; selecting stores its id,
     * 203, as the current book and, once the result returns, finishes the library.
     */
    @Test
    public void downloadedBookIsSelectedRatedAndDeleted() throws Exception {
        openLibrary();
        List<String> local = titles(LibraryActivity.LOCAL_TAB_POSITION);
        DetailBookActivity bundled = openDetail(LibraryActivity.LOCAL_TAB_POSITION, local.indexOf("The Dark Lighthouse"));
        assertEquals(View.GONE, bundled.findViewById(R.id.detail_book_delete).getVisibility());
        assertEquals(View.GONE, bundled.findViewById(R.id.detail_book_download).getVisibility());
        bundled.findViewById(R.id.detail_book_select).performClick();
        assertEquals(203, app.getSharedPreferences("com.obrivel.library.BOOK_SHARED_PREFERENCES", 0)
                .getInt("com.obrivel.library.ACTUAL_BOOK_ID", -1));
        returnToLibrary(bundled);
        assertTrue(library.isFinishing());

        // A book from the server, downloaded before: rated, then deleted.
        openLibrary();
        Host.waitUntil(() -> titles(LibraryActivity.INTERNET_TAB_POSITION).size() == 2);
        DetailBookActivity fromServer = openDetail(LibraryActivity.INTERNET_TAB_POSITION,
                titles(LibraryActivity.INTERNET_TAB_POSITION).indexOf("The Night Ferry"));
        fromServer.findViewById(R.id.detail_book_download).performClick();
        Host.completeDownloads(fromServer);
        Host.waitUntil(fromServer::isFinishing);
        returnToLibrary(fromServer);
        Host.waitUntil(() -> titles(LibraryActivity.LOCAL_TAB_POSITION).contains("The Night Ferry"));

        DetailBookActivity downloaded = openDetail(LibraryActivity.LOCAL_TAB_POSITION,
                titles(LibraryActivity.LOCAL_TAB_POSITION).indexOf("The Night Ferry"));
        downloaded.findViewById(R.id.detail_book_rate).performClick();
        downloaded.getSupportFragmentManager().executePendingTransactions();
        AlertDialog rate = (AlertDialog) ((DialogFragment) downloaded.getSupportFragmentManager()
                .findFragmentByTag("Show_dialog")).getDialog();
        ((RatingBar) rate.findViewById(R.id.dialog_rating_bar)).setRating(5);
        click(rate, DialogInterface.BUTTON_POSITIVE);
        // Waits for the toast, since the rating is sent to the server in the background.
        Host.waitUntil(() -> app.getString(R.string.detail_book_rating_sent).equals(ShadowToast.getTextOfLatestToast()));
        // Five stars are sent as 100 percent.
        assertEquals(100, serverPercent(301));

        downloaded.findViewById(R.id.detail_book_delete).performClick();
        downloaded.getSupportFragmentManager().executePendingTransactions();
        // The delete button asks for confirmation in a dialog that reuses the rating dialog's tag.
        click(((AlertDialog) ((DialogFragment) downloaded.getSupportFragmentManager().findFragmentByTag("Show_dialog"))
                .getDialog()), DialogInterface.BUTTON_POSITIVE);
        returnToLibrary(downloaded);
        Host.waitUntil(() -> !titles(LibraryActivity.LOCAL_TAB_POSITION).contains("The Night Ferry"));
        // The deleted book is also gone from the database, where getBook then yields null.
        assertEquals(null, storedBook(301));
    }

    /**
     * Downloads the server's /books list, parses it as the app does and returns the rating percent
     * of the book with that id. If the book is not listed it throws an AssertionError.
     */
    private int serverPercent(int id) throws Exception {
        try (InputStream in = new URL("http://localhost:" + server.getPort() + "/books").openStream()) {
            // The \A delimiter makes the Scanner return the whole body as a single token.
            String xml = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            for (BookInformation book : NetListBookParser.getXmlParsedNetBookList(xml)) {
                if (book.id == id) {
                    return book.ratings;
                }
            }
        }
        throw new AssertionError("book " + id + " not listed");
    }

    /**
     * Reads the book straight from the app database; the delete test expects null once the book is
     * gone.
     */
    private BookInformation storedBook(int id) {
        DBSelectQueries reader = new DBSelectQueries(app);
        reader.openReadable();
        return reader.getBook(id);
    }

    /**
     * The book is imported directly from the server's zip with a 50 percent rating, then the
     * server's rating is raised to 90 through a form post to /rating.
     */
    @Test
    public void localStarsFollowTheServersRating() throws Exception {
        new com.obrivel.database.BookImporter(app).importBook2(
                new BufferedInputStream(new FileInputStream("stubs/server/books/301.zip")), false, false, true);
        assertEquals(50, storedBook(301).ratings);
        java.net.HttpURLConnection post = (java.net.HttpURLConnection)
                new URL("http://localhost:" + server.getPort() + "/rating").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("id=301&percent=90".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());

        openLibrary();
        // Opening the library pulls the server's rating into the database, and the row then
        // redraws.
        Host.waitUntil(() -> storedBook(301).ratings == 90);
        Host.waitUntil(() -> {
            int row = titles(LibraryActivity.LOCAL_TAB_POSITION).indexOf("The Night Ferry");
            View item = list(LibraryActivity.LOCAL_TAB_POSITION).getChildAt(row);
            // The test expects 90 percent to show as 4.5 stars on the rating bar.
            return ((TextView) item.findViewById(R.id.perc)).getText().toString().equals("90%")
                    && ((RatingBar) item.findViewById(R.id.rating)).getRating() == 4.5f;
        });
    }

    @Test
    public void downloadByCode() throws Exception {
        // The direct_download flag is set before the library opens, and the internet tab is
        // selected, so that the code entry item can be pressed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("direct_download", true).commit();
        openLibrary();
        ((TabLayout) library.findViewById(R.id.tabs)).getTabAt(LibraryActivity.INTERNET_TAB_POSITION).select();
        // Lets the tab selection take effect before the menu is used.
        ShadowLooper.idleMainLooper();
        menu(R.id.enter_code_action);
        AlertDialog code = dialog("dialog");
        // Confirming with an empty code field gets the literal Czech toast asserted below.
        click(code, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Zadán neplatný kód", ShadowToast.getTextOfLatestToast());

        // The downloads folder can't take the book while a folder with a file holds its name.
        File held = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "LANTERN.zip");
        // A directory holding a file has the name of the book's zip in the app's downloads folder.
        assertTrue(new File(held, "page").mkdirs());
        menu(R.id.enter_code_action);
        code = dialog("dialog");
        ((EditText) code.findViewById(R.id.enter_code_edit)).setText("LANTERN");
        click(code, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.detail_book_download_storage_not_available), ShadowToast.getTextOfLatestToast());
        // On that failure the dialog closes and nothing is queued, so no download completes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, Host.completeDownloads(library));
        // The file must be removed first, because the directory can only be deleted once it is
        // empty.
        assertTrue(new File(held, "page").delete() && held.delete());

        menu(R.id.enter_code_action);
        code = dialog("dialog");
        ((EditText) code.findViewById(R.id.enter_code_edit)).setText("LANTERN");
        click(code, DialogInterface.BUTTON_POSITIVE);
        // With the name free, the same code queues one download, which completes and shows the
        // book in the downloaded tab.
        assertEquals(1, Host.completeDownloads(library));
        Host.waitUntil(() -> titles(LibraryActivity.LOCAL_TAB_POSITION).contains("The Lantern Keeper"));
    }
}
