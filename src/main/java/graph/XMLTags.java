/*
 * Holds the element and attribute names for the XML form of a graph of states and actions,
 * together with its counters, selectors, variables, creatures and images, plus field names for a
 * story list under the WEB_LIST prefix. Every member is a public static final String, and the
 * private constructor leaves them reachable only statically. Several values repeat across elements
 * (desc, vis, x, y, startID, v and the five stat names), so an attribute name is unambiguous only
 * together with the element that carries it. These are compile-time constants, so Java inlines
 * them into the classes that use them, and a changed value takes effect there only after those
 * classes are recompiled.
 */
package graph;

public class XMLTags {
	
	//
	// ROOT
	
	public static final String	ROOT_ELEMENT						= "ROOT";					// node,
																							// element
	public static final String	ROOT_ATTRIBUTE_MINUTES				= "m";						// odhadovaná
																							// délka
																							// hraní
																							// ve
																							// mísnutách
	public static final String	ROOT_ATTRIBUTE_VERSION				= "v";						// číslo
																							// verse
																							// formátu
																							// XML
	public static final String	ROOT_ATTRIBUTE_LOCAL_ID				= "lid";					// lokální
																							// index
																							// vzhledem
																							// k DB
	public static final String	ROOT_ATTRIBUTE_DATE_OF_CR			= "f";						// datum
																							// a ív
																							// na
																							// který
																							// byl
																							// soubor
																							// ulozen
	
	
	
	
	public static final String	SELECTION_ELEMENT					= "SELECTION";
	/**
	 * description - něco jako nadpis věstve
	 */
	public static final String	SELECTION_ATTRIBUTE_DESCRIPTION		= "desc";
	/**
	 * Uses the same value "vis" as COUNTER_ATTRIBUTE_VISIBILITY, just as the selection, state,
	 * counter, selector and action descriptions all use "desc"; only the enclosing element tells
	 * which one a parsed attribute belongs to.
	 */
	public static final String	SELECTION_ATTRIBUTE_VISIBILITY		= "vis";
	
	//
	// GRAF
	/**
	 * Uložení grafu ($node)
	 */
	public static final String	GRAPH_ELEMENT_NAME					= "Graph";
	/**
	 * Graph metadata from author to epilogue is spelled out in full, while language, genres, size
	 * and page count further down use one- or two-letter values.
	 */
	public static final String	GRAPH_ATTRIBUTE_AUTHOR				= "author";
	public static final String	GRAPH_ATTRIBUTE_ABSTRACT			= "abstract";
	/**
	 * "startID" is also the value of ACTION_ATTRIBUTE_ID_STARTING_STATE, so one attribute name
	 * carries a different id depending on whether it sits on a Graph or an Action element.
	 */
	public static final String	GRAPH_ATTRIBUTE_STARTING_ID			= "startID";				// id
																	// uvodního
																	// stavu
	/**
	 * Titul
	 */
	public static final String	GRAPH_ATTRIBUTE_TITLE				= "title";
	public static final String	GRAPH_ATTRIBUTE_EDITION				= "edition";
	public static final String	GRAPH_ATTRIBUTE_EPILOGUE			= "epilogue";				// epilog
																	// - shrnutí
	public static final String	GRAPH_ATTRIBUTE_PROLOG				= "prolog";					// prolog
																	// - úvodní
																	// text
	public static final String	GRAPH_ATTRIBUTE_LANGUAGE			= "l";
	public static final String	GRAPH_ATTRIBUTE_GENRES				= "g";						// žánry,
																	// oddělené
																	// čárkou
	public static final String	GRAPH_ATTRIBUTE_SIZE				= "s";						// velikost
																	// grafu
	public static final String	GRAPH_ATTRIBUTE_PAGES_COUNT			= "pg";						// dle
																	// editoru
	
	public static final String	GRAPH_ATTRIBUTE_NUMBER_OF_END_STATES				= "numberOfEndStates";
	public static final String	GRAPH_ATTRIBUTE_NUMBER_OF_milestone					= "numberOfMilestones";
	/**
	 * The value "numberOfVarACtion" does not follow the constant's name; matching is by the exact
	 * value, including its casing, so lookups should go through this constant rather than a
	 * retyped string.
	 */
	public static final String	GRAPH_ATTRIBUTE_NUMBER_OF_IN_GAME_FEATURES			= "numberOfVarACtion";
	public static final String	GRAPH_ATTRIBUTE_NUMBER_OF_hazard_ACTION				= "numberOfHazardAction";
	
	
	//
	// STATE
	
