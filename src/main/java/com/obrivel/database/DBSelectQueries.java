/*
 * Reads a gamebook's SQLite tables through the inherited db connection and turns rows into domain
 * objects: book metadata, genres, player figures, saved progress, counters, selectors, variables,
 * images and story states with their actions. getStartingState and getState answer the graph
 * interface by delegating to selectState. selectState builds a Stav from its row and then fills it
 * by calling the action, image, variable, selector-update and counter-update readers for the same
 * book and state. Each per-type action reader may issue further queries for counters, selectors,
 * selections or enemies. Some public readers open the connection when it is closed; the private
 * helpers and several getters assume it is already open.
 */
package com.obrivel.database;

import actions.Akce;
import actions.AkceBoj;
import actions.AkceCounter;
import actions.AkceDovednost;
import actions.AkceNahoda;
import actions.AkcePromenna;
import actions.AkceProsta;
import actions.AkceSelector;
import actions.TypAkce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import characters.Bonus;
import characters.EPostavaVlastnosti;
import characters.Postava;

import com.crashlytics.android.Crashlytics;
import com.obrivel.domain.Genre;
import com.obrivel.library.BookInformation;

import evaluation.EVysledekAkce;
import evaluation.IGraphDataAccessible;
import evaluation.MapaVysledkuAkce;

