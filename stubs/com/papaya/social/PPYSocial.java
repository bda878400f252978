/*
 * Stand-in for the PPYSocial social and sign-in SDK, an outside service that is not served here.
 * It logs the request and shows a Toast naming the tab asked for.
 */
package com.papaya.social;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public final class PPYSocial {

    public static void showSocial(Activity activity, int tab) {
        Log.i("PPYSocial", "showSocial tab " + tab);
        Toast.makeText(activity, "Social tab " + tab, Toast.LENGTH_SHORT).show();
    }
}
