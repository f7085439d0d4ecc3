/*
 * Turns an XML string into a list of BookInformation records, one for each Story element found
 * anywhere in the document, in document order. Each record is built from that element's
 * attributes. A numeric attribute that is missing or malformed is logged and left at 0, and the
 * book is still kept. If the parser cannot be configured, or reading or parsing the XML fails, the
 * error is printed and the loop stops, so the caller gets an empty or partial list rather than an
 * exception.
 */
package com.obrivel.text;

import android.util.Log;

import com.obrivel.library.BookInformation;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NetListBookParser {

	/**
	 * The private constructor keeps the class from being instantiated; its only method is static.
	 */
	private NetListBookParser()
	{
		
	}
	
	public static ArrayList<BookInformation> getXmlParsedNetBookList(String xmlText)
	{
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

		ArrayList<BookInformation> bookList = new ArrayList<BookInformation>();
		try {

			DocumentBuilder dBuilder;
			dBuilder = dbFactory.newDocumentBuilder();
			StringReader stringReader = new StringReader(xmlText);
			InputSource is = new InputSource(stringReader);
			is.setEncoding("UTF-8");

			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();


			NodeList nList = doc.getElementsByTagName("Story");


			int numOfBooks = nList.getLength();
			for (int temp = 0; temp < numOfBooks; temp++) {

				Node nNode = nList.item(temp);
				if(nNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element element = (Element) nNode;
					String bookTitle;
					String bookAbstract;
					String bookEdition;
					String bookAuthor;
					String bookLang;
					int bookNumOfPages;

					int bookRatings = 0;
					int bookId = 0;
					int bookSize = 0;
					String bookGenres;
					float bookPercentage = 0;

					
					try
					{
						// Under DOM a missing attribute reads as an empty string, which parseInt
						// rejects, so the id then stays 0.
						bookId = Integer.parseInt(element.getAttribute("id"));
					}
					catch (NumberFormatException e)
					{
						Log.e("NetListBookParser","chyba pri prevodu id na integer");
					}
					
					bookTitle = element.getAttribute("title");
					bookEdition = element.getAttribute("edition");
					bookAuthor = element.getAttribute("author");
					bookLang = element.getAttribute("language");
					
					{
						try
						{
							// Parsed as a float, so a fractional value such as 87.6 is accepted;
							// it is rounded and clamped further down.
							bookPercentage = Float.parseFloat(element.getAttribute("perc"));
							Log.d("NetListBookParser", "hodnoceni:" + bookPercentage);
						}
						catch(NumberFormatException e)
						{
							Log.e("NetListBookParser","chyba pri prevodu velikosti na integer");
						}
					}
					
					
						
					try
					{
						bookSize = Integer.parseInt(element.getAttribute("size"));
					}
					catch(NumberFormatException e)
					{
						Log.e("NetListBookParser","chyba pri prevodu velikosti na integer");
					}
					

					try
					{
						bookNumOfPages = Integer.parseInt(element.getAttribute("pages"));
					}
					catch(NumberFormatException e)
					{
						Log.e("NetListBookParser","chyba pri prevodu poctu stranek na integer");
						// Assigned here because bookNumOfPages has no initial value and must be
						// set on every path before use.
						bookNumOfPages = 0;
					}

					bookGenres = element.getAttribute("genres");
					bookAbstract = element.getAttribute("abstract");

					
					String bookDescription = element.getAttribute("prolog");
					// pro knihy bez prologu vracim prazdny retezec
					if (bookDescription == null) bookDescription = "";
					
					BookInformation bookInf;
					// The ratings argument is still 0 here; the clamped percentage replaces it two
					// steps later.
					bookInf = new BookInformation(bookId, bookAbstract, bookAuthor, bookEdition, "", bookRatings, bookTitle, bookSize, bookLang, bookNumOfPages, bookGenres, bookAbstract, false, bookDescription);
					
					// hodnoceni omezene na rozsah 0-100
					int bookPercentageInt = Math.round(bookPercentage);
					// Example: perc 87.6 rounds to 88 and is kept; 150 becomes 100, -3 becomes 0,
					// and a value that failed to parse stays 0.
					if (bookPercentageInt > 100) bookPercentageInt = 100;
					if (bookPercentageInt < 0) bookPercentageInt = 0;
					bookInf.ratings = bookPercentageInt;
					bookList.add(bookInf);
												
					
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bookList;
	}
}
