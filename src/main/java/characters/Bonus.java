/*
 * Five attribute modifiers stored in a wrapped Vlastnosti, with a lookup by EPostavaVlastnosti
 * key. Equality and hashing depend only on that Vlastnosti.
 */
package characters;

import java.io.Serializable;

public class Bonus implements Serializable {

	private Vlastnosti vlastnosti;

	public Bonus(int sila, int obratnost, int odolnost, int inteligence, int charisma) {
		// The default Vlastnosti starts at 3s and the five setters then overwrite them, so volnost
		// stays 0 and plays no part in equality.
		vlastnosti = new Vlastnosti();
		vlastnosti.setCharisma(charisma);
		vlastnosti.setSila(sila);
		vlastnosti.setObratnost(obratnost);
		vlastnosti.setOdolnost(odolnost);
		vlastnosti.setInteligence(inteligence);
	}

	/**
	 * An all-zero bonus adds nothing to any attribute.
	 */
	public Bonus() {
		this(0, 0, 0, 0, 0);
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text, for example " 2"
	 * with a leading space.
	 */
	public Bonus(String sila, String obratnost, String odolnost, String inteligence, String charisma) {
		this(Integer.parseInt(sila), Integer.parseInt(obratnost), Integer.parseInt(odolnost),
				Integer.parseInt(inteligence), Integer.parseInt(charisma));
	}

	/**
	 * Returns the held object itself, so setters called on it change this bonus and its hash.
	 */
	public Vlastnosti getBonus() {
		return vlastnosti;
	}

	@Override
	public String toString() {
		return " sil:" + this.getSila() + "   obr:" + this.getObratnost() + "  odo:" + this.getOdolnost() + "  int:"
				+ this.getInteligence() + "  chr:" + this.getCharisma();
	}

	public int getHodnotuVlastnosti(EPostavaVlastnosti vlast) {
		switch (vlast) {
		case agility:
			return this.getObratnost();
		case charism:
			return this.getCharisma();
		case intel:
			return this.getInteligence();
		case stamina:
			return this.getOdolnost();
		case strength:
			return this.getSila();
		// Unreachable for the five current constants; a null key throws before the switch.
		default:
			return -1;
		}
	}

	public int getSila() {
		return vlastnosti.getSila();
	}

	public int getObratnost() {
		return vlastnosti.getObratnost();
	}

	public int getOdolnost() {
		return vlastnosti.getOdolnost();
	}

	public int getInteligence() {
		return vlastnosti.getInteligence();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((vlastnosti == null) ? 0 : vlastnosti.hashCode());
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
		Bonus other = (Bonus) obj;
		if (vlastnosti == null) {
			if (other.vlastnosti != null)
				return false;
		} else if (!vlastnosti.equals(other.vlastnosti))
			return false;
		return true;
	}

	public int getCharisma() {
		return vlastnosti.getCharisma();
	}

}
