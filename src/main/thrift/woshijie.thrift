/*
 * The video module's Thrift upload service (aishijie/network/SocketUploadFile): a file sent in
 * chunks, as TianYiGuanJiaService's sendfile_* calls. The build generates its Java.
 */
namespace java com.pelnelio.woshijie

service WoShiJieService {
	/** First chunk of a file and its extension; returns the symbol that names the upload. */
	string sendfile_start(1: binary data, 2: string fileExt),

	/** A further chunk of the upload named fileSymbol; false aborts the upload. */
	bool sendfile_going(1: binary data, 2: string fileSymbol),

	/** Ends the upload named fileSymbol and stores it under fileName. */
	bool sendfile_end(1: string fileSymbol, 2: string fileName)
}
