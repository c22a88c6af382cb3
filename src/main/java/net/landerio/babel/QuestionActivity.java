/*
 * Runs one quiz question: it plays an audio clip and lets the player pick the matching language or
 * country from a list, then scores the pick. onCreate fills the list from GameHandler's current
 * question and starts MediaStreamerTask. On a background thread that task checks that the clip's
 * file or URL exists and prepares the shared MediaPlayer; the activity then seeks to a random
 * point and starts playback. Once playback starts, a Timer task takes off points for each whole
 * second heard, and each wrong pick costs points and a try. A correct pick, running out of tries
 * or running out of points ends the question through finishGame, which adds the points to the
 * total and opens EndgameActivity. The player, timer and loading dialog fields are shared by the
 * UI thread, the timer thread and the task, and are released when the question ends, when the game
 * is left, or when loading fails.
 */
package net.landerio.babel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.landerio.babel.database.LocalSQLiteHelper;
import net.landerio.babel.globalAppClasses.UserPreferences;

public class QuestionActivity extends AppCompatActivity {

    private static final String LOG_TAG = QuestionActivity.class.getSimpleName();

    // Num points
    private static final int MAX_POINTS = 30;
    private static final int NUM_POINTS_LOST_PER_SECOND = 1;
    /**
     * Taken from mPoints by checkResponse for each new wrong pick; from 30, three wrong picks
     * leave 15.
     */
    private static final int NUM_POINTS_LOST_PER_ERROR = 5;

    // Num tries per question
    private static final int NUM_TRIES_PER_QUESTION = 3;

    /**
     * Background loader for the clip, kept so cleanupMediaPlayer can cancel it.
     */
    private MediaStreamerTask mMediaStreamerTask = null;

    // Resource references
    private TextView mQuestionView;
    private ListView mOptionsList;

    // Question, answer etc.
    private Question mCurrQuestion = null;
    /**
     * Set true only in checkResponse's correct-answer branch, and sent to EndgameActivity as the
     * success flag.
     */
    private boolean mPlayerSuccess = false;
    /**
     * Text of the first correct option, which finishGame sends to the end screen.
     */
    private String mCorrectAnswer = null;

    // Progress bar values
    private ProgressBar mProgress;
    private int mMaxProgress;

    // Points values
    private int mTryCount = NUM_TRIES_PER_QUESTION;
    /**
     * finishGame sends the ordinal of this value, so the order of the constants is part of what
     * EndgameActivity receives; TIMED_OUT is set only by the timer task and INCORRECT_GUESS only
     * by checkResponse.
     */
    public enum QuestionStatus { OK, INCORRECT_GUESS, TIMED_OUT };
    private QuestionStatus mStatus = QuestionStatus.OK;

    /**
     * True while onPause has paused a prepared player; onResume restarts playback and the timer
     * only when it is set.
     */
    private boolean mPaused = false;
    /**
     * Set by the player's prepared callback and polled by the loader's background thread;
     * cleanupMediaPlayer clears it so stop() is only called on a prepared player.
     */
    private boolean mIsPrepared = false;

    /**
     * Points left for this question, lowered from the UI thread by wrong picks and from the timer
     * thread by playback time; both paths clamp it to zero.
     */
    private int mPoints = MAX_POINTS;
    /**
     * Each timer tick recomputes it as mPoints times 1000 ms, and onResume passes it to
     * startTimer.
     */
    private int mTimerValue = 30000;  // 30 seconds, will be dynamically decremented
    /**
     * Seconds of playback already charged, so each tick charges only the difference; for example,
     * 8 seconds played with 6 already charged costs 2 points.
     */
    private int mNumWholeSecondsPlayed;

    /**
     * One flag per option, set after a wrong pick so that tapping the same option again is
     * ignored.
     */
    private boolean[] mPrevTried;

    /**
     * Created in playSample and set to null when cleanupMediaPlayer releases it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Millisecond position that playback started from; it is subtracted so that time before it is
     * not charged.
     */
    private int mStartOffset;

    /**
     * Loading dialog, shown by the task's onPreExecute and dismissed and nulled once playback
     * starts or loading fails; cancelling it asks whether to leave the game.
     */
    private Dialog mAlert;
    /**
     * Per-question timer, cancelled and nulled when the question ends, when the game is left, on
     * pause and on a failed load, and recreated by startTimer.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private AlertDialog mLostNetworkDialog;

    /**
     * Holds one QuestionChoice per option in option order, so a list position is also an index
     * into the question's options.
     */
    private QuestionChoiceAdapter mOptionsListAdapter;
    /**
     * Each constant has its own row layout, and its ordinal doubles as the ListView view type.
     */
    private enum QuestionChoiceViewType {
        COUNTRY, LANGUAGE_WITH_DIALECT, LANGUAGE_WITH_NO_DIALECT
    };
    /**
     * Selects the row background colour resource: default, incorrect or correct.
     */
    private enum QuestionChoiceStatus {
        NONE, INCORRECT, CORRECT
    }
    /**
     * One row of the options list: label1 is the country or language name, label2 the dialect
     * (null if none), and imageId the flag drawable for country rows.
     */
    private class QuestionChoice {
        private String mLabel1;
        private String mLabel2;
        private int mImageId;
        private QuestionChoiceStatus mStatus;
        private QuestionChoiceViewType mViewType;

