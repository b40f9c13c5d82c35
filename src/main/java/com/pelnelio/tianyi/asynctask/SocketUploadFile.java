/*
 * Uploads a local file to the Thrift service at the "server_ip" preference (default
 * URLs.SERVER_IP) and URLs.SERVER_PORT. The constructor only builds the socket, binary protocol
 * and client. fileTrun opens the transport, reads the file in chunks of up to 50000 bytes, and
 * sends the first chunk with sendfile_start tagged "jpg" to get a file symbol. Later chunks go
 * through sendfile_going under that symbol, then sendfile_end is called with the file's base name.
 * The finally block closes the transport, so each fileTrun call opens and closes its own
 * connection.
 */
package com.pelnelio.tianyi.asynctask;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.URLs;
import com.pelnelio.tianyiguanjia.TianYiGuanJiaService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class SocketUploadFile {

	public TTransport transport = null;

	public TianYiGuanJiaService.Client client = null;

	public SocketUploadFile() {
		super();
		String server_ip =	PreferencesManager.getInstance().getString("server_ip", URLs.SERVER_IP);
		// The checked exception is wrapped as unchecked so the constructor declares nothing.
		try { // libthrift 0.14+ declares TTransportException here
			this.transport = new TSocket(server_ip, URLs.SERVER_PORT);
		} catch (TTransportException e) {
			throw new IllegalStateException(e);
		}
		TProtocol protocol = new TBinaryProtocol(transport);
		this.client = new TianYiGuanJiaService.Client(protocol);
	}

	public void fileTrun(String path) {
		try {
			this.transport.open();
			ByteBuffer _img_part = ByteBuffer.allocate(50000);
			FileChannel fcin = null;
			try {
				fcin = new FileInputStream(path).getChannel();
			} catch (FileNotFoundException e) {
				if (this.transport != null) {
					this.transport.close();
				}
				e.printStackTrace();
			}

			boolean is_start = true;
			boolean is_ok = false;
			boolean is_going = false;
			String fileSymbol = null;
			try {
				while (fcin.read(_img_part) != -1) {

					// flip sets the limit to the bytes just read and the position to 0, so the
					// client sees only this chunk; clear below readies the buffer for the next
					// read.
					_img_part.flip();
					if (is_start) {
						fileSymbol = this.client.sendfile_start(_img_part,
								"jpg");
						is_start = false;
					} else {
						is_going = true;
						is_ok = this.client.sendfile_going(_img_part,
								fileSymbol);
						if (!is_ok) {
							break;
						}
					}
					_img_part.clear();
				}
				// sendfile_end is sent when no going chunk was needed or the last one was
				// accepted, e.g. a 30000-byte file is one read, so is_going stays false and the
				// upload ends here; a 120000-byte file is sent as 50000, 50000 and 20000.
				if ((is_ok != false || is_going == false)
						&& fileSymbol != null) {
					this.client.sendfile_end(fileSymbol,
							path.substring(path.lastIndexOf("/") + 1));

				}
				fcin.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (this.transport != null) {
					this.transport.close();
				}
			}
		} catch (Exception e) {
			// Every failure, including Thrift errors from the send calls, is rethrown unchecked to
			// the caller.
			throw new IllegalStateException(e);
		} finally {
			this.transport.close();
		}
	}
}
