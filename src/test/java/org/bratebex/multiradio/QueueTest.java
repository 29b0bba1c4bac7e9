/*
 * Robolectric tests of sending a queue message from the player screen through QueueMessage and
 * RTApi. One test runs against a local QueueServer on the queue_server port, one runs with no
 * server, and one cancels. The tests wait for the toast to change because RTApi answers from a
 * background thread.
 */
package org.bratebex.multiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import queueserver.QueueServer;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {

	private MainActivity screen;

	/**
	 * Leaves the queue indicator on, the text typed in the box, and screen set for the later
	 * asserts.
	 */
	private QueueMessage openQueue(String text) {
		screen = App.listen(true);
		App.click(screen, R.id.queue);
		assertTrue(App.visible(screen, R.id.queue_loading));
		QueueMessage queue = App.next(screen, QueueMessage.class);
		((EditText) queue.findViewById(R.id.queue_text)).setText(text);
		return queue;
	}

	@Test
	public void queueSendsTheTextAndShowsTheAnswer() throws Exception {
		// Binds to the port of the app's own queue_server URL so that RTApi reaches this server.
		HttpServer server = QueueServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.queue_server)).getPort());
		try {
			QueueMessage queue = openQueue("Play my song, čestitka");
			App.click(queue, R.id.queue);
			String answer = App.toastAfterWork(ShadowToast.getTextOfLatestToast());

			// The server appended this message last, so its place equals the queue's size; the
			// queue is static and grows across tests.
			assertEquals("Your message is number " + QueueServer.queue.size() + " in the queue", answer);
			assertEquals("Play my song, čestitka", QueueServer.queue.get(QueueServer.queue.size() - 1));
			// Sending also records the text in Main.queueMsgs.
			assertEquals("Play my song, čestitka", Main.queueMsgs);
			assertFalse(App.visible(screen, R.id.queue_loading));
			assertTrue(queue.isFinishing());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void serverDownShowsAnError() throws Exception {
		QueueMessage queue = openQueue("hello");
		App.click(queue, R.id.queue);
		// With no server started the connection fails, so RTApi's error text is shown.
		assertTrue(App.toastAfterWork(ShadowToast.getTextOfLatestToast()).startsWith("Cannot reach the message queue"));
		assertFalse(App.visible(screen, R.id.queue_loading));
	}

	@Test
	public void cancelClearsTheQueue() {
		// Starts non-empty to prove that cancel clears it.
		Main.queueMsgs = "earlier";
		QueueMessage queue = openQueue("never sent");
		App.click(queue, R.id.cancel);
		assertEquals("", Main.queueMsgs);
		assertFalse(App.visible(screen, R.id.queue_loading));
		assertTrue(queue.isFinishing());
	}
}
