/*
 * Delivers the String result of an asynchronous sendfile_start call to the client over the
 * nonblocking server's frame buffer. onComplete places the string in a sendfile_start_result as
 * its success value and sends a REPLY. onError sends an EXCEPTION message holding an
 * INTERNAL_ERROR TApplicationException with the exception's message. The seqid captured at
 * construction tags either reply, and the buffer is closed only if sendResponse throws.
 */
package com.pelnelio.tianyiguanjia;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TBase;
import org.apache.thrift.server.AbstractNonblockingServer;

class SendfileStartCallback implements org.apache.thrift.async.AsyncMethodCallback<String> {
      final TianYiGuanJiaService.AsyncProcessor.sendfile_start outer;
      private final AsyncProcessFunction function;
      private final AbstractNonblockingServer.AsyncFrameBuffer buffer;
      private final int seqid;
    SendfileStartCallback(final TianYiGuanJiaService.AsyncProcessor.sendfile_start sendfile_start1, final AsyncProcessFunction fcall, final AbstractNonblockingServer.AsyncFrameBuffer fb, final int i) {
	outer = sendfile_start1; function=fcall; buffer=fb; seqid=i;
          }
          public void onComplete(String o) {
              TianYiGuanJiaService.sendfile_start_result result = new TianYiGuanJiaService.sendfile_start_result();
              result.success = o;
              try {
                function.sendResponse(buffer,result, org.apache.thrift.protocol.TMessageType.REPLY,seqid);
                // Returning skips buffer.close(), which runs only after a failed write has been
                // logged.
                return;
              } catch (Exception e) {
                TianYiGuanJiaService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
              }
              buffer.close();
      }
  
      public void onError(Exception e) {
        byte msgType;
        TBase msg;
        new TianYiGuanJiaService.sendfile_start_result();
              // The client sees only the message text, not the exception type or stack trace.
              msg = (TBase)new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.INTERNAL_ERROR, e.getMessage());
              msgType = org.apache.thrift.protocol.TMessageType.EXCEPTION;
        try {
          function.sendResponse(buffer,msg,msgType,seqid);
          return;
        } catch (Exception ex) {
          TianYiGuanJiaService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
        }
        buffer.close();
      }
    };
