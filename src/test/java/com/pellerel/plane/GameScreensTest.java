/*
 * Plays through the game's screens with GameDriver and checks the state each one leaves: daily
 * reward crystals, the sound switch, achievement paging, an upgrade bought with crystals from a
 * video, a campaign level through its boss, the battle buttons and pause, and the boss challenge
 * lock. Every test starts from a fresh launch with StubServer running and waits until
 * sdk_config_info has been saved. The server is stopped after each test. Screens are told apart by
 * canvas index and per-screen state fields, and native graphics mode makes the game's drawing run
 * on real bitmaps.
 */
package com.pellerel.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bytedance.bdtracker.GameScene;
import com.bytedance.bdtracker.GameState;
import com.bytedance.bdtracker.GameStatus;
import com.bytedance.bdtracker.LevelMenu;
import com.bytedance.bdtracker.MenuRenderer;
import com.bytedance.bdtracker.SaveManager;
import com.bytedance.bdtracker.SpUtils;
import com.bytedance.bdtracker.UpgradeScreen;
import com.bytedance.bdtracker.WeatherConfig;
import com.qq.e.ads.rewardvideo.RewardVideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

/** Each screen reached from MainActivity the way a player reaches it, and what it changes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreensTest {
    GameDriver d;

    @Before
    public void launch() throws Exception {
        // A static left behind by an earlier test; nulling it before launch makes the launch build
        // it again.
        WeatherConfig.instance = null;
        // Granted before launch, so the app's permission checks at startup find both granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        d = GameDriver.launch();
        // Tests begin only once sdk_config_info is in SpUtils; 400 frames is 22 s of looper time.
        d.until(() -> SpUtils.getString(d.activity, "sdk_config_info") != null, 400);
    }

    @After
    public void stopServer() {
        // Stopped after every test, since each launch starts it again.
        StubServer.stop();
    }

    @Test
    public void dailyRewardGivesCrystalsAndItsNoticeCloses() throws Exception {
        d.until(() -> d.canvas() == 10 && d.game.gameStatus.screen == 4, 200);
        // On a fresh save, tapping the splash screen leads to the daily reward, canvas 8.
        d.tap(240, 400);
        d.untilCanvas(8, 100);
        d.until(() -> d.game.rewardScreen.phase == 2, 50);
        d.tap(240, 700);
        assertEquals(7, d.canvas());
        // Collecting the reward sets newScore to 500 crystals, and the tap at 700 moves on to the
        // preview, canvas 7.
        assertEquals(500f, GameScene.newScore, 0f);
        d.until(() -> d.game.itemPreview.f == 3, 50);
        // Back leaves the notice here, where toMainMenu taps instead; both paths must reach the
        // idle menu.
        d.back();
        d.until(() -> d.canvas() == 10 && d.game.gameStatus.screen == 10, 100);
        // Leaving the reward screen reads the save back: the notice saved the crystals.
        assertEquals(500f, GameScene.newScore, 0f);
    }

    @Test
    public void soundPopupSwitchesSoundAndTheMenuMusic() throws Exception {
        d.toMainMenu();
        // 40,330 opens the sound popup, canvas 12; 150,500 turns sound on, 330,500 turns it off,
        // and 380,330 closes the popup.
        d.tap(40, 330);
        d.untilCanvas(12, 20);
        d.tap(150, 500);
        assertTrue(GameDraw.soundEnabled);
        // The menu music follows the switch at once: it plays when sound is on and stops when it
        // is off.
        assertTrue(GameDraw.menuMusic.isPlaying());
        d.tap(330, 500);
        assertFalse(GameDraw.soundEnabled);
        assertFalse(GameDraw.menuMusic.isPlaying());
        d.tap(380, 330);
        assertEquals(10, d.canvas());
    }

    @Test
    public void achievementsFlipPagesWithADragAndReturn() throws Exception {
        d.toMainMenu();
        d.tap(250, 540);
        d.untilCanvas(13, 40);
        d.until(() -> d.game.settingsScreen.mode == 1, 20);
        // A leftward drag from 300 to 200 turns to page 1; waiting for mode 1 again lets the page
        // change settle before page is read.
        d.drag(300, 400, 260, 400, 200, 400);
        d.until(() -> d.game.settingsScreen.mode == 1, 20);
        assertEquals(1, d.game.settingsScreen.page);
        d.tap(300, 760);
        d.until(() -> d.canvas() == 10 && d.game.gameStatus.screen == 10, 60);
    }

    @Test
    public void upgradeShopRefusesWithoutCrystalsSellsForVideoCrystalsAndTheSaveKeepsIt() throws Exception {
        d.toMainMenu();
        // Set by hand, as if earlier progress had unlocked them, so the shop at 250,450 opens.
        MenuRenderer.unlocked[0] = true;
        GameStatus.unlocked[1] = true;
        d.tap(250, 450);
        d.untilCanvas(18, 40);
        d.until(() -> UpgradeScreen.screenState == 1, 20);
        int before = UpgradeScreen.upgradeLevels[0];
        // With no crystals, buying row 0 leaves its level unchanged and raises a dialog, which is
        // then declined.
        d.tap(405, 270);
        d.frames(6);
        assertEquals(before, UpgradeScreen.upgradeLevels[0]);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(refused);
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // 120,680 switches the shop to state 10, where 240,650 offers crystals for a video.
        d.tap(120, 680);
        assertEquals(10, UpgradeScreen.screenState);
        d.tap(240, 650);
        watchVideo();
        // The video brings newScore to 1060; buying the row 0 upgrade then costs 1060 - 60 = 1000.
        assertEquals(1060f, GameScene.newScore, 0f);
        // The top of row 0's buy button (drawn from y = 220).
        d.tap(405, 228);
        d.frames(6);
        assertEquals(before + 1, UpgradeScreen.upgradeLevels[0]);
        assertEquals(60f, GameScene.newScore, 0f);

        // Zeroing the level in memory and then loading the save proves the purchase was written to
        // storage.
        UpgradeScreen.upgradeLevels[0] = 0;
        SaveManager.load();
        assertEquals(before + 1, UpgradeScreen.upgradeLevels[0]);
    }

    @Test
    public void campaignPlaysLevelOneToItsBossAndTheSlotMachineAfterStageClear() throws Exception {
        d.toMainMenu();
        d.tap(250, 630);
        d.untilCanvas(15, 40);
        d.until(() -> d.game.levelMenu.state == 1, 20);
        // 400,770 is play; on canvas 16 the offers are tapped only after gameState.x reaches 2.
        d.tap(400, 770);
        d.untilCanvas(16, 60);
        d.until(() -> d.game.gameState.x == 2, 60);
        // The "invincible once" video, then the level starts by itself.
        d.tap(150, 680);
        watchVideo();
        // Watching the video sets GameScene.isDropping before the level begins.
        assertTrue(GameScene.isDropping);
        d.untilCanvas(20, 80);
        assertEquals(1, GameScene.level);
        // Frames run one at a time until the stage clear, canvas 22, and the loop fails after
        // 30000 frames, or 27.5 minutes of looper time. The two checks inside dismiss prompts that
        // would otherwise stall the level.
        for (int i = 0; d.canvas() != 22; i++) {
            assertTrue("no stage clear", i < 30000);
            if (d.canvas() == 6 && com.bytedance.bdtracker.BossStage.phase == 2) {
                // The collected gift offers bombs for a video: close the offer.
                d.tap(400, 240);
            }
            if (d.canvas() == 4 && d.game.shopSign.stage == 3) {
                // Shop sign kind 3 points at the button at x 50 and other kinds at x 420; tapping
                // where the guide points lets play go on.
                d.tap(d.game.shopSign.kind == 3 ? 50 : 420, 760);
            }
            d.frames(1);
        }
        assertTrue(com.bytedance.bdtracker.WaveSpawner.maxCount > 0);
        d.until(() -> d.game.stageScreen.t == 2, 200);
        // 240,665 leaves the stage clear for the item preview, canvas 7, which the tap at 240,400
        // then closes.
        d.tap(240, 665);
        d.untilCanvas(7, 300);
        d.until(() -> d.game.itemPreview.f == 3, 50);
        d.tap(240, 400);
        // Back on the result, the guide points at "upgrade" (level 2 now); tapping it opens the shop.
        d.until(() -> d.canvas() == 4 && d.game.shopSign.stage == 3, 60);
        d.tap(100, 665);
        // In the shop the next guide points at a buy button and buys that upgrade for the player.
        d.until(() -> d.canvas() == 4 && d.game.shopSign.kind == 5 && d.game.shopSign.stage == 3, 100);
        int wingmen = UpgradeScreen.upgradeLevels[1];
        // The buy button the guide points at; the purchase raises upgradeLevels[1] by one.
        d.tap(385, 345);
        d.untilCanvas(18, 60);
        d.frames(6);
        assertEquals(wingmen + 1, UpgradeScreen.upgradeLevels[1]);
        // Clearing level one moves stageLevel to 2 and sets GameStatus.unlocked[0], which the boss
        // challenge checks.
        assertEquals(2, SaveManager.stageLevel);
        assertTrue(GameStatus.unlocked[0]);
    }

    @Test
    public void battleButtonsPauseMenuBombAndShield() throws Exception {
        d.toMainMenu();
        MainActivity.promptEnabled = false;
        d.tap(250, 630);
        d.untilCanvas(15, 40);
        d.until(() -> d.game.levelMenu.state == 1, 20);
        d.tap(400, 770);
        d.untilCanvas(16, 60);
        d.until(() -> d.game.gameState.x == 2, 60);
        // 320,680 starts the level without the video offer that the campaign test takes at
        // 150,680.
        d.tap(320, 680);
        d.untilCanvas(20, 80);
        d.until(() -> com.bytedance.bdtracker.PlayerWeapon.state == 0, 100);

        int bombs = GameScene.leftBombs;
        // The bomb at bottom left uses one leftBombs and shows canvas 29 briefly before battle
        // resumes; the shield at bottom right uses one rightBombs.
        d.tap(50, 760);
        assertEquals(bombs - 1, GameScene.leftBombs);
        d.untilCanvas(29, 5);
        d.untilCanvas(20, 60);

        int shields = GameScene.rightBombs;
        d.tap(420, 760);
        assertEquals(shields - 1, GameScene.rightBombs);
        d.untilCanvas(20, 60);

        // 450,30 pauses into canvas 25 and Back resumes. The second pause is kept to check the
        // interstitial and to quit to the menu through 240,355.
        d.tap(450, 30);
        assertEquals(25, d.canvas());
        d.until(() -> com.bytedance.bdtracker.LevelSelectMenu.f == 1, 20);
        d.back();
        d.until(() -> d.canvas() == 20, 40);
        d.tap(450, 30);
        d.until(() -> com.bytedance.bdtracker.LevelSelectMenu.f == 1, 20);
        // The pause shows the interstitial over the menu; its close button hides it.
        assertEquals(android.view.View.VISIBLE, d.activity.interstitialRoot.getVisibility());
        // The interstitial's close button.
        d.tap(460, 44);
        assertEquals(android.view.View.GONE, d.activity.interstitialRoot.getVisibility());
        d.tap(240, 355);
        d.until(() -> d.canvas() == 10 && d.game.gameStatus.screen == 10, 80);
    }

    @Test
    public void bossChallengeIsLockedUntilTheFirstClearThenBrowsesAndStartsABossBattle() throws Exception {
        d.toMainMenu();
        // With the flag cleared, the boss entry shows canvas 5, which goes back to the menu by
        // itself.
        GameStatus.unlocked[0] = false;
        d.tap(250, 360);
        assertEquals(5, d.canvas());
        d.untilCanvas(10, 100);

        // What the first stage clear leaves: the menu rows open and boss 1 with one star.
        GameStatus.unlocked[0] = true;
        com.bytedance.bdtracker.BossScreen.bossStars[0] = 1;
        d.tap(250, 360);
        d.untilCanvas(14, 60);
        d.until(() -> d.game.bossBattleScreen.state == 1, 40);
        assertEquals(0, d.game.bossBattleScreen.currentIndex);
        // shown is boss index 0. The next button at 400,660 moves off it, and previous at 100,660
        // returns to it.
        int shown = 0;
        d.tap(400, 660);
        d.until(() -> d.game.bossBattleScreen.state == 1, 40);
        assertNotEquals(shown, d.game.bossBattleScreen.currentIndex);
        d.tap(100, 660);
        d.until(() -> d.game.bossBattleScreen.state == 1, 40);
        assertEquals(shown, d.game.bossBattleScreen.currentIndex);
        // 400,770 opens the option list (state 10), and 50,770 backs out of it.
        d.tap(400, 770);
        d.until(() -> d.game.bossBattleScreen.state == 10, 40);
        // Back on the option list returns to the boss shown, and play opens the list again.
        d.tap(50, 770);
        d.until(() -> d.game.bossBattleScreen.state == 1, 40);
        assertEquals(14, d.canvas());
        d.tap(400, 770);
        d.until(() -> d.game.bossBattleScreen.state == 10, 40);
        // 240,280 picks the first option, which passes through the level menu and canvas 17 into
        // battle.
        d.tap(240, 280);
        d.untilCanvas(15, 80);
        d.until(() -> d.game.levelMenu.state == 1, 20);
        d.tap(400, 770);
        d.untilCanvas(17, 60);
        d.untilCanvas(20, 120);
        // Boss battles use levels from 121 on, so boss index 0 plays level 121.
        assertEquals(121 + shown, GameScene.level);
    }

    /** Confirms the latest reward dialog and plays the stand-in video to its end, then closes it. */
    void watchVideo() throws Exception {
        // A dialog must be showing; confirming it starts the reward activity, which host then
        // opens on top.
        assertTrue(d.answerDialog(true));
        d.host();
        assertTrue("no reward video", d.top() instanceof RewardVideoPlayerActivity);
        // The frame count covers the video length, and 2 extra frames cover the remainder the
        // integer division drops; a 5000 ms video, for example, gives 5000/55 = 90, plus 2, or 92
        // frames (5060 ms).
        d.frames((int) (RewardVideoPlayerActivity.VIDEO_MILLIS / GameDriver.FRAME_MILLIS) + 2);
        // Back closes the finished video, and host pops it and resumes MainActivity, so the reward
        // reaches the game.
        d.back();
        d.host();
    }
}
