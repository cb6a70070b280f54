/*
 * Runs the start menu: an intro sequence and the button menu, both selected by the screen value,
 * plus touch handling for the menu. draw picks what to paint from screen and uses frame for its
 * slide and fade steps. resetState puts it on screen 11 at frame 0; nothing here advances frame.
 * Touches on screen 10 work in two steps: onTouchDown marks a button as pressed and plays a sound,
 * and onTouchUp acts only if the release lands in that same button's box. The outcome is left in
 * the static nextScene and pendingType, and unlocked gates the first two buttons.
 */
package com.bytedance.bdtracker;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Toast;

import com.pellerel.plane.GameDraw;
import com.pellerel.plane.MainActivity;
import com.pellerel.plane.news.NewsListActivity;
import com.yongzhetuji.fj.R;

public final class GameStatus {

    /**
     * Loaded in the constructor rather than in loadBitmaps, so releaseBitmaps leaves it in place.
     */
    public static Bitmap background;
    public static byte pendingType;
    /**
     * Gates the first and second menu rows. While an entry is false, pressing that row shows a
     * hint instead of choosing the mode, and its pressed image is never drawn.
     */
    public static boolean[] unlocked = {false, false};

    /**
     * Five normal images indexed by menu row from top to bottom; buttonsPressed uses the same
     * indices.
     */
    public Bitmap[] buttons;
    public Bitmap[] buttonsPressed;
    public Bitmap footerImage;
    public Bitmap lockIcon;
    public Bitmap titleImage;
    public Bitmap topButton;
    public Bitmap topButtonPressed;
    public Bitmap overlay;
    public GameDraw game;
    /**
     * Selects what draw paints. Values 0 to 4 and 6 to 11 each have a case, and any other value,
     * such as 5, paints nothing.
     */
    public int screen;
    public int frame;
    public int countdown;
    public int alpha;
    public boolean dirty;
    public boolean fourthPressed;
    public boolean firstPressed;
    public boolean secondPressed;

    public boolean topPressed;
    public boolean thirdPressed;
    public boolean newsPressed = false;

    /**
     * Set by onTouchUp to the target chosen on the menu: 2 for the top button, then 6, 5, 3 and 4
     * for rows one to four.
     */
    public static int nextScene;
    /**
     * Time of the last back press that showed the exit prompt, used for the 1500 ms double-press
     * window.
     */
    private long lastBackTime;
    /**
     * Set by the back-key sentinel in onTouchDown; onTouchUp handles the exit prompt only once
     * this is set.
     */
    private boolean exitArmed;

    public GameStatus(GameDraw parent) {
        fourthPressed = false;
        thirdPressed = false;
        topPressed = false;
        firstPressed = false;
        secondPressed = false;
        exitArmed = false;
        buttons = new Bitmap[5];
        buttonsPressed = new Bitmap[5];

        game = parent;
        background = BitmapFactory.decodeResource(game.resources, R.drawable.sl_background);
    }

    public final void loadBitmaps(Resources res) {
        titleImage = BitmapFactory.decodeResource(res, R.drawable.sl_name);
        topButton = BitmapFactory.decodeResource(res, R.drawable.menu_an31);
        topButtonPressed = BitmapFactory.decodeResource(res, R.drawable.menu_an32);
        lockIcon = BitmapFactory.decodeResource(res, R.drawable.menu_suo);

        buttons[0] = BitmapFactory.decodeResource(res, R.drawable.menu_an61);
        buttons[1] = BitmapFactory.decodeResource(res, R.drawable.menu_an71);
        buttons[2] = BitmapFactory.decodeResource(res, R.drawable.menu_an81);
        buttons[3] = BitmapFactory.decodeResource(res, R.drawable.menu_an1_1);
        buttons[4] = BitmapFactory.decodeResource(res, R.drawable.menu_news_normal);

        buttonsPressed[0] = BitmapFactory.decodeResource(res, R.drawable.menu_an62);
        buttonsPressed[1] = BitmapFactory.decodeResource(res, R.drawable.menu_an72);
        buttonsPressed[2] = BitmapFactory.decodeResource(res, R.drawable.menu_an82);
        buttonsPressed[3] = BitmapFactory.decodeResource(res, R.drawable.menu_an52);
        buttonsPressed[4] = BitmapFactory.decodeResource(res, R.drawable.menu_news_press);
    }

