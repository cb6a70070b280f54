/*
 * Offers and grants rewards for watching a video ad, keyed by a byte reward type from 0 to 14 or
 * 16. showRewardDialog shows a confirmation dialog for that type, and confirming calls
 * requestVideoReward, which asks AdLoader for the matching ad and hands it a callback. On success
 * the callback maps the ad id back to a reward type and calls applyReward, which writes static
 * fields in LevelMenu, GameScene, BossStage, UpgradeScreen and others and then saves. The static
 * gameDraw is set only by the constructor, so an instance must exist before any path that uses it.
 */
package com.bytedance.bdtracker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.pellerel.plane.GameDraw;
import com.pellerel.plane.MainActivity;

public final class RewardHandler {
    public static boolean rewarded;

    /**
     * Shared by every static method; each new RewardHandler overwrites it, so the GameDraw from
     * the most recent constructor call is the one used.
     */
    private static GameDraw gameDraw;

    public RewardHandler(GameDraw gameDraw) {
        RewardHandler.gameDraw = gameDraw;
    }

    /**
     * Grants one reward by writing straight into other classes' static fields. Types 0 to 2 unlock
     * LevelMenu entries, 3 sets the dropping flag, 4 to 7 change bombs, lives or score and move
     * BossStage to phase 20 with fadeStep 5, and the remaining types add score or upgrade levels
     * and set UpgradeScreen states. Any other type changes nothing, but the method still saves.
     */
    public static void applyReward(byte rewardType) {
        switch (rewardType) {
            case 0:
                LevelMenu.unlocked[0] = true;
                break;
            case 1:
                LevelMenu.unlocked[1] = true;
                break;
            case 2:
                LevelMenu.unlocked[2] = true;
                break;
            case 3:
                GameScene.isDropping = true;
                GameState.z = 3;
                break;
            case 4:
                GameScene.leftBombs += 5;
                GameScene.rightBombs += 5;
                gameDraw.gameScene.addScore(10000.0f);
                BossStage.fadeStep = 5;
                BossStage.phase = 20;
                break;
            case 5:
                GameScene.leftBombs += 5;
                BossStage.fadeStep = 5;
                BossStage.phase = 20;
                break;
            case 6:
                GameScene.rightBombs += 5;
                BossStage.fadeStep = 5;
                BossStage.phase = 20;
                break;
            case 7:
                // Lives are assigned 3 rather than increased, so the result is the same however
                // many lives were left.
                GameScene.lives = 3;
                gameDraw.gameScene.player.startSpecial();
                BossStage.fadeStep = 5;
                BossStage.phase = 20;
                PlayerWeapon.active = true;
                break;
            case 8:
                gameDraw.gameScene.addScore(55.0f);
                // Every score type except 11 ends by setting screenState 1 and subState 0; the
                // types differ only in the amount added.
                UpgradeScreen.screenState = 1;
                UpgradeScreen.subState = 0;
                break;
            case 9:
                gameDraw.gameScene.addScore(560.0f);
                UpgradeScreen.screenState = 1;
                UpgradeScreen.subState = 0;
                break;
            case 10:
                gameDraw.gameScene.addScore(600.0f);
                UpgradeScreen.screenState = 1;
                UpgradeScreen.subState = 0;
                break;
            case 11:
                // Type 11 depends on MainActivity.adsLoaded: when it is true, 500 is added and
                // screenState becomes 0; when it is false, 10000 plus one bomb per side is granted
                // and screenState becomes 1.
                if (MainActivity.adsLoaded) {
                    gameDraw.gameScene.addScore(500.0f);
                    UpgradeScreen.screenState = 0;
                    UpgradeScreen.subState = 0;
                } else {
                    gameDraw.gameScene.addScore(10000.0f);
                    GameScene.leftBombs++;
                    GameScene.rightBombs++;
                    UpgradeScreen.screenState = 1;
                    UpgradeScreen.subState = 0;
                }
                break;
            case 12:
                gameDraw.gameScene.addScore(11000.0f);
                UpgradeScreen.screenState = 1;
                UpgradeScreen.subState = 0;
                break;
            case 13:
                gameDraw.gameScene.addScore(20000.0f);
                UpgradeScreen.screenState = 1;
                UpgradeScreen.subState = 0;
                break;
            case 14:
                // Forces the selected upgrade to level 5, then runs checkAchievements on a fresh
                // UpgradeScreen built on the shared gameDraw so the new level is counted.
                UpgradeScreen.upgradeLevels[UpgradeScreen.selectedIndex] = 5;
                new UpgradeScreen(gameDraw).checkAchievements();
                UpgradeScreen.screenState = 1;
                UpgradeScreen.subState = 0;
                break;
            case 16:
                gameDraw.gameScene.addScore(600.0f);
                UpgradeScreen.screenState = 1;
                UpgradeScreen.subState = 0;
                break;
        }
        // The save runs after every type, including types no case handles, so each change above is
        // persisted immediately.
        SaveManager.save();
    }

