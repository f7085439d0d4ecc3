/*
 * Selection check: evaluation is POSITIVE only when the character's selection for the configured
 * selector equals the expected selection. It is NEGATIVE when they differ or either one is
 * missing. The constructor requires the expected selection to be among the selector's
 * possibilities and then registers POSITIVE and NEGATIVE as mandatory outcomes.
 */
package actions;

import characters.Postava;

import evaluation.AkceVyhodnoceni;
import evaluation.EVysledekAkce;
import evaluation.IVyhodnotitelny;
import evaluation.MapaVysledkuAkce;

import graph.Selection;
import graph.Selector;
import graph.Stav;

import java.util.LinkedList;

public class AkceSelector extends AkceSlozena implements IVyhodnotitelny {

	@Override
	public AkceVyhodnoceni vyhodnot(Postava postava) {
		AkceVyhodnoceni akceV = new AkceVyhodnoceni(postava, this, false);
		// A null expected selection or no choice by the character goes straight to NEGATIVE, so
		// equals is never called on null.
		if (postava.getSelection(selector) == null || selectiron == null)
			akceV.setVysledek(
					mapaVysledkuAkce.getIDStavuVysledku(EVysledekAkce.NEGATIVE));
		else if (postava.getSelection(selector).equals(selectiron))
			akceV.setVysledek(
					mapaVysledkuAkce.getIDStavuVysledku(EVysledekAkce.POSITIVE));
		else
			akceV.setVysledek(
					mapaVysledkuAkce.getIDStavuVysledku(EVysledekAkce.NEGATIVE));
		return akceV;
	}

	public Selector getSelector() {
		return selector;
	}

	public void setSelector(Selector selector) {
		this.selector = selector;
	}

	private Selector selector;

	public Selection getSelectiron() {
		return selectiron;
	}

	public void setSelectiron(Selection selectiron) {
		this.selectiron = selectiron;
	}

	private Selection selectiron;

	public AkceSelector(String popisek, String jmeno, Stav pocatecniStav,
			int idAkce, MapaVysledkuAkce mapaVysledků, Selector selector,
			Selection selectiron) {
		// The delegated constructor first draws an id from the shared counter, and setIdAkce then
		// replaces it. With counter 4 the action first gets id 5, and setIdAkce(2) leaves id 2
		// with the counter still at 5.
		this(popisek, jmeno, pocatecniStav, mapaVysledků, selector, selectiron);
		setIdAkce(idAkce);
	}

	public AkceSelector(String popisek, String jmeno, Stav pocatecniStav,
			MapaVysledkuAkce mapaVysledków, Selector selector,
			Selection selectiron) {
		super(jmeno, pocatecniStav, mapaVysledków);
		this.typAkce = TypAkce.AKCE_SELECTOR;
		setPopisek(popisek);
		// If the selection is not offered, the constructor returns after the error message without
		// storing the selector, the expected selection or the two mandatory outcomes.
		if (!selector.getPossibilites().contains(selectiron)) {
			System.err.println("selection neni v selectoru");
			return;
		}
		super.povinneDefinovat = new LinkedList<>();
		super.povinneDefinovat.add(EVysledekAkce.POSITIVE);
		super.povinneDefinovat.add(EVysledekAkce.NEGATIVE);
		this.selector = selector;
		this.selectiron = selectiron;
	}

	@Override
	public boolean overUplnost() {
		boolean uplne = true;
		for (EVysledekAkce k : super.povinneDefinovat)
			if (!mapaVysledkuAkce.getVysledky().keySet().contains(k))
				uplne = false;
		return uplne;
	}

}
