/*
 * Character usable in combat. Base attributes live in a Vlastnosti, and each attribute "with
 * bonus" adds the sum over every Selection chosen in the selectors map. It also keeps ranks, life,
 * initiative, local and global string variable lists, and counters keyed by id.
 */
package characters;

import graph.Counter;
import graph.Graph;
import graph.Selection;
import graph.Selector;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

public class Postava implements IBojeSchopny {

	public static final int maxVlastnosti = 10;
	public static final int RANK_STRENGTH_INDEX = 0;
	public static final int RANK_STAM_INDEX = 1;
	public static final int RANK_HEALTH_INDEX = 2;
	// rank promenne
	int[] stupne = { 2, 1, 2 };
	private HashMap<Selector, Selection> selectors = new HashMap<Selector, Selection>();
	private HashMap<Integer, Counter> counters = new HashMap<Integer, Counter>();
	private LinkedList<String> globalniPromenne = new LinkedList<String>();
	HashMap<PostavaHodnoty, Integer> hodnoty = new HashMap<PostavaHodnoty, Integer>();
	/**
	 * addPromenna keeps this free of duplicates, and getPromenne hands out only copies.
	 */
	private LinkedList<String> promenne = new LinkedList<String>();

	private String jmeno;
	private int zivoty;
	private String equip;
	private int iniciativa;

	Vlastnosti vlastnosti;

	public Postava(String jmeno, int sila, int odolnost, int obratnost, int inteligence, int charisma, int life,
			String equip) {
		this.jmeno = jmeno;
		this.zivoty = life;
		this.equip = equip;
		// The parameters arrive as sila, odolnost, obratnost, but Vlastnosti takes sila,
		// obratnost, odolnost, so the order is swapped here; volnost starts at 0.
		this.vlastnosti = new Vlastnosti(sila, obratnost, odolnost, inteligence, charisma, 0);
	}

	/**
	 * Every attribute, life and the equipment start empty or zero; only the three ranks come from
	 * the arguments.
	 */
	public Postava(String jmeno, int silaHod, int odolnostHod, int zivotyHod) {
		this(jmeno, 0, 0, 0, 0, 0, 0);
		stupne[RANK_STRENGTH_INDEX] = silaHod;
		stupne[RANK_STAM_INDEX] = odolnostHod;
		stupne[RANK_HEALTH_INDEX] = zivotyHod;
	}

	public Postava(String jmeno, int sila, int odolnost, int obratnost, int inteligence, int charisma, int life) {
		this(jmeno, sila, odolnost, obratnost, inteligence, charisma, life, "");
	}

	public Postava(int sila, int odolnost, int obratnost, int inteligence, int charisma) {
		this("", sila, odolnost, obratnost, inteligence, charisma, 0);
	}

	public void vynulujCounters(){
		for(Counter counter:this.counters.values()){
			counter.vynulujCounter();
		}
	}
	/**
	 * A copy, so callers cannot change the list, unlike getGlobalniPromenne, which returns the
	 * live list.
	 */
	public LinkedList<String> getPromenne() {
		return new LinkedList<String>(promenne);
	}

	public LinkedList<String> getGlobalniPromenne() {
		return globalniPromenne;
	}

	/**
	 * Stores the caller's list itself. Duplicates it holds are kept, since only addPromennaGlobal
	 * checks for them.
	 */
	public void setGlobalniPromenne(LinkedList<String> globalniPromenne) {
		this.globalniPromenne = globalniPromenne;
	}

	public void addPromenna(String toAdd) {
		if (!promenne.contains(toAdd)) {
			promenne.add(toAdd);
		}
	}

	/**
	 * LinkedList.remove drops the first match. Duplicates are never added here, so that match is
	 * the only one.
	 */
	public void removePromenna(String toRemovePromenna) {
		if (promenne.contains(toRemovePromenna)) {
			promenne.remove(toRemovePromenna);
		}
	}

