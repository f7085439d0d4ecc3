package com.obrivel.library;

/**
 * What the library knows of one book, from the local database or from the server's book list.
 * genre holds the genre ids as text until the lists replace it with their names; ratings (0..100)
 * is written after construction.
 */
public class BookInformation {

	public int id;
	public String abstrakt;
	public String author;
	public String edition;
	public String epilogue;
	public int startingId;
	public String title;
	public int size;
	public String language;
	public int words;
	public String genre;
	public String passage;
	public boolean indelible;
	public int ratings;
	public String prolog;

	public BookInformation(int id, String abstrakt, String author, String edition, String epilogue, int startingId,
			String title, int words, String language, int size, String genre, String passage, boolean indelible,
			String prolog) {
		this.id = id;
		this.abstrakt = abstrakt;
		this.author = author;
		this.edition = edition;
		this.epilogue = epilogue;
		this.startingId = startingId;
		this.title = title;
		this.words = words;
		this.language = language;
		this.size = size;
		this.genre = genre;
		this.passage = passage;
		this.indelible = indelible;
		this.prolog = prolog;
	}
}
