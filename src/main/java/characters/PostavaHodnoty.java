/*
 * Keys for the hodnoty map that Postava declares.
 */
package characters;

public enum PostavaHodnoty {
	POMOC, AGRESE
}
