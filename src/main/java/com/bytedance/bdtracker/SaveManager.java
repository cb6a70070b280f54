/*
 * Persists game progress as one private file in a fixed binary layout. load() reads the whole file
 * and fills static fields across several classes in a set order, and save() writes the same fields
 * in the same order. Any exception while loading, such as a missing or too-short file, resets
 * every field to its default and writes a fresh file at once. The order and widths in load() and
 * save() must stay identical, and the array lengths decide how many entries are read and written.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.pellerel.plane.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class SaveManager {

    public static int stageLevel = 1;  // 当前关卡数
    public static int bestLevel = 1;   // 最高关卡数

    /**
     * Each save() call replaces this with a new buffer.
     */
    private static ByteArrayOutputStream saveBuffer;
    private static InputStream saveInput;

    /** 存档物品数量 */
    public static int[] bonusCounts = new int[4];

    /** 音效开关 */
    public static boolean soundEnabled = true;
    /** 音乐开关 */
    public static boolean musicEnabled = true;


    // =========================================================
    //  读档
    // =========================================================
    public static void load() {
        try {
            saveInput = MainActivity.instance.openFileInput("zmplane");
            // available() sizes the buffer and a single read fills it, so the parse below works
            // entirely from memory.
            byte[] data = new byte[saveInput.available()];
            saveInput.read(data);
            saveInput.close();

            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            int i;

            // 奖励记录 (4字节) -> RewardScreen
            RewardScreen.lastDay = dis.readInt();

            // 已领取奖励数 (1字节) -> RewardScreen
            RewardScreen.rewardType = dis.readByte();

            // 最高关卡数 (1字节) -> bestLevel
            bestLevel = dis.readByte();

            // 物品数量 (4 x 1字节)
            bonusCounts[0] = dis.readByte();
            // Bytes are read as signed, so stored values fit -128..127; 200 saved with writeByte
            // reads back as -56.
            bonusCounts[1] = dis.readByte();
            bonusCounts[2] = dis.readByte();
            bonusCounts[3] = dis.readByte();

            // 音效 (1字节)
            soundEnabled = dis.readBoolean();

            // 音乐 (1字节)
            musicEnabled = dis.readBoolean();

            GameScene.soundEnabled = dis.readBoolean();
            MainActivity.promptEnabled = dis.readBoolean();
            MainActivity.musicEnabled = dis.readBoolean();

            // 当前关卡数 (1字节)
            stageLevel = dis.readByte();

            // Scores are stored as ints, so save() has already dropped any fraction, e.g. 1500.7
            // comes back as 1500.
            GameScene.score = dis.readInt();
            GameScene.newScore = dis.readInt();
            GameScene.minScore = dis.readInt();
            GameScene.ice = dis.readInt();
            GameScene.leftBombs = dis.readInt();

            GameStatus.unlocked[0] = dis.readBoolean();
            GameStatus.unlocked[1] = dis.readBoolean();

            LevelMenu.unlocked[0] = dis.readBoolean();
            LevelMenu.unlocked[1] = dis.readBoolean();
            LevelMenu.unlocked[2] = dis.readBoolean();

            // 升级等级
            for (i = 0; i < UpgradeScreen.upgradeLevels.length; i++) {
                // These loops read as many entries as each array holds now; if an array grows, an
                // older file runs out early and throws EOFException, and the catch then resets all
                // progress to defaults.
                UpgradeScreen.upgradeLevels[i] = dis.readByte();
            }

            // Boss 进度 -> BossScreen.bossStars
            for (i = 0; i < BossScreen.bossStars.length; i++) {
                BossScreen.bossStars[i] = dis.readByte();
            }

            // 解锁标志
            for (i = 0; i < MenuRenderer.unlocked.length; i++) {
                MenuRenderer.unlocked[i] = dis.readBoolean();
            }

            dis.close();
            bais.close();
        } catch (Exception e) {
            // 读档失败: 初始化默认值
            RewardScreen.lastDay = 1;
            RewardScreen.rewardType = 0;
            bestLevel = 1;
            bonusCounts[0] = bonusCounts[1] = bonusCounts[2] = bonusCounts[3] = 0;
            soundEnabled = true;
            musicEnabled = false;
            GameScene.soundEnabled = true;
            MainActivity.promptEnabled = true;
            MainActivity.musicEnabled = false;
            stageLevel = 1;
            GameScene.score = 0.0F;
            GameScene.newScore = 0.0F;
            GameScene.minScore = 0.0F;
            GameScene.ice = 0.0F;
            // A fresh save starts with 3 bombs and every lock closed.
            GameScene.leftBombs = 3;
            GameStatus.unlocked[0] = false;
            GameStatus.unlocked[1] = false;
            LevelMenu.unlocked[0] = false;
            LevelMenu.unlocked[1] = false;
            LevelMenu.unlocked[2] = false;
            for (int i = 0; i < UpgradeScreen.upgradeLevels.length; i++) {
                UpgradeScreen.upgradeLevels[i] = 0;
            }
            for (int i = 0; i < BossScreen.bossStars.length; i++) {
                BossScreen.bossStars[i] = 0;
            }
            for (int i = 0; i < MenuRenderer.unlocked.length; i++) {
                MenuRenderer.unlocked[i] = false;
            }

            // 创建初始存档
            save();
        }
    }

    // =========================================================
    //  存档
    // =========================================================
    public static void save() {
        try {
            // Fields are encoded in memory first, so the file is opened only after every field has
            // been written.
            saveBuffer = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(saveBuffer);
            int i;

            // 奖励记录 -> RewardScreen
            dos.writeInt(RewardScreen.lastDay);

            // 已领取奖励数 -> RewardScreen
            dos.writeByte(RewardScreen.rewardType);

            // 最高关卡数 -> bestLevel
            dos.writeByte(bestLevel);

            // 物品数量 (4 x 1字节)
            dos.writeByte(bonusCounts[0]);
            dos.writeByte(bonusCounts[1]);
            dos.writeByte(bonusCounts[2]);
            dos.writeByte(bonusCounts[3]);

            // 音效
            dos.writeBoolean(soundEnabled);

            // 音乐
            dos.writeBoolean(musicEnabled);

            dos.writeBoolean(GameScene.soundEnabled);
            dos.writeBoolean(MainActivity.promptEnabled);
            dos.writeBoolean(MainActivity.musicEnabled);

            // 当前关卡数 -> stageLevel
            dos.writeByte(stageLevel);

            // The casts cut scores to int; load() reads them back as whole numbers.
            dos.writeInt((int)GameScene.score);
            dos.writeInt((int)GameScene.newScore);
            dos.writeInt((int)GameScene.minScore);
            dos.writeInt((int)GameScene.ice);
            dos.writeInt(GameScene.leftBombs);

            // 与读档顺序一致
            dos.writeBoolean(GameStatus.unlocked[0]);
            dos.writeBoolean(GameStatus.unlocked[1]);

            dos.writeBoolean(LevelMenu.unlocked[0]);
            dos.writeBoolean(LevelMenu.unlocked[1]);
            dos.writeBoolean(LevelMenu.unlocked[2]);

            // 升级等级
            for (i = 0; i < UpgradeScreen.upgradeLevels.length; i++) {
                dos.writeByte(UpgradeScreen.upgradeLevels[i]);
            }

            // Boss 进度 -> BossScreen.bossStars
            for (i = 0; i < BossScreen.bossStars.length; i++) {
                dos.writeByte(BossScreen.bossStars[i]);
            }

            // 解锁标志
            for (i = 0; i < MenuRenderer.unlocked.length; i++) {
                dos.writeBoolean(MenuRenderer.unlocked[i]);
            }

            // Flushing before toByteArray makes sure the data stream has passed everything to the
            // buffer.
            dos.flush();
            byte rms_data[] = saveBuffer.toByteArray();
            dos.close();
            saveBuffer.close();

            // MODE_PRIVATE replaces any existing file with the new bytes rather than appending.
            OutputStream os = MainActivity.instance.openFileOutput("zmplane", Context.MODE_PRIVATE);
            os.write(rms_data);
            os.close();
        } catch (Exception e) {
            // 忽略异常
        }
    }

    // =========================================================
    //  更新最高关卡
    // =========================================================
    public static void updateBest() {
        // bestLevel becomes the larger of GameScene.rightBombs and GameScene.stageOffset, e.g. 5
        // and 3 give 5; it is assigned even when lower than the current bestLevel.
        if (GameScene.rightBombs > GameScene.stageOffset) {
            bestLevel = GameScene.rightBombs;
        } else {
            bestLevel = GameScene.stageOffset;
        }
    }
}