        public QuestionChoice(String label1, String label2,
                              int imageId, QuestionChoiceStatus status, QuestionChoiceViewType viewType)
        {
            mLabel1 = label1;
            mLabel2 = label2;
            mImageId = imageId;
            mStatus = status;
            mViewType = viewType;
        }

        public String getLabel1() {
            return mLabel1;
        }

        public void setLabel1(String label1) {
            mLabel1 = label1;
        }

        public String getLabel2() {
            return mLabel2;
        }

        public void setLabel2(String label2) {
            mLabel2 = label2;
        }

        public int getImageId() {
            return mImageId;
        }

        public void setImageId(int imageId) {
            mImageId = imageId;
        }

        public QuestionChoiceStatus getStatus() {
            return mStatus;
        }

        public void setStatus(QuestionChoiceStatus status) {
            mStatus = status;
        }

        public QuestionChoiceViewType getViewType() {
            return mViewType;
        }

        public void setViewType(QuestionChoiceViewType viewType) {
            mViewType = viewType;
        }
    }

    /**
     * Binds QuestionChoice items to three row layouts, and can recolour a visible row in place
     * when a pick changes its status.
     */
    private class QuestionChoiceAdapter extends ArrayAdapter<QuestionChoice> {

        private ArrayList<QuestionChoice> mQuestionChoices;

        public QuestionChoiceAdapter(Context context,
                                     ArrayList<QuestionChoice> questionChoices) {
            super(context, 0, 0, questionChoices);
            mQuestionChoices = questionChoices;
        }

        @Override
        public int getItemViewType(int position) {
            QuestionChoice choice = getItem(position);
            // The ordinal, in 0..2, tells the ListView which recycled rows may be reused for this
            // item, so the convertView passed to getView always has the layout for its own type.
            return choice.getViewType().ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return QuestionChoiceViewType.values().length;
        }

        /**
         * Caches a row's child views; it is stored as the row's tag and also serves as a lookup
         * key by choice number.
         */
        private class ViewHolder {
            public TextView mTxtTitle; // for country name
            public ImageView mImageView; // for flag
            public TextView mText; // for language or dialect name
            public TextView mDialectText;
            public View mParent;
            public int mChoiceNumber;

