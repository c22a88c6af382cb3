/*
 * Holds one process-wide quiz session in static fields and builds its multiple-choice questions. A
 * game starts with setup or setupFromRegion, which store four parallel lists (names, ids, language
 * ids, audio samples) and zero the counters; initialize must have supplied a Context first,
 * because question text and the database helper need it. Each startRound call advances the
 * question number and either builds the next Question and opens QuestionActivity or, past the last
 * question, opens GameOverActivity with the score. Session state round-trips through
 * UserPreferences as JSON via saveToPreferences and loadFromPreferences.
 */
package net.landerio.babel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import net.landerio.babel.database.LocalSQLiteHelper;
import net.landerio.babel.globalAppClasses.UserPreferences;
import net.landerio.babel.questionOptionGenerators.Region;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that manages game state in the data model of the game.
 */
public class GameHandler {
    private static final String LOG_TAG = "GameHandler";
    /**
     * Upper bound on options shown; a game with fewer names shows them all, so a question can have
     * fewer than five options.
     */
    private static final int NUM_CHOICES_PER_QUESTION = 5;
    /**
     * Ten questions: startRound builds a question while questionNum is 1 through 10 and ends the
     * game when it reaches 11.
     */
    public static final int NUM_QUESTIONS_PER_GAME = 10;
    static private Context context;
    /**
     * Only the exact string "What" selects the language prompt and the alternate-name lookup; any
     * other value gives the location prompt.
     */
    static private String whatOrWhere = "What";
    static private int locationId;
    /**
     * These four lists are read at one shared index, so choiceIds, languageIds and audioSamples
     * must be at least as long as choiceNames or generateNewQuestion goes out of bounds.
     */
    static private ArrayList<String> choiceNames;   // language or location names
    static private ArrayList<Integer> choiceIds;    // GRN loc IDs or lang IDs
    static private ArrayList<Integer> languageIds;  // GRN language IDs
    static private ArrayList<String> audioSamples;
    /**
     * Ids already used as answers; generateNewQuestion clears it once its size reaches the number
     * of names, so answers repeat only after a full cycle.
     */
    static private ArrayList<Integer> pastAnswers;
    static private int playDuration;
    static private int questionNum;
    static private int numCorrect;
    static private int numIncorrect;
    static private int totalScore;
    /**
     * Null before the first question and after the last; startRound treats null as the game-over
     * signal.
     */
    static private Question currentQuestion;
    static private String gameMode;

    /**
     * Must run before any question is generated, since generateNewQuestion reads strings and opens
     * the database through this context.
     */
    public static void initialize(Context context) {
        GameHandler.context = context;
    }

    /**
     * Stores the caller's lists themselves, not copies, so later changes to them change the
     * running game; history, counters, duration and score restart at zero.
     */
    public static void setup(ArrayList<String> choiceNames, ArrayList<Integer> choiceIds, ArrayList<Integer> languageIds, ArrayList<String> audioSamples, String gameMode, String whatOrWhere, int locationId) {
        GameHandler.whatOrWhere = whatOrWhere;
        GameHandler.locationId = locationId;
        GameHandler.choiceNames = choiceNames;
        GameHandler.choiceIds = choiceIds;
        GameHandler.languageIds = languageIds;
        GameHandler.audioSamples = audioSamples;
        GameHandler.pastAnswers = new ArrayList<>();
        resetCorrectIncorrect();
        resetPlayDuration();
        resetQuestionNum();
        resetScore();
        GameHandler.gameMode = gameMode;
    }

    /**
     * Region games always ask "What" in "main" mode, and one language-id list serves as both
     * choiceIds and languageIds, so the answer id is a language id.
     */
    public static void setupFromRegion(Region region) {
        GameHandler.whatOrWhere = "What";
        GameHandler.locationId = region.getLocationId();
        GameHandler.choiceNames = region.getLanguageNames();
        GameHandler.choiceIds = region.getLanguageIds();
        GameHandler.languageIds = region.getLanguageIds();
        GameHandler.audioSamples = region.getAudioSamples();
        GameHandler.pastAnswers = new ArrayList<>();
        resetCorrectIncorrect();
        resetPlayDuration();
        resetQuestionNum();
        resetScore();
        GameHandler.gameMode = "main";
    }

