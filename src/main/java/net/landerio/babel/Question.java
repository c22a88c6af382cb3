/*
 * Holds one multiple-choice question: its prompt, the option texts, the indices of the correct
 * options, the player's chosen index, and the ids and audio sample name that go with it. toJSON
 * and fromJSON write and read the same keys, so a question can be stored as JSON and rebuilt into
 * an empty Question.
 */
package net.landerio.babel;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question{
    private String question;
    private String [] options;
    /**
     * Neither constructor sets this, so it starts at 0, the first option, until setResponse is
     * called.
     */
    private int response;
    private int[] correctOptions;
    private int langId;
    private int choiceId;
    private String audioSample;

    /**
     * Empty strings and zero-length arrays keep the getters from returning null for a question not
     * yet filled by fromJSON.
     */
    public Question()
    {
        question = "";
        options = new String[0];
        choiceId = 0;
        langId = 0;
        correctOptions = new int[0];
        audioSample = "";
    }
    public Question(String question, String [] options, int[] correctOptions, int choiceId, int langId, String samples)
    {
        this.question = question;
        this.options = options;
        this.choiceId = choiceId;
        this.langId = langId;
        this.correctOptions = correctOptions;
        this.audioSample = samples;
    }

    public String getQuestion()
    {
        return question;
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up in this question.
     */
    public String [] getOptions()
    {
        return options;
    }

    public int getResponse()
    {
        return response;
    }

    public int[] getCorrectOptions()
    {
        return correctOptions;
    }

    public int getChoiceId()
    {
        return choiceId;
    }

    public int getLangId(){return langId;}

    public String getAudioSample(){return audioSample;}

    public void setResponse(int response)
    {
        // Valid indices run from 0 to options.length - 1. With 6 options, 6 is refused and logged,
        // and the earlier response is kept.
        if(response >= 0 && response < options.length)
            this.response = response;
        else
            Log.wtf("EPOCHFAIL", new RuntimeException("Invalid index: QuestionActivity.Question.setResponse(" + response + ")"));
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("question", question);
        o.put("choiceId", choiceId);
        o.put("langId", langId);
        o.put("response", response);
        o.put("audioSample", audioSample);

        {
            JSONArray optionsArray = null;
            if (options != null) {
                optionsArray = new JSONArray();
                for (String option : options) {
                    optionsArray.put(option);
                }
            }
            // JSONObject.put with a null value removes the key instead of storing it, so a null
            // array is left out of the output.
            o.put("options", optionsArray);
        }

        {
            JSONArray correctOptionsArray = null;
            if (correctOptions != null) {
                correctOptionsArray = new JSONArray();
                for (int correctOption : correctOptions) {
                    correctOptionsArray.put(correctOption);
                }
            }
            o.put("correctOptions", correctOptionsArray);
        }
        return o;
    }

    public void fromJSON( JSONObject o ) throws JSONException {
        // getString and getInt throw JSONException when a key is missing, so all five scalar keys
        // must be present.
        question = o.getString("question");
        choiceId = o.getInt("choiceId");
        langId = o.getInt("langId");
        response = o.getInt("response");
        audioSample = o.getString("audioSample");

        // isNull is true both for a missing key and for JSON null, so an array that toJSON left
        // out comes back as null.
        if (o.isNull("options"))
            options= null;
        else {
            JSONArray optionsArray = o.getJSONArray("options");
            options = new String[optionsArray.length()];
            for (int i = 0; i < optionsArray.length(); i++) {
                options[i] = optionsArray.getString(i);
            }
        }

        if (o.isNull("correctOptions"))
            correctOptions= null;
        else {
            JSONArray correctOptionsArray = o.getJSONArray("correctOptions");
            correctOptions = new int[correctOptionsArray.length()];
            for (int i = 0; i < correctOptionsArray.length(); i++) {
                correctOptions[i] = correctOptionsArray.getInt(i);
            }
        }
    }
}
