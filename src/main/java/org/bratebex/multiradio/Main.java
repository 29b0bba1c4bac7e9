/*
 * Launcher screen: onCreate builds the RTApi client for the queue_server resource, and the Listen
 * button shows main_loading and opens MainActivity.
 */
package org.bratebex.multiradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Main extends Activity {

	/**
	 * Latest instance, set in onCreate; tests read it to check main_loading, which stopLoadingMain
	 * hides.
	 */
	static Main main;
	static String queueMsgs = "";

	// No login exists in this app: these keep their defaults.
	boolean logged;
	String firstname;
	String fbID;
	RTApi rtapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = this;
		setContentView(R.layout.main);
		rtapi = new RTApi(getString(R.string.queue_server));
	}

	public void listen(View v) {
		findViewById(R.id.main_loading).setVisibility(View.VISIBLE);
		startActivity(new Intent(this, MainActivity.class));
	}

	public void stopLoadingMain() {
		findViewById(R.id.main_loading).setVisibility(View.GONE);
	}
}
