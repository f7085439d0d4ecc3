/*
 * Defines the SQLite schema for the app's book data, and creates, opens and upgrades it through
 * Android's SQLiteOpenHelper. String constants name every table and column, so other code can
 * build queries with the same identifiers, and each table gets a CREATE TABLE IF NOT EXISTS
 * statement built from them. One shared helper is handed out by getInstance. The framework then
 * calls onCreate for a new database file, onUpgrade when the stored version is below
 * DATABASE_VERSION, and onOpen on each open, where foreign-key enforcement is switched on. Most
 * tables hang off Books, directly or through States, by composite keys with ON DELETE CASCADE, so
 * removing a book clears its dependent rows while enforcement is on.
 */
package com.obrivel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class ObriVelDataBaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME="ObriVelDB";
	
	// DATABASE VERSIONS START
	public static final int DATABASE_VERSION_ONE = 1;
	public static final int DATABASE_VERSION_TWO = 2;
	public static final int DATABASE_VERSION_THREE = 3;
	public static final int DATABASE_VERSION_FOUR = 4;
	
	/**
	 * This is the version handed to SQLiteOpenHelper. Raising it makes the framework call
	 * onUpgrade with the stored version as oldVersion and this value as newVersion. A new version
	 * therefore needs its own constant, its own upgrade step and a branch in onUpgrade for every
	 * older version.
	 */
	public static final int DATABASE_VERSION=DATABASE_VERSION_FOUR;
	// DATABASE VERSIONS END
	
	public static final String NAME="Name";
	/**
	 * These column names, with NAME above, are shared by several tables. NAME and DESCRIPTION, for
	 * example, appear in States, Counters, Selectors and Selections. Changing a value here renames
	 * the column in every table that uses it, and existing databases will no longer match unless
	 * onUpgrade migrates them.
	 */
	public static final String CAPTION="Caption";
	public static final String COMPOSITE_ACTION="Composite_Action";
	public static final String DESCRIPTION="Description";
	public static final String TITLE="Title";
	public static final String VARIABLE="Variable";
	public static final String IMAGE_NAME="Image_name";
	public static final String IMAGE_PATH="Image_path";
	public static final String TYPE = "Type";
	public static final String PERCENTAGES = "Percentages";
	public static final String CHARISMA = "Charisma";
	public static final String INTELLIGENCE = "Intelligence";
	public static final String AGILITY = "Agility";
	public static final String STAMINA = "Stamina";
	public static final String STRENGTH = "Strength";
	public static final String HEALTH = "Health";
	public static final String RACE = "Race";
	public static final String HOLDER = "Holder";
	public static final String SAVED_GAME_NAME = "Saved_Game_Name";

	/**
	 * ID_Book appears in every table except Genres. Combined with a per-book number such as
	 * ID_State, ID_Counter or ID_Selector, it forms the composite keys, so each book numbers its
	 * own states, counters, selectors and actions independently.
	 */
	public static final String ID_STATE = "ID_State";
	public static final String ID_BOOK = "ID_Book";
	/**
	 * The Java names and the column values differ here: the columns are ID_Starting_State and
	 * ID_Final_State.
	 */
	public static final String ID_ACTION_STARTING_STATE = "ID_Starting_State";
	public static final String ID_ACTION = "ID_Action";
	public static final String ID_ACTION_FINAL_STATE = "ID_Final_State";
	public static final String ID_SELECTOR = "ID_Selector";
	public static final String ID_SELECTION = "ID_Selection";
	public static final String ID_CREATURE = "ID_Creature";
	public static final String ID_FIGURE = "ID_Figure";


	/**
	 * The three Map_Result columns appear in every action table except Actions_Simple, which has
	 * ID_Final_State instead. Queries should refer to the special column through
	 * MAP_RESULT_ACTION_SPECIAL so they use the exact stored name.
	 */
	public static final String MAP_RESULT_ACTION_TRUE="Map_Result_Action_True";
	public static final String MAP_RESULT_ACTION_FALSE="Map_Result_Action_False";
	public static final String MAP_RESULT_ACTION_SPECIAL="Map_Resulst_Action_Special";

	public static final int NUMBER_OF_STATE_ATTRIBUTES=5;
	public static final int NUMBER_OF_GENERAL_ACTION_ATTRIBUTES=8;
	public static final int NUMBER_OF_ROOT_ATTRIBUTES=14;	

//----------------------------------------TABLE BOOKS-------------------------------------------------------------------------------------------------------

	public static final String TABLE_BOOKS_NAME="Books";
	public static final String ABSTRACT="Abstract";
	public static final String AUTHOR="Author";
	public static final String PROLOG="Prolog";
	public static final String EDITION="Edition";
	public static final String EPILOGUE="Epilogue";
	public static final String STARTING_ID_STATE="Starting_ID_State";
	public static final String INDELIBLE = "Indelible";
	public static final String RATINGS = "Ratings";
	public static final String LANGUGAE = "Language";
	public static final String NUM_OF_PAGES = "Num_Of_Pages";
	public static final String WORDS_SIZE = "Words_Size";
	public static final String GENRES = "Genres";

	/**
	 * This is the root table, keyed by ID_Book alone. Every cascading foreign key in the schema
	 * leads back here, directly or through States, Selectors, Selections, Counters or
	 * Actions_Fight. Indelible defaults to 0 and Ratings to 50 when an insert omits them. Genres
	 * has neither NOT NULL nor a default, so it may be left out.
	 */
	private static final String TABLE_BOOKS_CREATE="CREATE TABLE IF NOT EXISTS "+TABLE_BOOKS_NAME+" ( "
			+ID_BOOK+" INTEGER NOT NULL, "
			+ABSTRACT+" TEXT NOT NULL, "
			+AUTHOR+" TEXT NOT NULL, "
			+PROLOG+" TEXT NOT NULL, "
			+EDITION+" TEXT NOT NULL, "
			+EPILOGUE+" TEXT NOT NULL, "
			+STARTING_ID_STATE+" INTEGER NOT NULL, "
			+TITLE+" TEXT NOT NULL, "
			+INDELIBLE+" INTEGER DEFAULT 0, "
			+RATINGS+" INTEGER DEFAULT 50, "
			+LANGUGAE+" TEXT NOT NULL, "
			+NUM_OF_PAGES+" INTEGER NOT NULL, "
			+WORDS_SIZE+" INTEGER NOT NULL, "
			+GENRES+" TEXT,"
			+" PRIMARY KEY ( "+ID_BOOK+" ) "
			+" ) ";
	
