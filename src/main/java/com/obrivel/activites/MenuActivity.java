package com.obrivel.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.obrivel.broadcastreceiver.NetworkBroadCastReciever;
import com.obrivel.database.DBSelectQueries;
import com.obrivel.dialogs.OnYesNoDialogClickListener;
import com.obrivel.dialogs.YesNoAlertDialogActivity;
import com.obrivel.service.GCMRegistrationIntentService;
import com.obrivel.service.MusicService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Locale;

public class MenuActivity extends AppCompatToolbarMusicActivity implements OnYesNoDialogClickListener {

    /**
     * Bottom margin of the current-reading block while the ad is visible; 55 dp becomes 82 px at
     * density 1.5, because the fraction is cut off.
     */
    private static final int CURRENT_READING_ADD_SHOWED_BOTTOM_MARGIN_DP = 55;
    /**
     * Bottom margin used while the ad is hidden; 10 dp becomes 20 px at density 2.0.
     */
    private static final int CURRENT_READING_ADD_HIDE_BOTTOM_MARGIN_DP = 10;

    public static final String TAG_GCM = "GMC examplepub";

    /**
     * Fallback book for Czech and Slovak locales, stored when no book has been chosen yet.
     */
    public static final int DEFAULT_ID_BOOK_CZ = 103;
    /**
     * Fallback book for every other locale.
     */
    public static final int DEFAULT_ID_BOOK_EN = 203;

    private NetworkBroadCastReciever networkBroadCastReciever;
    private BroadcastReceiver broadcastReceiverActivity;

    private boolean gameStarted = false;

    public static final String YES_NO_NEW_GAME_DIALOG_TAG = "yes_no_new_game_dialog_tag";
    private static final String MALPAL_URL = "https://www.facebook.com/gamebookexamplepub";

    private int actualBookId;
    private AdView adView;
    private RelativeLayout curentReadingRelative;
    /**
     * only one instance should run
     */
    private static boolean musicServiceRun = false;

    /**
     * called whet activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // start play service
        // music is runing - play it
        if (!musicServiceRun) {
            // Static, so it survives while the activity is recreated; the service is started at
            // most once until stopMusicAndFinishActivity or setMusicServiceRun clears the flag.
            startMusicService();
            musicServiceRun = true;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_view);

        // set toolbar
        initToolbar(false);

        // set buttons
        setUpButtons();

        curentReadingRelative = findViewById(R.id.curentReadingRelative);
        adView = findViewById(R.id.adView);
        // The layout always starts in the no-ad state, with the ad view gone and the small margin.
        hideAdd();
        // Runs on every onCreate, so registration is started again each time the activity is
        // recreated.
        setGcm();
    }

    /**
     * start play service
     */
    private void startMusicService() {
        Intent msvc = new Intent(this, MusicService.class);
        msvc.setAction(MusicService.ACTION_PLAY);
        startService(msvc);
    }

    /**
     * set up buttons
     */
    private void setUpButtons() {
        AppCompatButton buttonLibrary = findViewById(R.id.menu_button_library);
        buttonLibrary.setOnClickListener(v -> clickLibrary());

        AppCompatButton buttonNewGame = findViewById(R.id.menu_button_new_game);
        buttonNewGame.setOnClickListener(v -> clickNewGame());

        AppCompatButton buttonContinue = findViewById(R.id.menu_button_continue);
        buttonContinue.setOnClickListener(v -> clickContinue());

        AppCompatButton buttonBecomeAuthor = findViewById(R.id.menu_button_become_author);
        buttonBecomeAuthor.setOnClickListener(v -> clickBecomeAuthor());

    }

    /**
     * Registrace k GCM
     */
    private void setGcm() {
        // pokud to neni na tomto zarizeni zaregistrovany
        if (!isDeviceRegisteredInGcm()) {
            // Check device for Play Services APK.
            // bude zaregistrovano pouze v pripade, ze je na zarizeni nainstalovany
            // podporovany Google Play Service APK
            if (checkPlayServices()) {
                // spustim intent service pro registraci do GCM
                Intent gcmIntent = new Intent(this, GCMRegistrationIntentService.class);
                // Registration runs in a separate service, so onCreate does not wait for it.
                startService(gcmIntent);
            } else {
                // Nothing is retried here; the next onCreate checks again.
                Log.i(TAG_GCM, "No valid Google Play Services APK found.");
            }
        }

    }

