/*
 * Lists the user's favorite languages. onCreate goes through every key in the Favorites store and,
 * under the shared database lock, looks up that id in the Languages table, building parallel lists
 * of name, id, audio sample and checked state. An id with no matching row yields an empty name and
 * id 0. The names, states and ids feed FavoritesListAdapter, which sets each row's checkbox id to
 * its language id. onCheckboxClick uses that id to save or remove the favorite, so unchecking a
 * row drops it from the store without removing it from the list shown.
 */
package net.landerio.babel;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

import net.landerio.babel.database.LocalSQLiteHelper;

public class FavoritesMenuActivity extends Activity {

	Favorites favs;
	ArrayList<Integer> ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_favorites_menu);
		
		favs = new Favorites(this);
		
		ArrayList<String> langNames = new ArrayList<String>();
		ids = new ArrayList<Integer>();
		ArrayList<String> audioSamples = new ArrayList<String>();
		ArrayList<Boolean> checkBoxes = new ArrayList<Boolean>();
		
		synchronized (LanguageGameApplication.getDbLock()) {

			final LocalSQLiteHelper localSQLiteHelper = new LocalSQLiteHelper(this);
			SQLiteDatabase db = localSQLiteHelper.getReadableDatabase();

			// Rows appear in the map's iteration order; each key is a language id in decimal form
			// and is bound directly as the query argument.
			for (String key : favs.getFavorites().keySet()) {
				// lookup the language by grn_language_id
				Cursor langCursor = db.rawQuery("SELECT grn_language_id, default_language_name, audio_sample FROM Languages WHERE grn_language_id = ? LIMIT 1;", new String[] {key});
				int id = 0;
				String langName = "";
				String audioSample = "";
				// If there isn't any next row we can't get anything
				if (langCursor.moveToFirst()) {
					id = langCursor.getInt(0);
					langName = langCursor.getString(1);
					audioSample = langCursor.getString(2);
				}
				langCursor.close();
				langNames.add(langName);
				ids.add(id);
				audioSamples.add(audioSample);
				// Every listed language comes from the favorites store, so each row starts
				// checked.
				checkBoxes.add(true);
			}

			db.close();
		}
		
		final ListView favoritesList = findViewById(R.id.favorites_list);
		final FavoritesListAdapter adapter = new FavoritesListAdapter(this, langNames, checkBoxes, ids);
		favoritesList.setAdapter(adapter);
		favoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
			}

		});
	}
	
	/**
	 * The view id is the language id set by the adapter, so a new Favorites instance can save or
	 * remove it directly.
	 */
	public void onCheckboxClick(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		Favorites favs = new Favorites(this);
		if (checked) {
			favs.saveDialect(view.getId());
		} else {
			favs.removeDialect(view.getId());
		}
	}
}
