/*
 * Streams one audio mount through an ExoPlayer-based DemoPlayer, built from a mount path or, once
 * switched, from an alternate address. The constructor and setRadioMount both run initMedia, which
 * builds and prepares a paused player. play, stop and pause then drive that instance, and
 * stopAndRelease tears it down and immediately builds a new one. Playback changes are reflected in
 * the activities held in the static fields MainActivity.main and Main.main: play starts the
 * stopwatch and listener, and stopLoading hides their loading indicators on the UI thread. The
 * loading flag is true from a successful prepare until play runs.
 */
package org.bratebex.multiradio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.google.android.exoplayer.util.Util;

import org.util.exoplayer.DemoPlayer;
import org.util.exoplayer.ExtractorRendererBuilder;

public class RadioJarPlayer {
	public static final String CONTENT_ID_EXTRA = "content_id";
	public static final String CONTENT_TYPE_EXTRA = "content_type";
	public static final String PROVIDER_EXTRA = "provider";

	private DemoPlayer playerEx;
	private Uri contentUri;
	private int contentType;

	/**
	 * Set when a new DemoPlayer is built, so that preparePlayer calls prepare() exactly once per
	 * instance.
	 */
	private boolean playerNeedsPrepare;

	int position;
	long estimatedTime;
	long startTime;
	private Context cont;
	protected boolean loading;
	protected boolean radiojarEnabled = true;
	protected boolean starting = true;
	protected boolean startWithFinish;
	private String altURL;
	/**
	 * Seek position applied to each newly built player.
	 */
	private int playerPosition = 0;
	private String url;
	private MediaPlayer player;


	public RadioJarPlayer (Context cont, String url) {

		this.cont = cont;
		this.url = url;
		initMedia();
	}

	/**
	 * Switching mounts clears starting and discards the current player before a player is built
	 * for the new url.
	 */
	public void setRadioMount(String url) {
		this.url = url;
		starting = false;
		stopAndRelease();
		initMedia();
	}


	/**
	 * Only a change from enabled to disabled acts; calling this again, or passing true, does
	 * nothing. Both fields are updated before stopAndRelease, because the rebuilt player reads
	 * them in getRendererBuilder. startWithFinish is set after the rebuild, since stopAndRelease
	 * clears it.
	 */
	public void setRadiojarEnabled(boolean radiojarEnabled, String altURL) {
		if (!radiojarEnabled) {
			if (this.radiojarEnabled) {
				this.radiojarEnabled = radiojarEnabled;
				this.altURL = altURL;
				stopAndRelease();
				startWithFinish = true;
			}
		}
	}

	/**
	 * preparePlayer(false) buffers the stream without sounding it until play(). On failure the
	 * message goes to MainActivity if it exists, and loading keeps its previous value.
	 */
	public void initMedia () {

		try {
			setSource(url);
			preparePlayer(false);
			loading = true;
		} catch (Exception e)  {
			System.out.println("**************************************GEMANDPEARL***********************************");
			e.printStackTrace();
			if (MainActivity.main != null)
				MainActivity.main.displayMessage("Cannot connect to stream...");
		}
	}


	public void setSource(String url){
	}




	/**
	 * Clearing loading lets restart() act again; the stopwatch and listener start only when
	 * MainActivity exists.
	 */
	public void play() {
		playerEx.start();
		loading = false;
			if (MainActivity.main != null) {
				MainActivity.main.stopwatch.start();
				MainActivity.main.startListener();
			}
			stopLoading();
	}


	public void stop(){
		playerEx.pause();
		stopLoading();
	}




	/**
	 * Does nothing when no player exists. Otherwise the released player is replaced at once by a
	 * freshly prepared, paused one, so playerEx is set again unless initMedia fails.
	 */
	public void stopAndRelease(){
		if (playerEx != null) {
				playerEx.release();
				playerEx = null;
			startWithFinish = false;
			initMedia();
		}
	}


public void stopAndRelease2(){
		if (playerEx != null) {
				playerEx.release();
				playerEx = null;
			startWithFinish = false;
			initMedia();
		}
	}


