/*
 * Imports a zipped book package into the SQLite database. importBook2 unpacks the package into a
 * unique temporary directory and picks the first XML file as the book. It does a light parse of
 * that file to read the book id and check whether the book is already stored. When importing goes
 * ahead, it moves the package images into a per-book folder, parses the full graph and writes
 * everything in one writeWholeBook call. The instance fields importingBookId and language are set
 * by isBookSaved and getBookFile and then read by moveImages, so those calls must run first.
 */
package com.obrivel.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import characters.Postava;
import characters.Vlastnosti;

import com.crashlytics.android.Crashlytics;
import com.obrivel.utils.ZipUtils;

import exceptions.WrongLoadingException;

import graph.Graph;
import graph.ImportedVariable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import loading.libGraphLoad;

import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * Tato trida preda knihu do databaze
 *
 */
public class BookImporter {



    /*folder pro zkompreseovane knihy*/
    public static final String BOOKS_SAVE_DIR = "books";
    /**
     * Name of the folder inside the unpacked package whose files moveImages relocates, and of the
     * same-named step in the destination path.
     */
    public static final String IMAGES_DIR = "images";
    public static final String TEMP_DIR = "temp" + File.separator;

    private Context context;
    private XMLPullBookParser parser;
    private DBSelectQueries dbReader;
    private DBInsertQueries dbWriter;
    private DBDeleteQueries dbDeleteQueries;

    /**
     * Stays at -1 until isBookSaved parses a book id. moveImages uses it in the name of the
     * destination folder.
     */
    private int importingBookId = -1;
    /**
     * Stays empty until getBookFile takes it from the XML file name.
     */
    private String language = "";

    /**
     * All three database connections are opened here, when the object is constructed. Call
     * closeImporter once importing is done.
     */
    public BookImporter(Context context) {
        this.context = context;

        dbReader = new DBSelectQueries(context);
        dbReader.openReadable();

        dbWriter = new DBInsertQueries(context);
        dbWriter.openWritable();

        dbDeleteQueries = new DBDeleteQueries(context);
        dbDeleteQueries.openWritable();

        parser = new XMLPullBookParser();
    }


    /**
     * Zaverecny uklid - zavreni spojeni s databazi
     */
    public void closeImporter() {
        // The isOpen checks let closeImporter be called when a connection is already closed.
        if (dbWriter.isOpen()) {
            dbWriter.close();
        }
        if (dbReader.isOpen()) {
            dbReader.close();
        }
    }

    /**
     * Arguments are positional: 0 goes into size and graph.getSize() into wordSize. A non-numeric
     * graph id throws NumberFormatException.
     */
    public static GraphElementMessenger getGraphElFromGraph(Graph graph) throws NumberFormatException {
        // A non-numeric id throws here, before any other field is read.
        int idBook = Integer.parseInt(graph.getId());
        GraphElementMessenger element = new GraphElementMessenger(idBook, graph.getAbstrakt(),
                graph.getAutor(), graph.getEdice(), graph.getEpilog(), graph.getStart(), graph.getTitul(), graph.getLanguage(),
                0, graph.getSize(), graph.getGenres(), graph.getProlog());

        // naplneni importovanych promennych
        List<ImportedVariable> elImportedVars = element.importedVariables;
        // The messenger's list starts empty, so after this loop it holds exactly the graph's
        // imported variables, in the graph's order.
        for (ImportedVariable importedVar : graph.importedVariables) {
            elImportedVars.add(importedVar);
        }
        return element;
    }

    public static Postava createPostavaFromAbilities(Vlastnosti abil) {
        // The five abilities are passed positionally in the order sila, odolnost, obratnost,
        // inteligence, charisma.
        return new Postava(abil.getSila(), abil.getOdolnost(), abil.getObratnost(), abil.getInteligence(), abil.getCharisma());
    }

    /**
     * Pomocna metoda pro vymazani docasneho adresare
     *
     * @param tempDir adresar ke smazani
     * @return true pokud se adresar podarilo smazat
     */
    public static boolean deleteTempDir(File tempDir) {
        // Deletes files first and recurses into subfolders, because a directory can only be
        // deleted once it is empty. A path that is missing or is not a directory returns false and
        // nothing is deleted.
        if (tempDir.isDirectory()) {
            String[] children = tempDir.list();
            for (int i = 0; i < children.length; i++) {
                File f = new File(tempDir, children[i]);
                if (f.isDirectory()) {
                    deleteTempDir(f);
                } else {
                    f.delete();
                }
            }
            // The return value reflects only the deletion of the top directory. Failures on nested
            // entries are ignored, and they make this final delete fail.
            return tempDir.delete();
        }
        return false;
    }

