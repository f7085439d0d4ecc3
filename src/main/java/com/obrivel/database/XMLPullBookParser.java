/*
 * Walks an XML stream with a pull parser and fills five fields: the figure's base attributes, the
 * selectors and counters declared inside the Figure element, the Graph header and the list of
 * State elements. parse scans the top-level events and hands each Figure, Graph or State start tag
 * to a reader. Each reader descends recursively through its children by nextTag and leaves the
 * parser on a known tag. Counter and selector actions inside states are looked up in the lists
 * filled while reading Figure, so Figure has to come before the States. Callers read the results
 * through the getters after parse or parseOnlyGraphElement.
 */
package com.obrivel.database;

import actions.Akce;
import actions.AkceBoj;
import actions.AkceCounter;
import actions.AkceDovednost;
import actions.AkceNahoda;
import actions.AkcePromenna;
import actions.AkceProsta;
import actions.AkceSelector;
import actions.TypAkce;

import android.annotation.SuppressLint;
import android.util.Log;

import characters.Bonus;
import characters.EPostavaVlastnosti;
import characters.Postava;

import evaluation.EVysledekAkce;
import evaluation.MapaVysledkuAkce;

import graph.Counter;
import graph.Selection;
import graph.Selector;
import graph.Stav;
import graph.VariableMessenger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads a obrivel XML document into a figure, its selectors and counters, the graph header and
 * the list of states. Element readers usually leave the parser on the last tag they consumed. The
 * caller then advances to the next sibling.
 */
public class XMLPullBookParser {

	/**
	 * Recreated empty at the start of each parse call and null before the first one.
	 */
	private List<Stav> states;
	/**
	 * Stays null if the document has no Figure element.
	 */
	private Postava figure;
	/**
	 * Starts empty and is replaced whole when a Selectors element is read; readSelectorAction
	 * searches it.
	 */
	private List<Selector> selectors = new ArrayList<Selector>();
	/**
	 * Starts empty and is replaced whole when a Counters element is read; readCounterAction
	 * searches it.
	 */
	private List<Counter> counters = new ArrayList<Counter>();
	/**
	 * Graph header; set by parse or parseOnlyGraphElement, null until then.
	 */
	private GraphElementMessenger root;
	
