/*
 * Parses the JSON replies for document categories and document entries into response beans that
 * each carry a ResultBean status, a hasMore paging flag and a list. Both parsers follow the same
 * order: read ret and retMsg, read hasMore, then walk the optional "array" only when ret is 0.
 * Each document entry's "attachment" string goes to getDF, which splits it into DownloadFile items
 * named after the tail of each URL.
 */
package com.pelnelio.tianyi.object;

import android.text.TextUtils;

import com.pelnelio.tianyi.bean.DataInfoBean;
import com.pelnelio.tianyi.bean.DataInfoResp;
import com.pelnelio.tianyi.bean.DataTypeBean;
import com.pelnelio.tianyi.bean.DataTypeResp;
import com.pelnelio.tianyi.bean.DownloadFile;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataObject {

    // 获取资料下载类别的方法
    public static DataTypeResp getDataType(String str) throws JSONException {
        DataTypeResp dataTypeResp = new DataTypeResp();
        JSONObject jsonObject = new JSONObject(str);

        ResultBean resultBean = new ResultBean();
        // An absent "ret" defaults to -1, which skips the item loop below and leaves an empty
        // list.
        resultBean.setRet_(jsonObject.has("ret") ? jsonObject.getInt("ret")
                : -1);
        resultBean
                .setRegMag_(jsonObject.has("retMsg") ? jsonObject.getString("retMsg")
                        : "");
        dataTypeResp.setResultBean(resultBean);
        // hasMore is read even when ret is not 0, and defaults to false when absent.
        dataTypeResp
                .setHasMore(jsonObject.has("hasMore") ? jsonObject.getBoolean("hasMore")
                        : false);

        ArrayList<DataTypeBean> list = new ArrayList<DataTypeBean>();
        if (resultBean.getRet_() == 0) {
            // The has check lets a success reply omit "array" and still yield an empty list
            // instead of throwing; the same applies in getDataInfoResp.
            JSONArray array = jsonObject.has("array") ? jsonObject
                    .getJSONArray("array") : null;
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    DataTypeBean dataTypeBean = new DataTypeBean();
                    dataTypeBean.setId(object.has("id") ? object
                            .getString("id") : "");
                    dataTypeBean.setTypeName(object.has("typeName") ? object
                            .getString("typeName") : "");
                    list.add(dataTypeBean);
                }
            }
        }
        dataTypeResp.setList(list);
        return dataTypeResp;
    }

    // 获取资料信息的方法
    public static DataInfoResp getDataInfoResp(String str)
            throws JSONException {
        DataInfoResp dataInfoResp = new DataInfoResp();
        JSONObject jsonObject = new JSONObject(str);

        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObject.has("ret") ? jsonObject.getInt("ret")
                : -1);
        resultBean
                .setRegMag_(jsonObject.has("retMsg") ? jsonObject.getString("retMsg")
                        : "");
        dataInfoResp.setResultBean(resultBean);
        dataInfoResp
                .setHasMore(jsonObject.has("hasMore") ? jsonObject.getBoolean("hasMore")
                        : false);

        ArrayList<DataInfoBean> list = new ArrayList<DataInfoBean>();
        if (resultBean.getRet_() == 0) {
            JSONArray array = jsonObject.has("array") ? jsonObject
                    .getJSONArray("array") : null;
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    DataInfoBean bean = new DataInfoBean();
                    bean.setAddTime(object.has("addTime") ? object
                            .getString("addTime") : "");
                    bean.setContent(object.has("content") ? object
                            .getString("content") : "");
                    bean.setFileType(object.has("fileType") ? object
                            .getString("fileType") : "");
                    bean.setId(object.has("id") ? object.getString("id") : "");
                    bean.setPhone(object.has("phone") ? object
                            .getString("phone") : "");
                    bean.setPublisher(object.has("publisher") ? object
                            .getString("publisher") : "");
                    bean.setTitle(object.has("title") ? object
                            .getString("title") : "");
                    // A missing attachment becomes "", which getDF turns into an empty list, so
                    // every bean gets a non-null attachment list.
                    String url = object.has("attachment") ? object.getString("attachment") : "";
                    ArrayList<DownloadFile> list_file = getDF(url);
                    bean.setAttachList(list_file);
                    list.add(bean);
                }
            }
        }
        dataInfoResp.setList(list);
        return dataInfoResp;
    }

    // 获取下载文件的数据集合
    public static ArrayList<DownloadFile> getDF(String str){
        // Builds one DownloadFile per non-empty piece of a "|"-separated URL list; null or empty
        // input returns an empty list.
        ArrayList<DownloadFile> list_df = new ArrayList<DownloadFile>();
        if(!TextUtils.isEmpty(str)){
            // The pipe is escaped because split takes a regex; for "a/b/x.pdf|c/y.doc" this gives
            // two pieces.
            String[] str_array = str.split("\\|");
            if(str_array != null && str_array.length > 0){
                for(int i = 0; i < str_array.length; i++){
                    // Empty pieces, such as the one between the bars in "a||b", are skipped rather
                    // than producing blank entries.
                    if(!TextUtils.isEmpty(str_array[i])){
                        DownloadFile df = new DownloadFile();
                        df.setFile_url(str_array[i]);
                        String url = str_array[i];
                        // The name is everything after the last "/", so "a/b/x.pdf" gives "x.pdf".
                        // With no "/", lastIndexOf is -1 and the whole string is kept, and a
                        // trailing "/" gives an empty name.
                        String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                        df.setFile_name(name);
                        list_df.add(df);
                    }
                }
            }
        }

        // Always returns a list, possibly empty.
        return list_df;
    }

}
