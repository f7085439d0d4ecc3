/*
 * Pairs a selector with a selection carried as its new choice. Stav keeps these in a list, and
 * since equals is not overridden, Stav.removeSelectorUpdate removes only the same object.
 */
package graph;

public class SelectorUpdate {
    Selector selector;
    Selection newSelection;

    public SelectorUpdate(Selector selector, Selection newSelection) {
        this.selector = selector;
        this.newSelection = newSelection;
    }

    public Selector getSelector() {
        return selector;
    }

    public void setSelector(Selector selector) {
        this.selector = selector;
    }

    public Selection getNewSelection() {
        return newSelection;
    }

    public void setNewSelection(Selection newSelection) {
        this.newSelection = newSelection;
    }

}
