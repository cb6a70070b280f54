/*
 * Orders VideoResource items by the app_pkg string in their app info, using String.compareTo and
 * reading a missing app_pkg as "".
 */
package com.bytedance.bdtracker;

import java.util.Comparator;

final class PackageNameComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		VideoResource v1 = (VideoResource) o1;
		VideoResource v2 = (VideoResource) o2;

		String v1Pkg = v1.getAppInfo().optString("app_pkg", "");
		String v2Pkg = v2.getAppInfo().optString("app_pkg", "");

		return v1Pkg.compareTo(v2Pkg);
	}
}
