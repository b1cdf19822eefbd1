package com.kk.taurus.playerbase.event;

import android.os.Bundle;

/** Stand-in for PlayerBase's OnPlayerEventListener (com.kk.taurus.playerbase, not served by any registry): player events. */
public interface OnPlayerEventListener {

    /** The video played to its end. */
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
