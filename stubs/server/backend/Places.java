/*
 * Part of the back-end stand-in (see Backend): the server's reverse geocoding, which turns a reported
 * position into the place description the app shows with a record ("位置：..."). The real server asks
 * its map service; this one names the nearest entry of the table "places" {name, lat, lot} (WGS84,
 * as the app reports) within RADIUS metres, and nothing farther off.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Places {

	static final double RADIUS = 1000;

	/** The place at a position given as the app sends it (text); "" when unknown or not a position. */
	static String name(State state, String lat, String lot) throws JSONException {
		double la, lo;
		try {
			la = Double.parseDouble(lat.trim());
			lo = Double.parseDouble(lot.trim());
		} catch (NumberFormatException e) {
			return "";
		}
		String best = "";
		double nearest = RADIUS;
		JSONArray places = state.table("places");
		for (int i = 0; i < places.length(); i++) {
			JSONObject p = places.getJSONObject(i);
			double d = metres(la, lo, p.getDouble("lat"), p.getDouble("lot"));
			if (d <= nearest) {
				nearest = d;
				best = p.getString("name");
			}
		}
		return best;
	}

	/** Great-circle distance. */
	private static double metres(double lat1, double lot1, double lat2, double lot2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lot2 - lot1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
