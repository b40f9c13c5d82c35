/*
 * Builds, without opening, a Thrift TSocket to the "server_ip" preference (default URLs.SERVER_IP)
 * on URLs.SERVER_PORT, wrapped in a binary protocol and a TianYiGuanJiaService client. Callers
 * open the public transport, use the client and close the transport themselves, as UploadTask
 * does.
 */
package com.pelnelio.tianyi.asynctask;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.URLs;
import com.pelnelio.tianyiguanjia.TianYiGuanJiaService;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * 
 *  上传录像文件的类
 *
 */
public class SocketUploadVideo {

	public TTransport transport = null;

	public TianYiGuanJiaService.Client client = null;

	public SocketUploadVideo() {
		super();
		String server_ip = PreferencesManager.getInstance().getString("server_ip", URLs.SERVER_IP);
		try { // libthrift 0.14+ declares TTransportException here
			this.transport = new TSocket(server_ip, URLs.SERVER_PORT);
		} catch (TTransportException e) {
			throw new IllegalStateException(e);
		}
		TProtocol protocol = new TBinaryProtocol(transport);
		this.client = new TianYiGuanJiaService.Client(protocol);
	}
}
