package com.bytedance.bdtracker;

/**
 * Ad event data. Only adType and advertId are public; both are read when building monitor
 * parameters.
 */
public final class AdInfo2 {

    // 广告类型
    public int adType;
    // 安装包MD5
    String apkMd5;
    // 广告名称
    String adName;
    // 应用包名
    String adPackage;
    // 广告标题
    String adTitle;
    // 推广背景图
    String adIcon;
    // 落地页
    String adLanding;
    // DeepLink唤端地址
    String adDeepLink;
    // 点击链接
    String adUrl;
    // 广告标识
    String slotId;
    // 广告事件标识ID
    public String advertId;
    // 广告定制化信息
    String adExtra;

}