            @Override
            public int hashCode() {
                // Only equals() is needed for findViewWithTag()
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean equals(Object o) {
                if(this == o) { return true; }
                if(o == null) {return false; }
                if(getClass() != o.getClass()) { return false; }
                ViewHolder comp = (ViewHolder) o;
                if(!this.getOuterType().equals(comp.getOuterType())) { return false;}
                if(this.mChoiceNumber != comp.mChoiceNumber) { return false; }

                return true;
            }

            private QuestionChoiceAdapter getOuterType() {
                return QuestionChoiceAdapter.this;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuestionChoice choice = getItem(position);
            QuestionChoiceViewType viewType = choice.getViewType();

            final ViewHolder holder;

            if (convertView == null) {
                //if convert view is null then inflate
                LayoutInflater vi = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();

                // The layout and the holder fields filled depend on the view type, and only that
                // type's fields are set, so the bind switch below must read only those.
                switch(viewType)
                {
                    case COUNTRY:
                    {
                        convertView = vi.inflate(R.layout.button_list_with_image, null);
                        holder.mTxtTitle = convertView.findViewById(R.id.item);
                        holder.mImageView = convertView.findViewById(R.id.icon);
                        break;
                    }
                    case LANGUAGE_WITH_DIALECT:
                    {
                        convertView = vi.inflate(R.layout.button_list_with_dialect, null);
                        holder.mText = convertView.findViewById(R.id.option_word_dialectLanguage);
                        holder.mDialectText = convertView.findViewById(R.id.option_word_dialect);
                        break;
                    }
                    case LANGUAGE_WITH_NO_DIALECT:
                    default:
                    {
                        convertView = vi.inflate(R.layout.button_list_item, null);
                        holder.mText = convertView.findViewById(R.id.option_word);
                        break;
                    }
                }

                holder.mParent = convertView;
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Updated on every bind because recycled rows move between positions; the equals
            // lookup relies on this number being current.
            holder.mChoiceNumber = position;

            switch(viewType)
            {
                case COUNTRY:
                {
                    holder.mTxtTitle.setText(choice.getLabel1());
                    holder.mImageView.setImageResource(choice.getImageId());
                    break;
                }
                case LANGUAGE_WITH_DIALECT:
                {
                    holder.mText.setText(choice.getLabel1());
                    holder.mDialectText.setText(choice.getLabel2());
                    break;
                }
                case LANGUAGE_WITH_NO_DIALECT:
                {
                    holder.mText.setText(choice.getLabel1());
                    break;
                }
            }

            // Reapplies the stored status so a recycled row does not keep the colour of the
            // position it showed before.
            showBackgroundColorForQuestionChoice(holder, choice);

            return convertView;
        }

        /**
         * Maps the choice's status to a colour resource, using the default colour for NONE and any
         * other value.
         */
        private void showBackgroundColorForQuestionChoice(ViewHolder holder, QuestionChoice choice)
        {
            int backgroundColor;

            switch(choice.getStatus())
            {
                case CORRECT:
                {
                    backgroundColor= ContextCompat.getColor(QuestionActivity.this, R.color.correct_choice_background);
                    break;
                }
                case INCORRECT:
                {
                    backgroundColor= ContextCompat.getColor(QuestionActivity.this, R.color.incorrect_choice_background);
                    break;
                }
                case NONE:
                default:
                {
                    backgroundColor= ContextCompat.getColor(QuestionActivity.this, R.color.default_choice_background);
                    break;
                }
            }

            holder.mParent.setBackgroundColor(backgroundColor);
        }

        /**
         * Records the new status on the item first, so a row scrolled off screen gets the colour
         * when it is next bound, and then recolours the row at once if it is visible.
         */
        public void updateStatusForChoiceNumber(int choiceNumber, QuestionChoiceStatus status)
        {
            QuestionChoice choice = getItem(choiceNumber);

            choice.setStatus(status);

            ViewHolder viewHolder = getViewHolderForChoiceNumber(choiceNumber);
            if (viewHolder != null)
            {
                showBackgroundColorForQuestionChoice(viewHolder, getItem(choiceNumber));
            }
        }

        /**
         * Builds a probe holder carrying only the position; findViewWithTag compares it with each
         * row's tag through equals, and null means no row for that position is on screen.
         */
        private ViewHolder getViewHolderForChoiceNumber(int thisChoiceNumber)
        {
            ViewHolder holder = new ViewHolder();
            holder.mChoiceNumber = thisChoiceNumber;

            View result = mOptionsList.findViewWithTag(holder);
            if (result == null)
            {
                return null;
            }

            return (ViewHolder)result.getTag();
        }
    }

    /**
     * Builds the screen from GameHandler's current question, sets the progress bar, prepares the
     * loading dialog and starts loading audio. populateUI must run before mCorrectAnswer and
     * mPrevTried are set, since it sets mCurrQuestion, and mAlert must exist before playSample
     * because the task shows it in onPreExecute.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Makes the hardware volume keys adjust the music stream that the clip plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_question);

        mQuestionView = findViewById(R.id.questionView);

        TextView tryCountView = findViewById(R.id.tryCount);

        Question question = GameHandler.getCurrentQuestion();

        mOptionsList = findViewById(R.id.options_list);

        populateUI(question);

        // Update score
        TextView score = findViewById(R.id.curr_score);
        score.setText(Integer.toString(GameHandler.getTotalScore()));

        // Progress bar set to 1/10 of total current progress
        mProgress = findViewById(R.id.progress_bar);
        mMaxProgress = mProgress.getMax();
        // The division happens first: with a maximum of 100 and question number 4, this gives 100
        // / 10 * 4 = 40.
        mProgress.setProgress(mMaxProgress / 10 * GameHandler.getQuestionNum());

        // Only the first listed correct option is treated as the answer.
        mCorrectAnswer = mCurrQuestion.getOptions()[mCurrQuestion.getCorrectOptions()[0]];
        Log.w("Correct ", mCorrectAnswer);

        tryCountView.setText(String.format(getString(R.string.tries), mTryCount));

        mPrevTried = new boolean[mCurrQuestion.getOptions().length];

        mAlert = new Dialog(this);

        mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlert.setContentView(R.layout.custom_dialog_layout);
        mAlert.setCancelable(true);

        TextView tv = mAlert.findViewById(R.id.dialog_text);
        tv.setText(R.string.loading_audio);

        Button button = mAlert.findViewById(R.id.dialog_button_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlert.cancel();
            }
        });

        // Cancelling the loading dialog, by its Cancel button or the back key, opens the
        // leave-game prompt.
        mAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressedImpl();
            }
        });

        playSample();

        // Back presses open the same confirmation as cancelling the loading dialog, instead of
        // closing the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedImpl();
            }
        });
    }

    /**
     * Returning false from both menu callbacks keeps the options menu from showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Scores a pick at list position pos. A correct pick finishes with success and the current
     * points. A wrong pick costs 5 points and one try and marks the row incorrect; the question
     * ends when points or tries reach zero. For example, from 30 points and 3 tries, two wrong
     * picks leave 20 points and 1 try, and a third ends the question with 0 points.
     */
    private void checkResponse(int pos) {

        // A repeat tap on an option already found wrong costs nothing.
        if (mPrevTried[pos]) {
            return;
        }

        TextView tryCount = findViewById(R.id.tryCount);

        if (pos == mCurrQuestion.getCorrectOptions()[0] || mTryCount <= 0) {
            GameHandler.setNumCorrect(GameHandler.getNumCorrect() + 1);

            mOptionsListAdapter.updateStatusForChoiceNumber(pos, QuestionChoiceStatus.CORRECT);

            mPlayerSuccess = true;

            finishGame();
        }
        else {
            mPrevTried[pos] = true;
            GameHandler.setNumIncorrect(GameHandler.getNumIncorrect() + 1);
            mPoints -= NUM_POINTS_LOST_PER_ERROR;

            // Running out of points on a wrong pick ends the question at once, before the try
            // count or the display is updated.
            if(mPoints <= 0) {
                mPoints = 0;
                mStatus = QuestionStatus.INCORRECT_GUESS;
                finishGame();
                return;
            }

            TextView countdown = findViewById(R.id.countdown);
            countdown.setText(Integer.toString(mPoints));

            int flashColor = ContextCompat.getColor(this, R.color.incorrect_choice_flashColor);

            flashPointsColor(flashColor);

            mOptionsListAdapter.updateStatusForChoiceNumber(pos, QuestionChoiceStatus.INCORRECT);

            mTryCount--;

            tryCount.setText(String.format(getString(R.string.tries), mTryCount));

            // Using up the last try ends the question; finishGame then zeroes the points because
            // mTryCount is 0.
            if(mTryCount == 0) {
                mStatus = QuestionStatus.INCORRECT_GUESS;
                finishGame();
            }
        }

        Log.i("checkResponse:", "GameHandler.num_incorrect = " + Integer.toString(GameHandler.getNumIncorrect()));
        Log.i("checkResponse:", "GameHandler.num_correct = " + Integer.toString(GameHandler.getNumCorrect()));
    }

    /**
     * Turns the points text to flashColor, holds it there for one second, then fades it back to
     * the default text colour over a second. The first animator runs from the colour to itself
     * only to hold it, and its end listener starts the second, so the two never run together.
     */
    private void flashPointsColor(int flashColor) {
        final TextView countdownView = findViewById(R.id.countdown);
        countdownView.setTextColor(flashColor);

        final int defaultColor = ContextCompat.getColor(this, R.color.blue_text);

        // Forces the alpha byte to 0xff so the animated colours are fully opaque; defaultColor
        // gets the same treatment below.
        flashColor |= 0xff << 24;

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                flashColor,
                flashColor);

        final ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(),
                flashColor,
                defaultColor | 0xff << 24);

