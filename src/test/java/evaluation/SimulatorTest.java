/*
 * Robolectric tests of the game engine on the English bundled book, 203, imported afresh before
 * each test. importBook builds the player from the book's figure and gives it three lives. It
 * registers each of the book's counters on the player under its id and picks selection 1 of the
 * first selector. The tests play the book through Simulator, evaluate the random and skill actions
 * against their percentages and compare counters. They also run a fight to its end, check a
 * location action's distance tolerance, and check how Graph and Stav handle ids.
 */
package evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import actions.Akce;
import actions.AkceBoj;
import actions.AkceCounter;
import actions.AkceDovednost;
import actions.AkceNahoda;
import actions.AutoAkcePolohy;
import actions.GeoPoloha;
import android.app.Application;
import characters.Postava;
import com.obrivel.database.BookImporter;
import com.obrivel.database.DBSelectQueries;
import com.obrivel.database.ObriVelDataBaseHelper;
import cz.malpal.obrivel.R;
import exceptions.DuplicateActionException;
import graph.Counter;
import graph.Graph;
import graph.Selector;
import graph.Stav;
import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimulatorTest {

    private static final int BOOK = 203;
    private DBSelectQueries data;
    private Postava player;

    @Before
    public void importBook() {
        ObriVelDataBaseHelper.resetInstance();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new BookImporter(app).importBook2(
                new BufferedInputStream(app.getResources().openRawResource(R.raw.ben_en)), true, false, true));
        data = new DBSelectQueries(app);
        data.openReadable();
        player = data.getFigure(BOOK, "Figure");
        player.setZivoty(3);
        for (Counter counter : data.selectCounters(BOOK)) {
            // Keyed by counter id, so the oil action, which names counter 1, finds this counter on
            // the player.
            player.getCounters().put(counter.getId(), counter);
        }
        Selector background = data.selectSelectors(BOOK).get(0);
        // With selection 1 the sneak skill keeps its base 50 percent; selection 2 raises it to 60,
        // as the skill test shows.
        player.setSelector(background, background.findSelection(1));
    }

    @Test
    public void playsTheImportedBookToAFinalState() {
        final List<Integer> saved = new ArrayList<>();
        final int[] fightEnd = {-1};
        // DefaultDisplay with two callbacks overridden, recording every saved state id and the
        // state each fight ends in.
        Simulator simulator = new Simulator(data, new DefaultDisplay() {
            @Override
            public void onGameSave(int id) {
                saved.add(id);
            }

            @Override
            public void onActionFightExecute(AkceBoj action, int last) {
                fightEnd[0] = last;
            }
        }, -1, player, BOOK);
        assertEquals(1, simulator.getActualState().getIdStavu());

        // Action 1 leads to state 2, whose counter update leaves the oil counter at 2 and which
        // gives the player the variable key.
        simulator.executeAction(1);
        assertEquals(2, simulator.getActualState().getIdStavu());
        assertEquals(2, player.getNumberOnCounter(simulator.getActualState().getCounterUpdates().get(0).getCounter()));
        assertTrue(player.getPromenne().contains("key"));

        simulator.executeAction(3);
        // Action 3 leads to the door state and action 5 is the fight there; its outcome is random,
        // so the test follows both branches.
        simulator.executeAction(5);
        assertEquals(fightEnd[0], simulator.getActualState().getIdStavu());
        // A lost fight ends in state 8, which is final; the test stops there.
        if (fightEnd[0] == 8) {
            assertTrue(simulator.getActualState().isKoncovy());
            return;
        }
        assertEquals(5, fightEnd[0]);
        // Action 7 compares 0 "<" 2 on the oil counter, which holds, so play moves to state 9.
        simulator.executeAction(7);
        assertEquals(9, simulator.getActualState().getIdStavu());
        assertTrue(simulator.getActualState().isKoncovy());
        assertTrue(player.getGlobalniPromenne().contains("lighthouse_lit"));
        // The last save made is of the final state 9.
        assertEquals(Integer.valueOf(9), saved.get(saved.size() - 1));
    }

    @Test
    public void randomAndSkillFollowTheirThresholds() {
        AkceNahoda jump = (AkceNahoda) data.getState(3, BOOK).getAkce().get(4);
        AkceDovednost sneak = (AkceDovednost) data.getState(4, BOOK).getAkce().get(6);
        assertEquals("sneak", sneak.getJmeno());
        // The dice are random, so 300 rounds let both outcomes of each action occur.
        for (int i = 0; i < 300; i++) {
            AkceVyhodnoceni random = jump.vyhodnot(player);
            // The first die decides: a roll of 59 is below 60 and leads to state 4, a roll of 60
            // leads to state 8.
            assertEquals(60 > random.getKostky().get(0) ? 4 : 8, random.getVysledek());

            AkceVyhodnoceni skill = sneak.vyhodnot(player);
            // agility 5 with no bonus for a sailor: the base chance stands
            assertEquals(50, sneak.getUpravenaProcenta());
            boolean success = skill.getKostky().get(0) < 50;
            assertEquals(success ? 5 : 7, skill.getVysledek());
            assertEquals(success ? EVysledekAkce.POSITIVE : EVysledekAkce.NEGATIVE, skill.getEvysledek());
        }
        Selector background = data.selectSelectors(BOOK).get(0);
        // Selection 2 of the same selector raises the sneak chance from 50 to 60.
        player.setSelector(background, background.findSelection(2));
        sneak.vyhodnot(player);
        assertEquals(60, sneak.getUpravenaProcenta());
    }

    @Test
    public void counterComparisonPutsTheFixedNumberLeft() {
        AkceCounter oil = (AkceCounter) data.getState(5, BOOK).getAkce().get(7);
        // The fixed number 0 is compared against the counter: 0 < 0 fails and gives state 6; after
        // adding 2, 0 < 2 holds and gives state 9.
        assertEquals(6, oil.vyhodnot(player).getVysledek());
        player.getCounters().get(1).increment(2);
        assertEquals(9, oil.vyhodnot(player).getVysledek());

        // porovnej takes the sign, then the fixed number, then the counter value: "<" with 0 and 2
        // means 0 < 2, and "!" means not equal.
        assertTrue(oil.porovnej("<", 0, 2));
        assertFalse(oil.porovnej(">", 0, 2));
        assertTrue(oil.porovnej("=", 2, 2));
        assertFalse(oil.porovnej("!", 2, 2));
    }

    @Test
    public void fightEndsWhenOneSideHasNoLives() {
        AkceBoj fight = (AkceBoj) data.getState(4, BOOK).getAkce().get(5);
        player.setZivoty(0);
        // finishBojInt gives the state the fight ends in: a player with no lives loses at once and
        // ends in state 8.
        assertEquals(8, fight.vyhodnot(player).finishBojInt());

        player.setZivoty(3);
        fight.getPotvora().setStupenZivota(1);
        // With three lives against a monster at life grade 1 the player wins and the fight ends in
        // state 5.
        assertEquals(5, fight.vyhodnot(player).finishBojInt());
    }

    @Test
    public void geoActionFiresOnlyWithinItsTolerance() {
        // GeoPoloha takes longitude first and latitude second, and 100 is the tolerance; the
        // second point below moves only the latitude, by one degree.
        AutoAkcePolohy tower = new AutoAkcePolohy("tower", null, null, new GeoPoloha("14.4208", "50.0875"), 100);
        // about 48 m away, then 111 km north on the same meridian
        assertTrue(tower.isNear(new GeoPoloha("14.4214", "50.0877")));
        assertFalse(tower.isNear(new GeoPoloha("14.4208", "51.0875")));
    }

    @Test
    public void graphKeepsItsIdsWhenStatesLoadOutOfOrderOrAnActionIsRejected() throws Exception {
        Graph graph = new Graph();
        Stav cliff = new Stav("cliff", "", 0, 0);
        cliff.setIdStavu(4);
        Stav shore = new Stav("shore", "", 0, 0);
        shore.setIdStavu(2);
        // Ids 4 and 2 were set out of order, yet the next id handed out lies above the highest, 4,
        // not above the last, 2.
        assertTrue(Stav.getHolder(0, 0, 10).getIdStavu() > 4);

        graph.addConnector(new Akce("climb", shore, cliff, 1));
        try {
            // A second action between the same two states is rejected even with another name and
            // id.
            graph.addConnector(new Akce("jump", shore, cliff, 2));
            fail();
        } catch (DuplicateActionException expected) {
        }
        // The rejected action leaves no entry: only id 1 is a key of the connectors.
        assertEquals(Collections.singleton(1), graph.getConnectors().keySet());
    }
}
