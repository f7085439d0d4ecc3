/*
 * Simple action with one fixed end state: evaluation needs no roll or character data and returns
 * the end state id as the result.
 */
package actions;

import characters.Postava;

import evaluation.AkceVyhodnoceni;
import evaluation.IVyhodnotitelny;

import graph.Stav;

public class AkceProsta extends Akce
		implements
		IVyhodnotitelny {

	public AkceProsta(String jmeno, String popisek, Stav pocatecniStav,
			Stav koncovyStav) {

		// This constructor takes its id from the shared counter.
		super(jmeno, pocatecniStav, koncovyStav);
		this.typAkce = TypAkce.AKCE_PROSTA;
		setJmeno(jmeno);
		setPopisek(popisek);
		setPocatecniStav(pocatecniStav);
		setKoncovyStav(koncovyStav);
	}

	public AkceProsta(int idAkce, String jmeno, String popisek,
			Stav pocatecniStav, Stav koncovyStav) {

		super(jmeno, pocatecniStav, koncovyStav, idAkce);
		this.typAkce = TypAkce.AKCE_PROSTA;
		setPopisek(popisek);

	}

	@Override
	public AkceVyhodnoceni vyhodnot(Postava postava) {
		AkceVyhodnoceni vyhodnoceni = new AkceVyhodnoceni(postava, this, false);
		vyhodnoceni.setVysledek(getIDKoncovyStav());
		return vyhodnoceni;
	}

	@Override
	public String toString() {
		return getPopisek();
	}

	@Override
	public boolean overUplnost() {
		// Complete unless the end state id is -1; reading it requires an end state to be set.
		return getIDKoncovyStav() != -1;
	}

}
