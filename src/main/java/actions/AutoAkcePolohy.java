/*
 * Action from ze to kam, typed AUTO_AKCE_GEO, that holds a position and a tolerance in metres for
 * matching the player's position.
 */
package actions;

import graph.Stav;

// vyhazuje za podminky ze pozize hrace je v blizkost geopolohy.
public class AutoAkcePolohy extends Akce {

	GeoPoloha poloha;
	int tolerance;

	public AutoAkcePolohy(String jmeno, Stav ze, Stav kam, int id, GeoPoloha poloha, int tolerance) {
		super(jmeno, ze, kam, id);
		this.setTypAkce(TypAkce.AUTO_AKCE_GEO);
		this.poloha = poloha;
		this.tolerance = tolerance;
	}

	public AutoAkcePolohy(String jmeno, Stav ze, Stav kam, GeoPoloha poloha, int tolerance) {
		super(jmeno, ze, kam);
		this.setTypAkce(TypAkce.AUTO_AKCE_GEO);
		this.poloha = poloha;
		this.tolerance = tolerance;
	}

	public GeoPoloha getPoloha() {
		return poloha;
	}

	public int getTolerance() {
		return tolerance;
	}

	/**
	 * Delegates to GeoPoloha.isNear, which parses both coordinate strings. Non-numeric text throws
	 * NumberFormatException. Tolerance 0 matches only a distance of exactly zero.
	 */
	public boolean isNear(GeoPoloha poloha) {
		if (this.poloha.isNear(poloha, tolerance))
			return true;
		else
			return false;
	}

	public void setPoloha(GeoPoloha poloha) {
		this.poloha = poloha;
	}

	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

}
