/*
 * Plain holder with public fields and no logic. The list fields carry the tracking URLs for
 * impression, click, download start and success, and install start and success. They stay null,
 * and width and height stay 0, until filled.
 */
package com.bytedance.bdtracker;

import java.util.List;

/**
 * One native ad of the iFlytek (科大讯飞) DSP's answer ("matype":"meta", "batch_ma").
 */
public final class MetaAdItem {
    /** click behaviour ("adtype") */
    public String adType;
    public String packageName;
    public String title;
    public String subTitle;
    public String clickText;
    public String rightIconUrl;
    public int width;
    public int height;
    public String image;
    public String icon;
    public String landingUrl;
    public String deepLink;
    public String adSourceMark;
    public List<String> imprUrl;
    public List<String> clickUrl;
    public List<String> instDownStartUrl;
    public List<String> instDownSuccUrl;
    public List<String> instInstallStartUrl;
    public List<String> instInstallSuccUrl;
}
