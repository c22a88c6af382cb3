/*
 * Runs one quiz that walks down a tree of Questionable locations for a single randomly chosen
 * language sample. Each question offers the names of the current node's correct children, mixed at
 * random with incorrect ones. A right answer adds points and, when the picked name matches a
 * child, moves the current node to that child before the next question is built. A wrong answer
 * hands back the same question, and generateQuestion gives null once the node is a LanguageFamily
 * or a Language without correct options.
 */
package net.landerio.babel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import net.landerio.babel.questionOptionGenerators.Language;
import net.landerio.babel.questionOptionGenerators.LanguageDialect;
import net.landerio.babel.questionOptionGenerators.LanguageFamily;
import net.landerio.babel.questionOptionGenerators.Questionable;
import net.landerio.babel.questionOptionGenerators.Region;

public class QuizHandler {
    /**
     * Upper limit passed to getCorrectOptions, so a question shows at most three correct answers.
     */
    private static final int MAX_CORRECT = 3;
    int score;
    int languageID;
    /**
     * Points from the latest correct answer, kept apart from the running total.
     */
    int prevScore;
    Bundle settings;
    Questionable questionableObject;
    Context context;


    public QuizHandler(Bundle settings, Questionable location, Context context) {
        score = 0;
        prevScore = 0;
        this.settings = settings;
        questionableObject = location;
        // Fixed for the whole quiz, so every question and every move down the tree uses the same
        // language.
        languageID = chooseLanguageSample();
        this.context = context;

    }

    public Question nextQuestion(Question question, long timeTaken){

        // A null question asks for the first question without scoring anything.
        if (question != null){
            //if the user has not entered the correct answer, return the question unchanged
            for(int j = 0; j < question.getCorrectOptions().length
                    && question.getCorrectOptions()[j] != question.getResponse(); j++){
                // The loop stops early once a correct index equals the response, so reaching the
                // last index means none matched. With correct {1, 3}, response 3 stops at j = 1
                // and goes on, while response 2 reaches j = 1 unmatched and returns the question.
                // An empty correct list skips the loop and counts as right.
                if (j == question.getCorrectOptions().length-1){
                    return question;
                }
            }
            calcScore(question, timeTaken);
            //move to the next level
            String selection = question.getOptions()[question.getResponse()];
            // If several children share the selected name, the last one wins. If none matches, the
            // node stays where it is and the next question comes from it again.
            ArrayList<Questionable> children = questionableObject.getCorrectOptions(languageID, MAX_CORRECT);
            for(int i = 0; i < children.size(); i++){

                if(children.get(i).getName().equals(selection)){
                    questionableObject = children.get(i);
                }
            }
        }
        //if it is the initial question or the user has answered correctly, return a new question
        return generateQuestion();

    }

    private void calcScore(Question question, long timeTaken) {
        // Capping at 60 seconds keeps the time penalty at 100 points at most.
        if(timeTaken>60000){
            timeTaken = 60000;
        }
        int maxIncorrect = settings.getInt(SettingsActivity.MAXINCORRECTOPTIONS);
        // Whole seconds times 5/3 in integer math, plus 5 per incorrect option. At 30 s with
        // MEDIUM (4): 100 - 50 + 20 = 70. At 10 s, 10*5/3 = 16, giving 104. Without the setting
        // the bonus is 0, since getInt here has no default.
        prevScore = 100 - (((int) (timeTaken / 1000)) * 5 / 3) + (5 * maxIncorrect);
        score += prevScore;

    }

    public int getScore(){
        return score;
    }

    public int getPointsEarned() {
        return prevScore;
    }

    /**
     * Helper Function
     */

