/*
 * Holds the state for one self-rendered feed ad and builds its view inside a caller's container.
 * renderFeedAd takes the first ad of a loaded list and inflates a layout into the container. It
 * fills the title, description, logo and icon, sizes the main image from the screen's shorter
 * side, and wires the close, click and download listeners. Only then does it pass the view to the
 * callback's onAdReady. Failure paths and the close button report to the callback first and then
 * call release, which empties the container and nulls the activity, container and callback.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public final class FeedAdWrapper {
    /**
     * Shorter of the two screen dimensions at construction time, so the ad width does not depend
     * on orientation.
     */
    int minScreenSide;
    Activity activity;
    String codeId;
    ViewGroup container;
    TTAdNative adNative;
    /**
     * Set by renderFeedAd to the first ad of the list; release does not clear it.
     */
    TTFeedAd feedAd;
    /**
     * Nulled by release, which is why every use checks it for null first.
     */
    AdManager.AdListener callback;

    /**
     * activity must be non-null here because its application context supplies the screen size.
     */
    public FeedAdWrapper(Activity activity, String codeId, ViewGroup container, AdManager.AdListener callback) {
        super();
        this.activity = activity;
        this.codeId = codeId;
        this.container = container;
        this.callback = callback;
        int[] screenSize = DspUtils.getScreenSize(this.activity.getApplicationContext());
        this.minScreenSide = Math.min(screenSize[0], screenSize[1]);
    }

    /**
     * A second call finds container null and skips removeAllViews. Callers must fire any callback
     * before calling this, since callback is nulled.
     */
    protected final void release() {
        this.adNative = null;
        this.activity = null;
        this.codeId = null;
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.callback = null;
    }

    /**
     * Needs a non-empty list and a non-null container, otherwise it logs, reports onAdShowFailed
     * and releases. wrapper.activity must still be set, as it supplies the inflater and the image
     * loader context.
     */
    static void renderFeedAd(final FeedAdWrapper wrapper, List<TTFeedAd> list) {
        if (list != null && !list.isEmpty() && wrapper.container != null) {
            wrapper.feedAd = list.get(0);
            TTImage image;
            // Only the first image is used; with no image list the image stays null and the image
            // area ends up with height 0.
            if (wrapper.feedAd.getImageList() != null && !wrapper.feedAd.getImageList().isEmpty()) {
                image = (TTImage) wrapper.feedAd.getImageList().get(0);
            } else {
                image = null;
            }
            AdLog.info("<信息流>选中穿山甲(自渲染)广告:{}, {}, {}, {}, {}, {}",
                    new Object[]{
                            wrapper.feedAd.getTitle(), wrapper.feedAd.getDescription(), wrapper.feedAd.getIcon(),
                            image != null ? image.getImageUrl() : "NULL", wrapper.feedAd.getSource(),
                            wrapper.feedAd.getAdLogo()
                    });
            // Inflated with a null parent and then added, so the container applies its own default
            // layout parameters to the root view.
            View adView = ((LayoutInflater) wrapper.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(AppResources.LayoutIds.sdk_native_layout, null, false);
            wrapper.container.addView(adView);
            wrapper.container.setVisibility(View.VISIBLE);
            ((TextView) adView.findViewById(AppResources.IdResources.ad_title_textview))
                    .setText(wrapper.feedAd.getTitle());
            ((TextView) adView.findViewById(AppResources.IdResources.ad_desc_textview))
                    .setText(wrapper.feedAd.getDescription());
            // Missing image dimensions fall back to 0 so the computed height below stays 0.
            int imageWidth = image != null ? image.getWidth() : 0;
            int imageHeight = image != null ? image.getHeight() : 0;
            // screen width minus a 17dp margin on each side
            int viewWidth = wrapper.minScreenSide
                    - DspUtils.dipToPx(wrapper.activity.getApplicationContext(), 17f) * 2;
            // Height keeps the image's aspect ratio at viewWidth. Example: minScreenSide 1080 and
            // 17dp converting to 51 px give viewWidth 978; a 690x388 image then gives 978 / 690 *
            // 388 = 549.9, truncated to 549. Zero or negative image sizes leave 0.
            int viewHeight = 0;
            if (imageWidth > 0) {
                if (imageHeight > 0) {
                    viewHeight = (int)((((float)viewWidth) / ((float)imageWidth)) * ((float)imageHeight));
                }
            }

            // The image view and its enclosing layout get the same size, each with params of its
            // parent's layout type.
            ImageView bigImageView = (ImageView) adView.findViewById(AppResources.IdResources.ad_big_imageview);
            bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
            ((RelativeLayout) adView.findViewById(AppResources.IdResources.ad_big_image_layout))
                    .setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
            if (image != null && !TextUtils.isEmpty(image.getImageUrl())) {
                ImageRequest request = ImageLoader.with(wrapper.activity.getApplicationContext())
                        .load(Uri.parse(image.getImageUrl()));
                // The decode size uses the full minScreenSide rather than viewWidth, at the same
                // aspect ratio; for the 690x388 example that is 1080 by 388 / 690 * 1080 = 607.
                if (viewWidth > 0) {
                    if (viewHeight > 0) {
                        request.resize(wrapper.minScreenSide,
                                (int) ((((float) imageHeight) / ((float) imageWidth)) * wrapper.minScreenSide));
                    }
                }

                // A failed main image counts as a failed show: the callback hears onAdShowFailed
                // and the wrapper is released even though the view was already added to the
                // container.
                request.into(bigImageView, new ImageLoadListener() {
                    @Override
                    public final void onSuccess() {
                        AdLog.info("<信息流>加载穿山甲(自渲染)广告图片成功.");
                    }

                    @Override
                    public final void onError() {
                        AdLog.info("<信息流>加载穿山甲(自渲染)广告图片失败.");
                        if (wrapper.callback != null) {
                            wrapper.callback.onAdShowFailed();
                        }
                        wrapper.release();
                    }
                });
            }

            if (wrapper.feedAd.getAdLogo() != null) {
                ((ImageView) adView.findViewById(AppResources.IdResources.ad_logo_imageview))
                        .setImageBitmap(wrapper.feedAd.getAdLogo());
            }

            // image is reused for the icon; a null icon or empty URL leaves the icon view unset,
            // and this load has no listener, so its failure is not reported.
            image = wrapper.feedAd.getIcon();
            if (image != null) {
                if (!TextUtils.isEmpty(image.getImageUrl())) {
                    ImageLoader.with(wrapper.activity.getApplicationContext()).load(image.getImageUrl())
                            .into((ImageView) adView.findViewById(AppResources.IdResources.ad_icon_imageview), null);
                }
            }

            ((ImageView) adView.findViewById(AppResources.IdResources.ad_close_btn))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            AdLog.error("<信息流>点击关闭穿山甲(自渲染)广告.");
                            // The container may already be null if an earlier failure released the
                            // wrapper; the callback fires before release would null it.
                            if (wrapper.container != null) {
                                wrapper.container.removeAllViews();
                            }
                            if (wrapper.callback != null) {
                                wrapper.callback.onAdComplete();
                            }
                            wrapper.release();
                        }
                    });
            // The whole ad view is the only clickable view, registered against the container with
            // no creative views.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adView);
            wrapper.feedAd.registerViewForInteraction(wrapper.container, clickViews, null,
                    new TTNativeAd.AdInteractionListener() {
                        // Plain clicks and creative-button clicks both map to the same onAdClicked
                        // callback; onAdShow only logs.
                        @Override
                        public final void onAdClicked(View view, TTNativeAd ad) {
                            AdLog.info("<信息流>点击穿山甲(自渲染)广告:{}, {}", view, ad);
                            if (wrapper.callback != null) {
                                wrapper.callback.onAdClicked();
                            }
                        }

                        @Override
                        public final void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdLog.info("<信息流>点击穿山甲(自渲染)广告创意按钮:{}, {}", view, ad);
                            if (wrapper.callback != null) {
                                wrapper.callback.onAdClicked();
                            }
                        }

                        @Override
                        public final void onAdShow(TTNativeAd ad) {
                            AdLog.info("<信息流>穿山甲(自渲染)广告展示:{}", ad);
                        }
                    });

            // interaction type 4: app download ad
            if (wrapper.feedAd.getInteractionType() == 4) {
                // The activity is handed to the ad for app downloads; the download listener below
                // only logs and never calls back or releases.
                wrapper.feedAd.setActivityForDownloadApp(wrapper.activity);
                wrapper.feedAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public final void onIdle() {
                        AdLog.info("<信息流>穿山甲(自渲染)广告开始下载.");
                    }

                    @Override
                    public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        AdLog.info("<信息流>穿山甲(自渲染)广告下载中:{}, {}, {}, {}",
                                new Object[]{Long.valueOf(totalBytes), Long.valueOf(currBytes), fileName, appName});
                    }

                    @Override
                    public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        AdLog.error("<信息流>穿山甲(自渲染)广告下载暂停:{}, {}, {}, {}",
                                new Object[]{Long.valueOf(totalBytes), Long.valueOf(currBytes), fileName, appName});
                    }

                    @Override
                    public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        AdLog.error("<信息流>穿山甲(自渲染)广告下载失败:{}, {}, {}, {}",
                                new Object[]{Long.valueOf(totalBytes), Long.valueOf(currBytes), fileName, appName});
                    }

                    @Override
                    public final void onInstalled(String fileName, String appName) {
                        AdLog.info("<信息流>穿山甲(自渲染)广告安装完成:{}, {}",
                                new Object[]{fileName, appName});
                    }

                    @Override
                    public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        AdLog.info("<信息流>穿山甲(自渲染)广告下载完成:{}, {}, {}", new Object[]{
                                Long.valueOf(totalBytes), fileName, appName
                        });
                    }
                });
            }

            // onAdReady comes last, after every listener is attached; onAdLoaded was already sent
            // by the listener before rendering began.
            if (wrapper.callback != null) {
                wrapper.callback.onAdReady(adView);
            }

            return;
        }

        // Reached when the list is null or empty or the container is null, for example after
        // release.
        AdLog.error("<信息流>创建穿山甲(自渲染)广告View失败, 广告信息:{}, 广告容器:{}", list, wrapper.container);
        if (wrapper.callback != null) {
            wrapper.callback.onAdShowFailed();
        }
        wrapper.release();
    }
}
