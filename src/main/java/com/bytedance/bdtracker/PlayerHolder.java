/*
 * Keeps a reference to one player layout in a public field.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.base.BaseVideoLayout;

public final class PlayerHolder {
    public BaseVideoLayout player = null;

    public PlayerHolder(BaseVideoLayout player) {
        this.player = player;
    }
}
