/*
 * Plain data holder for one HTML ad: the markup to show, a package name, and lists of tracking
 * URLs for impression, click, download and install events.
 */
package com.bytedance.bdtracker;

import java.util.List;

/**
 * An HTML ad in the iFlytek (科大讯飞) DSP's answer ("matype":"html").
 */
public final class HtmlAdInfo {
    /** click behaviour ("adtype") */
    public String adType;
    public String htmlContent;
    public String packageName;
    public List<String> imprUrl;
    public List<String> clickUrl;
    public List<String> instDownStartUrl;
    public List<String> instDownSuccUrl;
    public List<String> instInstallStartUrl;
    public List<String> instInstallSuccUrl;
}
