/*
 * Plays the bundled English book through GameActivity as a player would. Before each test the book
 * is imported into a fresh database, set as the current book under id 203, and the music service
 * is bound. newGame and start go through the choose screen and hand its result to the game screen
 * directly. page and decisions read what the screen shows, choose clicks a decision by its text,
 * and roll works the dice. Where a roll or fight decides the way, both outcomes are accepted, or
 * the play is repeated until the branch under test comes up.
 */
package com.obrivel.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.obrivel.Host;
import com.obrivel.adapters.GamePagerAdapter;
import com.obrivel.database.BookImporter;
import com.obrivel.database.ObriVelDataBaseHelper;
import com.obrivel.dialogs.DiceDialogFragment;
import com.obrivel.dialogs.EndDialogGame;
import com.obrivel.dialogs.FightResultDialogFragment;
import com.obrivel.dialogs.RatingDialogFragment;
import com.obrivel.text.TextSplitter;
import com.obrivel.user.UserPreferences;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import bookserver.BookServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Plays the bundled English book as a player would: menu's New game and Continue, taps and rolls. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Openings of the states' texts; the tests compare with startsWith, so only the first words
     * matter.
     */
    private static final String CLIFF = "The wind tears at your coat.";
    private static final String HUT = "The keeper's hut is empty";
    private static final String SHORTCUT = "Loose stones slide under your boots.";
    private static final String DOOR = "A half-wild dog guards the lighthouse door.";
    private static final String BITTEN = "The dog catches your leg";
    private static final String LAMP_ROOM = "At the top of the spiral stairs";
    private static final String LIGHT = "The lamp flares up";
    private static final String DEATH = "You lose your footing";
    /**
     * Position of the Sailor entry in the background spinner.
     */
    private static final int SAILOR = 0;

    private Application app;
    private ActivityController<GameActivity> game;

    @Before
    public void importTheBookAndBindTheMusic() {
        ObriVelDataBaseHelper.resetInstance();
        app = RuntimeEnvironment.getApplication();
        assertTrue(new BookImporter(app).importBook2(
                new BufferedInputStream(app.getResources().openRawResource(R.raw.ben_en)), true, false, true));
        // The current book's id goes into the library preferences; 203 is also the id the rating
        // test looks for in the server's book list.
        books().edit().putInt("com.obrivel.library.ACTUAL_BOOK_ID", 203).commit();
        // Only the rating test meets the rating prompt.
        UserPreferences.setBookAdvancedRating(app, "203", true);
        // Binds the service before any activity is built, so the game screen finds it.
        Host.bindMusicService(app);
    }

    private SharedPreferences books() {
        return app.getSharedPreferences("com.obrivel.library.BOOK_SHARED_PREFERENCES", Context.MODE_PRIVATE);
    }

    /** The menu's New game: the game screen opens the choose screen for a result. */
    private GameInitActivity newGame() {
        // With the started flag false, the game screen opens the choose screen for a result, which
        // is taken here as the next started activity.
        books().edit().putBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", false).commit();
        game = Robolectric.buildActivity(GameActivity.class).setup();
        return Robolectric.buildActivity(GameInitActivity.class,
                shadowOf(game.get()).getNextStartedActivityForResult().intent).setup().get();
    }

    private static AlertDialog dialog(android.support.v4.app.FragmentActivity activity, String tag) {
        // The dialogs here are support AlertDialogs held by DialogFragments; a tag with no
        // fragment fails with a NullPointerException.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Ok on the prolog, a selection, Start; the choose screen's result goes back to the game. */
    private GameActivity start(GameInitActivity init, int selection) throws InterruptedException {
        // Ok on the prolog comes first, in the order a player meets the screen.
        dialog(init, "prolog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) init.findViewById(R.id.selector_template_spinner)).setSelection(selection);
        init.findViewById(R.id.choose_ok_button).performClick();
        // Start finishes the choose screen; the looper runs until it is finishing.
        Host.waitUntil(init::isFinishing);
        // The result code of the choose screen is passed to the game screen directly: 1 after
        // Start, 2 after a cancel.
        shadowOf(game.get()).receiveResult(init.getIntent(), shadowOf(init).getResultCode(), null);
        // Lets the game screen react to the result and show the first state.
        ShadowLooper.idleMainLooper();
        return game.get();
    }

    private GameActivity play(int selection) throws InterruptedException {
        return start(newGame(), selection);
    }

    private static String page(GameActivity game) {
        ViewPager pager = game.findViewById(R.id.game_view_pager);
        return ((TextView) pager.findViewById(R.id.page_fragment_text)).getText().toString();
    }

    private static ListView list(GameActivity game) {
        return ((ListFragment) game.getSupportFragmentManager().findFragmentByTag("decisions")).getListView();
    }

    /** The decisions as their rows show them. */
    private static List<String> decisions(GameActivity game) {
        ListView list = list(game);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are made from the adapter rather than taken from the list's children, so
            // decisions below the visible rows are included.
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.decision_text)).getText().toString());
        }
        return shown;
    }

    private static void choose(GameActivity game, String decision) {
        int position = decisions(game).indexOf(decision);
        // On a miss, the message lists all the decisions on offer.
        assertTrue(decision + " in " + decisions(game), position >= 0);
        // An item click with no view, the way the list's listener receives it; the idle then lets
        // the next state appear.
        list(game).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static DialogFragment topDialog(GameActivity game) {
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("game_dialog");
    }

    /** Holds the dice and lets go; returns the roll shown when they stop, then Ok. */
    private static int roll(GameActivity game) throws InterruptedException {
        assertTrue(topDialog(game) instanceof DiceDialogFragment);
        // While the dice dialog is up the pager is invisible; it must be visible again after Ok.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.game_view_pager).getVisibility());
        Dialog dice = topDialog(game).getDialog();
        View area = dice.findViewById(R.id.dice_dialog_container);
        // A down followed at once by an up releases the dice; Ok appears only after they stop, so
        // waitUntil runs the looper meanwhile.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View ok = dice.findViewById(R.id.dice_dialog_button_ok);
        Host.waitUntil(() -> ok.getVisibility() == View.VISIBLE);
        String rolled = ((TextView) dice.findViewById(R.id.dice_dialog_rolled_tv)).getText().toString();
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_view_pager).getVisibility());
        // The roll is the number between the square brackets of the shown text; a text with [37]
        // gives 37.
        return Integer.parseInt(rolled.substring(rolled.indexOf('[') + 1, rolled.indexOf(']')));
    }

    /** From the lighthouse door to the lamp room by sneaking; a failed sneak limps up through Bitten. */
    private static void sneakToTheLampRoom(GameActivity game) throws InterruptedException {
        choose(game, "Sneak past the dog");
        // A roll of 49 reaches the lamp room at once; 50 or more leads through BITTEN.
        boolean sneaked = roll(game) < 50; // a sailor's agility is 5: the base 50 % stands
        assertTrue(page(game), page(game).startsWith(sneaked ? LAMP_ROOM : BITTEN));
        if (!sneaked) {
            // After the bite, the only way on is up the stairs.
            choose(game, "Limp up the stairs");
        }
        assertTrue(page(game).startsWith(LAMP_ROOM));
    }

    @Test
    public void newGameShowsThePrologThenTheSelectorAndStartsAtTheFirstState() throws Exception {
        GameInitActivity init = newGame();
        AlertDialog prolog = dialog(init, "prolog");
        String text = ((TextView) prolog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.startsWith("A storm is rolling in from the sea"));
        // The selector's prompt and both entries, with their stat bonuses, come from the book.
        assertEquals("Who are you?", ((TextView) init.findViewById(R.id.selector_template_description)).getText().toString());
        Spinner background = init.findViewById(R.id.selector_template_spinner);
        assertEquals("Sailor  -  strength +2, stamina +1", background.getItemAtPosition(0).toString());
        assertEquals("Scholar  -  intelligence +2, agility +1", background.getItemAtPosition(1).toString());

        // Selection 1 is the Scholar; Start must give result code 1 and set the started flag.
        GameActivity game = start(init, 1);
        assertEquals(1, shadowOf(init).getResultCode());
        assertTrue(books().getBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", false));
        assertTrue(page(game), page(game).startsWith(CLIFF));
        // The first state offers exactly these two decisions, in this order.
        assertEquals(List.of("Follow the old stairs to the hut", "Take the steep shortcut"), decisions(game));
    }

    @Test
    public void pagesKeepEachParagraphsLinesAndTakeNewText() throws Exception {
        TextPaint paint = new TextPaint();
        paint.setTextSize(30);
        // Wide enough for "storm light" plus the newline-and-space width and one pixel, so one
        // paragraph fills one line.
        int lineWidth = (int) Math.ceil(paint.measureText("storm ")) + (int) Math.ceil(paint.measureText("light"))
                + (int) Math.ceil(paint.measureText("\n ")) + 1;
        // The font's recommended line spacing plus the same 10 handed to the splitter; the page
        // height below is three such lines plus one pixel.
        int lineHeight = (int) Math.ceil(paint.getFontMetrics(null) + 10);
        // three paragraphs of a full line each fill a page of three lines
        assertEquals(List.of("storm light\nstorm light\nstorm light"), new TextSplitter(3 * lineHeight + 1, lineWidth, 1, 10, paint)
                .splitText("storm light\r\nstorm light\r\nstorm light"));

        GameActivity game = play(SAILOR);
        ViewPager pager = game.findViewById(R.id.game_view_pager);
        ((GamePagerAdapter) pager.getAdapter()).setPagesText(List.of("Fog rolls in."), pager.getId(), 20);
        assertEquals("Fog rolls in.", page(game));
    }

    @Test
    public void actionsMoveByTheirOutcomeAndShowIt() throws Exception {
        GameActivity game = play(SAILOR);
        choose(game, "Follow the old stairs to the hut");
        assertTrue(page(game).startsWith(HUT));
        assertEquals(List.of("Go on to the lighthouse door"), decisions(game));
        choose(game, "Go on to the lighthouse door");
        assertTrue(page(game).startsWith(DOOR));
        choose(game, "Fight the dog");
        String fight = ((TextView) topDialog(game).getDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(topDialog(game) instanceof FightResultDialogFragment);
        // The fight's message names the winner; a win leads to the lamp room, a loss to death.
        boolean won = fight.equals("You defeated Wild dog.");
        assertTrue(fight, won || fight.equals("You were defeated by Wild dog."));
        assertTrue(page(game), page(game).startsWith(won ? LAMP_ROOM : DEATH));

        game = play(SAILOR);
        choose(game, "Take the steep shortcut");
        assertTrue(page(game).startsWith(SHORTCUT));
        choose(game, "Jump over the gap");
        int jump = roll(game);
        // A jump roll below 60 reaches the door, so 59 lands at DOOR and 60 at DEATH.
        assertTrue(page(game), page(game).startsWith(jump < 60 ? DOOR : DEATH));

        game = play(SAILOR);
        choose(game, "Follow the old stairs to the hut");
        choose(game, "Go on to the lighthouse door");
        // The third play covers the sneak, with either outcome of its roll.
        sneakToTheLampRoom(game);
    }

    @Test
    public void aWinAndADeathEndWithTheEndDialogThatReturnsToTheMenu() throws Exception {
        GameActivity game = play(SAILOR);
        choose(game, "Follow the old stairs to the hut");
        choose(game, "Go on to the lighthouse door");
        sneakToTheLampRoom(game);
        choose(game, "Fill the lamp with oil");
        assertTrue(page(game).startsWith(LIGHT));
        // The winning state offers only the end decision and shows the end dialog at once.
        assertEquals(List.of("End the game"), decisions(game));
        AlertDialog end = (AlertDialog) topDialog(game).getDialog();
        assertTrue(topDialog(game) instanceof EndDialogGame);
        assertEquals("Thank you for playing The Dark Lighthouse.",
                ((TextView) end.findViewById(android.R.id.message)).getText().toString());
        // The negative button of the end dialog finishes the game screen.
        end.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());

        // Ok keeps the last page; the end decision then ends the game.
        for (int i = 0; i < 40 && !page(game).startsWith(DEATH); i++) {
            game = play(SAILOR);
            choose(game, "Take the steep shortcut");
            choose(game, "Jump over the gap");
            roll(game);
        }
        assertTrue(page(game).startsWith(DEATH));
        ((AlertDialog) topDialog(game).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(game.isFinishing());
        choose(game, "End the game");
        assertTrue(topDialog(game) instanceof EndDialogGame);
        ((AlertDialog) topDialog(game).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
    }

    /** The device turned: the screen is built anew from what it saved. */
    private GameActivity recreate() {
        // Destroys the activity and builds a new instance from its saved state; game.get() then
        // returns the new one.
        game.recreate();
        ShadowLooper.idleMainLooper();
        return game.get();
    }

    private static long endDialogs(GameActivity game) {
        // Counts end dialogs among the fragments; after a recreate it must be exactly one, not
        // zero and not a copy.
        return game.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EndDialogGame).count();
    }

    @Test
    public void aRecreatedScreenShowsWhatItShowedBefore() throws Exception {
        GameActivity game = play(SAILOR);
        choose(game, "Follow the old stairs to the hut");
        choose(game, "Go on to the lighthouse door");
        sneakToTheLampRoom(game);
        choose(game, "Fill the lamp with oil");
        game = recreate();
        assertTrue(page(game).startsWith(LIGHT));
        assertEquals(List.of("End the game"), decisions(game));
        // The end dialog is restored once, with the page and decisions.
        assertEquals(1, endDialogs(game));

        // During a roll only the dice show; the state it leads to, and its end, come after their Ok.
        int jump = 0;
        // Each round recreates the screen while the dice are up, then checks there is no end
        // dialog before Ok and exactly one only after a death; rounds go on until a jump of 60 or
        // more.
        for (int i = 0; i < 40 && jump < 60; i++) {
            game = play(SAILOR);
            choose(game, "Take the steep shortcut");
            choose(game, "Jump over the gap");
            game = recreate();
            assertEquals(0, endDialogs(game));
            jump = roll(game);
            assertTrue(page(game), page(game).startsWith(jump < 60 ? DOOR : DEATH));
            assertEquals(jump < 60 ? 0 : 1, endDialogs(game));
        }
        // Fails if all 40 rounds rolled below 60.
        assertTrue(jump >= 60);
    }

    @Test
    public void continueResumesTheSameStateWithCountersSelectionAndVariables() throws Exception {
        // Each of the lamp room's ways to the light needs something kept from before leaving:
        // the oil counter, the sailor's selection, the key variable.
        for (String way : new String[] {"Fill the lamp with oil", "Free the wick mechanism (sailors know how)",
                "Unlock the shutters with the brass key"}) {
            GameActivity game = play(SAILOR);
            choose(game, "Follow the old stairs to the hut");
            // Back leaves the game in the hut state and finishes the screen.
            game.onBackPressed();
            assertTrue(game.isFinishing());
            // this.game is the controller made by newGame; the local game shadows it. Destroying
            // it ends the old screen before a new one is built.
            this.game.pause().stop().destroy();

            // Built without the choose screen, as the menu's Continue does; the test expects it to
            // open in the hut.
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(page(game), page(game).startsWith(HUT));
            choose(game, "Go on to the lighthouse door");
            sneakToTheLampRoom(game);
            choose(game, way);
            // Every way must reach the light after the restart, which needs the oil counter, the
            // selection and the key variable kept.
            assertTrue(way + ": " + page(game), page(game).startsWith(LIGHT));
        }
    }

    @Test
    public void backInTheChooseScreenAsksAndYesCancelsTheNewGame() throws Exception {
        GameInitActivity init = newGame();
        dialog(init, "prolog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back on the choose screen asks first and does not finish it.
        init.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(init.isFinishing());
        // The confirmation dialog is found under the empty tag; Yes is its positive button.
        dialog(init, "").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(init.isFinishing());
        // A cancel gives result code 2, and the game screen finishes when it receives it.
        assertEquals(2, shadowOf(init).getResultCode());
        shadowOf(game.get()).receiveResult(init.getIntent(), 2, null);
        assertTrue(game.get().isFinishing());
        // The default is true, so this passes only when the flag was written as false.
        assertFalse(books().getBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", true));
    }

    @Test
    public void clickProtectionTakesADecisionOnlyAfterTheWholeHold() throws Exception {
        // Turns on click protection in the default preferences before the game screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_click_protection", true).commit();
        GameActivity game = play(SAILOR);
        ListView list = list(game);
        // A plain item click, then a 300 ms hold, must both leave the page on the cliff.
        list.performItemClick(null, 0, 0);
        View row = list.getChildAt(0);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(300);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        assertTrue(page(game).startsWith(CLIFF));

        // A press held without release takes the decision once the hold is long enough; waitUntil
        // gives it about ten seconds.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.waitUntil(() -> page(game).startsWith(HUT));
    }

    @Test
    public void theRatingPromptPostsARatingThatTheServerStores() throws Exception {
        // The server serves the English package as well, so book 203 is in its list; finally stops
        // the server even when an assertion fails.
        BookServer server = Host.startBookServer(new File("src/main/res/raw/ben_en.zip"));
        try {
            // Turns the rating prompt back on for book 203, which the setup turned off.
            UserPreferences.setBookAdvancedRating(app, "203", false);
            GameActivity game = play(SAILOR);
            choose(game, "Follow the old stairs to the hut");
            choose(game, "Go on to the lighthouse door");
            sneakToTheLampRoom(game);
            // Half of the nine states are seen by the light at the latest; the prompt then waits
            // for the next decision.
            choose(game, "Fill the lamp with oil");
            // The prompt comes either after the lamp decision or, if not yet due, after the end
            // decision; an end dialog shown first is dismissed.
            if (!(topDialog(game) instanceof RatingDialogFragment)) {
                assertTrue(page(game).startsWith(LIGHT));
                topDialog(game).dismiss();
                choose(game, "End the game");
            }
            assertTrue(topDialog(game) instanceof RatingDialogFragment);
            AlertDialog rating = (AlertDialog) topDialog(game).getDialog();
            // Only three of the four bars are set, so Ok must keep the dialog open and show a
            // toast.
            for (int bar : new int[] {R.id.ratingFunBar, R.id.ratingRangeBar, R.id.ratingFormWritingBar}) {
                ((RatingBar) rating.findViewById(bar)).setRating(3f);
            }
            rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(rating.isShowing());
            assertEquals(app.getString(R.string.please_fill_all_rating_fields), ShadowToast.getTextOfLatestToast());
            ((RatingBar) rating.findViewById(R.id.totalRatingeBar)).setRating(4.5f);
            rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(rating.isShowing());
            // The decision that waited goes on: the light, or the end of the game after it.
            assertTrue(page(game).startsWith(LIGHT));
            assertTrue(topDialog(game) instanceof EndDialogGame);

            // [^>]* keeps the match inside the tag that holds id="203", so the perc found is this
            // book's.
            Pattern perc = Pattern.compile("id=\"203\"[^>]*perc=\"(\\d+)\"");
            // Polls the server's book list until the posted rating shows; a failed read counts as
            // not yet.
            Host.waitUntil(() -> {
                try (InputStream in = new URL("http://localhost:" + server.getPort() + "/books").openStream()) {
                    Matcher m = perc.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    return m.find() && m.group(1).equals("90");
                } catch (Exception e) {
                    return false;
                }
            });
        } finally {
            server.stop();
        }
    }
}
