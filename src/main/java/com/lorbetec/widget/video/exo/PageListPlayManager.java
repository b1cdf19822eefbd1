/*
 * Keeps a static map from category key to PageListPlay. get creates the entry on first use and
 * returns the same instance after that. release removes the entry and frees its player.
 */
package com.lorbetec.widget.video.exo;

import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared player per list category (e.g. "list"): the views of that list take turns on it.
 */
public class PageListPlayManager {

    private static final Map<String, PageListPlay> plays = new HashMap<>();

    /** The shared player of a category and what it is playing now. */
    public static class PageListPlay {
        public final MediaPlayer player = new MediaPlayer();
        public String url;
        /**
         * The view that last called onActive. The prepared listener checks it so that playback
         * starts only for the current owner.
         */
        public Object owner;
        /**
         * Set by the prepared listener and cleared on every reset, so start and the resume path
         * run only on a prepared player.
         */
        public boolean prepared;
    }

    public static PageListPlay get(String key) {
        PageListPlay play = plays.get(key);
        if (play == null) {
            play = new PageListPlay();
            plays.put(key, play);
        }
        return play;
    }

    /** Frees the category's player; the next get makes a new one. */
    public static void release(String key) {
        PageListPlay play = plays.remove(key);
        // MediaPlayer.release frees the native player, and the object cannot be used afterwards.
        if (play != null) play.player.release();
    }
}
