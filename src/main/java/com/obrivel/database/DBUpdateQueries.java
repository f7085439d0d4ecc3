/*
 * Writes new values to the Ratings column of Books, matching rows by ID_Book. A batch call adds up
 * the affected row counts. For example, three books of which only two are stored return 2.
 */
package com.obrivel.database;

import android.content.ContentValues;
import android.content.Context;

import com.obrivel.library.BookInformation;

/**
 * Trida pro jakekoliv aktualizace v databazy
 *
 */
public class DBUpdateQueries extends DBQueries {

	
	
	
	public DBUpdateQueries(Context context) {
		super(context);
	}


	public int updateBooksRating(BookInformation[] bookInformations) {
		int updateCount = 0;
		for(int i = 0; i<bookInformations.length;i++){
			BookInformation bookInfo = bookInformations[i];
			updateCount += updateBookRating(bookInfo.ratings, bookInfo.id);
		}
		return updateCount;
	}
	
	public int updateBookRating(int rating, int bookID) {
		final String WHERE = "ID_Book=?";
		String toUpdate[] = {String.valueOf(bookID)};
		ContentValues values = new ContentValues();
		values.put("Ratings" , rating);
		// Returns the number of rows changed. It is 0 when no Books row has this id.
		return db.update("Books", values, WHERE, toUpdate);
	}

}