//----------------------------------------TABLE STATES-------------------------------------------------------------------------------------------------------
	public static final String TABLE_STATES_NAME="States";
	public static final String FINAL_STATE="Final_state";
	
	/**
	 * Per-state data hangs off this table. Variables, Variables_Remove, Images, Saved_Games,
	 * Selectors_Update, Counters_Update and all seven action tables reference (ID_State, ID_Book)
	 * here with cascade, so deleting a state removes all of their rows for it.
	 */
	private static final String TABLE_STATES_CREATE="CREATE TABLE IF NOT EXISTS "+TABLE_STATES_NAME+" ( "
			+ID_STATE+" INTEGER NOT NULL, "
			+ID_BOOK+" INTEGER NOT NULL, "  //cizi klic
			+NAME+" TEXT NOT NULL, "
			+DESCRIPTION+" TEXT NOT NULL, "
			+FINAL_STATE+" INTEGER NOT NULL,"
			+HOLDER+" INTEGER NOT NULL,"
			+" PRIMARY KEY ( "+ID_STATE+" , "+ID_BOOK+" ), "  //Spojeny primarni klic, cisla stavu se budou opakovat, protoze se vytvori novy automat pro kazdou knihu
			+" FOREIGN KEY ( "+ID_BOOK+" ) "+"REFERENCES "+ TABLE_BOOKS_NAME +" ( "+ID_BOOK +" ) ON DELETE CASCADE "  //Odkaz ciziho klice na tabulku kniha
			+" ) ";
//----------------------------------------TABLE COUNTERS-------------------------------------------------------------------------------------------------------
	public static final String TABLE_COUNTERS_NAME="Counters";
	public static final String ID_COUNTER = "ID_Counter";
	public static final String COUNTER_STARTING_NUMBER = "Starting_Number";
	public static final String COUNTER_VISIBILITY = "Visibility";

	/**
	 * Counters are numbered per book, and Saved_Counters rows cascade from here. Actions_Counter
	 * also references a counter, but with no delete action. While foreign keys are on, deleting a
	 * counter that a counter action still uses is therefore rejected.
	 */
	private static final String TABLE_COUNTERS_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_COUNTERS_NAME +" ( "
			+ID_COUNTER+" INTEGER NOT NULL, "
			+ID_BOOK+" INTEGER NOT NULL, "  //cizi klic
			+NAME+" TEXT NOT NULL, "
			+DESCRIPTION+" TEXT NOT NULL, "
			+COUNTER_STARTING_NUMBER+" INTEGER NOT NULL, "
			+COUNTER_VISIBILITY+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_COUNTER+" , "+ID_BOOK+" ), "  //Spojeny primarni klic
			+" FOREIGN KEY ( "+ID_BOOK+" ) "+"REFERENCES "+ TABLE_BOOKS_NAME +" ( "+ID_BOOK +" ) ON DELETE CASCADE "  //Odkaz ciziho klice na tabulku kniha
			+" ) ";
//----------------------------------------TABLE Figure Player Character-------------------------------------------------------------------------------------------------------
	public static final String TABLE_FIGURES_NAME="Figure";
	/**
	 * ID_Book alone is the key, so each book stores at most one row of the five ability values. A
	 * second insert for the same book violates the primary key.
	 */
	private static final String TABLE_FIGURE_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_FIGURES_NAME +" ( "
			+ID_BOOK+" INTEGER NOT NULL, " // foreign klic
			+AGILITY+" INTEGER NOT NULL, "
			+CHARISMA+" INTEGER NOT NULL, "
			+INTELLIGENCE+" INTEGER NOT NULL, "
			+STAMINA+" INTEGER NOT NULL, "
			+STRENGTH+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_BOOK+" ), "
			+" FOREIGN KEY ( "+ID_BOOK+" )  "+"REFERENCES " + TABLE_BOOKS_NAME +" ( "+ID_BOOK +" ) ON DELETE CASCADE "
			+" ) ";

//----------------------------------------TABLE Saved Players Character-------------------------------------------------------------------------------------------------------
	public static final String TABLE_SAVED_PLAYER_CHARACTER_NAME="Saved_Figure";
	/**
	 * Same columns and the same one-row-per-book key as Figure, held in a table of its own. Its
	 * values are stored independently of the Figure row for that book.
	 */
	private static final String TABLE_SAVED_PLAYER_CHARACTER_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_SAVED_PLAYER_CHARACTER_NAME +" ( "
			+ID_BOOK+" INTEGER NOT NULL, " // foreign klic
			+AGILITY+" INTEGER NOT NULL, "
			+CHARISMA+" INTEGER NOT NULL, "
			+INTELLIGENCE+" INTEGER NOT NULL, "
			+STAMINA+" INTEGER NOT NULL, "
			+STRENGTH+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_BOOK+" ), "
			+" FOREIGN KEY ( "+ID_BOOK+" )  "+"REFERENCES " + TABLE_BOOKS_NAME +" ( "+ID_BOOK +" ) ON DELETE CASCADE "
			+" ) ";

//----------------------------------------TABLE TABULKA SELECTORS-------------------------------------------------------------------------------------------------------
	public static final String TABLE_SELECTORS_NAME="Selectors";

	/**
	 * Selectors are numbered per book. Selections and Actions_Selector cascade from here, and
	 * Saved_Selectors cascades in turn through Selections.
	 */
	private static final String TABLE_SELECTORS_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_SELECTORS_NAME +" ( "
			+ID_SELECTOR+" INTEGER NOT NULL, "
			+ID_BOOK+" INTEGER NOT NULL, "  //cizi klic
			+NAME+" TEXT NOT NULL, "
			+DESCRIPTION+" TEXT NOT NULL, "
			+" PRIMARY KEY ( "+ID_SELECTOR+" , "+ID_BOOK+" ), "  //Spojeny primarni klic
			+" FOREIGN KEY ( "+ID_BOOK+" ) "+"REFERENCES "+ TABLE_BOOKS_NAME +" ( "+ID_BOOK +" ) ON DELETE CASCADE "  //Odkaz ciziho klice na tabulku kniha
			+" ) ";

