package com.bralavan.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import backend.Backend;

/**
 * The README's start command: starts the backend stand-in, opens the app as Android starts it (its application
 * class, then the launcher activity the manifest names) on a 1024x600 landscape screen, prints what the screen
 * shows and writes a screenshot (-Dstart.screenshot, default target/start.png). A first run shows the privacy
 * consent over the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartTest {

    @Test
    public void firstRunShowsThePrivacyConsentOverTheHomeScreen() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Starts the activity the launch Intent names instead of a fixed class. setup() runs
        // create, start, resume and visible, so the decor view is laid out before it is measured
        // below.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // the first run's own calls (the banner) come back
        for (int i = 0; i < 10; i++) {
            // Ten rounds of about 100 ms each. idleFor moves the main looper's clock, and
            // parkNanos gives real time to background calls whose replies post back to that
            // looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(100_000_000);
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("Started " + app.getClass().getName() + " and " + screen.getClass().getName() + "; the screen shows:");
        print(root);
        // createBitmap throws when width or height is 0, so this depends on the view having been
        // laid out by setup().
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative default resolves against the working directory. The parent directory must
        // already exist, or FileOutputStream throws.
        File file = new File(System.getProperty("start.screenshot", "target/start.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);

        assertTrue(app instanceof MainApplication);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.privacy_popup).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.privacy_popup_text)).getText().toString().contains("《用户隐私协议》"));
    }

    /** Each view shown, in drawing order: its type, id and text. */
    private static void print(View v) {
        // A view that is not shown hides its whole subtree, so the children are skipped too.
        if (!v.isShown()) return;
        String id = v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId());
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        // Only views with an id or text get a line, but every shown child is still visited.
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            System.out.println("  " + v.getClass().getSimpleName() + id + (text == null || text.length() == 0 ? "" : ": " + text));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
