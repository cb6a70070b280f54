package com.bytedance.bdtracker;

/**
 * One reward-video session, registered in CallbackRegistry under the ad key. RewardVideoActivity
 * grants the reward at the end of the video only when it finds the session of its key.
 */
public final class AdSession {
}
