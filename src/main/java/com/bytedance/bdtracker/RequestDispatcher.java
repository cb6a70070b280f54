/*
 * Runs queued requests, starting one only while the running list is below maxConcurrent, and acts
 * as the callback each connector reports to. A request moves from pendingRequests to
 * runningRequests and is started through a connector from the factory. When it finishes or fails,
 * the request's own listener is told first. The request then leaves runningRequests and the
 * factory map, and a tick posted to the main thread starts the next pending one. Both lists are
 * guarded by lock, which RequestManager also takes when it adds work.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责请求的进队列、出队列、错误处理
 */
public final class RequestDispatcher implements RequestCallback2 {
    private static final String TAG = "DSP_HTTP";
    //最大并发数
    int maxConcurrent = 2;
    // 队列数
    List<HttpRequest2> pendingRequests = new ArrayList<HttpRequest2>();
    //运行数
    private List<HttpRequest2> runningRequests = new ArrayList<HttpRequest2>();

    /**
     * This zero-length array serves as a monitor, and RequestManager synchronizes on it too while
     * it adds to pendingRequests.
     */
    byte[] lock = new byte[0];
    //主线程通信
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ConnectorFactory connectorFactory;

    public RequestDispatcher(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context must have value");
        }
        this.context = context;
        this.connectorFactory = new ConnectorFactory();
    }

    @Override
    public final void onFinish2(HttpRequest2 httpRequest2, HttpResponse2 httpResponse2) {
        DspLog.info(TAG, "onFinish(Begin)");
        if (httpRequest2 == null) {
            return;
        }
        // The caller's listener is notified outside the lock and before the bookkeeping below.
        RequestCallback2 l = httpRequest2.listener;
        if (l != null) {
            l.onFinish2(httpRequest2, httpResponse2);
        }

        synchronized (lock) {
            if (runningRequests != null && !runningRequests.isEmpty()) {
                runningRequests.remove(httpRequest2);
                if (connectorFactory != null) {
                    connectorFactory.removeConnector(httpRequest2);
                }
            }
        }
        // Posting a tick instead of calling dispatchNext directly runs the next request later on
        // the main thread, under the lock.
        scheduleTick();
        DspLog.info(TAG, "onFinish(End)");
    }

    @Override
    public final void onException2(HttpRequest2 httpRequest2, int httpStatus2) {
        DspLog.info(TAG, "onException(Begin, " + httpRequest2 + ", " + httpStatus2 + ")");
        if (httpRequest2 == null) {
            return;
        }
        RequestCallback2 l = httpRequest2.listener;
        if (l != null) {
            l.onException2(httpRequest2, httpStatus2);
        }

        synchronized (lock) {
            if (runningRequests != null && !runningRequests.isEmpty()) {
                runningRequests.remove(httpRequest2);
                if (connectorFactory != null) {
                    connectorFactory.removeConnector(httpRequest2);
                }
            }
        }
        scheduleTick();
        DspLog.info(TAG, "onException(End)");
    }


    /**
     * 将消息抛到主线程执行
     */
    private void scheduleTick() {
        // The runnable runs later on the main looper, so dispatchNext is not entered from inside a
        // connector callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    DspLog.info(TAG, "tick(Begin)");
                    dispatchNext();
                    DspLog.info(TAG, "tick(End)");
                }
            }
        });
    }

    /**
     * 分发下一个请求
     */
    void dispatchNext() {
        // Callers hold lock, because both the tick and RequestManager.dispatch synchronize before
        // calling. Each call starts at most one request. With maxConcurrent 2 and one request
        // running, the head of pendingRequests moves to running and starts, and any further free
        // slots wait for later ticks.
        if (pendingRequests == null || pendingRequests.isEmpty()) {
            return;
        }
        if (runningRequests == null) {
            return;
        }
        int runningSize = runningRequests.size();
        if (runningSize < maxConcurrent) {
            // 空循环，每次只取出一个请求
            for (int i = 0, len = maxConcurrent - runningSize; i < len && !pendingRequests.isEmpty(); i++) {
            }
            // RequestManager sorts the pending list by descending priority when adding, so index 0
            // holds the highest priority.
            HttpRequest2 next = pendingRequests.remove(0);
            if (next != null) {
                runningRequests.add(next);
                startRequest(next);
            }
        }
    }

    /**
     * 为请求创建连接并启动
     */
    void startRequest(HttpRequest2 httpRequest2) {
        // A null connector means creation failed; the request is then dropped from
        // runningRequests so its slot is freed for the next queued request.
        HttpConnector connector = this.connectorFactory.createConnector(context, httpRequest2, this);
        if (connector == null) {
            synchronized (lock) {
                runningRequests.remove(httpRequest2);
            }
            scheduleTick();
            return;
        }
        // The followRedirects flag, set by enqueue, selects connectAsync, while requests started
        // directly from RequestManager.dispatch use connect2.
        if (connector.getRequest().followRedirects) {
            connector.connectAsync();
        } else {
            connector.connect2();
        }
    }
}