    /**
     * Builds the dialog on gameDraw's context, so the static field must already be set; the
     * message is chosen by type, and unknown types get a generic prompt. Nothing is granted here:
     * only the positive button leads, through the ad, to applyReward.
     */
    public static void showRewardDialog(byte rewardType) {
        AlertDialog.Builder prompt = new AlertDialog.Builder(gameDraw.getContext());
        switch (rewardType) {
            case 0:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送蓝色风暴战机.");
                break;
            case 1:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送橙色烈焰战机.");
                break;
            case 2:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送最强雷霆战士.");
                break;
            case 3:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可点击进入游戏关卡, 点击开启无敌模式1次.");
                break;
            case 4:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送超值战斗礼包, 将获得水晶10000, 护盾5个, 必杀5个.");
                break;
            case 5:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送补充5次必杀.");
                break;
            case 6:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送补充5个护盾.");
                break;
            case 7:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可立刻复活, 并且赠送两条命.");
                break;
            case 8:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送55水晶.");
                break;
            case 9:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送560水晶.");
                break;
            case 10:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送600水晶.");
                break;
            case 11:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送500水晶.");
                break;
            case 12:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送11000水晶.");
                break;
            case 13:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送20000水晶.");
                break;
            case 14:
                prompt.setTitle("提醒").setMessage("玩家观看完视频, 可赠送点击一键满级将所选技能等级升至满级.");
                break;
            case 16:
                prompt.setTitle("提醒").setMessage("水晶石不足, 玩家观看完视频, 可赠送600水晶.");
                break;
            default:
                prompt.setTitle("提醒").setMessage("是否观看完视频?");
                break;
        }

        prompt.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Cancelling the revive offer (type 7) loads the menu, drops the battle and the
                // offer and returns to the main menu, so the player does not stay in the dead state.
                if (rewardType == 7) {
                    gameDraw.gameStatus.loadBitmaps(gameDraw.resources);
                    gameDraw.gameScene.release();
                    gameDraw.bossStage.clearImages();
                    GameStatus.nextScene = 0;
                    GameDraw.switchMusic(GameDraw.gameMusic, GameDraw.bossMusic, GameDraw.menuMusic);
                    gameDraw.gameStatus.resetState();
                }
            }
        });
        prompt.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Confirming only starts the ad; the reward itself waits for the callback to
                // report success.
                requestVideoReward(rewardType);
            }
        });
        prompt.create().show();
    }

    /**
     * Picks the ad id for the type and passes a callback that decides the reward from the id it
     * receives, not from this method's rewardType, so the ids must round-trip. Type t loads the
     * three-digit id of t+1; for example, type 4 loads "005", which parses to 5 and maps back to
     * type 4, while type 16 loads "016" and maps back to 16. Types with no case load nothing, so
     * the callback is never handed on.
     */
    public static void requestVideoReward(byte rewardType) {
        // 奖励回调，处理成功后的操作
        AdCallback callback = new AdCallback() {
            @Override
            public final void onResult(int code, String adId, Object reward) {
                // 计算reward ID
                int rewardId = Integer.parseInt(adId);
                String str = null;

                // The id was parsed as a decimal int with leading zeros dropped, so "012" became
                // 12; code 1 grants the reward, code 2 reports failure, and any other code reports
                // cancellation, each of the last two with a toast.
                switch (code) {
                    case 1: {
                        // 如果回调是完成，判断字符串是否一致
                        if (!"10".equals(reward.toString())) {
                            // Starts at -1 so that ids outside 1 to 16 stay unmatched and the
                            // guard below skips granting.
                            int rewardType = -1;
                            // Ids 1 to 15 map to the types one below them (0 to 14), while id 16
                            // maps to type 16 itself, mirroring how requestVideoReward chose the
                            // ids.
                            switch (rewardId) {
                                case 1:
                                    str = "蓝色风暴战机。";
                                    rewardType = 0;
                                    break;
                                case 2:
                                    str = "橙色烈焰战机。";
                                    rewardType = 1;
                                    break;
                                case 3:
                                    str = "最强雷霆战士。";
                                    rewardType = 2;
                                    break;
                                case 4:
                                    str = "无敌模式1次。";
                                    rewardType = 3;
                                    break;
                                case 5:
                                    str = "水晶10000，护盾5个，必杀5个。";
                                    rewardType = 4;
                                    break;
                                case 6:
                                    str = "5次必杀。";
                                    rewardType = 5;
                                    break;
                                case 7:
                                    str = "5个护盾。";
                                    rewardType = 6;
                                    break;
                                case 8:
                                    str = "立即复活1次赠2次。";
                                    rewardType = 7;
                                    break;
                                case 9:
                                    str = "55水晶。";
                                    rewardType = 8;
                                    break;
                                case 10:
                                    str = "560水晶。";
                                    rewardType = 9;
                                    break;
                                case 11:
                                    str = "600水晶。";
                                    rewardType = 10;
                                    break;
                                case 12:
                                    str = "500水晶。";
                                    rewardType = 11;
                                    break;
                                case 13:
                                    str = "11000水晶。";
                                    rewardType = 12;
                                    break;
                                case 14:
                                    str = "20000水晶。";
                                    rewardType = 13;
                                    break;
                                case 15:
                                    str = "技能满级。";
                                    rewardType = 14;
                                    break;
                                case 16:
                                    str = "600水晶。";
                                    rewardType = 16;
                                    break;
                            }

                            // Both checks hold together for every matched id, so a matched id is
                            // granted and a toast naming the reward is shown.
                            if (rewardType != -1 && str != null) {
                                applyReward((byte) rewardType);
                                // 处理完成，提示友情提示、改变页面状态/场景
                                Toast.makeText(MainActivity.instance, "观看视频完成，获得" + str, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            String text = "赠送道具:[" + adId + "] 成功！";
                            break;
                        }
                        break;
                    }
                    case 2: {
                        String message = "观看视频:[" + adId + "] 失败！";
                        Toast.makeText(MainActivity.instance, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    default: {
                        String message = "观看视频：[" + adId + "] 取消！";
                        Toast.makeText(MainActivity.instance, message, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        };

        switch (rewardType) {
            case 0:
                AdLoader.loadAd("001", callback);
                break;
            case 1:
                AdLoader.loadAd("002", callback);
                break;
            case 2:
                AdLoader.loadAd("003", callback);
                break;
            case 3:
                AdLoader.loadAd("004", callback);
                break;
            case 4:
                AdLoader.loadAd("005", callback);
                break;
            case 5:
                AdLoader.loadAd("006", callback);
                break;
            case 6:
                AdLoader.loadAd("007", callback);
                break;
            case 7:
                AdLoader.loadAd("008", callback);
                break;
            case 8:
                AdLoader.loadAd("009", callback);
                break;
            case 9:
                AdLoader.loadAd("010", callback);
                break;
            case 10:
                AdLoader.loadAd("011", callback);
                break;
            case 11:
                AdLoader.loadAd("012", callback);
                break;
            case 12:
                AdLoader.loadAd("013", callback);
                break;
            case 13:
                AdLoader.loadAd("014", callback);
                break;
            case 14:
                AdLoader.loadAd("015", callback);
                break;
            case 16:
                AdLoader.loadAd("016", callback);
                break;
        }
    }

    /**
     * The first argument is the result code the callback switches on, the second the ad id string
     * it parses, and the third an extra value whose string form is compared with "10".
     */
    public interface AdCallback {
        void onResult(int adType, String id, Object extra);
    }
}
