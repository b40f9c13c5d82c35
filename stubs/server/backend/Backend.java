/*
 * Stand-in for the app's servers, which can't be had: one small HTTP server on 127.0.0.1 that answers
 * the SOAP web service (at the path of URLs.SERVICE_URL), the push endpoints of ConnToServerByPython
 * and the version file of AutoUpdateManager. It keeps real state, seeded from seed.json beside this
 * file and changed by the calls; every answer is computed from that state and the request.
 * Run in the same JVM by the tests and by the start.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

	/** The app's download server (R.string.update_log_xml, R.string.url): this machine, port 9012. */
	public static final int DOWNLOAD_PORT = 9012;

	/** The path of URLs.SERVICE_URL on the real server. */
	public static final String SOAP_PATH = "/tianyiclientserinterface/services/TianYiClientserImpl";

	/** A SOAP method: answers the JSON text that the app's object/ parser reads. */
	public interface Method {
		String call(Call call) throws Exception;
	}

	/** A push endpoint, posted as a form: answers the body text. */
	public interface FormMethod {
		String call(Map<String, String> form) throws Exception;
	}

	public final State state;
	private final HttpServer server;
	/**
	 * The port of this JVM's first back end, which each later one takes again: the video module fixes its
	 * server's addresses (VideoApplication.SERVER_API_BASE_URL) in its classes once, when they load.
	 */
	private static int port;
	/** The download port is opened once for the JVM and serves the newest back end's files. */
	private static HttpServer downloads;
	private static volatile Backend serving;
	private final Map<String, Method> soap = new HashMap<String, Method>();
	private final Map<String, FormMethod> push = new HashMap<String, FormMethod>();
	private final Uploads uploads;
	/** MQTT broker address handed to the app as pushTcp; a test that runs mosquitto sets it. */
	public String pushTcp = "tcp://127.0.0.1:1883";

	public Backend() throws IOException, JSONException {
		state = new State(readSeed());
		uploads = new Uploads(state);
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // an earlier back end still runs
		}
		server = http;
		port = server.getAddress().getPort();
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext(SOAP_PATH, this::soap);
		server.createContext("/push/", this::push);
		server.createContext("/files/", ex -> file(ex, "/files/"));
		Login.register(this);
		Push.register(this);
		Sales.register(this);
		Documents.register(this);
		Forum.register(this);
		Assistant.register(this);
		Tasks.register(this);
		Leaves.register(this);
		WorkFlow.register(this);
		WorkTeams.register(this);
		Patrol.register(this);
		Attendance.register(this);
		Location.register(this);
		Notices.register(this);
		Bulletin.register(this);
		Photos.register(this);
		Contacts.register(this);
		PhoneMeetings.register(this);
		Customers.register(this);
		Visits.register(this);
		Meetings.register(this);
		WorkDaily.register(this);
		Video.register(this);
		server.start();
		serving = this;
		synchronized (Backend.class) {
			if (downloads == null) {
				try {
					downloads = HttpServer.create(new InetSocketAddress("127.0.0.1", DOWNLOAD_PORT), 0);
					downloads.createContext("/tianyi/", ex -> serving.file(ex, "/tianyi/"));
					downloads.start();
				} catch (IOException e) {
					downloads = null; // another process holds the port: no app download here
				}
			}
		}
	}

	public void stop() {
		server.stop(0);
		uploads.stop();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The port of the Thrift upload service (TianYiGuanJiaService) on 127.0.0.1: the app's URLs.SERVER_PORT. */
	public int thriftPort() {
		return uploads.port;
	}

	/** The port of the video module's upload service (WoShiJieService): VideoApplication.SERVER_PORT. */
	public int videoThriftPort() {
		return uploads.videoPort;
	}

	public String soapUrl() {
		return baseUrl() + SOAP_PATH;
	}

	/** Where the app downloads the server's file of that name. */
	public String fileUrl(String name) {
		return baseUrl() + "/files/" + name;
	}

	public String pushUrl() {
		return baseUrl() + "/push/";
	}

	public void soap(String name, Method method) {
		soap.put(name, method);
	}

	public void push(String name, FormMethod method) {
		push.put(name, method);
	}

	/** Another HTTP path of this server and what answers it. */
	public void http(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	private static JSONObject readSeed() throws IOException, JSONException {
		InputStream in = Backend.class.getResourceAsStream("seed.json");
		return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private void soap(HttpExchange ex) throws IOException {
		String answer;
		int status = 200;
		try {
			Soap.Request request = Soap.parse(readAll(ex.getRequestBody()));
			Method method = soap.get(request.method);
			if (method == null) {
				status = 500;
				answer = Soap.fault("no such method: " + request.method);
			} else {
				String json;
				synchronized (state) {
					Call call = new Call(this, request.params);
					try {
						json = method.call(call);
					} catch (Call.Expired e) {
						json = Call.result(2, "登录超时，请重新登录");
					}
				}
				answer = Soap.answer(request.method, json);
			}
		} catch (Exception e) {
			status = 500;
			answer = Soap.fault(String.valueOf(e));
		}
		send(ex, status, "text/xml;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private void push(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/push/".length());
		FormMethod method = push.get(name);
		if (method == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		try {
			String text;
			synchronized (state) {
				text = method.call(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			}
			send(ex, 200, "text/html;charset=utf-8", ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Files the app downloads, by name. */
	private void file(HttpExchange ex, String path) throws IOException {
		String name = URLDecoder.decode(ex.getRequestURI().getPath().substring(path.length()), "UTF-8");
		byte[] data;
		synchronized (state) {
			data = state.files.get(name);
		}
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, "application/octet-stream", data);
		}
	}

	static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static JSONArray array(JSONObject o, String key) throws JSONException {
		if (!o.has(key)) {
			o.put(key, new JSONArray());
		}
		return o.getJSONArray(key);
	}
}
