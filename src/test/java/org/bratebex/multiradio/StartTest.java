/*
 * Walks the launch path: it checks the launcher indicator and the station data source, then prints
 * the visible view tree to standard output after Play.
 */
package org.bratebex.multiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/** The README's start: the launcher Main, then Listen, then Play; it prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void listenOpensThePlayerOnTheStationMount() {
		MainActivity screen = App.listen(true);
		// main_loading is expected to stay visible after Listen until playback begins.
		assertTrue(App.visible(Main.main, R.id.main_loading));
		assertEquals(DataSource.toDataSource(App.STREAM + screen.getString(R.string.station_mount)),
				shadowOf(App.lastPlayer()).getDataSource());

		App.click(screen, R.id.play);
		print(screen.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Skips invisible and gone views together with their subtrees; text views also print their
		// text.
		if (view.getVisibility() != View.VISIBLE)
			return;
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
