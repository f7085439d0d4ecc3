/*
 * Prepares a new game for the book whose id is stored in shared preferences. createGui reads that
 * book's selectors and prolog from the database, adds one spinner per selector and may show the
 * prolog in a dialog. When no book is set, or the book has neither a prolog nor selectors, saving
 * starts at once. onStartGameClick collects each spinner's choice and passes them to
 * SaveSettingsAsyncTask. That task stores a game at the book's starting state, a figure, the
 * selections and the book's counters, then finishes with GAME_INIT_SAVED or 2. Back and home ask
 * for confirmation first.
 */
package com.obrivel.activites;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import characters.Postava;

import com.obrivel.database.DBInsertQueries;
import com.obrivel.database.DBSelectQueries;
import com.obrivel.dialogs.OkAlertDialogActivity;
import com.obrivel.dialogs.OnYesNoDialogClickListener;
import com.obrivel.dialogs.YesNoAlertDialogActivity;
import com.obrivel.text.SelectionWrapper;

import graph.Counter;
import graph.Selection;
import graph.Selector;
import graph.Stav;

import java.util.ArrayList;
import java.util.List;

public class GameInitActivity extends AppCompatToolbarActivity implements OnYesNoDialogClickListener, OkAlertDialogActivity.OkDialogListener {

    /**
     * Lives given to every saved figure; this overrides the value of both the book's figure and
     * the default figure.
     */
    private static final int FIGURE_DEFAULT_HEALTH = 3;
    /**
     * Returned by getStartingStateId when the book has no starting state; the task then fails
     * before any insert.
     */
    private static final int FAILED_LOAD_STARTING_ID = -1;

    /**
     * Created by createGui once the database has been read; onSaveInstanceState uses its presence
     * to record that the prolog was already handled.
     */
    private OkAlertDialogActivity dialog;

    /**
     * Parsovaci list pro parsovani vyplneneho gui (default z gui)
     */
    private ArrayList<Spinner> spinners;
    /**
     * Receives one inflated selector_template per selector.
     */
    private android.widget.LinearLayout container;

