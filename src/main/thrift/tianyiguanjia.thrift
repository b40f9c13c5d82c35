/*
 * The TianYiGuanJia Thrift service: file upload in chunks (asynctask/SocketUploadFile,
 * SocketUploadVideo, UploadTask) and the push message query, with the push beans that
 * push/PollingRequest also fills from the HTTP JSON path.
 *
 * The build generates Java from this file into target/generated-sources/thrift (Debian
 * thrift-compiler 0.17.0, libthrift 0.17.0). ResultBean comes from ResultBean.thrift and is not
 * generated. After generation the build points the AsyncProcessor's result handlers at the
 * callback classes in src/main/java (SendfileStartCallback, ...) and gives them its static LOGGER.
 */
include "ResultBean.thrift"

namespace java com.pelnelio.tianyiguanjia

/** One push message. */
struct PushInfoBean {
	1: string pushId,
	2: string img,
	3: string content,
	4: string title,
	5: string sender,
	6: string sender_name,
	7: string type,
	8: string reply_id,
	9: string add_time,
	10: string readed,
	11: string receiver,
	12: string receiver_name,
	13: string reply_content,
	14: string reply_time,
	15: string topic
}

/** Answer of a push query: status, the next polling interval in seconds, the messages. */
struct PushResultResp {
	1: ResultBean.ResultBean resultBean,
	2: i32 query_duration,
	3: list<PushInfoBean> pushInfoBeanList
}

service TianYiGuanJiaService {
	/** First chunk of a file and its extension; returns the symbol that names the upload. */
	string sendfile_start(1: binary data, 2: string fileExt),

	/** A further chunk of the upload named fileSymbol; false aborts the upload. */
	bool sendfile_going(1: binary data, 2: string fileSymbol),

	/** Ends the upload named fileSymbol and stores it under fileName. */
	bool sendfile_end(1: string fileSymbol, 2: string fileName),

	/** The push messages for a user (the same fields as the HTTP QueryMsg form). */
	PushResultResp reqpestPushResultResp(1: string zongji, 2: string topic, 3: string imsi, 4: string imei, 5: string key)
}