import graph.Counter;
import graph.CounterUpdate;
import graph.ImportedVariable;
import graph.InfoPromennych;
import graph.Selection;
import graph.Selector;
import graph.SelectorUpdate;
import graph.Stav;
import graph.VariableMessenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class DBSelectQueries extends DBQueries implements IGraphDataAccessible {

    public DBSelectQueries(Context context) {
        super(context);
    }

    /**
     * Checks whether a Books row exists for the id and treats the id as a key: no row gives false,
     * one row gives true, and more than one row is logged and raised as SQLiteConstraintException
     * instead of being silently accepted.
     */
    public boolean isBookInDB(int idKnihy) {
        //Pokud v DB existuje id tak vrátí true, když neexistuje tak false
        //pokud by některá databáze měla více možností skončí chybou
        String[] columns = new String[1];
        columns[0] = "ID_Book";
        String[] args = new String[1];
        args[0] = idKnihy + "";
        // Only the ID_Book column is fetched because the count of matching rows is all this method
        // needs.
        Cursor c = db.query("Books", columns, "ID_Book=?", args, null, null, null);
        Log.d("DBSelectQueries", "Byl vracen Cursor");
        switch (c.getCount()) {
            case 0:
                c.close();
                return false;
            case 1:
                c.close();
                return true;
            // Any count other than 0 or 1 lands here; counts above one throw after closing the
            // cursor, and anything else falls through to false.
            default:
                if (c.getCount() > 1) {
                    Log.e("DBSelectQueries", "V tabulce je více záznamů se stejným id");
                    c.close();
                    throw new SQLiteConstraintException("V tabulce je více záznamů se stejným id");

                }
                c.close();
                return false;
        }
    }


    /*
    --------------------------------------GETTERY--------------------------------------
     */

    /*
    GETTERY PRO ODDĚLENÉ SAVED HRY
     */

    public int selectSavedState(int idBook) {
        // Returns the saved ID_State of the first Saved_Games row for the book, or -1 when the
        // book has no saved game.
        String arg[] = {String.valueOf(idBook)};
        String columns[] = {"ID_State"};
        Cursor c = db.query("Saved_Games", columns, "ID_Book=?", arg, null, null, null);
        // -1 is the "nothing saved" marker callers must test for.
        int result = -1;
        if (c != null && c.moveToFirst()) {
            result = c.getInt(c.getColumnIndex("ID_State"));
        }
        c.close();
        return result;
    }

    /**
     * Rebuilds saved counter progress: each Saved_Counters row names a counter and its saved
     * value, the counter definition is reloaded from Counters, and its actual number is
     * overwritten with the saved one.
     */
    public HashMap<Integer, Counter> getSavedCounters(int idBook) {
        String arg[] = {String.valueOf(idBook)};
        Cursor c = db.query("Saved_Counters", null, "ID_Book=?", arg, null, null, null);
        HashMap<Integer, Counter> countersMap = new HashMap<>();
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int idCounter = c.getInt(c.getColumnIndexOrThrow("ID_Counter"));
                    int Actual_Number = c.getInt(c.getColumnIndexOrThrow("Actual_Number"));
                    // selectCounter returns null when the counter definition no longer exists, and
                    // such saved rows are skipped rather than put into the map.
                    Counter counter = selectCounter(idBook, idCounter);
                    if(counter != null) {
                        counter.setActualNumber(Actual_Number);
                        // The map is keyed by counter id, so two saved rows for the same counter
                        // leave only the later row's value.
                        countersMap.put(idCounter,counter);
                    }
                    c.moveToNext();
                }
            }
            c.close();
        }
        return countersMap;
    }

    /**
     * Restores saved selector choices: for each Saved_Selectors row it loads the chosen Selection
     * and its Selector, then narrows the selector's possibilities to just that chosen selection.
     */
    public HashMap<Selector, Selection> getSavedSelection(int idBook) {
        String arg[] = {String.valueOf(idBook)};
        Cursor c = db.query("Saved_Selectors", null, "ID_Book=?", arg, null, null, null);
        HashMap<Selector, Selection> selectionMap = new HashMap<>();
        if (c != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // below does not run and an empty map is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int idSelection = c.getInt(c.getColumnIndex("ID_Selection"));
                int idSelector = c.getInt(c.getColumnIndex("ID_Selector"));
                Selection selection = selectSelection(idBook, idSelection, idSelector);
                // A fresh one-element list replaces the full option list that selectSelector
                // loaded, so the map's selector only offers the saved choice; for example a
                // selector with options 1, 2 and 3 saved at 2 ends up with possibilities [2].
                ArrayList<Selection> selectionList = new ArrayList<>();
                selectionList.add(selection);
                Selector selector = selectSelector(idBook,idSelector);
                selector.setPossibilites(selectionList);
                // Keys are Selector objects newly built per row, so lookups by another Selector
                // instance depend on how Selector defines equality.
                selectionMap.put(selector, selection);
                c.moveToNext();
            }
            c.close();
        }
        return selectionMap;
    }

    public String getBookProlog(int idBook) {
        String columns[] = {"Prolog"};
        String args[] = {String.valueOf(idBook)};
        // Stays an empty string when the book row is missing, so callers get "" rather than null
        // in that case.
        String prolog = "";
        Cursor c = db.query("Books", columns, "ID_Book=?", args, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                prolog = c.getString(c.getColumnIndex("Prolog"));
            }
            c.close();
        }
        Log.d("DBSelectQueries", "Prolog vybran z db pro knihu s id:" + idBook + " prolog:" + prolog);
        return prolog;
    }

    public String getBookTitle(int idBook) {
        String columns[] = {"Title"};
        String args[] = {String.valueOf(idBook)};
        // Empty string is returned when no Books row matches.
        String bookName = "";
        Cursor c = db.query("Books", columns, "ID_Book=?", args, null, null, null);
        if (c != null && c.moveToFirst()) {
            bookName = c.getString(c.getColumnIndex("Title"));
        }
        c.close();
        return bookName;
    }

    public String getSavedBookName(int book_id) {
        String column[] = {"Saved_Game_Name"};
        String args[] = {String.valueOf(book_id)};
        Cursor c = db.query("Saved_Games", column, "ID_Book=?", args, null, null, null);
        // Empty string is returned when the book has no saved game.
        String saved_name = "";
        if(c != null) {
            if (c.moveToFirst()) {
                saved_name = c.getString(c.getColumnIndex("Saved_Game_Name"));
            }
            c.close();
        }
        return saved_name;
    }

    public BookInformation getBook(int idBook) {
        String args[] = {String.valueOf(idBook)};
        // Null is returned when no Books row matches, so callers must check before use.
        BookInformation result = null;
        Cursor c = db.query("Books", null, "ID_Book=?", args, null, null, null);
        if (c != null && c.moveToFirst()) {
            result = getBookInfoFromCursor(c);
        }
        c.close();
        return result;
    }

    /**
     * Loads every genre row; the connection is opened for reading first when closed, so this can
     * be called before any other query.
     */
    public List<Genre> getAllGenres() {
        List<Genre> result = new ArrayList<>();
        if (!isOpen()) {
            openReadable();
        }
        Cursor c = db.query("Genres", null, null, null, null, null, null, null);
        if (c != null) {
            // A cursor that is already closed cannot be read, so an empty list is returned in that
            // case.
            if (c.isClosed()) {
                return result;
            }
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    result.add(getGenreFromCursor(c));
                    c.moveToNext();
                }
            }
            c.close();
        }
        return result;
    }

    /**
     * Loads every book in the Books table in cursor order, each built by getBookInfoFromCursor.
     */
    public ArrayList<BookInformation> getAllBooks() {
        ArrayList<BookInformation> result = new ArrayList<>();
        Cursor c = db.query("Books", null, null, null, null, null, null);
        if (c != null) {
            if (c.isClosed()) {
                return result;
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result.add(getBookInfoFromCursor(c));
                c.moveToNext();
            }
        }
        c.close();
        return result;
    }

    /**
     * Reads the first row of the given table for the book as a Postava with five attributes; the
     * table name is passed in so the same reader serves any table with ID_Book and the five
     * attribute columns. Null is returned when no row matches.
     */
    public Postava getFigure(int id_book, String tableName){
        Postava postava = null;
        String args[] = {String.valueOf(id_book)};

        Cursor c = db.query(tableName, null, "ID_Book=?", args, null, null, null);

        if(c != null && c.moveToFirst()){
            postava = getFigureFromCursor(c);
        }
        c.close();
        return postava;
    }

    /*
    --------------------------------------GETTERY--------------------------------------
     */

    public Genre getGenreFromCursor(Cursor c) {
        Genre result = new Genre(
                c.getInt(c.getColumnIndexOrThrow("Id_genre")),
                c.getString(c.getColumnIndexOrThrow("Genre_cz")));
        String tempString = c.getString(c.getColumnIndexOrThrow("Genre_en"));

        result.setEn(tempString == null ? "" : tempString);
        tempString = c.getString(c.getColumnIndexOrThrow("Genre_fr"));
        result.setFr(tempString == null ? "" : tempString);
        tempString = c.getString(c.getColumnIndexOrThrow("Genre_sk"));
        result.setSk(tempString == null ? "" : tempString);
        tempString = c.getString(c.getColumnIndexOrThrow("Genre_es"));
        result.setEs(tempString == null ? "" : tempString);
        tempString = c.getString(c.getColumnIndexOrThrow("Genre_de"));
        result.setDe(tempString == null ? "" : tempString);
        tempString = c.getString(c.getColumnIndexOrThrow("Genre_it"));
        result.setIt(tempString == null ? "" : tempString);
        return result;
    }

    /**
     * Attribute order passed to the Postava constructor is Strength, Stamina, Agility,
     * Intelligence, Charisma, which must match that constructor's parameter order.
     */
    private Postava getFigureFromCursor(Cursor c){
        return new Postava(
                c.getInt(c.getColumnIndexOrThrow("Strength")),
                c.getInt(c.getColumnIndexOrThrow("Stamina")),
                c.getInt(c.getColumnIndexOrThrow("Agility")),
                c.getInt(c.getColumnIndexOrThrow("Intelligence")),
                c.getInt(c.getColumnIndexOrThrow("Charisma"))
        );
    }

    /**
     * Maps the current Books row onto BookInformation; the SQLite integer Indelible becomes true
     * for any non-zero value, for example 1 gives true and 0 gives false.
     */
    private BookInformation getBookInfoFromCursor(Cursor c) {
        boolean indelible = (c.getInt(c.getColumnIndex("Indelible")) != 0);

        // Argument order must follow the BookInformation constructor exactly; the Abstract column
        // is read for both the second and the twelfth argument.
        BookInformation result = new BookInformation(
        c.getInt(c.getColumnIndex("ID_Book")),
        c.getString(c.getColumnIndex("Abstract")),
        c.getString(c.getColumnIndex("Author")),
        c.getString(c.getColumnIndex("Edition")),
        c.getString(c.getColumnIndex("Epilogue")),
        c.getInt(c.getColumnIndex("Starting_ID_State")),
        c.getString(c.getColumnIndex("Title")),
        c.getInt(c.getColumnIndex("Words_Size")),
        c.getString(c.getColumnIndex("Language")),
        c.getInt(c.getColumnIndex("Num_Of_Pages")),
        c.getString(c.getColumnIndex("Genres")),
        c.getString(c.getColumnIndex("Abstract")),
                indelible,
        c.getString(c.getColumnIndex("Prolog"))
        );

        // Ratings is not a constructor argument, so it is assigned on the field after
        // construction.
        result.ratings = c.getInt(c.getColumnIndex("Ratings"));
        return result;
    }

    /*
    --------------------------IMPLEMENTACE MOSTNÝCH METOD-------------------------
     */

    @Override
    public Stav getStartingState(int idBook) {
        if (!isOpen()) {
            openWritable();
        }
        Stav stav = null;
        int Starting_ID_state = selectStartingState(idBook);
        if (Starting_ID_state != -1) {
            stav = getState(Starting_ID_state, idBook);
        }
        return stav;
    }

    @Override
    public Stav getState(int ID_State, int ID_Book){
        if (!isOpen()) {
            openWritable();
        }
        return selectState(ID_State,ID_Book);
    }


    /**
     * Loads every counter definition of the book with its starting number; Visibility is true for
     * any non-zero value.
     */
    public List<Counter> selectCounters(int idBook) {
        String selection = "ID_Book=?";
        String args[] = {String.valueOf(idBook)};
        Cursor c = db.query("Counters", null, selection, args, null, null, null);
        List<Counter> result = new ArrayList<>();
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int idCounter = c.getInt(c.getColumnIndexOrThrow("ID_Counter"));
                    int startingNumber = c.getInt(c.getColumnIndex("Starting_Number"));
                    boolean visibility = c.getInt(c.getColumnIndex("Visibility")) != 0;
                    Counter counter = new Counter(c.getString(c.getColumnIndex("Name")),
                            startingNumber,
                            c.getString(c.getColumnIndex("Description")),
                            visibility);
                    // The id is not a constructor argument, so it is set afterwards to let other
                    // code match counters by id.
                    counter.setId(idCounter);
                    result.add(counter);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return result;
    }

    /**
     * Loads each selector of the book together with the full list of its selections, issuing one
     * extra Selections query per selector.
     */
    public ArrayList<Selector> selectSelectors(int idBook) {
        String selection = "ID_Book=?";
        String args[] = {String.valueOf(idBook)};
        Cursor c = db.query("Selectors",null,selection,args,null,null,null);
        ArrayList<Selector> result = new ArrayList<>();
        if(c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int idSelector = c.getInt(c.getColumnIndex("ID_Selector"));
                ArrayList<Selection> selections = selectSelections(idBook,idSelector);
                Selector selector = new Selector(
                        c.getString(c.getColumnIndex("Name")),
                        c.getString(c.getColumnIndex("Description")),
                        selections,
                        idSelector);
                result.add(selector);
                c.moveToNext();
            }
        }
        c.close();
        return result;
    }

    /*
    -------------------------PRIVATE METODY DB CONTROLLERU--------------------------
     */

    private int selectStartingState(int idBook) {
        // Returns the book's starting state id or -1 when the book row is missing.
        String arg[] = {String.valueOf(idBook)};
        String columns[] = {"Starting_ID_State"};
        Cursor c = db.query("Books", columns, "ID_Book=?", arg, null, null, null);
        int result = -1;
        if (c != null && c.moveToFirst()) {
            result = c.getInt(c.getColumnIndex("Starting_ID_State"));
        }
        c.close();
        return result;
    }

    @SuppressLint("UseSparseArrays")
    public Stav selectState(int idState, int idBook) {
        String selection = "ID_Book=? AND ID_State=?";
        String arg[] = {String.valueOf(idBook), String.valueOf(idState)};
        Cursor c = db.query("States", null, selection, arg, null, null, null);
        Stav stav = null;
        if (c != null) {
            if (c.moveToFirst()) {
                stav = getStateFromCursor(c);
                HashMap<Integer, Akce> akce = selectActions(idBook, idState);
                stav.setAkce(akce);
                HashSet<String> setImages = selectImagesSet(idBook,idState);
                stav.setObrazkyStavu(setImages);
                // One InfoPromennych is passed through both variable readers, so definitions are
                // added before removals and both end up in the same object.
                InfoPromennych infoPromennych = new InfoPromennych();
                infoPromennych = selectVariables(idBook,idState,infoPromennych);
                infoPromennych = selectVariablesRemove(idBook,idState,infoPromennych);
                stav.setInfoPromennych(infoPromennych);
                List<SelectorUpdate> updates = selectSelectorUpdates(idBook,idState);
                for(SelectorUpdate selectorUpdate : updates) {
                    stav.addSelectorUpdate(selectorUpdate);
                }
                List<CounterUpdate> countersUpdates = selectCounterUpdates(idBook, idState);
                // The counter updates are copied into a new ArrayList before being handed to the
                // state.
                stav.setCounterUpdates(new ArrayList<>(countersUpdates));
            }
            c.close();
        }
        return stav;
    }

    /**
     * Returns one VariableMessenger per saved variable of the book; Global_Variable counts as
     * global when greater than zero, and rows with a NULL name are skipped.
     */
    public List<VariableMessenger> selectSavedVariables(int idBook) {
        //selectne všechny saved variables která se můžou defnovat
        String arg[] = {String.valueOf(idBook)};
        if (!db.isOpen()) {
            openReadable();
        }
        Cursor c = db.query("Saved_Variables", null, "ID_Book=?", arg, null, null, null);
        List<VariableMessenger> variables = new ArrayList<>();
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String name = c.getString(c.getColumnIndexOrThrow("Name"));
                    boolean global = c.getInt(c.getColumnIndexOrThrow("Global_Variable")) > 0;
                    if(name != null) {
                        variables.add(new VariableMessenger(name,global));
                    }
                    c.moveToNext();
                }
            }
            c.close();
        }
        return variables;
    }

    /**
     * Lists the variables this book imports from other books; the source book id is turned into a
     * string so it can be used directly as a query argument later by getDefinedImportedVariables.
     */
    public List<ImportedVariable> getImportedVariables(int ID_book){
        //selectne všechny importované proměnné
        String arg[] = {String.valueOf(ID_book)};
        if (!db.isOpen()) {
            openReadable();
        }
        List<ImportedVariable> importedVariables = new ArrayList<>();
        Cursor c = db.query("Variables_Imported", null, "ID_Book=?", arg, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int bookId = c.getInt(c.getColumnIndexOrThrow("ID_Book_Variable_From"));
                    String name = c.getString(c.getColumnIndexOrThrow("Name"));
                    if(name != null) {
                        importedVariables.add(new ImportedVariable(String.valueOf(bookId),name));
                    }
                    c.moveToNext();
                }
            }
            c.close();
        }
        return importedVariables;
    }

    /**
     * For each imported variable, checks whether the source book has saved it as a global
     * variable; only the first matching row is used, and each match is returned as a non-global
     * VariableMessenger for the importing book.
     */
    public List<VariableMessenger> getDefinedImportedVariables(List<ImportedVariable> importedVariables) {
        //Vybere všechny již definované importované proměnné pro danou knihu
        List<VariableMessenger> definedVariables= new ArrayList<>();
        if (!db.isOpen()) {
            openReadable();
        }
        for(ImportedVariable importedVariable : importedVariables) {
            // Query arguments come straight from the ImportedVariable, so bookId must be the
            // source book's id as a string, as produced by getImportedVariables.
            String arg[] = {importedVariable.bookId, importedVariable.variable};
            Cursor c = db.query("Saved_Variables", null, "ID_Book=? AND Name=? AND Global_Variable= 1", arg, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    String name = c.getString(c.getColumnIndexOrThrow("Name"));
                    boolean global = c.getInt(c.getColumnIndexOrThrow("Global_Variable")) > 0;
                    if(name != null && global) {
                        definedVariables.add(new VariableMessenger(name, false));
                    }
                }
                c.close();
            }
        }
        return definedVariables;
    }


    /**
     * Reads the counter changes a state applies: each row names a counter, a number and a
     * comparison character, and the counter definition is reloaded with selectCounter, which may
     * give null if it is missing.
     */
    private ArrayList<CounterUpdate> selectCounterUpdates(int idBook, int idState) {
        ArrayList<CounterUpdate> updates = new ArrayList<>();
        String arg[] = {String.valueOf(idBook), String.valueOf(idState)};
        if (!db.isOpen()) {
            openReadable();
        }
        Cursor c = db.query("Counters_Update", null, "ID_Book=? AND ID_State=?", arg, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        int idCounter = c.getInt(c.getColumnIndexOrThrow("ID_Counter"));
                        int updateNumber = c.getInt(c.getColumnIndexOrThrow("Counter_Action_Update_Number"));
                        String comparingChar = c.getString(c.getColumnIndexOrThrow("Comparable_Char"));
                        Counter counter = selectCounter(idBook, idCounter);
                        CounterUpdate counterUpdate = new CounterUpdate(counter, comparingChar, updateNumber);
                        updates.add(counterUpdate);
                        c.moveToNext();
                    }
                }
                c.close();
            }
        return updates;
    }

    /**
     * Reads the selector changes a state applies; each row is resolved into a fully loaded
     * Selector and the single Selection it sets.
     */
    private List<SelectorUpdate> selectSelectorUpdates(int idBook, int idState) {
        List<SelectorUpdate> selectorUpdates = new ArrayList<>();
        String args[] = {String.valueOf(idBook),String.valueOf(idState)};
        if (!db.isOpen())
        {
            openReadable();
        }
        Cursor c = db.query("Selectors_Update", null, "ID_Book=? AND ID_State=?", args, null, null, null);
        if(c != null) {
            if(c.moveToFirst()) {
                while(!c.isAfterLast())
                {
                    int idSelector = c.getInt(c.getColumnIndexOrThrow("ID_Selector"));
                    int idSelection = c.getInt(c.getColumnIndexOrThrow("ID_Selection"));
                    Selector selector = selectSelector(idBook,idSelector);
                    Selection selection = selectSelection(idBook, idSelection, idSelector);
                    SelectorUpdate selectorUpdate = new SelectorUpdate(selector,selection);
                    selectorUpdates.add(selectorUpdate);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return selectorUpdates;
    }

    /**
     * Adds the variables a state removes into the given InfoPromennych; names the object refuses
     * are reported to Crashlytics and the log, and accepted global names are also recorded in its
     * global-removed set.
     */
    public InfoPromennych selectVariablesRemove(int idBook, int idState, InfoPromennych promenneInfo) {
        String args[] = {String.valueOf(idBook), String.valueOf(idState)};
        if (!db.isOpen()) {
            openReadable();
        }
        Cursor c = db.query("Variables_Remove", null, "ID_Book=? AND ID_State=?", args, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String name = c.getString(c.getColumnIndexOrThrow("Name"));
                    boolean global = c.getInt(c.getColumnIndexOrThrow("Global_Variable")) > 0;
                    // Only names accepted by pridejJisteOdebranou are considered for the global
                    // set, so a rejected global variable is not recorded there either.
                    if (!promenneInfo.pridejJisteOdebranou(name)) {
                        Crashlytics.logException(new Exception("Nepodarilo se pridat jiste odebranou"));
                        Log.d("DBSelectQueries", "Nepodarilo se pridat promennou ktera ma byt odebrana:" + name);
                    } else {
                        if(global) {
                            promenneInfo.getGlobalniOdebrane().add(name);
                        }
                    }
                    c.moveToNext();
                }
            }
            c.close();
        }
        return promenneInfo;
    }

    /**
     * Counts the book's states with a COUNT query aliased as pocet; -1 is returned only when the
     * query yields no row.
     */
    public int selectCountStates(int idBook) {
        String args[] = {String.valueOf(idBook)};
        if (!isOpen()) {
            openReadable();
        }
        int result = -1;
        Cursor c = db.rawQuery("SELECT COUNT(ID_State) AS pocet FROM States WHERE ID_Book =?", args);
        if (c != null && c.moveToFirst()) {
            result = c.getInt(c.getColumnIndex("pocet"));
        }
        c.close();
        return result;
    }

    /**
     * Adds the variables a state defines into the given InfoPromennych, mirroring
     * selectVariablesRemove: rejected names are reported, accepted global ones are also added to
     * the global set.
     */
    public InfoPromennych selectVariables(int idBook, int idState, InfoPromennych promenneInfo) {
        String args[] = {String.valueOf(idBook), String.valueOf(idState)};
        if (!db.isOpen()) {
            openReadable();
        }
        Cursor c = db.query("Variables", null, "ID_Book=? AND ID_State=?", args, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String name = c.getString(c.getColumnIndexOrThrow("Name"));
                    boolean global = c.getInt(c.getColumnIndexOrThrow("Global_Variable")) > 0;
                    if (!promenneInfo.pridejJisteDefinovanou(name)) {
                        Log.d("DBSelectQueries", "Nepodarilo se pridat promennou:" + name);
                        Crashlytics.logException(new Exception("Nepodarilo se pridat promennou"));
                    } else {
                        if(global) {
                            promenneInfo.getGlobalni().add(name);
                        }
                    }
                    c.moveToNext();
                }
            }
            c.close();
        }
        return promenneInfo;
    }

    /**
     * Maps each image name of the state to its stored path; a name listed twice keeps the path of
     * the later row.
     */
    public HashMap<String, String> selectImagesWithPath(int idBook, int idState) {
        String args[] = {String.valueOf(idBook), String.valueOf(idState)};
        HashMap<String, String> ImagesMap = new HashMap<>();
        if (!db.isOpen()) {
            openReadable();
        }
        Cursor c = db.query("Images", null, "ID_Book=? AND ID_State=?", args, null, null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String name = c.getString(c.getColumnIndexOrThrow("Image_name"));
                String path = c.getString(c.getColumnIndexOrThrow("Image_path"));
                ImagesMap.put(name, path);
                c.moveToNext();
            }
            c.close();
        }
        return ImagesMap;
    }

    /**
     * Collects only the image names of the state; duplicates collapse because a set is used.
     */
    private HashSet<String> selectImagesSet(int idBook, int idState) {
        String args[] = {String.valueOf(idBook), String.valueOf(idState)};
        HashSet<String> ImagesSet = new HashSet<>();
        if (!db.isOpen()) {
            openReadable();
        }
        Cursor imagesCursor = db.query("Images", null, "ID_Book=? AND ID_State=?", args, null, null, null);
        if (imagesCursor != null) {
            imagesCursor.moveToFirst();
            while (!imagesCursor.isAfterLast()) {
                String name = imagesCursor.getString(imagesCursor.getColumnIndexOrThrow("Image_name"));
                ImagesSet.add(name);
                imagesCursor.moveToNext();
            }
            imagesCursor.close();
        }
        return ImagesSet;
    }

    @SuppressLint("UseSparseArrays")
    private static Stav getStateFromCursor(Cursor c) {
        int fStateInt = c.getInt(c.getColumnIndex("Final_state"));
        int holdInt = c.getInt(c.getColumnIndex("Holder"));
        boolean isF = false;
        boolean isH = false;
        if (fStateInt != 0) {
            isF = true;
        }
        if (holdInt != 0) {
            isH = true;
        }
        return new Stav(c.getString(c.getColumnIndex("Name")),
                c.getString(c.getColumnIndexOrThrow("Description")),
                c.getInt(c.getColumnIndexOrThrow("ID_State")),
                isF,
                isH,
                new HashMap<Integer, Akce>());
    }

    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, Akce> selectActions(int book_id, int state_id) {
        HashMap<Integer, Akce> akce = new HashMap<>();
        // All seven reads share one map, so if an action id appears in two tables the table read
        // later wins; for example id 5 in both Actions_Simple and Actions_Fight ends up as the
        // fight action.
        selectActions(book_id, state_id, akce, "Actions_Simple");
        selectActions(book_id, state_id, akce, "Actions_Random");
        selectActions(book_id, state_id, akce, "Actions_Fight");
        selectActions(book_id, state_id, akce, "Actions_Skill");
        selectActions(book_id, state_id, akce, "Actions_Counter");
        selectActions(book_id, state_id, akce, "Actions_Variable");
        selectActions(book_id, state_id, akce, "Actions_Selector");
        return akce;
    }

    /**
     * Reads one action table for the state, picks the action type from the table name and converts
     * each row with the matching reader.
     */
    private void selectActions(int book_id, int state_id, HashMap<Integer, Akce> akce, String tableName) {
        String args[] = {String.valueOf(book_id), String.valueOf(state_id)};
        if (!db.isOpen()) {
            openReadable();
        }
        Cursor c = db.query(tableName, null, "ID_Book=? AND ID_State=?", args, null, null, null);
        // The type is resolved once per table, because every row of a table holds the same kind of
        // action.
        TypAkce akceType = getActionTypeByTableName(tableName);
        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                Akce a = getActionFromCursor(c, akceType);
                akce.put(a.getIdAkce(), a);
            }
        }
        c.close();
    }

    /**
     * Maps each of the seven action table names to its TypAkce; any other name gives null.
     */
    public static TypAkce getActionTypeByTableName(String table) {
        TypAkce action = null;
        switch (table) {
            case "Actions_Simple":
                action = TypAkce.AKCE_PROSTA;
                break;
            case "Actions_Fight":
                action = TypAkce.AKCE_BOJ;
                break;
            case "Actions_Random":
                action = TypAkce.AKCE_NAHODA;
                break;
            case "Actions_Skill":
                action = TypAkce.AKCE_DOVEDNOST;
                break;
            case "Actions_Counter":
                action = TypAkce.AKCE_COUNTER;
                break;
            case "Actions_Variable":
                action = TypAkce.AKCE_PROMENNA;
                break;
            case "Actions_Selector":
                action = TypAkce.AKCE_SELECTOR;
                break;
        }
        return action;
    }

    /**
     * Dispatches to the per-type reader; the cursor must come from the table matching typAkce,
     * since each reader expects that table's columns.
     */
    private Akce getActionFromCursor(Cursor c, TypAkce typAkce) {
        Akce result = null;
        switch (typAkce) {
            case AKCE_BOJ:
                result = getFightActionFromCursor(c);
                break;
            case AKCE_DOVEDNOST:
                result = getSkillActionFromCursor(c);
                break;
            case AKCE_NAHODA:
                result = getRandomActionFromCursor(c);
                break;
            case AKCE_PROSTA:
                result = getSimpleActionFromCursor(c);
                break;
            case AKCE_COUNTER:
                result = getCounterActionFromCursor(c);
                break;
            case AKCE_PROMENNA:
                result = getVariableActionFromCursor(c);
                break;
            case AKCE_SELECTOR:
                result = getSelectorActionFromCursor(c);
                break;
        }
        return result;
    }

    /**
     * Builds a selector action: the selector is loaded with all its selections and the target
     * selection is loaded separately, both using the ids stored on the action row.
     */
    private Akce getSelectorActionFromCursor(Cursor c) {
        MapaVysledkuAkce mapaVysledkuAkce = getResultMapFromCursor(c);
        int idSelection = c.getInt(c.getColumnIndex("ID_Selection"));
        int idSelector = c.getInt(c.getColumnIndex("ID_Selector"));
        // The book id is taken from the action row itself, so this reader needs only the cursor.
        int idBook = c.getInt(c.getColumnIndex("ID_Book"));
        Selector selector = selectSelector(idBook,idSelector);
        Selection selection = selectSelection(idBook,idSelection,idSelector);
        return new AkceSelector(
                c.getString(c.getColumnIndex("Caption")),
                c.getString(c.getColumnIndex("Name")),
                new Stav(c.getInt(c.getColumnIndex("ID_Starting_State"))), //vytvoří potřebný stav
                c.getInt(c.getColumnIndex("ID_Action")),
                mapaVysledkuAkce,
                selector,
                selection);
    }

    /**
     * Loads one selection identified by book, selection and selector id; null is returned and an
     * error logged when no row matches.
     */
    private Selection selectSelection(int idBook, int idSelection, int idSelector) {
        String arg[] = {String.valueOf(idBook), String.valueOf(idSelection), String.valueOf(idSelector)};
        Cursor c = db.query("Selections", null,
                "ID_Book=? AND ID_Selection=? AND ID_Selector=?",
                arg, null, null, null);
        Selection selection = null;
        if (c != null && c.moveToFirst()) {
            selection = getSelectionFromCursor(c);

        } else {
            Log.e("DBSelectQueries", "Pri vybrani selection byl jeho cursor null: id book: " + idBook + " counterId:" + idSelection);
        }
        c.close();
        return selection;
    }

    /**
     * Builds a Selection from a Selections row, including its attribute bonus read from the same
     * row.
     */
    private Selection getSelectionFromCursor(Cursor c) {
        Selection selection;
        Bonus bonus = getBonusFromCursor(c);
        selection = new Selection(
                c.getString(c.getColumnIndex("Name")),
                c.getString(c.getColumnIndex("Description")),
                bonus,
                c.getInt(c.getColumnIndex("ID_Selection")));
        return selection;
    }

    /**
     * Bonus constructor arguments are passed in the order Strength, Agility, Stamina,
     * Intelligence, Charisma.
     */
    private Bonus getBonusFromCursor(Cursor c) {
        return new Bonus(
                c.getInt(c.getColumnIndexOrThrow("Strength")),
                c.getInt(c.getColumnIndexOrThrow("Agility")),
                c.getInt(c.getColumnIndexOrThrow("Stamina")),
                c.getInt(c.getColumnIndexOrThrow("Intelligence")),
                c.getInt(c.getColumnIndexOrThrow("Charisma"))
        );
    }

    /**
     * Loads a selector row and all its selections; a selector with no selections gets an empty
     * list.
     */
    private Selector selectSelector(int idBook, int idSelector) {
        String args[] = {String.valueOf(idBook),String.valueOf(idSelector)};
        Cursor c = db.query("Selectors", null, "ID_Book=? AND ID_Selector=?", args, null, null, null);
        Selector selector = null;
        if(c != null) {
            c.moveToFirst();
            ArrayList<Selection> selections = selectSelections(idBook,idSelector);
            selector = new Selector(
                    c.getString(c.getColumnIndex("Name")),
                    c.getString(c.getColumnIndex("Description")),
                    selections,
                    idSelector);
        } else {
            Log.e("DBSelectQueries","Pri vybrani selectoru byl jeho cursor null: id book: "+idBook+" counterId:"+idSelector);
        }
        c.close();
        return selector;
    }

    /**
     * Returns every selection of the selector in cursor order; an empty result gives an empty
     * list.
     */
    private ArrayList<Selection> selectSelections(int idBook, int idSelector) {
        String args[] = {String.valueOf(idBook), String.valueOf(idSelector)};
        Cursor c = db.query("Selections", null, "ID_Book=? AND ID_Selector=?", args, null, null, null);
        ArrayList<Selection> selections = new ArrayList<>();
        if(c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                selections.add(getSelectionFromCursor(c));
                c.moveToNext();
            }
        }
        c.close();
        return selections;
    }

    /**
     * Builds a variable action; Variable holds the variable name and Book_ID_var_defined is read
     * as a string and passed on unchanged.
     */
    private Akce getVariableActionFromCursor(Cursor c) {
        MapaVysledkuAkce mapaVysledkuAkce = getResultMapFromCursor(c);
        return new AkcePromenna(
                c.getString(c.getColumnIndex("Caption")),
                c.getString(c.getColumnIndex("Name")),
                new Stav(c.getInt(c.getColumnIndex("ID_Starting_State"))), //vytvoří potřebný stav
                c.getInt(c.getColumnIndex("ID_Action")),
                mapaVysledkuAkce,
                c.getString(c.getColumnIndex("Variable")),
                c.getString(c.getColumnIndex("Book_ID_var_defined")));
    }

    /**
     * Builds a counter action, resolving its counter definition by id; Counter_Number and
     * Comparable_Char carry the value and the comparison used.
     */
    private Akce getCounterActionFromCursor(Cursor c) {
        int idCounter = c.getInt(c.getColumnIndexOrThrow("ID_Counter"));
        int idBook = c.getInt(c.getColumnIndexOrThrow("ID_Book"));
        MapaVysledkuAkce mapaVysledkuAkce = getResultMapFromCursor(c);
        Counter counter = selectCounter(idBook,idCounter);
        return new AkceCounter(
                c.getString(c.getColumnIndex("Name")),
                c.getString(c.getColumnIndex("Caption")),
                new Stav(c.getInt(c.getColumnIndex("ID_Starting_State"))), //vytvoří potřebný stav
                c.getInt(c.getColumnIndex("ID_Action")),
                mapaVysledkuAkce,
                c.getInt(c.getColumnIndex("Counter_Number")),
                c.getString(c.getColumnIndex("Comparable_Char")),
                counter);
    }

    /**
     * Loads one counter definition with its id set; null is returned and an error logged when no
     * row matches.
     */
    public Counter selectCounter(int idBook, int idCounter){
        String args[] = {String.valueOf(idBook),String.valueOf(idCounter)};
        Cursor c = db.query("Counters", null, "ID_Book=? AND ID_Counter=?", args, null, null, null);
        Counter counter = null;
        if(c != null && c.moveToFirst()) {
            int startingNumber = c.getInt(c.getColumnIndex("Starting_Number"));
            boolean visibility = c.getInt(c.getColumnIndex("Visibility")) != 0;
                counter = new Counter(
                        c.getString(c.getColumnIndex("Name")),
                        startingNumber,
                        c.getString(c.getColumnIndex("Description")),
                        visibility);
                counter.setId(idCounter);
        } else {
            Log.e("DBSelectQueries","Pri vybrani counteru byl jeho cursor null: id book: "+idBook+" counterId:"+idCounter);
        }
        c.close();
        return counter;
    }

    /**
     * Builds a fight action; the enemies are looked up in Creatures by the book, action and state
     * ids read from this row.
     */
    private AkceBoj getFightActionFromCursor(Cursor c) {
        MapaVysledkuAkce mapaVysledkuAkce = getResultMapFromCursor(c);
        int ID_action = c.getInt(c.getColumnIndexOrThrow("ID_Action"));
        int ID_book = c.getInt(c.getColumnIndexOrThrow("ID_Book"));
        int ID_state = c.getInt(c.getColumnIndexOrThrow("ID_State"));
        LinkedList<Postava> mobove = selectEnemies(ID_book, ID_action, ID_state);
        return new AkceBoj(
                c.getString(c.getColumnIndexOrThrow("Caption")),
                c.getString(c.getColumnIndexOrThrow("Name")),
                ID_action,
                new Stav(c.getInt(c.getColumnIndexOrThrow("ID_Starting_State"))), //vytvoří potřebný stav
                mapaVysledkuAkce,
                mobove);
    }

    /**
     * Returns the creatures of one fight; push inserts at the front, so the list is in reverse
     * cursor order, for example rows A, B, C give the list C, B, A.
     */
    public LinkedList<Postava> selectEnemies(int ID_book, int ID_action, int ID_state) {
        LinkedList<Postava> enemies;
        String arg[] = {String.valueOf(ID_book), String.valueOf(ID_state), String.valueOf(ID_action)};
        Cursor allMobs = db.query("Creatures", null, "ID_Book=? AND ID_State=? AND ID_Action=?", arg, null, null, null);
        enemies = new LinkedList<>();
        if (allMobs != null) {
            allMobs.moveToFirst();
            while (!allMobs.isAfterLast()) {
                enemies.push(getEnemyFromCursor(allMobs));
                allMobs.moveToNext();
            }
        }
        allMobs.close();
        return enemies;
    }

    /**
     * Builds an enemy Postava from name, strength, stamina and health, a different constructor
     * from the player figure's five attributes.
     */
    private static Postava getEnemyFromCursor(Cursor c) {
        return new Postava(
                c.getString(c.getColumnIndexOrThrow("Name")),
                c.getInt(c.getColumnIndexOrThrow("Strength")),
                c.getInt(c.getColumnIndexOrThrow("Stamina")),
                c.getInt(c.getColumnIndexOrThrow("Health"))
        );
    }

    /**
     * Builds a skill action; Ability_Dependency must hold the exact name of an EPostavaVlastnosti
     * constant, otherwise Enum.valueOf throws.
     */
    private AkceDovednost getSkillActionFromCursor(Cursor c) {
        MapaVysledkuAkce mapaVysledkuAkce = getResultMapFromCursor(c);
        EPostavaVlastnosti charakteristika = EPostavaVlastnosti.valueOf(c.getString(c.getColumnIndexOrThrow("Ability_Dependency")));
        return new AkceDovednost(
                charakteristika,
                c.getString(c.getColumnIndexOrThrow("Name")),
                c.getString(c.getColumnIndexOrThrow("Caption")),
                new Stav(c.getInt(c.getColumnIndexOrThrow("ID_Starting_State"))), //vytvoří potřebný stav
                c.getInt(c.getColumnIndexOrThrow("ID_Action")),
                mapaVysledkuAkce,
                c.getInt(c.getColumnIndexOrThrow("Percent_Average")));
    }

    /**
     * Builds a random action; Percentages is passed through as the chance value.
     */
    private AkceNahoda getRandomActionFromCursor(Cursor c) {
        MapaVysledkuAkce mapaVysledkuAkce = getResultMapFromCursor(c);
        return new AkceNahoda(
                c.getString(c.getColumnIndexOrThrow("Caption")),
                c.getString(c.getColumnIndexOrThrow("Name")),
                new Stav(c.getInt(c.getColumnIndexOrThrow("ID_Starting_State"))), //vytvoří potřebný stav
                c.getInt(c.getColumnIndexOrThrow("ID_Action")),
                mapaVysledkuAkce,
                c.getInt(c.getColumnIndexOrThrow("Percentages")));
    }

    /**
     * A simple action carries both its starting and final state only as Stav objects holding an
     * id.
     */
    private AkceProsta getSimpleActionFromCursor(Cursor c) {
        //Vezme cursor a získá jeho data a vytvoří z něj instanci
        return new AkceProsta(
                c.getInt(c.getColumnIndexOrThrow("ID_Action")),
                c.getString(c.getColumnIndexOrThrow("Name")),
                c.getString(c.getColumnIndexOrThrow("Caption")),
                new Stav(c.getInt(c.getColumnIndexOrThrow("ID_Starting_State"))), //vytvoří potřebný stav
                new Stav(c.getInt(c.getColumnIndexOrThrow("ID_Final_State"))));
    }

    /**
     * Reads the three outcome columns into a map from POSITIVE, NEGATIVE and SPECIAL to the stored
     * integers.
     */
    public static MapaVysledkuAkce getResultMapFromCursor(Cursor c) {
        //Vybere výsledky akce které jsou v cursoru a vrátí mapu
        MapaVysledkuAkce result = new MapaVysledkuAkce();
        try {
            int colPos = c.getColumnIndexOrThrow("Map_Result_Action_True");
            int colNeg = c.getColumnIndexOrThrow("Map_Result_Action_False");
            // All three column lookups happen before any put, so if any column is missing the
            // exception is caught and an empty map is returned rather than a partial one.
            int colSpec = c.getColumnIndexOrThrow("Map_Resulst_Action_Special");
            int result_action_positive = c.getInt(colPos);
            int result_action_negative = c.getInt(colNeg);
            int result_action_special = c.getInt(colSpec);
            result.put(EVysledekAkce.POSITIVE, result_action_positive);
            result.put(EVysledekAkce.NEGATIVE, result_action_negative);
            result.put(EVysledekAkce.SPECIAL, result_action_special);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("DBSelectQueries", "Neexistujici sloupecek v databazi zprava:" + e.getMessage());
        }
        return result;
    }
}