	public void addPromennaGlobal(String toAdd) {
		if (!globalniPromenne.contains(toAdd)) {
			this.globalniPromenne.add(toAdd);
		}
	}

	/**
	 * Drops only the first occurrence. A list set through setGlobalniPromenne or the live getter
	 * may still hold another.
	 */
	public void removePromennaGlobal(String toRemoveGlobal) {
		if (globalniPromenne.contains(toRemoveGlobal)) {
			globalniPromenne.remove(toRemoveGlobal);
		}
	}
	// selectory

	public void setSelector(Selector selector, Selection selection) {
		// Stores the choice only when the selector lists it among its possibilities. Otherwise it
		// writes to stderr and keeps any earlier choice. put replaces a previous choice, so each
		// selector holds at most one selection.
		if (selector.getPossibilites().contains(selection))
			selectors.put(selector, selection);
		else
			System.err.println("selector neobrashuje selection");
	}

	/**
	 * null when nothing has been chosen for this selector.
	 */
	public Selection getSelection(Selector selector) {
		return selectors.get(selector);
	}

	/**
	 * Scans the values by matching ids rather than looking up the map key. Returns -1 when no held
	 * counter has that id, for example on a character built without a graph.
	 */
	public int getNumberOnCounter(Counter counter) {
		for(Counter searchCounter:counters.values()){
			if(searchCounter.getId()==counter.getId()){
				return searchCounter.getActualNumber();
			}
		}
		return -1;
	}
	@Override
	public String getJmeno() {
		return jmeno;
	}

	public void setJmeno(String jmeno) {
		this.jmeno = jmeno;
	}

	/**
	 * Example: odolnost 3 with selections giving stamina 1 and 2 yields a defence of 6.
	 */
	@Override
	public int getObranneCislo() {
		return this.getOdolnostSBonusem();
	}

	/**
	 * true attacks with agility, false with strength; both include bonuses.
	 */
	@Override
	public int getUtocneCislo(boolean utoci_obratnosti) {
		return utoci_obratnosti ? this.getObratnostSBonusem() : this.getSilaSBonusem();
	}

	/**
	 * An empty selectors map gives 0, so the with-bonus getters then equal the base values.
	 */
	public int sectiBonus(EPostavaVlastnosti vlast) {
		int soucet = 0;
		for (Selection vyber : selectors.values()) {
			soucet += vyber.getBonus().getHodnotuVlastnosti(vlast);
		}
		return soucet;
	}

	public int getHodnotuVlastnostiSBonusy(EPostavaVlastnosti vlast) {
		switch (vlast) {
		case agility:
			return this.getObratnostSBonusem();
		case charism:
			return this.getCharismaSBonusem();
		case intel:
			return this.getInteligenceSBonusem();
		case stamina:
			return this.getOdolnostSBonusem();
		case strength:
			return this.getSilaSBonusem();
		default:
			// Unreachable for the five current constants.
			return -1;
		}
	}

	// rank vlastnosti
	public void setStupenSily(int stupenSily) {
		this.stupne[RANK_STRENGTH_INDEX] = stupenSily;
	}

	public void setStupenOdo(int stupenOdo) {
		this.stupne[RANK_STAM_INDEX] = stupenOdo;
	}

	public void setStupenZivota(int stupenZivota) {
		this.stupne[RANK_HEALTH_INDEX] = stupenZivota;
	}

	public int getStupenSily() {
		return this.stupne[RANK_STRENGTH_INDEX];
	}

	public int getStupenOdolnosti() {
		return this.stupne[RANK_STAM_INDEX];
	}

	public int getStupenZivota() {
		return this.stupne[RANK_HEALTH_INDEX];
	}

	// vlastnosti

	public Vlastnosti getVlastnosti() {
		return vlastnosti;
	}

	public void setVlastnosti(Vlastnosti vlastnosti) {
		this.vlastnosti = vlastnosti;
	}

