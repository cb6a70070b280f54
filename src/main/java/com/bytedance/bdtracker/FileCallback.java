/*
 * Callback that is handed a File to act on and may fail with IOException.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.IOException;

public interface FileCallback {

	void process(File file) throws IOException;

}
