/*
 * Starts a splash flow load. It sets page index 2 on the request and, on onComplete, runs a
 * SplashAdLoader whose results a FlowCallback passes on to the listener.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

public final class SplashFlowStarter implements com.bytedance.bdtracker.TaskCallback {
	
	private AdRequestData requestData;
	ResultListener listener;//callback结果监听者

	private Activity activity;
	private AdSlotInfo adSlot;
	public SplashFlowStarter(AdRequestData adEvent, ResultListener listener, Activity activity, AdSlotInfo adSlot)
	{
		requestData = adEvent;
		this.listener = listener;
		this.activity = activity;
		this.adSlot = adSlot;
		requestData.pageIndex = 2;
	}
	
	@Override
	public void onComplete() {
		((SplashAdLoader) (new SplashAdLoader(requestData, new FlowCallback(this)))).onComplete();
	}
}
