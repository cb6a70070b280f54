/*
 * Shows a splash ad loaded through AdHolder. show starts the load, and SplashLoadListener stores
 * the resulting AdPayload in adData, then either plays a video view or calls showSplash.
 * showSplash inflates the splash layout into the container and loads the image. When the image
 * loads, it starts a countdown of about five seconds, binds the payload to the view for click
 * handling and reports onAdReady. Skip, countdown end without a started video, image failure and
 * an empty image URL each report to the listener and then call destroy. Fields are package-visible
 * so that SplashLoadListener can read and write them.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class SplashAdController3 {

    public String appId = null;
    public String codeId = null;
    Activity activity = null;
    public AdHolder adHolder = null;
    public AdSpace2 reporter = null;
    ViewGroup container = null;
    AdManager.AdListener listener = null;
    /**
     * Bound to the main looper so that work posted by SplashLoadListener runs on the UI thread.
     * destroy nulls it, so a load result that arrives after destroy posts nothing.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Coordinates of the last touch down and up on the splash view, passed to handleClick; both
     * stay null until a touch lands.
     */
    Point downPoint, upPoint = null;
    AdPayload adData = null;
    AdViewWrapper2 videoPlayer = null;
    TextView countDownText = null;
    CountDownTimer countDownTimer = null;
    /**
     * The smaller of the two screen dimensions, used as the base the image height is scaled
     * against.
     */
    private int screenSize = 0;
    /**
     * Set by the video player's onShown; the countdown's onFinish reports completion only while
     * this is false.
     */
    boolean videoStarted = false;

    public SplashAdController3(Activity activity, String appId, String codeId, ViewGroup container, AdManager.AdListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.codeId = codeId;
        this.container = container;
        this.listener = listener;

        int[] screenSize = DspUtils.getScreenSize(activity.getApplicationContext());
        this.screenSize = Math.min(screenSize[0], screenSize[1]);
        // One reporter per controller, keyed by the code id and handed to the AdHolder in show.
        this.reporter = new AdSpace2(this.codeId);
    }

    /**
     * Loads one splash ad for the slot; SplashLoadListener shows the cached video or the image.
     */
    public final void show() {
        AdLog.info("<开屏>加载360广告:{}, {}", this.appId, this.codeId);
        // Each call builds a new holder and listener, so calling show twice starts two independent
        // loads against the same controller.
        this.adHolder = new AdHolder(this.reporter, new SplashLoadListener(this));
        this.adHolder.load();
    }

    final void showSplash() {
        // If adData or its JSON is null, imageUrl ends up null and the empty-URL branch closes the
        // ad.
        JSONObject renderInfo = (this.adData != null) ? this.adData.getJson() : null;
        String imageUrl = (renderInfo != null) ? renderInfo.optString("contentimg", "") : null;
        AdLog.info("<开屏>显示360广告图片:{}", imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            if (this.listener != null) {
                this.listener.onAdClosed();
            }
            this.destroy();
        } else {
            final boolean isHttpUrl = imageUrl.startsWith("file://") || imageUrl.startsWith("http://") || imageUrl.startsWith("https://");
            int imageHeight = renderInfo.optInt("h", 0);
            int imageWidth = renderInfo.optInt("w", 0);
            LayoutInflater inflater = (LayoutInflater) this.activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and then added, so the container decides the layout of the
            // splash view.
            final View splashView = inflater.inflate(AppResources.LayoutIds.sdk_splash_layout, null, false);
            this.container.addView(splashView);
            this.countDownText = splashView.findViewById(AppResources.IdResources.count_down_time_textview);
            splashView.findViewById(AppResources.IdResources.skip_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AdLog.info("<开屏>点击360广告跳过按钮.");
                    if (adData != null) {
                        adData.close();
                    }
                    if (listener != null) {
                        listener.onAdComplete();
                    }
                    destroy();
                }
            });

            ImageView imageView = splashView.findViewById(AppResources.IdResources.ad_img);
            int screenHeight = this.screenSize;
            // Example: with w=720, h=1280 and a 1080 px short side, resHeight is 1080/720*1280 =
            // 1920; the value is only logged.
            int resHeight = (int) (((float) screenHeight / imageWidth) * imageHeight);
            AdLog.info("<开屏>加载360广告图片:{}, {}", screenHeight, resHeight);
            ImageLoader.with(this.activity.getApplicationContext())
                    .load(Uri.parse(imageUrl))
                    .into(imageView, new ImageLoadListener() {
                        @Override
                        public final void onSuccess() {
                            AdLog.info("<开屏>加载360广告图片成功:{}", imageUrl);
                            if (countDownText != null) {
                                // Shows 5 before the first tick replaces it.
                                countDownText.setText(String.valueOf(5));
                            }
                            // 5150 ms in total with 1 s ticks. Each tick shows (remaining -
                            // 1000)/1000 rounded: 5150 ms left shows round(4.15) = 4, and 100 ms
                            // left gives round(-0.9) = -1, which the clamp raises to 0.
                            countDownTimer = new CountDownTimer(5150, TimeUnit.SECONDS.toMillis(1)) {
                                @Override
                                public final void onTick(long millisUntilFinished) {
                                    AdLog.info("<开屏>360广告倒计时:{}, {}", millisUntilFinished - 1000, millisUntilFinished);
                                    if (countDownText != null) {
                                        int second = Math.round((millisUntilFinished - 1000) / 1000f);
                                        if (second < 0) {
                                            second = 0;
                                        }
                                        countDownText.setText(String.valueOf(second));
                                    }
                                }

                                @Override
                                public final void onFinish() {
                                    AdLog.info("<开屏>360广告倒计时结束:{}", videoStarted);
                                    if (!videoStarted) {
                                        AdLog.info("<开屏>跳过开屏广告:{}", adData);
                                        if (listener != null) {
                                            listener.onAdComplete();
                                        }
                                        destroy();
                                    }
                                }
                            };
                            countDownTimer.start();
                            // Click handling is wired only after the image has loaded, so clicks
                            // on a blank layout are not sent to the payload.
                            if (adData != null) {
                                adData.bindView(splashView);
                                // Returns false, so the touch still reaches the click listener;
                                // this listener only records the down and up points that
                                // handleClick receives.
                                splashView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public final boolean onTouch(View view, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            downPoint = new Point((int) event.getX(), (int) event.getY());
                                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                            upPoint = new Point((int) event.getX(), (int) event.getY());
                                        }
                                        return false;
                                    }
                                });
                                splashView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        AdLog.info("<开屏>360广告点击:{}, {}, {}, {}", (downPoint != null) ? downPoint.x : "NULL", (downPoint != null) ? downPoint.y : "NULL", (upPoint != null) ? upPoint.x : "NULL", (upPoint != null) ? upPoint.y : "NULL");
                                        if (adData != null) {
                                            adData.handleClick(activity, splashView, downPoint, upPoint);
                                        }
                                        if (listener != null) {
                                            listener.onAdClicked();
                                        }
                                    }
                                });
                            }
                            if (listener != null) {
                                // Readiness is reported with a null argument once the image is on
                                // screen and the timer is running.
                                listener.onAdReady(null);
                            }
                        }

                        @Override
                        public final void onError() {
                            AdLog.info("<开屏>加载360广告图片失败:{}", imageUrl);
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                            destroy();
                        }
                    });
        }
    }

    /**
     * Called from every terminal path. Each resource is checked for null, released and then
     * nulled, so a repeated call only logs. Cancelling the timer keeps a pending onFinish from
     * reporting completion again after a skip, and nulling the listener silences any later
     * callbacks.
     */
    public final void destroy() {
        AdLog.error("<开屏>360广告被销毁了");
        this.reporter = null;
        if (this.adHolder != null) {
            this.adHolder.release();
            this.adHolder = null;
        }
        this.handler = null;
        if (this.adData != null) {
            this.adData.close();
            this.adData = null;
        }
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
            this.videoPlayer = null;
        }
        this.downPoint = null;
        this.upPoint = null;
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        this.activity = null;
        this.appId = null;
        this.container = null;
        this.listener = null;
    }
}