	/**
	 * Readers stop on some tag inside or at the end of their element, and the parser.next at the
	 * bottom of the loop moves on from there. Only states is recreated per call, so figure, root,
	 * counters and selectors keep earlier values unless this document replaces them.
	 */
	public void parse(InputStream xmlFileStream) throws XmlPullParserException, IOException{
		try {
		states = new ArrayList<Stav>();
		
		XmlPullParser parser = getReadableParser(xmlFileStream);

		int eventType = parser.getEventType();
		// Runs until END_DOCUMENT, so every Figure, Graph or State start tag at any depth is
		// dispatched, not only direct children of the root.
		while (eventType != XmlPullParser.END_DOCUMENT) {			
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String elementName = parser.getName();
				
				// Any other start tag, including everything inside Images, gets no handling here
				// and is stepped over one event at a time.
				if(elementName.equals("Figure")){
				
					figure = readFigureElement(parser);
				}else if(elementName.equals("Images")){
					
					// element Images se preskakuje
					
				}else if(elementName.equals("Graph")){
						
					root = readGraphElement(parser);
					
				}else if(elementName.equals("State")){
					
					Stav state = readStateElement(parser);
					states.add(state);
					
				}
			} 
			eventType = parser.next();
		}
		} finally {
		// Closed in finally so the stream is released even when a reader throws.
		xmlFileStream.close();
		}
	}
	
	/**
	 * All five attributes are required, and a missing one throws XmlPullParserException. The
	 * children Selectors and Counters may come in either order. Each list reader ends on the tag
	 * after its own end tag, so the loop can re-read the name without advancing.
	 */
	private Postava readFigureElement(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Figure");
		
		int agility = getIntAttributeValue(parser, "agility");
		int charism = getIntAttributeValue(parser, "charism");
		int intel = getIntAttributeValue(parser, "intel");
		int stamina = getIntAttributeValue(parser, "stamina");
		int strength = getIntAttributeValue(parser, "strength");
		
		parser.nextTag();
		String elementName = parser.getName();
		// The loop ends when the reader reaches the Figure end tag, which is an END_TAG, or on any
		// unexpected child.
		while(parser.getEventType() == XmlPullParser.START_TAG && !elementName.equals("Figure")){
			if(elementName.equals("Selectors")){
				this.selectors = readSelectors(parser);
			}else if(elementName.equals("Counters")){
				this.counters = readCounters(parser);
			}else{
				Log.e("XMLPullBookParser", "Chyba pri parsovani counteru a seletoru");
				break;
			}
			
			elementName = parser.getName();
		      
		}
		
		// The constructor order (strength, stamina, agility, intel, charism) differs from the
		// order the attributes are read in, so keep the argument positions when editing.
		return new Postava(strength,stamina,agility,intel,charism);
	}
	
	/**
	 * Precondition: the parser is on the Counters start tag. Each Counter is an empty element:
	 * readCounterElement leaves the parser on its end tag, and the loop's nextTag moves to the
	 * next Counter or to the Counters end tag. That END_TAG ends the loop.
	 */
	private List<Counter> readCounters(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Counters");
		
		List<Counter> counters = new ArrayList<Counter>();
		
		parser.nextTag();
		String elementName = parser.getName();
		while(parser.getEventType() == XmlPullParser.START_TAG && !elementName.equals("Counters")){
			if(elementName.equals("Counter")){
				Counter counter = readCounterElement(parser);
				if(counter != null){
					counters.add(counter);
				}
			}
			
			parser.nextTag();
		    
		}
		
		// Steps past the Counters end tag so that readFigureElement sees the next sibling or the
		// Figure end tag.
		parser.nextTag();
		
		return counters;
	}
	
	/**
	 * id and start must parse as ints and vis must be present. name and desc may be null.
	 */
	private Counter readCounterElement(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Counter");
		
		int id = getIntAttributeValue(parser, "id");
		String name = parser.getAttributeValue(null, "name");
		String desc = parser.getAttributeValue(null, "desc");
		int start = getIntAttributeValue(parser, "start");
		boolean vis = getBooleanAttributeValue(parser, "vis");
		
		Counter counter = new Counter(name, start, desc, vis, id);
		
		/*
		 * Posunuti parseru na dalsi element v poradi
		 */
		parser.nextTag();
		
		return counter;
	}
	
	/**
	 * Same walk as readCounters, except that each Selector reader stops on the Selector end tag.
	 * The final nextTag then leaves the parser on the tag after the Selectors end tag.
	 */
	private List<Selector> readSelectors(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Selectors");
		
		List<Selector> selectors = new ArrayList<Selector>();
		
		parser.nextTag();
		String elementName = parser.getName();
		while(parser.getEventType() == XmlPullParser.START_TAG && !elementName.equals("Selectors")){
			if(elementName.equals("Selector")){
				Selector selector = readSelectorElement(parser);
				if(selector != null){
					selectors.add(selector);
				}
			}
			
			parser.nextTag();
		    elementName = parser.getName();
		}
		parser.nextTag();
		
		return selectors;
	}
	
	/**
	 * The nextTag moves onto the first child, which readSelectionElements requires to be a
	 * SELECTION. A Selector with no SELECTION child therefore throws. The parser ends on the
	 * Selector end tag.
	 */
	private Selector readSelectorElement(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Selector");
		
		int id = getIntAttributeValue(parser, "id");
		String name = parser.getAttributeValue(null, "name");
		String desc = parser.getAttributeValue(null, "desc");
		
		parser.nextTag();
		ArrayList<Selection> selections = readSelectionElements(parser);
		
		
		return new Selector(name, desc, selections, id);
	}
	
	/**
	 * Starts on the first SELECTION rather than advancing. Each readSelectionElement ends on that
	 * SELECTION's end tag, and the nextTag here moves to the next SELECTION or to the Selector end
	 * tag, which stops the loop.
	 */
	private ArrayList<Selection> readSelectionElements(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "SELECTION");
		
		String elementName;
		
		elementName = parser.getName();
		ArrayList<Selection> selections = new ArrayList<Selection>();
		while(parser.getEventType() == XmlPullParser.START_TAG && !elementName.equals("Selector")){
			if(elementName.equals("SELECTION")){
				Selection selection = readSelectionElement(parser);
				if(selection != null){
					selections.add(selection);
				}
			}
			
			parser.nextTag();
			elementName = parser.getName();
		}
		
		return selections;
	}
	
	/**
	 * Expects exactly one Bonus child. The first nextTag reaches the Bonus start, and the two
	 * after readBonusElement step over the Bonus end and reach the SELECTION end tag.
	 */
	private Selection readSelectionElement(XmlPullParser parser) throws XmlPullParserException, IOException{
	    parser.require(XmlPullParser.START_TAG, null, "SELECTION");
	    
	    int id = getIntAttributeValue(parser, "id");
	    String name = parser.getAttributeValue(null, "name");
	    String desc = parser.getAttributeValue(null, "desc");
	    
	    parser.nextTag();
	    
	    Bonus bonus = readBonusElement(parser);
	    parser.nextTag();
	    parser.nextTag();
	    
	    return new Selection(name, desc, bonus, id);
	}
	
	/**
	 * Reads attributes only and does not move the parser; readSelectionElement advances past it.
	 */
	private Bonus readBonusElement(XmlPullParser parser) throws XmlPullParserException, IOException{
	    parser.require(XmlPullParser.START_TAG, null, "Bonus");
	    
	    int agility = getIntAttributeValue(parser, "agility");
	    int charism = getIntAttributeValue(parser, "charism");
	    int intel = getIntAttributeValue(parser, "intel");
	    int stamina = getIntAttributeValue(parser, "stamina");
	    int strength = getIntAttributeValue(parser, "strength");
	    
	    // Bonus takes (strength, agility, stamina, intel, charism), a different order from the
	    // Postava constructor in readFigureElement.
	    return new Bonus(strength, agility, stamina, intel, charism);
	}
	
    /**
     * Called while the parser is still on the State start tag; it moves to the first child. It
     * collects consecutive Variable elements and stops on the first other start tag, or on the
     * State end tag if there are none. Variables must therefore come before the Actions in a
     * State.
     */
    private List<VariableMessenger> readVariableElements(XmlPullParser parser) throws XmlPullParserException, IOException{
        parser.require(XmlPullParser.START_TAG, null, "State");
        
        List<VariableMessenger> variables = new ArrayList<VariableMessenger>();
        VariableMessenger variable;
        parser.nextTag();
        
        String elementName = parser.getName();
        
        while(parser.getEventType() == XmlPullParser.START_TAG && elementName.equals("Variable")){
            
            variable = readVariableElement(parser);
            if(variable != null){
                variables.add(variable);
            }
            
            parser.nextTag();
            elementName = parser.getName();
        }
        
        return variables;
    }
    
    /**
     * global is required and parsed with Boolean.parseBoolean; name may be null. The nextTag
     * leaves the parser on the Variable end tag.
     */
    private VariableMessenger readVariableElement(XmlPullParser parser) throws XmlPullParserException, IOException{
        parser.require(XmlPullParser.START_TAG, null, "Variable");
        
        VariableMessenger messenger = new VariableMessenger(parser.getAttributeValue(null, "name"), getBooleanAttributeValue(parser, "global"));
        parser.nextTag();
        
        return messenger;
    }


    
	/**
	 * Suppresses the Android lint suggestion to use SparseArray for Integer keys. It takes the
	 * parser on the current tag without advancing and keys actions by id, so a later Action with a
	 * duplicate id replaces the earlier one. An empty map is returned when the current tag is not
	 * Action.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, Akce> readActionsElements(XmlPullParser parser) throws XmlPullParserException, IOException{
		
		HashMap<Integer, Akce> akce = new HashMap<Integer, Akce>(1);
		
		String elementName = parser.getName();
		
		while(parser.getEventType() == XmlPullParser.START_TAG && elementName.equals("Action")){
			
			Akce act = readActionElement(parser);
			if(act != null){
				akce.put(act.getIdAkce(), act);
			}
			
			parser.nextTag();
		    elementName = parser.getName();
		}
		
		return akce;
	}
	
	/**
	 * Enum.valueOf throws IllegalArgumentException for a type name that is not a TypAkce constant,
	 * and NullPointerException when type is absent. The default branch returns null, which
	 * readActionsElements skips.
	 */
	private Akce readActionElement(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Action");
		
		TypAkce typAction = TypAkce.valueOf(parser.getAttributeValue(null,"type"));
		Akce action = null;
		
		switch (typAction) {
		case AKCE_PROSTA:
			action = readSimpleAction(parser);
			break;
		case AKCE_BOJ:
			action = readFightAction(parser);
			break;
		case AKCE_DOVEDNOST:
			action = readSkillAction(parser);
			break;
		case AKCE_NAHODA:
			action = readRandomAction(parser);
			break;
		case AKCE_COUNTER:
			action = readCounterAction(parser);
			break;
		case AKCE_PROMENNA:
			action = readVariableAction(parser);
			break;
		case AKCE_SELECTOR:
			action = readSelectorAction(parser);
			break;
		default:
			Log.e("XMLPullBookParser","Cteni akce nalezena neznama akce");
			break;
		}
		
		// The type readers stop on the Action start tag (simple action) or on the resultMap end
		// tag (all others), so this nextTag lands on the Action end tag.
		parser.nextTag();
		
		return action;
	}
	
	/**
	 * The Action is expected to be empty. Start and final states are made from their ids alone
	 * with Stav(int), not looked up among the parsed states.
	 */
	private Akce readSimpleAction(XmlPullParser parser) throws XmlPullParserException, IOException, NumberFormatException{
		parser.require(XmlPullParser.START_TAG, null, "Action");
		
		int idAction = getIntAttributeValue(parser, "id");
		
		int finalStates = getIntAttributeValue(parser, "finalID");
		Stav finalState = new Stav(finalStates);
		
		int startState = getIntAttributeValue(parser, "startID");
		Stav starState = new Stav(startState);

		String title = parser.getAttributeValue(null, "name");

		String desc = parser.getAttributeValue(null, "desc");
		
		return new AkceProsta(idAction, title, desc, starState ,finalState);
	}
	
	/**
	 * No nextTag here because readEnemies advances past the Action start itself. Children must be
	 * zero or more Creature elements followed by one resultMap.
	 */
	private Akce readFightAction(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Action");
		
    	LinkedList<Postava> creatures;
        int idAction = getIntAttributeValue(parser, "id");
        int stateID = getIntAttributeValue(parser, "startID");
    	String desc = parser.getAttributeValue(null, "desc");
    	String name = parser.getAttributeValue(null, "name");
    	
    	MapaVysledkuAkce results;
    	
    	creatures = readEnemies(parser);
    	results = readResultMap(parser);
    	
		return new AkceBoj(desc, name, idAction, new Stav(stateID), results, creatures);
	}
	
	/**
	 * abilityDep must be the exact name of an EPostavaVlastnosti constant, otherwise valueOf
	 * throws. percentAvg is required as an int.
	 */
	private Akce readSkillAction(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Action");
		
    	MapaVysledkuAkce results;
        int id = getIntAttributeValue(parser, "id");
        int startStateID = getIntAttributeValue(parser, "startID");
        int percent = getIntAttributeValue(parser, "percentAvg");
        EPostavaVlastnosti abilty = EPostavaVlastnosti.valueOf(parser.getAttributeValue(null, "abilityDep"));
    	String desc = parser.getAttributeValue(null, "desc");
    	String name = parser.getAttributeValue(null, "name");
    	
    	parser.nextTag();
    	results = readResultMap(parser);
    	
		return new AkceDovednost(abilty,name, desc, new Stav(startStateID), id, results, percent);
	}
	
	/**
	 * The nextTag moves from the Action start onto its resultMap child, which readResultMap
	 * requires to be the next tag.
	 */
	private Akce readRandomAction(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Action");
		
		int startState;
    	int idAction;
    	int percent;
    	String desc;
    	String name;
    	MapaVysledkuAkce results;
    	
		idAction = getIntAttributeValue(parser, "id");
		
    	startState = getIntAttributeValue(parser, "startID");
    	
    	percent = getIntAttributeValue(parser, "percent");
    	
    	desc = parser.getAttributeValue(null, "desc");
    	
    	name = parser.getAttributeValue(null, "name");
    	
    	parser.nextTag();
    	results = readResultMap(parser);
    	
		return new AkceNahoda(desc, name, new Stav(startState), idAction, results, percent);
	}
	
	/**
	 * co_id refers to a Counter id from the Figure's Counters list. co_comp is passed through as a
	 * string without checks, and co_nm is required as an int.
	 */
	private Akce readCounterAction(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Action");
		
		int startState;
    	int idAction;
    	String coComp;
    	int coId;
    	int coNm;
    	String desc;
    	String name;
    	Counter counter;
    	MapaVysledkuAkce results;
    	
    	idAction = getIntAttributeValue(parser, "id");
    	
    	startState = getIntAttributeValue(parser, "startID");

    	desc = parser.getAttributeValue(null, "desc");
    	
    	name = parser.getAttributeValue(null, "name");
    	
    	coComp = parser.getAttributeValue(null, "co_comp");
    	
    	coId = getIntAttributeValue(parser, "co_id");
    	
    	coNm = getIntAttributeValue(parser, "co_nm");
    	
    	// The search uses the counters field, which is still the empty initial list if no Figure
    	// with Counters was read earlier in the document. In that case the result is null.
    	counter = findCounter(coId);
    	if(counter == null){
    	    Log.d("XMLPullBookParser", "ziskany counter byl null pravdepodobne dojde k null pointer exception.");
    	}
    	
    	parser.nextTag();
    	results = readResultMap(parser);

		return new AkceCounter(name, desc, new Stav(startState), idAction, results, coNm, coComp, counter);
	}
	
	/**
	 * variable names the variable the action works on and may be null. The other attributes follow
	 * the same layout as the other result-map actions.
	 */
	private Akce readVariableAction(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Action");
		
       	int startState;
    	int idAction;
    	String desc;
    	String name;
    	MapaVysledkuAkce results;
    	
    	String variableName;
    	
    	idAction = getIntAttributeValue(parser, "id");
    	
    	startState = getIntAttributeValue(parser, "startID");

    	desc = parser.getAttributeValue(null, "desc");
    	
    	name = parser.getAttributeValue(null, "name");
    	
    	variableName = parser.getAttributeValue(null, "variable");
    	
    	parser.nextTag();
    	results = readResultMap(parser);
		
		return new AkcePromenna(desc, name, new Stav(startState), idAction, results, variableName, "-1");
	}
	
	/**
	 * sr_id selects the Selector from the Figure's list, and sn_id selects a Selection within that
	 * selector through findSelection.
	 */
	private Akce readSelectorAction(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Action");
		
       	int startState;
    	int idAction;
    	String desc;
    	String name;
    	Selector selector;
    	Selection selection;
    	MapaVysledkuAkce results;
    	
    	int idSnsel;
    	int idSel;
    	
    	idAction = getIntAttributeValue(parser, "id");
    	
    	startState = getIntAttributeValue(parser, "startID");

    	desc = parser.getAttributeValue(null, "desc");
    	
    	name = parser.getAttributeValue(null, "name");
    	
    	idSnsel = getIntAttributeValue(parser, "sn_id");
    	
    	idSel = getIntAttributeValue(parser, "sr_id");
    	
    	selector = findSelector(idSel);
    	if(selector == null){
    	    Log.d("XMLPullBookParser", "ziskany selector byl null pravdepodobne dojde k null pointer exception.");
    	}
    	selection = selector.findSelection(idSnsel);
    	if(selection == null){
    	    Log.d("XMLPullBookParser", "ziskany selection byl null pravdepodobne dojde k null pointer exception.");
    	}
    	
    	parser.nextTag();
    	results = readResultMap(parser);
		
		return new AkceSelector(desc, name, new Stav(startState), idAction, results, selector ,selection);
	}
	
	/**
	 * Linear search returning the first counter with a matching id, or null when there is none or
	 * the list is empty.
	 */
	private Counter findCounter(int id){
		Counter selectCounter = null;
		
		for(Counter counter : counters){
			if(counter.getId() == id){
				selectCounter = counter;
				break;
			}
		}
		
		return selectCounter;
	}
	
	/**
	 * Linear search returning the first selector with a matching id, or null when none matches.
	 */
	private Selector findSelector(int id){
		Selector selectSelector = null;
		
		for(Selector selector : selectors){
			if(selector.getId() == id){
				selectSelector = selector;
				break;
			}
		}
		
		return selectSelector;
	}
	
	/**
	 * Every attribute of resultMap becomes one entry. Its name must be an EVysledekAkce constant
	 * name and its value an int; for example, a constant-named attribute with value "12" maps that
	 * constant to 12. An unknown name makes valueOf throw. The nextTag expects resultMap to be
	 * empty and leaves the parser on its end tag.
	 */
	public MapaVysledkuAkce readResultMap(XmlPullParser parser) throws XmlPullParserException, IOException, NumberFormatException{
		parser.require(XmlPullParser.START_TAG, null, "resultMap");
		
		MapaVysledkuAkce mapResult = new MapaVysledkuAkce();
		
		int attCount = parser.getAttributeCount();
		for(int index = 0; index < attCount; index++){
			EVysledekAkce key = EVysledekAkce.valueOf(parser.getAttributeName(index));
			
			String valueString = parser.getAttributeValue(index);
			int value = Integer.parseInt(valueString);
			mapResult.put(key, value);
		}
		
		parser.nextTag();
		
		return mapResult;
	}
	
	/**
	 * Advances off the Action start itself. With no Creature children it returns an empty list,
	 * and the parser sits on whatever followed, the resultMap in readFightAction. After each
	 * creature, the nextTag moves from the Creature end to the next sibling.
	 */
	public LinkedList<Postava> readEnemies(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.nextTag();
		LinkedList<Postava> enemies = new LinkedList<Postava>();
		Postava enemy;

		if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("Creature")){
			while(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("Creature")){
				enemy = readCreature(parser);
				if(enemy != null){
					enemies.add(enemy);
				}
				parser.nextTag();
			}
		}
		
		return enemies;
	}
	
	/*
	 * Metoda na parsovani szstuckeho nepritele ze souboru.
	 */
	public Postava readCreature(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, null, "Creature");
				
		int maxHealth;
		int health;
		int skill;
		String name;
		
		health = getIntAttributeValue(parser, "health");
		
		maxHealth = getIntAttributeValue(parser, "stamina");
		
		skill = getIntAttributeValue(parser, "strength");
		
		name = parser.getAttributeValue(null, "name");
		
		parser.nextTag();
		return new Postava(name, skill, maxHealth, health);
	}
	
	/**
	 * Precte celociselnou hodnotu atributu.
	 * @param parser parser ze ktereho se bude cist
	 * @param name nazev atributu
	 * @return  hodnota atributu prevedena na int
	 * @throws XmlPullParserException pokud atribut neexistuje
	 * @throws NumberFormatException pokud hodnota nepreveditelna na cislo int
	 */
	public int getIntAttributeValue(XmlPullParser parser, String name) throws XmlPullParserException, NumberFormatException{
	    // A missing attribute is thrown as XmlPullParserException, which the catch below does not
	    // intercept. For example "12" gives 12, while "1.5" or "" is logged and rethrown as a new
	    // NumberFormatException carrying the same message.
	    try{
		int value;
		String valueString = parser.getAttributeValue(null, name);
		if(valueString != null){
		    value = Integer.parseInt(valueString);
		}else{
		    throw new XmlPullParserException("Attribute: " + name + " does not exist.");
		}
		
		return value;
	    }catch(NumberFormatException exp){
		Log.e("XMLPullBookParser", "Došlo k chybě při získávání celočíselného atributu NumberFormatExeption");
		throw new NumberFormatException(exp.getMessage());
	    }
	}
	
	/**
	 * Precte hodnotu atributu typu double.
	 * @param parser parser ze ktereho se bude cist
	 * @param name nazev atributu
	 * @return  hodnota atributu prevedena na double
	 * @throws XmlPullParserException pokud atribut neexistuje
	 * @throws NumberFormatException pokud hodnota nepreveditelna na cislo double
	 */
	public double getDoubleAttributeValue(XmlPullParser parser, String name) throws XmlPullParserException, NumberFormatException{
	    // Same scheme as getIntAttributeValue with Double.parseDouble. For example "2.5" gives
	    // 2.5, and a missing attribute throws XmlPullParserException.
	    try{
		double value;
		String valueString = parser.getAttributeValue(null, name);
		if(valueString != null){
		    value = Double.parseDouble(valueString);
		}else{
		    throw new XmlPullParserException("Attribute: " + name + " does not exist.");
		}
		return value;
	    }catch(NumberFormatException exp){
		Log.e("XMLPullBookParser", "Došlo k chybě při získávání double atributu NumberFormatExeption");
		throw new NumberFormatException(exp.getMessage());
	    }
	}
	
	/**
	 * Only a missing attribute throws. Boolean.parseBoolean gives true for "true" in any letter
	 * case and false for any other text, so "yes" or "1" read as false.
	 */
	public boolean getBooleanAttributeValue(XmlPullParser parser, String name) throws XmlPullParserException, NumberFormatException{
        boolean value;
        String valueString = parser.getAttributeValue(null, name);
        
        if(valueString != null){
            value = Boolean.parseBoolean(valueString);
        }else{
            throw new XmlPullParserException("Attribute: " + name + " does not exist.");
        }
        return value;
	}
	
	/**
	 * Reads the attributes, then the Variable run, then the Action run, in that order. After the
	 * actions the parser sits on the first tag that is neither, normally the State end tag, and
	 * parse's next moves on. Each exception is logged and rethrown as a new instance. The
	 * IOException and NumberFormatException versions carry no message.
	 */
	public Stav readStateElement(XmlPullParser parser) throws XmlPullParserException, IOException, NumberFormatException{
	    
	    try{
    	    parser.require(XmlPullParser.START_TAG, null, "State");
    	    
    		String name;
    		String desc;
    		int id;
    		boolean isFinal;
    		boolean isHolder;
    		HashMap<Integer, Akce> relationAction;
    		List<VariableMessenger> variables;
    		
    		id = getIntAttributeValue(parser, "id");
    		
    		name = parser.getAttributeValue(null, "name");
    		
    		isFinal = getBooleanAttributeValue(parser, "final");
    		
    		isHolder = getBooleanAttributeValue(parser, "holder");
    		
    		desc = parser.getAttributeValue(null, "desc");
    		
    		variables = readVariableElements(parser);
    		
    		relationAction = readActionsElements(parser);
    		
    		Stav state = new Stav(name, desc, id, isFinal, isHolder, relationAction);
    		// Variables are added after construction because readVariableElements returns plain
    		// name and global-flag pairs, not a state.
    		addPromenne(variables, state);
    		
    		return state;
	    }catch(XmlPullParserException exp){
	        Log.e("XMLPullBookParser", "Došlo k chybě při parsování. Exeption:"+exp.getClass().getName());
	        throw new XmlPullParserException(exp.getMessage());
	    }catch(IOException exp){
	        Log.e("XMLPullBookParser", "Došlo k chybě při parsování. Exeption:"+exp.getClass().getName());
	        throw new IOException();
	    }catch(NumberFormatException exp){
	        Log.e("XMLPullBookParser", "Došlo k chybě při převodu čísla. Exeption:"+exp.getClass().getName());
	        throw new NumberFormatException();
	    }

	}
	
	/**
	 * Each variable goes to the global or the local set of the state according to its global flag;
	 * an empty list adds nothing.
	 */
	public void addPromenne(List<VariableMessenger> variables, Stav state){
	    
	    for(VariableMessenger variable : variables){
	        if(variable.globalVariable){
	            state.addGlobalPromenna(variable.variableName);
	        }else{
	            state.addPromenna(variable.variableName);
	        }
	    }
	}
	
	/**
	 * Reads attributes only and does not descend into children. id, startID and s are required
	 * ints, pg is optional, and the string attributes may be null.
	 */
	public GraphElementMessenger readGraphElement(XmlPullParser parser) throws XmlPullParserException, IOException, NumberFormatException{
	    try{
		parser.require(XmlPullParser.START_TAG, null, "Graph");
		
	    	int pg = 0;
	    	int s;
	    	int st;
	    	int id;
	    	String epilogue;
	    	String author;
	    	String edition;
	    	String abstr;
	    	String prolog;
	    	String title;
	    	String l;
	    	String g;
	    	
	    	id = getIntAttributeValue(parser, "id");
	
	    	st = getIntAttributeValue(parser, "startID");
	    	
	    	// Any failure reading pg, whether it is absent or not a number, is swallowed, so pg
	    	// stays 0.
	    	try{
	    	    pg = getIntAttributeValue(parser, "pg");
	    	}catch(Exception exp){}
	
	    	s = getIntAttributeValue(parser, "s");
	    	
	    	edition = parser.getAttributeValue(null, "edition");
	    		
	    	abstr = parser.getAttributeValue(null, "abstract");
	    	
	    	epilogue = parser.getAttributeValue(null, "epilogue");
	    	
	    	prolog = parser.getAttributeValue(null, "prolog");
	    	
	    	author = parser.getAttributeValue(null, "author");
	    	
	    	title = parser.getAttributeValue(null, "title");
	    	
	    	l = parser.getAttributeValue(null, "l");
	    	
	    	g = parser.getAttributeValue(null, "g");
	    	
	    	return new GraphElementMessenger(id, abstr, author, edition, epilogue, st, title, l,pg, s, g,prolog);
	    }catch(XmlPullParserException exp){
	        Log.e("XMLPullBookParser", "Došlo k chybě při parsování. Exeption:"+exp.getClass().getName());
	        throw new XmlPullParserException(exp.getMessage());
	    }catch(IOException exp){
	        Log.e("XMLPullBookParser", "Došlo k chybě při parsování. Exeption:"+exp.getClass().getName());
	        throw new IOException();
	    }catch(NumberFormatException exp){
	        Log.e("XMLPullBookParser", "Došlo k chybě při převodu čísla. Exeption:"+exp.getClass().getName());
	        throw new NumberFormatException();
	    }
	}
	
	/**
	 * Shares the scan loop with parse but stops at the first Graph start tag. It leaves states,
	 * figure, counters and selectors untouched, and root stays as before if no Graph is found.
	 */
	public void parseOnlyGraphElement(InputStream xmlFileStream) throws XmlPullParserException, NumberFormatException, IOException{
		try {
		XmlPullParser parser = getReadableParser(xmlFileStream);

		int eventType = parser.getEventType();
		parser.getName();
		while (eventType != XmlPullParser.END_DOCUMENT) {			
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String elementName = parser.getName();
				
				if(elementName.equals("Graph")){
						
					root = readGraphElement(parser);
					break;
					
				}
			} 
			eventType = parser.next();
		}
		} finally {
		xmlFileStream.close();
		}
	}
	
	/**
	 * A null encoding lets the parser detect the encoding from the stream. The factory's default
	 * parser has namespaces off, which is why every require call here passes a null namespace.
	 */
	public static XmlPullParser getReadableParser(InputStream xmlFileStream) throws XmlPullParserException{
		XmlPullParserFactory factory;
		
		factory = XmlPullParserFactory.newInstance();

		XmlPullParser parser = factory.newPullParser();
		parser.setInput(xmlFileStream, null);
		
		return parser;
	}
	
	
	/**
	 * Null until parse has run; the same list object is returned without a copy.
	 */
	public List<Stav> getStates(){
		return states;
	}
	
	/**
	 * Null when no Figure element has been parsed.
	 */
	public Postava getFigure(){
		return figure;
	}
	
	public GraphElementMessenger getGraph(){
		return root;
	}
	
	/**
	 * The list built by the last Counters element read, or the initial empty list.
	 */
	public List<Counter> getCounters(){
		return counters;
	}
	
	/**
	 * The list built by the last Selectors element read, or the initial empty list.
	 */
	public List<Selector> getSelectors(){
		return selectors;
	}
	

}