	public static final String	STATE_ELEMENT_NAME					= "State";						// node
																	// element
	/**
	 * Popisek stavu
	 */
	public static final String	STATE_ATTRIBUTE_DESCRIPTION			= "desc";
	public static final String	STATE_ATTRIBUTE_HOLDER				= "holder";						// jedná
																	// se
																	// o
																	// rozcestí?
	public static final String	STATE_ATTRIBUTE_FINAL_STATE			= "final";
	/**
	 * The values "x" and "y" are reused by ACTION_ATTRIBUTE_X and ACTION_ATTRIBUTE_Y, so states
	 * and actions store their coordinates under the same attribute names.
	 */
	public static final String	STATE_ATTRIBUTE_Y					= "y";						// pozice
																	// uzlu
																	// (souřadnice
																	// 'y'
																	// na
																	// grafu)
	public static final String	STATE_ATTRIBUTE_X					= "x";						// pozice
																	// uzlu
																	// (souřadnice
																	// 'x'
																	// na
																	// grafu)
	
	public static final String	STATE_ATTRIBUTE_SX					= "Sx";
	/**
	 * "Sx" and "Sy" differ from "x" and "y" only by the leading capital S; XML names are
	 * case-sensitive, so these are separate attributes from the position above.
	 */
	public static final String	STATE_ATTRIBUTE_SY					= "Sy";
	
	//
	// IMAGE
	
	public static final String	STATE_IMAGE_ELEMENT_NAME			= "IMG";
	
	/**
	 * "IMGs" differs from "IMG" only by the trailing s, and both are distinct from the
	 * "Images"/"image" pair further down, so a reader has to use the pair that matches the element
	 * being parsed.
	 */
	public static final String	STATE_IMAGES_ELEMENT_NAME			= "IMGs";
	
	public static final String	FIGURE_ELEMENT_NAME					= "Figure";
	
	/**
	 * The five bonus stat values match the CREATURE_ATTRIBUTE_* values exactly (intel, stamina,
	 * charism, agility, strength), so a stat keeps one attribute name on both a Bonus and a
	 * Creature element.
	 */
	public static final String	BONUS_ELEMENT_NAME					= "Bonus";
	public static final String	BONUS_ATTRIBUTE_INTELLECT			= "intel";
	public static final String	BONUS_ATTRIBUTE_STAMINA				= "stamina";
	public static final String	BONUS_ATTRIBUTE_CHARISM				= "charism";
	public static final String	BONUS_ATTRIBUTE_AGILITY				= "agility";
	public static final String	BONUS_ATTRIBUTE_STRENGTH			= "strength";
	
	
	
	/**
	 * The values differ only by the trailing s; the same plural and singular pairing recurs for
	 * Selectors/Selector and Variables/Variable.
	 */
	public static final String	COUNTERS_ELEMENT_NAME				= "Counters";
	
	public static final String	COUNTER_ELEMENT_NAME				= "Counter";
	/**
	 * Výchozí hodnota počítadla
	 */
	public static final String	COUNTER_ATTRIBUTE_STARTING_NUMBER	= "start";
	/**
	 * Popisek a název počítadla
	 */
	public static final String	COUNTER_ATTRIBUTE_DESCRIPTION		= "desc";
	/**
	 * Viditelnost počítadla
	 */
	public static final String	COUNTER_ATTRIBUTE_VISIBILITY		= "vis";
	
	
	public static final String	COUNTER_UPDATE_ATTRIBUTE_HOW_MATCH		= "HowM";
	public static final String	COUNTER_UPDATE_ELEMENT_NAME				= "CoUp";
	/**
	 * The counter id is "CoId" on a counter update but "co_id" on an action
	 * (ACTION_COUNTER_ATTRIBUTE_ID), so the two elements need different constants for the same
	 * kind of reference.
	 */
	public static final String	COUNTER_UPDATE_ATTRIBUTE_COUNTER_ID		= "CoId";
	public static final String	COUNTER_UPDATE_ATTRIBUTE_OPERATION		= "oper";
	
	
	
