/*
 * Shows a screen where the user types a message to queue, with a person image beside the text
 * field. onCreate inflates the layout, then either fetches a remote profile picture on a worker
 * thread and hands the decoded bitmap back to the UI thread, or shows the bundled drawable. The
 * two button handlers share the static Main.queueMsgs: cancel clears it and stops a loading
 * indicator, while queue stores the typed text and sends it through Main.main.rtapi. Both handlers
 * close the screen afterwards.
 */
package org.bratebex.multiradio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class QueueMessage extends Activity {

	EditText msgsTV;
	ImageView picture;
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		 try {
		    super.onCreate(savedInstanceState);
		  	setContentView(R.layout.queue_message);
		  	 msgsTV = findViewById(R.id.queue_text);
		  	 picture = findViewById(R.id.personImage);
		  	
		  	// The profile picture is fetched off the UI thread only when logged in with no first name;
		  	// every other case falls back to the bundled person drawable.
		  	if (Main.main.logged && (Main.main.firstname == null || Main.main.firstname.isEmpty())) {
		  		new Thread(new Runnable() {
		  			@Override
		  			public void run() {
		  		try {
		  			// The image address is built from Main.main.fbID. Any network or decode error
		  			// is only printed, which leaves the image view as the layout set it.
		  			URL imgUrl = new URL("https://graph.facebook.com/" + Main.main.fbID +"/picture?type=large");
		  	        try (InputStream in = (InputStream) imgUrl.getContent()) {
		  	        final Bitmap bitmap = BitmapFactory.decodeStream(in);
		  	        // Views may only be touched on the UI thread, so the decoded bitmap is posted
		  	        // there.
		  	        runOnUiThread(new Runnable() {
		  	        	@Override
		  	        	public void run() {
		  	        		picture.setImageBitmap(bitmap);
		  	        	}
		  	        });
		  	        }
		  		} catch (Exception e) {
					e.printStackTrace();
				}
		  			}
		  		}).start();
		  	} else {

		  		try {
		  			picture.setBackgroundDrawable(getResources().getDrawable(R.drawable.person));
		  		} catch (Exception e) {
		  			e.printStackTrace();
		  		}
		  	}
		 } catch (Exception e) {
			 MainActivity.main.displayMessage("Error in Queue: " + e.getMessage());
		 }
		  
	  }
	  
	  public void cancel(View e) {
		 
		  try {
			  Main.queueMsgs = "";
			  MainActivity.main.stopLoading3();
		  } catch (Exception ex) {
			  Toast.makeText(this, "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
		  }
		  // finish() sits outside the try, so the screen closes even when clearing the queue
		  // fails.
		  finish();
	  }
	  
	  public void queue(View e) {
		  
		  try {
			 
			  // The text is stored before sending, so Main.queueMsgs keeps it even if sendMessage
			  // throws.
			  Main.queueMsgs = msgsTV.getText().toString();
			  Main.main.rtapi.sendMessage(msgsTV.getText().toString());
		  } catch (Exception ex) {
			  Toast.makeText(this, "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
		  }
		  finish();
	  }
	
}
