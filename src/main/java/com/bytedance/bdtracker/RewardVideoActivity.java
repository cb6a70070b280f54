/*
 * Drives a full-screen rewarded video ad screen for a host activity. onCreate parses the ad JSON
 * from the content extra and picks landscape or portrait. It builds the cover image, ad card,
 * close icon, mute button and label in a RelativeLayout, reports the show event, and loads the
 * video behind them. Player progress then updates the countdown text, and the back key finishes
 * the screen only while the countdown view is clickable. The ad session registered under the key
 * extra decides whether finishing playback sets playFinished.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.torch.core.loader.view.reward.CloseIconView;
import com.ak.torch.core.loader.view.reward.RewardCardView;
import com.ak.torch.core.loader.view.reward.RoundTextView;
import com.ak.torch.core.loader.view.reward.SoundToggleView;
import com.ak.torch.core.loader.view.reward.TitleTextView;

import org.json.JSONException;
import org.json.JSONObject;

public final class RewardVideoActivity extends BaseActivityDelegate implements PlayerListener {
    /**
     * Keys read from the ad JSON are w, h, contentimg, logo, title, desc, btntext, ext_text and
     * video.
     */
    private JSONObject adContent = null;
    /**
     * Chosen in onCreate and passed both to setRequestedOrientation and to the ad card.
     */
    private int orientation;
    RelativeLayout rootLayout;
    private Display display;
    /**
     * Set only when playback finishes while a cached ad session exists.
     */
    private boolean playFinished = false;
    /**
     * Set to true when playback starts, and when it finishes if a cached session exists.
     */
    boolean closeAllowed = false;
    ImageView coverImage;
    AdViewContract videoPlayer;
    RoundTextView countdownView;
    CloseIconView closeView;
    Point endPoint;
    RewardCardView adInfoView;
    Point startPoint;
    TitleTextView adLabel;
    GestureDetector gestureDetector;
    SoundToggleView bottomButton;
    private int progress;
    private Intent intent;
    /**
     * Looked up by the key extra; null when nothing is registered under that key, which keeps
     * playFinished false.
     */
    private AdSession cachedAd;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.intent = this.activity.getIntent();
        this.display = this.activity.getWindowManager().getDefaultDisplay();

        try {
            String content = this.intent.getStringExtra("content");
            // If the content extra does not parse as JSON, the host activity finishes and the rest
            // of setup is skipped.
            this.adContent = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.finish();
            return;
        }

        // Landscape is chosen only when width exceeds height; equal or missing sizes (optInt gives
        // 0) fall to portrait. If the content extra fails to parse, the screen finishes before
        // reaching this line.
        if (this.adContent.optInt("w") > this.adContent.optInt("h")) {
            // API 18 and above use the user-landscape (11) and user-portrait (12) orientation
            // constants; older levels use plain landscape (0) and portrait (1).
            if (Build.VERSION.SDK_INT >= 18) {
                this.orientation = 11;
            } else {
                this.orientation = 0;
            }
        } else if (Build.VERSION.SDK_INT >= 18) {
            this.orientation = 12;
        } else {
            this.orientation = 1;
        }

        this.activity.setRequestedOrientation(this.orientation);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar.
        this.activity.getWindow().setFlags(1024, 1024);
        this.rootLayout = new RelativeLayout(this.activity);
        // The root layout is sized once, from the display size at creation time.
        int width = this.display.getWidth();
        int height = this.display.getHeight();
        this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        this.activity.setContentView(this.rootLayout);

        //获取播放的广告的缓存
        this.cachedAd = CallbackRegistry.callbackMap.get(this.intent.getStringExtra("key"));
        this.coverImage = new ImageView(this.activity);
        this.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);

        //填充父布局为宽高的LayoutParams
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageLoader2.displayImage(this.adContent.optString("contentimg"), this.coverImage);
        this.coverImage.setLayoutParams(coverParams);
        // The cover starts hidden; the video view is later inserted beneath all views at index 0.
        this.coverImage.setVisibility(View.GONE);
        this.rootLayout.addView(this.coverImage);
        String logo = this.adContent.optString("logo");
        String title = this.adContent.optString("title");
        String desc = this.adContent.optString("desc");
        String buttonText = this.adContent.optString("btntext");
        this.adInfoView = new RewardCardView(this.activity, this.orientation, logo, title, desc, buttonText);
        // hashCode serves as the view id, so the mute button and label can be placed ABOVE the
        // card.
        this.adInfoView.setId(this.adInfoView.hashCode());
        this.rootLayout.addView(this.adInfoView);

        //监听单击事件 提供给OnTouchListener处理 向内部赋值广告view
        Context context = AndroidUtils.getContext();
        // A single tap detected here is forwarded to performClick on the ad card.
        this.gestureDetector = new GestureDetector(context, new TapClickListener(this.adInfoView));

        this.adInfoView.setOnTouchListener(new TouchPointListener(this));
        this.adInfoView.setOnClickListener(new PrepareClickListener(this));
        this.closeView = new CloseIconView(this.activity);
        this.closeView.setOnClickListener(new CloseClickListener(this));
        this.rootLayout.addView(this.closeView);
        this.countdownView = new RoundTextView(this.activity);
        this.countdownView.setOnClickListener(new FinishClickListener(this));
        // The countdown starts non-clickable; onKeyDown checks this flag to decide whether back
        // may finish the screen.
        this.countdownView.setClickable(false);
        this.bottomButton = new SoundToggleView(this.activity);
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) this.bottomButton.getLayoutParams();
        buttonParams.addRule(RelativeLayout.ABOVE, this.adInfoView.getId());
        this.bottomButton.setId(this.bottomButton.hashCode());
        this.bottomButton.setLayoutParams(buttonParams);
        this.bottomButton.setOnClickListener(new MuteClickListener(this));
        this.rootLayout.addView(this.bottomButton);
        this.adLabel = new TitleTextView(this.activity, this.bottomButton);
        RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) this.adLabel.getLayoutParams();
        labelParams.addRule(RelativeLayout.ABOVE, this.adInfoView.getId());
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.adLabel.setLayoutParams(labelParams);
        StringBuilder labelText = new StringBuilder("广告");
        String extText = this.adContent.optString("ext_text").trim();
        // The label reads 广告, plus -ext_text when the trimmed ext_text is not empty; for example,
        // ext_text " X " gives 广告-X.
        this.adLabel.setText(labelText.append(TextUtils.isEmpty(extText) ? "" : "-".concat(String.valueOf(extText))).toString());
        this.rootLayout.addView(this.adLabel);

        //上报展示
        Dispatcher.post(new PlaceholderTask(this, "ad_show"));

        //播放器
        String videoUrl = this.adContent.optString("video", "");
        this.display.getWidth();
        this.display.getHeight();
        this.videoPlayer = new AdViewWrapper(this.activity, videoUrl, this);
        View playerView = this.videoPlayer.getView();
        // Index 0 places the player view behind every view added earlier.
        this.rootLayout.addView(playerView, 0);
        // Loading starts last, after this listener and all views exist.
        this.videoPlayer.load();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
    }

    /**
     * Both calls in this class pass true.
     */
    final void postCloseState(boolean show) {
        AndroidUtils.runOnMainOrExecutor(new ToggleVisibilityRunnable(this, show));
    }

    @Override
    public final void onVideoReady(int position) {
    }

    @Override
    public final void onVideoStart() {
        this.closeAllowed = true;
        this.postCloseState(true);
    }

    @Override
    public final void onVideoPlayed(int position, int duration) {
        AndroidUtils.runOnMainOrExecutor(new CountdownRunnable(this, duration));
    }

    @Override
    public final void onVideoPaused(int position) {
        // Skipped while the player field is still null.
        AdViewContract player = this.videoPlayer;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public final void onVideoFinished(int position) {
        // Without a cached session, the close state is still posted but the flags keep their
        // current values.
        if (this.cachedAd != null) {
            this.playFinished = true;
            this.closeAllowed = true;
        }
        this.postCloseState(true);
    }

    @Override
    public final void onVideoProgress(int position, int duration) {
        this.progress = position;
        // Integer division truncates: duration 30000 and position 4500 give 25 seconds left, shown
        // as 25秒.
        int secondsLeft = (duration - position) / 1000;
        // The countdown shows only while position is under 10000 ms and at least one whole second
        // remains; otherwise it shows 关闭 and posts EnableClickRunnable.
        if (position < 10000 && secondsLeft != 0) {
            this.countdownView.updateText(secondsLeft + "秒");
            AndroidUtils.runOnMainOrExecutor(new DisableClickRunnable(this));
            return;
        }
        this.countdownView.updateText("关闭");
        AndroidUtils.runOnMainOrExecutor(new EnableClickRunnable(this));
    }

    @Override
    public final void onVideoBuffer(int position) {
    }

    @Override
    public final boolean onKeyDown(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP; any other key or the key-down
        // event returns false.
        if (event.getKeyCode() != 4 || event.getAction() != 1) {
            return false;
        }
        RoundTextView countdown = this.countdownView;
        // The back press is consumed either way, but it finishes the activity only when the
        // countdown is clickable.
        if (countdown != null && countdown.isClickable()) {
            this.activity.finish();
        }
        return true;
    }
}
