/*
 * Reads the registration, share and upload scores from a flat JSON object into a ScoreBean,
 * keeping them as strings.
 */
package com.pelnelio.aishijie.object;

import com.pelnelio.aishijie.bean.ScoreBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse score object
 */
public class ScoreObject
{
    //--------------------------------------Public Method
    public static ScoreBean createObjectFromJson(String jsonData)
            throws JSONException
    {
        JSONObject _scoreObject = new JSONObject(jsonData);
        ScoreBean _score = new ScoreBean();
        // A missing score becomes the string 0 rather than an empty string, so every field holds a
        // number-like value.
        _score.regScore_ = _scoreObject.has("regScore") ? _scoreObject.getString("regScore")
                : "0";
        _score.shareScore_ = _scoreObject.has("shareScore") ? _scoreObject.getString("shareScore")
                : "0";
        _score.uploadScore_ = _scoreObject.has("uploadScore") ? _scoreObject.getString("uploadScore")
                : "0";

        return _score;
    }
}
