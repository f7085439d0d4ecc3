/*
 * Action whose start and end state are the same, carrying the results that must be defined
 * (POSITIVE and NEGATIVE, added by both constructors). The static vycentruj places it at the mean
 * centre of its start state and its non-null successors in a graph.
 */
package actions;

import evaluation.EVysledekAkce;
import evaluation.MapaVysledkuAkce;

import graph.Graph;
import graph.Stav;

import graphics.Point2D;

import java.util.LinkedList;

//akce ktera chytne mnoho nasledovniku ale nema specifikovane prechody
public class AkceSlozena extends Akce {
	public static final int ODSAZENI_AKCE_START = 50;
	protected LinkedList<EVysledekAkce> povinneDefinovat = new LinkedList<EVysledekAkce>();

	public AkceSlozena(String jmeno, Stav pocatecniStav, int id, MapaVysledkuAkce mapa) {
		super(jmeno, id, mapa, pocatecniStav, pocatecniStav);
		this.povinneDefinovat.add(EVysledekAkce.POSITIVE);
		this.povinneDefinovat.add(EVysledekAkce.NEGATIVE);
	}

	public AkceSlozena(String jmeno, Stav pocatecniStav, MapaVysledkuAkce mapa) {
		super(jmeno, mapa, pocatecniStav, pocatecniStav);
		this.povinneDefinovat.add(EVysledekAkce.POSITIVE);
		this.povinneDefinovat.add(EVysledekAkce.NEGATIVE);
	}

	// pokud toto jsou null, tak akce neni dodefinovatelna
	public LinkedList<EVysledekAkce> getPovinneDefinovat() {
		return povinneDefinovat;
	}

	/**
	 * Example: a start centre (0,0) with successors at (10,20) and (20,40) gives (30,60)/3 =
	 * (10,20), and x and y get the truncated ints. With velikostSkupiny 25, integer halving gives
	 * 12, so stred becomes (-2,8). The count starts at 1, so with no successors the action stays
	 * on the start centre.
	 */
	public static void vycentruj(AkceSlozena akce, Graph graf, int velikostSkupiny) {
		int celkemStredu = 1;
		double xCentra = akce.getPocatecniStav().stred.getX();
		double yCentra = akce.getPocatecniStav().stred.getY();
		for (Stav stavDoKteryhoJdu : akce.getNasledovnici(graf)) {
			if (stavDoKteryhoJdu != null) {
				xCentra = xCentra + stavDoKteryhoJdu.stred.getX();
				yCentra = yCentra + stavDoKteryhoJdu.stred.getY();
				celkemStredu++;
			}
		}
		xCentra = xCentra / celkemStredu;
		yCentra = yCentra / celkemStredu;
		akce.x = (int) xCentra;
		akce.y = (int) yCentra;
		double polovinaVelikosti = velikostSkupiny / 2;
		akce.stred = new Point2D(xCentra - polovinaVelikosti, yCentra - polovinaVelikosti);
	}

	@Override
	public String toString() {
		return "AkceSlozena x:" + x + " y:" + y + "  id:" + getIdAkce() + "[ conectTo=" + mapaVysledkuAkce + "]" + getPopisek();
	}
}
