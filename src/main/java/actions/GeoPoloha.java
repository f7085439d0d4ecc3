package actions;

public class GeoPoloha {

	public String longtitude;
	public String latitude;

	public GeoPoloha(String longtitude, String latitude) {
		this.longtitude = longtitude;
		this.latitude = latitude;
	}

	/**
	 * Matches when poloha lies within tolerance metres of this position (great-circle distance).
	 * Both positions hold decimal degrees; poloha must not be null.
	 */
	public boolean isNear(GeoPoloha poloha, int tolerance) {
		double lat1 = Math.toRadians(Double.parseDouble(latitude)), lat2 = Math.toRadians(Double.parseDouble(poloha.latitude));
		double dLon = Math.toRadians(Double.parseDouble(poloha.longtitude) - Double.parseDouble(longtitude));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a)) <= tolerance;
	}

}