    public final void releaseBitmaps() {
        topButton = null;
        topButtonPressed = null;
        lockIcon = null;
        overlay = null;
        titleImage = null;
        footerImage = null;
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = null;
            buttonsPressed[i] = null;
        }
    }

    private void clearOverlay() {
        overlay = null;
        footerImage = null;
    }

    /**
     * Screen 11 at frame 0 starts the menu fade-in from fully transparent, since screen 11 draws
     * everything at alpha frame*25.
     */
    public final void resetState() {
        screen = 11;
        frame = 0;
        alpha = 255;
        countdown = 15;
        game.setCanvasIndex((byte) 10);
    }

    public final void draw(Canvas canvas, Paint paint) {
        switch (screen) {
            case 0:
                canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
                return;

            case 1:
                canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
                return;

            case 2:
                canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
                // The title slides down 18 px per frame, from y -90 at frame 0 to 108 at frame 11.
                // Frames 12 to 14 step it back up by 6 each to 102, 96 and 90, the height every
                // later screen uses.
                if (frame < 12) {
                    canvas.drawBitmap(titleImage, 40.0f, frame * 18 - 90, paint);
                } else if (frame < 15) {
                    canvas.drawBitmap(titleImage, 40.0f, 108 - (frame % 10 - 1) * 6, paint);
                }
                return;

            case 3:
                canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
                canvas.drawBitmap(titleImage, 40.0f, 90.0f, paint);
                return;

            case 4:
                canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
                canvas.drawBitmap(titleImage, 40.0f, 90.0f, paint);
                // The footer fades in at 10 alpha per frame, for example 250 at frame 25.
                paint.setAlpha(frame * 10);
                canvas.drawBitmap(footerImage, 120.0f, 670.0f, paint);
                paint.setAlpha(255);
                return;

            case 6:
                // Screens 6 to 9 and 11 fade at 25 alpha per frame, so frame 10 gives 250.
                paint.setAlpha(frame * 25);
                canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(titleImage, 40.0f, 90.0f, paint);
                paint.setAlpha(frame * 25);
                canvas.drawBitmap(footerImage, 120.0f, 670.0f, paint);
                paint.setAlpha(255);
                return;

            case 7:
                paint.setAlpha(frame * 25);
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                paint.setAlpha(255);
                canvas.drawBitmap(titleImage, 40.0f, 90.0f, paint);
                return;

            case 8:
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                canvas.drawBitmap(titleImage, 40.0f, 90.0f, paint);
                // 左侧按钮：帧级淡入
                paint.setAlpha(frame * 25);
                canvas.drawBitmap(topButton, 20.0f, 300.0f, paint);
                paint.setAlpha(255);
                return;

            case 9:
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                canvas.drawBitmap(titleImage, 40.0f, 90.0f, paint);
                canvas.drawBitmap(topButton, 20.0f, 300.0f, paint);
                // 5个菜单按钮：帧级淡入
                paint.setAlpha(frame * 25);
                // Rows sit 90 px apart from y 320 (320, 410, 500, 590, 680), which matches the
                // touch bands in onTouchDown. The fifth row is drawn only while newScanShow is
                // set.
                for (int idx = 0; idx < buttons.length; idx++) {
                    if (idx < 4 || MainActivity.newScanShow) {
                        canvas.drawBitmap(buttons[idx], 107.0f, ((idx * 90) + 320), paint);
                    }
                }
                paint.setAlpha(255);
                return;

            case 10:
                // Screens 10 and 11 never draw the overlay or footer, so those references are
                // dropped on every frame of this screen.
                clearOverlay();
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                canvas.drawBitmap(titleImage, 40.0f, 90.0f, paint);
                canvas.drawBitmap(topButton, 20.0f, 300.0f, paint);
                if (topPressed) {
                    canvas.drawBitmap(topButtonPressed, 20.0f, 300.0f, paint);
                } else {
                    canvas.drawBitmap(topButton, 20.0f, 300.0f, paint);
                }
                // A locked row keeps its normal image even while its pressed flag is set.
                if (firstPressed && unlocked[0]) {
                    canvas.drawBitmap(buttonsPressed[0], 107.0f, 320.0f, paint);
                } else {
                    canvas.drawBitmap(buttons[0], 107.0f, 320.0f, paint);
                }
                if (secondPressed && unlocked[1]) {
                    canvas.drawBitmap(buttonsPressed[1], 107.0f, 410.0f, paint);
                } else {
                    canvas.drawBitmap(buttons[1], 107.0f, 410.0f, paint);
                }
                if (thirdPressed) {
                    canvas.drawBitmap(buttonsPressed[2], 107.0f, 500.0f, paint);
                } else {
                    canvas.drawBitmap(buttons[2], 107.0f, 500.0f, paint);
                }
                if (fourthPressed) {
                    canvas.drawBitmap(buttonsPressed[3], 107.0f, 590.0f, paint);
                } else {
                    canvas.drawBitmap(buttons[3], 107.0f, 590.0f, paint);
                }
                // 第五个按钮：启动资讯Activity
                if (MainActivity.newScanShow) {
                    if (newsPressed) {
                        canvas.drawBitmap(buttonsPressed[4], 107.0f, 680.0f, paint);
                    } else {
                        canvas.drawBitmap(buttons[4], 107.0f, 680.0f, paint);
                    }
                }
                return;

            case 11:
                // 背景与全部按钮：帧级淡入
                paint.setAlpha(frame * 25);
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                canvas.drawBitmap(titleImage, 40.0f, 90.0f, paint);
                canvas.drawBitmap(topButton, 20.0f, 300.0f, paint);
                for (int idx = 0; idx < buttons.length; idx++) {
                    if (idx < 4 || MainActivity.newScanShow) {
                        canvas.drawBitmap(buttons[idx], 107.0f, ((idx * 90) + 320), paint);
                    }
                }
                paint.setAlpha(255);
                return;
        }
    }

    public final void onTouchDown(float px, float py) {
        switch (screen) {
            case 4:
                // Any touch on screen 4 moves to screen 5 and restarts frame.
                GameDraw.playSound(1);
                screen = 5;
                frame = 0;
                break;

            case 10:
                // Hit boxes use strict bounds. The top button covers x 10 to 70 and y 300 to 360.
                // Menu rows cover x 107 to 400 in 80 px tall bands starting 90 px apart, so a
                // touch in the 10 px gap between two rows hits nothing.
                if (px > 10.0f && px < 70.0f && py > 300.0f && py < 360.0f) {
                    topPressed = true;
                    GameDraw.playSound(1);
                } else if (px == -100.0f && py == -100.0f) {
                    exitArmed = true;
                    GameDraw.playSound(1);
                    onTouchUp(-100.0f, -100.0f);
                } else if (px > 107.0f && px < 400.0f && py > 320.0f && py < 400.0f) {
                    firstPressed = true;
                    GameDraw.playSound(1);
                } else if (px > 107.0f && px < 400.0f && py > 410.0f && py < 490.0f) {
                    secondPressed = true;
                    GameDraw.playSound(1);
                } else if (px > 107.0f && px < 400.0f && py > 500.0f && py < 580.0f) {
                    thirdPressed = true;
                    GameDraw.playSound(1);
                } else if (px > 107.0f && px < 400.0f && py > 590.0f && py < 670.0f) {
                    fourthPressed = true;
                    GameDraw.playSound(1);
                } else if (px > 107.0f && px < 400.0f && py > 680.0f && py < 760.0f && MainActivity.newScanShow) {
                    newsPressed = true;
                    GameDraw.playSound(1);
                }
                break;

            default:
                break;
        }
    }

    public final void onTouchUp(float px, float py) {
        if (screen == 10) {
            // A row acts only when its pressed flag was set by onTouchDown and the release lands
            // in the same box. The first two rows clear their flag whatever the outcome.
            if (px > 10.0f && px < 70.0f && py > 300.0f && py < 360.0f && topPressed) {
                topPressed = false;
                // The top button only records its target; screen and frame stay as they are.
                nextScene = 2;
            } else if (px == -100.0f && py == -100.0f) {
                if (exitArmed) {
                    MainActivity act = MainActivity.instance;
                    if (act == null) return;

                    long now = System.currentTimeMillis();
                    // Two back presses within 1500 ms finish the activity and end the process;
                    // otherwise a short toast asks for another press and the time is stored.
                    // Presses at 0 and 1200 ms exit. Presses at 0 and 1600 ms only show the toast
                    // again and restart the window.
                    if (now - lastBackTime <= 1500L) {
                        act.finish();
                        System.exit(0);
                    } else {
                        Toast.makeText(act, "再按一次退出", Toast.LENGTH_SHORT).show();
                        lastBackTime = now;
                    }
                }
            } else if (px > 107.0f && px < 400.0f && py > 320.0f && py < 400.0f) {
                if (unlocked[0] && firstPressed) {
                    firstPressed = false;
                    pendingType = 2;
                    // Each chosen mode switches to screen 11 at frame 11 and leaves its target in
                    // nextScene.
                    nextScene = 6;
                    screen = 11;
                    frame = 11;
                } else if (!unlocked[0] && firstPressed) {
                    // A locked mode shows hint 1 at (240, 380) with 10 as the last argument and
                    // stays on the menu.
                    game.hintView.show(1, 240.0f, 380.0f, 10);
                }
                firstPressed = false;
            } else if (px > 107.0f && px < 400.0f && py > 410.0f && py < 490.0f) {
                if (unlocked[1] && secondPressed) {
                    secondPressed = false;
                    nextScene = 5;
                    screen = 11;
                    frame = 11;
                } else if (!unlocked[1] && secondPressed) {
                    game.hintView.show(1, 240.0f, 380.0f, 10);
                }
                secondPressed = false;
            } else if (px > 107.0f && px < 400.0f && py > 500.0f && py < 580.0f && thirdPressed) {
                thirdPressed = false;
                nextScene = 3;
                screen = 11;
                frame = 11;
            } else if (px > 107.0f && px < 400.0f && py > 590.0f && py < 670.0f && fourthPressed) {
                fourthPressed = false;
                // Only the first row (2) and this row (1) set pendingType; the other rows leave
                // its old value.
                pendingType = 1;
                nextScene = 4;
                screen = 11;
                frame = 11;
            } else if (px > 107.0f && px < 400.0f && py > 680.0f && py < 760.0f && newsPressed) {
                newsPressed = false;
                // Opens the news list as a new task only while newScanShow is set. Any exception
                // or error from building or starting the intent is logged, and the menu carries
                // on.
                if (MainActivity.newScanShow) {
                    try {
                        MainActivity act = MainActivity.instance;
                        Intent intent = new Intent();
                        intent.setClass(act, NewsListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        act.startActivity(intent);
                    } catch (Throwable t) {
                        AdLog.logError("<资讯>启动资讯列表页面异常.", t);
                    }
                }
            }
        }
    }

    // Short names GameDraw calls these by.
    public final void a() {
        releaseBitmaps();
    }
    public final void a(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }
    public final void a(float x, float y) {
        onTouchDown(x, y);
    }
    public final void b(float x, float y) {
        onTouchUp(x, y);
    }

    // Other names the game code calls these by.
    public void enter() {
        resetState();
    }
    public void finish() {
        resetState();
    }
    public void load(Resources res) {
        loadBitmaps(res);
    }
    public void start() {
        resetState();
    }
}
