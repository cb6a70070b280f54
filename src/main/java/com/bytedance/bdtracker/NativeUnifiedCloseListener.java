/*
 * Handles the close button of a self-rendered ad. It empties the container, tells the caller the
 * ad is complete, and then asks the loader to destroy itself.
 */
package com.bytedance.bdtracker;

import android.view.View;

/** 关闭按钮点击监听 */
final class NativeUnifiedCloseListener implements View.OnClickListener {

	final NativeUnifiedAdLoader loader;

	NativeUnifiedCloseListener(NativeUnifiedAdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onClick(View v) {
		AdLog.error("<信息流>点击关闭广点通(自渲染)广告.");
		// Views are cleared at once on the click thread, not only later inside destroy's posted
		// runnable.
		if (loader.container != null)
			loader.container.removeAllViews();
		if (loader.callback != null)
			loader.callback.onAdComplete();
		loader.destroy();
	}
}
