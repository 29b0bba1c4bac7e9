/*
 * start, pause and seekTo only record the request until the MediaPlayer is prepared, and
 * onPrepared then replays the stored position and play flag. prepare must run before any request
 * can reach the MediaPlayer. After release, later requests are again only recorded until prepare
 * runs once more.
 */
package org.util.exoplayer;

import android.media.MediaPlayer;

/**
 * Plays what its RendererBuilder builds on an android.media.MediaPlayer. Play-when-ready is kept
 * while the player prepares and applied once it is prepared.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener {

	public interface RendererBuilder {
		MediaPlayer buildRenderers();
	}

	private final RendererBuilder rendererBuilder;
	private MediaPlayer player;
	private boolean prepared;
	private boolean playWhenReady;
	/**
	 * Last requested seek, kept so that onPrepared can apply it; 0 means the start.
	 */
	private int position;

	public DemoPlayer(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
	}

	public void seekTo(int positionMs) {
		position = positionMs;
		if (prepared)
			player.seekTo(positionMs);
	}

	public void prepare() {
		player = rendererBuilder.buildRenderers();
		player.setOnPreparedListener(this);
		player.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// Replays requests made while preparing: seekTo(5000) then start() before onPrepared gives
		// a seek to 5000 ms, then playback.
		seekTo(position);
		setPlayWhenReady(playWhenReady);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		if (!prepared)
			return;
		if (playWhenReady)
			player.start();
		else if (player.isPlaying())
			player.pause();
	}

	public void start() {
		setPlayWhenReady(true);
	}

	public void pause() {
		setPlayWhenReady(false);
	}

	/**
	 * Reports the requested state, not MediaPlayer's, so it is true right after start() even
	 * before preparation finishes.
	 */
	public boolean isPlaying() {
		return playWhenReady;
	}

	public void release() {
		prepared = false;
		if (player != null)
			player.release();
	}
}
