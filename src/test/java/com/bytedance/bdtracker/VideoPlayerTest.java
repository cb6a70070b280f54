/*
 * Drives the ad video player end to end. A proxy AdInteractionHandler records the callbacks the
 * player makes, VideoPlayerHandler builds the BaseVideoLayout through command 77001, and a
 * CommandHandler bound through 77011 collects the status codes the player sends. The shadowed
 * MediaPlayer advances only as the main looper's clock moves. Tests therefore alternate play,
 * which idles the looper over a span of time, with await, which polls while the player's executor
 * threads catch up. As the asserts use them, state 1 is playing, 2 is paused and 3 is complete.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.player.VideoPlayerView;
import com.ak.torch.videoplayer.base.BaseVideoLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video player as the SDK builds it: VideoPlayerHandler (what command 103004 returns) around a
 * NativePlayerView (type 3) or SplashPlayerView (type 7), with MediaPlayer shadowed by a 5 s video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * The one data source registered with ShadowMediaPlayer, which the proxy also hands out as the
     * ad's video, so the player opens exactly what was registered.
     */
    private static final String URL = "http://video.example/ad.mp4";

    private Activity activity;
    /** Ad controller calls: "code:position". */
    private final List<String> adEvents = new CopyOnWriteArrayList<>();
    /** Codes sent to the listener bound with 77011. */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * Both this and player are set by open, which every test calls before touching them.
     */
    private VideoPlayerHandler handler;
    private BaseVideoLayout player;

    @Before
    public void setUp() {
        // A 5000 ms video with no preparation delay. Rendering start is signalled 1 ms into
        // playback, which is why tests play(1) before they expect the start report.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The MediaInfo is keyed by the data source built from URL, so only that URI gets the 5 s
        // video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URL)), info);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The player code reads this static context, so it is pointed at this activity's
        // application before any player is built.
        AndroidUtils.appContext = activity.getApplicationContext();
    }

    private void open(int type) {
        // The ad controller is a dynamic proxy. It returns URL, the name ad1 and a JSON with the
        // video, logs onVideoChanged as "code:position" from its second and third arguments, and
        // logs handleTouch as click.
        AdInteractionHandler controller = (AdInteractionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AdInteractionHandler.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getUrl":
                            return URL;
                        case "getName":
                            return "ad1";
                        case "toJson":
                            return new JSONObject().put("video", URL);
                        case "onVideoChanged":
                            adEvents.add(args[1] + ":" + args[2]);
                            return null;
                        case "handleTouch":
                            adEvents.add("click");
                            return null;
                        default:
                            // Any other method returns false, 0 or null depending on its return
                            // type, since null returned for a primitive return type would throw
                            // when unboxed.
                            return method.getReturnType() == boolean.class ? (Object) false
                                    : method.getReturnType() == int.class ? (Object) 0 : null;
                    }
                });
        handler = new VideoPlayerHandler(activity, controller, true, type);
        // Command 77001 yields the player view, which becomes the activity's content so that it is
        // attached and laid out.
        player = (BaseVideoLayout) handler.call(77001);
        activity.setContentView(player);
        // Every code the player reports to this listener is appended to codes.
        handler.call(77011, (CommandHandler) (code, args) -> codes.add(code));
    }

    /** Lets the player's executor threads and the main looper run until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 2000 rounds of a 10 ms sleep plus a looper idle, about 20 s in all; the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private boolean reported(int code) {
        // Matches on the code prefix only, so the position part of the event is ignored.
        return adEvents.stream().anyMatch(event -> event.startsWith(code + ":"));
    }

    private static void play(long millis) {
        // idleFor moves the looper's clock forward, which advances the shadowed playback by the
        // same span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private VideoPlayerView video() {
        return player.getResourceHelper();
    }

    @Test
    public void nativeVideoPlaysAndReportsStartProgressAndCompletion() throws Exception {
        open(3);
        // Playback is started with command 77004; nothing plays before it in this test.
        handler.call(77004, true);
        await(() -> video().getPlayerState() == 1 && codes.contains(77501));
        play(1);
        // 81:0 is the start event at position 0, reported once rendering begins 1 ms in; 77502
        // goes to the listener alongside it.
        await(() -> adEvents.contains("81:0") && codes.contains(77502));

        play(1500);
        // About 1.5 s in, the getVolumeView text shows the elapsed 00:01, while the getPlayView
        // text shows the 5 s total as 00:05.
        await(() -> "00:01".equals(String.valueOf(player.getViewHolder().getVolumeView().getText())));
        assertEquals("00:05", String.valueOf(player.getViewHolder().getPlayView().getText()));

        // 4000 more ms runs past the 5000 ms end. Completion is reported as 85 at position 5000,
        // 77506 goes to the listener, and the state becomes 3.
        play(4000);
        await(() -> codes.contains(77506));
        assertTrue(adEvents.contains("85:5000"));
        assertEquals(3, video().getPlayerState());
        // A click on the fullscreen view after completion reaches the controller's handleTouch.
        player.getViewHolder().getFullscreenView().performClick();
        assertTrue(adEvents.contains("click"));
    }

    @Test
    public void controlsPauseResumeMuteAndReplay() throws Exception {
        open(3);
        handler.call(77004, true);
        await(() -> video().getPlayerState() == 1);

        play(1000);
        // Overlay then progress view pauses, reported as 84; the control view then resumes,
        // reported as 83.
        player.getViewHolder().getOverlayView().performClick();
        player.getViewHolder().getProgressView().performClick();
        await(() -> video().getPlayerState() == 2 && reported(84));
        player.getViewHolder().getControlView().performClick();
        await(() -> video().getPlayerState() == 1 && reported(83));

        // The ad view switches the sound: after one click the volume is off and the view is
        // selected.
        player.getViewHolder().getAdView().performClick();
        assertFalse(video().isVolumeOn());
        assertTrue(player.getViewHolder().getAdView().isSelected());

        play(5000);
        await(() -> video().getPlayerState() == 3);
        // After completion the cover view replays. A second 81:0 appears later in the list than
        // the first, which proves a fresh start.
        player.getViewHolder().getCoverView().performClick();
        await(() -> video().getPlayerState() == 1 && adEvents.lastIndexOf("81:0") > adEvents.indexOf("81:0"));
    }

    @Test
    public void firstFrameBecomesTheCover() throws Exception {
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // The frame is registered for URL at time 0, so the player's first-frame lookup returns
        // this bitmap; its 16 px width identifies it on the cover.
        ShadowMediaMetadataRetriever.addFrame(URL, new HashMap<String, String>(), 0, frame);
        open(3);
        await(() -> player.getViewHolder().getCoverView().getBackground() instanceof BitmapDrawable);
        assertEquals(frame.getWidth(), ((BitmapDrawable) player.getViewHolder().getCoverView().getBackground()).getBitmap().getWidth());
    }

    @Test
    public void fitModeShrinksTheTextureToTheVideosAspect() {
        open(3);
        VideoPlayerView view = video();
        // The view is 1600x1000 and the video 1920x1080. Fitting to the width gives 1600 by
        // 1600*1080/1920 = 900, which is under 1000, so the texture becomes 1600x900.
        view.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1600, 1000);
        view.onVideoSizeChanged(1920, 1080);
        ViewGroup.LayoutParams params = view.textureView.getLayoutParams();
        assertEquals(1600, params.width);
        assertEquals(900, params.height);
    }

    @Test
    public void fullScreenOpensAndBackReturns() throws Exception {
        open(3);
        // This click turns on full screen: the info holder shows, the orientation becomes sensor
        // landscape, and the container is moved under another parent.
        player.getViewHolder().getSkipView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getInfoHolder().visible);
        assertTrue(player.getViewHolder().getSkipView().isSelected());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertNotSame(player, player.getViewHolder().getContainerView().getParent());

        // Only ACTION_UP of Back is sent, and it must be enough to leave full screen and return
        // both the container and the video view to the player.
        player.getViewHolder().getContainerView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(player.getInfoHolder().visible);
        assertSame(player, player.getViewHolder().getContainerView().getParent());
        assertSame(player, video().getParent());
    }

    @Test
    public void splashCountsDownAndSkipCompletesIt() throws Exception {
        List<String> splash = new CopyOnWriteArrayList<>();
        open(7);
        // ListenerBridge adapts the splash listener to the command channel. As this test records
        // them, onFailed marks ready and onDownloadFinish marks stopped.
        handler.call(77011, new ListenerBridge(new AdViewWrapper2.Listener() {
            public void onShown() { splash.add("shown"); }
            public void onFailed(int duration) { splash.add("ready"); }
            public void onClosed() { splash.add("complete"); }
            public void onProgress(int position) { }
            public void onDownloadStart(int position) { }
            public void onDownloadFinish(int position) { splash.add("stopped"); }
        }));
        await(() -> video().getPlayerState() == 1);
        play(1);
        await(() -> splash.contains("shown"));
        assertTrue(splash.contains("ready"));
        // In splash mode the share view sits inside the container view.
        assertSame(player.getViewHolder().getContainerView(), player.getViewHolder().getShareView().getParent());

        // The back view's countdown text is checked 1.2 s in, and the close button joins the view
        // tree only after another second.
        play(1200);
        await(() -> "1s".equals(String.valueOf(player.getViewHolder().getBackView().getText())));
        play(1000);
        await(() -> player.getViewHolder().getCloseButton().getParent() != null);
        // Closing early ends the splash: the listener gets stopped and the controller gets report
        // 82.
        player.getViewHolder().getCloseButton().performClick();
        await(() -> splash.contains("stopped"));
        assertTrue(reported(82));
    }

    @Test
    public void innerClosedBroadcastClosesTheSplashOfItsAd() throws Exception {
        // Resetting the registry singleton means this test starts with no listeners left over from
        // earlier players.
        Field registry = ListenerRegistry.class.getDeclaredField("instance");
        registry.setAccessible(true);
        registry.set(null, null);
        open(7);
        await(() -> video().getPlayerState() == 1);
        Intent closed = new Intent("torch.intent.action.INNER_CLOSED").putExtra("key_adbean", "ad1");
        // A copy of the intent with another package name must be ignored, and the player stays in
        // state 1.
        activity.sendBroadcast(new Intent(closed).putExtra("key_package_name", "other.app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, video().getPlayerState());

        // The same ad with this app's package name closes the splash, giving state 3 and code
        // 77503. putExtra changes closed itself here.
        activity.sendBroadcast(closed.putExtra("key_package_name", activity.getPackageName()));
        await(() -> video().getPlayerState() == 3 && codes.contains(77503));
    }
}
