package com.obrivel.database;

import graph.ImportedVariable;

import java.util.LinkedList;
import java.util.List;

/**
 * Instance teto objektu jsou primo ekvivalentni s XML elementem <graph>
 * Metodou getElement ze XMLParsePullu ziskavam tento objekt. Jeho atributy 
 * jsou nasledne puzity pro slouceni s objekty Vrchol, Hrana atd.
 *     
 */
public class GraphElementMessenger {

	/**
	 * Every constructor assigns the fields below, so these initial values are replaced on
	 * construction.
	 */
	public static final int DEFAULT_RATING = 50;


	public final int id;
    public final String abstrakt;
    public final String author;
    public final String edition;
    public final String epilogue;
    public final String prolog;
    public final int startingId;
    public final String title;
    public String genre;
    public boolean indelible = false;
	public int ratings = DEFAULT_RATING;
    public String language = "CZ";
    public int size = 0;
    public int wordSize = 0;

	//pomocna kolekce pro ukladani importovanych promennych z knihy
	public final List<ImportedVariable> importedVariables = new LinkedList<>();


	/**
	 *
	 * @param id id
	 * @param abstrakt abstrakt
	 * @param author autor
	 * @param edition vydani
	 * @param epilogue epilog
	 * @param startingId startovaci id
	 * @param title tutul
	 * @param indelible indelible - udava zda je do povolario mazani z pameti
	 * @param ratings ratings knizky od uzivatelu
	 * @param language language ve kterem je napsana kniha (CZ, EN)
	 * @param size velikost knihy (NR..)
	 * @param wordSize pocet slov v texu knizky
	 * @param genre genre
	 * @param prolog prolog
	 */
    public GraphElementMessenger(int id, String abstrakt, String author, String edition, String epilogue, int startingId, String title,
			boolean indelible, int ratings, String language, int size, int wordSize, String genre, String prolog) {
		// Setting indelible to true marks the book as not removable.
		super();
		this.id = id;
		this.abstrakt = abstrakt;
		this.author = author;
		this.edition = edition;
		this.epilogue = epilogue;
		this.startingId = startingId;
		this.title = title;
        this.prolog = prolog;
		this.indelible = indelible;
		this.ratings = ratings;
		this.language = language;
        this.size = size;
        this.wordSize = wordSize;
		this.genre = genre;
	}


    /**
     * Uses indelible false and DEFAULT_RATING (50), the values for a freshly imported book.
     */
    public GraphElementMessenger(int id, String abstrakt, String author, String edition, String epilogue, int startingId, String title,
            String language, int size, int wordSize, String genre, String prolog) {
		this(id,abstrakt,author,edition,epilogue,startingId,title,false, DEFAULT_RATING, language, size, wordSize, genre, prolog);        
	}


    
	@Override
	public String toString() {
		// Lists only the identifying fields; language, size, genre and the flags are left out.
		return "RootElement [id=" + id + ", abstrakt=" + abstrakt + ", author="
				+ author + ", edtion=" + edition + ", epilogue=" + epilogue
				+ ", startingId=" + startingId + ", title=" + title + "]";
	}

}
