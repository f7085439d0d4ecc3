package evaluation;

public enum EVysledekAkce 
{
    /**
     * NEGATIVE is also returned by AkceVyhodnoceni when the player's lives drop below 1.
     */
    POSITIVE, //uspesna akce
    NEGATIVE, //kdyz je hrac na urovni 0, neboli "mrtev"
    /**
     * AkceVyhodnoceni never produces this result.
     */
    SPECIAL
}
