/*
 * Models one action in a state graph that can also be drawn, linking a start state to an end state
 * and drawing ids from a static counter. An action whose start and end states share an id counts
 * as composite. A composite action's successors come from the state ids in its result map rather
 * than from its end state. setPosition stores the top-left corner and derives the center point
 * that the drawing interface reads.
 */
package actions;

import evaluation.MapaVysledkuAkce;

import graph.Graph;
import graph.Stav;

import graphics.IVykreslitelny;
import graphics.Point2D;

import java.util.LinkedList;

public class Akce implements IVykreslitelny {

	/**
	 * Shared id counter for every action; constructors and setIdAkce raise it so that the next
	 * generated id lies above every id seen so far.
	 */
	public static int pocet = 0;

	public Point2D stred;

	protected TypAkce typAkce;

	public int x, y;

	protected MapaVysledkuAkce mapaVysledkuAkce;

	private String popisek = "";

	private String jmeno;

	private Stav koncovyStav;

	private Stav pocatecniStav;

	private int idAkce;

	public Akce(String jmeno, Stav pocatecniStav, Stav koncovyStav,
			int idAkce) {
		super();
		this.jmeno = jmeno;
		this.koncovyStav = koncovyStav;
		this.pocatecniStav = pocatecniStav;
		this.idAkce = idAkce;
		// The counter is raised only when it is strictly below the given id: counter 3 and id 7
		// give 8, while counter 7 and id 7 leave 7, which still makes the next generated id 8.
		if (pocet < idAkce) {
			pocet = idAkce + 1;
		}
	}

	/**
	 * Konstruktor akce, která nemá výsledky. ID se vygeneruje ze statického
	 * počítadla.
	 * 
	 * @param jmeno
	 * @param pocatecniStav
	 * @param koncovyStav
	 */
	public Akce(String jmeno, Stav pocatecniStav, Stav koncovyStav) {
		// The counter is incremented before delegation, so with counter 4 this action gets id 5,
		// and the delegated check (5 < 5) leaves the counter at 5.
		this(jmeno, pocatecniStav, koncovyStav, ++Akce.pocet);
	}

	/**
	 * Konstruktor, kde mapaVysledkuAkce je definována rovnou a který dostane
	 * ID, které mu chci přiřadit.
	 * 
	 * @param jmeno
	 * @param idAkce
	 * @param mapaVysledkuAkce
	 * @param pocatecniStav
	 * @param koncovyStav
	 */
	public Akce(String jmeno, int idAkce,
			MapaVysledkuAkce mapaVysledkuAkce, Stav pocatecniStav,
			Stav koncovyStav) {
		this(jmeno, pocatecniStav, koncovyStav, idAkce);
		this.mapaVysledkuAkce = mapaVysledkuAkce;
	}

	/**
	 * Konstruktor, kde mapaVysledkuAkce je definována rovnou a ID se
	 * vygeneruje.
	 * 
	 * @param jmeno
	 * @param mapaVysledkuAkce
	 * @param pocatecniStav
	 * @param koncovyStav
	 */
	public Akce(String jmeno, MapaVysledkuAkce mapaVysledkuAkce,
			Stav pocatecniStav, Stav koncovyStav) {
		this(jmeno, pocatecniStav, koncovyStav);
		this.mapaVysledkuAkce = mapaVysledkuAkce;
	}

	/**
	 * Composite means both states are set and share an id; a missing state makes the action
	 * simple.
	 */
	public boolean isSlozena() {
		return pocatecniStav != null && koncovyStav != null
				&& pocatecniStav.getIdStavu() == koncovyStav.getIdStavu();
	}

	@Override
	public String toString() {
		// Reads both state ids, so both states must be set before this is called.
		return "Akce [typAkce=" + typAkce + ", idAkce=" + idAkce
				+ ", pocatecniStav=" + pocatecniStav.getIdStavu()
				+ ", koncovyStav=" + koncovyStav.getIdStavu() + ", popisek="
				+ popisek + ", jmeno=" + jmeno + ", mapaVysledkuAkce="
				+ mapaVysledkuAkce + "]";
	}

	public int getIDPocatecniStav() {
		return pocatecniStav.getIdStavu();
	}

	public int getIDKoncovyStav() {
		return koncovyStav.getIdStavu();
	}

	public Stav getPocatecniStav() {
		return pocatecniStav;
	}

	public Stav getKoncovyStav() {
		return koncovyStav;
	}

	/**
	 * Metoda, která v grafu vrátí všechny stavy, do kterých může po této akci
	 * přejít.
	 * 
	 * @param graph
	 * @return
	 */
	public LinkedList<Stav> getNasledovnici(Graph graph) {
		// A simple action yields just its end state; a composite one yields the graph state for
		// each id in the result map, looked up with getEdgeById.
		LinkedList<Stav> nasledovnici = new LinkedList<>();
		try {
			if (!isSlozena())
				nasledovnici.add(koncovyStav);
			else
				for (Integer idStavu : mapaVysledkuAkce.getVysledky().values()) {
					nasledovnici.add(graph.getEdgeById(idStavu.intValue()));
				}

		} catch (Exception e) {
			// při chybě se vrátí dosud nalezení následovníci
		}
		return nasledovnici;
	}

	public TypAkce getTypAkce() {
		return typAkce;
	}

	public void setTypAkce(TypAkce typAkce) {
		this.typAkce = typAkce;
	}

	public String getJmeno() {
		return jmeno;
	}

	public void setJmeno(String jmeno) {
		this.jmeno = jmeno;
	}

	public MapaVysledkuAkce getMapaVysledkuAkce() {
		return mapaVysledkuAkce;
	}

	public void setMapaVysledkuAkce(MapaVysledkuAkce mapaVysledků) {
		this.mapaVysledkuAkce = mapaVysledků;
	}

	public String getPopisek() {
		return popisek;
	}

	public void setPopisek(String popisek) {
		this.popisek = popisek;
	}

	@Override
	public void setPosition(int x, int y, int size) {
		this.x = x;
		this.y = y;
		// The center uses integer division, e.g. x 10, y 20, size 31 gives 25, 35.
		stred = new Point2D(x + size / 2, y + size / 2);
	}

	public int getIdAkce() {
		return idAkce;
	}

	public void setIdAkce(int idAkce) {
		this.idAkce = idAkce;
		// Unlike the constructor, an id equal to the counter also raises it, e.g. id 9 with
		// counter 9 makes it 10.
		if (idAkce >= pocet)
			pocet = idAkce + 1;
	}

	@Override
	public double getCenterX() {
		// Returns 0 until setPosition has created the center.
		if (stred != null)
			return stred.getX();
		else
			return 0;
	}

	@Override
	public double getCenterY() {
		if (stred != null)
			return stred.getY();
		else
			return 0;
	}

	public void setPocatecniStav(Stav pocatecniStav) {
		this.pocatecniStav = pocatecniStav;
	}

	public void setKoncovyStav(Stav koncovyStav) {
		this.koncovyStav = koncovyStav;
	}

	@Override
	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	@Override
	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	@Override
	public boolean isHolder() {
		return false;
	}

	@Override
	public Point2D getPosition() {
		// Builds a new point from the top-left corner on each call, not from the center.
		return new Point2D(x, y);
	}

}
