/*
 * Accepts only file names shaped like prefix_<number>.d whose number, as milliseconds, is later
 * than DateUtil.currentTimeMillis(); any other name, or a number that does not parse, is rejected.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.FilenameFilter;

final class ExpiredAdFileFilter implements FilenameFilter {
	
	
	@Override
	public boolean accept(File dir, String filename) {
		if (!filename.contains("_") || !filename.endsWith(".d")) {
			return false;
		}
		try {
			// The number sits between the last underscore and the last ".d", so "a_b_5000.d"
			// yields 5000.
			long timestamp = Long.parseLong(filename.substring(filename.lastIndexOf("_") + 1, filename.lastIndexOf(".d")));
			return timestamp > DateUtil.currentTimeMillis();
		} catch (Exception e) {
			return false;
		}
	}
	
	
}
