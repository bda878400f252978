/*
 * Presses the play-now button of the RomManager menu and follows it through to the game screen.
 * The first press saves a default landscape keypad and opens DefaultKeyPad. A later press opens
 * GamePlayer with the game.nes bytes, and the tests then check that game's NesView: its header
 * figures, its touch keys and the settings checkbox. Key colours are read back from the pixels of
 * an 800x480 bitmap that the view is drawn into.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.papaya.social.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayNowTest {

    private RomManager menu;
    private SharedPreferences settings;

    /**
     * Runs before each test. Opening the menu also rescales NesView's static key sizes, here to
     * 60.
     */
    @Before
    public void openMenu() {
        menu = Robolectric.buildActivity(RomManager.class).setup().get();
        settings = PreferenceManager.getDefaultSharedPreferences(menu);
    }

    private Intent playNow() {
        menu.findViewById(R.id.playnow).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * GamePlayer sets the NesView as its content view, so the view is the first child of the
     * content frame.
     */
    private static NesView game(Intent intent) {
        GamePlayer player = Robolectric.buildActivity(GamePlayer.class, intent).setup().get();
        return (NesView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The colour drawn at (790, 425), inside key A's square, which starts at (735, 420). */
    private static int colourInKeyA(NesView view) {
        Bitmap picture = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        // Laying the view out at 800x480 gives it the landscape bounds that the saved coordinates
        // assume, whatever size the portrait window gave it.
        view.layout(0, 0, 800, 480);
        view.draw(new Canvas(picture));
        // Key A spans x 735 to 794 and y 420 to 479. The point lies inside that square and to the
        // right of the label, which starts at x 739.
        return picture.getPixel(790, 425);
    }

    @Test
    public void firstPlayNowSavesTheDefaultLayoutAndOpensTheKeyPad() {
        Intent next = playNow();
        assertEquals(DefaultKeyPad.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.getBoolean("show_touch_area", false));
        // landscape 800x480, key size 60
        assertEquals(800 / 4 - 60 + 3, settings.getInt("up_X", -1));
        // 240 - 120 - 5 = 115; A_X is 735 and A_Y is 420.
        assertEquals(480 / 2 - 2 * 60 - 5, settings.getInt("up_Y", -1));
        assertEquals(800 - 60 - 5, settings.getInt("A_X", -1));
        assertEquals(480 - 60, settings.getInt("A_Y", -1));
    }

    @Test
    public void laterPlayNowStartsTheGameThatReadsTheHeader() throws Exception {
        // The first press only saves the layout, so the second press is the one that starts the
        // game.
        playNow();
        Intent next = playNow();
        assertEquals(GamePlayer.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/game.nes")),
                next.getByteArrayExtra("rombytes"));
        NesView game = game(next);
        // One 16 KiB PRG unit and one 8 KiB CHR unit, and mapper 0 from the high nibbles of header
        // bytes 6 and 7, as loadRom computes them.
        assertEquals(16384, game.prgSize);
        assertEquals(8192, game.chrSize);
        assertEquals(0, game.mapper);
    }

    @Test
    public void gameWithoutAnINesImageFinishes() {
        // Sixteen zero bytes fail loadRom's check, because the first byte is not 'N'.
        Intent intent = new Intent(menu, GamePlayer.class).putExtra("rombytes", new byte[16]);
        assertTrue(Robolectric.buildActivity(GamePlayer.class, intent).setup().get().isFinishing());
    }

    @Test
    public void touchInsideAKeyPressesItUntilTheFingerLifts() {
        playNow();
        NesView game = game(playNow());
        assertEquals(Color.GRAY, colourInKeyA(game));
        // (760, 450) lies in A's square and outside B's. Index 4 is A and index 5 is B, following
        // the order of keypadSettings.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 760, 450, 0));
        assertTrue(game.pressed[4]);
        assertFalse(game.pressed[5]);
        assertEquals(0xFFEDA442, colourInKeyA(game));
        // An up event clears every pressed flag, wherever the finger lifts.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 760, 450, 0));
        assertFalse(game.pressed[4]);
        assertEquals(Color.GRAY, colourInKeyA(game));
    }

    @Test
    public void settingsCheckboxOffHidesTheKeys() {
        playNow();
        // Unchecking writes show_touch_area as false. The new NesView reads that in its
        // constructor and draws only the black background and the header text, which lies away
        // from the sampled point.
        GamePreference preferences = Robolectric.buildActivity(GamePreference.class).setup().get();
        ((CheckBoxPreference) preferences.findPreference("show_touch_area")).setChecked(false);
        assertEquals(Color.BLACK, colourInKeyA(game(playNow())));
    }
}
