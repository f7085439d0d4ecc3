package com.obrivel.database;

import actions.Akce;
import actions.AkceBoj;
import actions.AkceCounter;
import actions.AkceDovednost;
import actions.AkceNahoda;
import actions.AkcePromenna;
import actions.AkceProsta;
import actions.AkceSelector;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import characters.Postava;

import com.crashlytics.android.Crashlytics;
import com.obrivel.domain.Genre;
import com.obrivel.text.SelectionWrapper;

import evaluation.EVysledekAkce;

import graph.Counter;
import graph.CounterUpdate;
import graph.ImportedVariable;
import graph.Selection;
import graph.Selector;
import graph.SelectorUpdate;
import graph.Stav;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.obrivel.database.ObriVelDataBaseHelper.*;

/**
 * Writes books, saved games and genres. A book is written in one transaction, parents first,
 * in the columns that DBSelectQueries reads back. Every writer shares one database, which another
 * writer may have closed, so each write reopens it when needed.
 */
public class DBInsertQueries extends DBQueries {

	public DBInsertQueries(Context context) {
		super(context);
	}

	/**
	 * Writes the whole parsed book. Returns false and leaves nothing behind when any row fails.
	 */
	public boolean writeWholeBook(GraphElementMessenger el, ArrayList<Stav> states, int bookId, ArrayList<Counter> counters,
			ArrayList<Selector> selectors, Postava figure, ArrayList<String> movedImagePaths) {
		if (!isOpen()) {
			openWritable();
		}
		db.beginTransaction();
		try {
			insertBook(el);
			for (Counter counter : counters) {
				ContentValues v = new ContentValues();
				v.put(ID_COUNTER, counter.getId());
				v.put(ID_BOOK, bookId);
				v.put(NAME, counter.getName());
				v.put(DESCRIPTION, counter.getDescritption());
				v.put(COUNTER_STARTING_NUMBER, counter.getStartNumber());
				v.put(COUNTER_VISIBILITY, counter.isVisible() ? 1 : 0);
				db.insertOrThrow(TABLE_COUNTERS_NAME, null, v);
			}
			for (Selector selector : selectors) {
				ContentValues v = new ContentValues();
				v.put(ID_SELECTOR, selector.getId());
				v.put(ID_BOOK, bookId);
				v.put(NAME, selector.getName());
				v.put(DESCRIPTION, selector.getDescription());
				db.insertOrThrow(TABLE_SELECTORS_NAME, null, v);
				for (Selection selection : selector.getPossibilites()) {
					ContentValues s = attributes(selection.getBonus().getSila(), selection.getBonus().getObratnost(),
							selection.getBonus().getOdolnost(), selection.getBonus().getInteligence(),
							selection.getBonus().getCharisma());
					s.put(ID_SELECTION, selection.getId());
					s.put(ID_SELECTOR, selector.getId());
					s.put(ID_BOOK, bookId);
					s.put(NAME, selection.getName());
					s.put(DESCRIPTION, selection.getDescription());
					db.insertOrThrow(TABLE_SELECTIONS_NAME, null, s);
				}
			}
			db.insertOrThrow(TABLE_FIGURES_NAME, null, figureValues(figure, bookId));
			for (Stav state : states) {
				ContentValues v = new ContentValues();
				v.put(ID_STATE, state.getIdStavu());
				v.put(ID_BOOK, bookId);
				v.put(NAME, state.getJmeno());
				v.put(DESCRIPTION, state.getPopis());
				v.put(FINAL_STATE, state.isKoncovy() ? 1 : 0);
				v.put(HOLDER, state.isHolder() ? 1 : 0);
				db.insertOrThrow(TABLE_STATES_NAME, null, v);
			}
			for (Stav state : states) {
				insertStateContent(state, bookId, movedImagePaths);
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException | NullPointerException e) {
			Log.e("DBInsertQueries", "Kniha " + bookId + " nebyla zapsana", e);
			Crashlytics.logException(e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	private void insertBook(GraphElementMessenger el) {
		ContentValues v = new ContentValues();
		v.put(ID_BOOK, el.id);
		v.put(ABSTRACT, el.abstrakt);
		v.put(AUTHOR, el.author);
		v.put(PROLOG, el.prolog);
		v.put(EDITION, el.edition);
		v.put(EPILOGUE, el.epilogue);
		v.put(STARTING_ID_STATE, el.startingId);
		v.put(TITLE, el.title);
		v.put(INDELIBLE, el.indelible ? 1 : 0);
		v.put(RATINGS, el.ratings);
		v.put(LANGUGAE, el.language);
		v.put(NUM_OF_PAGES, el.size);
		v.put(WORDS_SIZE, el.wordSize);
		v.put(GENRES, el.genre);
		db.insertOrThrow(TABLE_BOOKS_NAME, null, v);
		for (ImportedVariable imported : el.importedVariables) {
			ContentValues i = new ContentValues();
			i.put(ID_BOOK, el.id);
			i.put(ID_BOOK_VARIABLE_FROM, Integer.parseInt(imported.bookId));
			i.put(NAME, imported.variable);
			db.insertWithOnConflict(TABLE_VARIABLES_IMPORTED_NAME, null, i, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	/**
	 * The actions, variables, images and updates of one state. Geo actions are not stored.
	 */
	private void insertStateContent(Stav state, int bookId, List<String> movedImagePaths) {
		int idState = state.getIdStavu();
		for (Akce akce : state.getAkce().values()) {
			insertAction(akce, idState, bookId);
		}
		for (String name : state.getInfoPromennych().jisteDefinovane) {
			insertVariable(TABLE_VARIABLES_NAME, idState, bookId, name, state.getInfoPromennych().globalni.contains(name));
		}
		for (String name : state.getInfoPromennych().jisteOdebrane) {
			insertVariable(TABLE_VARIABLES_REMOVE_NAME, idState, bookId, name,
					state.getInfoPromennych().globalniOdebrane.contains(name));
		}
		for (String image : state.getObrazkyStavu()) {
			ContentValues v = new ContentValues();
			v.put(ID_BOOK, bookId);
			v.put(ID_STATE, idState);
			v.put(IMAGE_NAME, image);
			v.put(IMAGE_PATH, findImagePath(image, movedImagePaths));
			db.insertOrThrow(TABLE_IMAGES, null, v);
		}
		for (SelectorUpdate update : state.getSelectorUpdates()) {
			ContentValues v = new ContentValues();
			v.put(ID_BOOK, bookId);
			v.put(ID_STATE, idState);
			v.put(ID_SELECTOR, update.getSelector().getId());
			v.put(ID_SELECTION, update.getNewSelection().getId());
			db.insertOrThrow(TABLE_SELECTORS_UPDATE, null, v);
		}
		for (CounterUpdate update : state.getCounterUpdates()) {
			ContentValues v = new ContentValues();
			v.put(ID_BOOK, bookId);
			v.put(ID_STATE, idState);
			v.put(ID_COUNTER, update.getCounter().getId());
			v.put(COMPARABLE_CHAR, update.getOperace());
			v.put(COUNTER_ACTION_UPDATE_NUMBER, update.getKolik());
			db.insertOrThrow(TABLE_COUNTERS_UPDATE, null, v);
		}
	}

	/**
	 * The moved image whose file name is the image name, with or without its extension; the name
	 * itself when none is.
	 */
	private static String findImagePath(String image, List<String> movedImagePaths) {
		for (String path : movedImagePaths) {
			String fileName = new File(path).getName();
			int dot = fileName.lastIndexOf('.');
			if (fileName.equals(image) || (dot > 0 && fileName.substring(0, dot).equals(image))) {
				return path;
			}
		}
		return image;
	}

	private void insertVariable(String table, int idState, int bookId, String name, boolean global) {
		ContentValues v = new ContentValues();
		v.put(ID_STATE, idState);
		v.put(ID_BOOK, bookId);
		v.put(NAME, name);
		v.put(GLOBAL_VARIABLE, global ? 1 : 0);
		db.insertOrThrow(table, null, v);
	}

	private void insertAction(Akce akce, int idState, int bookId) {
		ContentValues v = new ContentValues();
		v.put(ID_ACTION, akce.getIdAkce());
		v.put(ID_STATE, idState);
		v.put(ID_BOOK, bookId);
		v.put(ID_ACTION_STARTING_STATE, akce.getIDPocatecniStav());
		v.put(NAME, akce.getJmeno());
		v.put(CAPTION, akce.getPopisek());
		v.put(COMPOSITE_ACTION, String.valueOf(akce.isSlozena()));
		v.put(TYPE, akce.getTypAkce().name());
		if (akce.getMapaVysledkuAkce() != null) {
			v.put(MAP_RESULT_ACTION_TRUE, akce.getMapaVysledkuAkce().vysledek(EVysledekAkce.POSITIVE));
			v.put(MAP_RESULT_ACTION_FALSE, akce.getMapaVysledkuAkce().vysledek(EVysledekAkce.NEGATIVE));
			v.put(MAP_RESULT_ACTION_SPECIAL, akce.getMapaVysledkuAkce().vysledek(EVysledekAkce.SPECIAL));
		}
		String table;
		switch (akce.getTypAkce()) {
			case AKCE_PROSTA:
				table = TABLE_ACTIONS_SIMPLE_NAME;
				v.put(ID_ACTION_FINAL_STATE, ((AkceProsta) akce).getIDKoncovyStav());
				break;
			case AKCE_NAHODA:
				table = TABLE_ACTIONS_RANDOM_NAME;
				v.put(PERCENTAGES, ((AkceNahoda) akce).getProcenta());
				break;
			case AKCE_DOVEDNOST:
				table = TABLE_ACTIONS_SKILL_NAME;
				AkceDovednost skill = (AkceDovednost) akce;
				v.put(PERCENT_AVERAGE, skill.getProcentaPrumeru());
				v.put(ABILITY_DEPENDENCY, skill.getZavislostNaVlastnosti().name());
				break;
			case AKCE_COUNTER:
				table = TABLE_ACTIONS_COUNTER_NAME;
				AkceCounter counter = (AkceCounter) akce;
				v.put(COMPARABLE_CHAR, counter.getPorovnavaciZnak());
				v.put(ID_COUNTER, counter.getCounter().getId());
				v.put(COUNTER_NUMBER, counter.getPorovnavaciCislo());
				break;
			case AKCE_PROMENNA:
				table = TABLE_ACTIONS_VARIABLE_NAME;
				AkcePromenna variable = (AkcePromenna) akce;
				v.put(VARIABLE, variable.getPromenna());
				v.put(BOOK_ID_VAR_DEFINED, variable.getBookId());
				break;
			case AKCE_SELECTOR:
				table = TABLE_ACTIONS_SELECTOR_NAME;
				AkceSelector selector = (AkceSelector) akce;
				v.put(ID_SELECTOR, selector.getSelector().getId());
				v.put(ID_SELECTION, selector.getSelectiron().getId());
				break;
			case AKCE_BOJ:
				table = TABLE_ACTIONS_FIGHT_NAME;
				break;
			default:
				return;
		}
		db.insertOrThrow(table, null, v);
		if (akce instanceof AkceBoj) {
			for (Postava creature : ((AkceBoj) akce).getPotvory()) {
				ContentValues c = attributes(creature.getStupenSily(), 0, creature.getStupenOdolnosti(), 0, 0);
				c.put(ID_CREATURE, getCREATURE_ADD_ID());
				c.put(ID_ACTION, akce.getIdAkce());
				c.put(ID_STATE, idState);
				c.put(ID_BOOK, bookId);
				c.put(NAME, creature.getJmeno());
				c.put(HEALTH, creature.getStupenZivota());
				db.insertOrThrow(TABLE_CREATURES_NAME, null, c);
			}
		}
	}

	private static ContentValues attributes(int strength, int agility, int stamina, int intelligence, int charisma) {
		ContentValues v = new ContentValues();
		v.put(STRENGTH, strength);
		v.put(AGILITY, agility);
		v.put(STAMINA, stamina);
		v.put(INTELLIGENCE, intelligence);
		v.put(CHARISMA, charisma);
		return v;
	}

	private static ContentValues figureValues(Postava figure, int bookId) {
		ContentValues v = attributes(figure.getSila(), figure.getObratnost(), figure.getOdolnost(),
				figure.getInteligence(), figure.getCharisma());
		v.put(ID_BOOK, bookId);
		return v;
	}

	private boolean replace(String table, ContentValues values) {
		if (!isOpen()) {
			openWritable();
		}
		return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/**
	 * One saved game per book: a new one replaces the old.
	 */
	public boolean saveGame(int bookId, int stateId, String name) {
		ContentValues v = new ContentValues();
		v.put(ID_STATE, stateId);
		v.put(ID_BOOK, bookId);
		v.put(SAVED_GAME_NAME, name);
		return replace(TABLE_SAVED_GAMES_NAME, v);
	}

	public boolean saveFigure(Postava figure, int bookId) {
		return replace(TABLE_SAVED_PLAYER_CHARACTER_NAME, figureValues(figure, bookId));
	}

	/**
	 * Saves the player's choice for one selector; a null wrapper saves nothing.
	 */
	public boolean saveSelection(SelectionWrapper wrapper, int bookId) {
		if (wrapper == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put(ID_BOOK, bookId);
		v.put(ID_SELECTOR, wrapper.getSelector().getId());
		v.put(ID_SELECTION, wrapper.getSelection().getId());
		return replace(TABLE_SAVED_SELECTORS_NAME, v);
	}

	public boolean saveCounter(Counter counter, int bookId) {
		ContentValues v = new ContentValues();
		v.put(ID_BOOK, bookId);
		v.put(ID_COUNTER, counter.getId());
		v.put(COUNTER_ACTUAL_NUMBER, counter.getActualNumber());
		return replace(TABLE_SAVED_COUNTERS_NAME, v);
	}

	/**
	 * Saves one of the player's variables; a global one stays for the books that import it.
	 */
	public boolean saveVariable(String name, boolean global, int bookId) {
		ContentValues v = new ContentValues();
		v.put(ID_BOOK, bookId);
		v.put(NAME, name);
		v.put(GLOBAL_VARIABLE, global ? 1 : 0);
		return replace(TABLE_SAVED_VARIABLE, v);
	}

	/**
	 * Stores or replaces each genre. Returns the number stored.
	 */
	public int saveGenres(List<Genre> genres) {
		int saved = 0;
		for (Genre genre : genres) {
			ContentValues v = new ContentValues();
			v.put(ID_GENRE, genre.getId());
			v.put(GENRE_CZ, genre.getCz());
			v.put(GENRE_EN, genre.getEn());
			v.put(GENRE_FR, genre.getFr());
			v.put(GENRE_SK, genre.getSk());
			v.put(GENRE_ES, genre.getEs());
			v.put(GENRE_DE, genre.getDe());
			v.put(GENRE_IT, genre.getIt());
			if (replace(TABLE_GENRES, v)) {
				saved++;
			}
		}
		return saved;
	}
}
