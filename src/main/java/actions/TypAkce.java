/*
 * Action kinds; AutoAkcePolohy sets itself to AUTO_AKCE_GEO.
 */
package actions;

public enum TypAkce {
	AKCE_PROSTA, AKCE_BOJ, AKCE_NAHODA,AKCE_DOVEDNOST,AKCE_PROMENNA,AKCE_SELECTOR,AKCE_COUNTER,AUTO_AKCE_GEO 
}
