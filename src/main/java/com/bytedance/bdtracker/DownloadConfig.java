/*
 * Static settings for download notifications. init sets the notification id offset to 10000 and
 * replaces the SDK name prefix, which otherwise stays "ad".
 */
package com.bytedance.bdtracker;

public final class DownloadConfig {

    /**
     * notificationManager从什么ID开始计数
     */
    protected static int idBase = 0;
    protected static String sdkName = "ad";

    public static void init(String sdkPrefix){
        try{
            idBase = 10000;
            sdkName = sdkPrefix;
        }catch (Throwable e){
        }
    }
}
