package com.obrivel.volley;

import android.net.Uri;

/**
 * Every address of the book server, built on its root. The root comes from the "server_root"
 * setting, which the Application hands in at start; each URL is also its request's cache key.
 */
public class URLFactory {

	public static final String PREF_SERVER_ROOT = "server_root";

	private static String serverRoot = "http://localhost:8080/";

	public static void setServerRoot(String root) {
		serverRoot = root.endsWith("/") ? root : root + "/";
	}

	public static String generateURL4Genres() {
		return serverRoot + "genres";
	}

	/** The list of the server's books. */
	public static String generateURL4bookReqMalPal() {
		return serverRoot + "books";
	}

	public static String generateURL4DownloadBook(int bookId) {
		return serverRoot + "books/" + bookId + ".zip";
	}

	/** A book that an author shares by its code. */
	public static String generateURL4DirectDownloadBook(String code) {
		return serverRoot + "code/" + Uri.encode(code);
	}

	public static String generateSmallCoverImage(int bookId) {
		return serverRoot + "covers/" + bookId + ".png";
	}

	public static String generateURL4Rating() {
		return serverRoot + "rating";
	}
}
