/*
 * Part of the back-end stand-in (see Backend): the Thrift file services the app uploads to.
 * TianYiGuanJiaService (asynctask/SocketUploadFile, SocketUploadVideo, UploadTask; the app finds it at
 * the pref server_ip and URLs.SERVER_PORT) and the video module's WoShiJieService
 * (aishijie/network/SocketUploadFile; at VideoApplication.SERVER_IP and SERVER_PORT).
 *
 * A file arrives in chunks: sendfile_start hands out the symbol that names the upload, sendfile_going
 * adds to it, sendfile_end stores it in State.files under the symbol (what UploadTask returns and the
 * app then sends in its SOAP calls) and under the name sent with the end.
 *
 * TianYiGuanJiaService is answered by the project's own AsyncProcessor, whose callbacks
 * (SendfileStartCallback, ...) send the replies through an AbstractNonblockingServer.AsyncFrameBuffer.
 * The app's clients speak unframed TBinaryProtocol over a plain TSocket, which a nonblocking server
 * does not read; so a TThreadPoolServer serves each connection, and each call gets a frame buffer
 * that reads and writes that socket.
 */
package backend;

import com.pelnelio.tianyiguanjia.PushResultResp;
import com.pelnelio.tianyiguanjia.TianYiGuanJiaService;
import com.pelnelio.woshijie.WoShiJieService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TProcessor;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.AbstractNonblockingServer;
import org.apache.thrift.server.TNonblockingServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

class Uploads implements TianYiGuanJiaService.AsyncIface, WoShiJieService.Iface {

	/** Only the outer instance that frame buffers need; it never serves. */
	private static final AbstractNonblockingServer FRAMES = new TNonblockingServer(new TNonblockingServer.Args(null));

	private final State state;
	/** Uploads under way: the bytes received so far, by symbol. */
	private final Map<String, ByteArrayOutputStream> parts = new HashMap<String, ByteArrayOutputStream>();
	private final TThreadPoolServer service, videoService;
	/** The loopback ports of TianYiGuanJiaService and of WoShiJieService. */
	final int port, videoPort;

	Uploads(State state) throws IOException {
		this.state = state;
		try {
			TServerSocket socket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
			port = socket.getServerSocket().getLocalPort();
			TianYiGuanJiaService.AsyncProcessor<Uploads> processor = new TianYiGuanJiaService.AsyncProcessor<Uploads>(this);
			service = serve(socket, (in, out) -> processor.process(new SocketFrameBuffer(in, out)));
			TServerSocket videoSocket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
			videoPort = videoSocket.getServerSocket().getLocalPort();
			videoService = serve(videoSocket, new WoShiJieService.Processor<Uploads>(this));
		} catch (TTransportException e) {
			throw new IOException(e);
		}
	}

	private static TThreadPoolServer serve(TServerSocket socket, TProcessor processor) {
		TThreadPoolServer server = new TThreadPoolServer(new TThreadPoolServer.Args(socket).processor(processor));
		Thread thread = new Thread(server::serve, "thrift :" + socket.getServerSocket().getLocalPort());
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	void stop() {
		service.stop();
		videoService.stop();
	}

	public String sendfile_start(ByteBuffer data, String fileExt) {
		String symbol = state.newId() + "." + fileExt;
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.writeBytes(TBaseHelper.byteBufferToByteArray(data));
		synchronized (parts) {
			parts.put(symbol, file);
		}
		return symbol;
	}

	public boolean sendfile_going(ByteBuffer data, String fileSymbol) {
		synchronized (parts) {
			ByteArrayOutputStream file = parts.get(fileSymbol);
			if (file == null) {
				return false;
			}
			file.writeBytes(TBaseHelper.byteBufferToByteArray(data));
			return true;
		}
	}

	public boolean sendfile_end(String fileSymbol, String fileName) {
		ByteArrayOutputStream file;
		synchronized (parts) {
			file = parts.remove(fileSymbol);
		}
		if (file == null) {
			return false;
		}
		byte[] data = file.toByteArray();
		synchronized (state) {
			state.files.put(fileSymbol, data);
			state.files.put(fileName, data);
		}
		return true;
	}

	public void sendfile_start(ByteBuffer data, String fileExt, AsyncMethodCallback<String> resultHandler) {
		resultHandler.onComplete(sendfile_start(data, fileExt));
	}

	public void sendfile_going(ByteBuffer data, String fileSymbol, AsyncMethodCallback<Boolean> resultHandler) {
		resultHandler.onComplete(sendfile_going(data, fileSymbol));
	}

	public void sendfile_end(String fileSymbol, String fileName, AsyncMethodCallback<Boolean> resultHandler) {
		resultHandler.onComplete(sendfile_end(fileSymbol, fileName));
	}

	/** The app asks for its push messages over HTTP (push/ConnToServerByPython), never here. */
	public void reqpestPushResultResp(String zongji, String topic, String imsi, String imei, String key,
			AsyncMethodCallback<PushResultResp> resultHandler) {
		resultHandler.onError(new TApplicationException(TApplicationException.UNKNOWN_METHOD, "reqpestPushResultResp"));
	}

	/** One call on a plain socket, in the form the AsyncProcessor and its callbacks answer through. */
	private static final class SocketFrameBuffer extends AbstractNonblockingServer.AsyncFrameBuffer {
		private final TProtocol in, out;

		SocketFrameBuffer(TProtocol in, TProtocol out) throws TTransportException {
			FRAMES.super(null, null, null);
			this.in = in;
			this.out = out;
		}

		@Override
		public TProtocol getInputProtocol() {
			return in;
		}

		@Override
		public TProtocol getOutputProtocol() {
			return out;
		}

		/** The reply has gone out with the output's flush. */
		@Override
		public void responseReady() {
		}

		@Override
		public void close() {
			out.getTransport().close();
		}
	}
}
