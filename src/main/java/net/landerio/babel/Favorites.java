/*
 * Keeps favorite language ids in a private SharedPreferences file, one boolean key per id written
 * as its decimal string. The prefs field is static, so each new instance rebinds it for all
 * instances.
 */
package net.landerio.babel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class Favorites {

	private static final String PREFS_NAME = "net.landerio.babel.favorites";
	static SharedPreferences prefs;

	public Favorites(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean dialectInFavorites(int lid) {
		return prefs.getBoolean("" + lid, false);
	}
	
	public void saveDialect(int lid) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("" + lid, true);
		editor.apply();
	}
	
	public void removeDialect(int lid) {
		SharedPreferences.Editor editor = prefs.edit();
		// Removal deletes the key instead of storing false, so getFavorites returns only current
		// favorites.
		editor.remove("" + lid);
		editor.apply();
	}
	
	public Map<String, ?> getFavorites() {
		return prefs.getAll();
	}
		
}