    /**
     * Check device for Play Services APK. If check succeeds, proceed with
     * GCM registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // 9000 is the request code for the error dialog. The dialog appears only for
                // errors the user can resolve, and the method returns false in both cases.
                googleAPI.getErrorDialog(this, result, 9000)
                        .show();
            }
            return false;
        }
        return true;
    }

    /**
     * Kontrola jestli je tohle zarizeni jiz zaregistrovano v
     * Google Cloud Message
     */
    private boolean isDeviceRegisteredInGcm() {
        // Always false, so setGcm starts registration whenever Play Services are available.
        return false;
    }

    /**
     * registruje reciever, ktery bude poslouchat promeny v dostupnosti
     * netu a bude poslouchat zda nacetlo/nenacetlo adds
     */
    private void initReciever() {
        Log.d("NetworkBroadCast", "registruji receiver");
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkBroadCastReciever = new NetworkBroadCastReciever();
        // Called from onResume and undone in onPause. Both receivers must be registered before
        // unregisterNetworkReciever runs, because unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        registerReceiver(networkBroadCastReciever, intentFilter);
        //====
        IntentFilter netStateFilter = new IntentFilter();
        netStateFilter.addAction(NetworkBroadCastReciever.INTENT_MOBILE_ONLINE);
        netStateFilter.addAction(NetworkBroadCastReciever.INTENT_NET_OFFLINE);
        netStateFilter.addAction(NetworkBroadCastReciever.INTENT_WIFI_ONLINE);
        broadcastReceiverActivity = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("ADDS", "chytil jsem intent:" + intent.getAction());
                // The action is never null here, because the filter admits only the three named
                // actions.
                if (action.equals(NetworkBroadCastReciever.INTENT_NET_OFFLINE)) {
                    Log.i("ADDS", "no internet");
                }
            }
        };
        registerReceiver(broadcastReceiverActivity, netStateFilter);
    }

    /**
     * vyregistruje networkBroadCastReciever
     */
    private void unregisterNetworkReciever() {
        Log.d("NetworkBroadCast", "odhlasuji receiver");
        // Must stay paired with initReciever; a second registration without this call would leave
        // a receiver behind.
        unregisterReceiver(networkBroadCastReciever);
        unregisterReceiver(broadcastReceiverActivity);
    }

    /**
     * sets listener to adView
     */
    private void setAdd() {
        if (adView != null) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d("ADDS", "ON AD FAILED TO LOAD");
                    hideAdd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("ADDS", "ON AD LOADED");
                    showAdd();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.d("ADDS", "On add opened");
                }
            });
        }
    }

    /**
     * calculates the number of px
     */
    private int getDPValueInPx(int valueInDp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Density scales dp to px and the cast truncates; for example 55 dp at density 2.625 gives
        // 144 px, not 144.375.
        return (int) (valueInDp * displayMetrics.density);
    }

    /**
     * move the ad component out of the window and make it smaller
     */
    private void hideAdd() {
        // Both views come from onCreate; before that, or if the layout lacks them, nothing is
        // changed.
        if (curentReadingRelative != null && adView != null) {
            curentReadingRelative.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams currentReadingRelativeParam =
                    (RelativeLayout.LayoutParams) curentReadingRelative.getLayoutParams();
            currentReadingRelativeParam.setMargins(
                    0,
                    0,
                    0,
                    getDPValueInPx(CURRENT_READING_ADD_HIDE_BOTTOM_MARGIN_DP)
            );
            // The margin change takes effect only after the params are set back.
            curentReadingRelative.setLayoutParams(currentReadingRelativeParam);

            // GONE, not INVISIBLE, so the ad takes no space.
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * shows the ad; currently does nothing
     */
    private void showAdd() {
    }

    /**
     * loads the ad; currently does nothing
     */
    private void loadAdd() {
    }

    /**
     * called when activity is really made
     */
    @Override
    protected void onStart() {
        // Runs on every return to this screen, so a book chosen in the library or a game started
        // elsewhere shows up here.
        super.onStart();
        // load actual book
        loadActualBook();
        // set play and new buttons
        setButtons();
    }

    /**
     * called when activity ends
     */
    @Override
    protected void onDestroy() {
        Log.d("MenuActivity", "onDestroy");
        super.onDestroy();
    }

    /**
     * called when activity is displayed
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MenuActivity", "onResume");

        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(getApplication());

        // Registered on every resume and unregistered on every pause, keeping the two calls
        // balanced.
        initReciever();
        loadAdd();

    }

    /**
     * called when activity stops to be displayed
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(MenuActivity.class.getName(), "onPause");
        unregisterNetworkReciever();
    }

    protected void stopMusicAndFinishActivity() {
        Intent msvc = new Intent(this, MusicService.class);
        // Clearing the flag lets the next onCreate start the music service again.
        stopService(msvc);
        musicServiceRun = false;
        finish();
    }


    /**
     * called to set correct states to buttons
     */
    private void setButtons() {
        // set shared preferences with actual game
        SharedPreferences bookSharedPreferences =
                getSharedPreferences(
                        "com.obrivel.library.BOOK_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE);
        // load whether a game was started
        this.gameStarted =
                bookSharedPreferences.getBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", false);

        // disable / enable continue
        Button continueButton = findViewById(R.id.menu_button_continue);
        // gameStarted is read here in onStart, and clickNewGame relies on this value to decide
        // whether to ask first.
        if (!gameStarted) {
            if (continueButton != null)
                continueButton.setEnabled(false);
        } else {
            if (continueButton != null) {
                continueButton.setEnabled(true);
            }
        }
    }

    // =============================================================================================
    // MENU
    // =============================================================================================

    /**
     * Create settings menu in activity bar.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_menu, menu);
        addMusicMenu(inflater, menu);
        return true;
    }

    /**
     * listens to menu item clicks
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
            // The up arrow and Exit both stop the music and close the menu, the same as back.
            case R.id.menu_menu_exit:
                stopMusicAndFinishActivity();
                return true;
            case R.id.menu_menu_settings:
                clickSettings();
                return true;
            case R.id.menu_menu_about:
                clickAbout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // =============================================================================================
    // BOOK
    // =============================================================================================


    /**
     * Read the actual book id from the library shared references.
     * If none is fund, uses the default id.
     * Otherwise, gets the book title from DB.
     */
    private void loadActualBook() {
        // loas shared pref
        SharedPreferences sp = getSharedPreferences(
                "com.obrivel.library.BOOK_SHARED_PREFERENCES",
                Context.MODE_PRIVATE
        );
        // read id actual book
        this.actualBookId = sp.getInt("com.obrivel.library.ACTUAL_BOOK_ID", -1);

        // -1 is the "no book chosen" sentinel and is never a real id.
        String bookTitle;

        // if there is no book id then use the default one
        if (this.actualBookId == -1) {
            // get default id of book
            actualBookId = getDefaultBookId();
            // store the default book id
            setActualBookID(actualBookId);
        }
        // at this point I know actual book id
        // so I find the book title
        DBSelectQueries dbSelect = new DBSelectQueries(this);
        // Opened and closed around a single query, so no database handle outlives this method.
        dbSelect.openReadable();
        // find book title using book id
        bookTitle = dbSelect.getBookTitle(this.actualBookId);
        dbSelect.close();

        // set actual book title
        setActualBookTitleTextView(bookTitle);
    }

    /**
     * Returns default id of book depends on location.
     */
    private int getDefaultBookId() {
        // get local language
        String locale = Locale.getDefault().getLanguage();
        // cz a sk by mely pouzit cz jazyk
        // cz, sk, cs jsou ruzne jazyky lokalizace
        String cz = new Locale("cs").getLanguage();
        // Comparing through Locale gives the same normalized language code that Locale.getDefault
        // returns.
        String sk = new Locale("sk").getLanguage();

        // according to local language sets default book
        if (locale.equals(cz) || locale.equals(sk) ) {
            // Czech and Slovak both get the Czech book; every other language gets the English one.
            return DEFAULT_ID_BOOK_CZ;
        } else {
            return DEFAULT_ID_BOOK_EN;
        }
    }

    /**
     * Zapise id nastavene knihy do shared preferences
     */
    private void setActualBookID(int actualBookId) {
        SharedPreferences.Editor editor = getSharedPreferences(
                "com.obrivel.library.BOOK_SHARED_PREFERENCES",
                Context.MODE_PRIVATE).edit();
        editor.putInt("com.obrivel.library.ACTUAL_BOOK_ID", actualBookId);
        // reset actual stateId
        editor.remove("com.obrivel.library.ACTUAL_STATE_ID");
        // apply writes asynchronously; the in-memory preferences already hold the new id for the
        // rest of this call.
        editor.apply();
    }

    /**
     * Sets book title into textview.
     */
    private void setActualBookTitleTextView(String bookTitle) {
        try {
            TextView tw = findViewById(R.id.menu_text_view_title_actual_book);
            // A missing view ends up in the catch below and is only logged, so the screen still
            // opens.
            tw.setText(bookTitle);
        } catch (NullPointerException e) {
            Log.e("MenuActivity", "TextView pro aktualni id knihy je null", e);
        }
    }

    // =============================================================================================
    // BUTTONS
    // =============================================================================================

    /**
     * click on continue game
     */
    public void clickContinue() {
        Intent continueIntent = new Intent(this, GameActivity.class);

        // set shared preferences with actual game
        SharedPreferences.Editor bookSharedPreferences =
                getSharedPreferences(
                        "com.obrivel.library.BOOK_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE).edit();

        // mark the game as started
        bookSharedPreferences.putBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", true);
        // commit writes synchronously, so the flag is on disk before the game screen starts.
        bookSharedPreferences.commit();

        startActivity(continueIntent);
    }

    /**
     * click on new game
     */
    public void clickNewGame() {
        // if is any game running, do you want to play new game?
        if (this.gameStarted) {
            // show dialog
            YesNoAlertDialogActivity newGameAlertDialog =
                    YesNoAlertDialogActivity.newInstance(
                            R.string.menu_new_game_dialog_title,
                            R.string.menu_new_game_dialog_mess
                    );
            // The answer returns through onYesClick or onNoClick; only Yes resets the game.
            newGameAlertDialog.show(getSupportFragmentManager(), YES_NO_NEW_GAME_DIALOG_TAG);
        } else {
            // no game was started
            runNewGame();
        }
    }

    /**
     * click on become as author
     */
    public void clickBecomeAuthor(){
        try {
            Crashlytics.log("Clicked on become author");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // If no app can show the link, startActivity throws, which is handled below.
            intent.setData(Uri.parse("https://examplepub.example/"));
            startActivity(intent);
        } catch (Exception e) {
            // The fallback is guarded as well, so a failure while reporting cannot crash the
            // click.
            try {
                Crashlytics.logException(e);
                Toast.makeText(this, R.string.no_web_browser, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * prepare new game
     */
    private void runNewGame() {
        Intent newGameIntent = new Intent(this, GameActivity.class);

        // set shared preferences with actual game
        SharedPreferences.Editor bookSharedPreferences =
                getSharedPreferences(
                        "com.obrivel.library.BOOK_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE).edit();

        // mark the game as not started
        bookSharedPreferences.putBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", false);
        // The flag is cleared before the game screen opens, so a new game starts from a
        // not-started state.
        bookSharedPreferences.commit();

        startActivity(newGameIntent);
    }

    /**
     * Switch to library activity.
     */
    public void clickLibrary() {
        // Cleared before switching screens; in SettingsActivity the same flag stops onPause from
        // pausing the music.
        pauseMusic = false;

        Intent libraryIntent = new Intent(this, LibraryActivity.class);
        startActivity(libraryIntent);
    }

    /**
     * Switch to settings activity.
     */
    public void clickSettings() {
        pauseMusic = false;

        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
    }

    /**
     * Switch to author activity.
     */
    public void clickAbout() {
        pauseMusic = false;
        Intent authorsIntent = new Intent(this, AboutActivity.class);
        startActivity(authorsIntent);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Exit: it stops the music and finishes the menu.
        stopMusicAndFinishActivity();
    }

    /**
     * User clicked yes, so application prepare new game for user
     */
    @Override
    public void onYesClick() {
        runNewGame();
    }

    /**
     * User clicked no, so application close dialog.
     */
    @Override
    public void onNoClick() {
    }

    /**
     * Lets other screens clear the flag so the next onCreate starts the music service again.
     */
    public static void setMusicServiceRun(boolean musicServiceRun) {
        MenuActivity.musicServiceRun = musicServiceRun;
    }
}
