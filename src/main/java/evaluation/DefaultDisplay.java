/*
 * Provides a do-nothing implementation of the simulator's display callbacks: every override below
 * has an empty body, so passing this class lets a simulation run without any output, and a
 * subclass can override just the callbacks it needs.
 */
package evaluation;

import actions.AkceBoj;
import actions.AkceDovednost;
import actions.AkceNahoda;

public class DefaultDisplay implements Simulator.IActionDisplayable
{

    /**
     * The vysledek value is ignored here, as are the evaluation results handed to the random and
     * skill callbacks below.
     */
    @Override
    public void onActionFightExecute(AkceBoj action, int vysledek) {
        //default void
    }

    @Override
    public void onActionSimpleExecute()
    {
        //default void
    }

    @Override
    public void onActionRandomExecute(AkceVyhodnoceni result, AkceNahoda nahoda)
    {
        //default void
    }

    @Override
    public void onActionSkillExecute(AkceVyhodnoceni result, AkceDovednost dovednost) 
    {
        //default void
    }

    @Override
    public void onActionSelectorExecute()
    {
        //default void
    }

    @Override
    public void onActionVariableExecute()
    {
        //default void
    }

    @Override
    public void onActionCounterExecute()
    {
        //default void
    }

    @Override
    public void onFinalState() {
        //default void
    }

    @Override
    public void onGameStarted()
    {
        //default void
    }

    @Override
    public void onGameSave(int id)
    {
        //default void
    }
    
}