//----------------------------------------TABLE SELECTIONS-------------------------------------------------------------------------------------------------------
	public static final String TABLE_SELECTIONS_NAME="Selections";

	/**
	 * A selection number is unique only within its selector and book, so (ID_Selection 3,
	 * ID_Selector 1, ID_Book 7) and (3, 2, 7) are different rows. Deleting the selector removes
	 * its selections.
	 */
	private static final String TABLE_SELECTIONS_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_SELECTIONS_NAME +" ( "
			+ID_SELECTION +" INTEGER NOT NULL, "
			+ID_SELECTOR +" INTEGER NOT NULL, "  //cizi klic
			+ID_BOOK+" INTEGER NOT NULL, "  //cizi klic
			+NAME+" TEXT NOT NULL, "
			+DESCRIPTION+" TEXT NOT NULL, "
			//Body za obdarovanou postavu
			+AGILITY+" INTEGER NOT NULL, "
			+CHARISMA+" INTEGER NOT NULL, "
			+INTELLIGENCE+" INTEGER NOT NULL, "
			+STAMINA+" INTEGER NOT NULL, "
			+STRENGTH+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ ID_SELECTION +" , "+ID_SELECTOR +" , "+ID_BOOK+" ), "  //Spojeny primarni klic
			+" FOREIGN KEY ( "+ID_SELECTOR+" , "+ID_BOOK+" ) "+"REFERENCES "+ TABLE_SELECTORS_NAME +" ( "+ID_SELECTOR+" , "+ID_BOOK +" ) ON DELETE CASCADE " //Odkaz ciziho klice na tabulku selectors
			+" ) ";
//----------------------------------------TABLE SAVED SELECTORS-------------------------------------------------------------------------------------------------------
	public static final String TABLE_SAVED_SELECTORS_NAME="Saved_Selectors";
	/**
	 * The key (ID_Book, ID_Selector) allows one stored selection per selector per book. The
	 * foreign key requires that selection to exist in Selections for the same selector and book,
	 * and deleting that selection deletes the stored row.
	 */
	private static final String TABLE_SAVED_SELECTORS_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_SAVED_SELECTORS_NAME +" ( "
			+ID_BOOK+" INTEGER NOT NULL, "  //cizi klic
			+ID_SELECTOR +" INTEGER NOT NULL, "  //cizi klic
			+ID_SELECTION +" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_BOOK+" , "+ID_SELECTOR +" ) , " //Spojeny primarni klic
			+" FOREIGN KEY ( "+ID_SELECTION+" , "+ID_SELECTOR+" ,  ID_BOOK  )  "+"REFERENCES "+ TABLE_SELECTIONS_NAME +" ( "+ID_SELECTION+" , "+ID_SELECTOR+" ,  ID_BOOK  ) ON DELETE CASCADE " //Odkaz ciziho klice na tabulku Selections
			+" ) ";
	//----------------------------------------TABLE Genres-------------------------------------------------------------------------------------------------------
	public static final String TABLE_GENRES = "Genres";
	public static final String ID_GENRE = "Id_genre";
	public static final String GENRE_CZ = "Genre_cz";
	public static final String GENRE_EN= "Genre_en";
	public static final String GENRE_FR= "Genre_fr";
	public static final String GENRE_SK= "Genre_sk";
	public static final String GENRE_ES = "Genre_es";
	public static final String GENRE_DE= "Genre_de";
	public static final String GENRE_IT= "Genre_it";


	/**
	 * This is the only table with no ID_Book column and no foreign key. A new database gets all
	 * seven language columns here. A database upgraded from version 3 gains the EN, FR, SK, ES, DE
	 * and IT columns through the ALTER statements below.
	 */
	private static final String TABLE_GENRES_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_GENRES+" ( "
			+ID_GENRE+" INTEGER NOT NULL, "
			+GENRE_CZ+" TEXT NOT NULL, "
			+GENRE_EN+" TEXT NOT NULL, "
			+GENRE_FR+" TEXT NOT NULL, "
			+GENRE_SK+" TEXT NOT NULL, "
			+GENRE_ES+" TEXT NOT NULL, "
			+GENRE_DE+" TEXT NOT NULL, "
			+GENRE_IT+" TEXT NOT NULL, "
			+" PRIMARY KEY ( "+ID_GENRE+" ) "
			+" ) ";

	/**
	 * SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, hence DEFAULT
	 * '' on each statement. Rows that existed before the upgrade hold an empty string in the new
	 * columns. Each statement fails if its column already exists, so they must run only against a
	 * Genres table that lacks these columns.
	 */
	private static final String TABLE_GENRES_ALTER_ADD_COLUMN_EN_LANGUAGES= "ALTER TABLE "+TABLE_GENRES+ " ADD COLUMN "+GENRE_EN +" TEXT NOT NULL DEFAULT ''";
	private static final String TABLE_GENRES_ALTER_ADD_COLUMN_FR_LANGUAGES= "ALTER TABLE "+TABLE_GENRES+ " ADD COLUMN "+GENRE_FR +" TEXT NOT NULL DEFAULT ''";
	private static final String TABLE_GENRES_ALTER_ADD_COLUMN_SK_LANGUAGES= "ALTER TABLE "+TABLE_GENRES+ " ADD COLUMN "+GENRE_SK +" TEXT NOT NULL DEFAULT ''";
	private static final String TABLE_GENRES_ALTER_ADD_COLUMN_ES_LANGUAGES= "ALTER TABLE "+TABLE_GENRES+ " ADD COLUMN "+GENRE_ES +" TEXT NOT NULL DEFAULT ''";
	private static final String TABLE_GENRES_ALTER_ADD_COLUMN_DE_LANGUAGES= "ALTER TABLE "+TABLE_GENRES+ " ADD COLUMN "+GENRE_DE +" TEXT NOT NULL DEFAULT ''";
	private static final String TABLE_GENRES_ALTER_ADD_COLUMN_IT_LANGUAGES= "ALTER TABLE "+TABLE_GENRES+ " ADD COLUMN "+GENRE_IT +" TEXT NOT NULL DEFAULT ''";

//----------------------------------------TABLE-------------------------------------------------------------------------------------------------------
	public static final String TABLE_ACTIONS_NAME="Actions";  //pouze abstract,

