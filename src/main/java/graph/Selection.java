/*
 * Represents one option of a selector, with a name, description and bonus. It also has a
 * visibility flag that Selector.getPossibilitesForPlayer uses to leave hidden options out. Ids
 * come from the static counter pocet, shared by all instances. The id-taking constructor keeps a
 * given id while moving later automatic ids above it.
 */
package graph;

import characters.Bonus;

import java.io.Serializable;

/**
 * Tato třída reprezentuje jednu možnost nebo bonus za splnění této možnosti.
 * Všechný možnosti ve jednom výběru musejí souviset s daným výběrem např.:
 * Výběr: Rasa
 * Možnosti: Vlk ( Síla +1), Elf (Mana +1), Člověk (Kuráž +1).
 *
 */
public class Selection implements Serializable {
    /**
     * Next automatic id, shared across all instances.
     */
    static int pocet = 0;
    boolean visibility = true;
    int id;
    String name;
    String description;
    Bonus bonus;

    /**
     * visibility is not part of equals or hashCode, so hiding an option does not change how it
     * compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bonus == null) ? 0 : bonus.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + id;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Selection other = (Selection) obj;
        if (bonus == null) {
            if (other.bonus != null)
                return false;
        } else if (!bonus.equals(other.bonus))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (id != other.id)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    /**
     * Ids follow creation order: with pocet at 0 and only this constructor used, three selections
     * get 0, 1 and 2.
     */
    public Selection(String name, String description, Bonus bonus) {
        id = pocet++;
        this.name = name;
        this.description = description;
        this.bonus = bonus;
    }

    public Selection(String name, String description, Bonus bonus, int id) {
        // The delegated call first takes an automatic id and increments pocet, then the given id
        // overrides it. With pocet 3 and id 7, the automatic 3 is discarded and pocet ends at 8;
        // with id 2, pocet stays at 4.
        this(name, description, bonus);
        this.id = id;
        if (id >= pocet) {
            pocet = id + 1;
        }

    }

    public boolean getVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public Bonus getBonus() {
        return bonus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBonus(Bonus bonus) {
        this.bonus = bonus;
    }

}
