/*
 * Stores a gamebook as states keyed by id in edges and actions keyed by id in connectors, together
 * with book metadata, and hands out states through IGraphDataAccessible, the interface Simulator
 * reads from. Actions also sit in their starting state's own action map, so replacing and deleting
 * actions touch both places. Query methods walk connectors to find predecessors and successors,
 * treating composite actions as leading to the states in their result map. Other methods count
 * ending states, composite feature actions, random actions and distinct global variables.
 */
package graph;

import actions.Akce;
import actions.TypAkce;

import evaluation.EVysledekAkce;
import evaluation.IGraphDataAccessible;

import exceptions.BadConnectToHandleException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

@SuppressWarnings("deprecation")
public class Graph implements IGraphDataAccessible{
	/** Slouzi k programoveho ulozeni aktualni verze knihovny, urcuje ktere verze je urcen dany graf.
	 */
	public static final String VERSION_OF_LIBRARY = "2.4.1";
	
	/**
	 * Random non-negative id chosen per instance.
	 */
	private int localID;
	private Map<Integer,Akce> connectors = new HashMap<Integer,Akce>();
	private Map<Integer,Stav> edges = new HashMap<Integer,Stav>();
	private  String id;
	/**
	 * start stays -1 until a starting state is set, and validateSave rejects that.
	 */
	private int start, size, endingStates;
	private long minutes = 0;
	private String titul,edice,autor, abstrakt, epilog,prolog,language;
	private HashMap<String,File> images;
	private InitialSettings inicialSetings;
	public List<ImportedVariable> importedVariables = new LinkedList<ImportedVariable>();
	private String genres;

	private Date dateOfCreation;
	
	/**
	 * Resets the static id sequences of Stav and Akce, so numbering restarts with each new Graph,
	 * and any graph still in use shares those same sequences. The text fields begin empty, so
	 * validateSave fails until a title and a start are set.
	 */
	public Graph(){
		localID = new Random().nextInt(Integer.MAX_VALUE);
		connectors=new HashMap<Integer,Akce>();
		Stav.posledniId=0;
		Akce.pocet=0;
		start=-1;
		titul=edice=autor=abstrakt=epilog=prolog="";
		size = 0;
		
		genres = "";
		language = "";
		inicialSetings = new InitialSettings();
	}
	
	/**
	 * True when the initial settings define at least one selector.
	 */
	public boolean isBeforeStartEditable()
	{
		return this.inicialSetings.getSelectors().size() > 0;
	}
	
	public int getLocalID() {
		return localID;
	}

	public void setLocalID(int localID) {
		this.localID = localID;
	}

	public InitialSettings getInicialSetings() {
		return inicialSetings;
	}
	
