// Stand-in for the ksoap2-android library: the HTTP connection of an HttpTransportSE. Request
// properties set here are sent with each call of that transport; disconnect() closes the last one.
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceConnection {

	private final URL url;
	private final Map<String, String> requestProperties = new LinkedHashMap<String, String>();
	private HttpURLConnection connection;

	ServiceConnection(String url) throws IOException {
		this.url = new URL(url);
	}

	public void setRequestProperty(String key, String value) {
		requestProperties.put(key, value);
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	HttpURLConnection open(int timeout) throws IOException {
		connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setUseCaches(false);
		for (Map.Entry<String, String> e : requestProperties.entrySet()) {
			connection.setRequestProperty(e.getKey(), e.getValue());
		}
		return connection;
	}
}
