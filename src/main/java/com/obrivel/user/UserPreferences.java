/*
 * Reads and writes user settings through several private SharedPreferences files: one for music,
 * one for language filters, one for sorting, one per book for its rating data, and one holding a
 * device id. Every method opens its file by name from the given Context, so calls with the same
 * name share the same stored values. Getters return a fixed default when a key was never written.
 * Most setters write with commit, blocking until the write finishes and, where they return a
 * value, reporting whether it succeeded. The id is loaded or created once and then cached in a
 * static field for the life of the process.
 */
package com.obrivel.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Trida kompozujici sdilene uzivatelske preference v ramci vetsiny aktivit
 */

public class UserPreferences {

	/**
	 * Cache for id(); null until the first successful lookup or creation, then shared by every
	 * caller.
	 */
	private static String uniqueID;
	
	/**
	 * PREF_MUSIC, PREF_FILTER, PREF_SORTING and PREF_UNIQUE_ID name preference files; the other
	 * constants are keys inside those files.
	 */
	private static final String PREF_MUSIC = "pref_music";
	private static final String PREF_MUSIC_MUSIC_PLAY = "pref_music_play";
	
	private static final String PREF_FILTER = "pref_filter";
	private static final String PREF_FILTER_LANG_CZECH = "pref_filter_lang_czech";
	private static final String PREF_FILTER_LANG_SLOVAK = "pref_filter_lang_slovak";
	private static final String PREF_FILTER_LANG_ENGLISH = "pref_filter_lang_english";
	
	private static final String PREF_SORTING = "pref_sorting";
	private static final String PREF_SORTING_DESCENDING = "pref_sorting_by_descending";
	private static final String PREF_SORTING_BY_BOOK_NAME = "pref_sorting_by_book_name";
	private static final String PREF_SORTING_BY_AUTHOR_NAME = "pref_sorting_by_author_name";
	private static final String PREF_SORTING_BY_LANG = "pref_sorting_by_lang";
	
	/**
	 * Prefix for one file per book: bookId 42 gives the file pref_book_rating_42, which holds that
	 * book's visited states and rated flag.
	 */
	private static final String PREF_BOOK_RATING = "pref_book_rating_";
	private static final String PREF_BOOK_RATED_VISITED_STATES = "pref_book_rated_visited_states";
	private static final String PREF_BOOK_RATED_BOOL = "pref_book_rated_bool";
	
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	
	/**
	 * Ziskani nastaveni hudby
	 * 
	 * @param appContext application context
	 * @return true, pokud je hudba povolena
	 */
	public static boolean getMusicPlaying(Context appContext)
	{
		SharedPreferences prefsMusic = appContext.getSharedPreferences(PREF_MUSIC, Context.MODE_PRIVATE);
		// Music counts as on until the user has saved a value.
		return prefsMusic.getBoolean(PREF_MUSIC_MUSIC_PLAY, true);
	}