//----------------------------------------TABLE CREATURES-------------------------------------------------------------------------------------------------------

	public static final String TABLE_CREATURES_NAME="Creatures";
	/**
	 * Each creature belongs to one fight action, and the four-part key scopes creature numbers to
	 * that action, state and book. Deleting the action or its state removes the creature. The
	 * fight table name is read through the class name because it is declared further down; a
	 * simple-name reference inside this initializer would be an illegal forward reference. Being a
	 * compile-time constant, it is already set here.
	 */
	private static final String TABLE_CREATURES_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_CREATURES_NAME +" ( "
			+ID_CREATURE+" INTEGER NOT NULL, "
			+ID_ACTION+" INTEGER NOT NULL, "	//cizi klic je to !!Akce!! k postave. Zaroven je primarni klic creatures spojeny s akci
			+ID_STATE+" INTEGER NOT NULL, "	//cizi klic je to !!Akce!! k postave
			+ID_BOOK+" INTEGER NOT NULL, "	//cizi klic je to !!Akce!! k postave
			+CHARISMA+" INTEGER NOT NULL, "
			+INTELLIGENCE+" INTEGER NOT NULL, "
			+AGILITY+" INTEGER NOT NULL, "
			+STAMINA+" INTEGER NOT NULL, "
			+STRENGTH+" INTEGER NOT NULL, "
			+NAME+" TEXT NOT NULL, "
			+HEALTH+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_CREATURE+" , "+ID_ACTION+" , "+ID_STATE+" , "+ID_BOOK+" ), "
			+" FOREIGN KEY ( "+ID_ACTION+" , "+ID_STATE+" , "+ID_BOOK+" )  "+"REFERENCES "+ ObriVelDataBaseHelper.TABLE_ACTIONS_FIGHT_NAME +" ( "+ID_ACTION+" , "+ID_STATE+" , "+ID_BOOK+" ) ON DELETE CASCADE "
			+" ) ";

//----------------------------------------TABLE  -------------------------------------------------------------------------------------------------------

	public static final String TABLE_VARIABLES_IMPORTED_NAME="Variables_Imported";
	/**
	 * BOOK_ID_VAR_DEFINED is a column of Actions_Variable, and ID_BOOK_VARIABLE_FROM is a column
	 * of Variables_Imported.
	 */
	public static final String BOOK_ID_VAR_DEFINED = "Book_ID_var_defined";
	public static final String ID_BOOK_VARIABLE_FROM = "ID_Book_Variable_From";

	/**
	 * Rows are keyed by the owning book, the source book and the variable name, so the same name
	 * can be imported from several books. Only ID_Book has a foreign key, so deleting the book
	 * named in ID_Book_Variable_From leaves these rows in place.
	 */
	private static final String TABLE_IMPORTED_VARIABLES_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_VARIABLES_IMPORTED_NAME +" ( "
			+ID_BOOK+" INTEGER NOT NULL, "
			+ID_BOOK_VARIABLE_FROM+" INTEGER NOT NULL, "
			+NAME+" TEXT NOT NULL, "
			+" PRIMARY KEY ( "+ID_BOOK+" , "+ID_BOOK_VARIABLE_FROM+" , "+NAME+" ), "
			+" FOREIGN KEY ( "+ID_BOOK+" )  "+"REFERENCES "+ TABLE_BOOKS_NAME +" ( "+ID_BOOK +" ) ON DELETE CASCADE "
			+" ) ";
//----------------------------------------TABLE VARIABLES-------------------------------------------------------------------------------------------------------
	public static final String TABLE_VARIABLES_NAME="Variables";
	public static final String GLOBAL_VARIABLE="Global_Variable";

	/**
	 * A variable name is unique per state within a book, so the same name may be listed under
	 * several states of one book.
	 */
	private static final String TABLE_VARIABLES_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_VARIABLES_NAME +" ( "
			+ID_STATE+" INTEGER NOT NULL, " //cizi klic
			+ID_BOOK+" INTEGER NOT NULL, "
			+NAME+" TEXT NOT NULL, "
			+GLOBAL_VARIABLE+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_STATE+" , "+ID_BOOK+" , "+ NAME+" ), "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+" )  "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" , "+ID_BOOK +" ) ON DELETE CASCADE "
			+" ) ";

//----------------------------------------TABLE VARIABLES REMOVING-------------------------------------------------------------------------------------------------------
	public static final String TABLE_VARIABLES_REMOVE_NAME="Variables_Remove";

	/**
	 * Same columns, key and foreign key as Variables, but in a separate table, so one name can
	 * appear in both for the same state.
	 */
	private static final String TABLE_VARIABLES_REMOVING_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_VARIABLES_REMOVE_NAME +" ( "
			+ID_STATE+" INTEGER NOT NULL, " //cizi klic
			+ID_BOOK+" INTEGER NOT NULL, "
			+NAME+" TEXT NOT NULL, "
			+GLOBAL_VARIABLE+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_STATE+" , "+ID_BOOK+" , "+ NAME+" ), "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+" )  "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" , "+ID_BOOK +" ) ON DELETE CASCADE "
			+" ) ";
//----------------------------------------TABLE IMAGES-------------------------------------------------------------------------------------------------------
	public static final String TABLE_IMAGES="Images";  //Images  // nazev_obrazku, cesta k obrazku

	/**
	 * An image name is unique within one state of one book. Deleting the state removes its image
	 * rows; only the stored path is affected, not any file it points to.
	 */
	private static final String TABLE_IMAGES_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_IMAGES +" ( "
			+ID_BOOK+" INTEGER NOT NULL, "
			+ID_STATE+" INTEGER NOT NULL, "
			+IMAGE_NAME+" TEXT NOT NULL, "
			+IMAGE_PATH+" TEXT NOT NULL, "
			+" PRIMARY KEY ( "+ID_STATE+" , "+ID_BOOK+" , "+IMAGE_NAME +" ), "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+"  ) "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" ,"+ID_BOOK +" ) ON DELETE CASCADE "
			+" ) ";
//----------------------------------------TABLE SAVED GAMES-------------------------------------------------------------------------------------------------------
	public static final String TABLE_SAVED_GAMES_NAME ="Saved_Games";

	/**
	 * ID_Book alone is the key, so each book has at most one saved game. The foreign key requires
	 * the saved state to exist in States, and deleting that state deletes the save.
	 * Saved_Game_Name may be null.
	 */
	private static final String TABLE_SAVED_GAMES_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_SAVED_GAMES_NAME +" ( "
			+ID_STATE+" INTEGER NOT NULL, " //id state je odkaz na konkretní stav ke kterému se vázanou informaci uložit
			+ID_BOOK+" INTEGER NOT NULL, "
			+SAVED_GAME_NAME+" TEXT, "
			+" PRIMARY KEY ( "+ID_BOOK+" ) , "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+" ) REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" , "+ID_BOOK +" ) ON DELETE CASCADE "
			+" ) ";
