/*
 * Hands out the HttpClient from HttpClientImpl and keeps the last one handed out, so
 * shutdownHttpClient can shut down that client's connection manager.
 */
package com.pelnelio.aishijie.network;

import com.pelnelio.net.http.HttpClientImpl;

import org.apache.http.client.HttpClient;

public class HttpClientHelper
{
    private static HttpClient httpClient_;


    private HttpClientHelper()
    {}


    public static synchronized HttpClient getHttpClient()
    {
        // The client is fetched again on every call; the field only records the latest one for
        // shutdown.
        httpClient_ = HttpClientImpl.getClient();
        return httpClient_;
    }


    public static void shutdownHttpClient()
    {
        // Does nothing if getHttpClient was never called.
        if (null != httpClient_ && null != httpClient_.getConnectionManager())
        {
            httpClient_.getConnectionManager().shutdown();
        }
    }
}
