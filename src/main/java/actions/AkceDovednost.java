/*
 * Skill check: the chance of success is a base percentage shifted by ten points for each point a
 * chosen character attribute lies above or below 5. A percentage roll then decides between the
 * POSITIVE and NEGATIVE target states. The adjusted chance is kept in a public field after each
 * evaluation. The mandatory list is left empty, so overUplnost returns true for any result map.
 */
package actions;

import characters.EPostavaVlastnosti;
import characters.Postava;

import evaluation.AkceVyhodnoceni;
import evaluation.EVysledekAkce;
import evaluation.IVyhodnotitelny;
import evaluation.Kostka;
import evaluation.MapaVysledkuAkce;

import graph.Stav;

import java.util.LinkedList;

public class AkceDovednost extends AkceSlozena implements IVyhodnotitelny {

	/**
	 * Šance v procentech upravená o bonus za vlastnost při posledním
	 * vyhodnocení
	 */
	public int upravenaProcenta;

	public AkceDovednost(EPostavaVlastnosti zaviloZaNaBystrosti, String jmeno,
			String popisek, Stav pocatecniStav, Stav koncovyStav, int idAkce,
			MapaVysledkuAkce mapaVyslodku, int procentaPrumeru) {
		// Delegates to the constructor with an explicit id, then sets the end state.
		this(zaviloZaNaBystrosti, jmeno, popisek, pocatecniStav, idAkce,
				mapaVyslodku, procentaPrumeru);
		setKoncovyStav(koncovyStav);
	}

	/**
	 * Konstruktor pro dovednost závislou na vlastnosti postavy.
	 * 
	 * @param zaviloZaNaBystrosti
	 * @param jmeno
	 * @param popisek
	 * @param pocatecniStav
	 * @param mapaVyslodku
	 * @param procentaPrumeru
	 *            základní šance na úspěch v procentech
	 */
	public AkceDovednost(EPostavaVlastnosti zaviloZaNaBystrosti, String jmeno,
			String popisek, Stav pocatecniStav, MapaVysledkuAkce mapaVyslodku,
			int procentaPrumeru) {
		super(jmeno, pocatecniStav, mapaVyslodku);
		this.typAkce = TypAkce.AKCE_DOVEDNOST;
		setZavislostNaVlastnosti(zaviloZaNaBystrosti);
		setProcentaPrumeru(procentaPrumeru);
		super.povinneDefinovat = new LinkedList<>();
		setPopisek(popisek);
	}

	/**
	 * Konstruktor pro dovednost závislou na vlastnosti postavy.
	 * 
	 * @param zaviloZaNaBystrosti
	 * @param jmeno
	 * @param popisek
	 * @param ppocatecniStav
	 * @param idAkce
	 * @param mapaVyslodku
	 * @param procentaPrumeru
	 *            základní šance na úspěch v procentech
	 */
	public AkceDovednost(EPostavaVlastnosti zaviloZaNaBystrosti, String jmeno,
			String popisek, Stav ppocatecniStav, int idAkce,
			MapaVysledkuAkce mapaVyslodku, int procentaPrumeru) {
		super(jmeno, ppocatecniStav, idAkce, mapaVyslodku);
		this.typAkce = TypAkce.AKCE_DOVEDNOST;
		setZavislostNaVlastnosti(zaviloZaNaBystrosti);
		setProcentaPrumeru(procentaPrumeru);
		super.povinneDefinovat = new LinkedList<>();
		setPopisek(popisek);
	}

	@Override
	public AkceVyhodnoceni vyhodnot(Postava postava) {

		int kostka = Kostka.procenta();

		// The shift is the attribute with bonuses minus 5, times 10. Base 50 with attribute 7
		// gives 50 + 20 = 70, and with attribute 3 gives 50 - 20 = 30. The result is not clamped
		// to any range.
		int pomer = postava.getHodnotuVlastnostiSBonusy(getZavislostNaVlastnosti())
				- 5;
		int odchylka = pomer * 10;
		System.out.println("odchylka " + odchylka);
		upravenaProcenta = getProcentaPrumeru() + odchylka;

		System.out.println(" sance: " + getProcentaPrumeru()
				+ " + bonus za vlastnosti = " + upravenaProcenta + "na kostce : "
				+ kostka);

		AkceVyhodnoceni vyhodnocniAkce = new AkceVyhodnoceni(postava, this,
				false);
		// The roll is recorded on the evaluation alongside the outcome.
		vyhodnocniAkce.getKostky().add(kostka);

		// Strict comparison: with a chance of 70, a roll of 69 succeeds and a roll of 70 fails.
		if (kostka < upravenaProcenta) {
			vyhodnocniAkce.setVysledek(mapaVysledkuAkce
					.getIDStavuVysledku(EVysledekAkce.POSITIVE));
			// Unlike the chance and counter actions, this also sets the outcome enum, not only the
			// target state id.
			vyhodnocniAkce.setEvysledek(EVysledekAkce.POSITIVE);
		} else {
			vyhodnocniAkce.setVysledek(mapaVysledkuAkce
					.getIDStavuVysledku(EVysledekAkce.NEGATIVE));
			vyhodnocniAkce.setEvysledek(EVysledekAkce.NEGATIVE);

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

	public int getProcentaPrumeru() {
		return procentaPrumeru;
	}

	public void setProcentaPrumeru(int procentaPrumeru) {
		this.procentaPrumeru = procentaPrumeru;
	}

	private int procentaPrumeru;

	public EPostavaVlastnosti getZavislostNaVlastnosti() {
		return zavislostNaVlastnosti;
	}

	public void setZavislostNaVlastnosti(
			EPostavaVlastnosti zavislostNaVlastnosti) {
		this.zavislostNaVlastnosti = zavislostNaVlastnosti;
	}

	private EPostavaVlastnosti zavislostNaVlastnosti;

	/**
	 * Value from the most recent vyhodnot call, 0 before the first one.
	 */
	public int getUpravenaProcenta() {
		return upravenaProcenta;
	}

}
