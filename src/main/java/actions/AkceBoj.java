/*
 * Fight action: a composite action that requires both a POSITIVE and a NEGATIVE result and keeps
 * the list of opponents fought at once. Evaluation only builds an AkceVyhodnoceni with the flag
 * true and sets no result itself. getVyseledekFromIdStavu maps a state id back to its outcome.
 */
package actions;

import characters.Postava;

import evaluation.AkceVyhodnoceni;
import evaluation.EVysledekAkce;
import evaluation.IVyhodnotitelny;
import evaluation.MapaVysledkuAkce;

import graph.Stav;

import java.util.LinkedList;

public class AkceBoj extends AkceSlozena implements IVyhodnotitelny {

	private static final long serialVersionUID = 8564186694982339180L;

	/**
	 * nastaví se, jestli boj bude strelecky nebo rucni
	 */
	public boolean strelecky = false;

	/**
	 * Zde je možné definovat více potvor proti kterým se hraje současně.
	 */
	private LinkedList<Postava> potvory;

	public AkceBoj(String popisek, String jmeno, int idAkce,
			Stav pocatecniStav, MapaVysledkuAkce mapaVysledků,
			LinkedList<Postava> potvory) {
		super(jmeno, pocatecniStav, idAkce, mapaVysledků);
		this.typAkce = TypAkce.AKCE_BOJ;
		// Replaces the mandatory list with POSITIVE and NEGATIVE, which overUplnost then checks
		// against the result map.
		super.povinneDefinovat = new LinkedList<>();
		super.povinneDefinovat.add(EVysledekAkce.POSITIVE);
		super.povinneDefinovat.add(EVysledekAkce.NEGATIVE);
		setPopisek(popisek);
		this.potvory = potvory;
	}

	public AkceBoj(String popisek, String jmeno, Stav pocatecniStav,
			MapaVysledkuAkce mapaVysledků, LinkedList<Postava> potvory) {
		super(jmeno, pocatecniStav, mapaVysledků);
		this.typAkce = TypAkce.AKCE_BOJ;
		super.povinneDefinovat = new LinkedList<>();
		super.povinneDefinovat.add(EVysledekAkce.POSITIVE);
		super.povinneDefinovat.add(EVysledekAkce.NEGATIVE);
		setPopisek(popisek);
		this.potvory = potvory;

	}

	public AkceBoj(String popisek, String jmeno, int idAkce, Stav pocatecniStav,
			Stav koncovyStav, MapaVysledkuAkce mapaVysledků,
			LinkedList<Postava> potvory) {
		this(popisek, jmeno, idAkce, pocatecniStav, mapaVysledků, potvory);
		// Delegates first, then sets the end state separately.
		setKoncovyStav(koncovyStav);

	}

	public LinkedList<Postava> getPotvory() {
		return potvory;
	}

	public void setPotvory(LinkedList<Postava> potvory) {
		this.potvory = potvory;
	}

	public void setStrelecky(boolean strelecky) {
		this.strelecky = strelecky;
	}

	public Postava getPotvora() {
		// Returns the first opponent; on an empty list LinkedList.getFirst throws
		// NoSuchElementException.
		return potvory.getFirst();
	}

	@Override
	public AkceVyhodnoceni vyhodnot(Postava postava) {
		// The third argument is true here, while the other actions shown pass false, and no result
		// state is set.
		return new AkceVyhodnoceni(postava, this, true);
	}

	public EVysledekAkce getVyseledekFromIdStavu(int idStavu) {
		// Returns the first outcome, in key iteration order, whose target state id matches, or
		// null if none does; when two outcomes lead to one state, that order decides.
		for (EVysledekAkce vysledek : mapaVysledkuAkce.getVysledky().keySet())
			if (idStavu == mapaVysledkuAkce.getIDStavuVysledku(vysledek))
				return vysledek;

		return null;
	}

	@Override
	public boolean overUplnost() {
		boolean uplne = true;
		// Complete only when every mandatory outcome is a key of the result map; an empty list
		// counts as complete.
		for (EVysledekAkce k : super.povinneDefinovat)
			if (!mapaVysledkuAkce.getVysledky().keySet().contains(k))
				uplne = false;
		return uplne;
	}

	@Override
	public String toString() {
		return "AkceBoj [potvory=" + potvory + ", strelecky=" + strelecky + "]";
	}

}
