package evaluation;

import actions.TypAkce;

import characters.Postava;

//vyhodnoti akce pro ucely pouziti v gramatice
public interface IVyhodnotitelny
{
    /**
     * AKCE_BOJ implementations must be AkceBoj, because AkceVyhodnoceni casts them.
     */
    public TypAkce getTypAkce();
    public boolean overUplnost();
    public AkceVyhodnoceni vyhodnot(Postava postava);
}
