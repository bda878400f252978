/*
 * Checks the RomManager menu: its title and the keypad sizes it sets on NesView's static fields.
 * It also checks the orange pressed colour of its three buttons and where the settings and
 * more-games buttons lead. Then it checks the "path" preference found after the activity is
 * destroyed under different storage states, and the two dialogs it builds by id. The static sizes
 * outlive each activity, so a later test sees whatever the last menu opened set.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.papaya.social.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class RomManagerTest {

    private static RomManager openMenu() {
        return Robolectric.buildActivity(RomManager.class).setup().get();
    }

    /**
     * 800 / 480 is about 1.67 and 480 / 320 is 1.5. The smaller factor times the 40 reference
     * gives 60.
     */
    @Test
    public void menuOpensAndScalesTheKeysToTheTighterAxis() {
        RomManager menu = openMenu();
        assertEquals("NES game", menu.getTitle().toString());
        // 800x480: 480/320 is the tighter ratio
        assertEquals(60, NesView.TOUCH_BUTTON_SIZE);
        assertEquals(60, NesView.TOUCH_BUTTON_SIZE_SMALL);

        RuntimeEnvironment.setQualifiers("w480dp-h640dp");
        // The new qualifiers apply only to activities built afterwards, so a second menu is opened
        // to recompute the size: 640 / 480 is about 1.33, below 1.5, and 640 * 40 / 480 truncates
        // to 53.
        openMenu();
        // 640x480: 640/480 is the tighter ratio
        assertEquals(640 * 40 / 480, NesView.TOUCH_BUTTON_SIZE);
    }

    @Test
    public void pressPaintsOrangeAndReleaseClearsIt() {
        RomManager menu = openMenu();
        for (int id : new int[] {R.id.playnow, R.id.moregame, R.id.gamesetting}) {
            View button = menu.findViewById(id);
            long now = SystemClock.uptimeMillis();
            // Touching at (1, 1) lands inside each button. The pressed orange matches the colour
            // NesView uses for a pressed key, and on release the background is expected to go back
            // to 0, fully transparent.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(0xFFEDA442, ((ColorDrawable) button.getBackground()).getColor());
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals(0, ((ColorDrawable) button.getBackground()).getColor());
        }
    }

    @Test
    public void settingsOpensPreferencesAndMoreGamesOpensSocial() {
        RomManager menu = openMenu();
        menu.findViewById(R.id.gamesetting).performClick();
        assertEquals(GamePreference.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.moregame).performClick();
        // The toast text names tab 12, so the more-games button asks for that tab.
        assertEquals("Social tab 12", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startPathIsTakenOnFirstRunSavedOnDestroyAndReadBack() {
        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The value is checked only after destroy, so the full create-to-destroy run is what
        // stores it. With no storage the expected path is the root; with read-only storage it is
        // still the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.buildActivity(RomManager.class).setup().destroy();
        assertEquals("/", settings.getString("path", null));

        // Clearing the preferences makes the next run count as a first run again.
        settings.edit().clear().commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        Robolectric.buildActivity(RomManager.class).setup().destroy();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
                settings.getString("path", null));

        // A path that is already saved is expected to come back unchanged.
        settings.edit().putString("path", "/roms").commit();
        Robolectric.buildActivity(RomManager.class).setup().destroy();
        assertEquals("/roms", settings.getString("path", null));
    }

    @Test
    public void dialogsShowTheirStrings() {
        RomManager menu = openMenu();
        // onCreateDialog is called directly: id 0 gives the about dialog, id 1 the download
        // dialog, and any other id gives null.
        AlertDialog about = (AlertDialog) menu.onCreateDialog(0);
        about.show();
        assertEquals(menu.getString(R.string.about_title), shadowOf(about).getTitle().toString());
        assertEquals(menu.getString(R.string.about_content), shadowOf(about).getMessage().toString());
        AlertDialog download = (AlertDialog) menu.onCreateDialog(1);
        download.show();
        assertEquals(menu.getString(R.string.download), shadowOf(download).getTitle().toString());
        assertEquals(menu.getString(R.string.download_detail),
                shadowOf(download).getMessage().toString());
        assertNull(menu.onCreateDialog(2));
    }
}
