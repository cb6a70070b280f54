/*
 * Shared strings: URL scheme prefixes and two content type names.
 */
package com.bytedance.bdtracker;

/**
 * Url相关常量工具
 *
 */

public final class UrlConstants {

	public static String filePrefix = "file://";

	public static String httpPrefix = "http://";

	public static String httpsPrefix = "https://";

	public static String contentImageType = "contentimg";

	public static String videoType = "video";
}
