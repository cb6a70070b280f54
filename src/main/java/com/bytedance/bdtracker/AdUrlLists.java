/*
 * Supplies one list of URLs per ad event: clicks, shows, downloads, installs, deep links, closes,
 * the video start, end, play, pause, skip, error and full events, slides, shakes and failures.
 * Redirects are the exception and come back as UrlRule objects.
 */
package com.bytedance.bdtracker;

import java.util.List;

public interface AdUrlLists {
    List<String> getClickUrls();

    List<String> getShowUrls();

    List<String> getDownloadUrls();

    List<String> getInstallUrls();

    List<String> getDeepLinkUrls();

    List<String> getCloseUrls();

    List<String> getVideoStartUrls();

    List<String> getVideoEndUrls();

    List<String> getVideoPlayUrls();

    List<String> getVideoPauseUrls();

    List<String> getVideoSkipUrls();

    List<String> getVideoErrorUrls();

    List<String> getVideoFullUrls();

    List<String> getStartUrls();

    List<String> getEndUrls();

    List<String> getPauseUrls();

    List<String> getResumeUrls();

    List<UrlRule> getRedirects();

    List<String> getSlideUrls();

    List<String> getShakeUrls();

    List<String> getAdUrls();

    List<String> getFailUrls();
}
