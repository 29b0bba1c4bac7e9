/*
 * Player screen: it wires the play, resync and queue buttons to a RadioJarPlayer built on the
 * station_mount resource, and keeps a receiver that pauses playback when audio becomes noisy.
 * pausePlayer is the one pause path: it pauses the player, stops the stopwatch, unregisters the
 * receiver and resets the label. The listening flag pairs each registration with one
 * unregistration, so startListener and stopListener may be called any number of times.
 */
package org.bratebex.multiradio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Toast;

public class MainActivity extends Activity {

	static MainActivity main;
	RadioJarPlayer player;
	Chronometer stopwatch;
	private Button playButton;
	/**
	 * Tracks whether noisyReceiver is registered; unregistering a receiver that is not registered
	 * makes Android throw IllegalArgumentException.
	 */
	private boolean listening;

	private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pausePlayer();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = this;
		setContentView(R.layout.activity_main);
		stopwatch = findViewById(R.id.stopwatch);
		playButton = findViewById(R.id.play);
		player = new RadioJarPlayer(this, getString(R.string.station_mount));
	}

	public void play(View v) {
		// A playing player goes through pausePlayer so the stopwatch and receiver follow;
		// otherwise only the player starts here and the label changes.
		if (player.isPlaying()) {
			pausePlayer();
		} else {
			player.play();
			playButton.setText("Pause");
		}
	}

	public void resync(View v) {
		player.restart();
	}

	public void queue(View v) {
		runLoading("Opening the message queue...", (short) 3);
		startActivity(new Intent(this, QueueMessage.class));
	}

	public void pausePlayer() {
		player.pause();
		stopwatch.stop();
		stopListener();
		playButton.setText("Play");
	}

	public void displayMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	// kind 1 is the station's indicator, 3 the message queue's.
	public void runLoading(String text, short kind) {
		displayMessage(text);
		// Any kind but 1, not only 3, shows the queue indicator, which stays until stopLoading3
		// runs.
		findViewById(kind == 1 ? R.id.station_loading : R.id.queue_loading).setVisibility(View.VISIBLE);
	}

	public void stopLoading3() {
		findViewById(R.id.queue_loading).setVisibility(View.GONE);
	}

	public void startListener() {
		if (!listening)
			registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		listening = true;
	}

	public void stopListener() {
		if (listening)
			unregisterReceiver(noisyReceiver);
		listening = false;
	}
}
