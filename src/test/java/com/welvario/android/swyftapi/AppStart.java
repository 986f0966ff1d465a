/*
 * Drives the app's launch end to end, with no assertions. Each activity is built through its full
 * lifecycle, settle lets it run until it finishes or ten seconds pass, and the loop follows
 * whatever activity it started. The loop stops at the first screen that starts nothing. That
 * screen's decor view is then walked for visible text and drawn into a bitmap; NATIVE graphics
 * mode gives the bitmap real pixels.
 */
package com.welvario.android.swyftapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvario.android.swyftapi.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import swyftserver.SwyftServer;

/**
 * The app's start, as its host would do it: the Swyft server stand-in with the sample packs, then
 * the launcher activity, following each screen it starts until one stays. Prints that screen's
 * name and visible texts and saves a PNG of it as target/app-start.png.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SwyftServer server = Harness.startServer();
        // setup() runs create, start, resume and the first layout, as a launch would.
        Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
        for (Intent next = settle(activity); next != null; next = settle(activity)) {
            // The class named in the started intent is loaded by name. asSubclass throws if it is
            // not an Activity. The intent itself is passed in, so the next screen sees its extras.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        View screen = activity.getWindow().getDecorView();
        // The size comes from the layout that setup() ran. A width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the project root, so
        // the file lands in its target folder.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        // The server is stopped only on success. An exception above leaves it running until the
        // JVM exits.
        server.stop();
    }

    /** Lets the activity run for up to ten seconds; the screen it then starts, or null. */
    private static Intent settle(Activity activity) throws InterruptedException {
        // The loop allows up to 200 rounds of 50 ms, which is 10 s. It stops early once the
        // activity is finishing, since that is when a screen has handed off to the next one.
        for (int waited = 0; waited < 200 && !activity.isFinishing(); waited++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This returns the first intent the activity started that has not been read yet, or null.
        // Null ends the loop in start().
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void printTexts(View view) {
        // isShown is false for views that are hidden themselves or that sit under a hidden parent,
        // so only text on screen is printed. Empty texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The walk is depth-first in child order, so texts print roughly from top to bottom as the
        // layout nests them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
