/*
 * Plain holder for one ad entry; BaiduDspResponse.parseResponse fills its package-private fields
 * directly and loadAds reads them to build AdInfo.
 */
package com.bytedance.bdtracker;

// 百度广告对象
public final class BaiduAdItem {

    int adMode;
    String appKey;
    String appName;
    String appPackage;
    String comment;
    String category;
    String starLevel;
    String platform;

    String appIcon;
    String iconSmall;
    long appFileSize;
    int versionCode;
    String versionName;
    long downNum;

    int price;
    int packageType;

    String screen1;
    String screen2;
    String banner;
    String banner1;
    String trans;

    // 下载
    String realDownloadUrl;
    String downloadUrl;
    String openUrl;

}
