/*
 * Combat contract: name, life, defence and attack numbers, and initiative; Postava implements it.
 */
package characters;

public interface IBojeSchopny {

	public abstract String getJmeno();

	public abstract int getZivoty();

	public abstract boolean odeberZivoty(int zivoty);

	public abstract int getObranneCislo();

	public abstract int getUtocneCislo(boolean utokleze);

	public abstract int getIniciativa();

	public abstract void setIniciativa(int iniciativa);

}