	public int getObratnostSBonusem() {
		return vlastnosti.getObratnost() + sectiBonus(EPostavaVlastnosti.agility);
	}

	public int getObratnost() {
		return vlastnosti.getObratnost();
	}

	public void setObratnost(int obratnost) {
		vlastnosti.setObratnost(obratnost);
	}

	public int getSilaSBonusem() {
		return vlastnosti.getSila() + sectiBonus(EPostavaVlastnosti.strength);
	}

	public int getSila() {
		return vlastnosti.getSila();
	}

	public void setSila(int sila) {
		vlastnosti.setSila(sila);
	}

	public int getOdolnostSBonusem() {
		return vlastnosti.getOdolnost() + sectiBonus(EPostavaVlastnosti.stamina);
	}

	public int getOdolnost() {
		return vlastnosti.getOdolnost();
	}

	public int getCharisma() {
		return vlastnosti.getCharisma();
	}

	public int getCharismaSBonusem() {
		return vlastnosti.getCharisma() + sectiBonus(EPostavaVlastnosti.charism);
	}

	public int getInteligence() {
		return vlastnosti.getInteligence();
	}

	public int getInteligenceSBonusem() {
		return vlastnosti.getInteligence() + sectiBonus(EPostavaVlastnosti.intel);
	}

	public void setOdolnost(int odolnost) {
		vlastnosti.setOdolnost(odolnost);
	}

	@Override
	public int getZivoty() {
		return zivoty;
	}

	public void setZivoty(int zivoty) {
		this.zivoty = zivoty;
	}

	public String getEquip() {
		return equip;
	}

	public void setEquip(String equip) {
		this.equip = equip;
	}

	/**
	 * Example: 3 life minus 3 leaves 0 and returns false, while minus 2 leaves 1 and returns true.
	 * A negative amount adds life.
	 */
	@Override
	public boolean odeberZivoty(int zivoty) {
		this.zivoty -= zivoty;
		return this.zivoty >= 1;// mrtva postava ma max 0 zivotu
	}

	@Override
	public int getIniciativa() {
		return iniciativa;
	}

	@Override
	public void setIniciativa(int iniciativa) {
		this.iniciativa = iniciativa;
	}

	@Override
	public String toString() {
		return "Postava jmeno=" + jmeno + " zivoty(" + this.getZivoty() + ")" + vlastnosti.toString() + "    "
				+ Arrays.toString(stupne);
	}

	public String toStringVlastnosti() {
		return "Postava jmeno=" + jmeno + " zivoty(" + this.getZivoty() + ")" + vlastnosti.toString();
	}

	/**
	 * Test character with all attributes 3, life 3 and no counters.
	 */
	public static Postava getNormalniPostavaTest() {
		return new Postava("nezname", 3, 3, 3, 3, 3, 3, "");
	}

	/**
	 * A null graph yields the character without counters. Otherwise each initial counter is put
	 * under its id, so a later counter with the same id replaces an earlier one.
	 */
	public static Postava getNormalniPostava(Graph graph) {
		Postava postava = new Postava("Bezejmenn\u0102\u02c7 postava", 3, 3, 3, 3, 3, 3, "");
		if (graph == null)
			return postava;
		for (Counter counter : graph.getInicialSetings().getCounters().values()) {
			postava.counters.put(counter.getId(), counter);
		}
		return postava;
	}

	/**
	 * The live map; changes through it skip the possibility check in setSelector.
	 */
	public HashMap<Selector, Selection> getSelectors() {
		return selectors;
	}

	public void setSelectors(HashMap<Selector, Selection> selectors) {
		this.selectors = selectors;
	}

	/**
	 * The live map; getNumberOnCounter and vynulujCounters read the counters through it.
	 */
	public HashMap<Integer, Counter> getCounters() {
		return counters;
	}

	public void setCounters(HashMap<Integer, Counter> counters) {
		this.counters = counters;
	}

}