    private SharedPreferences bookPref;
    /**
     * Read in createGui and used later by the background task, which works with whatever value it
     * last received.
     */
    private int bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_choose_options);
        initToolbar();

        bookPref = getSharedPreferences("com.obrivel.library.BOOK_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        container = findViewById(R.id.ll_game_choose_container);
        spinners = new ArrayList<>();

        // Without a saved state the prolog may show. After recreation the saved false suppresses
        // it. If createGui returns false, saving starts at once with no spinners, so no selections
        // are stored.
        if(!createGui(savedInstanceState != null? savedInstanceState.getBoolean("dialog", true) : true)){
            onStartGameClick(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(dialog != null){
            // Written only when the dialog was created; otherwise the key is missing and
            // onCreate's default of true applies.
            outState.putBoolean("dialog", false);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("Back", "OnBackPRessed");
        // Back never closes the screen directly; it asks for confirmation first.
        showYesNoDialogOnBack();
    }

    private void showYesNoDialogOnBack() {
        // This activity implements OnYesNoDialogClickListener: onYesClick finishes with result 2,
        // and onNoClick does nothing.
        YesNoAlertDialogActivity dialog = YesNoAlertDialogActivity.newInstance(R.string.choose_game_dialog_title, R.string.choose_game_dialog_mess);
        dialog.show(getSupportFragmentManager(), "");
    }

    private Boolean createGui(boolean createDialogProlog) {

        // -1 is the default meaning no current book, which makes createGui return false.
        bookId = bookPref.getInt("com.obrivel.library.ACTUAL_BOOK_ID", -1);
        if(bookId == -1){
            Log.d("GameInitActivity", "Spatne nastavene aktualni kniha konec");
            return false;
        }

        DBSelectQueries selectQueries = new DBSelectQueries(this);
        selectQueries.openWritable();
        List<Selector> selectors = selectQueries.selectSelectors(bookId);
        String bookProlog = selectQueries.getBookProlog(bookId);
        // Closed before any views are built; the selectors and the prolog are already in memory.
        selectQueries.close();

        // vytvorim si dialog s prologem knihy
        dialog = OkAlertDialogActivity.newInstance(R.string.choose_game_dialog_prolog_title, bookProlog);
        // Back and outside touches cannot dismiss it. onOkClick does nothing, so the spinners
        // behind it are already in place.
        dialog.setCancelable(false);

        // A null or empty prolog suppresses the dialog even on first creation. The dialog object
        // still exists, so onSaveInstanceState still marks it as handled.
        if(bookProlog == null || bookProlog.isEmpty()){
            createDialogProlog = false;
        }

        // With no prolog and no selectors there is nothing to read or choose, so returning false
        // starts the game directly.
        if((bookProlog == null || bookProlog.isEmpty()) && selectors.size() == 0){
            return false;
        }

        // pridej spinnery
        for(final Selector selector : selectors){
            // Spinners are added in the order the database returns the selectors, and
            // onStartGameClick reads them back in that same order.
            addSelectorTemplate(selector);
        }

        // zobraz prolog po pridani selectoru
        if(createDialogProlog) {
            dialog.show(getSupportFragmentManager(), "prolog");
        }

        return true;
    }

    private void addSelectorTemplate(Selector selector) {
        // nacitej zakladni templat
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and attached to the container only after its spinner is ready.
        LinearLayout templateLayout = (LinearLayout) inflater.inflate(R.layout.selector_template, null);
        Spinner spinner = templateLayout.findViewById(R.id.selector_template_spinner);
        // Each SelectionWrapper is shown through its toString, which is how ArrayAdapter fills
        // simple_spinner_item.
        ArrayAdapter<SelectionWrapper> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        fillSpinnerAdapter(adapter, selector);

        TextView selectorName = templateLayout.findViewById(R.id.selector_template_description);
        selectorName.setText(selector.getDescription());

        // prepare spinner
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // nakonec uloz spinner
        spinners.add(spinner);
        container.addView(templateLayout);
    }

    /**
     * Adds one entry per possibility, each paired with its own selector. A selector with no
     * possibilities leaves the spinner empty, so getSelectedItem returns null for it.
     */
    private void fillSpinnerAdapter(ArrayAdapter<SelectionWrapper> adapter, Selector selector) {
        for(Selection sel: selector.getPossibilites()){
            adapter.add(new SelectionWrapper(sel, selector));
        }
    }

    /**
     * Zapnuti spusteni hry po kliknuti na tla. Ziskej info o vybranych selectorech
     */
    public void onStartGameClick(View view) {
        // Disabled so that a second click cannot start another save. The method is also called
        // from onCreate with a null view.
        Button ok = findViewById(R.id.choose_ok_button);
        ok.setEnabled(false);

        List<SelectionWrapper> wrappers = new ArrayList<>();
        for(Spinner sp: spinners){
            wrappers.add((SelectionWrapper) sp.getSelectedItem());
        }
        // The game is saved with an empty name.
        SaveSettingsObj settingsObj = new SaveSettingsObj("" , wrappers);
        new SaveSettingsAsyncTask().execute(settingsObj);
    }

    /**
     * Fallback used when the book has no figure or loading it throws.
     */
    private static Postava generateDefaultFigure(){
        return new Postava("Hrac", 2,1,0,0,0,2);
    }

    public class SaveSettingsObj{
        private String gameName;
        private List<SelectionWrapper> wrappers;

        public SaveSettingsObj(String gameName, List<SelectionWrapper> wrappers){
            this.gameName = gameName;
            this.wrappers = wrappers;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public List<SelectionWrapper> getWrappers() {
            return wrappers;
        }

        public void setWrappers(List<SelectionWrapper> wrappers) {
            this.wrappers = wrappers;
        }
    }

    /**
     * Does the database writes off the UI thread; onPostExecute then sets the result and finishes
     * on the UI thread.
     */
    private class SaveSettingsAsyncTask extends AsyncTask<SaveSettingsObj, Void, Boolean>{

        @Override
        protected Boolean doInBackground(SaveSettingsObj... params) {
            // The starting state is checked first, so nothing is written when it is missing.
            int stateId = getStartingStateId();
            if(stateId == FAILED_LOAD_STARTING_ID){
                return false;
            }

            DBSelectQueries selectQueries = new DBSelectQueries(GameInitActivity.this);
            DBInsertQueries insertQueries = new DBInsertQueries(GameInitActivity.this);
            selectQueries.openReadable();
            insertQueries.openWritable();

            Postava bookFigure = null;
            try {
                // An exception is treated like a missing figure: the default figure is used below.
                bookFigure = selectQueries.getFigure(bookId, "Figure");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("GameInitActivity", "Doslo k chybe pri ziskani postavy knihy" );
            }
            // nastavim defaultni postavu hracovu postavu
            final SaveSettingsObj settingsObj = params[0];
            final String gameName = settingsObj.getGameName();

            boolean game_suc = false;
            boolean figure_suc = false;

            try{
                Log.d("GameInitActivity", "book:" + bookId + " star:" + stateId);
                game_suc = insertQueries.saveGame(bookId, stateId, gameName);
                if(bookFigure == null) bookFigure = generateDefaultFigure();
                bookFigure.setZivoty(FIGURE_DEFAULT_HEALTH);
                figure_suc = insertQueries.saveFigure(bookFigure, bookId);
            } catch(Exception e){
                e.printStackTrace();
                insertQueries.close();
                return false;
            }

            // Selections and counters are written only when both the game and the figure saved;
            // their own return values are not checked.
            if(game_suc && figure_suc){
                for(SelectionWrapper wrapper: settingsObj.getWrappers()){
                    insertQueries.saveSelection(wrapper, bookId);
                }

                // potom je nutne ulozit poctadla danych selectoru
                List<Counter> counters = selectQueries.selectCounters(bookId);
                // Each counter read for the book is saved again under the same bookId.
                for(Counter c: counters){
                    insertQueries.saveCounter(c, bookId);
                }

                insertQueries.close();
                return true;
            }
            Log.d("GameInitActivity", "Doslo k chybe hra:" + game_suc + " figure:" + figure_suc);
            insertQueries.close();
            return false;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // GAME_INIT_SAVED on success and 2 on failure; 2 is the same code that confirming back
            // produces.
            if(saved){
                setResult(GameActivity.GAME_INIT_SAVED);
            } else{
                setResult(2);
            }
            finish();
        }

        private int getStartingStateId(){
            DBSelectQueries selectQueries = new DBSelectQueries(GameInitActivity.this);
            selectQueries.openReadable();
            Stav startingState = selectQueries.getStartingState(bookId);
            selectQueries.close();
            // A missing starting state maps to FAILED_LOAD_STARTING_ID.
            return startingState != null? startingState.getIdStavu() : FAILED_LOAD_STARTING_ID;
        }
    }

    @Override
    public void onYesClick() {
        // Yes confirms leaving without saving a game.
        setFailedResultAndFinishActivity();
    }

    @Override
    public void onNoClick() {

    }

    private void setFailedResultAndFinishActivity(){
        setResult(2);
        finish();
    }

    @Override
    public void onOkClick() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                Log.d("back", "Home button clicked");
                // Shows the same confirmation as back. The case has no return, so execution falls
                // through to super, whose result is returned.
                showYesNoDialogOnBack();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
