/*
 * Drives the app for a manual look rather than for assertions: its only output is console text and
 * image files. The start method restores preferences, then repeatedly builds the activity named by
 * the last intent. For each one, run advances the looper and show prints and draws the screen. The
 * loop then takes the next activity that screen started. Preferences are written back only after
 * the last screen.
 */
package com.pritaza.tempmail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (tools/start.sh runs it): the host's part only. It gives the device an id and keeps
 * the app's preferences between starts, starts the launcher activity, creates and resumes each
 * activity the app starts, lets the main looper run, then prints each screen's visible texts and
 * writes a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * Holds a flat map from preference key to string; values are saved through String.valueOf, so
     * a non-string preference comes back as a string on the next start.
     */
    private static final File PREFS = new File("target/start/prefs.json");

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the app the same device id on every start.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        SharedPreferences prefs = context.getSharedPreferences("TempMail", Context.MODE_PRIVATE);
        if (PREFS.exists()) {
            Map<String, String> saved = new Gson().fromJson(new String(Files.readAllBytes(PREFS.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            SharedPreferences.Editor editor = prefs.edit();
            saved.forEach(editor::putString);
            // commit writes synchronously, so the restored values are in place before the first
            // activity reads them.
            editor.commit();
        }
        Intent next = new Intent(context, Splash.class);
        // The loop ends once a screen starts nothing; when a screen starts several activities,
        // only the first queued one is followed.
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the activity up to resumed and visible, so its views are laid out before
            // show draws them.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            run(Duration.ofSeconds(3));
            show(activity);
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Preferences are saved only after the loop finishes, so an exception on any screen leaves
        // the file from the previous start.
        Map<String, String> keep = new HashMap<>();
        prefs.getAll().forEach((key, value) -> keep.put(key, String.valueOf(value)));
        PREFS.getParentFile().mkdirs();
        Files.write(PREFS.toPath(), new Gson().toJson(keep).getBytes(StandardCharsets.UTF_8));
    }

    // The main looper runs for this long of app time, with real pauses for the network's threads.
    private static void run(Duration time) throws InterruptedException {
        // Each 100 ms of looper time is paired with a 50 ms real sleep, so 3 s of app time takes
        // 30 steps and about 1.5 s of wall time.
        for (long step = 0; step < time.toMillis(); step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        printTexts(root);
        // createBitmap throws if the decor view has zero width or height, so this needs a laid-out
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen: " + png + ")");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all its children, so text under a GONE
        // or INVISIBLE parent is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
