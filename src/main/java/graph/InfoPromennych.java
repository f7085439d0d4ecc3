/*
 * Keeps five lists of variable names for one graph state, each described on its field. Stav
 * creates one per state and reads and writes the public lists directly, doing its own duplicate
 * checks. The pridej methods apply the same duplicate rule and report whether anything was added.
 * Getters hand out the live lists, so changes made through them alter this object.
 */
package graph;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InfoPromennych {

    /** Jiste definovane bez nutnosti kontrolovat přednastavení */
    public LinkedList<String> jisteDefinovane;
    /** Jiste odebrane bez nutnosti kontrolovat přednastavení */
    public LinkedList<String> jisteOdebrane;
    /** Definovane v bloku if else */
    public LinkedList<String> definovane;
    /** Musi se odebirat definice promenne a nezalezi jestli jsou jisté */
    public LinkedList<String> globalni;
    /** Globalni promenne, které se mají odebrat*/
    public LinkedList<String> globalniOdebrane;

    /**
     * All lists start empty, so for a fresh instance Stav.haveChangeState sees no change and
     * Stav.entered adds nothing.
     */
    public InfoPromennych() {
        this.jisteDefinovane = new LinkedList<String>();
        this.jisteOdebrane = new LinkedList<String>();
        this.definovane = new LinkedList<String>();
        this.globalni = new LinkedList<String>();
        this.globalniOdebrane = new LinkedList<String>();
    }

    /**
     * Appends only when the name is absent, so two calls with "a" leave one entry and return true,
     * then false.
     */
    public boolean pridejJisteDefinovanou(String name) {
        if (!jisteDefinovane.contains(name)) {
            jisteDefinovane.add(name);
            return true;
        }
        return false;
    }

    public boolean pridejJisteOdebranou(String name) {
        if (!jisteOdebrane.contains(name)) {
            jisteOdebrane.add(name);
            return true;
        }
        return false;
    }

    public boolean pridejDefinovanou(String name){
        if(!definovane.contains(name)){
            definovane.add(name);
            return true;
        }
        return false;
    }


    @Override
    public String toString() {
        return "InfoPromennych [jisteDefinovane=" + jisteDefinovane + ", jisteOdebrane=" + jisteOdebrane
                + ", definovane=" + definovane + ", globalni=" + globalni + ", globalniOdebrane=" + globalniOdebrane
                + "]";
    }

    public LinkedList<String> getJisteOdebrane() {
        return jisteOdebrane;
    }

    public LinkedList<String> getJisteDefinovane() {
        return jisteDefinovane;
    }

    /**
     * Replaces the list reference itself; a list fetched earlier through getJisteDefinovane is no
     * longer the one this object uses.
     */
    public void setJisteDefinovane(LinkedList<String> jisteDefinovane) {
        this.jisteDefinovane = jisteDefinovane;
    }

    public LinkedList<String> getDefinovane() {
        return definovane;
    }

    public void setDefinovane(LinkedList<String> definovane) {
        this.definovane = definovane;
    }

    public LinkedList<String> getGlobalni() {
        return globalni;
    }

    public void setGlobalni(LinkedList<String> globalni) {
        this.globalni = globalni;
    }

    public LinkedList<String> getGlobalniOdebrane() {
        return globalniOdebrane;
    }

    /**
     * Builds a new outer list holding the live jisteDefinovane and globalni lists, in that order;
     * definovane and both removal lists are left out.
     */
    public List<LinkedList<String>> getAllVariables() {
        List<LinkedList<String>> variablesCollections = new ArrayList<>();
        variablesCollections.add(jisteDefinovane);
        variablesCollections.add(globalni);
        return variablesCollections;
    }
}