	/**
	 * Skipped while loading. The playing state is read before release because the rebuilt player
	 * starts paused; only a playing stream is started again, through play().
	 */
	public void restart() {
		if (!loading) {

			boolean toStart = playerEx.isPlaying();
			MainActivity.main.runLoading("Resyncing to server...", (short) 1);
			stopAndRelease();

			if (toStart)
				startWithFinish = true;
			try {
				if (toStart)
					play();
			} catch (Exception e) {}
		}
	}

	public void pause() {
			playerEx.pause();
	}

	public void setVolume (float leftVolume, float rightVolume) {
	}


	/**
	 * Reports false while no player has been built.
	 */
	public boolean isPlaying() {
		return playerEx == null ? false : playerEx.isPlaying();
	}


	/**
	 * Hops to the UI thread, then waits 10 ms before showing the message. The Handler is created
	 * inside the UI-thread runnable so that it binds to the main looper.
	 */
	public void displayMessage(final String message) {
		MainActivity.main.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        // Stuff that updates the UI
		    	try {
					Handler ui = new Handler();
					ui.postDelayed(new Runnable() {
		    		    @Override
		    		    public void run() {
		    	    		MainActivity.main.displayMessage(message);
		    		    }
		    		}, 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		});
		
	}
	
	/**
	 * Asks MainActivity to pause its player, then hides the loading indicators.
	 */
	public void stopPlayButton() {
		MainActivity.main.pausePlayer();
		stopLoading();
	}
	
	/**
	 * MainActivity.main and Main.main are each handled on their own UI thread after a 10 ms delay.
	 * Each reference is checked for null before posting and checked again when the delayed
	 * runnable runs.
	 */
	public void stopLoading() {

		if (MainActivity.main != null) {		
			MainActivity.main.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			        // Stuff that updates the UI
			    	try {
						Handler ui = new Handler();
						ui.postDelayed(new Runnable() {
			    		    @Override
			    		    public void run() {
			    		    	if (MainActivity.main != null)
			    		    		MainActivity.main.findViewById(R.id.station_loading).setVisibility(View.GONE);
			    		    }
			    		}, 10);
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
			});
		}
		
		if (Main.main != null) {		
			Main.main.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			        // Stuff that updates the UI
			    	try {
						Handler ui = new Handler();
						ui.postDelayed(new Runnable() {
			    		    @Override
			    		    public void run() {
			    		    	if (Main.main != null)
			    		    		Main.main.stopLoadingMain();
			    		    }
			    		}, 10);
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
			});
		}
	}

	// Internal methods

	private void preparePlayer(boolean playWhenReady) {
		// A new player is seeked to playerPosition and flagged for prepare. playWhenReady is
		// applied on every call, so preparePlayer(false) on an existing player pauses it.
		if (playerEx == null) {
			playerEx = new DemoPlayer(getRendererBuilder());
			playerEx.seekTo(playerPosition);
			playerNeedsPrepare = true;
		}
		if (playerNeedsPrepare) {
			playerEx.prepare();
			playerNeedsPrepare = false;
		}
		playerEx.setPlayWhenReady(playWhenReady);
	}

	private DemoPlayer.RendererBuilder getRendererBuilder() {
	    // Main.main supplies the context and the app name for the user agent, so it must be set
	    // before any player is built.
	    String userAgent = Util.getUserAgent(Main.main, Main.main.getString(R.string.app_name));
	    
		// url is appended to the stream host, so it holds a mount path, not a full address; once the
		// host is disabled, altURL is played instead.
		return new ExtractorRendererBuilder(Main.main, userAgent,
        	    Uri.parse(radiojarEnabled ? "http://stream.radiojar.com/" + url : altURL));
	}




}