	public void setInicialSetings(InitialSettings inicialSetings) {
		this.inicialSetings = inicialSetings;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Stav prectiStav(int id){
		return getEdgeById(id);
	}
	
	public void addConnector(Akce akce)throws BadConnectToHandleException{
		// The action is registered only after connectTo accepts it, so a rejected one stays out of
		// connectors.
		Stav start = akce.getPocatecniStav();
		Stav end = akce.getKoncovyStav();
		start.connectTo(end,akce,this);
		connectors.put(akce.getIdAkce(),akce);

	}
	
	/**
	 * Replaces the action under this id in connectors and in every state's action map that holds
	 * an action with that id; states that never held it are left untouched.
	 */
	public void changeConnector(int id, Akce newAction)
	{
		connectors.put(id, newAction);
		Iterator<Stav> edges = this.edges.values().iterator();
		
		while(edges.hasNext()){
			Stav aktualniStav = edges.next();
			Iterator<Akce> akce = aktualniStav.getAkce().values().iterator();
			while(akce.hasNext()){
				Akce aktualniAkce = akce.next();
				if(aktualniAkce.getIdAkce()==id) aktualniStav.getAkce().put(id, newAction);
			}
		}
	}
	
	
	/**
	 * Removes the action from connectors and from its starting state only; the action must be
	 * registered, since its starting state is read first.
	 */
	public void deleteConnector(int idAkce){
		Stav state = getAkceById(idAkce).getPocatecniStav();
		connectors.remove(idAkce);
		state.getAkce().remove(idAkce);
	}
	//nad grafem
	public Stav getEdgeById(int id){
		return edges.get(id);
	}
	
	public Akce getAkceById(int id){
		return connectors.get(id);
	}
	
	public Map<Integer,Akce> getConnectors(){
		return connectors;
	}
	
	public Map<Integer,Stav> getEdges(){
		return edges;
	}
	
	/**
	 * Registers the state, then adds to connectors each of its actions not already present by
	 * equality.
	 */
	public void addEdge(Stav edge){
		if(edges==null) edges = new HashMap<Integer,Stav>();
		edges.put(edge.getIdStavu(),edge);
		
		Iterator<Akce> akce = edge.getAkce().values().iterator();
		
		while(akce.hasNext()){
			
			Akce aktualniAkce = akce.next();
			if(!connectors.containsValue(aktualniAkce)){
				connectors.put(aktualniAkce.getIdAkce(), aktualniAkce);
			}
		}
	}
	
	/**
	 * Ids are gathered first and removed afterwards, because deleting from connectors while
	 * iterating its key set would throw ConcurrentModificationException. Only actions whose start
	 * or end is this state are removed; composite outcomes pointing to it are not checked.
	 */
	public void deleteEdge(Stav edge){
		ArrayList<Integer> keysToDelete = new ArrayList<Integer>();
		for( Integer id:connectors.keySet()){
			Akce actualAction = connectors.get(id);
			if(actualAction.getIDKoncovyStav()==edge.getIdStavu() 
			|| actualAction.getIDPocatecniStav()==edge.getIdStavu()){
				keysToDelete.add(id);
			}
		}
		for(Integer id : keysToDelete)
		{
			deleteConnector(id);
		}
		edges.remove(edge.getIdStavu());		
	}
	
	/**
	 * A graph is saveable only with a non-empty title and a starting state id of at least 0.
	 */
	public boolean validateSave(){
		boolean result=true;
		if (titul.length() < 1) result=false;
		if ( start < 0) result=false;
	
		return result;
	}
	
	
	public boolean containsEdge(int key){
		return edges.containsKey(key);
	}
	
	/**
	 * 
	 * @return Vraci aktualni maximum pro hodnotu parametru x stavu v teto knize
	 */

	public int getMaxX() {
		// Starts at 0, so an empty graph or all-negative x values give 0.
		int maxX = 0;
		for (Stav state : edges.values()) {

			if (state.getX() > maxX)
				maxX = state.getX();
		}
		return maxX;
	}
	
	/**
	 * Returns actual maximum for value parameter y of state on screen 
	 * @return int 
	 */
	public int getMaxY() {
		// Same as getMaxX: an empty graph or all-negative y values give 0.
		int maxY = 0;
		for (Stav state: edges.values()) {

			if (state.getY() > maxY)
				maxY = state.getY();
		}
		return maxY;
	}
	
	/**
	 * @return int Hodnotu hodnotu koliko stavu je v grafu
	 */
	public int count(){
		return edges.size();
	}

	public String getTitul() {
		return titul;
	}

	public void setTitul(String titul) {
		this.titul = titul;
	}

	public String getEdice() {
		return edice;
	}

	public void setEdice(String edice) {
		this.edice = edice;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public String getAbstrakt() {
		return abstrakt;
	}

	public void setAbstrakt(String abstrakt) {
		this.abstrakt = abstrakt;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public String getEpilog() {
		return epilog;
	}
	public String getProlog(){
		return prolog;
	}

	

	public void setProlog(String prolog) {
		this.prolog = prolog;
	}

	public void setEpilog(String epilog) {
		this.epilog = epilog;
	}
	
	/**
	 * Collects the states that have an action leading into _state, keyed by id so that a state
	 * reached by several actions appears once. The direct end state is matched by reference,
	 * composite outcomes by id.
	 */
	public HashMap<Integer, Stav> getPredchudce(Stav _state) {
		HashMap<Integer, Stav> states = new HashMap<Integer, Stav>();
		for (Akce action : connectors.values()) {

			Stav stateConnector = action.getPocatecniStav();
			if (action.getKoncovyStav() == _state) states.put(stateConnector.getIdStavu(), stateConnector);
			else
			{
				if(action.isSlozena() && action.getMapaVysledkuAkce()!=null)
				{
					for (Integer stateAction : action.getMapaVysledkuAkce().values())
					{
						if ( stateAction == _state.getIdStavu())
						{
							states.put(stateConnector.getIdStavu(), stateConnector);
						}
					}
				}
			}
			
		
			
		
		}
		return states;

	}

	@Override
	public String toString() {
		return "Graph [language=" + language + ", size=" + size + ", pages=" + ", genres="
				+ genres + "]";
	}	

	public boolean equals(Graph second){
		return false;
	}

	/**
	 * Both lookups ignore the book id and read only this graph's edges.
	 */
	@Override
	public Stav getStartingState(int idBook) {
		return getEdgeById(getStart());
	}

	@Override
	public Stav getState(int id,int idBook) {
		
		return getEdgeById(id);
	}
	
	/**
	 * Vraci stavy ze kterych se da prejit do daneho stavu
	 * @param comparedState Stav k analyzaze konektoru
	 * @return Seznam stavu ze kterych se da prejit do danneho stavu
	 */
	public List<Stav> getRelatedStatesFromAnotherToState(Stav comparedState)
	{
		// A source state is added once per match, so it can appear more than once; for example, a
		// composite action whose positive and negative outcomes both lead here adds its source
		// twice.
		List<Stav> relatedStates=new LinkedList<Stav>();
		for(Akce connector: getConnectors().values())
		{
			if(connector.getKoncovyStav()==comparedState)
			{
				relatedStates.add(connector.getPocatecniStav());
			}
			if(connector.isSlozena())
			{
				if(getEdgeById(connector.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.POSITIVE))==comparedState) relatedStates.add(connector.getPocatecniStav());
				if(getEdgeById(connector.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.NEGATIVE))==comparedState) relatedStates.add(connector.getPocatecniStav());
				if(getEdgeById(connector.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.SPECIAL))==comparedState) relatedStates.add(connector.getPocatecniStav());
			}
		}
		return relatedStates;
	}

