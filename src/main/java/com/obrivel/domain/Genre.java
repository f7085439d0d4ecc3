/*
 * Holds a genre's id and its Czech name, both fixed at construction, plus one name for each other
 * language. Each of those names starts as an empty string and is filled through its setter; the
 * getters return whatever was last set.
 */
package com.obrivel.domain;

/**
 * A book genre with its name in each language the server gives.
 */
public class Genre {

	private final int id;
	private final String cz;
	/**
	 * The empty default means a getter for a language that was never set returns "" instead of
	 * null.
	 */
	private String en = "";
	private String fr = "";
	private String sk = "";
	private String es = "";
	private String de = "";
	private String it = "";

	public Genre(int id, String cz) {
		this.id = id;
		this.cz = cz;
	}

	public int getId() {
		return id;
	}

	public String getCz() {
		return cz;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getFr() {
		return fr;
	}

	public void setFr(String fr) {
		this.fr = fr;
	}

	public String getSk() {
		return sk;
	}

	public void setSk(String sk) {
		this.sk = sk;
	}

	public String getEs() {
		return es;
	}

	public void setEs(String es) {
		this.es = es;
	}

	public String getDe() {
		return de;
	}

	public void setDe(String de) {
		this.de = de;
	}

	public String getIt() {
		return it;
	}

	public void setIt(String it) {
		this.it = it;
	}
}
