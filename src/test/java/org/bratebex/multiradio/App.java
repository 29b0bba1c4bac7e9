/*
 * Test driver for Robolectric. It resolves the launcher intent, builds Main, clicks Listen and
 * builds whatever activity was started next. It records every MediaPlayer created so tests can
 * inspect the newest one. A stream must be registered with ShadowMediaPlayer before a player uses
 * it, because Robolectric has no media info for it otherwise. idle advances the main looper one
 * second so posted work and preparation callbacks run.
 */
package org.bratebex.multiradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Runs the app as Android would: the launcher, then its buttons, with the stream registered. */
class App {

	static final String STREAM = "http://stream.radiojar.com/";
	static final List<MediaPlayer> players = new ArrayList<>();

	static void registerStream(String mount) {
		// MediaInfo(3_600_000, 100) is one hour of duration with a 100 ms preparation delay, which
		// idle's one second covers.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM + mount), new MediaInfo(3_600_000, 100));
	}

	static Main launch() {
		players.clear();
		// Set before building Main so players made later by any activity are captured; the list is
		// cleared so indexes belong to one test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails the test if the manifest's launcher is not Main.
		assertEquals(Main.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(Main.class, launcher).setup().get();
	}

	static MainActivity listen(boolean streamKnown) {
		if (streamKnown)
			registerStream(RuntimeEnvironment.getApplication().getString(R.string.station_mount));
		Main main = launch();
		main.findViewById(R.id.listen).performClick();
		// The click only starts an intent, so next builds the started activity from it.
		return next(main, MainActivity.class);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String toastAfterWork(String before) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about 5 s), for the toast to differ from before,
		// idling each round so the background thread's posted UI work runs; it returns the latest
		// toast whether it changed or not.
		for (int i = 0; i < 100 && before.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static MediaPlayer lastPlayer() {
		// Throws IndexOutOfBoundsException when no player was created since launch.
		return players.get(players.size() - 1);
	}

	static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == android.view.View.VISIBLE;
	}
}