	public static final String	SELECTORS_ELEMENT_NAME				= "Selectors";
	
	public static final String	SELECTOR_ELEMENT_NAME				= "Selector";
	/**
	 * Popisek a název selektoru
	 */
	public static final String	SELECTOR_ATRIBUTE_DESCRIPTION		= "desc";
	
	public static final String	SELECTOR_UPDATE_ELEMENT_NAME				= "SelUp";
	/**
	 * In the same way, "SrId" and "SnId" here correspond to "sr_id" and "sn_id" on actions.
	 */
	public static final String	SELECTOR_UPDATE_ATTRIBUTE_SELECTOR_ID		= "SrId";
	public static final String	SELECTOR_UPDATE_ATTRIBUTE_SELECTION_ID		= "SnId";
	
	
	
	public static final String	VARIABLES_ELEMENT_NAME				= "Variables";
	
	public static final String	VARIABLE_ELEMENT_NAME				= "Variable";
	/**
	 * "VariableR" starts with "Variable"; exact name comparison keeps the two apart, but a prefix
	 * test such as startsWith("Variable") would match both.
	 */
	public static final String	VARIABLE_REMOVING_ELEMENT_NAME		= "VariableR";
	
	
	public static final String	VARIABLES_ELEMENT_NAME_EXPORT					= "exp";
	/**
	 * The variable attribute of an exported variable uses "v", the same value as
	 * ROOT_ATTRIBUTE_VERSION; only the element decides which one is meant.
	 */
	public static final String	EXPORTED_VARIABLE_ELEMENT_NAME					= "exportedVariable";
	/**
	 * v ID proměnné
	 */
	public static final String	EXPORTED_VARIABLE_ATRIBUTE_VARIABLE				= "v";
	/**
	 * B ID knihy
	 */
	public static final String	EXPORTED_VARIABLE_ATRUBUTE_BOOK_ID				= "b_id";
	
	public static final String	VARIABLES_ELEMENT_NAME_IMPORT					= "imp";
	public static final String	IMPORTED_VARIABLE_ELEMENT_NAME					= "imported";
	public static final String	VARIABLE_ATRIBUTE_IS_GLOBAL						= "global";
	
	
	
	
	
	public static final String	CREATURE_ELEMENT_NAME				= "Creature";
	public static final String	CREATURE_ATTRIBUTE_AGILITY			= "agility";
	public static final String	CREATURE_ATTRIBUTE_STAMINA			= "stamina";
	public static final String	CREATURE_ATTRIBUTE_CHARISM			= "charism";
	public static final String	CREATURE_ATTRIBUTE_INTELLECT		= "intel";
	public static final String	CREATURE_ATTRIBUTE_STRENGTH			= "strength";
	public static final String	CREATURE_ATTRIBUTE_HEALTH			= "health";
	public static final String	CREATURE_ATTRIBUTE_VARIABILITY		= "var";
	public static final String	CREATURE_ATTRIBUTE_RACE				= "race";
	
	
	
	
	public static final String	DIFERENCE_ELEMETNT_NAME			= "DS";
	
	/**
	 * Informacni element ve stavu
	 */
	public static final String	INFO_ELEMENT_NAME					= "Info";
	
	/**
	 * Atribut nesouci nazev referenci
	 */
	public static final String	ATTRIBUTE_NAME						= "name";
	
	/**
	 * Atribut nesouci ID nejake primarni tabulky
	 */
	public static final String	ATTRIBUTE_ID						= "id";
	
	
	public static final String	IMAGES_ELEMENT_NAME					= "Images";
	
	public static final String	IMAGE_ELEMENT_NAME					= "image";
	
	public static final String	IMAGE_ATTRIBUTE_FILE				= "file";
	
	/**
	 * Aliases ATTRIBUTE_NAME, so changing "name" there also renames this image attribute.
	 */
	public static final String	IMAGE_ATTRIBUTE_NAME				= ATTRIBUTE_NAME;
	
	
	
	public static final String	ACTION_ELEMENT_NAME							= "Action";
	
	/**
	 * DEP - podle percent a statu jeste mohou mit zavisost na nejake schopnosti, kterou pak proste mit musi.
	 * EQU - pokud má schopnost, jedno na co koli, mistro.
	 */
	public static final String	ACTION_SKILL_ATTRIBUTE_SKILL_DEPENDENCY		= "abilityDep";
	
