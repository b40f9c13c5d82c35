/*
 * Converts the 'history' array of a JSON response into ScoreExchangeBean objects, in array order,
 * holding item, time and score as strings.
 */
package com.pelnelio.aishijie.object;

import com.pelnelio.aishijie.bean.ScoreExchangeBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse score exchange list object
 */
public class ScoreExchangeListObject
{
    //--------------------------------------Public Method
    public static ArrayList<ScoreExchangeBean> createObjectFromJson(
            String jsonData)
            throws JSONException
    {
        // Malformed input throws JSONException, and so does a reply without a history array; an
        // empty array gives an empty list.
        JSONObject _mainObj = new JSONObject(jsonData);

        JSONArray _scoreExListObj = _mainObj.getJSONArray("history");
        ArrayList<ScoreExchangeBean> _scoreExList = new ArrayList<ScoreExchangeBean>();
        JSONObject _singleScoreExObj = null;
        ScoreExchangeBean _scoreExchange = null;
        for (int i = 0; i < _scoreExListObj.length(); i++)
        {
            _singleScoreExObj = _scoreExListObj.getJSONObject(i);
            _scoreExchange = new ScoreExchangeBean();

            // getString throws JSONException when exItem, exTime or exScore is missing, so one
            // incomplete entry aborts the whole list instead of yielding empty strings.
            _scoreExchange.exchangeItem_ = _singleScoreExObj.getString("exItem") == null ? ""
                    : _singleScoreExObj
                            .getString("exItem");

            _scoreExchange.exchangeTime_ = _singleScoreExObj.getString("exTime") == null ? ""
                    : _singleScoreExObj
                            .getString("exTime");

            _scoreExchange.exchangeScore_ = _singleScoreExObj.getString("exScore") == null ? ""
                    : _singleScoreExObj
                            .getString("exScore");

            _scoreExList.add(_scoreExchange);
        }
        return _scoreExList;
    }


}
