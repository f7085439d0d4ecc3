/*
 * Five attribute keys that Bonus and Postava map onto Vlastnosti fields.
 */
package characters;

public enum EPostavaVlastnosti {
	strength, stamina, agility, intel, charism
}
