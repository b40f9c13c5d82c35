// Stand-in for the ksoap2-android library: the server answered with an HTTP status other than 200
// and no SOAP Fault.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

	private final int statusCode;

	public HttpResponseException(String detailMessage, int statusCode) {
		super(detailMessage);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
