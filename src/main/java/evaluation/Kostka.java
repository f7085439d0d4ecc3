/*
 * Static dice helpers: a 1 to 100 percentile roll for initiative, plus six-sided attack and
 * defence rolls.
 */
package evaluation;

import java.util.Random;

public class Kostka
{
    private Kostka()
    {        
    }

    public static int procenta()
    {
        // nextInt(100) yields 0 to 99, so adding 1 gives 1 to 100.
        return new Random().nextInt(100) + 1;
    }
    
    public static int iniciativa()
    {
        return procenta();
    }
 
    public static int utok()
    {
        return new Random().nextInt(6) + 1;
    }
 
    public static int obrana()
    {
        return new Random().nextInt(6) + 1;
    }
    
    
}
