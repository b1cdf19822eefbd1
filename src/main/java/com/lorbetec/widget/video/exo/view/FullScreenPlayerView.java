/*
 * Call bindData first: it stores the category and URL that onActive and inActive look up. onActive
 * takes the category's shared PageListPlay by becoming its owner and gives it this view's Surface.
 * It then either resumes the same prepared URL, or resets and prepares the new one asynchronously;
 * the cover is hidden only once playback starts. The TextureView callbacks keep the Surface field
 * current, and a surface that appears while playing goes straight to the player.
 */
package com.lorbetec.widget.video.exo.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorbetec.widget.video.exo.PageListPlayManager;

/**
 * A full-screen video page: shows the cover until it is made active, then plays its video on the shared
 * player of its category (PageListPlayManager); inActive pauses it and shows the cover again.
 */
public class FullScreenPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private final TextureView textureView;
    private final ImageView coverView;
    private String category, videoUrl;
    private Surface surface;
    private boolean playing;

    public FullScreenPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(-1, -1));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverView, new LayoutParams(-1, -1));
    }

    public void bindData(String category, int widthPx, int heightPx, String coverUrl, String videoUrl) {
        this.category = category;
        this.videoUrl = videoUrl;
        // Rebinding resets this view to inactive with the cover up; the shared player is left as
        // it is.
        playing = false;
        coverView.setVisibility(VISIBLE);
        // override loads the cover at the given pixel size instead of the view's measured size.
        Glide.with(this).load(coverUrl).override(widthPx, heightPx).into(coverView);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays this page's video on the shared player (from where it was if it was this video). */
    public void onActive() {
        if (category == null) return;
        final PageListPlayManager.PageListPlay play = PageListPlayManager.get(category);
        play.owner = this;
        playing = true;
        if (surface != null) play.player.setSurface(surface);
        // The same URL, already prepared, resumes without a reset, so a page that comes back keeps
        // its position. The same URL still preparing falls through and is reset and prepared
        // again.
        if (videoUrl.equals(play.url) && play.prepared) {
            play.player.start();
            coverView.setVisibility(GONE);
            return;
        }
        try {
            // reset is needed before setDataSource on a player that already had a source.
            play.player.reset();
            play.url = videoUrl;
            play.prepared = false;
            play.player.setDataSource(videoUrl);
            play.player.setLooping(true);
            // The listener checks the owner when preparation ends. A view that went inactive in
            // the meantime does not start, and the player stays prepared for the next onActive
            // with the same URL.
            play.player.setOnPreparedListener(mp -> {
                play.prepared = true;
                if (play.owner instanceof FullScreenPlayerView && ((FullScreenPlayerView) play.owner).playing) {
                    mp.start();
                    ((FullScreenPlayerView) play.owner).coverView.setVisibility(GONE);
                }
            });
            play.player.prepareAsync();
        } catch (Exception e) {
            // After a failed setDataSource the URL is cleared, so the next onActive does not take
            // the resume branch.
            play.url = null;
            playing = false;
        }
    }

    /** Pauses if the shared player is playing this page, and shows the cover. */
    public void inActive() {
        playing = false;
        coverView.setVisibility(VISIBLE);
        if (category == null) return;
        PageListPlayManager.PageListPlay play = PageListPlayManager.get(category);
        // Only the current owner may pause, so a page that leaves after another has taken the
        // player does not stop the newcomer's video.
        if (play.owner == this && play.prepared && play.player.isPlaying()) play.player.pause();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A new Surface is made for each available texture. A playing view passes it to the player
        // here; otherwise onActive does.
        surface = new Surface(texture);
        if (playing) PageListPlayManager.get(category).player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