//----------------------------------------TABLE SAVED VARIABLES-------------------------------------------------------------------------------------------------------
	public static final String TABLE_SAVED_VARIABLE="Saved_Variables";

	/**
	 * Unlike Variables, saved variables are keyed per book by name, with no state column, so a
	 * name is stored once per book.
	 */
	private static final String TABLE_SAVED_VARIABLE_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_SAVED_VARIABLE +" ( "
			+ID_BOOK+" INTEGER NOT NULL, "
			+NAME+" TEXT NOT NULL, "
			+GLOBAL_VARIABLE+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_BOOK+" , "+NAME+" ), "
			+" FOREIGN KEY ( "+ID_BOOK+" )  "+"REFERENCES "+ TABLE_BOOKS_NAME +" ( "+ID_BOOK +" ) ON DELETE CASCADE "
			+" ) ";
//----------------------------------------TABLE UPDATE SELECTORS-------------------------------------------------------------------------------------------------------
	public static final String TABLE_SELECTORS_UPDATE="Selectors_Update";

	/**
	 * One row per selector per state. Only the state reference is a foreign key, so ID_Selector
	 * and ID_Selection are not checked against Selectors or Selections.
	 */
	private static final String TABLE_SELECTORS_UPDATE_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_SELECTORS_UPDATE +" ( "
			+ID_BOOK+" INTEGER NOT NULL, "  //cizi klic
			+ID_STATE+" INTEGER NOT NULL, "  //cizi klic
			+ID_SELECTOR +" INTEGER NOT NULL, "
			+ID_SELECTION +" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_STATE+" , "+ID_BOOK +" , "+ ID_SELECTOR +" ), "  //Spojeny primarni klic
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+"  ) "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" ,"+ID_BOOK +" ) ON DELETE CASCADE " //Odkaz ciziho klice na tabulku States
			+" ) ";	//TODO kontrola na zadne 0 atributy
//----------------------------------------TABLE UPDATE COUNTERS-------------------------------------------------------------------------------------------------------
	public static final String TABLE_COUNTERS_UPDATE="Counters_Update";
	/**
	 * COMPARABLE_CHAR is shared by Counters_Update and Actions_Counter.
	 * COUNTER_ACTION_UPDATE_NUMBER is used only in Counters_Update.
	 */
	public static final String COUNTER_ACTION_UPDATE_NUMBER = "Counter_Action_Update_Number";
	public static final String COMPARABLE_CHAR = "Comparable_Char";

	/**
	 * One row per counter per state. Counter_Action_Update_Number is the only column that may be
	 * null. As in Selectors_Update, the counter itself is not a foreign key.
	 */
	private static final String TABLE_COUNTERS_UPDATE_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_COUNTERS_UPDATE +" ( "
			+ID_BOOK+" INTEGER NOT NULL, "  //cizi klic
			+ID_STATE+" INTEGER NOT NULL, "  //cizi klic
			+ID_COUNTER +" INTEGER NOT NULL, "
			+COMPARABLE_CHAR + " TEXT NOT NULL, "
			+COUNTER_ACTION_UPDATE_NUMBER+" INTEGER, "
			+" PRIMARY KEY ( "+ID_STATE+" , "+ID_BOOK +" , "+ ID_COUNTER +" ), "  //Spojeny primarni klic
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+"  ) "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" ,"+ID_BOOK +" ) ON DELETE CASCADE " //Odkaz ciziho klice na tabulku States
			+" ) ";	//TODO kontrola na zadne 0 atributy
//----------------------------------------TABLE SAVED COUNTERS-------------------------------------------------------------------------------------------------------
		public static final String TABLE_SAVED_COUNTERS_NAME="Saved_Counters";
		public static final String COUNTER_ACTUAL_NUMBER = "Actual_Number";

		/**
		 * Stores one current number per counter per book. The row cascades away when its counter
		 * is deleted from Counters.
		 */
		private static final String TABLE_SAVED_COUNTERS_CREATE = " CREATE TABLE IF NOT EXISTS "+ TABLE_SAVED_COUNTERS_NAME +" ( "
				+ID_BOOK+" INTEGER NOT NULL, "  //cizi klic
				+ID_COUNTER+" INTEGER NOT NULL, "  //cizi klic
				+COUNTER_ACTUAL_NUMBER + " INTEGER NOT NULL, "
				+" PRIMARY KEY ( "+ID_BOOK+" , "+ID_COUNTER+" ) , "
				+" FOREIGN KEY ( "+ID_BOOK+" , "+ID_COUNTER+" )  "+"REFERENCES "+ TABLE_COUNTERS_NAME +" ( "+ID_BOOK+" , "+ID_COUNTER +" ) ON DELETE CASCADE "
				+" ) ";
//----------------------------------------TABLE ACTIONS SIMPLE-------------------------------------------------------------------------------------------------------

	public static final String TABLE_ACTIONS_SIMPLE_NAME="Actions_Simple";

	/**
	 * Columns shared by all seven action tables are ID_Action, ID_State, ID_Book,
	 * ID_Starting_State, a nullable Name, Caption, Composite_Action and Type. Only this table also
	 * stores ID_Final_State; the other action tables carry the three Map_Result columns instead.
	 */
	private static final String TABLE_ACTIONS_SIMPLE_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_ACTIONS_SIMPLE_NAME +" ( "
			+ID_ACTION+" INTEGER NOT NULL, "
			+ID_STATE+" INTEGER NOT NULL, "	//cizi klic
			+ID_BOOK+" INTEGER NOT NULL, "	//cizi klic
			+ID_ACTION_STARTING_STATE+" INTEGER NOT NULL, "
			+ID_ACTION_FINAL_STATE+" INTEGER NOT NULL, "
			+NAME+" TEXT, "
			+CAPTION+" TEXT NOT NULL, "
			+COMPOSITE_ACTION+" TEXT NOT NULL, "
			+TYPE+" TEXT NOT NULL, "
			+" PRIMARY KEY ( "+ID_ACTION+" , "+ID_STATE+" , "+ID_BOOK+" ), "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+"  ) "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" ,"+ID_BOOK +" ) ON DELETE CASCADE  "
			+" ) ";

