/*
 * Pairs a Selection with the Selector it came from. toString builds the text "name  -
 * description" from the selection and logs it on every call, and the getters hand back both
 * objects.
 */
package com.obrivel.text;

import android.util.Log;

import graph.Selection;
import graph.Selector;

public class SelectionWrapper {

	private Selection selection;
	private Selector selector;
	
	public SelectionWrapper(Selection selection, Selector selector)
	{
		this.selection = selection;
		this.selector = selector;
	}
	
	public String toString()
	{
		String feedString = selection.getName() + "  -  " + selection.getDescription();
		Log.d("url","vracim:" + feedString);
		return feedString;
	}

	public Selection getSelection() {
		return selection;
	}

	public Selector getSelector() {
		return selector;
	}
	
}
