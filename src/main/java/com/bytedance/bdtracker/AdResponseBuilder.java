/*
 * Base for response parsers: it turns a subclass's raw request body into an AdStore whose timeouts
 * depend on the request type. It also supplies helpers that build failure results. Each helper
 * marks its result READY, leaves data null and sets a fixed error code. HttpAdLoader treats any
 * state other than IDLE as a failure, so these results reach onFailed with their code and message.
 */
package com.bytedance.bdtracker;

import java.util.List;

public abstract class AdResponseBuilder implements AdResponseParser {
   protected AdRequestData requestData;

   public AdResponseBuilder(AdRequestData requestData) {
      this.requestData = requestData;
   }

   @Override
   public AdStore getStore() {
      // The store is keyed by getKey() and carries the body returned by the subclass's
      // getRawBody().
      AdStore store = new AdStore(this.getKey(), this.getRawBody());
      new String(store.getBody());
      // Type 7 requests use the connect and read timeouts; every other type uses the send and load
      // timeouts from the same config.
      if(this.requestData.type == 7) {
         store.connectTimeout = TorchConfig.connectTimeout;
         store.readTimeout = TorchConfig.readTimeout;
      } else {
         store.connectTimeout = TorchConfig.sendTimeout;
         store.readTimeout = TorchConfig.loadTimeout;
      }

      return store;
   }

   /**
    * Writes the code, message and data into the given result and returns that same object.
    */
   protected static Result2<List<BaseAd>> fillResult(Result2<List<BaseAd>> result, int code, String message, List<BaseAd> data) {
      result.code = code;
      result.message = message;
      result.data = data;
      return result;
   }

   /**
    * Generic failure with code 11000001 and the caller's message.
    */
   protected static Result2<List<BaseAd>> errorResult(String message) {
      Result2 result = new Result2();
      result.state = Result2.State.READY;
      return fillResult(result, 11000001, message, (List)null);
   }

   /**
    * The caller chooses the code, and the message is fixed to a JSON-parse error text.
    */
   protected static Result2<List<BaseAd>> errorResultByCode(int code) {
      Result2 result = new Result2();
      result.state = Result2.State.READY;
      return fillResult(result, code, "JSON解析错误", (List)null);
   }

   /**
    * Code 11000005 marks a response that carries no ad data.
    */
   protected static Result2<List<BaseAd>> emptyAdResult() {
      Result2 result = new Result2();
      result.state = Result2.State.READY;
      return fillResult(result, 11000005, "广告数据为空", (List)null);
   }

   /**
    * Code 11000003; the message appends the throwable's own text, e.g. "decrypt failed: bad
    * padding".
    */
   protected static Result2<List<BaseAd>> decryptErrorResult(Throwable error) {
      Result2 result = new Result2();
      result.state = Result2.State.READY;
      return fillResult(result, 11000003, "decrypt failed: " + error.getMessage(), (List)null);
   }

   public abstract byte[] getRawBody();
}