	/**
	 * Popisek akce
	 */
	public static final String	ACTION_ATTRIBUTE_CAPTION					= "cap";
	/**
	 * Druh akce
	 */
	public static final String	ACTION_ATTRIBUTE_TYPE						= "type";
	public static final String	ACTION_ATTRIBUTE_Y							= "y";
	public static final String	ACTION_ATTRIBUTE_X							= "x";
	
	/**
	 * Together with ACTION_SKILL_ATTRIBUTE_SKILL_DEPENDENCY, this is one of the skill attributes
	 * placed on the Action element.
	 */
	public static final String	ACTION_SKILL_ATTRIBUTE_PERCENT_AVERAGE		= "percentAvg";
	
	// counters
	public static final String	ACTION_COUNTER_ATTRIBUTE_COMPARISON			= "co_comp";
	/**
	 * Counter, selector, geo and variable attributes on an action carry the co_, sr_/sn_, geo_ or
	 * book_ prefix, or a full word, which keeps them from colliding with the unprefixed desc,
	 * type, x and y of the same element.
	 */
	public static final String	ACTION_COUNTER_ATTRIBUTE_ID					= "co_id";
	public static final String	ACTION_COUNTER_ATTRIBUTE_NUMBER				= "co_nm";
	
	/**
	 * vazba
	 */
	public static final String	ACTION_SELECTOR_ATTRIBUTE_SELECTOR_ID		= "sr_id";
	public static final String	ACTION_SELECTOR_ATTRIBUTE_SELECTION_ID		= "sn_id";
	public static final String	ACTION_VARIABLE_ATTRIBUTE_VARIABLE			= "variable";	// id
																															// proměnné
	public static final String	ACTION_VARIABLE_ATTRIBUTE_BOOK_ID			= "book_id";
	
	// random action
	public static final String	ACTION_RANDOM_ATTRIBUTE_PERCENT				= "percent";
	
	// auto random in geo region
	public static final String	ACTION_AUTO_GEO_ATTRIBUTE_LAT				= "geo_lat";
	/**
	 * A geographic region takes three attributes, latitude, tolerance and longitude, all on the
	 * Action element itself rather than in a child element.
	 */
	public static final String	ACTION_AUTO_GEO_ATTRIBUTE_TOL				= "geo_tol";
	public static final String	ACTION_AUTO_GEO_ATTRIBUTE_LONG				= "geo_long";
	
	// attributy výsledne mapy
	public static final String	ACTION_RESULT_MAP							= "resultMap";
	/**
	 * "startID" and "finalID" together give the two state ids an action links; "startID" has the
	 * same value as the graph's starting-state attribute.
	 */
	public static final String	ACTION_ATTRIBUTE_ID_STARTING_STATE			= "startID";	// id
																															// stavu,
																															// ze
																															// kterého
																															// akce
																															// odbíhá
																															// (odkaz
																															// z)
	public static final String	ACTION_ATTRIBUTE_ID_FINAL_STATE				= "finalID";	// id
																															// stavu,
																															// do
																															// kterého
																															// akce
																															// směřuje
																															// (odkaz
																															// do)
	
	/**
	 * Jmeno akce
	 * 
	 * popis
	 */
	public static final String	ACTION_ATTRIBUTE_DESCRIPTION				= "desc";
	
	/**
	 * Lookups must use the exact value "composit", without a trailing e.
	 */
	public static final String	ACTION_ATTRIBUTE_COMPOSITE					= "composit";
	
	
	
	public static final String	WEB_LIST_STORY									= "Story";
	public static final String	WEB_LIST_GENRES									= "genres";
	public static final String	WEB_LIST_LANGUAGE								= "language";
	public static final String	WEB_LIST_PAGES									= "pages";
	/**
	 * The rating is stored under "perc", not a word containing "rating"; lookups go by this value.
	 */
	public static final String	WEB_LIST_RATING									= "perc";
	public static final String	WEB_LIST_SIZE									= "size";
	
	/**
	 * The private constructor blocks instantiation, so the constants are only used through the
	 * class name.
	 */
	private XMLTags() {}
}