	/**
	 * Upraveni nastaveni hudby
	 * 
	 * @param appContext application context
	 * @param play true pro povoleni muziky, false pro jeji zakazani
	 * @return true, pokud se zaznam podaril ulozit uspesne
	 */
	public static boolean setMusicPlaying(Context appContext, boolean play)
	{
		SharedPreferences prefsMusic = appContext.getSharedPreferences(PREF_MUSIC, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsMusic.edit();
		editor.putBoolean(PREF_MUSIC_MUSIC_PLAY, play);
		// commit writes synchronously and returns false if the write failed; every setter that
		// returns a boolean follows this pattern.
		return editor.commit();
	}
	
	//-----------------------------------------------------------------------------------------------
	// filtry zobrazeni knih dle jazyku
	
	// ZOBRAZ KNIHY V CESTINE
	public static boolean getLangSelectedFilterCzech(Context appContext)
	{
		SharedPreferences prefsLangFilter = appContext.getSharedPreferences(PREF_FILTER, Context.MODE_PRIVATE);
		// Each language filter defaults to true, so all three languages are shown until one is
		// switched off.
		return prefsLangFilter.getBoolean(PREF_FILTER_LANG_CZECH, true); 
	}

	// ZOBRAZ KNIHY V CESTINE -  upraveni nastaveni
	public static boolean setLangSelectionFilterCzech(Context appContext, boolean viewBooksCzech)
	{
		SharedPreferences prefsLangFilter = appContext.getSharedPreferences(PREF_FILTER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsLangFilter.edit();
		editor.putBoolean(PREF_FILTER_LANG_CZECH, viewBooksCzech);
		return editor.commit();
	}

	// ZOBRAZ KNIHY VE SLOVENSTINE
	public static boolean getLangSelectedFilterSlovak(Context appContext)
	{
		SharedPreferences prefsLangFilter = appContext.getSharedPreferences(PREF_FILTER, Context.MODE_PRIVATE);
		return prefsLangFilter.getBoolean(PREF_FILTER_LANG_SLOVAK, true); 
	}

	// ZOBRAZ KNIHY VE SLOVENSTINE -  upraveni nastaveni
	public static boolean setLangSelectionFilterSlovak(Context appContext, boolean viewBooksSlovak)
	{
		SharedPreferences prefsLangFilter = appContext.getSharedPreferences(PREF_FILTER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsLangFilter.edit();
		editor.putBoolean(PREF_FILTER_LANG_SLOVAK, viewBooksSlovak);
		return editor.commit();
	}
	
	// ZOBRAZ KNIHY V ANGLICTINE
	public static boolean getLangSelectedFilterEnglish(Context appContext)
	{
		SharedPreferences prefsLangFilter = appContext.getSharedPreferences(PREF_FILTER, Context.MODE_PRIVATE);
		return prefsLangFilter.getBoolean(PREF_FILTER_LANG_ENGLISH, true); 
	}

	// ZOBRAZ KNIHY V ANGLICTINE -  upraveni nastaveni
	public static boolean setLangSelectionFilterEnglish(Context appContext, boolean viewBooksEnglish)
	{
		SharedPreferences prefsLangFilter = appContext.getSharedPreferences(PREF_FILTER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsLangFilter.edit();
		editor.putBoolean(PREF_FILTER_LANG_ENGLISH, viewBooksEnglish);
		return editor.commit();
	}
	//-----------------------------------------------------------------------------------------------	
	
	
	
	
	//-----------------------------------------------------------------------------------------------
	// TRIDENI SEZNAMU
	// dle poradi
	public static boolean getSortSelectionOrderDesc(Context appContext)
	{
		SharedPreferences prefsSorting = appContext.getSharedPreferences(PREF_SORTING, Context.MODE_PRIVATE);
		// By default, descending order and sorting by book name are on, while sorting by author
		// and by language are off. Each criterion is its own boolean, and no setter here changes
		// the others.
		return prefsSorting.getBoolean(PREF_SORTING_DESCENDING, true); 
	}
	
	// podle kriteria
	// dle jmena knihy
	public static boolean getSortSelectionByBookName(Context appContext)
	{
		SharedPreferences prefsSorting = appContext.getSharedPreferences(PREF_SORTING, Context.MODE_PRIVATE);
		return prefsSorting.getBoolean(PREF_SORTING_BY_BOOK_NAME, true); 
	}
	
	// dle jmena autora
	public static boolean getSortSelectionByAuthorName(Context appContext)
	{
		SharedPreferences prefsSorting = appContext.getSharedPreferences(PREF_SORTING, Context.MODE_PRIVATE);
		return prefsSorting.getBoolean(PREF_SORTING_BY_AUTHOR_NAME, false); 
	}
	
	
	// dle jazyka
	public static boolean getSortSelectionLanguage (Context appContext)
	{
		SharedPreferences prefsSorting = appContext.getSharedPreferences(PREF_SORTING, Context.MODE_PRIVATE);
		return prefsSorting.getBoolean(PREF_SORTING_BY_LANG, false); 
	}
	
	
	
	// -----------------------------------------------
	// TRIDENI - UPRAVA NASTAVENI
	// dle poradi - upraveni nastaveni
	public static boolean setSortSelectionOrderDesc(Context appContext, boolean descending)
	{
		SharedPreferences prefsSorting = appContext.getSharedPreferences(PREF_SORTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsSorting.edit();
		editor.putBoolean(PREF_SORTING_DESCENDING, descending);
		return editor.commit();
	}
	
	// podle kriteria - upraveni nastaveni
	public static boolean setSortSelectionByBookName(Context appContext, boolean byName)
	{
		SharedPreferences prefsSorting = appContext.getSharedPreferences(PREF_SORTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsSorting.edit();
		editor.putBoolean(PREF_SORTING_BY_BOOK_NAME, byName);
		return editor.commit();
	}
	
	// podle autora - upraveni nastaveni
	public static boolean setSortSelectionByAuthorName(Context appContext, boolean byAutor)
	{
		SharedPreferences prefsSorting = appContext.getSharedPreferences(PREF_SORTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsSorting.edit();
		editor.putBoolean(PREF_SORTING_BY_AUTHOR_NAME, byAutor);
		return editor.commit();
	}
	
	// podle jazyka - upraveni nastaveni
	public static boolean setSortSelectionByLanguage(Context appContext, boolean byLang)
	{
		SharedPreferences prefsSorting = appContext.getSharedPreferences(PREF_SORTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsSorting.edit();
		editor.putBoolean(PREF_SORTING_BY_LANG, byLang);
		return editor.commit();
	}
	// -----------------------------------------------
	// konec -- TRIDENI
	//-----------------------------------------------------------------------------------------------
	
	
	
	
	//-----------------------------------------------------------------------------------------------
	// UZIVATELSKE HODNOCENI KNIHY
	// zjisteni poctu navstivenych stavu pro knihu
	public static int getNumOfVisitedStates(Context appContext, String bookId)
	{
		SharedPreferences prefsRatings = appContext.getSharedPreferences(PREF_BOOK_RATING+bookId, Context.MODE_PRIVATE);
		// No stored set means nothing was visited yet, which counts as 0.
		Set<String> stringSet = prefsRatings.getStringSet(PREF_BOOK_RATED_VISITED_STATES, null);
		if (stringSet != null)
		{
			return stringSet.size();
		}
		else
		{
			return 0;
		}
	}
	
	// ziskani vsech navstivenych stavu
	public static Set<String> getVisitedStates(Context appContext, String bookId)
	{
		SharedPreferences prefsRatings = appContext.getSharedPreferences(PREF_BOOK_RATING+bookId, Context.MODE_PRIVATE);
		// Returns null, not an empty set, when nothing was stored. The set returned is the
		// preferences' own instance, which Android says must not be modified.
		return prefsRatings.getStringSet(PREF_BOOK_RATED_VISITED_STATES, null);
	}
	
	// pridani daneho stavu do souboru navstivenych stavu knihy
	public static void saveVisitedState(Context appContext, String bookId, String state)
	{
		// nastavime si pocatecni prazdny set navstivenych stavu, pokud neexistuje
		if (isVisitedStatesSetInited(appContext, bookId) == false)
		{
			// Before the first save for a book, an empty set is committed, so
			// isVisitedStatesSetInited returns true from then on.
			initVisitedStates(appContext, bookId);
		}
		
		Set<String> stringSet;
		SharedPreferences prefsRatings = appContext.getSharedPreferences(PREF_BOOK_RATING+bookId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsRatings.edit();
		// novy stav pridame do kopie ulozeneho setu
		stringSet = prefsRatings.getStringSet(PREF_BOOK_RATED_VISITED_STATES, new HashSet<String>());
		// Copied because the set from getStringSet must not be changed in place. Adding a state
		// already present leaves the set unchanged: {a, b} plus a stays {a, b}.
		Set<String> newSet = new HashSet<String>(stringSet);
		newSet.add(state);
		// The old value is removed and committed at once. The new set is then stored with apply,
		// which updates memory now and writes to disk in the background.
		editor.remove(PREF_BOOK_RATED_VISITED_STATES);
		editor.commit();
		editor.putStringSet(PREF_BOOK_RATED_VISITED_STATES, newSet);
		editor.apply();
	}
	
	/**
	 * Synchronized on the class, as initVisitedStates is; returns true once any set, even an empty
	 * one, is stored for the book.
	 */
	public static synchronized boolean isVisitedStatesSetInited(Context appContext, String bookId)
	{
		SharedPreferences prefsRatings = appContext.getSharedPreferences(PREF_BOOK_RATING+bookId, Context.MODE_PRIVATE);
		Set<String> stringSet = prefsRatings.getStringSet(PREF_BOOK_RATED_VISITED_STATES, null);
		return (stringSet != null);
	}
	
	public static synchronized void initVisitedStates(Context appContext, String bookId)
	{
		SharedPreferences prefsRatings = appContext.getSharedPreferences(PREF_BOOK_RATING+bookId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsRatings.edit();
		Set<String> newSet = new HashSet<String>();
		editor.putStringSet(PREF_BOOK_RATED_VISITED_STATES, newSet);
		// Committed synchronously, so the empty set is stored before the method returns.
		editor.commit();
	}
	
	// zjisteni, zda-li jiz je kniha skutecne ohodnocena uzivatelem
	public static boolean getBookAdvancedRated(Context appContext, String bookId)
	{
		SharedPreferences prefsRatings = appContext.getSharedPreferences(PREF_BOOK_RATING+bookId, Context.MODE_PRIVATE);
		// False until setBookAdvancedRating stores a value for this book.
		return prefsRatings.getBoolean(PREF_BOOK_RATED_BOOL, false);
	}
	
	// nastaveni stavu zda-li je kniha oznacena jako skutecne uzivatelem ohodnocena
	public static void setBookAdvancedRating(Context appContext, String bookId, boolean advancedRating)
	{
		SharedPreferences prefsRatings = appContext.getSharedPreferences(PREF_BOOK_RATING+bookId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsRatings.edit();
		editor.putBoolean(PREF_BOOK_RATED_BOOL, advancedRating);
		// The result of commit is discarded, so a failed write is not reported to the caller.
		editor.commit();
	}
	//-----------------------------------------------------------------------------------------------


	/**
	 * Funkce pro ziskani jednoznacne identifikace uzivatele
	 * 
	 * @return staticke UUID pro dane zarizeni
	 */
	public synchronized static String id(Context context) {
		
		try
		{
			// Only the first call reaches the preferences. It reads the stored id and, if none
			// exists, creates a random UUID and commits it, so the same id survives restarts. The
			// method is synchronized, so two first calls cannot create two ids.
			if (uniqueID == null) {
		        SharedPreferences sharedPrefs = context.getSharedPreferences(
		                PREF_UNIQUE_ID, Context.MODE_PRIVATE);
		        uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
		        if (uniqueID == null) {
		            uniqueID = UUID.randomUUID().toString();
		            SharedPreferences.Editor editor = sharedPrefs.edit();
		            editor.putString(PREF_UNIQUE_ID, uniqueID);
		            editor.commit();
		        }
		    }
		}
		catch(Exception e)
		{
			// Any exception while reading or saving is printed and reported to Crashlytics, and
			// the method still returns uniqueID, which may then be null.
			e.printStackTrace();	
			try
			{
				// Wrapped in its own try, so a failure while reporting does not escape the method.
				Crashlytics.logException(e);
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}

		}
			
		// Later calls return the cached value without opening the preferences.
		return uniqueID;
	}
}
