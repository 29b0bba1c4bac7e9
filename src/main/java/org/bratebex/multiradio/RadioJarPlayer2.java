/*
 * Streams one audio mount with the platform MediaPlayer, in the same role as RadioJarPlayer but
 * with asynchronous preparation. initMedia creates a player, attaches error and prepared
 * listeners, sets the data source, calls prepareAsync and marks loading. Starting is split between
 * play() and onPrepared. play starts at once if preparation has finished; otherwise it sets
 * startWithFinish, so that onPrepared starts the stream when preparation ends. stopAndRelease
 * discards the player and builds a new one, while stopAndRelease2 only discards it; both detach
 * the prepared listener first and reset both flags.
 */
package org.bratebex.multiradio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

public class RadioJarPlayer2 {

	private MediaPlayer player;
	
	private Context cont;
	protected boolean loading;
	protected boolean radiojarEnabled = true;
	protected boolean starting = true;
	protected boolean startWithFinish;
	private String altURL;
	private String url;
	

	public RadioJarPlayer2 (Context cont, String url) {

		this.cont = cont;
		this.url = url;
		initMedia();
	}

	public void setRadioMount(String url) {
		this.url = url;
		starting = false;
		stopAndRelease2();
		initMedia();
	}

	/**
	 * Only the change from enabled to disabled acts. startWithFinish is set after the rebuild, so
	 * the new player, now pointed at altURL, starts as soon as onPrepared fires.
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

	public void initMedia () {

		
		try {
			player = new MediaPlayer();
			player.setOnErrorListener(new MediaPlayer.OnErrorListener () {
	    	    // Returning true marks the error as handled, so MediaPlayer does not also call the
	    	    // completion listener. The UI is reset to stopped, and the stopwatch and listener
	    	    // are halted.
	    	    public boolean onError(MediaPlayer mp, int what, int extra) {
	    	      // don't crash, but stop the player
	    	    	try {
	    	    		// streaming server not available
	    	    		displayMessage("Cannot connect to stream server..");
	    	    		stopPlayButton();
	    	    		MainActivity.main.stopwatch.stop();
	    				MainActivity.main.stopListener();
	    				stopLoading();	    		
	    	    	} catch (Exception e) {}
	    	    	return true;
	    	    }
	    	});
			
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    public void onCompletion(MediaPlayer mp) {
			    	
			    }
			});
			
			player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			    public void onBufferingUpdate(MediaPlayer mp, int percent) {
			    }
			}
			);
			
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener () {

			    // loading is cleared first so that a later play() starts directly. Playback begins
			    // here only if play() asked for it while preparation was still running.
			    public void onPrepared(MediaPlayer player) {
			    	try {
			    		loading = false;
			    		if (startWithFinish) {
							startWithFinish = false;
							player.start();
							if (MainActivity.main != null) {
								MainActivity.main.stopwatch.start();
								MainActivity.main.startListener();
							}
							stopLoading();		
						
						}
			    	} catch (Exception e) {
			    		if (MainActivity.main != null)
			    			MainActivity.main.displayMessage("Cannot connect to stream...");
			    	}

			    }

			});
			
			setSource(url);
			
			// prepareAsync is legal only after a data source is set, which is why setSource runs
			// first. loading is set right after the call, before onPrepared can clear it.
			player.prepareAsync();
			
			loading = true;
		} catch (Exception e)  {
			MainActivity.main.displayMessage("Cannot connect to stream...");
		}
	}


	/**
	 * Skipped while playing, since a data source can only be set on an idle player. While enabled,
	 * the mount path is appended to the stream host; otherwise altURL is used. Failures are only
	 * printed and leave the player without a source.
	 */
	public void setSource(String url){
		try {
			if (!player.isPlaying()) {
				if (radiojarEnabled) {
					System.out.println("http://stream.radiojar.com/" + url);
					player.setDataSource(cont, Uri.parse("http://stream.radiojar.com/" + url));
				}
				else {
					System.out.println(altURL);

					player.setDataSource(cont, Uri.parse(altURL));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * While loading, only startWithFinish is set, and onPrepared starts playback later. If start
	 * throws, the player is stopped, released and rebuilt, and startWithFinish then makes the new
	 * player start once prepared. The outer catch turns any failure in that recovery into a
	 * stopped play button.
	 */
	public void play() {
		try {
			try {
				if (!loading) {
					player.start();
					if (MainActivity.main != null) {
						MainActivity.main.stopwatch.start();
						MainActivity.main.startListener();
					}
					stopLoading();
				} else
					startWithFinish = true;
			} catch (Exception e) {
				if (player != null) {
					try {
						player.stop();
						player.release();
						MainActivity.main.stopListener();
					} catch (Exception e2) {}
				}
				initMedia();
				startWithFinish = true;
			}
		} catch (Exception e) {
			stopPlayButton();
		}

	}


	/**
	 * Acts only on a playing player. After stop(), MediaPlayer must be prepared again before it
	 * can start.
	 */
	public void stop(){
		if (player.isPlaying()) {
			player.stop();
			if (MainActivity.main != null) {
				MainActivity.main.stopListener();
			}
		}
	}




	/**
	 * The prepared listener is removed first, so a pending preparation cannot start the discarded
	 * player. Unlike stopAndRelease2, this builds and prepares a new player at once.
	 */
	public void stopAndRelease(){
		if (player != null) {
			player.setOnPreparedListener(null);
			player.stop();
			player.release();
			player = null;
			startWithFinish = false;
			loading = false;
			initMedia();
		}
	}


/**
 * Leaves player null. Callers such as setRadioMount must follow it with initMedia before calling
 * anything that uses player.
 */
public void stopAndRelease2(){
	if (player != null) {
		player.setOnPreparedListener(null);
			player.stop();
			player.release();
			player = null;
			startWithFinish = false;
			loading = false;
		}
	}


	public void pause() {
		if (player.isPlaying())
			player.pause();
	}

	public void setVolume (float leftVolume, float rightVolume) {
		player.setVolume(leftVolume, rightVolume);
	}


	public boolean isPlaying() {
		return player.isPlaying();
	}


	/**
	 * Posts in two steps, first to the UI thread and then after a 10 ms delay on a Handler created
	 * there.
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
	
	public void stopPlayButton() {
		MainActivity.main.pausePlayer();
		stopLoading();
	}
	
	/**
	 * Hides MainActivity's loading view and calls Main.main.stopLoadingMain, each posted to that
	 * activity's UI thread with a 10 ms delay. Each reference is checked for null again when the
	 * delayed runnable runs.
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

}
