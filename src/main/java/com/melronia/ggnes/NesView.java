package com.melronia.ggnes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game screen and its touch keypad. Stand-in for the console: the NES itself (CPU, picture,
 * sound) is not emulated; the view reads the ROM's iNES header and shows its figures where the
 * picture would be.
 */
public class NesView extends View {

    // Sizes at the 480x320 reference; RomManager.onCreate rescales them to the display.
    public static int TOUCH_BUTTON_SIZE = 40;
    public static int TOUCH_BUTTON_SIZE_SMALL = 40;
    // Saved as "<name>_X" and "<name>_Y", the top left corner of the key in landscape pixels.
    public static final String[] keypadSettings = {
            "up", "down", "left", "right", "A", "B", "select", "start"
    };

    private final boolean playing;
    private final boolean showTouchArea;
    private final int[] keyX = new int[keypadSettings.length];
    private final int[] keyY = new int[keypadSettings.length];
    final boolean[] pressed = new boolean[keypadSettings.length];
    int prgSize, chrSize, mapper;
    private final Paint paint = new Paint();

    /**
     * @param playing true when the view runs a game, false when it shows the keypad alone
     */
    public NesView(Context context, boolean playing) {
        super(context);
        this.playing = playing;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        showTouchArea = settings.getBoolean("show_touch_area", true);
        for (int i = 0; i < keypadSettings.length; i++) {
            keyX[i] = settings.getInt(keypadSettings[i] + "_X", -1);
            keyY[i] = settings.getInt(keypadSettings[i] + "_Y", -1);
        }
        paint.setTextSize(20);
    }

    /**
     * Reads the 16-byte iNES header. Returns false when the bytes are not an iNES image.
     */
    public boolean loadRom(byte[] rom) {
        if (rom == null || rom.length < 16 || rom[0] != 'N' || rom[1] != 'E' || rom[2] != 'S'
                || rom[3] != 0x1A)
            return false;
        prgSize = (rom[4] & 0xFF) * 16384;
        chrSize = (rom[5] & 0xFF) * 8192;
        mapper = (rom[7] & 0xF0) | (rom[6] & 0xFF) >> 4;
        return true;
    }

    private int size(int key) {
        // select and start are the small keys
        return key >= 6 ? TOUCH_BUTTON_SIZE_SMALL : TOUCH_BUTTON_SIZE;
    }

    private boolean inside(int key, float x, float y) {
        return keyX[key] != -1 && x >= keyX[key] && x < keyX[key] + size(key)
                && y >= keyY[key] && y < keyY[key] + size(key);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!playing)
            return false;
        int action = event.getActionMasked();
        boolean down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        for (int i = 0; i < keypadSettings.length; i++)
            pressed[i] = down && inside(i, event.getX(), event.getY());
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        if (playing)
            canvas.drawText("PRG " + prgSize / 1024 + " KiB, CHR " + chrSize / 1024
                    + " KiB, mapper " + mapper, getWidth() / 3, getHeight() / 3, paint);
        if (!showTouchArea)
            return;
        for (int i = 0; i < keypadSettings.length; i++) {
            if (keyX[i] == -1)
                continue;
            paint.setColor(pressed[i] ? 0xFFEDA442 : Color.GRAY);
            canvas.drawRect(keyX[i], keyY[i], keyX[i] + size(i), keyY[i] + size(i), paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(keypadSettings[i], keyX[i] + 4, keyY[i] + size(i) / 2 + 7, paint);
        }
    }
}
