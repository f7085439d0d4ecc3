package graph;

/**
 * Pomocny objekt argument pro updater obaly, které prepravují po aplikaci(ne grafu dobrodruzstvi)
 * spojeni globalni promenne a jeji informace zda jsou globalni
 *
 *
 */
public class VariableMessenger {

    /**
     * Jmeno promenne, které je výrazem namístě primární klíče, které
     * je spojeno s booleovskou hodnotou
     */
    public final String variableName;

    /**
     * Booleovské pole globální promenne
     */
    public final boolean globalVariable;

    /**
     * A null name is rejected, so variableName is always set.
     */
    public VariableMessenger(String name, boolean isGlobal){
        if (name == null){
            throw new IllegalArgumentException("Jmeno promenne je null");
        }
        this.variableName = name;
        this.globalVariable = isGlobal;
    }

    /**
     * Equal only when both the name and the global flag match; the same name with a different flag
     * is a different value.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        VariableMessenger variableMessenger = (VariableMessenger) obj;

        if (globalVariable != variableMessenger.globalVariable) {
            return false;
        }

        return variableName != null
                ? variableName.equals(variableMessenger.variableName)
                : variableMessenger.variableName == null;
    }

    @Override
    public int hashCode() {
        // Example: name "a", global: 97 * 31 + 1 = 3008.
        int result = variableName != null ? variableName.hashCode() : 0;
        result = 31 * result + (globalVariable ? 1 : 0);
        return result;
    }
}
