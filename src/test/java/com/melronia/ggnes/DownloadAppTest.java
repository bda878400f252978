/*
 * Drives the downloadApp screen under Robolectric and checks where each of its controls leads.
 * Each of the four image and button views must start a view intent for a store page. The back key
 * must finish the screen and then either open GamePlayer with the bundled game.nes bytes, when a
 * keypad position is saved, or save a default layout and open DefaultKeyPad, when none is. JUnit
 * builds a new instance for each test method, so each test gets its own activity and preferences
 * from the field initialisers.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.papaya.social.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DownloadAppTest {

    private final downloadApp screen = Robolectric.buildActivity(downloadApp.class).setup().get();
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(screen);

    /**
     * Only a key-down event is sent. The screen must already be finishing after it, and the intent
     * returned is the next activity it started.
     */
    private Intent back() {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachImageAndButtonOpensItsStorePage() {
        // The two arrays run in parallel: a game's image and its button lead to the same store id.
        int[] views = {R.id.farmimg, R.id.downloadfarm, R.id.fishimg, R.id.downloadfish};
        String[] games = {"papayaandroidfarm", "papayaandroidfarm", "papayaFish_hd", "papayaFish_hd"};
        for (int i = 0; i < views.length; i++) {
            screen.findViewById(views[i]).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals("market://details?id=com.papaya." + games[i], next.getDataString());
        }
    }

    @Test
    public void backWithASavedLayoutStartsTheGame() throws Exception {
        // A single saved key position is enough for back to take the game path.
        settings.edit().putInt("up_X", 10).putInt("up_Y", 10).commit();
        Intent next = back();
        assertEquals(GamePlayer.class.getName(), next.getComponent().getClassName());
        // The path is relative, so the expected bytes are read from the asset file in the project
        // directory the tests run from.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/game.nes")),
                next.getByteArrayExtra("rombytes"));
    }

    @Test
    public void backWithoutALayoutSavesTheDefaultAndOpensTheKeyPad() {
        // The size is a static field, and any test that opens the menu leaves it rescaled. Putting
        // back the 40 reference keeps the expected coordinates below fixed.
        NesView.TOUCH_BUTTON_SIZE = 40;
        Intent next = back();
        assertEquals(DefaultKeyPad.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.getBoolean("show_touch_area", false));
        // 800 / 4 - 40 + 3 = 163 for up_X, and 480 - 40 = 440 for A_Y.
        assertEquals(800 / 4 - 40 + 3, settings.getInt("up_X", -1));
        assertEquals(480 - 40, settings.getInt("A_Y", -1));
    }
}
