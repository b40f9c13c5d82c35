/*
 * Performs one blocking HTTP GET or POST and turns its outcome into a RequestResult. The
 * asyncConnect overloads pass straight to connect on the caller's thread. connect checks
 * connectivity, takes the client from HttpClientHelper, passes the URL through UrlUtil.addParams,
 * builds the request with getRequest and executes it. A 200 response yields the body text with
 * error left null. No network, another status or an I/O failure puts the same message in both
 * error and response.
 */
package com.pelnelio.aishijie.network;

import android.util.Log;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.UrlUtil;
import com.pelnelio.aishijie.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnection
{
    /**
     * 支持的HTTP请求方式
     *
     */
    public static enum HttpMethod
    {
        GET, POST
    }


    /**
     * 不带参数的连接，直接交给 connect 执行
     */
    public RequestResult asyncConnect(final String url, HttpMethod httpMethod)
    {
        // A null parameter map reaches getRequest, which then adds no parameters.
        return this.asyncConnect(url, null, httpMethod);
    }


    /**
     * 带参数的连接，直接交给 connect 执行
     */
    public RequestResult asyncConnect(final String url,
                                      final Map<String, String> parames,
                                      final HttpMethod httpMethod)
    {
        return connect(url, parames, httpMethod);
    }


    /**
     * 建立HTTP连接
     */
    public RequestResult connect(final String url,
                                 final Map<String, String> parames,
                                 final HttpMethod httpMethod)
    {
        String error = null;

        // Logs the URL as passed in; the URL actually requested is logged after UrlUtil.addParams.
        LogUtil.showPrint("get user info url:" + url);
        String result = null;
        BufferedReader in = null;

        // 无网络时直接返回错误
        if (!Util.isConnectInternet(VideoApplication.getAppInstace()
                                                    .getApplicationContext()))
        {
            error = "连接错误，请检查网络";

            result = "连接错误，请检查网络";
        }
        else
        {
            try
            {
                final HttpClient httpClient = HttpClientHelper.getHttpClient();
                String tempUrl = UrlUtil.addParams(url);
                LogUtil.showPrint("request url=" + tempUrl);
                final HttpUriRequest httpRequest = getRequest(tempUrl,
                                                              parames,
                                                              httpMethod);
                final HttpResponse httpResponse = httpClient.execute(httpRequest);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                LogUtil.showPrint("StatusCode：" + statusCode);

                // Only exactly 200 counts as success; a 204 or 301 goes to the error branch
                // without reading the body.
                if (statusCode == 200)
                {

                    in = new BufferedReader(new InputStreamReader(httpResponse.getEntity()
                                                                              .getContent(),
                            "UTF-8"));

                    StringBuilder sb = new StringBuilder();

                    // readLine drops line breaks, so a body with the two lines a and b comes back
                    // as ab.
                    for (String readStr = in.readLine(); readStr != null; readStr = in.readLine())
                    {
                        sb.append(readStr);
                    }

                    result = sb.toString();

                    LogUtil.showPrint("结果：" + result);
                }
                else
                {
                    error = "连接错误，请检查网络";

                    result = "连接错误，请检查网络";
                }
            }
            catch (ClientProtocolException e)
            {
                // ClientProtocolException and UnsupportedEncodingException are both IOException
                // subclasses, so they must stay ahead of the IOException catch or the code no
                // longer compiles.
                Log.e("HttpConnectionUtil", e.getMessage(), e);

                error = "数据返回错误，请检查网络";

                result = "数据返回错误，请检查网络";
            }
            catch (UnsupportedEncodingException e)
            {
                error = "数据返回错误，请检查网络";

                result = "数据返回错误，请检查网络";
            }
            catch (IOException e)
            {
                Log.e("HttpConnectionUtil", e.getMessage(), e);

                error = "数据返回错误，请检查网络";

                result = "数据返回错误，请检查网络";
            }
            catch (Exception e)
            {
                // Any other exception, such as a runtime failure, is only printed, so the returned
                // RequestResult has both response and error null.
                e.printStackTrace();
            }
            finally
            {
                // The reader exists only after a 200 response; closing it also closes the entity's
                // content stream.
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                        // ignore
                    }
                }
            }
        }

        // Callers should test error, not response, for failure, because failure messages are also
        // copied into response.
        RequestResult httpConnectionResult = new RequestResult();
        httpConnectionResult.response = result;
        httpConnectionResult.error = error;

        return httpConnectionResult;
    }


    /**
     * 获取HTTP请求
     */

    private HttpUriRequest getRequest(final String target,
                                      final Map<String, String> parames,
                                      final HttpMethod httpMethod)
            throws UnsupportedEncodingException
    {
        HttpUriRequest httpRequest = null;

        // Post请求使用 UrlEncodedFormEntity数据
        if (httpMethod.equals(HttpMethod.POST))
        {
            // A null map yields an empty form body rather than an exception.
            List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();

            if (null != parames)
            {
                for (String key : parames.keySet())
                {
                    paramPairs.add(new BasicNameValuePair(key,
                            parames.get(key)));
                }
            }

            // Names and values are encoded as UTF-8 application/x-www-form-urlencoded content.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramPairs,
                    "utf-8");

            httpRequest = new HttpPost(target);

            HttpPost httpPost = (HttpPost) httpRequest;
            httpPost.setEntity(entity);
        }
        else
        {
            String url = target;
            // A target that already has a query keeps it, and the pairs below are appended to it
            // with '&'.
            if (target.indexOf("?") < 0)
            {
                url += "?";
            }
            // 拼接参数。
            if (null != parames)
            {
                for (String key : parames.keySet())
                {
                    // Each pair is prefixed with '&', so target /p with {a: "x y"} becomes
                    // /p?&a=x+y. Keys are not encoded, and the one-argument encode uses the
                    // platform default charset. Pair order follows the map's key iteration order.
                    url += "&" + key + "=" + URLEncoder.encode(parames.get(key));
                }
            }
            httpRequest = new HttpGet(url);
        }

        return httpRequest;
    }

}
