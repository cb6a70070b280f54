/*
 * Test harness that runs MainActivity's game frame by frame on the test thread. launch resets
 * static state and builds the activity. frames, until and the touch helpers then advance the game
 * by calling its private update and drawScreen and moving the main looper by FRAME_MILLIS. host
 * plays the system's activity stack, keeping opened in step with what the app starts and finishes.
 * Coordinates are given in 480x800 game space and scaled to the real screen, and input always goes
 * to whichever activity is on top.
 */
package com.pellerel.plane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.bdtracker.AdConfigManager;
import com.bytedance.bdtracker.SpUtils;
import com.yongzhetuji.fj.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Plays MainActivity as a user does: touches in the 480x800 game space, the Back key, and time.
 * The game's own thread is kept off; each frame runs the game's update and draw on this thread,
 * and the main looper advances by the frame's 55 ms (the game draws at random, so runs differ). As the host it also
 * opens the activities the app starts (touches and Back go to the one on top) and answers the
 * permission request and dialogs as the user says.
 */
final class GameDriver {
    /**
     * The looper time of one frame; GameScreensTest also turns video lengths into frame counts
     * with it.
     */
    static final int FRAME_MILLIS = 55;

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    /**
     * Read from GameDraw.instance when the driver is built, so the activity must already have
     * created the game.
     */
    final GameDraw game;
    /**
     * update is private in GameDraw, so it is reached by reflection and invoked once per frame.
     */
    private final Method update;
    /**
     * An off-screen 480x800 target for each frame's draw; its pixels are not inspected, and
     * drawing only runs the game's draw code.
     */
    private final Canvas frameCanvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
    /** The activities opened over MainActivity, the top one first. */
    final Deque<ActivityController<? extends Activity>> opened = new ArrayDeque<>();
    /**
     * The last permission request already answered, kept so answerPermissions never replies to the
     * same request twice.
     */
    private ShadowActivity.PermissionsRequest answered;

    private GameDriver(ActivityController<MainActivity> controller) throws Exception {
        this.controller = controller;
        this.activity = controller.get();
        this.game = GameDraw.instance;
        update = GameDraw.class.getDeclaredMethod("update");
        update.setAccessible(true);
    }

