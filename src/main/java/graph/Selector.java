package graph;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Třída Selector reprezentuje výběr
 *
 * Každý výběr má jméno, popis a pole možností
 * Viz třída Selection
 * Každý selektor má vlastní identifikační číslo
 *
 */
public class Selector implements Serializable{

    /**
     * Counts instaces of this class
     */
    private static int pocet = 0;

    /**
     * Instance unique id
     */

    private int id = 0;

    /** Instance name */
    private String name;

    /** Instance description */
    private String description;

    /* contains all possible selects */
    private ArrayList<Selection> possibilites;

    /** Create new selector
     * @param name name of selector instance
     * @param description description of selector instance
     * @param possibilites list of possible selections
     */
    public Selector(String name, String description, ArrayList<Selection> possibilites){
        // Takes the next shared id and advances the counter.
        this.id = pocet++;
        this.name = name;
        this.description = description;
        this.possibilites = possibilites;
    }

    /** Create new selector
     * @param name name of selector instance
     * @param description description of selector instance
     * @param possibilites list of possible selections
     * @param id id of created instance
     */
    public Selector(String name, String description, ArrayList<Selection> possibilites, int id) {
        // The delegated constructor consumes one automatic id first, then the explicit id replaces
        // it. Example: pocet 2 and id 5 give pocet 3, then 6. An id below the counter leaves the
        // counter as is.
        this(name, description, possibilites);
        this.id = id;
        if (id >= pocet) {
            pocet = id + 1;
        }
    }

    /**
     * Find specified selection
     * @param id id of looking selection
     * @return null if id wasn't found
     */
    public Selection findSelection(int id){
        // Linear scan returning the first selection with a matching id, or null if none matches.
        for(Selection sel : possibilites ){
            if(sel.getId() == id){
                return sel;
            }
        }
        return null;
    }

    /**
     * Test if selector is corrects
     * @return true if correct
     */
    public boolean isValid(){
        // Valid requires a non-empty name, at least two possibilities, and a non-empty name and
        // description on each possibility. A null name or description throws NullPointerException
        // instead of returning false.
        if (this.getName().compareTo("") == 0){
            return false;
        }
        if (this.possibilites.size() < 2) {
            return false;
        }
        for (Selection sel : possibilites) {
            if (sel.getName().compareTo("") == 0 || sel.getDescription().compareTo("") == 0) {
                return false;
            }
        }
        return true;
    }

    /** Get unique identifier
     * @return unique identifier
     */
    public int getId() {
        return id;
    }

    /** Set unique identifier
     * @param id unique identifier
     */
    public void setId(int id) {
        this.id = id;
    }

    /** Return all possibilites in this selector
     * @return possibilites of this selector
     */
    public ArrayList<Selection> getPossibilites() {
        return possibilites;
    }

    /** Return all visible possibilites in this selector
     * @return possibilites of this selector
     */
    public ArrayList<Selection> getPossibilitesForPlayer() {
        // Builds a new list on each call and skips hidden selections. The Selection objects
        // themselves are shared with possibilites.
        ArrayList<Selection> visible = new ArrayList<Selection>();
        for (Selection selection : possibilites) {
            if (selection.getVisibility()) {
                visible.add(selection);
            }
        }
        return visible;
    }

    /** Set collection of selections
     * @param possibilites collection of selections
     */
    public void setPossibilites(ArrayList<Selection> possibilites) {
        this.possibilites = possibilites;
    }

    /** Get description of this instance
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /** Set description of this instance
     * @param description is a new description of instance
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /** Return name of instance
     * @return name of instance
     */
    public String getName() {
        return name;
    }

    /** Set name of instance
     * @param name is new name of instance
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * hashCode and equals both use only id. Calling setId while the selector sits in a hash-based
     * collection breaks lookup.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // A non-Selector argument ends in ClassCastException and returns false. A null argument
        // casts fine and is caught by the null check.
        try {
            Selector sel = (Selector) o;
            if (sel == null) {
                return false;
            }
            return (sel.getId() == this.id);
        } catch (ClassCastException e) {
            return false;
        }
    }


}
