/*
 * Holds what a splash ad needs: host activity, container, ad slot, ad data, callback and display
 * duration. It lets a countdown be cancelled when the ad closes. TimeoutTimer starts as soon as it
 * is built and, after 30 s, records the time and calls adManager.onComplete.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ak.torch.plak.banner.BannerAdView;

/**
 * 开屏广告控制器
 */
public final class SplashAdController2 implements OnCloseListener {
	/**
	 * 宿主activity
	 */
	public Activity activity;
	
	/**
	 * ad slot
	 */
	public AdSlot adSlot;

	/**
	 * ad data
	 */
	public BannerAdView adData;
	
	/**
	 * 广告载体
	 */
	public FrameLayout container;
	
	/**
	 * 回调接口
	 */
	public TaskCallback adManager;
	
	/**
	 * 倒计时结束时记录的时间
	 */
	public long startTime;
	
	/**
	 * 显示时长
	 */
	public int duration;
	
	/**
	 * 倒计时任务
	 */
	public CountdownTask timer = null;

	public SplashAdController2(Activity activity, FrameLayout container, AdSlot adSlot, int duration) {
		this.activity = activity;
		this.container = container;
		this.adSlot = adSlot;
		this.duration = duration;
	}

	/**
	 * Calling this twice is harmless, because the timer is cleared after it is cancelled. It
	 * cancels only the task held in timer; TimeoutTimer does not store itself there.
	 */
	public final void cancelTimer() {
		if (this.timer != null) {
			CountdownManager.getInstance().cancel(this.timer);
			this.timer = null;
		}
	}

	@Override
	public void onClose() {
		cancelTimer();
	}

	/** 
	 * 倒计时控制器
	 */
	public final class TimeoutTimer extends CountdownTask {
		private SplashAdController2 owner;

		public TimeoutTimer() {
			super();
			owner = SplashAdController2.this;
			// The first delay and each interval after it are 30 s.
			delay = 30000L;
			interval = delay;
			// Starting in the constructor means creating a TimeoutTimer begins the countdown at
			// once.
			start();
		}

		@Override
		public void onFinish() {
			owner.startTime = DateUtil.currentTime();
			// adManager is not set by the outer constructor, so it must be assigned before this
			// runs.
			adManager.onComplete();
		}
	}
}
