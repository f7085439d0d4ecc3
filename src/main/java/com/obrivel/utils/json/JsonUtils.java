package com.obrivel.utils.json;

import android.util.Log;

import com.obrivel.domain.Genre;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

	/**
	 * Reads the server's genres: an array of objects with an int id and the names cz, en, fr, sk,
	 * es, de and it. A broken answer gives the genres read before the fault.
	 */
	public static List<Genre> parseGenresArrayNew(String json) {
		List<Genre> genres = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Genre genre = new Genre(o.getInt("id"), o.getString("cz"));
				genre.setEn(o.optString("en"));
				genre.setFr(o.optString("fr"));
				genre.setSk(o.optString("sk"));
				genre.setEs(o.optString("es"));
				genre.setDe(o.optString("de"));
				genre.setIt(o.optString("it"));
				genres.add(genre);
			}
		} catch (JSONException e) {
			Log.e("JsonUtils", "Chybny seznam zanru", e);
		}
		return genres;
	}
}