//----------------------------------------TABLE ACTIONS SKILL-------------------------------------------------------------------------------------------------------

	public static final String TABLE_ACTIONS_SKILL_NAME="Actions_Skill";
	/**
	 * These two columns exist only in Actions_Skill.
	 */
	public static final String PERCENT_AVERAGE = "Percent_Average";
	public static final String ABILITY_DEPENDENCY="Ability_Dependency";


	/**
	 * Shared action columns and Map_Result columns, plus an integer Percent_Average and a text
	 * Ability_Dependency, with the usual (ID_Action, ID_State, ID_Book) key.
	 */
	private static final String TABLE_ACTIONS_SKILL_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_ACTIONS_SKILL_NAME +" ( "
			+ID_ACTION+" INTEGER NOT NULL, "
			+ID_STATE+" INTEGER NOT NULL, "
			+ID_BOOK+" INTEGER NOT NULL, "
			+ID_ACTION_STARTING_STATE+" INTEGER NOT NULL, " //TODO nema tam byt
			+NAME+" TEXT, "
			+CAPTION+" TEXT NOT NULL, "
			+COMPOSITE_ACTION+" TEXT NOT NULL, "
			+TYPE+" TEXT NOT NULL, "
			+MAP_RESULT_ACTION_TRUE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_FALSE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_SPECIAL+" INTEGER NOT NULL, "
			+PERCENT_AVERAGE+" INTEGER NOT NULL,"
			+ABILITY_DEPENDENCY+" TEXT NOT NULL, "
			+" PRIMARY KEY ( "+ID_ACTION+" , "+ID_STATE+" , "+ID_BOOK+" ), "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+"  ) "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" ,"+ID_BOOK +" ) ON DELETE CASCADE  "
			+" ) ";

//----------------------------------------TABLE ACTIONS COUNTER-------------------------------------------------------------------------------------------------------
	public static final String TABLE_ACTIONS_COUNTER_NAME="Actions_Counter";
	public static final String COUNTER_NUMBER = "Counter_Number";

	/**
	 * This table has two foreign keys. The state reference cascades. The counter reference has no
	 * delete action, which blocks deleting a counter that any row here still names while
	 * enforcement is on. Comparable_Char and Counter_Number sit next to ID_Counter in each row.
	 */
	private static final String TABLE_ACTIONS_COUNTER_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_ACTIONS_COUNTER_NAME +" ( "
			+ID_ACTION+" INTEGER NOT NULL, "
			+ID_STATE+" INTEGER NOT NULL, "
			+ID_BOOK+" INTEGER NOT NULL, "
			+ID_ACTION_STARTING_STATE+" INTEGER NOT NULL, "
			+NAME+" TEXT, "	//TODO resit zda NULL nebo NOT NULL
			+CAPTION+" TEXT NOT NULL, "
			+COMPOSITE_ACTION+" TEXT NOT NULL, "
			+TYPE+" TEXT NOT NULL, "
			+MAP_RESULT_ACTION_TRUE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_FALSE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_SPECIAL+" INTEGER NOT NULL, "
			+COMPARABLE_CHAR+" TEXT NOT NULL, "
			+ID_COUNTER+" INTEGER NOT NULL, "
			+COUNTER_NUMBER+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_ACTION+" , "+ID_STATE+" , "+ID_BOOK+" ), "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+"  ) "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" ,"+ID_BOOK +" ) ON DELETE CASCADE,  "
			+" FOREIGN KEY ( "+ID_COUNTER+" , "+ID_BOOK+" )  "+"REFERENCES "+ TABLE_COUNTERS_NAME +" ( "+ID_COUNTER+" ,"+ID_BOOK +" ) "
			+" ) ";
//----------------------------------------TABLE ACTIONS RANDOM-------------------------------------------------------------------------------------------------------

	public static final String TABLE_ACTIONS_RANDOM_NAME="Actions_Random";


	/**
	 * Shared action columns and Map_Result columns plus a required integer Percentages column.
	 */
	private static final String TABLE_ACTIONS_RANDOM_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_ACTIONS_RANDOM_NAME +" ( "
			+ID_ACTION+" INTEGER NOT NULL, "
			+ID_STATE+" INTEGER NOT NULL, "
			+ID_BOOK+" INTEGER NOT NULL, "
			+ID_ACTION_STARTING_STATE+" INTEGER NOT NULL, " //TODO nema byt
			+NAME+" TEXT, "
			+CAPTION+" TEXT NOT NULL, "
			+COMPOSITE_ACTION+" TEXT NOT NULL, "
			+TYPE+" TEXT NOT NULL, "
			+MAP_RESULT_ACTION_TRUE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_FALSE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_SPECIAL+" INTEGER NOT NULL, "
			+PERCENTAGES+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_ACTION+" , "+ID_STATE+" , "+ID_BOOK+" ), "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+"  ) "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" ,"+ID_BOOK +" ) ON DELETE CASCADE  "
			+" ) ";
//---------------------------------------------TABLE ACTIONS Fight------------------------------------------------------------------------------------------------------------

	public static final String TABLE_ACTIONS_FIGHT_NAME="Actions_Fight";

	/**
	 * Holds only the shared action columns and the three Map_Result columns. Creatures references
	 * this table's full key, so deleting a fight action, or the state it belongs to, also removes
	 * its creatures.
	 */
	private static final String TABLE_ACTIONS_FIGHT_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_ACTIONS_FIGHT_NAME +" ( "
			+ID_ACTION+" INTEGER NOT NULL, "
			+ID_STATE+" INTEGER NOT NULL, "	//cizi klic
			+ID_BOOK+" INTEGER NOT NULL, "	//cizi klic
			+ID_ACTION_STARTING_STATE+" INTEGER NOT NULL, "
			+NAME+" TEXT, "
			+CAPTION+" TEXT NOT NULL, "
			+COMPOSITE_ACTION+" TEXT NOT NULL, "
			+TYPE+" TEXT NOT NULL, "
			+MAP_RESULT_ACTION_TRUE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_FALSE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_SPECIAL+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_ACTION+" , "+ID_STATE+" , "+ID_BOOK+" ), "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+"  ) "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" ,"+ID_BOOK +" ) ON DELETE CASCADE  "
			+" ) ";
//---------------------------------------------TABLE ACTIONS VARIABLE------------------------------------------------------------------------------------------------------------

	public static final String TABLE_ACTIONS_VARIABLE_NAME="Actions_Variable";

	/**
	 * Book_ID_var_defined defaults to 0 when omitted. A new database gets the column here. A
	 * version-1 database gets it from the ALTER in updateFromOneToTwoo with the same type and
	 * default, so both paths end with the same column.
	 */
	private static final String TABLE_ACTIONS_VARIABLE_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_ACTIONS_VARIABLE_NAME +" ( "
			+ID_ACTION+" INTEGER NOT NULL, "
			+ID_STATE+" INTEGER NOT NULL, "	//cizi klic
			+ID_BOOK+" INTEGER NOT NULL, "	//cizi klic
			+ID_ACTION_STARTING_STATE+" INTEGER NOT NULL, "
			+NAME+" TEXT, "
			+CAPTION+" TEXT NOT NULL, "
			+COMPOSITE_ACTION+" TEXT NOT NULL, "
			+TYPE+" TEXT NOT NULL, "
			+VARIABLE+" TEXT NOT NULL, "
			+BOOK_ID_VAR_DEFINED+" INTEGER DEFAULT 0, "  //0 znamena zadna kniha
			+MAP_RESULT_ACTION_TRUE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_FALSE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_SPECIAL+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_ACTION+" , "+ID_STATE+" , "+ID_BOOK+" ), "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+"  ) "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" ,"+ID_BOOK +" ) ON DELETE CASCADE "
			+" ) ";