	/**
	 * Vraci stavy na které ukazuje porovnavaný stavy
	 * @param comparedState
	 * @return List<Stav> List stavu na ktere ukazuje
	 */
	public List<Stav> getRelatedStatesToAnotherFromState(Stav comparedState)
	{
		// Each composite action leaving the state adds its end state plus all three outcome
		// states, four entries in all; an outcome id absent from edges adds null.
		List<Stav> relatedStates=new LinkedList<Stav>();	

		for(Akce connector: getConnectors().values())
		{
			if(connector.getPocatecniStav()==comparedState)
				relatedStates.add(connector.getKoncovyStav());
			if(connector.isSlozena() && connector.getPocatecniStav()==comparedState)
			{
				relatedStates.add(getEdgeById(connector.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.POSITIVE)));
				relatedStates.add(getEdgeById(connector.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.NEGATIVE)));
				relatedStates.add(getEdgeById(connector.getMapaVysledkuAkce().getIDStavuVysledku(EVysledekAkce.SPECIAL)));
				
			}
		}
		return relatedStates;
	}
	public void addMinute(){
		minutes=minutes+1;
	}

	public long getMinutes() {
		return minutes;
	}

	public void setMinutes(long minutes) {
		this.minutes = minutes;
	}
	
	public void setDateOfCreation(Date date){
		dateOfCreation=date;
		System.out.println(date);
	}

	public Date getDateOfCreation() {
		return dateOfCreation;
	}

	public HashMap<String, File> getImages() {
		return images;
	}

	public void setImages(HashMap<String, File> images) {
		this.images = images;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}
	
	/**
	 * Counts ending states and stores the result in endingStates before returning it.
	 */
	public int getNumberOfEndStates()
	{
		int number = 0;
		
		for(Stav state : getEdges().values())
		{
			if(state.isKoncovy()) number++;			
		}
		
		endingStates=number;
		
		return endingStates;
	}
	
	/**
	 * Counts composite actions whose type is AKCE_BOJ, AKCE_COUNTER, AKCE_DOVEDNOST, AKCE_PROMENNA
	 * or AKCE_SELECTOR; composite AKCE_NAHODA actions are counted by getNumberOfHazardAction
	 * instead.
	 */
	public int getNumberOfFeaturesAction() 
	{
		int number = 0;

		for(Akce action : getConnectors().values())
		{
			if(action.isSlozena())
			{
				if(action.getTypAkce()== TypAkce.AKCE_BOJ || 
					action.getTypAkce()== TypAkce.AKCE_COUNTER ||
					action.getTypAkce()== TypAkce.AKCE_DOVEDNOST ||
					action.getTypAkce()== TypAkce.AKCE_PROMENNA ||
					action.getTypAkce()== TypAkce.AKCE_SELECTOR)
				{
					number++;
				}
			}
		}
		
		return number;
	}
	
	public int getNumberOfHazardAction() 
	{
		int number = 0;

		for(Akce action : getConnectors().values())
		{
			if(action.isSlozena())
			{	
				if(action.getTypAkce() == TypAkce.AKCE_NAHODA) number++;
			}
		}
		
		return number;
	}
	
	/**
	 * Counts distinct global variable names across all states; a name set in three states counts
	 * once.
	 */
	public int getNumberOfMilestones()
	{
		Set<String> globalVariables = new HashSet<String>();
		
		for(Stav state : getEdges().values())
		{
			for(String variable : state.getPromenne().globalni)
			{
				globalVariables.add(variable);
				
			}
		}
		
		return globalVariables.size();
	}

	
}
