/*
 * Carries an upload's outcome: server response text, or an error message.
 */
package com.pelnelio.tianyi.asynctask;

public class RequestResult {
	public String response;
	public String error;
}