    /**
     * Does nothing when no state was saved; a malformed saved state is only printed, and fields
     * read before the failing key keep their new values.
     */
    public static void loadFromPreferences() {
        try {
            String gameStateString = UserPreferences.getInstance().getGameState();
            if( gameStateString != null ) {
                JSONObject gameState = new JSONObject(gameStateString);
                fromJSON(gameState);
            }
        } catch( JSONException ex ){
            ex.printStackTrace();
        }
    }

    /**
     * If serializing throws, nothing is written and the previously stored state stays as it was.
     */
    public static void saveToPreferences() {
        try {
            UserPreferences.getInstance().setGameState(toJSON().toString());
        } catch(JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Covers questionNumber, the five lists and currentQuestion, each list copied element by
     * element into a JSONArray in its current order.
     */
    private static JSONObject toJSON() throws JSONException {
        JSONObject gameState = new JSONObject();
        gameState.put("questionNumber", questionNum);

        JSONArray choiceNames = null;
        if( GameHandler.choiceNames == null ) {
            choiceNames = null;
        } else {
            choiceNames = new JSONArray();
            for( String choiceName : GameHandler.choiceNames ) {
                choiceNames.put(choiceName);
            }
        }
        // A null value leaves the key absent, and isNull() reports an absent key as true when
        // loading.
        gameState.put("choiceNames", choiceNames);

        JSONArray choiceIds = null;
        if( GameHandler.choiceIds == null ) {
            choiceIds = null;
        } else {
            choiceIds = new JSONArray();
            for( Integer choiceId : GameHandler.choiceIds ) {
                choiceIds.put(choiceId);
            }
        }
        gameState.put("choiceIds", choiceIds);

        JSONArray languageIds = null;
        if( GameHandler.languageIds == null ) {
            languageIds = null;
        } else {
            languageIds = new JSONArray();
            for( Integer languageId : GameHandler.languageIds ) {
                languageIds.put(languageId);
            }
        }
        gameState.put("languageIds", languageIds);

        JSONArray audioSamples = null;
        if( GameHandler.audioSamples == null ) {
            audioSamples = null;
        } else {
            audioSamples = new JSONArray();
            for( String audioSample : GameHandler.audioSamples) {
                audioSamples.put(audioSample);
            }
        }
        gameState.put("audioSamples", audioSamples);

        JSONArray pastAnswers = null;
        if( GameHandler.pastAnswers == null ) {
            pastAnswers = null;
        } else {
            pastAnswers = new JSONArray();
            for( Integer pastAnswer : GameHandler.pastAnswers) {
                pastAnswers.put(pastAnswer);
            }
        }
        gameState.put("pastAnswers", pastAnswers);

        if( currentQuestion == null ) {
            // Putting null drops the key as well, which fromJSON reads back as no current
            // question.
            gameState.put("currentQuestion", (JSONObject)null);
        } else {
            gameState.put("currentQuestion", currentQuestion.toJSON());
        }

        return gameState;
    }

    /**
     * Inverse of toJSON: a missing questionNumber throws, while any list or question that is
     * absent or JSON null becomes null.
     */
    private static void fromJSON(JSONObject gameState) throws JSONException {
        /* Read in basic types */
        questionNum = gameState.getInt("questionNumber");

        /* Read in array types */
        if( gameState.isNull("choiceNames") ) {
            choiceNames = null;
        } else {
            JSONArray array = gameState.getJSONArray("choiceNames");
            choiceNames = new ArrayList<>();
            for(int i = 0; i < array.length(); ++i) {
                choiceNames.add(array.getString(i));
            }
        }

        if( gameState.isNull("choiceIds") ) {
            choiceIds = null;
        } else {
            JSONArray array = gameState.getJSONArray("choiceIds");
            choiceIds = new ArrayList<>();
            for( int i = 0; i < array.length(); ++i ) {
                choiceIds.add(array.getInt(i));
            }
        }

        if( gameState.isNull("languageIds") ) {
            languageIds = null;
        } else {
            JSONArray array = gameState.getJSONArray("languageIds");
            languageIds = new ArrayList<>();
            for( int i = 0; i < array.length(); ++i ) {
                languageIds.add(array.getInt(i));
            }
        }

        if( gameState.isNull("audioSamples") ) {
            audioSamples = null;
        } else {
            JSONArray array = gameState.getJSONArray("audioSamples");
            audioSamples = new ArrayList<>();
            for( int i = 0; i < array.length(); ++i ) {
                audioSamples.add(array.getString(i));
            }
        }

        if( gameState.isNull("pastAnswers") ) {
            pastAnswers = null;
        } else {
            JSONArray array = gameState.getJSONArray("pastAnswers");
            pastAnswers = new ArrayList<>();
            for( int i = 0; i < array.length(); ++i ) {
                pastAnswers.add(array.getInt(i));
            }
        }

        if( gameState.isNull("currentQuestion") ) {
            currentQuestion = null;
        } else {
            currentQuestion = new Question();
            currentQuestion.fromJSON(gameState.getJSONObject("currentQuestion"));
        }
    }

    /**
     * Call after setup and after each answer; the call that moves questionNum past
     * NUM_QUESTIONS_PER_GAME resets it to 0 and shows the final score instead of a question.
     */
    public static void startRound(Context context) {
        nextQuestion();

        if( currentQuestion == null ) {
            questionNum = 0;
            Log.i("Current Score: ", Integer.toString(totalScore));
            /* Game over */
            GameOverActivity.resetHighScoreSave(context);
            Intent intent = new Intent(context, GameOverActivity.class);
            intent.putExtra(GameOverActivity.CURR_SCORE, totalScore);
            intent.putExtra(GameOverActivity.GAME_MODE, gameMode);
            intent.putExtra(GameOverActivity.PLAY_DURATION, playDuration);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, QuestionActivity.class);
            context.startActivity(intent);
        }
    }

    public static int getNumQuestionsRemaining() {
        return NUM_QUESTIONS_PER_GAME - questionNum;
    }

    private static void nextQuestion() {
        ++questionNum;

        // Less than zero rather than zero, because the count is read after the increment: at
        // question 10 it is 0 and that question is still asked.
        if( getNumQuestionsRemaining() < 0 ) {
            currentQuestion = null;
        } else {
            generateNewQuestion();
        }
    }

    /**
     * Picks an unused answer, draws up to five distinct option indices, makes sure the answer is
     * among them and stores the result in currentQuestion.
     */
    public static void generateNewQuestion() {
        int answer, choiceIndex, answerIndex;
        boolean askQuestion = true;

        // Once every name has served as an answer the history restarts; without this the loop
        // below could never find an unused id.
        if( choiceNames.size() <= pastAnswers.size() ) {
            pastAnswers.clear();
        }

        do {
            answerIndex = (int)(Math.random() * choiceNames.size());
            answer = choiceIds.get(answerIndex); // language or location id
            askQuestion = true;
            for (int pastID : pastAnswers)
                if (pastID == answer) askQuestion = false;
        } while (askQuestion == false);

        pastAnswers.add(answer);

        /* Generate the available language choices */
        final int numChoices;
        // With three names numChoices is 3 and every index is drawn, so the answer is always
        // present; with eight names only five are drawn and it may be missing.
        if(NUM_CHOICES_PER_QUESTION > choiceNames.size()) {
            numChoices = choiceNames.size();
        } else {
            numChoices = NUM_CHOICES_PER_QUESTION;
        }

        final int[] choicesIndices  = new int[numChoices];
        final String[] options      = new String[numChoices];
        for (int i=0; i < numChoices; i++) {
            choicesIndices[i]       = -1;
            options[i]              = "";
        }
        // Always five entries to match the five placeholders of the lookup query; entries beyond
        // numChoices stay empty strings.
        final String[] questionIds = new String[NUM_CHOICES_PER_QUESTION];
        for (int i=0; i < NUM_CHOICES_PER_QUESTION; i++) {
            questionIds[i]           = "";
        }

        final int[] correctOptions = new int[1];
        int answerSlot = -1;

        // Redraws until the index is new; this ends because numChoices never exceeds the number of
        // names.
        for (int i = 0; i < numChoices; i++) {
            boolean choice_added;

            do {
                /* Choose at random from all available language names, avoiding duplicates */
                choice_added = true;
                choiceIndex = (int)(Math.random() * choiceNames.size());
                for (int j = 0; j < i; j++)
                    if (choicesIndices[j] == choiceIndex) choice_added = false;
            } while (choice_added == false);

            // add choice index to array
            choicesIndices[i] = choiceIndex;
            questionIds[i]= String.valueOf(choiceIds.get(choiceIndex));
            // The answer's own id is blanked so the alternate-name query excludes only names of
            // the other options, not the answer's.
            if (choiceIndex == answerIndex) {
                questionIds[i] = "";
                answerSlot = i;
            }
            options[i] = choiceNames.get(choicesIndices[i]);
        }

        String audioSample = audioSamples.get(answerIndex);
        String correctAnswer = choiceNames.get(answerIndex); // default language name

        int gid = languageIds.get(answerIndex);

        if (getWhatOrWhere().equals("What")) {
            correctAnswer = randAltLangName(questionIds, gid, correctAnswer);
        }

        // If the draw left the answer out, a random slot is chosen and its distractor is
        // overwritten.
        if (answerSlot == -1)
            answerSlot = (int)(Math.random() * numChoices);

        // Also done when the answer was drawn, replacing its default name with the possibly
        // alternate one; distractors keep their default names.
        options[answerSlot] = correctAnswer;
        correctOptions[0] = answerSlot;

        final String questionString;
        if( whatOrWhere.equals("What") ) {
            questionString = context.getString(R.string.what_is_this_language);
        } else {
            questionString = context.getString(R.string.where_is_this_language);
        }

        currentQuestion = new Question(questionString, options, correctOptions, answer, gid, audioSample);
    }

    /**
     * Returns one stored alternate name of language gid, or the passed default name, each with
     * equal chance.
     */
    private static String randAltLangName(String [] questionIds, int gid, String language) {
        synchronized( LanguageGameApplication.getDbLock() ) {
            LocalSQLiteHelper dbHelper = new LocalSQLiteHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String qs;
            // Created on first use so lookups by grn_language_id can use an index; later calls
            // change nothing.
            db.execSQL("CREATE INDEX IF NOT EXISTS IX_AlternateLanguageName_grn_language_id " +
                       "ON AlternateLanguageName(grn_language_id)");
            // Names also used by any other shown option are excluded, so the chosen name cannot
            // match a distractor; ORDER BY 1 gives a fixed row order for the random position.
            qs = "SELECT A.language_name "
                    + "FROM AlternateLanguageName A "
                    + "WHERE A.grn_language_id = " + gid + " "
                    + "AND   (A.name_in_key < 2 OR A.grn_name = 1 OR A.vernacular = 1 OR A.ethnologue_dialect = 1) "
                    + "AND   A.language_name NOT IN (SELECT A1.language_name "
                    + "                              FROM AlternateLanguageName A1 "
                    + "                              WHERE A1.grn_language_id "
                    + "                              IN (?,?,?,?,?)) "
                    + "ORDER BY 1";
            Cursor cursor = db.rawQuery(qs, questionIds);
            if (cursor.moveToFirst()) {
                // New population size is extracted from the rawQuery result.
                int cnt = cursor.getCount();
                Random rand = new Random();
                // rand size is count of options plus 1 for default.
                int pick = rand.nextInt(cnt+1);
                // With cnt 3, pick runs from 0 to 3: 0 to 2 select that row and 3 keeps the
                // default, each one time in four.
                if (pick < cnt) {
                    cursor.moveToPosition(pick);
                    language = cursor.getString(0);
                }
            }
            cursor.close();

            db.close();
        }
        return language;
    }

    public static String getWhatOrWhere() {
        return whatOrWhere;
    }

    public static Question getCurrentQuestion() {
        return currentQuestion;
    }

    public static void setQuestionNum(int questionNum) {
        GameHandler.questionNum = questionNum;
    }

    public static int getQuestionNum() {
        return questionNum;
    }

    public static void resetQuestionNum() {
        GameHandler.questionNum = 0;
    }

    public static void resetScore() {
        GameHandler.totalScore = 0;
    }

    public static void resetCorrectIncorrect() {
        GameHandler.numIncorrect = 0;
        GameHandler.numCorrect = 0;
    }

    public static int getNumCorrect() {
        return numCorrect;
    }

    public static void setNumCorrect(int numCorrect) {
        GameHandler.numCorrect = numCorrect;
    }

    public static int getNumIncorrect() {
        return numIncorrect;
    }

    public static void setNumIncorrect(int numIncorrect) {
        GameHandler.numIncorrect = numIncorrect;
    }

    public static int getTotalScore() {
        return totalScore;
    }

    public static void setTotalScore(int totalScore) {
        GameHandler.totalScore = totalScore;
    }

    public static int getPlayDuration() {
        return playDuration;
    }

    public static void setPlayDuration(int playDuration) {
        GameHandler.playDuration = playDuration;
    }

    public static void resetPlayDuration() {
        GameHandler.setPlayDuration(0);
    }

    public static int getLocationId() {
        return GameHandler.locationId;
    }
}
