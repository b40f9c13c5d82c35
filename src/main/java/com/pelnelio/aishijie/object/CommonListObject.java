/*
 * Turns a JSON response holding a 'comment' array into CommentBean objects in array order, masking
 * long commentator names.
 */
package com.pelnelio.aishijie.object;

import com.pelnelio.aishijie.bean.CommentBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse common list object
 */
public class CommonListObject
{
    // --------------------------------------Public Method
    public static ArrayList<CommentBean> createObjectFromJson(
            String jsonData)
            throws JSONException
    {
        // Null or empty input throws JSONException instead of returning an empty list; a missing
        // 'comment' array also throws, from getJSONArray.
        if (jsonData == null || jsonData.equals(""))
        {
            throw new JSONException("请求数据失败");
        }

        JSONObject _mainObj = new JSONObject(jsonData);

        //parse comments
        JSONArray _commentListObj = _mainObj.getJSONArray("comment");
        ArrayList<CommentBean> _commentList = new ArrayList<CommentBean>();
        JSONObject _singleCommentObj = null;
        CommentBean _comment = null;
        for (int i = 0; i < _commentListObj.length(); i++)
        {
            _singleCommentObj = _commentListObj.getJSONObject(i);
            _comment = new CommentBean();
            // Missing fields become empty strings, so the length check below never sees null.
            _comment.commentator_ = (_singleCommentObj
                    .has("commentator")) ? _singleCommentObj.getString("commentator") : "";
            // Names of 11 or more characters keep the first three characters and characters 7 to
            // 10, with four asterisks between them, so abcdefghijk becomes abc****hijk. Anything
            // past the eleventh character is dropped.
            if (_comment.commentator_.length() >= 11)
            {
                _comment.commentator_ = _comment.commentator_.substring(0, 3) + "****"
                        + _comment.commentator_
                        .substring(7, 11);
            }

            _comment.content_ = (_singleCommentObj
                    .has("content")) ? _singleCommentObj.getString("content") : "";

            _comment.time_ = (_singleCommentObj
                    .has("time")) ? _singleCommentObj.getString("time") : "";
            _commentList.add(_comment);
        }
        return _commentList;
    }


}
