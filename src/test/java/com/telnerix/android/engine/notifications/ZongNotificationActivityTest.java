/*
 * Opens ZongNotificationActivity with and without a data URI and reads the text shown in its
 * download_info view.
 */
package com.telnerix.android.engine.notifications;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.papaya.social.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZongNotificationActivityTest {

    private static String shown(Intent intent) {
        ZongNotificationActivity screen =
                Robolectric.buildActivity(ZongNotificationActivity.class, intent).setup().get();
        return ((TextView) screen.findViewById(R.id.download_info)).getText().toString();
    }

    @Test
    public void confirmationShowsThePurchaseFromTheDataUri() {
        // The last path segment supplies the game name, and the creditsAmount, price and
        // confirmationId query parameters fill the rest of the sentence.
        Uri uri = Uri.parse("x://pay/Puzzle?creditsAmount=50&price=1.99&confirmationId=AB12");
        assertEquals("You have received 50 credits for the Puzzle game for a total price of $1.99."
                + " Your confirmation id is AB12", shown(new Intent(Intent.ACTION_VIEW, uri)));
    }

    @Test
    public void noDataUriLeavesTheLayoutText() {
        // With no data URI, the view keeps the text its layout gives it.
        assertEquals("More games are in the store.", shown(new Intent()));
    }
}
