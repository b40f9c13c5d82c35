/*
 * Carries what connect produced: the response text and an error message, if any.
 */
package com.pelnelio.aishijie.network;

/**
 * 连接返回的数据
 *
 */
public class RequestResult
{
    public String response;
    public String error;
}
