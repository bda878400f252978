package com.melronia.ggnes;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

/**
 * Landscape game screen with no title bar. It plays the ROM bytes of the "rombytes" extra.
 */
public class GamePlayer extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        NesView game = new NesView(this, true);
        if (!game.loadRom(getIntent().getByteArrayExtra("rombytes"))) {
            Toast.makeText(this, "This is not an iNES game image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(game);
    }
}
