package com.bytedance.bdtracker;

/**
 * 回调接口
 */
public interface RequestCallback2 {
    //请求结束时回调
    public void onFinish2(HttpRequest2 httpRequest2, HttpResponse2 response2);

    //请求异常时回调
    public void onException2(HttpRequest2 httpRequest2, int httpStatus2);
}
