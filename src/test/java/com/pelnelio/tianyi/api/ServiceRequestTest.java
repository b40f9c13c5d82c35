package com.pelnelio.tianyi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelnelio.tianyi.ErrorCode;
import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.StructSoftResp;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServiceRequest through the ksoap2 stand-in against a SOAP answerer that replies with the text each test sets. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

	private HttpServer server;
	private volatile String reply;
	private volatile String request;
	private volatile Message answer;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answer = Message.obtain(msg);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ws", ex -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(body);
			request = body.toString(StandardCharsets.UTF_8);
			byte[] out = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<ns:r xmlns:ns=\"http://ws.service.example\"><return>" + reply.replace("&", "&amp;").replace("<", "&lt;")
					+ "</return></ns:r></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		EsurfingApplication.SERVICE_URL_ = "http://127.0.0.1:" + server.getAddress().getPort() + "/ws";
	}

	@After
	public void tearDown() {
		server.stop(0);
		EsurfingApplication.SERVICE_URL_ = "";
	}

	private Message await() throws InterruptedException {
		for (int i = 0; i < 2000 && answer == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer;
	}

	@Test
	public void aListAnswerReachesTheHandlerParsed() throws Exception {
		reply = "{\"ret\":0,\"appinfo\":[{\"name\":\"天气\",\"remark\":\"\",\"url\":\"http://a/1.apk\"},"
				+ "{\"name\":\"地图\",\"remark\":\"\",\"url\":\"http://a/2.apk\"}]}";
		ServiceRequest.getAppClient(handler, "Z001");
		Message msg = await();
		assertEquals(7000, msg.what);
		StructSoftResp resp = (StructSoftResp) msg.obj;
		assertEquals(2, resp.getSoftList().size());
		assertEquals("地图", resp.getSoftList().get(1).name);
		assertTrue(request.contains("getAppClient") && request.contains("Z001"));
	}

	@Test
	public void aSubmitAnswersItsResultBean() throws Exception {
		reply = "{\"ret\":-1,\"retMsg\":\"密码错误\"}";
		ServiceRequest.bindLogin(handler, "{\"phone\":\"13300000004\"}");
		Message msg = await();
		assertEquals(7000, msg.what);
		assertEquals("密码错误", ((ResultBean) msg.obj).getRegMag_());
	}

	@Test
	public void aTimedOutLoginIsForwardedForTheScreenToRead() throws Exception {
		reply = "{\"ret\":2,\"retMsg\":\"登录超时\"}";
		ServiceRequest.getAppClient(handler, "Z001");
		Message msg = await();
		assertEquals(7000, msg.what);
		assertEquals(2, ((StructSoftResp) msg.obj).getResultBean().getRet_());
	}

	@Test
	public void aFailedConnectionAnswers7001WithItsText() throws Exception {
		server.stop(0);
		ServiceRequest.getAppClient(handler, "Z001");
		Message msg = await();
		assertEquals(7001, msg.what);
		assertEquals(ErrorCode.ERROR_CONN_SERVER, msg.obj);
	}
}
