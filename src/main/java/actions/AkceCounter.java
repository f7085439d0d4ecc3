/*
 * Counter check: evaluation compares a configured number with the value a character holds on a
 * given counter. It then picks the POSITIVE or NEGATIVE target state from the result map. Both the
 * comparison and the branches print a trace to standard output. These constructors do not set the
 * mandatory list, so which outcomes overUplnost requires depends on the superclass.
 */
package actions;

import characters.Postava;

import evaluation.AkceVyhodnoceni;
import evaluation.EVysledekAkce;
import evaluation.IVyhodnotitelny;
import evaluation.MapaVysledkuAkce;

import graph.Counter;
import graph.Stav;

public class AkceCounter extends AkceSlozena implements IVyhodnotitelny {

	private int porovnavaciCislo;

	private String porovnavaciZnak;

	private Counter counter;

	public AkceCounter(String jmeno, String popisek, Stav pocatecniStav,
			int idAkce, MapaVysledkuAkce mapaVysledků, int porovnavaciCislo,
			String porovnavaciZnak, Counter counter) {
		super(jmeno, pocatecniStav, idAkce, mapaVysledků);
		setTypAkce(TypAkce.AKCE_COUNTER);
		this.porovnavaciCislo = porovnavaciCislo;
		this.porovnavaciZnak = porovnavaciZnak;
		setPopisek(popisek);
		this.counter = counter;
	}

	public AkceCounter(String jmeno, String popisek, Stav pocatecniStav,
			MapaVysledkuAkce mapaVysledků, int porovnavaciCislo,
			String porovnavaciZnak, Counter counter) {
		super(jmeno, pocatecniStav, mapaVysledků);
		setTypAkce(TypAkce.AKCE_COUNTER);
		this.porovnavaciCislo = porovnavaciCislo;
		this.porovnavaciZnak = porovnavaciZnak;

		setPopisek(popisek);
		this.counter = counter;
	}

	public String getPorovnavaciZnak() {
		return porovnavaciZnak;
	}

	public void setPorovnavaciZnak(String porovnavaciZnak) {
		this.porovnavaciZnak = porovnavaciZnak;
	}

	public int getPorovnavaciCislo() {
		return porovnavaciCislo;
	}

	public void setPorovnavaciCislo(int porovnavaciCislo) {
		this.porovnavaciCislo = porovnavaciCislo;
	}

	public void setCounter(Counter counter) {
		this.counter = counter;
	}

	public Counter getCounter() {
		return counter;
	}

	/**
	 * pc is the configured number and c the character's value, and the test reads pc op c. With
	 * ">" and number 5, a counter value of 3 is positive (5 > 3) and 5 is negative. A sign other
	 * than ">", "<" or "=" gives false, and a null sign makes the string switch throw
	 * NullPointerException.
	 */
	public boolean porovnej(String z, int pc, int c) {
		System.out.println("spusteno porovnej");
		System.out.println("" + pc + "  " + z + "  " + c);

		switch (z) {
		case ">":
			if (pc > c)
				return true;
			break;
		case "<":
			if (pc < c)
				return true;
			break;
		case "=":
			if (pc == c)
				return true;
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public boolean overUplnost() {
		boolean uplne = true;
		for (EVysledekAkce k : super.povinneDefinovat)
			if (!mapaVysledkuAkce.getVysledky().keySet().contains(k))
				uplne = false;
		return uplne;
	}

	@Override
	public AkceVyhodnoceni vyhodnot(Postava postava) {
		AkceVyhodnoceni vyhodnoceni = new AkceVyhodnoceni(postava, this, false);

		if (porovnej(porovnavaciZnak, porovnavaciCislo,
				postava.getNumberOnCounter(counter))) {
			System.out.println("pos");
			// Only the target state id is set here; the outcome enum is left untouched.
			vyhodnoceni.setVysledek(
					mapaVysledkuAkce.getIDStavuVysledku(EVysledekAkce.POSITIVE));

		} else {
			System.out.println("neg");
			vyhodnoceni.setVysledek(
					mapaVysledkuAkce.getIDStavuVysledku(EVysledekAkce.NEGATIVE));

		}
		return vyhodnoceni;
	}

}
