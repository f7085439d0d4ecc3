package evaluation;

import graph.Stav;

public interface IGraphDataAccessible
{
	/**
	 * Looks up a state from a state ID and a relation ID.
	 */
	public Stav getState(int idState, int idRelation);
        
        public Stav getStartingState(int MasterID);
}
