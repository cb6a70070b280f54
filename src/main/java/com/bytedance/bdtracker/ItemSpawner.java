/*
 * Picks a random item type and a Y position above a base line for a spawn slot, using item bitmaps
 * whose heights offset the position. SpawnSlot is an inner class, so its methods read the outer
 * spawner's state and frames directly. Spawning happens only while state is 1 or 2, and it needs
 * frames loaded until releaseFrames clears them.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;

import com.pellerel.plane.GameDraw;

/**
 * 道具区域生成器
 * 管理道具槽位，随机生成道具的类型和纵向位置。
 */
public final class ItemSpawner {
    // 道具位图，按道具类型索引
    Bitmap[] frames;

    // 5x4 的整型表
    int[][] slotTable = new int[5][4];
    // 道具槽位对象数组，共 3 个
    SpawnSlot[] slots = new SpawnSlot[3];

    int rowCount;
    int columnCount;

    float scrollOffset;
    int spawnTick;

    // 道具生成器的当前状态，为 1 或 2 时才生成道具
    int state;

    // 释放道具位图的方法
    public final void releaseFrames() {
        // Every slot is set to null before the array itself is dropped, so any other holder of
        // this array sees empty entries too; calling this twice is harmless because of the null
        // check.
        if (this.frames != null) {
            for (int i = 0; i < this.frames.length; i++) {
                this.frames[i] = null;
            }
        }
        this.frames = null;
    }

    /**
     * 内部类：道具槽位
     * 记录一个道具的类型、目标位置和高度。
     */
    final class SpawnSlot {
        // 道具的类型ID
        int itemId;
        // 道具的Y轴坐标（目标位置）
        float targetY;
        // 道具的高度
        int height;

        // 初始化道具槽的方法
        final void init(int id, float targetY) {
            // init leaves height alone, so height keeps the value updateHeight set just before.
            this.itemId = id; // 设置道具的类型
            this.targetY = targetY; // 设置道具的目标Y坐标
        }

        // 更新道具高度的方法
        private void updateHeight(int slot) {
            // Only states 1 and 2 give a height; in any other state height keeps the value from the
            // previous call.
            switch (state) {
                case 1:
                case 2:
                    // Types 1 and 3 take the height of frames[1], and types 2 and 4 take that of
                    // frames[2]. frames and both of those entries must be non-null here, or
                    // getHeight throws.
                    switch (slot) {
                        // 根据不同的道具类型设置高度
                        case 1:
                        case 3:
                            // 索引1的道具高度
                            height = frames[1].getHeight();
                            break;
                        case 2:
                        case 4:
                            height = frames[2].getHeight(); // 索引2的道具高度
                            break;
                    }
                // Cases 1 and 2 fall through to default, which only breaks, so the fall-through
                // changes nothing.
                default:
                    break;
            }
        }

        // 生成一个新的道具
        final void spawn(float baseY) {
            // nextInt() % 4 lies in -3..3, so abs plus one gives a type from 1 to 4; for example,
            // -7 gives -3, then 3, then type 4. With baseY 600, height 40 and nextFloat 0.5, the
            // target Y is 600 - (40 + 250) = 310.
            switch (state) {
                case 1:
                case 2:
                    // 随机生成一个道具类型（1-4）
                    int slot = (Math.abs(GameDraw.random.nextInt() % 4) + 1);
                    // The height has to be refreshed before it is used in the target Y on the next
                    // line.
                    updateHeight(slot);
                    // 更新道具高度
                    // 道具放在基准高度之上，距离为道具高度加上 0 到 500 的随机值
                    init(slot, baseY - (height + GameDraw.random.nextFloat() * 500.0f));
                    break;
            }
        }
    }
}
