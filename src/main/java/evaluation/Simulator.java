/*
 * Plays a gamebook graph for one player. The constructor places the player on the book's starting
 * state or on a given state. executeAction evaluates one of the current state's actions against
 * the player and moves on, and tryGeoPosition moves on when the player's position is near a
 * location-triggered action. Each move goes through goToState, which applies the new state's
 * variable, counter and selector updates to the player, runs holder states through on their own,
 * then reports a save point. Display callbacks fire after the state has changed, so a listener
 * reading getActualState sees the destination.
 */
package evaluation;

import actions.Akce;
import actions.AkceBoj;
import actions.AkceCounter;
import actions.AkceDovednost;
import actions.AkceNahoda;
import actions.AkcePromenna;
import actions.AkceProsta;
import actions.AkceSelector;
import actions.AutoAkcePolohy;
import actions.GeoPoloha;
import actions.TypAkce;

import characters.Postava;

import graph.Counter;
import graph.CounterUpdate;
import graph.SelectorUpdate;
import graph.Stav;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Simulator {
	
	/**
	 * Callbacks the simulator fires on the view; onGameSave receives the id of the state just
	 * reached.
	 */
	public interface  IActionDisplayable {
		public void onGameStarted();
		public void onGameSave(int idStavu);
		public void onActionSimpleExecute();
		public void onActionRandomExecute(AkceVyhodnoceni vysledek,AkceNahoda nahoda);
		public void onActionSelectorExecute();
		public void onActionCounterExecute();
		public void onActionVariableExecute();
		public void onActionFightExecute(AkceBoj boj, int last);
		public void onActionSkillExecute(AkceVyhodnoceni vyhodnoceni,AkceDovednost dovednost);
		public void onFinalState();
	}

	/**
	 * Source of states, looked up by state id and book id.
	 */
	private IGraphDataAccessible data;
	private Postava player;
	private int bookID;
	private IActionDisplayable display;
	/**
	 * Current position in the graph; after construction only goToState replaces it.
	 */
	private Stav actualState;	
	/**
	 * Passing -1 as idStavu starts a new game: the book's starting state is loaded, reported as a
	 * save point, and then onGameStarted fires. Any other id resumes at that state without those
	 * two callbacks. Either way onFinalState fires when the loaded state is an ending one. Holder
	 * states are not advanced here; initialJups does that.
	 */
	public Simulator(IGraphDataAccessible data,IActionDisplayable display,int idStavu,Postava player, int book) {
		this.data = data;
		this.player=player;
		this.bookID=book;
		this.display=display;
		if(idStavu==-1)
		{
			actualState = data.getStartingState(bookID);
			idStavu = actualState.getIdStavu();
			display.onGameSave(idStavu);
			display.onGameStarted();
		}
		else
			actualState = data.getState(idStavu,bookID);
		
		if(actualState.isKoncovy()) display.onFinalState();
	
		if (idStavu==-1) throw new IllegalStateException("Aktualni stav je"+" -1" + " bude chyba !!!");
		
	}
	 /**
	  * Advances through holder states by running, each time, the first key of the non-geo actions;
	  * with a HashMap the first key follows hash order, not insertion order. If no such action
	  * exists, -1 is passed, and executeAction throws unless the state has an action keyed -1.
	  */
	 public void initialJups() {

		 
		 	while (actualState.isHolder()){
		 	int id = -1;
		 	Iterator<Integer> keys = getActualActions().keySet().iterator();
		 	
		 	if(keys.hasNext()){
		 		id=keys.next();
		 	}
			executeAction(id);
		 	}
			
		 
	 }

	/**
	 * Runs the action with the given id from the current state, moves the player to the resulting
	 * state, then fires the matching display callback.
	 */
	@SuppressWarnings("static-access")
	public void executeAction(int idAkce) {
		
		System.out.println("id stavu : " + actualState);
		
		// The check uses the full action map, so geo actions pass it; their type has no case
		// below, so they fall to default without a move.
		if (!actualState.getAkce().containsKey(idAkce))
		{
				throw new IllegalArgumentException("Akce se zadn\u0102\u02ddm id v aktu\u0102\u02c7ln\u0102\u00adm stavu neexistuje.");
		}
		
		Akce akce = actualState.getAkce().get(idAkce);
		TypAkce typ = akce.getTypAkce();
		
		switch(typ){
		case AKCE_PROSTA:
				AkceProsta simpleAction = (AkceProsta) akce;
				executeNotCompositeAction(simpleAction);
				display.onActionSimpleExecute();
				
		break;
		case AKCE_NAHODA:
				AkceNahoda randomAction = (AkceNahoda) akce;
				// Random and skill actions hand their evaluation result to the display along with
				// the action, so it can show the outcome.
				AkceVyhodnoceni vysledek = executeNotCompositeAction(randomAction);
				display.onActionRandomExecute(vysledek, randomAction);
		break;
		case AKCE_DOVEDNOST:
						AkceDovednost skillAction = (AkceDovednost) akce;
						AkceVyhodnoceni vys = executeNotCompositeAction(skillAction);
						display.onActionSkillExecute(vys,skillAction);
		break;
		case AKCE_SELECTOR:
						AkceSelector selector = (AkceSelector) akce;
						executeNotCompositeAction(selector);
						display.onActionSelectorExecute();
		break;
		case AKCE_COUNTER:
						AkceCounter counter = (AkceCounter) akce;
						executeNotCompositeAction(counter);
						display.onActionCounterExecute();
		break;
		case AKCE_BOJ:
						AkceBoj akceBoj = (AkceBoj) akce;
						// A fight yields the target state id rather than an evaluation object, and
						// that same id goes to the display.
						int idStavuZAkce = executeFightAction(akceBoj);
						display.onActionFightExecute(akceBoj, idStavuZAkce);
		break;
		case AKCE_PROMENNA:
							AkcePromenna variableAction = (AkcePromenna) akce; 
							executeNotCompositeAction(variableAction);
							display.onActionVariableExecute();
		break;
		// Unknown types leave actualState unchanged and fire no callback.
		default:
			System.out.println("Do\u0139\u02c7lo k chyb\u00c4\u203a typ akce neexistuje");
		
		}
		
		System.out.println("id stavu po dokonceni akce : " + actualState);
		
		
		
		
		
	}
	
	/**
	 * Evaluates a non-fight action against the player and moves to the state id in its result;
	 * fights are refused because executeFightAction resolves them through finishBojInt.
	 */
	private AkceVyhodnoceni executeNotCompositeAction(IVyhodnotitelny action)
	{
		if(action.getTypAkce()==TypAkce.AKCE_BOJ) throw new IllegalArgumentException("Do metody executeNotcompositeAction vstoupila akce boj");
		
		
		AkceVyhodnoceni vyhodnoceni = action.vyhodnot(player);
		goToState(vyhodnoceni.getVysledek());
		return vyhodnoceni;
		
	}
	
	private int executeFightAction(AkceBoj akceBoj)
	{
		
		
		int finish_state=akceBoj.vyhodnot(player).finishBojInt();
	
		goToState(finish_state);
			
		return finish_state;
		
		
	}
		
	public boolean isStateGeoDependent()
	{
		return actualState.isGeoDependent();
	}
	
	/**
	 * Follows the first geo action of the current state whose isNear accepts the position and
	 * returns true; returns false and stays put when none does. When several are near, the
	 * iteration order of the geo action map decides which one wins.
	 */
	public boolean tryGeoPosition(GeoPoloha currentPosition)
	{
		Iterator<AutoAkcePolohy> geoAction = getActualState().getGeoActions().values().iterator();
		while(geoAction.hasNext()){
			AutoAkcePolohy polohy = geoAction.next();
			if(polohy.isNear(currentPosition))
			{
				goToState(polohy.getIDKoncovyStav());
				return true;
			}
		}

		return false;
	
	}
	
	/**
	 * Loads the target state and applies its variable effects in a fixed order: add defined
	 * variables, add globals, then remove local and global ones, so a name both added and removed
	 * ends up removed.
	 */
	private void goToState(int idKoncovehoStavu) {
		actualState=data.getState(idKoncovehoStavu,bookID);
		System.out.println("id stavu:"+idKoncovehoStavu);
		
		//promenne
		for(String promenna:actualState.getInfoPromennych().jisteDefinovane){
			player.addPromenna(promenna);
		}
		for(String promenna:actualState.getInfoPromennych().globalni){
			player.addPromennaGlobal(promenna);
		}
		for(String promenna:actualState.getInfoPromennych().jisteOdebrane){
			player.removePromenna(promenna);
		}
		for(String promenna:actualState.getInfoPromennych().globalniOdebrane){
			player.removePromennaGlobal(promenna);
		}
		
		for(CounterUpdate update : actualState.getCounterUpdates()){
			// The counter changed is the one in the player's map under the update's counter id,
			// not the Counter object the update holds.
			Counter c = player.getCounters().get(update.getCounter().getId());
			// An '=' update sets the value to the amount; any other operator adds
			// getIncrementation, so '-' with amount 5 subtracts 5 and '+' with 5 adds 5.
			if(update.getOperace().compareTo("=")==0) c.setActualNumber(update.getIncrementation());
			else{
				c.increment(update.getIncrementation());	
			}
		}
		for(SelectorUpdate update : actualState.getSelectorUpdates()){
			// Each selector's new choice overwrites its previous one.
			player.getSelectors().put(update.getSelector(), update.getNewSelection());
		}
		// A holder state is passed through at once by running its first non-geo action; that call
		// recurses back here, so when the loop re-checks, actualState is already the state
		// reached.
		while (actualState.isHolder()){
		
			int id = -1;
			Iterator<Integer> keys = getActualActions().keySet().iterator();
			
			if(keys.hasNext()){
				id=keys.next();
			}
			executeAction(id);
		 	}
		// Because of the loop above, a holder state is never reported as a save point; only the
		// state where the chain stops is.
		display.onGameSave(actualState.getIdStavu());
		
		if(actualState.isKoncovy()) display.onFinalState();
	}
	
	/**
	 * Returns a fresh copy of the current state's actions without geo-triggered ones, so removing
	 * entries here leaves the state's own map intact.
	 */
	public HashMap<Integer, Akce> getActualActions()
	{
	
		HashMap<Integer, Akce> akce = null;
		
		if (actualState!=null ) akce = new HashMap<Integer,Akce> (actualState.getAkce());
		
		Iterator<Map.Entry<Integer, Akce>> iterator = akce.entrySet().iterator();
		
		while(iterator.hasNext())
		{	
			 Akce actionValue = iterator.next().getValue();
			 if(actionValue.getTypAkce()==TypAkce.AUTO_AKCE_GEO) iterator.remove();
		}
		
		return akce;
		
	}
	
	/**
	 * Complement of getActualActions: a copy holding only the AUTO_AKCE_GEO actions.
	 */
	public HashMap<Integer, Akce> getActualAutoGeoAction(){
		
		HashMap<Integer, Akce> akce = null;
		
		if (actualState!=null ) akce = new HashMap<Integer,Akce> (actualState.getAkce());
		
		Iterator<Map.Entry<Integer, Akce>> iterator = akce.entrySet().iterator();
		
		while(iterator.hasNext())
		{	
			 Akce actionValue = iterator.next().getValue();
			 if(actionValue.getTypAkce()!=TypAkce.AUTO_AKCE_GEO) iterator.remove();
		}
		
		return akce;
	}
	
	
	/**
	 * 
	 * @return If there is not state then is empty String else is value string of actual data
	 */	 
	public String getActualText()
	{
		return (actualState!=null)?actualState.getPopis():"";
	}

	/**
	 * 
	 * @return Return actual Stav
	 */
	 public Stav getActualState()
	 {
		 return actualState;
	 }
	 
	 
	
	
	
}
