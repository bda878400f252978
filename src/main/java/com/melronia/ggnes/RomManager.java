/*
 * Runs the portrait start menu of the emulator. onCreate measures the display, derives the touch
 * button size kept in NesView's static fields, and wires the play, settings and more-games
 * buttons. Play goes through startGame, which either passes the bundled ROM bytes to GamePlayer
 * or, when no keypad layout is stored yet, writes a default layout to the shared preferences and
 * opens DefaultKeyPad instead. The storage path is read from preferences in onCreate and written
 * back in onDestroy. A worker thread is started in each onResume, interrupted in onPause, and
 * drains loadQueue under its lock.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.papaya.social.PPYSocial;
import com.papaya.social.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RomManager extends Activity implements Runnable {

    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_DOWNLOAD = 1;
    private File path;
    public static boolean full = false;
    private boolean firstLogin;
    private static boolean first = true;
    /**
     * Asset file name that startGame opens; replaced when the user picks from the game list, and
     * also read by downloadApp when it starts a game.
     */
    public static String ROM_NAME = "game.nes";
    public static final String[] ROM_NAMES = {
    };
    public static final String[] GAME_NAMES = {
    };
    private boolean ispreview = true;
    private NesView game;
    /**
     * Public static sizes default to 480x320 until onCreate overwrites them with the real display,
     * so code that reads them before the menu is created sees the defaults.
     */
    public static int screenWidth = 480;
    public static int screenHeight = 320;
    private byte[] demoRoms;
    private Button playbutton;

    private SharedPreferences settings;

    private File[] pathFiles = null;
    /**
     * Shared between the UI thread and the worker thread; it also serves as the monitor for wait,
     * so every access must hold its lock.
     */
    private HashMap<ImageView, File> loadQueue = new HashMap<ImageView, File>();
    private Thread loadThread;

    /**
     * Worker loop for the thread started in onResume: it sleeps 100 ms, then repeatedly waits for
     * entries and moves them out of the shared map until it is interrupted.
     */
    public void run() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // paused or destroyed before the first wait: the thread finishes here
            return;
        }

        HashMap<ImageView, File> runQueue = new HashMap<ImageView, File>();
        while (true) {
            // wait for queued requests and move them to the worker's own queue
            synchronized (loadQueue) {
                // Waits only when nothing is pending, so a wakeup with an empty map just copies
                // nothing and loops again.
                if (loadQueue.size() == 0) {
                    try {
                        loadQueue.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop; if the interrupt arrives while the thread is
                        // not waiting, the flag stays set and the next wait throws at once.
                        break;
                    }
                }
                for (Map.Entry<ImageView, File> e : loadQueue.entrySet()) {
                    runQueue.put(e.getKey(), e.getValue());
                }
                // Clearing under the same lock means entries added after the copy are kept for the
                // next pass and never lost.
                loadQueue.clear();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rommanagerlayout);
        // The menu is fixed to portrait before the display size is read below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Display display = getWindowManager().getDefaultDisplay();
        // the menu runs in portrait, the game in landscape, so width and height are swapped
        RomManager.screenHeight = display.getWidth();
        RomManager.screenWidth = display.getHeight();
        // Chooses the tighter axis against a 480x320 reference. For an 800x480 panel, screenHeight
        // is 480 and screenWidth is 800; 1.5 is not greater than 1.667, so the size is 480 * 40 /
        // 320 = 60.
        if (RomManager.screenHeight / 320f > RomManager.screenWidth / 480f) {
            NesView.TOUCH_BUTTON_SIZE = RomManager.screenWidth * 40 / 480;
            NesView.TOUCH_BUTTON_SIZE_SMALL = RomManager.screenWidth * 40 / 480;
        } else {
            NesView.TOUCH_BUTTON_SIZE = RomManager.screenHeight * 40 / 320;
            NesView.TOUCH_BUTTON_SIZE_SMALL = RomManager.screenHeight * 40 / 320;
        }
        findViewById(R.id.playnow).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(final View view) {
                        // The chooser appears only when more than one game name is listed;
                        // otherwise the current ROM_NAME is played directly.
                        if (GAME_NAMES.length > 1) {
                            new AlertDialog.Builder(RomManager.this)
                                    .setItems(
                                            GAME_NAMES,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Dialog item positions line up with ROM_NAMES, so
                                                    // both arrays must stay the same length and order.
                                                    ROM_NAME = ROM_NAMES[which];
                                                    startGame();
                                                }

                                            }).show();
                        } else
                            startGame();
                    }
                });

        findViewById(R.id.playnow).setOnTouchListener(
                new View.OnTouchListener() {

                    public boolean onTouch(View view, MotionEvent event) {
                        // Highlights the button while it is pressed and clears it on release.
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            view.setBackgroundColor(0xFFEDA442);
                        else if (event.getAction() == MotionEvent.ACTION_UP)
                            view.setBackgroundColor(Color.TRANSPARENT);

                        // Returns false so the event is not consumed and the click listener still
                        // fires.
                        return false;
                    }
                });
        findViewById(R.id.moregame).setOnTouchListener(
                new View.OnTouchListener() {

                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            view.setBackgroundColor(0xFFEDA442);
                        else if (event.getAction() == MotionEvent.ACTION_UP)
                            view.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                });
        findViewById(R.id.gamesetting).setOnTouchListener(
                new View.OnTouchListener() {

                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            view.setBackgroundColor(0xFFEDA442);
                        else if (event.getAction() == MotionEvent.ACTION_UP)
                            view.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                });
        findViewById(R.id.gamesetting).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(final View view) {
                        startActivity(new Intent(RomManager.this,
                                GamePreference.class));
                    }
                });

        findViewById(R.id.moregame).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(final View view) {
                        PPYSocial.showSocial(RomManager.this, 12);
                    }
                });
        // Builds a NesView during menu setup; any side effects of its constructor happen before
        // loadSettings runs.
        game = new NesView(RomManager.this, false);
        loadSettings();
        // Clears the static flag, which outlives this activity, so it stays false for any later
        // instance in the same process.
        first = false;

    }

    protected void onStart() {
        super.onStart();
        // Starts the analytics session that onStop ends, so each visible period counts as one
        // session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    public void onDestroy() {
        // Stops the worker and then saves the path; saveSettings relies on the settings object
        // loaded in onCreate.
        loadThread.interrupt();
        saveSettings();
        super.onDestroy();
    }

    public void onResume() {
        // A new thread is made on every resume, because a Thread cannot be restarted after onPause
        // interrupts it.
        loadThread = new Thread(this);
        loadThread.start();
        super.onResume();
    }

    public void onPause() {
        loadThread.interrupt();
        super.onPause();
    }

    private void startGame() {

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the first keypad entry is checked: if its X or Y is missing (or stored as -1), the
        // whole default layout is rewritten.
        int X = settings.getInt(NesView.keypadSettings[0] + "_X", -1);
        int Y = settings.getInt(NesView.keypadSettings[0] + "_Y", -1);
        if (X != -1 && Y != -1) {
            AssetManager assets = getAssets();
            try {

                startActivity(new Intent(this, GamePlayer.class).putExtra(
                        "rombytes", Utils.dataFromStream(assets.open(ROM_NAME))));
                FlurryAgent.onEvent("play " + ROM_NAME);
            } catch (IOException e) {
                e.printStackTrace();

            }
        } else {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("show_touch_area", true);
            // Left-side entries are placed around the point a quarter of the width across and half
            // the height down. With 800x480 and size 60, entry 0 lands at (143, 115) and entry 1
            // at (145, 370).
            editor.putInt(NesView.keypadSettings[0] + "_X", screenWidth * 1 / 4
                    - NesView.TOUCH_BUTTON_SIZE + 3);
            editor.putInt(NesView.keypadSettings[0] + "_Y", screenHeight * 1 / 2
                    - 2 * NesView.TOUCH_BUTTON_SIZE - 5);

            editor.putInt(NesView.keypadSettings[1] + "_X", screenWidth * 1 / 4
                    - NesView.TOUCH_BUTTON_SIZE + 5);
            editor.putInt(NesView.keypadSettings[1] + "_Y", screenHeight * 1 / 2
                    + 2 * (NesView.TOUCH_BUTTON_SIZE + 5));

            // With the same example, entry 2 lands at (75, 240) and entry 3 at (205, 240).
            editor.putInt(NesView.keypadSettings[2] + "_X", screenWidth * 1 / 4
                    - 2 * NesView.TOUCH_BUTTON_SIZE - 5);
            editor.putInt(NesView.keypadSettings[2] + "_Y", screenHeight * 1 / 2);

            editor.putInt(NesView.keypadSettings[3] + "_X", screenWidth * 1 / 4 + 5);
            editor.putInt(NesView.keypadSettings[3] + "_Y", screenHeight * 1 / 2);

            // Right-side entries use two columns: 800 - 120 - 10 - 60 - 5 = 605 and 800 - 60 - 5 =
            // 735; entries 6 and 7 sit at y = 60.
            editor.putInt(NesView.keypadSettings[6] + "_X", screenWidth - 2
                    * NesView.TOUCH_BUTTON_SIZE - 10 - NesView.TOUCH_BUTTON_SIZE - 5);
            editor.putInt(NesView.keypadSettings[6] + "_Y", NesView.TOUCH_BUTTON_SIZE);

            editor.putInt(NesView.keypadSettings[7] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE - 5);
            editor.putInt(NesView.keypadSettings[7] + "_Y", NesView.TOUCH_BUTTON_SIZE);

            editor.putInt(NesView.keypadSettings[4] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE - 5);
            // Entries 4 and 5 sit one button size above the bottom edge, at y = 420 in the
            // example.
            editor.putInt(NesView.keypadSettings[4] + "_Y", screenHeight - NesView.TOUCH_BUTTON_SIZE);

            editor.putInt(NesView.keypadSettings[5] + "_X", screenWidth - 2
                    * NesView.TOUCH_BUTTON_SIZE - 10 - NesView.TOUCH_BUTTON_SIZE - 5);
            editor.putInt(NesView.keypadSettings[5] + "_Y", screenHeight - NesView.TOUCH_BUTTON_SIZE);
            // The layout is committed before DefaultKeyPad starts, so that screen reads the new
            // values.
            editor.commit();

            startActivity(new Intent(this, DefaultKeyPad.class));
        }

    }

    private void listPath() {
        setTitle(getString(R.string.app_name));
    }

    private void loadSettings() {
        // read settings from SharedPreferences
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        // The first run is detected by the absence of the saved path key, not by a separate flag.
        firstLogin = !settings.contains("path");
        if (firstLogin) {
            String state = Environment.getExternalStorageState();
            // External storage is used when it is mounted, even read-only; otherwise the path
            // falls back to the root directory.
            if (Environment.MEDIA_MOUNTED.equals(state)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                path = Environment.getExternalStorageDirectory();
            } else
                path = new File("/");
        } else
            path = new File(settings.getString("path", "/"));

        listPath();
    }

    private void saveSettings() {
        // write settings to SharedPreferences
        SharedPreferences.Editor editor = settings.edit();
        // Stores the absolute path so the next loadSettings reads the same location back.
        editor.putString("path", path.getAbsolutePath());
        editor.commit();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Both dialogs have only an OK button with an empty handler; pressing it just dismisses
        // the dialog.
        switch (id) {
            case DIALOG_ABOUT:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.about_title)
                        .setMessage(
                                R.string.about_content
                        ).setPositiveButton(R.string.about_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).create();
            case DIALOG_DOWNLOAD:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.download)
                        .setMessage(R.string.download_detail)
                        .setPositiveButton(R.string.about_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).create();
        }
        // Unknown ids return null, so no dialog is shown for them.
        return null;
    }

}
