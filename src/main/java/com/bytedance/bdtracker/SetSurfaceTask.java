/*
 * Executor task that wraps the given SurfaceTexture in a new Surface and attaches it to the
 * MediaPlayer, unless the player is destroyed. The Surface(SurfaceTexture) constructor needs API
 * 14. Any failure goes to handleError, which resets the player and sends onError.
 */
package com.bytedance.bdtracker;

import android.graphics.SurfaceTexture;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Surface;

public final class SetSurfaceTask extends BaseTask {
    private SurfaceTexture texture;
    private PlayerController player;

    public SetSurfaceTask(PlayerController player, String actionName, SurfaceTexture surface) {
        super(actionName, 99);
        this.player = player;
        this.texture = surface;
    }

    @Override
    @RequiresApi(api = 14)
    public final void run() {
        if (player.destroyed) {
            return;
        }
        try {
            player.player.setSurface(new Surface(texture));
            Logger.debug("Player set surface");
        } catch (Throwable e) {
            player.handleError(Log.getStackTraceString(e));
        }
    }
}
