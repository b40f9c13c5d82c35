/*
 * Static parsers for the small JSON replies to single actions, each reading one field from the
 * top-level object. Every method treats null or empty input as no data and returns a default
 * without parsing. The default is false for the boolean readers, 0 for the share and save results,
 * and -100 for parseResult and parseResultBeanFromJSON. Text that is not a JSON object, or a field
 * that cannot be converted to the requested type, throws JSONException to the caller.
 */
package com.pelnelio.aishijie.object;

import android.text.TextUtils;

import com.pelnelio.aishijie.bean.ResultBean;
import com.pelnelio.aishijie.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没逻辑只管封装
 */
public class ResultObject
{

    /**
     * 解析视频点赞返回结果
     * @param jsonData 解析的数据。
     * @return count 字段的值，无数据时为 0。
     */
    public static int parseShareResultFromJSON(
            String jsonData)
            throws JSONException
    {
        // A reply without count also yields 0, so 0 cannot tell an empty reply from a zero count.
        int ret = 0;
        if (TextUtils.isEmpty(jsonData))
        {
            return ret;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("count"))
            ret = _mainObj.getInt("count");
        return ret;
    }
    /**
     * 解析上传文件返回结果
     * @return 是否成功。
     */
    public static boolean parseUploadResultFromJSON(
            String jsonData)
            throws JSONException
    {
        // result must be a boolean or its text form, so a numeric result throws JSONException
        // here, unlike in parseCommentResultFromJSON, which reads it as a number.
        boolean ret = false;
        if (TextUtils.isEmpty(jsonData))
        {
            return ret;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("result"))
            ret = _mainObj.getBoolean("result");
        return ret;
    }

    /**
     * 解析收藏返回结果
     * @param jsonData 解析的数据
     * @return result 字段的值，无数据时为 0。
     */
    public static int parseSaveResultFromJSON(
            String jsonData)
            throws JSONException
    {
        int ret = 0;
        if (TextUtils.isEmpty(jsonData))
        {
            return ret;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        // Here result is read as an int, so for this reply the key that the boolean readers expect
        // as true or false must be numeric.
        if (_mainObj.has("result"))
            ret = _mainObj.getInt("result");
        return ret;
    }


    /**
     * 解析播放次数返回结果
     * @param jsonData 解析的数据
     * @return 是否成功。
     */
    public static boolean parseAddPlayTimesResultFromJSON(
            String jsonData)
            throws JSONException
    {
        boolean ret = false;
        if (TextUtils.isEmpty(jsonData))
        {
            return ret;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("result"))
            ret = _mainObj.getBoolean("result");
        return ret;
    }


    /**
     * 解析评论返回结果
     * @param jsonData 解析的数据
     * @return 是否成功。
     */
    public static boolean parseCommentResultFromJSON(
            String jsonData)
            throws JSONException
    {
        // Passes the raw reply to LogUtil before the empty check, null included.
        LogUtil.showLog("----comment_result---", jsonData);
        boolean ret = false;
        if (TextUtils.isEmpty(jsonData))
        {
            return ret;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("result"))
            if (_mainObj.getInt("result") == 1)
            {
                ret = true;
            }
            else
            {
                ret = false;
            }
        return ret;
    }


    /**
     * 解析意见反馈返回结果
     * @param jsonData 解析的数据
     * @return 是否成功。
     */
    public static boolean parseFeekbackResultFromJSON(
            String jsonData)
            throws JSONException
    {
        boolean ret = false;
        if (TextUtils.isEmpty(jsonData))
        {
            return ret;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("result"))
            ret = _mainObj.getBoolean("result");
        return ret;
    }


    /**
     * 解析用户评价返回结果
     * @param jsonData 解析的数据
     * @return 是否成功。
     */
    public static boolean parseEvaluationResultFromJSON(
            String jsonData)
            throws JSONException
    {
        boolean ret = false;
        if (TextUtils.isEmpty(jsonData))
        {
            return ret;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("result"))
            ret = _mainObj.getBoolean("result");
        return ret;
    }


    /**
     * 解析删除视频返回结果
     * @param jsonData 解析的数据
     * @return 是否成功。
     */
    public static boolean parseDelVideoResultFromJSON(
            String jsonData)
            throws JSONException
    {
        boolean ret = false;
        if (TextUtils.isEmpty(jsonData))
        {
            return ret;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("result"))
            ret = _mainObj.getBoolean("result");
        return ret;
    }


    /**
     * 解析没有data的错误返回结果
     * @param jsonData 解析的数据
     * @return result 字段的值；无数据或无该字段时为 -100
     */
    public static int parseResult(
            String jsonData)
            throws JSONException
    {
        // -100 marks no data or no result field, so any value the server sends, including 0, is
        // returned unchanged.
        int result = -100;
        if (TextUtils.isEmpty(jsonData))
        {
            return result;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("result"))
            result = _mainObj.getInt("result");
        return result;
    }


    /**
     * 解析流量返回结果
     * @param jsonData 解析的数据
     * @return 是否成功。
     */
    public static boolean parseTrafficResultFromJSON(
            String jsonData)
            throws JSONException
    {
        boolean ret = false;
        if (TextUtils.isEmpty(jsonData))
        {
            return ret;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        if (_mainObj.has("result"))
            ret = _mainObj.getBoolean("result");
        return ret;
    }


    /**
     * Returns the result code with parseResult's -100 default, paired with the reply's msg text.
     */
    public static ResultBean parseResultBeanFromJSON(
            String jsonData)
            throws JSONException
    {
        // Empty input returns a bean with ret -100 and msg left untouched; otherwise msg is set,
        // and it is null when the reply has no msg.
        ResultBean result = new ResultBean();
        int ret = -100;
        if (TextUtils.isEmpty(jsonData))
        {
            result.ret = ret;
            return result;
        }
        JSONObject _mainObj = new JSONObject(jsonData);

        // ret keeps -100 when result is missing, the same as for empty input.
        if (_mainObj.has("result"))
            ret = _mainObj.getInt("result");
        result.ret = ret;
        String msg = null;
        if (_mainObj.has("msg"))
            msg = _mainObj.getString("msg");
        result.msg = msg;

        return result;
    }
}
