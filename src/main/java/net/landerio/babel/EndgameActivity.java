/*
 * Shows the outcome of one quiz round, read from the launching intent's extras: which of two
 * layouts to use, whether the guess succeeded, round and total points, the answer text, the status
 * and the language id. In the "Where" variant it also looks up the language name and the country
 * code and name in the local database, each under the shared database lock. Tapping the answer or
 * the info icons opens a web page keyed by language id or country code. Continue hands control to
 * GameHandler for the next round, Finish (or a confirmed back press) resets the score and returns
 * to the menu, and onPause persists GameHandler state.
 */
package net.landerio.babel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import net.landerio.babel.database.LocalSQLiteHelper;

public class EndgameActivity extends AppCompatActivity {

	private static final String LOG_TAG = EndgameActivity.class.getSimpleName();

	/**
	 * Extras keys the launching screen must use when it fills the intent; both sides must agree on
	 * these exact strings.
	 */
	public final static String WHATORWHERE = "net.landerio.babel.QuestionActivity.WHATORWHERE";
	public final static String STATUS = "net.landerio.babel.QuestionActivity.STATUS";
	public final static String SUCCESS = "net.landerio.babel.QuestionActivity.SUCCESS";
	public final static String POINTS = "net.landerio.babel.QuestionActivity.POINTS";
	public final static String TOTALPOINTS = "net.landerio.babel.QuestionActivity.TOTALPOINTS";
	public final static String CORRECT = "net.landerio.babel.QuestionActivity.CORRECT";
	public final static String CHOICEID = "net.landerio.babel.QuestionActivity.CHOICEID";
	public final static String LANGID = "net.landerio.babel.QuestionActivity.LANGID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Bundle bundle = getIntent().getExtras();
		final String whatOrWhere = bundle.getString(WHATORWHERE);

		// The match is exact and case-sensitive, so any value other than "Where" gets the default
		// layout; every view looked up below must exist in both layouts.
		if (whatOrWhere.equals("Where")) {
			setContentView(R.layout.activity_endgame_where);
		} else {
			setContentView(R.layout.activity_endgame);
		}

		final TextView endgameTitle = findViewById(R.id.endgame_title);
		final TextView correctAnswer = findViewById(R.id.correct_answer);
		final TextView correctAnswerSubtitle = findViewById(R.id.correct_answer_subtitle);
		final TextView score = findViewById(R.id.score);
		final TextView totalScore = findViewById(R.id.total_score);
		final TextView accuracy = findViewById(R.id.accuracy);
		final TextView duration = findViewById(R.id.duration);
		final ImageView languageMoreInfo = findViewById(R.id.language_more_info);

		// We want the volume keys to control the volume of the music
		// and not (say) the volume of the Phone's default ring tone.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		boolean success = bundle.getBoolean(SUCCESS);
		final int points = bundle.getInt(POINTS);
		final int totalPoints = bundle.getInt(TOTALPOINTS);
		final String correct = bundle.getString(CORRECT);
		// STATUS carries the enum's ordinal, so the sender must put status.ordinal() and the
		// enum's order must stay the same on both sides.
		final QuestionActivity.QuestionStatus status = QuestionActivity.QuestionStatus.values()[bundle.getInt(STATUS)];
		final int languageId = bundle.getInt(LANGID);

		Log.i("Language id : ", Integer.toString(languageId));

		Log.i("Total Points: ", Integer.toString(totalPoints));
		Log.i("Round Points: ", Integer.toString(points));
		totalScore.setText(Integer.toString(totalPoints));

