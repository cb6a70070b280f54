package com.pellerel.plane;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bytedance.bdtracker.AdConfigManager;
import com.bytedance.bdtracker.SpUtils;
import com.yongzhetuji.fj.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Plays MainActivity as a user does: touches in the 480x800 game space, the Back key, and time.
 * The game's own thread is kept off; each frame runs the game's update and draw on this thread,
 * and the main looper advances by the frame's 55 ms, so runs repeat exactly.
 */
final class GameDriver {
    static final int FRAME_MILLIS = 55;

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GameDraw game;
    private final Method update;
    private final Canvas frameCanvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

    private GameDriver(ActivityController<MainActivity> controller) throws Exception {
        this.controller = controller;
        this.activity = controller.get();
        this.game = GameDraw.instance;
        update = GameDraw.class.getDeclaredMethod("update");
        update.setAccessible(true);
    }

    /** Starts the stand-in server and MainActivity (a 480x800 screen), as a launch does. */
    static GameDriver launch() throws Exception {
        StubServer.start();
        // A fresh start of the app: no singletons left from an earlier launch.
        for (Class<?> type : new Class<?>[] {SpUtils.class, AdConfigManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
        GameDraw.running = false;
        for (int track : new int[] {R.raw.menu, R.raw.game, R.raw.boss}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + track),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        GameDriver driver = new GameDriver(Robolectric.buildActivity(MainActivity.class).setup());
        driver.idle();
        return driver;
    }

    int canvas() {
        return game.getCanvasIndex();
    }

    void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            update.invoke(game);
            game.drawScreen(frameCanvas, game.getCanvasIndex());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
        }
    }

    /** Runs frames until the condition holds; fails after maxFrames. */
    void until(BooleanSupplier condition, int maxFrames) throws Exception {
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
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** Finger down at the first point, moved through the others, lifted at the last. */
    void drag(float... xy) throws Exception {
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        frames(1);
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        frames(1);
    }

    void touch(int action, float x, float y) {
        float sx = x * MainActivity.screenWidth / 480f;
        float sy = y * MainActivity.screenHeight / 800f;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, sx, sy, 0);
        game.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    void back() throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        frames(1);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From launch to the idle main menu: loading, the intro, a tap on "start", the daily reward closed. */
    void toMainMenu() throws Exception {
        until(() -> canvas() == 10 && game.gameStatus.screen == 4, 200);
        tap(240, 400);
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

    /** Writes what the screen shows now as a PNG. */
    void screenshot(String path) throws IOException {
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        game.drawScreen(new Canvas(shot), game.getCanvasIndex());
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
