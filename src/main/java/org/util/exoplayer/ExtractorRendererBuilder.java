/*
 * Builds an unprepared MediaPlayer for one URI that sends the given User-Agent header;
 * DemoPlayer.prepare calls it and then prepares the player.
 */
package org.util.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

	private final Context context;
	private final String userAgent;
	private final Uri uri;

	public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
		this.context = context;
		this.userAgent = userAgent;
		this.uri = uri;
	}

	@Override
	public MediaPlayer buildRenderers() {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(context, uri, Collections.singletonMap("User-Agent", userAgent));
		} catch (IOException e) {
			// buildRenderers declares no checked exception, so the IOException from setDataSource
			// is rethrown unchecked to the caller of DemoPlayer.prepare.
			throw new IllegalStateException(e);
		}
		return player;
	}
}
