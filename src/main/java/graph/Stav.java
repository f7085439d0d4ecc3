/*
 * A vertex of the adventure graph that is also drawable through IVykreslitelny. It stores its
 * corner position and a separate center point, outgoing actions keyed by action id, variable lists
 * in an InfoPromennych, counter and selector updates, and image names. connectTo adds an action
 * both to this state and to the graph's connector map, and entered copies surely defined variables
 * onto a Postava. The static posledniId tracks the highest id seen so that new states can be
 * numbered after it. equals and hashCode rest on idStavu alone.
 */
package graph;

import actions.Akce;
import actions.AutoAkcePolohy;
import actions.TypAkce;

import characters.Postava;

import exceptions.BadConnectToHandleException;
import exceptions.DuplicateActionException;
import exceptions.ToManyActionAtHolderException;

import graphics.IVykreslitelny;
import graphics.Point2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Vrchol v grafu dobrodružství.
 */
public class Stav implements IVykreslitelny {
	/**
	 * Highest id passed through setIdStavu so far, shared by all states and read by the name-based
	 * constructor to number the next state.
	 */
	public static int posledniId;

	private Set<String> obrazkyStavu = new HashSet<>();
	private InfoPromennych infoPromennych = new InfoPromennych();

	private ArrayList<CounterUpdate> counterUpdates = new ArrayList<CounterUpdate>();
	private ArrayList<SelectorUpdate> selectorUpdates = new ArrayList<SelectorUpdate>();
	private HashMap<Integer, Akce> akce = new HashMap<Integer, Akce>();
	public String popis = "";
	public boolean holder = false;
	public String jmeno = "";
	public Point2D stred = new Point2D(0,0);
	public int x, y; // Polohy leve horniho rohu stavu.
	
	private boolean koncovy;
	
	/**
	 * Unikátní číselného označení stavu
	 */
	private int idStavu;

	/**
	 * Goes through setIdStavu, so an id above posledniId raises it.
	 */
	public Stav(int idStavu) {
		super();
		this.setIdStavu(idStavu);
	}

	/**
	 * Konsturktor, který výtváří nový stavo tesném umístění a
	 * přiřadí novému stavu nové označení
	 *
	 * @param x       x-ova souradnice stavu
	 * @param y       y-ova souradnice stavu
	 * @param jmeno   textove pojmenovani stavu
	 * @param popis   dlouhy popis stavu
	 */
	public Stav(String jmeno, String popis, int x, int y) {
		super();
		// The new id is one past posledniId, and setIdStavu then records it: with posledniId 4 the
		// state gets id 5 and posledniId becomes 5.
		this.setIdStavu(posledniId + 1);
		this.x = x;
		this.y = y;
		this.popis = popis;
		this.jmeno = jmeno;
		this.koncovy = false;
		akce = new HashMap<Integer, Akce>();
	}

	public Stav(String jmeno, String popis, int x, int y, int idStavu, boolean koncovy) {
		super();
		// Assigns idStavu directly, so posledniId is not raised here.
		this.idStavu = idStavu;
		this.x = x;
		this.y = y;
		this.popis = popis;
		this.jmeno = jmeno;
		this.koncovy = koncovy;
		akce = new HashMap<Integer, Akce>();
	}

	public Stav(String jmeno, String popis, int x, int y, int idStavu, boolean koncovy, HashMap<Integer, Akce> akce, double centerX, double centerY) {
		super();
		this.idStavu = idStavu;
		this.x = x;
		this.y = y;
		this.popis = popis;
		this.jmeno = jmeno;
		this.koncovy = koncovy;
		this.akce = akce;
		// Only this constructor and getHolder set stred; the other constructors keep the center at
		// (0, 0).
		this.stred = new Point2D(centerX, centerY);
	}

	public HashMap<Integer, Akce> getAkce() {
		return akce;
	}

	public void setAkce(HashMap<Integer, Akce> akce) {
		this.akce = akce;
	}

	/**
	 * Vytvoří stav na pozici 0, 0.
	 *
	 * @param jmeno   textove pojmenovani stavu
	 * @param popis   dlouhy popis stavu
	 * @param idStavu označení stavu
	 * @param koncovy zda je stav koncový
	 * @param holder  zda je stav holder
	 * @param akce    akce vycházející ze stavu
	 */
	public Stav(String jmeno, String popis, int idStavu, boolean koncovy, boolean holder,
	            HashMap<Integer, Akce> akce) {
		// Builds the state at 0, 0 first, then replaces the empty action map with the given one,
		// stored by reference.
		this(jmeno, popis, 0, 0, idStavu, koncovy);
		setHolder(holder);
		setAkce(akce);
	}

