/*
 * Pure chance action: a percentage roll against a fixed chance picks the POSITIVE or NEGATIVE
 * target state, with no character attribute involved. The constructors leave the mandatory list
 * empty, so overUplnost returns true until that list is filled.
 */
package actions;

import characters.Postava;

import evaluation.AkceVyhodnoceni;
import evaluation.EVysledekAkce;
import evaluation.IVyhodnotitelny;
import evaluation.Kostka;
import evaluation.MapaVysledkuAkce;

import graph.Stav;

import java.util.LinkedList;

public class AkceNahoda extends AkceSlozena implements IVyhodnotitelny {

	public AkceNahoda(String popisek,String jmeno, Stav pocatecniStav, Stav koncovyStav, int idAkce,
			MapaVysledkuAkce mapaVysledků, int procenta) {
		// Delegates to the constructor with an explicit id, then sets the end state.
		this(popisek,jmeno, pocatecniStav, idAkce, mapaVysledků, procenta);
		setKoncovyStav(koncovyStav);
	}

	public AkceNahoda(String popisek,String jmeno, Stav pocatecniStav, MapaVysledkuAkce mapaVysledků, int procenta) {
		super(jmeno, pocatecniStav, mapaVysledků);
		this.typAkce = TypAkce.AKCE_NAHODA;
		setProcenta(procenta);
		super.povinneDefinovat = new LinkedList<>();
		setPopisek(popisek);
	}

	public AkceNahoda(String popisek,String jmeno, Stav pocatecniStav, int idAkce, MapaVysledkuAkce mapaVysledků, int procenta) {
		super(jmeno, pocatecniStav, idAkce, mapaVysledků);
		this.typAkce = TypAkce.AKCE_NAHODA;
		setProcenta(procenta);
		super.povinneDefinovat = new LinkedList<>();
		setPopisek(popisek);
	}

	/**
	 * Success chance in percent; it is package-private, so code in the actions package can change
	 * it without the setter.
	 */
	int procenta;

	public int getProcenta() {
		return procenta;
	}

	public void setProcenta(int procenta) {
		this.procenta = procenta;
	}

	@Override
	public AkceVyhodnoceni vyhodnot(Postava postava) {

		int kostka = Kostka.procenta();

		System.out.println(
				" sance: " + getProcenta() + "  na kostce : " + kostka);

		AkceVyhodnoceni vyhodnocniAkce = new AkceVyhodnoceni(postava, this,
				false);
		vyhodnocniAkce.getKostky().add(kostka);

		// Strict comparison: with chance 30, a roll of 29 succeeds and a roll of 30 fails. Only
		// the target state id is set, not the outcome enum.
		if (getProcenta() > kostka) {
			vyhodnocniAkce.setVysledek(
					mapaVysledkuAkce.getIDStavuVysledku(EVysledekAkce.POSITIVE));
		} else {
			vyhodnocniAkce.setVysledek(
					mapaVysledkuAkce.getIDStavuVysledku(EVysledekAkce.NEGATIVE));
		}

		return vyhodnocniAkce;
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
	public String toString() {
		// Appends the chance to the superclass text.
		return super.toString() + "AkceNahoda [procenta=" + procenta + "]";
	}

}
