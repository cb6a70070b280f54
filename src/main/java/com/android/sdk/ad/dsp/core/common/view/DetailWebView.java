/*
 * Shows an ad landing page in a full-screen WebView, with a bottom bar of close, back, forward and
 * refresh buttons. The static adInfo must be set and a "url" extra passed before the activity
 * starts, or onCreate finishes at once. Navigations in the main view, and the first navigation of
 * any pop-up window, go through handleUrl. handleUrl launches resolvable deep links and reloads a
 * redirect to the current page with the ad's headers. A download, the close button, or a home or
 * recent-apps broadcast routed to handleSystemDialog ends in close(), which clears adInfo and
 * releases the views. The static instance field points at the most recently created activity, so
 * the broadcast can reach it.
 */
package com.android.sdk.ad.dsp.core.common.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.AdDownloader;
import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.AppPackageUtils;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.DspLog;
import com.bytedance.bdtracker.StringUtils;

import java.lang.reflect.Field;
import java.util.Map;

public class DetailWebView extends Activity {
    // 单例引用
    private static volatile DetailWebView instance;
    /***
     * 用户按了Home键，或者按下了最近任务列表键
     */
    public static void handleSystemDialog(Intent intent) {
        // With no registered activity, for example after close() or before any onCreate, the
        // broadcast is ignored.
        if (instance == null) {
            return;
        }
        // A null intent gives a null action, which fails the equals check below, so it is ignored
        // like any other action.
        final String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            // Only the "homekey" and "recentapps" reasons close the page; any other reason leaves
            // it open.
            String reason = intent.getStringExtra("reason");
            if (("homekey".equals(reason) || "recentapps".equals(reason)) && instance != null) {
                instance.close();
            }
        }
    }

    // 全局的最新信息
    public static AdInfo adInfo;

    // ------------
    // View相关，加载动画
    ProgressBar progressBar;

    // 底部操作按钮栏高度
    private int bottomBarHeight;

    /**
     * Null before onCreate builds it and after releaseViews, which is why every callback and
     * button below checks it before use.
     */
    WebView webView;

    // ------------
    // View相关

    // 根布局
    private RelativeLayout rootLayout;
    // 当前URL
    String currentUrl;
    // 加载时间戳
    private long loadStartTime;


    /**
     * Returns true when the URL was consumed, either handed to StringUtils.isDeepLink's branch or reloaded
     * because it equals the current page. false lets the WebView load it itself.
     */
    public final boolean handleUrl(String url) {
        try {
            // The deep-link check comes first, so a deep link equal to currentUrl is launched
            // rather than reloaded; both branches need a live webView.
            if (webView != null && StringUtils.isDeepLink(url)) {
                // 执行跳转
                Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The intent is started only when AppPackageUtils.canResolveIntent accepts it for this context. The URL still
                // counts as handled otherwise, so the page does not navigate to it.
                if (AppPackageUtils.canResolveIntent(webView.getContext(), deepLinkIntent)) {
                    // 执行特殊处理，成功唤起App时，关闭视图
                    try {
                        // The target app is started in its own task, and a successful start closes
                        // this page at once.
                        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        webView.getContext().startActivity(deepLinkIntent);
                        // 关闭本视图
                        close();
                    } catch (Throwable e) {
                        // A failed start only logs and leaves the page open; the URL is still
                        // reported as handled, so the WebView never loads it.
                        DspLog.errorWithThrowable("DSP_BANNER", "<DSP点击>点击广告DeepLink跳转失败.", e);
                    }
                }
                return true;
            } else if (webView != null && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(url)) {
                // 非DeepLink，重定向
                webView.loadUrl(url, getHeaders());
                // A redirect back to the page being loaded is requested again through loadUrl with
                // getHeaders(), so that request carries the ad's headers.
                return true;
            }
        } catch (Throwable e) {
            // An exception in either branch falls through to false, so the caller lets the WebView
            // load the URL itself.
            DspLog.errorWithThrowable("DSP_BANNER", "<DSP点击>点击广告跳转失败.", e);
        }
        return false;
    }

    /***
     * 获取请求头
     */
    private static Map<String, String> getHeaders() {
        // The static is read once into a local, so a close() that clears adInfo between the check
        // and the call cannot cause a null dereference; with no ad set it returns null.
        AdInfo info = adInfo;
        return info != null ? info.getHeaders() : null;
    }

    /***
     * 关闭当前视图
     */
    final void close() {
        // finish() only schedules destruction, so the views are released here straight away;
        // onDestroy later runs releaseViews again and finds the view fields already null.
        loadStartTime = -1;
        // 关闭视图
        finish();
        // 全局信息
        adInfo = null;
        // 释放视图资源
        releaseViews();
    }

    /***
     * 释放View资源
     */
    private void releaseViews() {
        // 单例引用
        instance = null;
        // 加载动画
        if (progressBar != null) {
            progressBar.clearAnimation();
            progressBar.clearFocus();
            progressBar = null;
        }
        if (webView != null) {
            // 移除所有子视图
            webView.removeAllViews();
            // 加载空页面
            webView.loadUrl("about:blank");
            // 释放缓存
            webView.freeMemory();
            // Passing true also deletes the cache files on disk, not only the in-memory cache.
            webView.clearCache(true);
            webView.clearHistory();
            // 销毁实例
            webView.destroy();
            // 清理动画
            webView.clearAnimation();
            // 清理消失中的子视图
            webView.clearDisappearingChildren();
            // 移除所有子视图
            webView.removeAllViews();
            // 销毁对象
            webView = null;
        }
        // 根布局
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout.clearAnimation();
            rootLayout = null;
        }
    }

    @Override
    protected void onDestroy() {
        // 释放视图资源，保留新启动实例的单例引用
        DetailWebView current = instance;
        // releaseViews always clears instance, so the value read before it is restored when it
        // belongs to another activity; for example, if A is destroyed after B's onCreate set
        // instance to B, B stays registered.
        releaseViews();
        if (current != this) {
            instance = current;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the argument check, so even an activity that finishes straight away is
        // the broadcast target until its onDestroy clears the field.
        instance = this;
        DspLog.debug("DSP", "onCreate启动 webview......");
        // 网页地址，直接加载
        final String url = getIntent().getStringExtra("url");
        // Both the url extra and the static adInfo are required; if either is missing the activity
        // finishes before any view is built, leaving all view fields null.
        if (url == null || TextUtils.isEmpty(url) || adInfo == null) {
            finish();
            return;
        }
        // 底部操作栏
        bottomBarHeight = ScreenAdapter.scaleHeight(this, 90);
        // 最外层根布局
        rootLayout = new RelativeLayout(this);

        // 中间层视图
        LinearLayout centralLayout = new LinearLayout(this);
        centralLayout.setOrientation(LinearLayout.VERTICAL);
        centralLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The bottom padding equals the bar height, so the bottom bar, which overlaps this layout
        // inside the RelativeLayout, does not cover the page.
        centralLayout.setPadding(0, 0, 0, bottomBarHeight);

        // 进度条
        progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleHeight(this, 6)));
        // Hidden at first; onProgressChanged shows it while a page is loading.
        progressBar.setVisibility(View.GONE);
        // 禁用不确定滚动进度
        Field field = findField(progressBar, "mOnlyIndeterminate");
        // The field is looked up through the class hierarchy by findField and cleared, so the
        // setIndeterminate(false) below is not refused and the bar shows determinate progress; if
        // the field is absent this step is skipped.
        if (field != null) {
            try {
                field.setAccessible(true);
                field.set(progressBar, false);
            } catch (Throwable e) {
                DspLog.errorWithThrowable("DSP_UTILS", "<DSP工具>通过类对象[" + progressBar + "]设置属性[" + "mOnlyIndeterminate" + "]值[" + false + "]异常.", e);
            }
        }
        progressBar.setIndeterminate(false);
        // 进度条颜色
        progressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
        progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        centralLayout.addView(progressBar);

        // web视图
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 渲染配置
        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        //支持打开弹出窗口
        webSettings.setSupportMultipleWindows(true);
        //支持通过 JS 打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持viewport
        webSettings.setUseWideViewPort(true);
        // 是否自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 开启 DOM Storage 缓存
        webSettings.setDomStorageEnabled(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 启用内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 滚动条覆盖在内容外侧
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 开启地理定位
        webSettings.setGeolocationEnabled(true);
        // 开启文件访问
        webSettings.setAllowFileAccess(true);
        // 设置默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 启用应用的缓存
        webSettings.setAppCacheEnabled(true);
        // 设置缓存大小
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 开启数据库存储
        webSettings.setDatabaseEnabled(true);
        // 地理定位存储路径
        webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
        // 开始时阻塞网络图片，页面加载完成后恢复
        webSettings.setBlockNetworkImage(true);
        // 是否自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Network images stay blocked until onPageFinished; before KitKat, automatic image
            // loading also starts off and is switched on there once the page has loaded.
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 支持插件
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }

        // 监听下载事件
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download hands the URL and ad data to AdDownloader.startDownload and closes the page. That is why
                // close() comes after the call.
                AdDownloader.startDownload(DetailWebView.this, url, adInfo);
                close();
            }
        });
        // 新窗口与加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A pop-up gets a WebView that is never added to any layout. Its first navigation
                // goes through handleUrl, and if that is not handled the URL is loaded in the main
                // view; the pop-up view is then destroyed.
                try {
                    WebView newWebView = new WebView(getApplicationContext());
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // 尝试唤起DeepLink
                            if (!handleUrl(url)) {
                                // Loaded in the main view without getHeaders(), unlike the
                                // same-URL reload inside handleUrl.
                                if(webView != null) {
                                    // 重定向
                                    webView.loadUrl(url);
                                }
                            }
                            // 弹出窗口不再使用，释放
                            view.destroy();
                            return true;
                        }
                    });
                    // resultMsg carries a WebViewTransport; giving it the new view and sending the
                    // message makes the engine load the pop-up's URL there, which triggers the
                    // shouldOverrideUrlLoading above.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                } catch (Throwable e) {
                    DspLog.logStackTrace(e);
                }
                // Reached only after an exception; the default WebChromeClient declines to create
                // a window.
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            };

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(progressBar != null) {
                    // 100 means the load is done, so the bar is hidden; any smaller value shows it
                    // at that position, e.g. 40 fills 40 of the bar's default maximum of 100.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() != View.VISIBLE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back steps through page history while there is some; on the first page the event
                // is not consumed, so the activity's normal back handling applies.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    // 返回上一页
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上，混合内容使用兼容模式
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            // 网页加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // When handleUrl returns false, the default decision (load in this view)
                    // applies; handled URLs and caught exceptions both return true, so the WebView
                    // skips loading them.
                    if (!handleUrl(url)) {
                        // 重定向
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Throwable e) {
                    DspLog.errorWithThrowable("DSP_BANNER", "<DSP点击>点击广告跳转失败.", e);
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // currentUrl is what handleUrl compares against to detect a redirect back to the
                // same page.
                currentUrl = url;
                // 开始加载的时候阻塞图片
                if(webView != null) {
                    webView.getSettings().setBlockNetworkImage(true);
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // 网页加载完毕后取消阻塞图片
                if(webView != null) {
                    // Lifts the image block set in onPageStarted, and turns on automatic image
                    // loading where it started off.
                    webView.getSettings().setBlockNetworkImage(false);
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        // 打开图片
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                }
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                if (handler != null) {
                    // Any certificate error aborts the load instead of proceeding.
                    handler.cancel();
                }
            }
        });
        centralLayout.addView(webView);
        rootLayout.addView(centralLayout);

        // 底部操作栏
        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight);
        // 左对齐
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // 底部对齐
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // 外边距
        params.setMargins(0, 0, 0, 0);
        bottomLayout.setLayoutParams(params);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 关闭按钮
        HighlightTextView closeView = new HighlightTextView(this);
        closeView.setGravity(Gravity.CENTER);
        closeView.setText("关闭");
        ScreenAdapter.setScaledTextSize(closeView, 30);
        closeView.setColors(Color.parseColor("#000000"), Color.parseColor("#FF8000"));
        // 按钮事件
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭当前视图
                close();
            }
        });
        // 按权重平分宽度
        bottomLayout.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // 后退按钮
        HighlightTextView backView = new HighlightTextView(this);
        backView.setGravity(Gravity.CENTER);
        backView.setText("后退");
        ScreenAdapter.setScaledTextSize(backView, 30);
        backView.setColors(Color.parseColor("#000000"), Color.parseColor("#FF8000"));
        // 事件
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // web回退
                if(webView != null) {
                    webView.goBack();
                }
            }
        });
        // Each of the four buttons has MATCH_PARENT width with weight 1, so they share the bar
        // equally: in a 1080-px bar each is first measured at 1080, and the -3240 excess is split
        // four ways, leaving 270 each.
        bottomLayout.addView(backView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // 前进
        HighlightTextView forwardView = new HighlightTextView(this);
        forwardView.setGravity(Gravity.CENTER);
        forwardView.setText("前进");
        ScreenAdapter.setScaledTextSize(forwardView, 30);
        forwardView.setColors(Color.parseColor("#000000"), Color.parseColor("#FF8000"));
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webView != null) {
                    webView.goForward();
                }
            }
        });
        bottomLayout.addView(forwardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // 刷新
        HighlightTextView refreshView = new HighlightTextView(this);
        refreshView.setGravity(Gravity.CENTER);
        refreshView.setText("刷新");
        ScreenAdapter.setScaledTextSize(refreshView, 30);
        refreshView.setColors(Color.parseColor("#000000"), Color.parseColor("#FF8000"));
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webView != null) {
                    webView.reload();
                }
            }
        });
        bottomLayout.addView(refreshView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        rootLayout.addView(bottomLayout);

        // 设置布局显示
        setContentView(rootLayout);
        // 获取当前最新的广告信息
        final AdInfo curAdInfo = adInfo;

        // 执行加载
        if (!TextUtils.isEmpty(url) && rootLayout != null && webView != null) {
            try {
                if (StringUtils.isUrl(url)) {
                    // Anything StringUtils.isUrl accepts is fetched with the ad's request headers
                    // from getHeaders().
                    webView.loadUrl(url, getHeaders());
                } else {
                    // A value that StringUtils.isUrl rejects is treated as raw HTML and rendered from
                    // about:blank.
                    webView.loadDataWithBaseURL("about:blank", url, "text/html", "utf-8", null);
                }
                // 全局广告信息
                adInfo = curAdInfo;
                loadStartTime = System.currentTimeMillis();
            } catch (Throwable e) {
                DspLog.logStackTrace(e);
            }
        }
    }

    /** The named field of the object's class or of a superclass, or null. */
    private static Field findField(Object obj, String name) {
        // Walks from the runtime class up to Object; getDeclaredField sees private fields at each
        // level, and the first class that declares the name wins.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
