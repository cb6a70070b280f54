/*
 * Groups the app's generated R constants into nested holder classes by resource kind, so the ad
 * rendering code can refer to layouts, view ids and strings without importing the app's R class.
 * Each value is read straight from the matching R field. The holders carry no state and need no
 * setup order.
 */
package com.bytedance.bdtracker;

import com.yongzhetuji.fj.R;

/** The app's resources under the names the ad code uses (aliases of {@code R}). */
public final class AppResources {
    /**
     * The class only groups the nested holders and is not meant to be instantiated.
     */
    private AppResources() {
    }

    /**
     * Layouts inflated by the ad renderers; the native and banner listeners here inflate
     * sdk_native_layout and sdk_banner_layout.
     */
    public static final class LayoutIds {
        public static final int sdk_gdt_native_layout = R.layout.sdk_gdt_native_layout;
        public static final int sdk_interstitial_layout = R.layout.sdk_interstitial_layout;
        public static final int sdk_splash_layout = R.layout.sdk_splash_layout;
        public static final int sdk_banner_layout = R.layout.sdk_banner_layout;
        public static final int sdk_native_layout = R.layout.sdk_native_layout;
    }

    /**
     * View ids looked up with findViewById inside the inflated ad layouts, such as the title,
     * description, images and close button.
     */
    public static final class IdResources {
        public static final int ad_textview = R.id.ad_textview;
        public static final int ad_title_textview = R.id.ad_title_textview;
        public static final int ad_desc_textview = R.id.ad_desc_textview;
        public static final int ad_icon_imageview = R.id.ad_icon_imageview;
        public static final int ad_logo_imageview = R.id.ad_logo_imageview;
        public static final int ad_big_image_layout = R.id.ad_big_image_layout;
        public static final int ad_big_imageview = R.id.ad_big_imageview;
        public static final int ad_close_btn = R.id.ad_close_btn;
        public static final int ad_img = R.id.ad_img;
        public static final int layout_ad_container = R.id.layout_ad_container;
        public static final int native_container_layout = R.id.native_container_layout;
        public static final int native_ad_container = R.id.native_ad_container;
        public static final int count_down_time_textview = R.id.count_down_time_textview;
        public static final int skip_btn = R.id.skip_btn;
    }

    /**
     * Only the app name is aliased here.
     */
    public static final class StringResources {
        public static final int app_name = R.string.app_name;
    }
}
