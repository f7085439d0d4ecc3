/*
 * Holds font family ids and text size bounds, and maps a font id to a Typeface. ROBOTO_FONT_FAMILY
 * gives Roboto-Light.ttf read from assets; DEFAULT_FONT_FAMILY or any unknown id gives the system
 * default. Each Roboto request loads the font file again.
 */
package com.obrivel.text;

import android.content.Context;
import android.graphics.Typeface;

public class TextValues {
	
	private TextValues()
	{
		
	}
	
	public static final int DEFAULT_FONT_FAMILY = 0;
	public static final int ROBOTO_FONT_FAMILY = 1;

	public static final int MIN_GAME_TEXT_SIZE = 10;
	public static final int MAX_GAME_TEXT_SIZE = 50;
	public static final int DEFAULT_GAME_TEXT_SIZE = 14;
	
	public static Typeface getTypeFaceById(int fontFamily, Context context) 
	{
    	Typeface tf;
    	switch (fontFamily)
    	{
    		case DEFAULT_FONT_FAMILY:
    			tf = Typeface.DEFAULT;
    			break;
    		case ROBOTO_FONT_FAMILY:
    			tf = Typeface.createFromAsset(context.getAssets(),
		                "Roboto-Light.ttf");
    			break;
    		default:
    			tf = Typeface.DEFAULT;
    	}
    	
    	return tf;
	}
	
}