        colorAnimation.setDuration(1000);
        colorAnimation2.setDuration(1000);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                countdownView.setTextColor((int)animator.getAnimatedValue());
            }

        });

        colorAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                countdownView.setTextColor((int)animator.getAnimatedValue());
            }

        });

        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                colorAnimation2.start();
            }
        });

        colorAnimation.start();
    }

    /**
     * Ends the question: stops the timer, settles the points, adds them to GameHandler's total and
     * opens EndgameActivity with the result, then releases the player and closes this activity.
     * The timer is cancelled first so that later ticks stop changing mPoints.
     */
    private void finishGame() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        // If user ran out of tries, make sure they get 0 points
        if(mTryCount == 0 || mStatus == QuestionStatus.TIMED_OUT) {
            mPoints = 0;
        }

        Intent intent = new Intent(this, EndgameActivity.class);
        intent.putExtra(EndgameActivity.SUCCESS, mPlayerSuccess);
        intent.putExtra(EndgameActivity.POINTS, mPoints);
        intent.putExtra(EndgameActivity.CORRECT, mCorrectAnswer);
        intent.putExtra(EndgameActivity.STATUS, mStatus.ordinal());
        intent.putExtra(EndgameActivity.CHOICEID, mCurrQuestion.getChoiceId());
        intent.putExtra(EndgameActivity.LANGID, mCurrQuestion.getLangId());

        // Added before TOTALPOINTS is read, so the total sent includes this question's points.
        GameHandler.setTotalScore(GameHandler.getTotalScore() + mPoints);

        intent.putExtra(EndgameActivity.TOTALPOINTS, GameHandler.getTotalScore());
        intent.putExtra(EndgameActivity.WHATORWHERE, GameHandler.getWhatOrWhere());

        startActivity(intent);
        cleanupMediaPlayer();
        finish();
    }

    /**
     * Fills the options list for the question and stores it as mCurrQuestion. In "What" mode, an
     * option with a comma is split at the first comma into a language label and a dialect, so "A,
     * B" gives label "A" and dialect "B"; any other option keeps its full text. In "Where" mode,
     * each label is looked up in the Location table for a country code that names its flag
     * drawable.
     */
    private void populateUI(Question question) {

        mCurrQuestion = question;
        mQuestionView.setText(question.getQuestion());

        int numOptions = mCurrQuestion.getOptions().length;
        String[] labels = new String[numOptions];
        String[] dialects = new String[mCurrQuestion.getOptions().length];

        for (int i = 0; i < mCurrQuestion.getOptions().length; i++)
        {
            String option = mCurrQuestion.getOptions()[i];

            int commaIndex = option.indexOf(',');

            if (!GameHandler.getWhatOrWhere().equals("What") || commaIndex <= -1)
            {
                labels[i] = option;
                dialects[i] = null;
            }
            else
            {
                labels[i] = option.substring(0, commaIndex).trim();
                dialects[i] = option.substring(commaIndex + 1).trim();
            }
        }

        if(GameHandler.getWhatOrWhere().equals("Where")) {

            // These are added in the same order as the
            // locations listed in optionList
            final Resources resources = getResources();
            ArrayList<String> locationCodes = new ArrayList<String>();
            ArrayList<Integer> imageIds = new ArrayList<Integer>();

            // Reads run under the application-wide database lock; one query per option keeps
            // locationCodes index-aligned with labels, with "NULL" added when no row matches.
            synchronized(LanguageGameApplication.getDbLock())
            {
                Context context = getApplicationContext();
                LocalSQLiteHelper lsh = new LocalSQLiteHelper(context);
                SQLiteDatabase db = lsh.getReadableDatabase();

                for(int i = 0; i < numOptions; i++) {
                    Cursor c = db.rawQuery("SELECT country_code FROM Location WHERE default_location_name=?",
                            new String[] {
                                    labels[i]
                            });

                    if(c.moveToFirst()) {
                        locationCodes.add(c.getString(0));
                    } else {
                        locationCodes.add("NULL");
                    }

                    c.close();
                }

                db.close();
            }

            for(int j = 0; j < numOptions; j++) {
                if(locationCodes.get(j) != "NULL") {
                    // Convert to proper format for flag image
                    String countryCode = locationCodes.get(j);
                    // Lower-cases the code, turns spaces into underscores and drops commas, so "A
                    // B,C" becomes "a_bc", the form used as a drawable resource name.
                    countryCode = countryCode.toLowerCase().replaceAll(" ", "_").replaceAll(",", "");
                    String fileName = "flag_" + countryCode;
                    int imageId = resources.getIdentifier(fileName, "drawable",
                            getPackageName());
                    // getIdentifier returns 0 when no drawable has that name.
                    imageId = resources.getIdentifier(countryCode, "drawable",
                            getPackageName());
                    imageIds.add(imageId);
                } else {
                    // -1 marks an option with no country code.
                    imageIds.add(-1);
                }
            }

            ArrayList<QuestionChoice> questionChoiceArrayList = new ArrayList<QuestionChoice>();

            for(int i = 0; i < numOptions; i++) {
                QuestionChoice choice = new QuestionChoice(labels[i], null,
                                                           imageIds.get(i),
                                                           QuestionChoiceStatus.NONE,
                                                           QuestionChoiceViewType.COUNTRY);
                questionChoiceArrayList.add(choice);
            }

            mOptionsListAdapter = new QuestionChoiceAdapter(this, questionChoiceArrayList);

            mOptionsList.setAdapter(mOptionsListAdapter);
        } else {
            ArrayList<QuestionChoice> questionChoiceArrayList = new ArrayList<QuestionChoice>();

            for(int i = 0; i < numOptions; i++) {
                // Language rows use no image, and the view type follows from whether a dialect was
                // split off.
                QuestionChoice choice = new QuestionChoice(labels[i], dialects[i],
                        0,
                        QuestionChoiceStatus.NONE,
                        dialects[i] == null ? QuestionChoiceViewType.LANGUAGE_WITH_NO_DIALECT : QuestionChoiceViewType.LANGUAGE_WITH_DIALECT);
                questionChoiceArrayList.add(choice);
            }

            mOptionsListAdapter = new QuestionChoiceAdapter(this, questionChoiceArrayList);

            mOptionsList.setAdapter(mOptionsListAdapter);
        }

        // Taps go to checkResponse with the list position, which is also the option index.
        mOptionsList.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id)
            {
                Log.i("Position Pressed: ", Integer.valueOf(position).toString());
                checkResponse(position);
            }
        });

    }

    /**
     * Creates a fresh player for this question and starts the loader with the clip's path, built
     * from the language id when the question's sample is "1" and from the server sample id
     * otherwise.
     */
    private void playSample() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mMediaStreamerTask = new MediaStreamerTask();

        if (mCurrQuestion.getAudioSample().equals("1")) {
            // There is no sample audio
            mMediaStreamerTask.execute(new String[] {
                  pathForAudioFile(mCurrQuestion.getLangId()) });
            Log.i(LOG_TAG, "LangID: " + mCurrQuestion.getLangId());
        } else {
            // There IS sample audio.
            mMediaStreamerTask.execute(new String[] {
                pathForAudioFile(mCurrQuestion.getAudioSample()) });
            Log.i(LOG_TAG, "LangID: " + mCurrQuestion.getAudioSample());
        }
    }

    /**
     * Finds the clip for a language id. It checks three local folders in order, each using the
     * last segment of the sample download location as a subfolder, and returns the first file that
     * exists. If none exists, it returns the download location with the file name appended, which
     * the loader treats as a URL or a file path depending on its prefix.
     */
    private String pathForAudioFile(int langId) {
        // split drops trailing empty strings, so a location ending in a slash still yields its
        // last named segment.
        String[] folders= UserPreferences.getInstance().getSampleDownloadLocation().split("/");
        String sendPath = "";

        if (folders.length > 0)
        {
            // Reduce folder list to last element, under which audio files are stored.
            sendPath = folders[folders.length - 1];
        }

        String filename = langId + ".mp3";
        // For example, segment "Samples" and langId 12 give "Samples/12.mp3".
        sendPath = sendPath + "/" + filename;

        // Check the local download folders too.
        String fish5FolderPath = Environment.getExternalStorageDirectory().getPath() + "/5fish/Audio/Samples/";
        String fish5FilePath = fish5FolderPath + sendPath;

        if (new File(fish5FilePath).exists())
        {
            Log.d(LOG_TAG, "Found local file: " + fish5FilePath);
            return fish5FilePath;
        }

        String babelFolderPath = Environment.getExternalStorageDirectory().getPath() + "/Babel/Audio/Samples/";
        String babelFilePath = babelFolderPath + sendPath;
        if (new File(babelFilePath).exists())
        {
            Log.d(LOG_TAG, "Found local file: " + babelFilePath);
            return babelFilePath;
        }

        String SAMPLE_FILE_LOCATION =
                Environment.getExternalStorageDirectory().getPath() +
                "/Android/data/" + getPackageName() + "/Audio/Samples/";

        String samplePath = SAMPLE_FILE_LOCATION + sendPath;
        if (new File(samplePath).exists())
        {
            Log.d(LOG_TAG, "Found local file: " + samplePath);
            return samplePath;
        }

        // Here the full location is used, not its last segment, so it must end with a separator
        // for the file name to join correctly.
        samplePath = UserPreferences.getInstance().getSampleDownloadLocation() + filename;
        return samplePath;
    }

    /**
     * Server samples are addressed by id under the audio download location; spaces become %20 so
     * the id can go in a URL, so "a b" becomes "a%20b".
     */
    private String pathForAudioFile(String srvSampleID) {
        return UserPreferences.getInstance().getAudioDownloadLocation() + srvSampleID.replace(" ", "%20");
    }

    /**
     * Asks for confirmation before leaving, for both the back key and a cancelled loading dialog;
     * the prompt cannot be dismissed without a choice, and only Yes leaves the game.
     */
    void onBackPressedImpl() {
        Log.d(LOG_TAG, "onBackPressed");

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.leave_game))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("QuestionActivity.onBackPressed");
                        leaveGame();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Abandons the game: stops the timer and audio, resets GameHandler's total score and question
     * number, and returns to MenuActivity. With FLAG_ACTIVITY_CLEAR_TOP, if MenuActivity is
     * already in the task, the activities above it, this one included, are finished.
     */
    private void leaveGame() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        cleanupMediaPlayer();
        GameHandler.setTotalScore(0);
        GameHandler.setQuestionNum(0);

        Intent intent = new Intent(mQuestionView.getContext(), MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Saves GameHandler state on every pause. Playback and the timer are suspended only once the
     * player is prepared, and mPaused records that so onResume knows to restart them.
     */
    @Override
    protected void onPause() {
        Log.d(LOG_TAG, "onPause");
        GameHandler.saveToPreferences();
        super.onPause();
        if(mMediaPlayer != null && mIsPrepared) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
            mMediaPlayer.pause();
            mPaused = true;
        }
    }

    /**
     * Restarts the timer and playback only after a pause made by onPause; before the player is
     * prepared nothing starts here, because the loader's path starts them.
     */
    @Override
    protected void onResume() {
        Log.d(LOG_TAG, "onResume");
        super.onResume();
        if(mMediaPlayer != null && mIsPrepared && mPaused) {
            startTimer(mTimerValue);
            mMediaPlayer.start();
            mPaused = false;
        }
    }

    /**
     * Starts a Timer that ticks every 500 ms, beginning at once, on a background thread. Each tick
     * charges the whole seconds played since the last tick and shows mPoints on the UI thread; at
     * zero points it stops itself and posts finishGame. When the player is not playing, a tick
     * charges nothing.
     */
    private void startTimer(int value)
    {
        mTimer = new Timer();

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
                    // Playback position minus the random start offset, in whole seconds. For
                    // example, position 12500 ms with offset 4000 ms gives 8.
                    int secondsPlayed = (mMediaPlayer.getCurrentPosition() - mStartOffset) / 1000;
                    // Handle seekTo() offsets causing playtime to appear negative
                    secondsPlayed = (secondsPlayed < 0) ? 0 : secondsPlayed;

                    // The same difference is added to GameHandler's total play duration.
                    int diff = secondsPlayed - mNumWholeSecondsPlayed;
                    mPoints -= diff;
                    GameHandler.setPlayDuration(GameHandler.getPlayDuration() + diff);
                    mNumWholeSecondsPlayed = secondsPlayed;
                }

                // Reaching zero points through playback time marks the question as timed out, and
                // finishGame then sends 0 points.
                if (mPoints <= 0) {
                    mPoints = 0;
                    mStatus = QuestionStatus.TIMED_OUT;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView countdown = findViewById(R.id.countdown);
                        countdown.setText(Integer.toString(mPoints));
                    }
                });
                // Keeps the remaining time in step with the points: 12 points gives 12000 ms. At
                // zero points this task stops and the question ends on the UI thread, unless a
                // pick has ended it first.
                mTimerValue = mPoints * 1000;
                if(mTimerValue == 0) {
                    cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                finishGame();
                            }
                        }
                    });
                }
            }
        };

        mTimer.scheduleAtFixedRate(mTimerTask, 0, 500);
    }

    /**
     * Offers retry or exit when loading failed with no network. Retry starts a new instance of
     * this activity with the same extras and closes this one; the question is not regenerated, so
     * GameHandler's current question is loaded again. Exit leaves the game in the same way as
     * confirming the back-key prompt.
     */
    private void showLostNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lost_network_dialog_title));
        builder.setMessage(getString(R.string.lost_network_dialog_message));

        // Retry button
        builder.setPositiveButton(getString(R.string.lost_network_dialog_retry_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle extras = getIntent().getExtras();
                Intent intent = new Intent(QuestionActivity.this, QuestionActivity.class);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                startActivity(intent);
                cleanupMediaPlayer();
                finish();
            }
        });

        // Exit button
        builder.setNegativeButton(getString(R.string.lost_network_dialog_exit_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                leaveGame();
            }
        });

        builder.setCancelable(false);
        mLostNetworkDialog = builder.create();

        mLostNetworkDialog.show();
    }

    /**
     * Called once the clip is prepared. With a known duration, it seeks 10 to 50 percent into the
     * clip and leaves the seek-complete callback to start playback, dismiss the loading dialog and
     * start the timer. Otherwise it does those three steps itself from position 0.
     */
    private void startPlayerAtRandomOffset() {
        if (mMediaPlayer.getDuration() > 0) {
            // If duration is known then we seek to a location 10..50 percent into the file
            int pc = (new Random()).nextInt(41) + 10;
            Log.d(LOG_TAG, "Seek to " + pc + "%. Duration=" + mMediaPlayer.getDuration());
            mStartOffset = (pc * mMediaPlayer.getDuration()) / 100;
            mMediaPlayer.seekTo(mStartOffset);
        }
        else {
            // Unknown duration -> start playing from beginning
            mStartOffset = 0;
            mMediaPlayer.start();
            mAlert.dismiss();
            mAlert = null;
            startTimer(mTimerValue);
        }
    }

    /**
     * Releases the player and cancels the loader, interrupting its thread. stop() is called only
     * when the player is prepared, since the player rejects it in earlier states, and reset and
     * release always follow. A second call finds mMediaPlayer null and does nothing, and the
     * loader is cancelled only when a player existed.
     */
    private void cleanupMediaPlayer() {
        Log.d(LOG_TAG, "cleanupMediaPlayer");
        if (mMediaPlayer != null) {
            if (mIsPrepared) {
                mIsPrepared = false;
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset(); // Resets to idle state
            mMediaPlayer.release();
            mMediaPlayer = null;

            Log.d(LOG_TAG, "cleanupMediaPlayer:1");
            if (mMediaStreamerTask != null) {
                Log.d(LOG_TAG, "cleanupMediaPlayer:2");
                mMediaStreamerTask.cancel(true);
                mMediaStreamerTask = null;
            }
        }
    }

    /**
     * Loads the clip off the UI thread. onPreExecute shows the loading dialog, doInBackground
     * checks the path and prepares the shared player and waits for it, and onPostExecute, on the
     * UI thread, either starts playback or handles the failure.
     */
    class MediaStreamerTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean prepared = false;
            String path = strings[0];
            Log.d(LOG_TAG, "MediaStreamerTask.doInBackground: URL=" + path);

            // A missing file, an unreachable URL or a reply other than 200 fails early with false.
            if (!urlExists(path)) {
                Log.w(LOG_TAG, "URL does not exist");
                return false;
            }

            try {
                Log.d(LOG_TAG, "MediaStreamerTask.setDataSource");
                mMediaPlayer.setDataSource(path);
                Log.d(LOG_TAG, "MediaStreamerTask.setDataSource: DONE");
                // When the clip ends the player is released; the timer keeps ticking but stops
                // charging points.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(LOG_TAG, "MediaStreamerTask.onCompletion");
                        cleanupMediaPlayer();
                    }
                });
                // Playback, dialog dismissal and the timer start only after the random seek lands,
                // so time before the offset is never charged.
                mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        Log.d(LOG_TAG, "MediaStreamerTask.onSeekComplete");
                        mMediaPlayer.start();
                        mAlert.dismiss();
                        mAlert = null;
                        startTimer(mTimerValue);
                    }
                });
                mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int pc) {
                        Log.d(LOG_TAG, "MediaStreamerTask.onBufferingUpdate: pc=" + pc);
                    }
                });
                mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.d(LOG_TAG, "MediaStreamerTask.onInfo: what=" + what);
                        return false;
                    }
                });
                // The callback arrives on the thread the player was created on, in playSample,
                // while the loop below polls the flag from this background thread.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.d(LOG_TAG, "MediaStreamerTask.onPrepared");
                        mIsPrepared = true;
                    }
                });
                Log.d(LOG_TAG, "MediaStreamerTask.prepareAsync");
                // Cleared before preparing so the loop waits for this prepare and not an earlier
                // value.
                mIsPrepared = false;
                mMediaPlayer.prepareAsync();
                Log.d(LOG_TAG, "MediaStreamerTask.prepareAsync DONE");
                long startTime = System.currentTimeMillis();
                // Polls every 100 ms and gives up after 30 s or on cancellation; cancel(true)
                // interrupts the sleep, which lands in the InterruptedException catch with
                // prepared still false.
                while (!mIsPrepared) {
                    if (isCancelled()) {
                        Log.d(LOG_TAG, "MediaStreamerTask.doInBackground: isCancelled() == true");
                        break;
                    }
                    long diffTime = System.currentTimeMillis() - startTime;
                    if (diffTime >= 30*1000) {
                        Log.d(LOG_TAG, "MediaStreamerTask.doInBackground: 30 sec prepare timeout expires");
                        break;
                    }
                    Log.d(LOG_TAG, "MediaStreamerTask.doInBackground: sleep: waited=" + diffTime);
                    Thread.sleep(100);
                }
                prepared = mIsPrepared;

            } catch (IllegalFormatException e) {
                Log.d("IllegalArgument", e.getMessage());
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                Log.i("MediaPlayer IOException", "Failed to load " + path + " reason: " + e.getMessage());
            }
            // Every failure caught above leaves prepared false, and onPostExecute then takes the
            // failure path.
            Log.d(LOG_TAG, "MediaStreamerTask.doInBackground returns with prepared=" + prepared);
            return prepared;
        }

        /**
         * Paths that do not start with "http" are checked as local files. For URLs, it needs a
         * network connection and then sends a HEAD request with 10 s connect and read timeouts;
         * only a 200 reply counts, and any exception counts as absent.
         */
        private boolean urlExists(String path) {
            if (!path.startsWith("http")) {
                return new File(path).exists();
            }

            boolean connected = CheckNetworkDialog.isConnected(getApplicationContext());
            if (!connected) {
                return false;
            }

            long startTime = System.currentTimeMillis();
            try {
                // This setting is static and applies to every later HttpURLConnection in the
                // process; with it, a redirect reply is not followed and so fails the 200 check.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con = (HttpURLConnection) new URL(path).openConnection();
                con.setRequestMethod("HEAD");
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    con.setRequestProperty("Accept-Encoding", "");
                }
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                int responseCode = con.getResponseCode();
                long diffTime = System.currentTimeMillis() - startTime;
                Log.d(LOG_TAG, "urlExists: time=" + diffTime + ", responseCode=" + responseCode);
                return (responseCode == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Stops the timer, closes the loading dialog and releases the player before either failure
         * path moves on.
         */
        private void cleanupAll() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
            if (mAlert != null) {
                mAlert.dismiss();
                mAlert = null;
            }
            cleanupMediaPlayer();
        }

        /**
         * On success, hands off to startPlayerAtRandomOffset; on failure, checks network state
         * again here instead of taking it from doInBackground.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            Log.d(LOG_TAG, "MediaStreamerTask.onPostExecute");
            super.onPostExecute(success);
            // On failure with no network, the user chooses retry or exit. Otherwise a new question
            // is generated and this activity is started again in place of this one, with the
            // same extras if there are any.
            if (success) {
                startPlayerAtRandomOffset();
            }
            else {
                boolean connected = CheckNetworkDialog.isConnected(getApplicationContext());
                if (!connected) {
                    cleanupAll();
                    Log.i(LOG_TAG, "MediaStreamerTask: No network connection.");
                    showLostNetworkDialog();
                } else {
                    cleanupAll();
                    Log.i(LOG_TAG, "MediaStreamerTask: MediaPlayer Error: Missing file?, loading new question.");
                    GameHandler.generateNewQuestion();
                    Bundle extras = getIntent().getExtras();
                    Intent intent = new Intent(QuestionActivity.this, QuestionActivity.class);
                    if (extras != null) {
                        intent.putExtras(extras);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        }

        /**
         * Runs on the UI thread before loading, so the loading dialog is up while doInBackground
         * waits.
         */
        @Override
        protected void onPreExecute() {
            Log.d(LOG_TAG, "MediaStreamerTask.onPreExecute");
            super.onPreExecute();
            mAlert.show();
        }

        /**
         * Only logs; cleanup is done by the caller that cancelled, cleanupMediaPlayer, and
         * onPostExecute does not run for a cancelled task.
         */
        @Override
        protected void onCancelled(Boolean success) {
            Log.d(LOG_TAG, "MediaStreamerTask.onCancelled");
            super.onCancelled(success);
        }
    }
}
