package actions;

import java.util.Objects;

public class GeoPoloha {

	public String longtitude;
	public String latitude;

	public GeoPoloha(String longtitude, String latitude) {
		this.longtitude = longtitude;
		this.latitude = latitude;
	}

	/**
	 * Matches when the longitude strings are equal, and two null longitudes also match. poloha
	 * must not be null.
	 */
	public boolean isNear(GeoPoloha poloha, int tolerance) {
		if (Objects.equals(this.longtitude, poloha.longtitude)) {
			return true;
		}
		return false; // vyresit tolerance
	}

}
