/*
 * Sends the Boolean outcome of an asynchronous sendfile_end call back to the client on the
 * nonblocking server's frame buffer. onComplete stores the value as the success field of a
 * sendfile_end_result, marks it set and writes a REPLY. onError writes a TApplicationException of
 * type INTERNAL_ERROR, carrying only the exception's message, as an EXCEPTION message. Each reply
 * carries the seqid given at construction, and the buffer is closed only when sendResponse itself
 * throws.
 */
package com.pelnelio.tianyiguanjia;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TBase;
import org.apache.thrift.server.AbstractNonblockingServer;

class SendfileEndCallback implements org.apache.thrift.async.AsyncMethodCallback<Boolean> {
      final TianYiGuanJiaService.AsyncProcessor.sendfile_end outer;
      private final AsyncProcessFunction function;
      private final AbstractNonblockingServer.AsyncFrameBuffer buffer;
      private final int seqid;
      SendfileEndCallback(final TianYiGuanJiaService.AsyncProcessor.sendfile_end sendfile_end1, final AsyncProcessFunction fcall, final AbstractNonblockingServer.AsyncFrameBuffer fb, final int i) {
	outer = sendfile_end1; function=fcall; buffer=fb; seqid=i;
          }
          public void onComplete(Boolean o) {
              TianYiGuanJiaService.sendfile_end_result result = new TianYiGuanJiaService.sendfile_end_result();
              result.success = o;
              // success is assigned to the field directly, so its set flag is raised by this
              // separate call.
              result.setSuccessIsSet(true);
              try {
                function.sendResponse(buffer,result, org.apache.thrift.protocol.TMessageType.REPLY,seqid);
                // A successful write returns here and leaves the buffer open.
                return;
              } catch (Exception e) {
                TianYiGuanJiaService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
              }
              buffer.close();
      }
  
      public void onError(Exception e) {
        byte msgType;
        TBase msg;
        new TianYiGuanJiaService.sendfile_end_result();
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
