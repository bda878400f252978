/*
 * Shows a purchase confirmation: the game name comes from the first path segment of the launching
 * intent's data URI, and credits, price and confirmation id come from its query parameters.
 */
package com.telnerix.android.engine.notifications;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import com.papaya.social.R;

public class ZongNotificationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_app_layout);
		
		TextView downloadInfo = findViewById(R.id.download_info);
		
		// A missing data URI or empty path throws here and is ignored, leaving the view's layout
		// text.
		try {
			Uri uri = getIntent().getData();
			List<String> path = uri.getPathSegments();
			String gameName = path.get(0);
			
			// Absent parameters come back null and print as "null" in the message.
			String creditsAmount = uri.getQueryParameter("creditsAmount");
			String price = uri.getQueryParameter("price");
			String confirmationId = uri.getQueryParameter("confirmationId");
			
			downloadInfo.setText("You have received " + creditsAmount + " credits for the " + gameName + " game for a total price of $" + price + ". Your confirmation id is " + confirmationId);
			
		} catch (Exception e) {}
		
		
		
		
	}
}
