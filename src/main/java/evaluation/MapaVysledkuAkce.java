/*
 * Maps each action outcome to the ID of the graph edge that follows it, with -1 meaning unset. The
 * constructor seeds all three outcomes, so lookups can unbox the stored value; a map given through
 * setVysledky that lacks a key makes getIDStavuVysledku and vysledek throw NullPointerException on
 * unboxing. Validni checks the stored IDs against a Graph.
 */
package evaluation;

import graph.Graph;
import graph.Stav;

import java.util.Collection;
import java.util.HashMap;

public class MapaVysledkuAkce
{
    private static final int DEF_VALUE = -1;
    
    private HashMap<EVysledekAkce, Integer> vysledky = new HashMap<EVysledekAkce, Integer>();
    
    public MapaVysledkuAkce()
    {
        vysledky = new HashMap<EVysledekAkce, Integer>();
        
        vysledky.put(EVysledekAkce.SPECIAL,  DEF_VALUE);
        vysledky.put(EVysledekAkce.POSITIVE, DEF_VALUE);
        vysledky.put(EVysledekAkce.NEGATIVE, DEF_VALUE);
    }
    
    
    public HashMap<EVysledekAkce, Integer> getVysledky() {
        return vysledky;
    }
    
    public boolean Validni(Graph grafik) {
        
        for(EVysledekAkce evys :      vysledky.keySet())
        {
            System.out.println("kontroluji "+evys);
            
            System.out.println(this.getStavVysledku(evys, grafik));

            // An unset SPECIAL is skipped; POSITIVE and NEGATIVE are always looked up with
            // containsEdge, -1 included, and the first one not found makes the method return
            // false.
            if(evys == EVysledekAkce.SPECIAL && this.vysledek(evys) == DEF_VALUE)          // nenastaveny SPECIAL vysledek se nekontroluje
            {
            }
            else if(grafik.containsEdge(vysledek(evys)))
            {
            }
            else
            {
                return false;
            }
        }
        return  true;
    }
    
    public Stav getStavVysledku(EVysledekAkce vysledek, Graph graf)
    {
        return graf.getEdgeById(vysledky.get(vysledek));
    }

    public int getIDStavuVysledku(EVysledekAkce vysledek)     // metoda vazby vysledku akce na dalsi hrany
    {
        return vysledky.get(vysledek);
    }
    
    public void setVysledky(HashMap<EVysledekAkce, Integer> vysledky) {
        this.vysledky = vysledky;
    }
    
    public int vysledek(EVysledekAkce evysledek)
    {
        return vysledky.get(evysledek);
    }
    
    /**
     * Setting -1 marks an outcome unset again, which Validni tolerates only for SPECIAL.
     */
    public void put(EVysledekAkce vysledek, int stav)
    {
        vysledky.put(vysledek, stav);
    }
    
    public Collection<Integer> values()
    {
        return vysledky.values();
    }

    @Override
    public java.lang.String toString() {
        return "MapaVysledkuAkce [vysledky=" + vysledky + "]";
    }
    
}
