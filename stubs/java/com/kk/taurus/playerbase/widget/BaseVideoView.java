package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

/**
 * Stand-in for PlayerBase's BaseVideoView (com.kk.taurus.playerbase, not served by any registry): own code with
 * the members the app calls. Plays its DataSource with android.media.MediaPlayer on a SurfaceView and keeps the
 * player state as the app reads it (the values below).
 */
public class BaseVideoView extends FrameLayout implements SurfaceHolder.Callback {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;

    private MediaPlayer player;
    private SurfaceHolder holder;
    private int state = STATE_IDLE;
    private boolean startOnPrepared;
    private OnPlayerEventListener eventListener;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.eventListener = listener;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public void setDataSource(DataSource dataSource) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            state = STATE_PREPARED;
            if (startOnPrepared) start();
        });
        player.setOnCompletionListener(mp -> {
            state = STATE_PLAYBACK_COMPLETE;
            // Completion is the only event this stub sends to the listener, unlike PlayerBase,
            // which also reports events such as prepare, start and pause.
            if (eventListener != null) eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            state = STATE_ERROR;
            return true;
        });
        try {
            player.setDataSource(dataSource.getData());
            if (holder != null) player.setDisplay(holder);
            state = STATE_INITIALIZED;
            player.prepareAsync();
        } catch (Exception e) {
            state = STATE_ERROR;
        }
    }

    /** Plays once prepared (at once if it already is, or from the start after completion). */
    public void start() {
        if (state == STATE_INITIALIZED) {
            startOnPrepared = true;
        } else if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETE) {
            startOnPrepared = false;
            player.start();
            state = STATE_STARTED;
        }
    }

    public void pause() {
        startOnPrepared = false;
        if (state == STATE_STARTED) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            player.start();
            state = STATE_STARTED;
        }
    }

    /** Stops and frees the player; the view goes back to IDLE. */
    public void stopPlayback() {
        release();
        state = STATE_IDLE;
    }

    private void release() {
        startOnPrepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (player != null) player.setDisplay(null);
    }
}
