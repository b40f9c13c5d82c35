// Stand-in for the ksoap2-android library: posts a SOAP 1.1 envelope to the service URL over
// java.net.HttpURLConnection and reads the answer back into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private static final int DEFAULT_TIMEOUT = 20000;

	private final String url;
	private ServiceConnection connection;

	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public ServiceConnection getServiceConnection() throws IOException {
		if (connection == null) {
			connection = new ServiceConnection(url);
		}
		return connection;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		if (soapAction == null) {
			soapAction = "\"\"";
		}
		byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = getServiceConnection().open(DEFAULT_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("SOAPAction", soapAction);
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setFixedLengthStreamingMode(request.length);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(request);
		} finally {
			os.close();
		}
		int status = conn.getResponseCode();
		if (status == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			try {
				envelope.parse(is);
			} finally {
				is.close();
			}
			return;
		}
		// An error status may still carry a SOAP Fault, which is raised as such.
		byte[] answer = readAll(conn.getErrorStream());
		if (answer.length > 0) {
			try {
				envelope.parse(new ByteArrayInputStream(answer));
			} catch (SoapFault fault) {
				throw fault;
			} catch (IOException | XmlPullParserException notSoap) {
				// not a SOAP answer: reported by status below
			}
		}
		throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null) {
			return out.toByteArray();
		}
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