	/**
	 * Pomocný konstruktor pro konstrukci holderu
	 * @param x
	 * @param y
	 * @param size
	 * @return
	 */
	public static Stav getHolder(int x, int y, int size) {
		Stav stav = new Stav("holder", "holder", x, y);

		// size / 2 is integer division, so x 10, y 20 and size 5 put the center at (12, 22).
		stav.stred = new Point2D(x + size / 2, y + size / 2);
		return stav;
	}

	public boolean isGeoDependent() {
		for(Akce act: getAkce().values()) {
			// Returns true at the first AUTO_AKCE_GEO action; an empty map gives false.
			if ( act.getTypAkce() == TypAkce.AUTO_AKCE_GEO) {
				return true;
			}
		}
		return false;
	}

	public Map<Integer, AutoAkcePolohy> getGeoActions() {
		Map<Integer, AutoAkcePolohy> ret = new HashMap<>();
		for(Integer i:getAkce().keySet()) {
			Akce act = getAkce().get(i);
			if(act.getTypAkce() ==  TypAkce.AUTO_AKCE_GEO) {
				// The cast expects AUTO_AKCE_GEO actions to be AutoAkcePolohy instances; the
				// result keeps the action ids of the source map as keys.
				ret.put(i, (AutoAkcePolohy) act);
			}
		}
		return ret;
	}

