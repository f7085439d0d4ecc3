/*
 * Breaks a text into page strings that fit a given pixel width and height, measuring each word
 * with the supplied TextPaint. splitText cuts the text into paragraphs at CRLF and each paragraph
 * into words. Words fill currentLine until the next one would not fit; the line then moves onto
 * currentPage, and the page goes into pages once one more line would overflow it. The widths,
 * heights, builders and page list are instance fields that splitText does not reset.
 */
package com.obrivel.text;

import android.text.TextPaint;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TextSplitter {

	private int pageHeight;
	private int pageWidth;
	private TextPaint tp;
	
	private int currentLineWidth = 0;
	private int currentPageHeight = 0;
	private StringBuilder currentLine = new StringBuilder();
	private StringBuilder currentPage = new StringBuilder();
	private List<String> pages = new ArrayList<String>();
	
	private int textLineHeight;
	private final int lineSpacingExtra;
	private final float lineSpacingMultiplier;
	
	private int breakWidth;
	
	public TextSplitter(int pageHeight, int pageWidth, float lineSpacingMultiplier, int lineSpacingExtra, TextPaint tp)
	{
		this.pageHeight = pageHeight;
		this.pageWidth = pageWidth;
		this.lineSpacingExtra = lineSpacingExtra;
		this.lineSpacingMultiplier = lineSpacingMultiplier;
		this.tp = tp;
		
		// rozsirena sirka pri prechodu na novy textradek
		breakWidth = (int)Math.ceil(tp.measureText("\n " ));
	}	
	
	public List<String> splitText(String text)
	{
		Log.d("TextSplitter","Starting split the text");
		// Example: a font spacing of 20.3 with multiplier 1.2 and extra 2 gives 26.36, which
		// rounds up to 27 pixels per line.
		textLineHeight = (int)Math.ceil(tp.getFontMetrics(null) * lineSpacingMultiplier + lineSpacingExtra);
		// Limit -1 keeps trailing empty parts, so a text that ends in CRLF still ends with a
		// newline and an empty last paragraph.
		String[] paragraphs = text.split("\r\n", -1);
		int lastParagraph = paragraphs.length - 1;
		for (int i = 0; i < lastParagraph; i++)
		{
			appendText(paragraphs[i]);
			appendNewLine();
		}
		appendText(paragraphs[lastParagraph]);
		finishLastPage();
		return pages;
		
		
	}
	
	private void appendText(String text)
	{
		String[] words = text.split(" ", -1);
		int lastWord = words.length - 1;
		for (int i = 0; i < lastWord; i++)
		{
			String word = words[i] + " ";
			appendWord(word);
		}
		appendWord(words[lastWord]);
	}
	
	private void appendWord(String word)
	{
		int wordWidth = (int)Math.ceil(tp.measureText(word));
		// zalomeni dalsiho vkladaneho textu, pri nedostatecne sirce textradku
		if (currentLineWidth + wordWidth + breakWidth >= pageWidth)
		{
			currentLineWidth = 0;
			appendLineToPage();
		}
		currentLine.append(word);
		currentLineWidth += wordWidth;
	}
	
	// aktualni radek pridame na konec stranky
	private void appendLineToPage()
	{
		currentPage.append(currentLine);
		currentPageHeight += textLineHeight;
		currentLine = new StringBuilder();
		checkPageEnd();
	}
	
	
	private void checkPageEnd()
	{
		if ( currentPageHeight + textLineHeight > pageHeight )
		{
			pages.add(currentPage.toString());
			currentPage = new StringBuilder();
			currentPageHeight = 0;
		}
	}
	
	private void appendNewLine()
	{
	  currentLine.append("\n");
	  currentLineWidth = 0;
	  checkPageEnd();
	  appendLineToPage();
	}
	
	private void finishLastPage()
	{
		// If the pending line will not fit, the open page is stored first and the line starts a
		// new page; the last page is added even when it is empty.
		StringBuilder lastPage = new StringBuilder(currentPage);
		if (currentPageHeight + textLineHeight > pageHeight)
		{
			pages.add(lastPage.toString());
			lastPage = new StringBuilder();
		}
		lastPage.append(currentLine);
		pages.add(lastPage.toString());
	}
	
	
}
