/*
 * Static presets building a Postava; arguments follow the sila, odolnost, obratnost constructor
 * order.
 */
package characters;

public class PostavaFactory {

	public static Postava getMalaObycejna(String jmeno) {
		return new Postava(jmeno, 3, 3, 1, 1, 1, 5, "");
	}

	public static Postava getMalaNeskodna(String jmeno) {
		return new Postava(jmeno, 1, 1, 1, 1, 1, 1, "");
	}

	public static Postava getVelkaSilna(String jmeno) {
		return new Postava(jmeno, 10, 10, 1, 1, 1, 5, "");
	}
}
