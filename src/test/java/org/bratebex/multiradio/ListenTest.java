/*
 * Robolectric tests of the player screen: play and pause, resync, changing the mount or source, a
 * stream with no media info, and the noisy-audio broadcast. Each test checks the newest
 * MediaPlayer's shadow state, the stopwatch, the button label and the loading indicators.
 */
package org.bratebex.multiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {

	private static boolean running(MainActivity screen) {
		// Chronometer has no public running flag, so its private mStarted field is read by
		// reflection; it is true between start and stop.
		return ReflectionHelpers.getField(screen.stopwatch, "mStarted");
	}

	private static State state(MediaPlayer player) {
		return shadowOf(player).getState();
	}

	@Test
	public void playStartsOncePreparedThenPausePauses() {
		MainActivity screen = App.listen(true);
		// Building the screen already starts loading the station, so the indicator is on before
		// any click.
		assertTrue(App.visible(screen, R.id.station_loading));

		App.click(screen, R.id.play);
		// One click plus a second of idle covers the 100 ms preparation, so the player has reached
		// STARTED and both indicators are hidden.
		assertEquals(State.STARTED, state(App.lastPlayer()));
		assertTrue(running(screen));
		assertFalse(App.visible(screen, R.id.station_loading));
		assertFalse(App.visible(Main.main, R.id.main_loading));

		App.click(screen, R.id.play);
		assertEquals(State.PAUSED, state(App.lastPlayer()));
		assertFalse(running(screen));
		assertEquals("Play", ((Button) screen.findViewById(R.id.play)).getText().toString());
	}

	@Test
	public void resyncRebuildsAndStartsThePlayer() {
		MainActivity screen = App.listen(true);
		App.click(screen, R.id.play);
		MediaPlayer first = App.lastPlayer();

		App.click(screen, R.id.resync);
		assertEquals("Resyncing to server...", ShadowToast.getTextOfLatestToast());
		assertNotSame(first, App.lastPlayer());
		// Resync must release the old player, which is END in Robolectric's state machine, and
		// build and start a new one; the second resync checks that this repeats.
		assertEquals(State.END, state(first));
		assertEquals(State.STARTED, state(App.lastPlayer()));
		assertFalse(App.visible(screen, R.id.station_loading));

		MediaPlayer second = App.lastPlayer();
		App.click(screen, R.id.resync);
		assertNotSame(second, App.lastPlayer());
	}

	@Test
	public void setRadioMountRebuildsOnTheNewMount() {
		MainActivity screen = App.listen(true);
		App.registerStream("other");
		// Changing the mount is expected to rebuild at once, without idling, so the newest player
		// already holds the new data source.
		screen.player.setRadioMount("other");
		assertEquals(DataSource.toDataSource(App.STREAM + "other"), shadowOf(App.lastPlayer()).getDataSource());

		String alt = "http://localhost/alt";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(alt), new MediaInfo(3_600_000, 100));
		// With false, the player uses the given URL in place of the radiojar stream.
		screen.player.setRadiojarEnabled(false, alt);
		assertEquals(DataSource.toDataSource(alt), shadowOf(App.lastPlayer()).getDataSource());

		RadioJarPlayer2 player2 = new RadioJarPlayer2(screen, "other");
		int built = App.players.size();
		// A RadioJarPlayer2 built on one mount and moved to another must create exactly one more
		// MediaPlayer.
		player2.setRadioMount(screen.getString(R.string.station_mount));
		assertEquals(built + 1, App.players.size());
	}

	@Test
	public void unknownStreamCannotConnect() {
		// No media info is registered for the station mount, so connecting fails and the screen is
		// expected to toast this text.
		App.listen(false);
		assertEquals("Cannot connect to stream...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headphonesUnpluggedPauses() {
		MainActivity screen = App.listen(true);
		App.click(screen, R.id.play);
		// Pausing here proves that playing registered the noisy receiver.
		screen.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		App.idle();
		assertEquals(State.PAUSED, state(App.lastPlayer()));
		assertEquals("Play", ((Button) screen.findViewById(R.id.play)).getText().toString());
	}
}