//----------------------------------------TABLE ACTIONS SELECTOR-------------------------------------------------------------------------------------------------------
	public static final String TABLE_ACTIONS_SELECTOR_NAME="Actions_Selector";

	/**
	 * This table has three cascading foreign keys: to the state, to the selector and to the
	 * selection. Deleting any of these removes the action. The selector reference is also implied
	 * by the selection reference, since a selection row always carries its selector.
	 */
	private static final String TABLE_ACTIONS_SELECTOR_CREATE=" CREATE TABLE IF NOT EXISTS "+ TABLE_ACTIONS_SELECTOR_NAME +" ( "
			+ID_ACTION+" INTEGER NOT NULL, "
			+ID_STATE+" INTEGER NOT NULL, "	//cizi klic
			+ID_BOOK+" INTEGER NOT NULL, "	//cizi klic
			+ID_ACTION_STARTING_STATE+" INTEGER NOT NULL, "
			+NAME+" TEXT, "
			+CAPTION+" TEXT NOT NULL, "
			+COMPOSITE_ACTION+" TEXT NOT NULL, "
			+TYPE+" TEXT NOT NULL, "
			+ID_SELECTION+" INTEGER NOT NULL, "
			+ID_SELECTOR+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_TRUE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_FALSE+" INTEGER NOT NULL, "
			+MAP_RESULT_ACTION_SPECIAL+" INTEGER NOT NULL, "
			+" PRIMARY KEY ( "+ID_ACTION+" , "+ID_STATE+" , "+ID_BOOK+" ), "
			+" FOREIGN KEY ( "+ID_STATE+" , "+ID_BOOK+"  ) "+"REFERENCES "+ TABLE_STATES_NAME +" ( "+ID_STATE+" ,"+ID_BOOK +" ) ON DELETE CASCADE,  "
			+" FOREIGN KEY ( "+ID_SELECTOR+" , "+ID_BOOK+" )  "+"REFERENCES "+ TABLE_SELECTORS_NAME +" ( "+ID_SELECTOR+" ,"+ID_BOOK +" ) ON DELETE CASCADE, "
			+" FOREIGN KEY ( "+ID_SELECTION+" , "+ID_SELECTOR+" , "+ID_BOOK+" )  "+"REFERENCES "+ TABLE_SELECTIONS_NAME +" ( "+ID_SELECTION+" , "+ID_SELECTOR+" , "+ID_BOOK +" ) ON DELETE CASCADE " //Odkaz ciziho klice na tabulky Selectors a na tabulku selections
			+" ) ";

