/*
 * Reports the outcome of an asynchronous reqpestPushResultResp call back to the client through the
 * nonblocking server's frame buffer. onComplete places the returned PushResultResp in a result
 * struct as its success value and sends it as a REPLY. onError sends a TApplicationException of
 * type INTERNAL_ERROR as an EXCEPTION message. Both stamp the reply with the stored seqid, and
 * both close the buffer only when sendResponse throws.
 */
package com.pelnelio.tianyiguanjia;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TBase;
import org.apache.thrift.server.AbstractNonblockingServer;

class ReqpestPushResultRespCallback implements org.apache.thrift.async.AsyncMethodCallback<PushResultResp> {
      final TianYiGuanJiaService.AsyncProcessor.reqpestPushResultResp outer;
      private final AsyncProcessFunction function;
      private final AbstractNonblockingServer.AsyncFrameBuffer buffer;
      /**
       * Sequence id of the incoming request, echoed in the reply so the client can pair it with
       * its call.
       */
      private final int seqid;
    ReqpestPushResultRespCallback(final TianYiGuanJiaService.AsyncProcessor.reqpestPushResultResp resp, final AsyncProcessFunction fcall, final AbstractNonblockingServer.AsyncFrameBuffer fb, final int i) {
	outer = resp; function=fcall; buffer=fb; seqid=i;
          }
          public void onComplete(PushResultResp o) {
              TianYiGuanJiaService.reqpestPushResultResp_result result = new TianYiGuanJiaService.reqpestPushResultResp_result();
              result.success = o;
              try {
                function.sendResponse(buffer,result, org.apache.thrift.protocol.TMessageType.REPLY,seqid);
                // Returning here skips the close below, so the connection stays open after a
                // successful write.
                return;
              } catch (Exception e) {
                TianYiGuanJiaService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
              }
              buffer.close();
      }
  
      public void onError(Exception e) {
        byte msgType;
        TBase msg;
        new TianYiGuanJiaService.reqpestPushResultResp_result();
              // Only the exception's message is sent to the client; its type and stack trace are
              // not.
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
