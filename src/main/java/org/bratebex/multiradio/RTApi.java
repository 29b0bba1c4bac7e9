/*
 * Client for the message-queue server: it keeps the server address and sends one message per call
 * on a new thread.
 */
package org.bratebex.multiradio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RTApi {

	private final String address;

	public RTApi(String address) {
		this.address = address;
	}

	/**
	 * POSTs the text to the message-queue server off the UI thread, then shows its answer (or why it
	 * could not be reached) and hides the queue indicator on MainActivity's UI thread.
	 */
	public void sendMessage(final String text) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
					// setDoOutput makes HttpURLConnection send a POST with the written bytes as
					// its body.
					connection.setDoOutput(true);
					connection.getOutputStream().write(text.getBytes("UTF-8"));
					// Only the first line of the reply becomes the toast text.
					answer = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).readLine();
				} catch (Exception e) {
					// Any failure, including an HTTP error status raised by getInputStream,
					// becomes this text, and the indicator is hidden either way.
					answer = "Cannot reach the message queue: " + e.getMessage();
				}
				final String message = answer;
				// Needs MainActivity.main to be set, that is, the player screen must have been
				// created.
				MainActivity.main.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MainActivity.main.displayMessage(message);
						MainActivity.main.stopLoading3();
					}
				});
			}
		}).start();
	}
}
