/*
 * Base class for the query classes. It holds the shared ObriVelDataBaseHelper singleton and one
 * SQLiteDatabase handle. db stays null until openReadable or openWritable is called, so subclasses
 * must open a connection before running queries.
 */
package com.obrivel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class DBQueries{


	protected ObriVelDataBaseHelper dbHelper;

	protected SQLiteDatabase db;
	
	
	//konstruktor v sobe zaroven zavola funkci getInstance tridy databaze, kterou zavola 
    //kdyz zavolame konstruktor
	public DBQueries(Context context){
		dbHelper = ObriVelDataBaseHelper.getInstance(context);
	}
	
	
	public synchronized void openReadable() {
		db = dbHelper.getReadableDatabase();
	}
	
	public synchronized void openWritable() {
		db = dbHelper.getWritableDatabase();
	}


	public synchronized void close() {
		db.close();
	}
	
	
	public boolean isOpen(){
		// Returns false before either open method has been called, instead of throwing.
		return db != null ? db.isOpen() : false;
	}
	
	public boolean isReadableOpen(){
		// Reports the read-only flag of the handle, not just whether it is open.
		return db != null ? db.isReadOnly() : false;
	}


}
