/*
 * Image-load callback for the big picture of a self-rendered ad; only onError acts, and it does so
 * through the loader's callback and destroy.
 */
package com.bytedance.bdtracker;

/** 大图加载回调 */
final class NativeUnifiedImageListener implements ImageLoadListener {

	final NativeUnifiedAdLoader loader;

	NativeUnifiedImageListener(NativeUnifiedAdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onSuccess() {
		AdLog.info("<信息流>加载广点通(自渲染)广告图片成功.");
	}


	@Override
	public void onError() {
		AdLog.info("<信息流>加载广点通(自渲染)广告图片失败.");
		// A failed main image is reported as a creation failure and the whole ad is torn down.
		if (loader.callback != null)
			loader.callback.onAdShowFailed();
		loader.destroy();
	}
}
