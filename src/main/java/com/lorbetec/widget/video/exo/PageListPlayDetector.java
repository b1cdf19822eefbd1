/*
 * Player views register through addTarget and are dropped through removeTarget. autoPlay runs when
 * scrolling stops, when a target is added while nothing plays, and on resume without a current
 * page. It picks the first registered target whose whole height is on screen, deactivates the
 * previous one and activates the new one, so this detector keeps at most one target active.
 * onPause and onResume only pause and restart that one.
 */
package com.lorbetec.widget.video.exo;

import android.app.Activity;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetec.widget.video.exo.view.FullScreenPlayerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.util.data.SmallVideoPositionEvent;

/**
 * Watches a paged video list: when it comes to rest, the page in full view plays and the others stop, and
 * the list screen of typeId is told the position (SmallVideoPositionEvent, as the other detail screen posts it).
 */
public class PageListPlayDetector {

    private final RecyclerView recyclerView;
    private final String typeId;
    private final List<FullScreenPlayerView> targets = new ArrayList<>();
    private FullScreenPlayerView playing;

    public PageListPlayDetector(Activity activity, RecyclerView recyclerView, String typeId) {
        this.recyclerView = recyclerView;
        this.typeId = typeId;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) autoPlay();
            }
        });
    }

    public void addTarget(FullScreenPlayerView target) {
        targets.add(target);
        // Posted so that the check runs after the new view has been laid out and its visible
        // rectangle is known.
        if (playing == null) recyclerView.post(this::autoPlay);
    }

    public void removeTarget(FullScreenPlayerView target) {
        targets.remove(target);
        // Deactivated even if it was not playing, which at least shows its cover again.
        target.inActive();
        if (target == playing) playing = null;
    }

    public void onPause() {
        if (playing != null) playing.inActive();
    }

    public void onResume() {
        if (playing != null) playing.onActive();
        else autoPlay();
    }

    private void autoPlay() {
        Rect rect = new Rect();
        FullScreenPlayerView shown = null;
        for (FullScreenPlayerView target : targets) {
            // Fully visible means the visible part is as tall as the view. A zero height is ruled
            // out so that an unmeasured view is never chosen.
            if (target.getGlobalVisibleRect(rect) && rect.height() >= target.getHeight() && target.getHeight() > 0) {
                shown = target;
                break;
            }
        }
        // Nothing changes when no target is fully visible or the same one is still shown. A scroll
        // that ends on the current page therefore neither restarts it nor posts an event.
        if (shown == null || shown == playing) return;
        if (playing != null) playing.inActive();
        playing = shown;
        shown.onActive();
        android.view.View item = recyclerView.findContainingItemView(shown);
        int position = item == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(item);
        // The event is posted only when the view still sits inside the RecyclerView and has an
        // adapter position.
        if (position != RecyclerView.NO_POSITION) EventBus.getDefault().post(new SmallVideoPositionEvent(position, typeId));
    }
}