    /** Starts the stand-in server and MainActivity (a 480x800 screen), as a launch does. */
    static GameDriver launch() throws Exception {
        // Started before the activity, so requests made during launch reach it.
        StubServer.start();
        // A fresh start of the app: no singletons left from an earlier launch.
        for (Class<?> type : new Class<?>[] {SpUtils.class, AdConfigManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // With the static instance nulled, the next use builds a new object instead of reusing
            // one from an earlier test.
            instance.set(null, null);
        }
        // 480x800 dp at mdpi gives a 480x800 pixel screen.
        RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
        GameDraw.running = false;
        // Registers a 60 s MediaInfo for each music resource URI, so the game's players can open
        // them under ShadowMediaPlayer.
        for (int track : new int[] {R.raw.menu, R.raw.game, R.raw.boss}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + track),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        GameDriver driver = new GameDriver(Robolectric.buildActivity(MainActivity.class).setup());
        // setup has created and resumed the activity; idle then runs what it posted to the main
        // looper.
        driver.idle();
        return driver;
    }

    int canvas() {
        return game.getCanvasIndex();
    }

    void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // One frame is game logic, then a draw at the current canvas index, then 55 ms of
            // main-looper time for posted UI work and timers.
            update.invoke(game);
            game.drawScreen(frameCanvas, game.getCanvasIndex());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
        }
    }

    /** Runs frames until the condition holds; fails after maxFrames. */
    void until(BooleanSupplier condition, int maxFrames) throws Exception {
        // The condition is checked before each frame, so no frame runs if it already holds.
        // maxFrames 200 allows 200 frames, or 11 s of looper time.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i >= maxFrames) {
                throw new AssertionError("not reached after " + maxFrames + " frames (canvas " + canvas() + ")");
            }
            frames(1);
        }
    }

    void untilCanvas(int index, int maxFrames) throws Exception {
        until(() -> canvas() == index, maxFrames);
    }

    /** A tap: finger down, one frame, finger up, one frame. */
    void tap(float x, float y) throws Exception {
        // A frame follows each event, so the game's update sees the down and the up separately.
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** Finger down at the first point, moved through the others, lifted at the last. */
    void drag(float... xy) throws Exception {
        // xy holds x,y pairs and needs at least one pair; the up event reuses the last pair.
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        frames(1);
        // Starting at index 2 skips the pair the down used. drag(300,400,260,400,200,400) presses
        // at 300, moves to 260 and then 200, and lifts at 200.
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        frames(1);
    }

    void touch(int action, float x, float y) {
        // Scales by the real screen size over 480x800; with screenWidth 960, for example, x 240
        // becomes 480.
        float sx = x * MainActivity.screenWidth / 480f;
        float sy = y * MainActivity.screenHeight / 800f;
        long now = SystemClock.uptimeMillis();
        // Down time and event time share one uptime; the last argument is a meta state of 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, sx, sy, 0);
        // Sent to the top activity, so a touch lands on an opened ad screen rather than on the
        // game beneath it.
        top().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    void back() throws Exception {
        // Down then up, as a real key press; a frame follows so the game reacts within this call.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        frames(1);
    }

    Activity top() {
        // opened keeps the top activity first, so peek is the top.
        return opened.isEmpty() ? activity : opened.peek().get();
    }

    /**
     * The host's part: closes the activities that finished (MainActivity comes back on top) and
     * opens the ones the app started, pausing what they cover. Returns the intents that no
     * activity here resolves (an install, a browser view).
     */
    String host() {
        StringBuilder unresolved = new StringBuilder();
        // Finished activities are popped from the top, each taken through pause, stop and destroy.
        // The one beneath is restarted and resumed, and that is MainActivity once none are left.
        while (!opened.isEmpty() && opened.peek().get().isFinishing()) {
            opened.pop().pause().stop().destroy();
            if (opened.isEmpty()) {
                controller.restart().resume();
            } else {
                opened.peek().restart().resume();
            }
        }
        Intent intent;
        // Each started intent is taken from the shadow application's queue once; the loop ends
        // when the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ResolveInfo target = activity.getPackageManager().resolveActivity(intent, 0);
            // Intents the package manager cannot resolve are listed in the return value and
            // skipped.
            if (target == null) {
                unresolved.append(" not opened: ").append(intent);
                continue;
            }
            ActivityController<? extends Activity> below = opened.isEmpty() ? controller : opened.peek();
            // The activity beneath is paused before the new one is built and stopped after it is
            // set up, the order the platform uses when it starts an activity.
            below.pause();
            try {
                opened.push(Robolectric.buildActivity(Class.forName(target.activityInfo.name)
                        .asSubclass(Activity.class), intent).setup());
            } catch (ClassNotFoundException e) {
                // A resolved class name that cannot be loaded makes the call fail at once.
                throw new IllegalStateException(e);
            }
            below.stop();
        }
        idle();
        return unresolved.toString();
    }

    /** Answers the permission request that is waiting, as the system does; false if none waits. */
    boolean answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Seeing the same request object again means it has already been answered.
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting through the shadow application makes later permission checks agree with the
            // result handed to the activity.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The activity's callback is called directly, with one result per requested permission,
        // all granted or all denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        return true;
    }

    /** Presses the positive (ok) or negative button of the dialog that is showing; false if none. */
    boolean answerDialog(boolean ok) {
        // Only the most recently created dialog is looked at; an older dialog still showing under
        // it is not answered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        return true;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * From launch to the idle main menu: loading, the intro, the splash ad over (it takes taps
     * while it shows), a tap on "start", the daily reward closed.
     */
    void toMainMenu() throws Exception {
        until(() -> canvas() == 10 && game.gameStatus.screen == 4, 200);
        ViewGroup splash = activity.findViewById(R.id.splash_layout);
        // The start tap waits until the splash layout is hidden or empty, so the tap reaches the
        // game and not the ad.
        until(() -> splash.getVisibility() != View.VISIBLE || splash.getChildCount() == 0, 200);
        tap(240, 400);
        // After start, the game goes either to the idle menu or to the reward canvas 8. On canvas
        // 8 it waits for phase 2, taps at 700 to collect, waits on canvas 7 for f 3, and taps the
        // preview away.
        until(() -> (canvas() == 10 && game.gameStatus.screen == 10) || canvas() == 8, 200);
        if (canvas() == 8) {
            until(() -> game.rewardScreen.phase == 2, 50);
            tap(240, 700);
            untilCanvas(7, 20);
            until(() -> game.itemPreview.f == 3, 50);
            tap(240, 400);
            until(() -> canvas() == 10 && game.gameStatus.screen == 10, 100);
        }
    }

    /**
     * Writes what the screen shows now as a PNG: the activity on top, or the game's frame with
     * MainActivity's views (the ad overlays) drawn over it; a showing dialog over that.
     */
    void screenshot(String path) throws IOException {
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // With nothing opened, the game frame is drawn first and MainActivity's content view over
        // it; otherwise only the top activity's window is drawn.
        if (opened.isEmpty()) {
            game.drawScreen(canvas, game.getCanvasIndex());
            activity.findViewById(android.R.id.content).draw(canvas);
        } else {
            top().getWindow().getDecorView().draw(canvas);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog window is centred: a 400x200 window starts at (480-400)/2 = 40 and
            // (800-200)/2 = 300.
            canvas.translate((480 - window.getWidth()) / 2f, (800 - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
