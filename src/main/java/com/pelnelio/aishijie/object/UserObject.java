/*
 * Parses account replies. createObjectFromJson builds a UserBean from the userInfo object,
 * regUserResult reads a registration boolean, and getLoginResult reads a numeric login state. Each
 * reads a single JSON object and throws JSONException on malformed text.
 */
package com.pelnelio.aishijie.object;

import com.pelnelio.aishijie.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse user object
 */
public class UserObject
{
    //--------------------------------------Public Method
    public static UserBean createObjectFromJson(String jsonData)
            throws JSONException
    {
        JSONObject _mainObj = new JSONObject(jsonData);
        UserBean _userInfo = null;

        // parse userInfo
        if (!_mainObj.has("userInfo"))
        {
            return null;
        }
        // userInfo is taken as text through getString and parsed again into its own object.
        JSONObject _userInfoObj = new JSONObject(_mainObj.getString("userInfo"));
        _userInfo = new UserBean();
        // Missing user fields become empty strings.
        _userInfo.id_ = _userInfoObj.has("id") ? _userInfoObj.getString("id") : "";
        _userInfo.phone_ = _userInfoObj.has("phone") ? _userInfoObj.getString("phone") : "";
        _userInfo.imsi_ = _userInfoObj.has("imsi") ? _userInfoObj.getString("imsi") : "";
        _userInfo.score_ = _userInfoObj.has("score") ? _userInfoObj.getString("score") : "";
        _userInfo.alias_ = _userInfoObj.has("alias") ? _userInfoObj.getString("alias") : "";
        _userInfo.sign_ = _userInfoObj.has("sign") ? _userInfoObj.getString("sign") : "";
        _userInfo.city_ = _userInfoObj.has("city") ? _userInfoObj.getString("city") : "";
        _userInfo.vip_ = _userInfoObj.has("vip") ? _userInfoObj.getString("vip") : "";

        // isRegister comes from the top-level object, not from userInfo, and defaults to false.
        _userInfo.isRegister_ = _mainObj.has("isRegister") ? _mainObj.getBoolean("isRegister")
                : false;

        return _userInfo;
    }


    public static boolean regUserResult(String jsonData)
            throws JSONException
    {
        boolean result = false;
        // Null, empty or result-less input all give false, so false alone does not mean the server
        // refused.
        if (jsonData == null || jsonData.equals(""))
        {
            return result;
        }

        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("result"))
        {
            result = _mainObj.getBoolean("result");
        }
        return result;
    }


    /**
     * 返回码：
     * -1 无数据
     * -2 缺少 loginState 字段
     * 其余为 loginState 的值
     */
    public static int getLoginResult(String jsonData)
            throws JSONException
    {
        int result = -1;
        if (jsonData == null || jsonData.equals(""))
        {
            return result;
        }

        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("loginState"))
        {
            // getInt throws JSONException when loginState cannot be read as a number.
            result = _mainObj.getInt("loginState");
        }
        else
        {
            result = -2;
        }

        return result;
    }
}
