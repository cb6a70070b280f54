/*
 * Wraps one MediaPlayer in a numeric state machine whose field is guarded by synchronized(this).
 * Public calls queue tasks on TaskExecutor, and those tasks call the package-private methods here.
 * MediaPlayer callbacks advance the state and forward events to the AdContract listener, mostly
 * outside the lock. While playing, a Timer runs ProgressTimerTask to poll the position into
 * savedPosition. destroy releases the player and sets destroyed, which the tasks and callbacks
 * check before touching it.
 */
package com.bytedance.bdtracker;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public final class PlayerController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Set only by destroy; after that, player is null, so each entry point returns early on it.
     */
    public boolean destroyed = false;
    /**
     * May be null, so each notification checks it first; PauseOnBackgroundTask clears it.
     */
    public AdContract listener;
    MediaPlayer player;
    /**
     * Last known position, written by pause, stop, destroy and each progress tick that sees a
     * change.
     */
    int savedPosition = 0;
    /**
     * Position used for seekTo; the restart paths set it to 0.
     */
    int seekPosition = 0;
    /**
     * Read from the prepared player; ProgressTimerTask skips the tick whose position equals it.
     */
    int duration = 0;
    private String dataSource = "";
    /**
     * The switch statements below use the literal numbers, not these fields, so changing a value
     * here desynchronizes them. State 1, the initial value, and state 9, set by
     * PauseOnBackgroundTask, have no named field.
     */
    private int State_None = 0;
    private int State_Error = -1;
    private int State_Preparing = 2;
    private int State_Prepared = 3;
    private int State_Playing = 4;
    private int State_Paused = 6;
    private int State_NeedPrepare = 7;
    private int State_Completed = 8;

    /**
     * Set by prepare(true) or by a play request while preparing; onPrepared consumes it to start
     * playback.
     */
    boolean startWhenPrepared = false;
    /**
     * Stays true until the first MEDIA_INFO_VIDEO_RENDERING_START. Until then, start notifications
     * are left to onInfo.
     */
    boolean firstFrame = true;
    int state = 1;
    private TimerTask progressTask = null;
    private Timer progressTimer;
    /**
     * Timer period in milliseconds.
     */
    private int progressInterval = 1000;
    /**
     * Last polled position; progress is reported only when a new poll differs from it.
     */
    int lastPosition = 0;

    /**
     * Set after the first completion and cleared whenever playback is reported as started again.
     */
    boolean completed = false;

    /**
     * Registers this object for every MediaPlayer callback, so the overrides below receive the
     * player's events on whatever thread the player uses.
     */
    public PlayerController(AdContract listener) {
        this.listener = listener;
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setScreenOnWhilePlaying(true);

            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnBufferingUpdateListener(this);
        }
    }

    /**
     * Resets the player first, so any earlier source is dropped even when this returns false. It
     * returns false for an empty path, or for a file URI whose file does not exist. Those cases
     * leave the state field unchanged; only an exception sets it to -1.
     */
    public final boolean setDataSource(String url) {
        // Stored before validation, so handleError later reloads this string even if it was
        // rejected here.
        dataSource = url;
        try {
            player.reset();
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            String schema = uri.getScheme();
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            if ("file".equals(schema)) {
                File file = new File(path);
                if (!file.exists()) {
                    return false;
                }
            }
            player.setDataSource(AndroidUtils.getContext(), uri);
            return true;
        } catch (Throwable e) {
            state = State_Error;
            return false;
        }
    }


    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Sends onPlayStarted(0) and onProgressInit on the first rendered frame only. Returning false
     * leaves the event unhandled.
     */
    @SuppressLint("InlinedApi")
    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (firstFrame) {
                    if (listener != null) {
                        listener.onPlayStarted(0);
                        listener.onProgressInit(savedPosition, player.getDuration());
                    }
                }
                firstFrame = false;
                break;
            case 701: // 缓冲
                break;
            default:
                Logger.debug("onInfo ——> what：" + what);
        }
        return false;
    }

    /**
     * Runs prepareAsync only from state 1 or 7, or from 0 when a start is requested. For example,
     * state 1 with prepare(false) returns 2, and state 0 with prepare(false) returns -1. If
     * prepareAsync throws, handleError resets the state to 0 and that state is returned.
     */
    int prepare(boolean startWhenPrepared) {
        boolean canBePrepared = false;
        synchronized (this) {
            switch (state) {
                case 0:
                    if (startWhenPrepared) {
                        // Coming from the error-reset state 0, the last saved position is carried
                        // into seekPosition.
                        seekPosition = savedPosition;
                        canBePrepared = true;
                        break;
                    }
                    return -1;
                case 1:
                case 7:
                    canBePrepared = true;
                    break;
                default:
                    return -1;
            }

            if (canBePrepared) {
                try {
                    player.prepareAsync();
                    Logger.debug("Player prepared Async");
                } catch (Throwable e) {
                    handleError(Log.getStackTraceString(e));
                    return state;
                }
                // The flag is stored only after prepareAsync succeeds, so a failed prepare leaves
                // no pending start behind.
                this.startWhenPrepared = startWhenPrepared;
                state = State_Preparing;
                if (listener != null) {
                    listener.onPreparing();
                }
            }
            return state;
        }
    }

    /**
     * Only queues a PlayTask; the state change happens later on the executor thread.
     */
    public final void play(Object sound) {
        if (destroyed) {
            return;
        }
        TaskExecutor.getInstance().execute(new PlayTask (this, "player_imp_play", sound));
    }

    /**
     * Returns the resulting state, or -1 when nothing started. From 0, 1 or 7 it prepares,
     * returning 2 on success, and onPrepared starts playback later. From 2 it only asks for a
     * start after preparing and returns -1. From 3, 6 or 9 it rewinds to 0 and starts, so pausing
     * and then playing restarts from the beginning. From 8 it starts where onCompletion's rewind
     * left it. From 4 it only rewinds and applies the sound flag.
     */
    int startPlayback(Object object) {
        synchronized (this) {
            switch (state) {
                case 0:
                case 1:
                case 7:
                    // Only a Boolean payload changes the sound; setSound queues a MuteToggleTask
                    // and notifies the listener straight away.
                    if (object != null && object instanceof Boolean) {
                        setSound((Boolean) object);
                    }
                    prepare(true);
                    return state;
                case 2:
                    startWhenPrepared = true;
                    break;
                case 3:
                case 6:
                case 9:
                    seekPosition = 0;
                    player.seekTo(seekPosition);
                    // 回到开头后继续按 case 8 开始播放
                case 8:
                    if (object != null && object instanceof Boolean) {
                        setSound((Boolean) object);
                    }
                    startPlayingWithTimer();
                    return state;
                case 4:
                    seekPosition = 0;
                    player.seekTo(seekPosition);
                    if (object != null && object instanceof Boolean) {
                        setSound((Boolean) object);
                    }
                    return state;
                default:
                    break;
            }
            return -1;
        }
    }

    /**
     * Queues a PendingStateTask with the optional sound flag; the destroyed check here only skips
     * queuing.
     */
    public final void continuePlay(Object sound) {
        Logger.debug("continuePlay");
        if (destroyed) {
            return;
        }
        TaskExecutor.getInstance().execute(new PendingStateTask(this, "player_imp_continue", sound));
    }

    /**
     * Schedules the timer only after start succeeds, replacing any earlier one. The first tick
     * runs immediately and then every progressInterval. On failure, handleError has already reset
     * the state to 0.
     */
    final boolean startPlayingWithTimer() {
        if (startMediaPlayer()) {
            cancelProgressTimer();
            progressTimer = new Timer();
            progressTask = new ProgressTimerTask(this);
            progressTimer.schedule(progressTask, 0, progressInterval);
            state = State_Playing;
            return true;
        } else {
            return false;
        }
    }

    private boolean startMediaPlayer() {
        try {
            player.start();
            Logger.debug("Player started");
        } catch (Throwable e) {
            handleError(Log.getStackTraceString(e));
            return false;
        }
        return true;
    }

    public final void setSound(boolean sound) {
        if (destroyed) {
            return;
        }
        TaskExecutor.getInstance().execute(new MuteToggleTask(this, "player_imp_set_sound", sound));
        if (listener != null) {
            listener.onSoundChanged(sound);
        }
    }

    /**
     * Can be called repeatedly; it nulls both fields so a later start creates a fresh Timer,
     * because a cancelled Timer cannot schedule again.
     */
    final void cancelProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * Ignores the callback unless the state is still 2, so a prepare that finishes after an error
     * reset or destroy does nothing. A pending start runs startPlayback from state 3, which
     * rewinds and starts, giving state 4 on success. Listener calls happen after the lock is
     * released.
     */
    @Override
    public final void onPrepared(MediaPlayer mp) {
        int width = mp.getVideoWidth();
        int height = mp.getVideoHeight();
        Logger.debug("Player has prepared,width: " + width + " height: " + height);
        int currentState;
        synchronized (this) {
            if (destroyed) {
                return;
            }

            if (state == State_Preparing) {
                duration = mp.getDuration();
                state = State_Prepared;
                currentState = state;
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    startPlayback(null);
                    currentState = state;
                }
            } else {
                return;
            }
        }

        switch (currentState) {
            case 3:
                if (listener != null) {
                    listener.onPrepared(duration, width, height);
                }
                break;
            case 4:
                completed = false;
                if (listener != null) {
                    listener.onPrepared(duration, width, height);
                }
                // Reports the start here only when a frame was already rendered before, as in a
                // second preparation after stop; otherwise onInfo does it.
                if (!firstFrame) {
                    if (listener != null) {
                        listener.onPlayStarted(0);
                        listener.onProgressInit(savedPosition, player.getDuration());
                    }
                }
                break;
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (destroyed) {
            return;
        }
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }


    /**
     * Stops the timer and enters state 8 under the lock, then sends the final position to the
     * listener.
     */
    @Override
    public final void onCompletion(MediaPlayer mp) {
        synchronized (this) {
            if (destroyed) {
                return;
            }
            cancelProgressTimer();
            state = State_Completed;
        }
        if (listener != null) {
            listener.onCompletion(mp.getCurrentPosition());
        }
        // The listener may have destroyed the player (a splash ends with its video).
        if (destroyed) {
            return;
        }
        // Rewinding to 0 makes a later play from state 8 start at the beginning.
        seekPosition = 0;
        player.seekTo(seekPosition);
        if (completed) {
            return;
        }
        completed = true;
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if (destroyed) {
            return true;
        }
        handleError("onError what: " + what + " extra: " + extra);
        return true;
    }

    /**
     * Does nothing in state -1, which destroy and a throwing setDataSource set. Otherwise it
     * cancels the timer, resets the player, reloads the remembered source by path string and
     * enters state 0, so a later play goes through prepare(true). Failures of the reload are
     * swallowed, and onError is sent outside the lock.
     */
    void handleError(String message) {
        synchronized (this) {
            if (state == State_Error) {
                return;
            }
            Logger.debug("Player error,reset: " + message);
            cancelProgressTimer();
            try {
                player.reset();
                if (!TextUtils.isEmpty(dataSource)) {
                    player.setDataSource(dataSource);
                }
            } catch (Throwable e) {
            }
            state = State_None;
        }

        if (listener != null) {
            listener.onError(message, savedPosition);
        }
    }

    /**
     * Runs once. It stops the timer, saves the position, then stops and releases the player in
     * separate try blocks, so a failed stop still releases it. State -1 afterwards makes prepare,
     * startPlayback and handleError refuse further work.
     */
    public final void destroy() {
        Logger.debug("Player destroy : " + destroyed);
        int currentState;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            destroyed = true;
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer.purge();
                progressTimer = null;
            }
            if (progressTask != null) {
                progressTask.cancel();
                progressTask = null;
            }
            try {
                savedPosition = player.getCurrentPosition();
                player.stop();
            } catch (Throwable e) {
            }
            try {
                player.release();
                player = null;
            } catch (Throwable e) {
            }
            currentState = state;
            state = State_Error;
            Logger.debug("Player has destroyed");
        }
        // onDestroyed is sent only if playback had started: state 4 (playing), 6 (paused) or 9.
        if (currentState == State_Playing || currentState == State_Paused || currentState == 9) {
            if (listener != null) {
                listener.onDestroyed(savedPosition);
            }
        }
    }

    /**
     * start, resume, release and setMuted only delegate to play, continuePlay, destroy and
     * setSound.
     */
    public final void start(Object sound) {
        play(sound);
    }

    public final void resume(Object sound) {
        continuePlay(sound);
    }

    public final void release() {
        destroy();
    }

    public final void setMuted(boolean sound) {
        setSound(sound);
    }

    public final int getState() {
        int i;
        synchronized (this) {
            i = state;
        }
        return i;
    }

    /**
     * Callers hold the lock, as both pause tasks do. On failure, handleError resets the state to 0
     * and the method returns without setting 6, which lets callers tell a failed pause apart by
     * the state.
     */
    void pausePlayer() {
        try {
            player.pause();
            Logger.debug("Player paused");
            savedPosition = player.getCurrentPosition();
        } catch (Throwable e) {
            handleError(Log.getStackTraceString(e));
            return;
        }
        cancelProgressTimer();
        state = State_Paused;
    }

    /**
     * Does not seek, so playback continues from the paused position; the listener gets onResumed
     * with the last saved position.
     */
    void resumePlayer() {
        if (startPlayingWithTimer()) {
            state = State_Playing;
            if (listener != null) {
                listener.onResumed(savedPosition);
            }
        }
    }

    /**
     * A stopped MediaPlayer must be prepared again, so the state becomes 7, which prepare accepts.
     */
    void stopPlayer() {
        try {
            player.stop();
            Logger.debug("Player stopped");
            savedPosition = player.getCurrentPosition();
        } catch (Throwable e) {
            handleError(Log.getStackTraceString(e));
            return;
        }
        cancelProgressTimer();
        state = State_NeedPrepare;
    }

    /**
     * Runs under the lock; a failing call goes to handleError, which resets the player.
     */
    void setVolume(float left, float right) {
        synchronized (this) {
            try {
                player.setVolume(left, right);
                Logger.debug("Player set volume");
            } catch (Throwable e) {
                handleError(Log.getStackTraceString(e));
            }
        }
    }
}