//--------------------------------------------------------------------------------------------------------------------------------------

	private static ObriVelDataBaseHelper instance = null;

	/**
	 * Synchronized, so concurrent first calls still construct only one helper. The Context from
	 * the first call is the one the helper is built with. Later arguments are ignored until
	 * resetInstance clears the field.
	 */
	public static synchronized ObriVelDataBaseHelper getInstance(Context context){
		if (instance == null){
			instance = new ObriVelDataBaseHelper(context);
		}
		return instance;
	}

	/**
	 * A null CursorFactory gives default cursors. Constructing the helper does not open or create
	 * the file; that happens on the first getReadableDatabase or getWritableDatabase call, which
	 * is when onCreate, onUpgrade and onOpen run.
	 */
	private ObriVelDataBaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.d("ObriVelDataBaseHelper", "konstruktor DB helperu");

	}

	/**
	 * Drops the shared reference so the next getInstance builds a new helper. The previous helper
	 * is not closed here, and any database it opened stays as it was.
	 */
	public static void resetInstance(){
		Log.d("ObriVelDataBaseHelper", "Instance jedin\u00e1\u010dka bude nastavena na null");
		instance=null;
	}

	/**
	 * Runs only when the database file does not exist yet. It builds the current version-4 schema
	 * directly, so no upgrade step runs for a new install. The CREATE statements must stay in step
	 * with the upgrade methods so both paths produce the same tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * Each table is created after every table it references: Books before States, States before
	 * the action tables, Actions_Fight before Creatures, and Counters before Saved_Counters.
	 * SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves none of
	 * the tables behind.
	 */
	private void createTables(SQLiteDatabase db) {
		Log.d("ObriVelDataBaseHelper", "Budou vytvo\u0159eny tabulky");
		db.execSQL(TABLE_BOOKS_CREATE);
		db.execSQL(TABLE_STATES_CREATE);
		db.execSQL(TABLE_COUNTERS_CREATE);
		db.execSQL(TABLE_FIGURE_CREATE);
		db.execSQL(TABLE_VARIABLES_CREATE);
		db.execSQL(TABLE_SELECTORS_CREATE);
		db.execSQL(TABLE_SELECTIONS_CREATE);
		db.execSQL(TABLE_ACTIONS_SELECTOR_CREATE);
		db.execSQL(TABLE_ACTIONS_VARIABLE_CREATE);
		db.execSQL(TABLE_ACTIONS_SIMPLE_CREATE);
		db.execSQL(TABLE_ACTIONS_RANDOM_CREATE);
		db.execSQL(TABLE_ACTIONS_FIGHT_CREATE);
		db.execSQL(TABLE_CREATURES_CREATE);
		db.execSQL(TABLE_ACTIONS_SKILL_CREATE);
		db.execSQL(TABLE_ACTIONS_COUNTER_CREATE);
		db.execSQL(TABLE_SAVED_GAMES_CREATE);
		db.execSQL(TABLE_SAVED_SELECTORS_CREATE);
		db.execSQL(TABLE_SAVED_PLAYER_CHARACTER_CREATE);
		db.execSQL(TABLE_IMAGES_CREATE);
		db.execSQL(TABLE_GENRES_CREATE);
		db.execSQL(TABLE_SAVED_VARIABLE_CREATE);
		db.execSQL(TABLE_VARIABLES_REMOVING_CREATE);
		db.execSQL(TABLE_IMPORTED_VARIABLES_CREATE);
		db.execSQL(TABLE_SELECTORS_UPDATE_CREATE);
		db.execSQL(TABLE_COUNTERS_UPDATE_CREATE);
		db.execSQL(TABLE_SAVED_COUNTERS_CREATE);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			// Skipped on a read-only connection, where no rows can be inserted or deleted, so
			// enforcement would have nothing to act on.
			if (!db.isReadOnly()) {
				// Enable foreign key constraints
				db.execSQL("PRAGMA foreign_keys=ON;");
			}
	}

	/**
	 * Each branch matches one exact (oldVersion, newVersion) pair, and the six pairs are distinct,
	 * so at most one branch runs per call. A branch chains the single-step methods in ascending
	 * order. With DATABASE_VERSION at 4, the framework passes newVersion 4, so only the three
	 * branches ending at version four apply to current installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("Databaze", "onUpgrade - old version:" +oldVersion+ " newVersion:"+newVersion);

		/** verze 1**/
		if(oldVersion==DATABASE_VERSION_ONE && newVersion==DATABASE_VERSION_TWO) {
			updateFromOneToTwoo(db);
		}

		/**updatovany z verze dvě**/
		if(oldVersion==DATABASE_VERSION_TWO && newVersion==DATABASE_VERSION_THREE){
			updateFromTwooToThree(db);
		}
		/**updatovany z verze jeden do verze tri**/
		if(oldVersion==DATABASE_VERSION_ONE && newVersion==DATABASE_VERSION_THREE) {
			updateFromOneToTwoo(db);
			updateFromTwooToThree(db);

		}
		// oldVersion 3 needs only the genre columns; the tables added in version 3 already exist.
		if(oldVersion==DATABASE_VERSION_THREE && newVersion==DATABASE_VERSION_FOUR){
			updateFromThreeToFour(db);
		}
		// Example: oldVersion 2, newVersion 4 first creates Selectors_Update, Counters_Update and
		// Saved_Counters, then adds the six language columns to Genres.
		if(oldVersion==DATABASE_VERSION_TWO && newVersion==DATABASE_VERSION_FOUR){
			updateFromTwooToThree(db);
			updateFromThreeToFour(db);
		}
		// A version-1 database gets every step. Book_ID_var_defined is added first, then the
		// version-3 tables are created, then the genre columns are added.
		if(oldVersion==DATABASE_VERSION_ONE && newVersion==DATABASE_VERSION_FOUR){
			updateFromOneToTwoo(db);
			updateFromTwooToThree(db);
			updateFromThreeToFour(db);

		}
	}

	/**
	 * Logs to logcat and to the Crashlytics crash-report log before altering, so a failure during
	 * the ALTER statements can be traced to this step. The six columns are added one by one. If
	 * one of them already exists, its statement throws and the surrounding upgrade transaction is
	 * rolled back.
	 */
	private static void updateFromThreeToFour(SQLiteDatabase db){
		Log.d("Databaze", "onUpgrade - adding columns to table genres");
		Crashlytics.log("onUpgrade - adding columns to table genres");
		db.execSQL(TABLE_GENRES_ALTER_ADD_COLUMN_EN_LANGUAGES);
		db.execSQL(TABLE_GENRES_ALTER_ADD_COLUMN_FR_LANGUAGES);
		db.execSQL(TABLE_GENRES_ALTER_ADD_COLUMN_SK_LANGUAGES);
		db.execSQL(TABLE_GENRES_ALTER_ADD_COLUMN_ES_LANGUAGES);
		db.execSQL(TABLE_GENRES_ALTER_ADD_COLUMN_DE_LANGUAGES);
		db.execSQL(TABLE_GENRES_ALTER_ADD_COLUMN_IT_LANGUAGES);
	}

	/**
	 * All three statements use CREATE TABLE IF NOT EXISTS, so running this step on a database that
	 * already has any of these tables leaves them untouched instead of failing.
	 */
	private static void updateFromTwooToThree(SQLiteDatabase db){
		/**updatovany z verze dve do verze tri**/
		Log.d("Databaze", "onUpgrade - creating table Selectors update");
		Crashlytics.log("onUpgrade - creating table Selectors update");
		db.execSQL(TABLE_SELECTORS_UPDATE_CREATE); //vytvorene
		Log.d("Databaze", "onUpgrade - creating table Counters update");
		Crashlytics.log("onUpgrade - creating table Counters update");
		db.execSQL(TABLE_COUNTERS_UPDATE_CREATE);
		Log.d("Databaze", "onUpgrade - creating table Saved_Counters ");
		Crashlytics.log("onUpgrade - creating table Saved_Counters ");
		db.execSQL(TABLE_SAVED_COUNTERS_CREATE);		//vytvorene
	}

	/**
	 * Adds the column that version 2 introduced to Actions_Variable and creates the two variable
	 * tables from that version. Existing Actions_Variable rows read 0 in the new column because of
	 * its default.
	 */
	private static void updateFromOneToTwoo(SQLiteDatabase db){
		Log.d("Databaze", "onUpgrade - adding column to akce promenna");
		Crashlytics.log("onUpgrade - adding column to akce promenna");
		// Unlike the CREATE statements, this ALTER throws if Book_ID_var_defined already exists,
		// so it must run only on a version-1 table.
		db.execSQL("ALTER TABLE "+ TABLE_ACTIONS_VARIABLE_NAME+ " ADD COLUMN "+BOOK_ID_VAR_DEFINED +" INTEGER DEFAULT 0");
		Log.d("Databaze", "onUpgrade - creating table variable remove");
		Crashlytics.log("onUpgrade - creating table variable remove");
		db.execSQL(TABLE_VARIABLES_REMOVING_CREATE);
		Log.d("Databaze", "onUpgrade - creating table TABLE_IMPORTED_VARIABLES_CREATE");
		Crashlytics.log("onUpgrade - creating table TABLE_IMPORTED_VARIABLES_CREATE");
		db.execSQL(TABLE_IMPORTED_VARIABLES_CREATE);
	}

	/**
	 * A process-wide counter held in memory only. It starts at 1 whenever the class is loaded and
	 * is not stored in the database.
	 */
	private static int CREATURE_ADD_ID=1;

	/**
	 * Post-increment returns the current value and then advances it. The first call returns 1 and
	 * leaves the counter at 2; the next call returns 2.
	 */
	static int getCREATURE_ADD_ID() {
		return CREATURE_ADD_ID++;
	}

	/**
	 * Derived by subtracting one from the counter, not stored separately. After the two calls
	 * above it returns 2; before any call it returns 0.
	 */
	public static int getLastReturnID() {
		return CREATURE_ADD_ID-1;
	}
}
