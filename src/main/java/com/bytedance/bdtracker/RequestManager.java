/*
 * Process-wide entry point that hands requests to one dispatcher. getInstance builds the single
 * instance on its first call, wrapping the given context in a DownloadHolder whose helper
 * dispatcher gets a concurrency limit of 2. enqueue flags a request for the queued path. dispatch
 * then adds it to the pending list, reorders the list by priority and asks the dispatcher to start
 * the next request, all under the dispatcher's lock.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Build;

import java.util.Collections;
import java.util.Comparator;

/**
 * 请求管理器入口<br>
 * 封装线程调度、回调
 */
public class RequestManager {
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * manager.
     */
    private static volatile RequestManager instance;
    private DownloadHolder queue = null;

    /**
     * 构造方法
     */
    private RequestManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        this.queue = new DownloadHolder(context);
        if (this.queue.helper != null) {
            this.queue.helper.maxConcurrent = 2;
        }
    }

    /**
     * RequestManager入口，单例实现
     */
    public static RequestManager getInstance(Context context) {
        // Once the instance exists, the context passed on later calls is ignored.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    RequestManager manager = new RequestManager(context);
                    instance = manager;
                }
            }
        }
        return instance;
    }


    /**
     * 获取到连接开始分发请求
     **/
    private void dispatch(HttpRequest2 request) {
        if (queue == null || request == null) {
            return;
        }
        if (queue.helper != null) {
            RequestDispatcher dispatcher = queue.helper;
            if (request == null) {
                throw new IllegalArgumentException("Addrequest must have request");
            }
            // The dispatcher's lock is held so adding, sorting and dispatchNext cannot interleave
            // with a tick or a finished request's cleanup.
            synchronized (dispatcher.lock) {
                if (request.followRedirects) {
                    dispatcher.pendingRequests.add(request);
                    // On API levels below 9 the list is not sorted, so requests run in arrival
                    // order.
                    if (Build.VERSION.SDK_INT >= 9) {
                        // 按优先级从高到低排序
                        Collections.sort(dispatcher.pendingRequests, new Comparator<HttpRequest2>() {
                            @Override
                            public int compare(HttpRequest2 first, HttpRequest2 second) {
                                // Higher priority sorts first, so priorities 1, 5, 3 become 5, 3,
                                // 1. Collections.sort is stable, so equal priorities keep their
                                // arrival order.
                                if (first.priority < second.priority) {
                                    return 1;
                                }
                                if (first.priority > second.priority) {
                                    return -1;
                                }
                                return 0;
                            }
                        });
                    }
                    dispatcher.dispatchNext();
                } else {
                    // Requests without the flag skip the queue and the concurrency check and start
                    // at once.
                    dispatcher.startRequest(request);
                }
            }
        }
    }

    /**
     * 标记请求并准备分发
     */
    public final void enqueue(HttpRequest2 request) {
        // The flag is set on every request, so requests from enqueue take the queued,
        // priority-ordered path.
        request.followRedirects = true;
        dispatch(request);
    }
}
