/*
 * Robolectric tests that drive the app from its loading screen to the menu and check what the menu
 * opens. startApp resets the database helper singleton and builds LoadingActivity. It then waits
 * until the splash has queued its next activity and builds MenuActivity from that intent, so the
 * tests that use it start on a menu whose books the splash has imported. setUp binds the music
 * service through Host before every test. restoreLocale puts back the default locale captured when
 * the test instance was made, because one test changes it. Book choice and game state live in
 * shared preferences, so tests edit them and build a new menu to see the effect.
 */
package com.obrivel.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.content.DialogInterface;
import android.widget.TextView;
import com.obrivel.Host;
import com.obrivel.database.DBSelectQueries;
import com.obrivel.database.ObriVelDataBaseHelper;
import com.obrivel.service.GCMRegistrationIntentService;
import com.obrivel.service.MusicService;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;
    /**
     * JUnit makes one instance per test method, so this holds the locale from before the current
     * test and restoreLocale puts exactly that back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.bindMusicService(app);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private MenuActivity startApp() throws InterruptedException {
        ObriVelDataBaseHelper.resetInstance();
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The version label must already be filled in when setup() returns, that is, by the time
        // the splash has been created, started and resumed.
        assertEquals("www.studio.example - version 1.0 (1 - 4 DB)",
                ((TextView) splash.findViewById(R.id.versionTv)).getText().toString());
        // The splash starts the menu later, not during setup, so the test polls; peek leaves the
        // intent queued for the next line to take.
        Host.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Building the menu from the splash's own intent passes on whatever extras the splash put
        // on it.
        return Robolectric.buildActivity(MenuActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSplashLeftAndShownAgainOpensTheMenuOnce() throws Exception {
        ObriVelDataBaseHelper.resetInstance();
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        // A full leave-and-return cycle on the splash; the test then checks that the second resume
        // does not start the menu a second time.
        splash.pause().stop().restart().start().resume();
        Host.waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        // Takes the first start off the queue, so any intent found afterwards would be a second
        // start.
        shadowOf(splash.get()).getNextStartedActivity();
        // Leaves time for a delayed second start to be queued before checking that none was.
        Thread.sleep(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static String title(MenuActivity menu) {
        return ((TextView) menu.findViewById(R.id.menu_text_view_title_actual_book)).getText().toString();
    }

    @Test
    public void splashImportsTheBooksAndTheMenuShowsTheDefaultBook() throws Exception {
        // With an English default locale the menu shows the EN book; the Slovak locale below gives
        // the title of the CZ book, 103.
        Locale.setDefault(Locale.ENGLISH);
        MenuActivity menu = startApp();
        DBSelectQueries reader = new DBSelectQueries(app);
        reader.openReadable();
        assertTrue(reader.isBookInDB(103));
        assertTrue(reader.isBookInDB(203));
        assertEquals("The Dark Lighthouse", title(menu));
        // Continue stays disabled because no game has been marked as started yet; the next test
        // sets that flag and sees it enabled.
        assertFalse(menu.findViewById(R.id.menu_button_continue).isEnabled());

        // Clearing the book preferences drops the chosen book, so the menu built below picks its
        // book again under the new locale.
        app.getSharedPreferences("com.obrivel.library.BOOK_SHARED_PREFERENCES", 0).edit().clear().commit();
        Locale.setDefault(new Locale("sk"));
        assertEquals("Temný maják", title(Robolectric.buildActivity(MenuActivity.class).setup().get()));
    }

    private static Intent next(MenuActivity menu) {
        // Takes the intent off the queue, so each call sees only the start caused by the click
        // just before it.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void buttonsAndItemsOpenTheirScreens() throws Exception {
        MenuActivity menu = startApp();
        menu.findViewById(R.id.menu_button_library).performClick();
        assertEquals(LibraryActivity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.menu_button_new_game).performClick();
        assertEquals(GameActivity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.menu_button_become_author).performClick();
        // Become author opens a view intent rather than a screen of the app.
        assertEquals(Intent.ACTION_VIEW, next(menu).getAction());

        Toolbar toolbar = menu.findViewById(R.id.toolbar);
        // performIdentifierAction runs the item's handler as if the user had picked it from the
        // toolbar menu.
        toolbar.getMenu().performIdentifierAction(R.id.menu_menu_settings, 0);
        assertEquals(SettingsActivity.class.getName(), next(menu).getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.menu_menu_about, 0);
        assertEquals(AboutActivity.class.getName(), next(menu).getComponent().getClassName());

        toolbar.getMenu().performIdentifierAction(R.id.menu_menu_exit, 0);
        // Exit both stops MusicService and finishes the menu.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void newGameWithAGameRunningAsksFirst() throws Exception {
        MenuActivity menu = startApp();
        app.getSharedPreferences("com.obrivel.library.BOOK_SHARED_PREFERENCES", 0).edit()
                .putBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", true).commit();
        // The flag is set before a new menu is built, and that menu then enables Continue.
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertTrue(menu.findViewById(R.id.menu_button_continue).isEnabled());

        menu.findViewById(R.id.menu_button_new_game).performClick();
        // The click only schedules the dialog fragment; executing pending transactions adds it so
        // findFragmentByTag can return it.
        menu.getSupportFragmentManager().executePendingTransactions();
        AlertDialog ask = (AlertDialog) ((DialogFragment) menu.getSupportFragmentManager()
                .findFragmentByTag(MenuActivity.YES_NO_NEW_GAME_DIALOG_TAG)).getDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted to the main looper before the checks below.
        ShadowLooper.idleMainLooper();
        // Answering no starts nothing and keeps the started game, so Continue still leads into it.
        assertNull(next(menu));
        assertTrue(app.getSharedPreferences("com.obrivel.library.BOOK_SHARED_PREFERENCES", 0)
                .getBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", false));

        menu.findViewById(R.id.menu_button_continue).performClick();
        assertEquals(GameActivity.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void registrationKeepsAToken() throws Exception {
        MenuActivity menu = startApp();
        Intent registration = null;
        // Drains every started service and keeps the last registration intent; intents for other
        // services are skipped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (GCMRegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) {
                registration = started;
            }
        }
        // handleIntent runs the service's work on the test thread, so the token is stored when it
        // returns.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, registration).handleIntent();
        String token = PreferenceManager.getDefaultSharedPreferences(app)
                .getString(GCMRegistrationIntentService.PREF_GCM_TOKEN, null);
        // The stub InstanceID builds its token as sender id, scope and a random id joined by
        // colons, so the stored token must begin with gcm_sender_id; the token is also the failure
        // message.
        assertTrue(token, token.startsWith(menu.getString(R.string.gcm_sender_id)));
    }
}