    /**
     * Returns true only when the book was written to the database. It returns false for a package
     * that fails to unpack, a package with no XML file, a book that is already stored when
     * overWriteBook is false, or an error caught during parsing or writing.
     */
    public boolean importBook2(BufferedInputStream bookBufferedInput, boolean isIndelible, boolean overWriteBook, boolean overWriteAssets) {
        //vytvorim docasny adresar a do nej rozbalim knihu
        File tempDir = null;
        try{
            // System.nanoTime gives each import its own folder name. If reading the external cache
            // directory throws, the internal cache directory is used instead.
            tempDir = new File(context.getExternalCacheDir().getPath() + File.separator + Long.toString(System.nanoTime()));
        } catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            tempDir = new File(context.getCacheDir().getPath() + File.separator + Long.toString(System.nanoTime()));

        }
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        boolean success = ZipUtils.decompressBook(bookBufferedInput, tempDir, overWriteAssets);
        Graph graph = null;
        boolean result = false;

        if (success) {

            File bookFile = getBookFile(tempDir);
            if (bookFile != null) {    //pokud je knizka chybna a neexistuje v balicku
                // The file is opened twice because each parse consumes its stream. in is used for
                // the id check and in2 for the full graph load.
                try (InputStream in = new FileInputStream(bookFile);
                     InputStream in2 = new FileInputStream(bookFile)) {

                    // This call also sets importingBookId, which moveImages needs for its
                    // destination path.
                    boolean isBookSaved = isBookSaved(in);

                    //ukladat da se pokud neni ulozenej, nebo pokud je zadano ze ma prepsat
                    if (!isBookSaved || overWriteBook) {
                        ArrayList<String> assetsToLoad = new ArrayList<String>();
                        //presouvame assety do spravneho adresare - nezavisle na tom jestli prepisujeme nebo ne
                        try {
                            // Images are moved before any database change. If moving throws,
                            // assetsToLoad stays empty and the book is still written without image
                            // paths.
                            assetsToLoad = moveImages(tempDir);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }

                        graph = libGraphLoad.nactiZeSouboruV2_02(in2);
                        GraphElementMessenger element = BookImporter.getGraphElFromGraph(graph);
                        if (isBookSaved && overWriteBook) {

                            // When overwriting, the existing Books row is removed first. If a row
                            // was actually deleted, the stored "actual book" state is reset so
                            // that it no longer points at the replaced book.
                            int deleteResult = dbDeleteQueries.deleteBook(Integer.parseInt(graph.getId()));
                            if(deleteResult > 0){
                                deleteActualBookFromShared();
                            }
                        }

                        Postava postava = BookImporter.createPostavaFromAbilities(graph.getInicialSetings().getVlastnosti());
                        // The graph carries no indelible flag, so it is taken from the caller's
                        // argument.
                        element.indelible = isIndelible;

                        // A null map becomes an empty list, so writeWholeBook always receives a
                        // list.
                        ArrayList edges = BookImporter.convertHashMapToList(graph.getEdges());
                        ArrayList selectors = BookImporter.convertHashMapToList(graph.getInicialSetings().getSelectors());

                        // Whatever writeWholeBook reports becomes the method's return value. It
                        // stays false if anything above threw one of the caught exceptions.
                        result = dbWriter.writeWholeBook(element, edges, element.id,
                                BookImporter.convertHashMapToList(graph.getInicialSetings().getCounters()), selectors, postava, assetsToLoad);

                    }

                } catch (NumberFormatException | XmlPullParserException | IOException | NullPointerException | WrongLoadingException | SQLiteException | IllegalStateException e) {
                    e.printStackTrace();
                    Log.e("BookImporter", "Došlo k chybě při zápisu knihy");
                    try {
                        Crashlytics.logException(e);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // The temporary directory is removed whether the import succeeded, was skipped or hit a
        // caught error.
        deleteTempDir(tempDir);

        return result;
    }

    private void deleteActualBookFromShared() {
        // Sets the actual book id and state id to -1 and the started flag to false. commit writes
        // synchronously, so the reset is saved before the new rows are written.
        SharedPreferences sharedPref = context.getSharedPreferences("com.obrivel.library.BOOK_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("com.obrivel.library.ACTUAL_BOOK_ID", -1);
        editor.putInt("com.obrivel.library.ACTUAL_STATE_ID", -1);
        editor.putBoolean("com.obrivel.library.ACTUAL_GAME_STARTED", false);
        editor.commit();
    }

    private ArrayList<String> moveImages(File tempDir){
        File booksDir = context.getExternalFilesDir(null);
        // The destination is <external files dir>/books/<id>_<language>/. For example, id 12 and
        // language "EN" give books/12_EN.
        File destination = new File(booksDir.getPath() + File.separator + BOOKS_SAVE_DIR +
                File.separator + importingBookId + "_" + language + File.separator);
        File startingDir = new File(tempDir.getPath() + File.separator + IMAGES_DIR + File.separator);
        ArrayList<String> actualySavedImages = new ArrayList<String>();
        //pokud existuje ji nejdrive vymaz
        if(destination.exists()){
            // Any earlier images for the same id and language are removed first, so only the
            // package's current images remain.
            deleteTempDir(destination);
        }
        destination.mkdirs();
        if(startingDir.exists()){
            // Each image adds one entry to the list, which is either the new path or an empty
            // string when that move failed.
            for(File file:startingDir.listFiles()){
                actualySavedImages.add(moveFile(startingDir.getPath(),file.getName(),destination.getPath()));
            }
            // File.delete removes a directory only when it is empty, so this succeeds only if
            // every image was moved out.
            startingDir.delete();
        }
        return actualySavedImages;
    }


    /**
     * Copies the file and then deletes the source. When the copy throws, the error is only logged
     * and an empty path is returned, which matches no image.
     */
    private String moveFile(String inputPath, String inputFile, String outputPath) {

        Log.d("BookImporter", "Moving file:" + inputFile + "from:" + inputPath + "to" + outputPath);

        // Returned on success. The source file is removed only after the copy has been flushed and
        // closed.
        String outputFilePath = outputPath + File.separator + inputFile;
        try (InputStream in = new FileInputStream(inputPath + File.separator + inputFile);
             OutputStream out = new FileOutputStream(outputFilePath)) {

            // Copies in chunks of up to 1024 bytes. read returns -1 at end of file, which ends the
            // loop.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
            // delete the original file
            new File(inputPath + File.separator + inputFile).delete();
        }

        catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            // A missing source or an unwritable target is recorded as an empty path instead of
            // being thrown.
            outputFilePath = "";
        }
        catch (Exception e) {
            Log.e("tag", e.getMessage());
            outputFilePath = "";
        }
        return outputFilePath;
    }

    /**
     * Takes the first name ending in .xml in the order File.list returns them. Returns null when
     * the directory cannot be listed or contains no XML file.
     */
    private File getBookFile(File tempDir) {
        String[] filenames = tempDir.list();
        if (filenames != null) {
            for (String file : filenames) {
                if (file.endsWith(".xml")) {
                    Log.d("BookImporter", "nasli jsme knihu:" + file);
                    File bookFile = new File(tempDir.getPath() + File.separator + file);
                    // Strips the four-character ".xml" suffix, so "EN.xml" sets language to "EN".
                    language = file.substring(0, file.length() - 4);
                    return bookFile;
                }
            }
        }
        return null;
    }

    /**
     * Konvertor
     *
     * @param edges mapa ke konverzi
     * @return seznam hodnot mapy
     */
    public static <K, V> ArrayList<V> convertHashMapToList(Map<K, V> edges) {
        // The list holds the map's values in the map's iteration order, and the keys are dropped.
        return edges == null ? new ArrayList<V>() : new ArrayList<V>(edges.values());
    }

    /**
     * import zadaný knihy
     *
     * @param inputStreamForCheckingExistenceOfBook stream pro kontrolu existence knihy dle jejiho id
     * @param inputStreamForParsingBook             strema pro import knihy
     * @return vzdy false
     */
    @Deprecated
    public boolean importBook(InputStream inputStreamForCheckingExistenceOfBook, InputStream inputStreamForParsingBook) {
        // InputStream does not override equals, so this check rejects only the very same stream
        // object passed twice.
        if (inputStreamForCheckingExistenceOfBook.equals(inputStreamForParsingBook)) {
            throw new IllegalArgumentException("Zadané instance inputstreamu jsou stejné instance. Každá instance musí být jiná (nová)");
        }
        try {
            boolean isBookSaved = isBookSaved(inputStreamForCheckingExistenceOfBook);
            if (!isBookSaved) {
                parser.parse(inputStreamForParsingBook);
            }
        } catch (NumberFormatException | XmlPullParserException | IOException | NullPointerException e) {
            e.printStackTrace();
            try {
                Crashlytics.logException(e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // Always returns false, even when the book was parsed. Callers cannot learn the outcome
        // from this value.
        return false;
    }

    public boolean isBookSaved(int inputStreamRes)
            throws NumberFormatException, XmlPullParserException, IOException,
            Resources.NotFoundException {
        // Opens a raw resource by its id and runs the stream-based check on it.
        InputStream inputStreamForCheckingExistenceOfBookId = context
                .getResources().openRawResource(inputStreamRes);
        return isBookSaved(inputStreamForCheckingExistenceOfBookId);
    }


    /**
     * Test - zda kniha existuje v databazi
     *
     * @param inputStreamForCheckingExistenceOfBookId stream s knihou
     * @return true pokud je kniha v databazi
     */

    public boolean isBookSaved(
            InputStream inputStreamForCheckingExistenceOfBookId)
            throws NumberFormatException, XmlPullParserException, IOException {
        // Reads only the root graph element, which is enough to get the book id without parsing
        // the whole book.
        parser.parseOnlyGraphElement(inputStreamForCheckingExistenceOfBookId);
        GraphElementMessenger rootElement = parser.getGraph();
        int bookId = rootElement.id;
        // Stored as a side effect so that moveImages can build the image folder for this book.
        importingBookId = bookId;

        return dbReader.isBookInDB(bookId);
    }

}
