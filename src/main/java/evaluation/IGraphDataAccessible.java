package evaluation;

import graph.Stav;

public interface IGraphDataAccessible
{
	/**
	 * Looks up a state from a state ID and a book ID.
	 */
	public Stav getState(int idState, int idBook);
        
        public Stav getStartingState(int idBook);
}
