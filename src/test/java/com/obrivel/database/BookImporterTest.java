/*
 * Robolectric tests for importing book packages into the database and reading them back through
 * DBSelectQueries. Before each test, setUp resets the database helper singleton and builds an
 * importer and an open reader over the same application. importRaw feeds a bundled raw zip to
 * importBook2. One test walks the English bundled book state by state and checks the actions,
 * counters, selector and figure that the reader rebuilds. Another imports the same book again with
 * and without overwrite. The last builds zips in memory that lack the book XML, cut it short or
 * point at an unknown selection, and expects no trace of the book afterwards.
 */
package com.obrivel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import actions.AkceBoj;
import actions.AkceCounter;
import actions.AkceDovednost;
import actions.AkceNahoda;
import actions.AkcePromenna;
import actions.AkceProsta;
import actions.AkceSelector;
import android.app.Application;
import characters.EPostavaVlastnosti;
import characters.Postava;
import com.obrivel.library.BookInformation;
import cz.malpal.obrivel.R;
import evaluation.EVysledekAkce;
import graph.Counter;
import graph.Selector;
import graph.Stav;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookImporterTest {

    private Application app;
    private BookImporter importer;
    private DBSelectQueries reader;

    @Before
    public void setUp() {
        ObriVelDataBaseHelper.resetInstance();
        app = RuntimeEnvironment.getApplication();
        importer = new BookImporter(app);
        reader = new DBSelectQueries(app);
        reader.openReadable();
    }

    private boolean importRaw(int raw, boolean overWrite) {
        // importBook2 answers whether the book was stored; overWrite is passed through as its
        // third argument, the other flags stay true here.
        return importer.importBook2(new BufferedInputStream(app.getResources().openRawResource(raw)), true, overWrite, true);
    }

    @Test
    public void bundledBooksComeBackFromTheDatabase() {
        assertTrue(importRaw(R.raw.ben_en, false));
        assertTrue(importRaw(R.raw.ben_cz, false));

        // The two bundled packages are stored under ids 203 (EN) and 103 (CZ), and the reader
        // returns each with its own title and language.
        BookInformation en = reader.getBook(203);
        assertEquals("The Dark Lighthouse", en.title);
        assertEquals("EN", en.language);
        assertTrue(en.indelible);
        assertEquals("CZ", reader.getBook(103).language);
        assertEquals("Temný maják", reader.getBook(103).title);

        Stav start = reader.getStartingState(203);
        assertEquals(1, start.getIdStavu());
        // The numbers given to getAkce are action ids, which run across the whole book: 1 and 2
        // here, 4 in state 3, 5 to 9 further on.
        assertEquals(2, ((AkceProsta) start.getAkce().get(1)).getIDKoncovyStav());
        assertEquals(3, ((AkceProsta) start.getAkce().get(2)).getIDKoncovyStav());
        // The lighthouse image must exist as a file on disk after import, not only as a path in
        // the database.
        File image = new File(reader.selectImagesWithPath(203, 1).get("lighthouse"));
        assertTrue(image.getPath(), image.isFile());

        Stav hut = reader.getState(2, 203);
        // State 2 adds 2 to a counter and surely defines the variable key; SimulatorTest then
        // finds both on the player after entering it.
        assertEquals("+", hut.getCounterUpdates().get(0).getOperace());
        assertEquals(2, hut.getCounterUpdates().get(0).getKolik());
        assertTrue(hut.getInfoPromennych().jisteDefinovane.contains("key"));

        AkceNahoda jump = (AkceNahoda) reader.getState(3, 203).getAkce().get(4);
        // A 60 percent random action: the positive outcome leads to state 4, the negative one to
        // state 8.
        assertEquals(60, jump.getProcenta());
        assertEquals(4, jump.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.POSITIVE));
        assertEquals(8, jump.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.NEGATIVE));

        Stav door = reader.getState(4, 203);
        AkceBoj fight = (AkceBoj) door.getAkce().get(5);
        assertEquals("Wild dog", fight.getPotvora().getJmeno());
        assertEquals(2, fight.getPotvora().getStupenZivota());
        assertEquals(5, fight.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.POSITIVE));
        AkceDovednost sneak = (AkceDovednost) door.getAkce().get(6);
        assertEquals(EPostavaVlastnosti.agility, sneak.getZavislostNaVlastnosti());
        // A skill action on agility with a 50 percent base; failing it leads to state 7.
        assertEquals(50, sneak.getProcentaPrumeru());
        assertEquals(7, sneak.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.NEGATIVE));

        Stav lampRoom = reader.getState(5, 203);
        AkceCounter oil = (AkceCounter) lampRoom.getAkce().get(7);
        // A counter comparison on counter 1 whose positive outcome leads to state 9; with the
        // counter starting at 0, SimulatorTest shows "<" failing until the counter exceeds 0.
        assertEquals("<", oil.getPorovnavaciZnak());
        assertEquals(1, oil.getCounter().getId());
        assertEquals(9, oil.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.POSITIVE));
        AkceSelector mechanism = (AkceSelector) lampRoom.getAkce().get(8);
        assertEquals("Sailor", mechanism.getSelectiron().getName());
        AkcePromenna shutters = (AkcePromenna) lampRoom.getAkce().get(9);
        assertEquals("key", shutters.getPromenna());
        assertEquals(6, shutters.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.NEGATIVE));
        // State 9 is a final state, the end SimulatorTest plays to.
        assertTrue(reader.getState(9, 203).isKoncovy());

        List<Selector> selectors = reader.selectSelectors(203);
        assertEquals(1, selectors.size());
        assertEquals(2, selectors.get(0).getPossibilites().size());
        List<Counter> counters = reader.selectCounters(203);
        assertEquals("oil", counters.get(0).getName());
        // The single counter of the book, oil, starts at 0.
        assertEquals(0, counters.get(0).getStartNumber());
        Postava figure = reader.getFigure(203, "Figure");
        assertEquals(5, figure.getSila());
        assertEquals(5, figure.getObratnost());
    }

    @Test
    public void reimportKeepsOneCopyUnlessOverwritten() {
        assertTrue(importRaw(R.raw.ben_en, false));
        DBUpdateQueries updater = new DBUpdateQueries(app);
        updater.openWritable();
        // The stored rating is changed to 90 to tell the stored copy from a freshly imported one.
        updater.updateBookRating(90, 203);

        // A second import without overwrite is refused and leaves the stored copy alone, so the
        // changed rating of 90 survives.
        assertFalse(importRaw(R.raw.ben_en, false));
        assertEquals(1, reader.getAllBooks().size());
        assertEquals(90, reader.getBook(203).ratings);

        // With overwrite the book is replaced rather than added: still one book, the package's
        // rating of 50 again, and its 9 states with none doubled.
        assertTrue(importRaw(R.raw.ben_en, true));
        assertEquals(1, reader.getAllBooks().size());
        assertEquals(50, reader.getBook(203).ratings);
        assertEquals(9, reader.selectCountStates(203));
    }

    @Test
    public void brokenPackagesLeaveNoBook() throws IOException {
        // The valid XML of the bundled book is the base from which the broken packages below are
        // made.
        String xml = bundledXml();
        // A zip that holds only an unrelated text file and no book XML.
        assertFalse(importer.importBook2(zip("images/readme.txt", "no book here"), false, false, true));
        // Cutting the XML just before the opening tag of state 3 leaves a document that ends part
        // way.
        assertFalse(importer.importBook2(zip("EN.xml", xml.substring(0, xml.indexOf("<State id=\"3\""))), false, false, true));
        // Parses, but its selector action names a selection that does not exist: the write fails part way.
        assertFalse(importer.importBook2(zip("EN.xml", xml.replace("sn_id=\"1\"", "sn_id=\"7\"")), false, false, true));
        // All three imports failed, and neither the book row nor any of its states is left behind.
        assertFalse(reader.isBookInDB(203));
        assertEquals(0, reader.selectCountStates(203));
    }

    private String bundledXml() throws IOException {
        // try-with-resources closes the raw resource even when the entry is found and returned
        // early.
        try (ZipInputStream zip = new ZipInputStream(app.getResources().openRawResource(R.raw.ben_en))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals("EN.xml")) {
                    // readAll stops at the end of the current entry, because ZipInputStream
                    // returns -1 there and not at the end of the archive.
                    return new String(readAll(zip), StandardCharsets.UTF_8);
                }
            }
        }
        throw new IOException("EN.xml missing");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies up to 4096 bytes per read until read returns -1; a 10000 byte entry takes reads
        // of at most 4096 bytes each.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static BufferedInputStream zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        // The bytes are taken after the try block has closed the ZipOutputStream, which finishes
        // the archive; bytes taken before that would form an incomplete zip.
        return new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }
}
