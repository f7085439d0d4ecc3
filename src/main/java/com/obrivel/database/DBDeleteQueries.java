package com.obrivel.database;

import android.content.Context;

/**
 * Třída pro funkci které běží nad databází v aktualní knize, stavu, atd..
 *
 */
public class DBDeleteQueries extends DBQueries {

	public DBDeleteQueries(Context context) {
		super(context);
	}
	

	/**
	 * Metoda pro smazání záznamu o knize dle jejího id
	 * @param idBook id knihy
	 * @return výsledek z databáze
	 */
	public int deleteBook(int idBook) {
		// Deletes only the Books row; saved games and variables are removed by the separate
		// methods below. Returns the number of rows deleted, which is 0 for an unknown id.
		String[] bookID = new String[] { "" + idBook };
		final String WHERE = "ID_Book=?";
		int deletedBookFromBookTableCount = db.delete(
				"Books", WHERE, bookID);
		
		return deletedBookFromBookTableCount;
	}


	/**
	 * Smaže uložené stavy k dané knize
	 *
	 * @param bookID id knihy pro kterou chceme smazat uložené stavy
	 * @return počet položek smazaných (odpovídá funkci delete systému Androidu)
	 */
	public int deleteSavedGame(int bookID){
		final String SQL_WHERE_ID = "ID_Book=?";
		String args_id[] = { String.valueOf(bookID) };
		return  db.delete("Saved_Games", SQL_WHERE_ID ,args_id);
	}


	/**
	 * Smaže uložené proměnné k dané knize
	 *
	 * @param bookID id knihy pro kterou chceme smazat uložené stavy
	 * @return počet položek smazaných (odpovídá funkci delete systému Androidu)
	 */
	public int deleteSavedVariables(int bookID){
		final String SQL_WHERE_ID = "ID_Book=?";
		String args_id[] = { String.valueOf(bookID) };
		return  db.delete("Saved_Variables", SQL_WHERE_ID ,args_id);
	}


	/**
	 * Delete local variables from db
	 *
	 * @param bookID id of book whose variables are to deleted
	 * @return number of deleted variables
	 */
	public int deleteLocalSavedVariable(int bookID) {
		// Rows with a non-zero Global_Variable are kept, so only the book's local variables are
		// removed.
		final String SQL_WHERE_ID = "ID_Book=? AND Global_Variable= 0";
		String[] args_id = {String.valueOf(bookID)};
		return db.delete("Saved_Variables", SQL_WHERE_ID, args_id);
	}
}