		// In this variant the answer text is a location name, so the large answer shows the
		// language name looked up by id instead.
		if (whatOrWhere.equals("Where")) {
			correctAnswer.setText(getLangNameFromLangId(languageId));

			final TextView correctAnswerCountry = findViewById(R.id.correct_answer_country);
			final ImageView countryMoreInfo = findViewById(R.id.country_more_info);

			// The helper returns {code, name} in that order.
			String[] country_info = getCountryFromCorrect(correct);
			String countryName = country_info[1];
			final String country_code = country_info[0];

			correctAnswerCountry.setText(countryName);

			countryMoreInfo.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://landerio.net/en/country/" + country_code));
					startActivity(intent);
				}
			});
		} else {
			correctAnswer.setText(correct);
		}

		correctAnswer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://landerio.net/en/language/" + Integer.toString(languageId)));
				startActivity(intent);
			}
		});

		languageMoreInfo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://landerio.net/en/language/" + Integer.toString(languageId)));
				startActivity(intent);
			}
		});


		// Success sets the title, subtitle and round score; failure is handled separately below.
		if (success) {
			endgameTitle.setText(R.string.endgame_title_correct);
			correctAnswerSubtitle.setText(R.string.success_message);
			score.setText(Integer.toString(points));
		}

		if (!success) {
			String endgameTitleText = null;

			// Only these two statuses change the views; any other failing status leaves the
			// layout's default title, subtitle and score.
			switch(status){
			case INCORRECT_GUESS:
				endgameTitleText = getString(R.string.endgame_title_out_of_tries);
			break;
			case TIMED_OUT:
				endgameTitleText = getString(R.string.endgame_title_out_of_time);
			break;
			}

			if (endgameTitleText != null) {
				endgameTitle.setText(endgameTitleText);
				correctAnswerSubtitle.setText(
						whatOrWhere.equals("Where") ? 
								getString(R.string.endgame_country_and_language) : 
									getString(R.string.endgame_language));
				score.setText("0");
			}
		}

		// Multiplying by 100.0 forces floating-point division, e.g. 3 correct and 1 incorrect
		// gives 300.0 / 4 = 75.0, shown as "75%". With no answers at all, 0.0 / 0 is NaN and
		// Math.round turns it into 0.
		int percentCorrect = (int)Math.round(100.0 * GameHandler.getNumCorrect() / 
				(GameHandler.getNumCorrect() + GameHandler.getNumIncorrect()));
		accuracy.setText(percentCorrect + "%");
		duration.setText("" + GameHandler.getPlayDuration());

		final CheckBox addToFavs = findViewById(R.id.addToFavs);
		Favorites favs = new Favorites(this);
		// The box starts checked when the language is already a favorite; onCheckboxClicked writes
		// later changes back.
		if (favs.dialectInFavorites(bundle.getInt(LANGID))) {
			addToFavs.setChecked(true);
		}

		// Enabled from the start, so every back press goes through the confirmation dialog instead
		// of simply closing this screen.
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				onBackPressedImpl();
			}
		});
	}

	@Override
	protected void onPause() {
		// Saving here persists game state whenever the screen leaves the foreground, including
		// after Continue or Finish.
		GameHandler.saveToPreferences();
		super.onPause();
	}

	/**
	 * Yes runs the same path as the Finish button, passing the content root only because the
	 * handler takes a View; No just dismisses the dialog.
	 */
	void onBackPressedImpl() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.warning))
				.setMessage(getString(R.string.endgame_leave))
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EndgameActivity.this.finishButton(findViewById(android.R.id.content));
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// do nothing
					}
				})
				.create();

		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		return false;
	}

	/**
	 * When questions remain, the title and button are changed before GameHandler.startRound runs;
	 * finish() then removes this screen, so back from the next one does not return here.
	 */
	public void continueButton(View view) {

		Log.d(LOG_TAG, "Continue Button Pressed");

		if (GameHandler.getNumQuestionsRemaining() > 0) {
			final TextView endgameTitle = findViewById(R.id.endgame_title);
			final Button continueView = findViewById(R.id.endgameButtonContinue);
			endgameTitle.setText(R.string.prepare_for_next);
			continueView.setBackgroundResource(R.drawable.button_main_menu);
		}

		GameHandler.startRound(this);
		finish();
	}

	/**
	 * Total score and question number go back to zero before the menu is launched, so the next
	 * game starts fresh. CLEAR_TOP brings an existing menu forward and removes the activities
	 * above it, this one included.
	 */
	public void finishButton(View view) {	

		Log.d(LOG_TAG, "Finish Button Pressed");

		GameHandler.setTotalScore(0);
		GameHandler.setQuestionNum(0);

		Intent intent = new Intent(this, MenuActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //Clears the activities above the menu
    	startActivity(intent);
	}

	/**
	 * Finds the Location row whose default name exactly matches the answer text and reads the
	 * first match. The database is opened and closed inside the lock, so other holders of the lock
	 * never use it at the same time.
	 */
	public String[] getCountryFromCorrect(String correct) {

		String countryName;
		String countryCode;

		String[] country_info;
		
		synchronized (LanguageGameApplication.getDbLock()) {

			final LocalSQLiteHelper localSQLiteHelper = new LocalSQLiteHelper(this.getApplicationContext());
			SQLiteDatabase db = localSQLiteHelper.getReadableDatabase();
			Cursor countryCursor=db.rawQuery("SELECT country_code, default_location_name FROM Location WHERE default_location_name=?", new String[] {correct});
			countryCursor.moveToFirst();
			countryCode = countryCursor.getString(0);
			countryName = countryCursor.getString(1);
			countryCursor.close();
			db.close();
			
			country_info = new String[] {countryCode, countryName};
		}

		return country_info;
	}

	/**
	 * The id is bound as a string argument; when no row matches, the placeholder name is returned
	 * and the miss is logged.
	 */
	public String getLangNameFromLangId(int languageId) {

		String language = "Unknown language ???";
		
		synchronized (LanguageGameApplication.getDbLock()) {

			final LocalSQLiteHelper localSQLiteHelper = new LocalSQLiteHelper(this.getApplicationContext());
			SQLiteDatabase db = localSQLiteHelper.getReadableDatabase();
			Cursor langCursor=db.rawQuery("SELECT default_language_name FROM Languages WHERE grn_language_id=?", new String[] {"" + languageId});

			if (langCursor.moveToFirst()) {
				language = langCursor.getString(0);
			} else {
				Log.d(LOG_TAG, "Unable to get name for language " + languageId);
			}

			langCursor.close();
			db.close();
		}

		return language;
	}
  
	/**
	 * Reads the language id from the intent on each click; a checked box saves it as a favorite
	 * and an unchecked box removes it.
	 */
	public void onCheckboxClicked(View view) {
		Bundle bundle = getIntent().getExtras();
		int languageId = bundle.getInt(LANGID);
		boolean checked = ((CheckBox) view).isChecked();
		Favorites favs = new Favorites(this);
		if (checked) {
			favs.saveDialect(languageId);
		} else {
			favs.removeDialect(languageId);
		}
	}

}