    private Question generateQuestion() {
        String queryQuestion = new String();
        ArrayList<Questionable> correctOptions = questionableObject.getCorrectOptions(languageID, MAX_CORRECT);
        //select the question to ask, provided that there are regions to select from

        if(questionableObject instanceof LanguageFamily){
            return null;
        }//if
        else if(questionableObject instanceof Language){
            if(correctOptions == null) return null;
        }

        // Only the first correct option's type decides the question text. If no branch matches,
        // the text stays empty.
        Questionable q = correctOptions.get(0);
        if (q instanceof Region) {
            int typenum = ((Region) q).getLocationType();
            if (typenum == Region.REGION_TYPE_CONTINENT) {
                queryQuestion = context.getString(R.string.what_continent_question);
            } else if (typenum == Region.REGION_TYPE_REGION) {
                queryQuestion = context.getString(R.string.what_region_question);
            } else if (typenum == Region.REGION_TYPE_COUNTRY) {
                queryQuestion = context.getString(R.string.what_country_question);
            }
        }//if
        else if(q instanceof Language || q instanceof LanguageDialect){
            // LanguageFamily is tested before Language, so a node that is both gets the family
            // question.
            if(q instanceof LanguageFamily){
                queryQuestion = context.getString(R.string.what_family_question);
            }//else if
            else if(q instanceof Language){
                queryQuestion = context.getString(R.string.what_language_question);
            }//else if
            else if(q instanceof  LanguageDialect){
                queryQuestion = String.format(context.getString(R.string.what_dialect_question), questionableObject.getName());
            }//else if
        }//else if

        //generate the correct options
        String[] correctRegionOptions = generateCorrectRegionOptions(languageID);
        //generate the incorrect options
        String[] incorrectRegionOptions = generateIncorrectRegionOptions(correctRegionOptions.length);
        //combine the correct and incorrect options in randomly generated order
        String[] combinedRegionOptions = randomizeOptions(correctRegionOptions, incorrectRegionOptions);
        //save an array over where the correct entry is located in the randomized array
        int[] correctLocations = locateCorrectOptions(correctRegionOptions, combinedRegionOptions);
        Log.i("number of options", Integer.toString(combinedRegionOptions.length));
        // languageID fills both choiceId and langId.
        return new Question(queryQuestion, combinedRegionOptions, correctLocations, languageID, languageID, "1");
    }

    private String[] randomizeOptions(String[] correctRegionOptions, String[] incorrectRegionOptions) {
        ArrayList<String> correctGroup = new ArrayList<>();
        for(String s: correctRegionOptions)
            correctGroup.add(s);
        ArrayList<String> incorrectGroup = new ArrayList<>();
        for(String s: incorrectRegionOptions)
            incorrectGroup.add(s);
        int size = correctGroup.size() + incorrectGroup.size();
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            // Drawing a position among all names still left, then removing it, gives each order
            // the same chance. With 2 correct and 4 incorrect, a draw of 0 or 1 takes a correct
            // name, and 2 to 5 takes incorrect name draw - 2.
            int random = (int) (Math.random()*( correctGroup.size() + incorrectGroup.size()));
            if (random >= correctGroup.size()){
                array[i] = incorrectGroup.get(random - correctGroup.size());
                incorrectGroup.remove(random - correctGroup.size());
            } else {
                array[i] = correctGroup.get(random);
                correctGroup.remove(random);
            }
        }
        return array;
    }

    /**
     * Indices come out in ascending order. Any option whose text equals a correct name is marked,
     * and an index is added once for each equal correct entry.
     */
    private int[] locateCorrectOptions(String[] correctRegionOptions, String[] combinedRegionOptions) {
        ArrayList<Integer> values = new ArrayList<>();
        for (int i = 0; i < combinedRegionOptions.length; i++) {
            for (int j = 0; j < correctRegionOptions.length; j++) {
                if (combinedRegionOptions[i].equals(correctRegionOptions[j])) {
                    values.add(i);
                }
            }
        }

        int[] array = new int[values.size()];
        for(int k = 0; k < values.size(); k++){
            array[k] = values.get(k);
        }

        return array;
    }

    private String[] generateCorrectRegionOptions(int languageID) {
        ArrayList<Questionable> correctOptions = questionableObject.getCorrectOptions(languageID, MAX_CORRECT);
        String[] options = new String[correctOptions.size()];
        for (int i = 0; i < correctOptions.size(); i++) {
            options[i] = correctOptions.get(i).getName();
        }
        return options;
    }

    private String[] generateIncorrectRegionOptions(int size) {
        // Falls back to MEDIUM, 4 incorrect options, when the setting is absent.
        int maxIncorrectOptions = settings.getInt(SettingsActivity.MAXINCORRECTOPTIONS, SettingsActivity.MEDIUM);
        ArrayList<Questionable> incorrectOptions = questionableObject.getIncorrectOptions(languageID, maxIncorrectOptions);
        Log.d("generateIncorrectRegionOption", "incorrects:"+incorrectOptions);
        String[] options = new String[incorrectOptions.size()];
        for (int i = 0; i < incorrectOptions.size(); i++) {
            options[i] = incorrectOptions.get(i).getName();
        }
        return options;
    }

    private int chooseLanguageSample() {
        ArrayList<Integer> languageNums = questionableObject.getLanguageNumbers();
        // Math.random is below 1, so the index stays under the list size.
        return languageNums.get((int) (Math.random() * (languageNums.size())));
    }

    /**
     * Changes only the total. getPointsEarned keeps the last value from calcScore.
     */
    public void addScore(int amount){
        score += amount;
    }


}
