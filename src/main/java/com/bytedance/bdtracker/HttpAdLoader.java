/*
 * Queues an HTTP request for a parser's store and turns the outcome into AdLoadCallback calls. A
 * response body is parsed and its JSON is always passed to onJsonLoaded. The result then goes to
 * onLoaded if its state is IDLE and to onFailed otherwise. Transport and status failures also map
 * to onFailed codes.
 */
package com.bytedance.bdtracker;

import java.util.List;

public final class HttpAdLoader implements RequestCallback {
   private AdResponseParser parser;
   private AdLoadCallback callback;

   public HttpAdLoader(AdResponseParser parser, AdLoadCallback callback) {
      this.parser = parser;
      this.callback = callback;
   }

   public final void load() {
      Request request = new StoreRequest(this.parser.getStore());
      // This loader becomes the callback before the request enters the queue.
      request.setCallback(this);
      RequestQueue.getInstance().add(request);
   }

   @Override
   public final void onResponse(int statusCode, byte[] body) {
      AdResponse response = this.parser.parse(body);
      this.callback.onJsonLoaded(response.json);
      Result2 result = response.dataResult;
      if(result.state == Result2.State.IDLE) {
         this.callback.onLoaded((List)result.data);
      } else {
         this.callback.onFailed(result.code, result.message);
      }

   }

   @Override
   public final void onStart(Request request) {
   }

   @Override
   public final void onStatusError(Request request, int statusCode) {
      // The code is 11041000 plus the HTTP status; for example, 404 gives 11041404.
      this.callback.onFailed(11041000 + statusCode, "http request stateCode:" + String.valueOf(statusCode));
   }

   @Override
   public final void onError(Request request, Throwable error, String message) {
      // Every transport error shares code 11040000 and carries the given message.
      this.callback.onFailed(11040000, message);
   }
}
