/*
 * Uploads one video file to the service over Thrift in chunks of 50000 bytes. The constructor
 * builds a binary-protocol client over a TSocket to VideoApplication's SERVER_IP and SERVER_PORT,
 * without connecting. fileTrun opens that transport and sends the first chunk with sendfile_start
 * to get a file symbol. It sends the remaining chunks with sendfile_going under that symbol,
 * finishes with sendfile_end, and closes the transport in its finally block.
 */
package com.pelnelio.aishijie.network;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.woshijie.WoShiJieService;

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

public class SocketUploadFile
{
    public TTransport transport = null;
    public WoShiJieService.Client client = null;


    public SocketUploadFile()
    {
        try { // libthrift 0.14+ declares TTransportException here
            transport = new TSocket(VideoApplication.SERVER_IP, VideoApplication.SERVER_PORT);
        } catch (TTransportException e) {
            // A failure to create the socket is rethrown unchecked, so the constructor declares no
            // checked exception.
            throw new IllegalStateException(e);
        }
        TProtocol protocol = new TBinaryProtocol(transport);
        client = new WoShiJieService.Client(protocol);
    }


    public void fileTrun(String path)
    {
        try
        {
            transport.open();
            final String filePath = "f:\\poison.mp4";
            //分块传送
            ByteBuffer _img_part = ByteBuffer.allocate(50000);
            FileInputStream f_in = null;
            FileChannel fcin = null;
            try
            {
                f_in = new FileInputStream(filePath);
                fcin = f_in.getChannel();
            }
            catch (FileNotFoundException e)
            {
                if (null != transport)
                    transport.close();
                e.printStackTrace();
            }
            String fileSymbol = null;
            try
            {
                boolean is_start = true;
                boolean is_ok = false;
                boolean is_going = false;
                while (fcin.read(_img_part) != -1)
                {
                    // flip limits the buffer to the bytes just read, so a short last chunk is sent
                    // without stale bytes; clear below readies the buffer for the next read.
                    _img_part.flip();
                    if (is_start)
                    {
                        fileSymbol = client.sendfile_start(_img_part, "mp4");
                        is_start = false;
                    }
                    else
                    {
                        is_going = true;
                        is_ok = client.sendfile_going(_img_part, fileSymbol);
                        if (!is_ok)
                        {
                            break;
                        }
                    }

                    _img_part.clear();
                }
                // The upload fails when a sendfile_going call returned false or no symbol was
                // obtained. A 120000-byte file sends 50000 bytes via start, then 50000 and 20000
                // via going, then ends. A file of at most 50000 bytes sends only start and still
                // ends, because is_going stays false. An empty file never gets a symbol.
                if ((!is_ok && is_going) || null == fileSymbol)
                {//上传失败
                }
                else
                {//上传成功
                    // Keeps the text after the last '/', or the whole path when it has none.
                    String realFileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    client.sendfile_end(fileSymbol, realFileName);
                }
                fcin.close();

            }
            catch (IOException e)
            {
                e.printStackTrace();
                if (null != transport)
                    transport.close();
            }
        }

        catch (Exception e)
        {
            // Any other failure, including one from opening the transport, propagates wrapped in
            // IllegalStateException once finally has closed the transport.
            throw new IllegalStateException(e);
        }
        finally
        {
            transport.close();
        }
    }
}
