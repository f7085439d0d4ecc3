/*
 * Groups a Vlastnosti object with maps of selectors and counters, each keyed by the item's own id.
 * Selectors are admitted only after Selector.isValid passes, while counters go in unchecked.
 * Deletion looks items up by id. equals and hashCode cover all three parts, so two settings are
 * equal when their maps hold equal entries under the same ids.
 */
package graph;

import characters.Vlastnosti;

import java.util.HashMap;

public class InitialSettings {
    Vlastnosti vlastnosti = new Vlastnosti();
    HashMap<Integer, Selector> selectors = new HashMap<Integer, Selector>();
    HashMap<Integer, Counter> counters = new HashMap<Integer, Counter>();

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((counters == null) ? 0 : counters.hashCode());
        result = prime * result + ((selectors == null) ? 0 : selectors.hashCode());
        result = prime * result + ((vlastnosti == null) ? 0 : vlastnosti.hashCode());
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
        InitialSettings other = (InitialSettings) obj;
        if (counters == null) {
            if (other.counters != null)
                return false;
        } else if (!counters.equals(other.counters))
            return false;
        if (selectors == null) {
            if (other.selectors != null)
                return false;
        } else if (!selectors.equals(other.selectors))
            return false;
        if (vlastnosti == null) {
            if (other.vlastnosti != null)
                return false;
        } else if (!vlastnosti.equals(other.vlastnosti))
            return false;
        return true;
    }

    public void setVlastnosti(Vlastnosti vlastnosti) {
        this.vlastnosti = vlastnosti;
    }

    public void setSelectors(HashMap<Integer, Selector> selectors) {
        this.selectors = selectors;
    }

    public void setCounters(HashMap<Integer, Counter> counters) {
        this.counters = counters;
    }

    public Vlastnosti getVlastnosti() {
        return vlastnosti;
    }

    /**
     * Selector.isValid rejects an empty name, fewer than two possibilities, or a possibility with
     * an empty name or description. Such a selector raises IllegalArgumentException with no
     * message, and a valid one replaces any stored selector with the same id.
     */
    public void addSelector(Selector selector) throws IllegalArgumentException {
        if (selector.isValid()) {
            selectors.put(selector.getId(), selector);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * No validation is done; a counter whose id is already present replaces the stored one.
     */
    public void addCounter(Counter counter) {
        counters.put(counter.getId(), counter);
    }

    /**
     * Removes by id alone, so any stored selector sharing sel's id is dropped, even a different
     * object.
     */
    public void deleteSelector(Selector sel) {
        selectors.remove(sel.getId());
    }

    public void deleteCounter(Counter counter) {
        counters.remove(counter.getId());
    }

    public HashMap<Integer, Selector> getSelectors() {
        return selectors;
    }

    public HashMap<Integer, Counter> getCounters() {
        return counters;
    }

    @Override
    public String toString() {
        return "InicialSetings [vlastnosti=" + vlastnosti + ", selectors=" + selectors + ", counters=" + counters + "]";
    }
}