	public boolean haveChangeState() {
		if (! counterUpdates.isEmpty() ) {
			return  true;
		}
		if (! selectorUpdates.isEmpty()) {
			return true;
		}
		// Only surely defined and surely removed variables count here; entries in definovane,
		// globalni or globalniOdebrane alone do not make the state count as changing.
		if (! infoPromennych.jisteDefinovane.isEmpty()) {
			return true;
		}
		if (! infoPromennych.jisteOdebrane.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Spojí jeden stav s jiným stavem pomocí hrany
	 * @param stav
	 * @param akce  reprezentující spojení mezi stavy
	 * @param graph v ktorom sa to deje
	 * @throws BadConnectToHandleException is thrown when is incorrect
	 * parameters of actions
	 */
	public void connectTo(Stav stav, Akce akce, Graph graph) throws BadConnectToHandleException {
		// A holder may carry at most one action, the same rule canBeAddedAction reports.
		if (this.isHolder() && this.akce.keySet().size() >= 1) {
			throw new ToManyActionAtHolderException();
		}
		for (Akce action : this.getAkce().values()) {
			// End states are compared by reference. A second action to the same target is rejected
			// unless the target is this state, so repeated self-loops pass.
			if (action.getKoncovyStav() == akce.getKoncovyStav()) {
				if (action.getKoncovyStav() != this) {
					throw new DuplicateActionException();
				}
			}
		}

		// Both maps store the action under its id, so an action with an existing id replaces the
		// earlier one in each. The whole connector map is then printed to standard output.
		this.akce.put(akce.getIdAkce(), akce);
		graph.getConnectors().put(akce.getIdAkce(), akce);
		System.out.println(graph.getConnectors());
	}

	/**
	 * Inicializuje nastavení postavy podle poznámek stavu.
	 *
	 * @param postava, která vstopuje do stavu
	 */
	public void entered(Postava postava) {
		// Only jisteDefinovane is applied; the removal lists, global lists and updates are not
		// used here.
		for (String var : infoPromennych.jisteDefinovane) {
			postava.addPromenna(var);
		}

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only idStavu feeds the hash, matching equals, so states with the same id act as the same
		// key in sets and maps regardless of name or position.
		result = prime * result + idStavu;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Stav other = (Stav) obj;
		if (idStavu != other.idStavu) {
			return false;
		}
		return true;
	}

	public String getLabel() {
		// A holder shows only its id, for example "7"; any other state shows "7 : " followed by
		// its name.
		return isHolder() ? idStavu + "" : idStavu + " : " + jmeno;
	}

	public String getJmeno() {
		return jmeno;
	}

	public void setJmeno(String jmeno) {
		this.jmeno = jmeno;
	}

	public void addGlobalPromenna(String promenna) {
		if (!infoPromennych.globalni.contains(promenna)) {
			infoPromennych.globalni.add(promenna);
		}
	}

	public void removeGlobalpromenna(String promenna) {
		if (!infoPromennych.globalniOdebrane.contains(promenna)) {
			infoPromennych.globalniOdebrane.add(promenna);
		}
	}

	/**
	 * Prida promennou do jiseDefinovanych
	 *
	 * @param promenna
	 */
	public void addPromenna(String promenna) {
		if (!infoPromennych.jisteDefinovane.contains(promenna)) {
			infoPromennych.jisteDefinovane.add(promenna);
		}
	}

	public void addRemovingVariableAfterStateIncome(String promenna){
		if (!infoPromennych.jisteOdebrane.contains(promenna)){
			infoPromennych.jisteOdebrane.add(promenna);
		}
	}

	/**
	 * Smaze vsude definici promenne
	 *
	 * @param promenna
	 */
	public void deleteDefinitionOfVariable(String promenna) {
		// Clears the name from the three definition lists but leaves the removal lists alone;
		// deleteRemovingOfVariable covers those.
		infoPromennych.jisteDefinovane.remove(promenna);
		infoPromennych.definovane.remove(promenna);
		infoPromennych.globalni.remove(promenna);
	}

	public void deleteRemovingOfVariable(String promenna){
		infoPromennych.globalniOdebrane.remove(promenna);
		infoPromennych.jisteOdebrane.remove(promenna);
	}

	public InfoPromennych getPromenne() {
		return infoPromennych;
	}

	/**
	 * Přidání jednoho updatu counteru do stavu graphu
	 * @param counterUpdate
	 */
	public void addCounterUpdate(CounterUpdate counterUpdate){
		this.counterUpdates.add(counterUpdate);
	}

	@Override
	public String toString() {
		return "Stav [idStavu=" + idStavu + "akce=" + akce + ", ]";
	}

	public String getPopis() {
		return popis;
	}

	public void setPopis(String popis) {
		this.popis = popis;
	}

	public int getIdStavu() {
		return idStavu;
	}

	public void setIdStavu(int idStavu) {
		// Both branches store the id, but only an id at or above posledniId moves posledniId. With
		// posledniId 9, setting 3 leaves it at 9.
		if (idStavu >= posledniId) {
			this.idStavu = idStavu;
			posledniId = idStavu;
		} else {
			this.idStavu = idStavu;
		}
	}

	/**
	 * Odebere jeden update selectoru ze stavu
	 * @param selectorUpdate je instance selector update
	 */
	public void removeSelectorUpdate(SelectorUpdate selectorUpdate) {
		this.selectorUpdates.remove(selectorUpdate);
	}

	public void addSelectorUpdate(SelectorUpdate selectorUpdate) {
		this.selectorUpdates.add(selectorUpdate);
	}

	public ArrayList<SelectorUpdate> getSelectorUpdates() {
		return selectorUpdates;
	}

	public void addObrazek(String nazevObrazku){
		obrazkyStavu.add(nazevObrazku);
	}

	public void removeObrazek(String nazevObrazku) {
		this.obrazkyStavu.remove(nazevObrazku);
	}

	public Set<String> getObrazkyStavu(){
		return this.obrazkyStavu;
	}

	public ArrayList<CounterUpdate> getCounterUpdates() {
		return counterUpdates;
	}

	public void setCounterUpdates(ArrayList<CounterUpdate> counterUpdates) {
		this.counterUpdates = counterUpdates;
	}

	public void removeCounterUpdate(CounterUpdate counterUpdate) {
		this.counterUpdates.remove(counterUpdate);
	}

	public InfoPromennych getInfoPromennych() {
		return infoPromennych;
	}

	public void setInfoPromennych(InfoPromennych infoPromennych) {
		this.infoPromennych = infoPromennych;
	}
	
	@Override
	public int getX() {
		return x;
	}

	@Override
	public void setPosition(int x, int y, int size){
		// Values at or below zero are clamped to 0. size is ignored and stred is not moved, so
		// getCenterX and getCenterY keep their old values.
		if(x>0){
			this.setX(x);
		}else{
			this.setX(0);
		}
		if(y>0){
			this.setY(y);
		}else{
			this.setY(0);
		}
	}

	public void setHolder(boolean holder) {
		this.holder = holder;

	}
	
	@Override
	public boolean isHolder() {
		return holder;
	}

	public boolean canBeAddedAction() {
		// Non-holders always accept actions; a holder accepts one only while it has none.
		return (!holder || this.akce.keySet().size() < 1);
	}

	@Override
	public Point2D getPosition() {
		return new Point2D(x,y);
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
	public double getCenterX() {
		return stred.getX();
	}

	@Override
	public double getCenterY() {
		return stred.getY();
	}


	public boolean isKoncovy() {
		return koncovy;
	}
	
	public boolean getKoncovy() {
		return koncovy;
	}

	public void setKoncovy(boolean koncovy) {
		this.koncovy = koncovy;
	}

	public void setObrazkyStavu(Set<String> obrazkyStavu) {
		this.obrazkyStavu = obrazkyStavu;
	}
}
