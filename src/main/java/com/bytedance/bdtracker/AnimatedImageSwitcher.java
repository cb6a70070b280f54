/*
 * Image switcher that slides or fades between two image views when its content changes. The nested
 * helper makes 400 ms alpha animations, setAnimation pairs them with parent-relative translations
 * for the chosen direction, and ImageViewFactory supplies the child views. Construction applies
 * right-to-left switching (type 1), and later setAnimation calls replace both the in and out
 * animations.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageSwitcher;

public final class AnimatedImageSwitcher extends ImageSwitcher {
	/**
	 * Factory for fresh alpha animations shared by every switch style.
	 */
	static final class SwitchAnimations {
        /**
         * 淡入动画
         */
        static Animation fadeIn() {
            // Opacity goes from 0 to 1. Each call returns a new instance, so every AnimationSet
            // holds its own object.
            AlphaAnimation a = new AlphaAnimation(0, 1);
            a.setDuration(400);
            return a;
        }
		
		/**
	     * 淡出
	     */
	    static Animation fadeOut() {
	        // Opacity goes from 1 to 0 over the same 400 ms, matching the slides.
	        AlphaAnimation a = new AlphaAnimation(1, 0);
	        a.setDuration(400);
	        return a;
		}
	}
	
	public AnimatedImageSwitcher(Context c) {
		super(c);
		new SwitchAnimations();
		// Applies right-to-left switching before any image is set.
		setAnimation(1);
		// The factory must be set before images are shown, because ImageSwitcher creates its
		// children through it.
		setFactory(new ImageViewFactory(c));
	}

	/**
	 * 设置切换动效
	 *
	 * @param type 动画类型，0-同2，1-从右向左切入，2-从左向右切入，3-从上往下切入，4-从下往上切入，5-淡入淡出切换
	 */
	public final void setAnimation(int type) {
		// Types 0 and 2 give the same left-to-right animation.
		if (type == 0) {
			type = 2;
		}
		AnimationSet set;
		// A type outside 0 to 5 matches no case and leaves the current animations as they are.
		switch (type) {
            case 1:// 从右向左
                // in
                set = new AnimationSet(true);
                // X moves from 0.5 to 0 of the parent width while fading in. In a 400 px parent,
                // the new image starts 200 px to the right.
                TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, .5f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f);
                ta.setDuration(400);
                set.addAnimation(ta);
                set.addAnimation(SwitchAnimations.fadeIn());
                setInAnimation(set);
                // out
                set = new AnimationSet(true);
                // The old image moves from 0 to -0.5 of the parent width, which is 200 px left in
                // a 400 px parent, as it fades out.
                ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, .0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, -.5f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f);
                ta.setDuration(400);
                set.addAnimation(ta);
                set.addAnimation(SwitchAnimations.fadeOut());
                setOutAnimation(set);
                break;
            case 2: // 从左向右
                // in
                set = new AnimationSet(true);
                // The mirror of case 1: the new image enters from half a parent width to the left.
                ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -.5f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f);
                ta.setDuration(400);
                set.addAnimation(ta);
                set.addAnimation(SwitchAnimations.fadeIn());
                setInAnimation(set);
                // out
                set = new AnimationSet(true);
                // The old image slides half a parent width to the right.
                ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, .5f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f);
                ta.setDuration(400);
                set.addAnimation(ta);
                set.addAnimation(SwitchAnimations.fadeOut());
                setOutAnimation(set);
                break;
            case 3: // 从上向下
                // in
                set = new AnimationSet(true);
                // Y starts one full parent height above, so the new image drops in from the top.
                ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                        TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
                ta.setDuration(400);
                set.addAnimation(ta);
                set.addAnimation(SwitchAnimations.fadeIn());
                setInAnimation(set);
                // out
                set = new AnimationSet(true);
                // The old image leaves downward by one full parent height.
                ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT,
                        0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
                ta.setDuration(400);
                set.addAnimation(ta);
                set.addAnimation(SwitchAnimations.fadeOut());
                setOutAnimation(set);
                break;
            case 4: // 从下向上
                // in
                set = new AnimationSet(true);
                // Y starts one parent height below, so the new image rises from the bottom.
                ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                        TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
                ta.setDuration(400);
                set.addAnimation(ta);
                set.addAnimation(SwitchAnimations.fadeIn());
                setInAnimation(set);
                // out
                set = new AnimationSet(true);
                // The old image leaves upward by one full parent height.
                ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                        TranslateAnimation.RELATIVE_TO_PARENT, -1);
                ta.setDuration(400);
                set.addAnimation(ta);
                set.addAnimation(SwitchAnimations.fadeOut());
                setOutAnimation(set);
                break;
            case 5: // 淡入淡出
                // The in and out animations have no translation, so the images cross-fade in
                // place.
                setInAnimation(SwitchAnimations.fadeIn());
                setOutAnimation(SwitchAnimations.fadeOut());
                break;
            default:
                break;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
