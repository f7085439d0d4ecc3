/*
 * Variable check: evaluation is POSITIVE when the character's variables contain the configured
 * name, otherwise NEGATIVE. The matching target state id comes from the result map. The book id is
 * only stored and returned here; evaluation does not read it.
 */
package actions;

import characters.Postava;

import evaluation.AkceVyhodnoceni;
import evaluation.EVysledekAkce;
import evaluation.IVyhodnotitelny;
import evaluation.MapaVysledkuAkce;

import graph.Stav;

import java.util.LinkedList;

public class AkcePromenna extends AkceSlozena
		implements
		IVyhodnotitelny {

	/**
	 * The default "-1" is replaced by both constructors with the given argument.
	 */
	private String bookId = "-1";

	@Override
	public AkceVyhodnoceni vyhodnot(Postava postava) {
		AkceVyhodnoceni vyhodnoceni = new AkceVyhodnoceni(postava, this, false);

		if (postava.getPromenne().contains(promenna)) {
			// Only the target state id is set, not the outcome enum.
			vyhodnoceni.setVysledek(
					mapaVysledkuAkce.getIDStavuVysledku(EVysledekAkce.POSITIVE));
		} else {
			vyhodnoceni.setVysledek(
					mapaVysledkuAkce.getIDStavuVysledku(EVysledekAkce.NEGATIVE));
		}
		return vyhodnoceni;
	}

	public AkcePromenna(String popisek, String jmeno, Stav pocatecniStav,
			int idAkce, MapaVysledkuAkce mapaVysledků, String promenna, String bookId) {
		super(jmeno, pocatecniStav, idAkce, mapaVysledků);
		this.typAkce = TypAkce.AKCE_PROMENNA;
		this.bookId = bookId;
		// An empty mandatory list, so overUplnost returns true for any result map unless the list
		// is filled later.
		super.povinneDefinovat = new LinkedList<>();
		this.promenna = promenna;
		setPopisek(popisek);

	}

	public AkcePromenna(String popisek, String jmeno, Stav pocatecniStav,
			MapaVysledkuAkce mapaVysledků, String promenna, String bookId) {
		super(jmeno, pocatecniStav, mapaVysledků);
		this.typAkce = TypAkce.AKCE_PROMENNA;
		this.promenna = promenna;
		this.bookId = bookId;
		super.povinneDefinovat = new LinkedList<>();

		setPopisek(popisek);
	}

	private String promenna;

	public String getPromenna() {
		return promenna;
	}

	public void setPromenna(String promenna) {
		this.promenna = promenna;
	}

	@Override
	public boolean overUplnost() {
		boolean uplne = true;
		for (EVysledekAkce k : super.povinneDefinovat)
			if (!mapaVysledkuAkce.getVysledky().keySet().contains(k))
				uplne = false;
		return uplne;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	@Override
	public String toString() {
		// Shows only the variable name, without id or states.
		return "AkcePromenna [promenna=" + promenna + "]";
	}

}
