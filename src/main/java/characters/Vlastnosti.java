/*
 * Six integer attributes with int and string constructors. equals and hashCode use five of them
 * and leave out volnost. The no-argument form gives every attribute 3 and volnost 0. Bonus and
 * Postava both wrap an instance and read or write it through their own getters.
 */
package characters;

import java.io.Serializable;

public class Vlastnosti implements Serializable {

	private int sila;
	private int obratnost;
	private int odolnost;
	private int inteligence;
	private int charisma;
	/**
	 * Takes no part in equals, hashCode or toString, so two instances differing only here compare
	 * equal.
	 */
	private int volnost;

	/**
	 * Uses the same five fields as equals, so equal objects hash alike. Example: (3,3,3,3,3,0) and
	 * (3,3,3,3,3,5) share a hash and are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + charisma;
		result = prime * result + inteligence;
		result = prime * result + obratnost;
		result = prime * result + odolnost;
		result = prime * result + sila;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Vlastnosti other = (Vlastnosti) obj;
		if (charisma != other.charisma)
			return false;
		if (inteligence != other.inteligence)
			return false;
		if (obratnost != other.obratnost)
			return false;
		if (odolnost != other.odolnost)
			return false;
		if (sila != other.sila)
			return false;
		return true;
	}

	public Vlastnosti() {
		this(3, 3, 3, 3, 3, 0);
	}

	public Vlastnosti(int sila, int obratnost, int odolnost, int inteligence, int charisma, int volnost) {
		this.sila = sila;
		this.obratnost = obratnost;
		this.odolnost = odolnost;
		this.inteligence = inteligence;
		this.charisma = charisma;
		this.volnost = volnost;
	}

	// ze stringu
	public Vlastnosti(String sila, String obratnost, String odolnost, String inteligence, String charisma,
			String volnost) throws NumberFormatException {
		// Integer.parseInt rejects null, blanks and values outside the int range by throwing
		// NumberFormatException. The exception escapes before any field is set, so no partly built
		// object is produced.
		this(Integer.parseInt(sila), Integer.parseInt(obratnost), Integer.parseInt(odolnost),
				Integer.parseInt(inteligence), Integer.parseInt(charisma), Integer.parseInt(volnost));

	}

	public int getSila() {
		return sila;
	}

	public void setSila(int sila) {
		this.sila = sila;
	}

	public int getObratnost() {
		return obratnost;
	}

	public void setObratnost(int obratnost) {
		this.obratnost = obratnost;
	}

	public int getOdolnost() {
		return odolnost;
	}

	public void setOdolnost(int odolnost) {
		this.odolnost = odolnost;
	}

	public int getInteligence() {
		return inteligence;
	}

	public void setInteligence(int inteligence) {
		this.inteligence = inteligence;
	}

	public int getCharisma() {
		return charisma;
	}

	public void setCharisma(int charisma) {
		this.charisma = charisma;
	}

	public int getVolnost() {
		return volnost;
	}

	public void setVolnost(int volnost) {
		this.volnost = volnost;
	}

	@Override
	public String toString() {
		// volnost is left out, so two objects printing the same text may still differ in that
		// field.
		return "Vlastnosti [sila=" + sila + ", obratnost=" + obratnost + ", odolnost=" + odolnost + ", inteligence="
				+ inteligence + ", charisma=" + charisma + "]";
	}

}
