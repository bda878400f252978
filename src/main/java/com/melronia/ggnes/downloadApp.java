/*
 * Shows a full-screen landscape page where four views each open a market details page through an
 * ACTION_VIEW intent, two views per target app. Pressing Back closes the page and then starts a
 * game the same way as the menu's startGame. If a keypad position is stored, the ROM named by
 * RomManager.ROM_NAME is read from the assets and passed to GamePlayer; otherwise a default keypad
 * layout is written and DefaultKeyPad is opened.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.papaya.social.R;

import java.io.IOException;

public class downloadApp extends Activity {
    private SharedPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The page is fixed to landscape, which matters later because Back reads the display size
        // without swapping the axes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.download_app_layout);

        // The image and the download button for the same app open the same market page.
        findViewById(R.id.farmimg).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(final View view) {
                        downloadApp.this
                                .startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri
                                                .parse("market://details?id=com.papaya.papayaandroidfarm")));
                    }
                });
        findViewById(R.id.downloadfarm).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(final View view) {
                        downloadApp.this
                                .startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri
                                                .parse("market://details?id=com.papaya.papayaandroidfarm")));
                    }
                });
        findViewById(R.id.downloadfish).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(final View view) {
                        downloadApp.this
                                .startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri
                                                .parse("market://details?id=com.papaya.papayaFish_hd")));
                    }
                });
        findViewById(R.id.fishimg).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(final View view) {
                        downloadApp.this
                                .startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri
                                                .parse("market://details?id=com.papaya.papayaFish_hd")));
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key code itself is passed as the result code to any caller waiting for a result.
            setResult(keyCode);
            // finish does not end this method; the game or keypad screen below is still launched
            // from this context.
            finish();
            // Read in landscape, so width is the long side, and no swap is needed, unlike
            // RomManager.
            Display display = getWindowManager().getDefaultDisplay();
            int screenHeight = display.getHeight();
            int screenWidth = display.getWidth();
            AssetManager assets = getAssets();
            settings = PreferenceManager.getDefaultSharedPreferences(this);
            // The same presence test as startGame: a missing X or Y for the first entry triggers
            // the default layout.
            int X = settings.getInt(NesView.keypadSettings[0] + "_X", -1);
            int Y = settings.getInt(NesView.keypadSettings[0] + "_Y", -1);
            if (X != -1 && Y != -1) {
                try {

                    // The ROM is chosen by the static ROM_NAME, so whatever the menu last set is
                    // what plays.
                    startActivity(new Intent(this, GamePlayer.class).putExtra(
                            "rombytes", Utils.dataFromStream(assets.open(RomManager.ROM_NAME))));
                    FlurryAgent.onEvent("play " + RomManager.ROM_NAME);
                } catch (IOException e) {
                    // A missing or unreadable asset only prints the stack trace, and no game
                    // starts.
                    e.printStackTrace();

                }
            } else {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("show_touch_area", true);
                // Same formulas as the menu. On an 800x480 landscape display with button size 60,
                // entry 0 lands at (143, 115) and entry 1 at (145, 370).
                editor.putInt(NesView.keypadSettings[0] + "_X", screenWidth * 1 / 4
                        - NesView.TOUCH_BUTTON_SIZE + 3);
                editor.putInt(NesView.keypadSettings[0] + "_Y", screenHeight * 1 / 2
                        - 2 * NesView.TOUCH_BUTTON_SIZE - 5);

                editor.putInt(NesView.keypadSettings[1] + "_X", screenWidth * 1 / 4
                        - NesView.TOUCH_BUTTON_SIZE + 5);
                editor.putInt(NesView.keypadSettings[1] + "_Y", screenHeight * 1 / 2
                        + 2 * (NesView.TOUCH_BUTTON_SIZE + 5));

                editor.putInt(NesView.keypadSettings[2] + "_X", screenWidth * 1 / 4
                        - 2 * NesView.TOUCH_BUTTON_SIZE - 5);
                editor.putInt(NesView.keypadSettings[2] + "_Y", screenHeight * 1 / 2);

                editor.putInt(NesView.keypadSettings[3] + "_X", screenWidth * 1 / 4 + 5);
                editor.putInt(NesView.keypadSettings[3] + "_Y", screenHeight * 1 / 2);

                // Right-column X values are 605 and 735 in that example, with entries 6 and 7 at y
                // = 60 and entries 4 and 5 at y = 420.
                editor.putInt(NesView.keypadSettings[6] + "_X", screenWidth - 2
                        * NesView.TOUCH_BUTTON_SIZE - 10 - NesView.TOUCH_BUTTON_SIZE - 5);
                editor.putInt(NesView.keypadSettings[6] + "_Y", NesView.TOUCH_BUTTON_SIZE);

                editor.putInt(NesView.keypadSettings[7] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE - 5);
                editor.putInt(NesView.keypadSettings[7] + "_Y", NesView.TOUCH_BUTTON_SIZE);

                editor.putInt(NesView.keypadSettings[4] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE - 5);
                editor.putInt(NesView.keypadSettings[4] + "_Y", screenHeight - NesView.TOUCH_BUTTON_SIZE);

                editor.putInt(NesView.keypadSettings[5] + "_X", screenWidth - 2
                        * NesView.TOUCH_BUTTON_SIZE - 10 - NesView.TOUCH_BUTTON_SIZE - 5);
                editor.putInt(NesView.keypadSettings[5] + "_Y", screenHeight - NesView.TOUCH_BUTTON_SIZE);
                // Committed before DefaultKeyPad starts, so that screen sees the stored positions.
                editor.commit();

                startActivity(new Intent(this, DefaultKeyPad.class));
            }
        }
        // Back is consumed; other keys go on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
