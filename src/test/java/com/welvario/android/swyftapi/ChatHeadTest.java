/*
 * Robolectric tests of the chat-head feature: the NewSettings screen that switches apps on and
 * off, and the ServiceFloating overlay that appears over enabled apps. Before each test, two fake
 * launchable apps are registered, so Util.getAllInstalledApps returns exactly these two and the
 * grid has two tiles. The overlay test feeds foreground events into the shadow usage stats and
 * checks the views added to the window manager to see whether the head is shown.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.activities.NewSettings;
import com.welvario.android.swyftapi.chathead.ServiceFloating;
import com.welvario.android.swyftapi.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        // The loop variable hides the app field, so the field is reached as this.app below.
        for (String app : new String[]{"com.example.chat", "com.example.mail"}) {
            ComponentName main = new ComponentName(app, app + ".Main");
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            // Both the activity and its launcher filter are needed. queryIntentActivities only
            // matches an activity that has a MAIN/LAUNCHER filter.
            shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        }
    }

    /**
     * The "from" extra decides what close does: "home" goes back to HomeScreen, and "kb" just
     * finishes.
     */
    private NewSettings settings(String from) throws Exception {
        NewSettings settings = Robolectric.buildActivity(NewSettings.class, new Intent(app, NewSettings.class).putExtra("from", from)).setup().get();
        // The button label is filled in asynchronously, so the test waits until it is not empty
        // before using the screen.
        Harness.await(() -> label(settings).length() > 0);
        return settings;
    }

    private static String label(NewSettings settings) {
        return ((Button) settings.findViewById(R.id.buttonselectAll)).getText().toString();
    }

    /** Waits for the label to be recomputed off the main thread after a change. */
    private static void awaitLabel(NewSettings settings, String text) throws Exception {
        Harness.await(() -> label(settings).equals(text));
    }

    @Test
    public void tilesAndTheSelectAllButtonTurnAppsOnAndOff() throws Exception {
        NewSettings settings = settings("home");
        // No app has a stored switch, so both count as enabled, and the button offers to clear
        // them all.
        assertEquals("CLEAR ALL", label(settings));
        GridView grid = (GridView) settings.findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());

        // Tile 0 is com.example.chat, the first package registered. A click toggles its switch
        // straight away in the preferences, but the label only catches up later.
        grid.performItemClick(null, 0, 0);
        assertFalse(Util.isappEnabled(app, "com.example.chat"));
        // With one app off, the button offers to select all again.
        awaitLabel(settings, "SELECT ALL");
        grid.performItemClick(null, 0, 0);
        assertTrue(Util.isappEnabled(app, "com.example.chat"));
        awaitLabel(settings, "CLEAR ALL");

        // Both apps are on at this point, so the button clears all of them at once.
        settings.findViewById(R.id.buttonselectAll).performClick();
        assertFalse(Util.isappEnabled(app, "com.example.chat") || Util.isappEnabled(app, "com.example.mail"));
        awaitLabel(settings, "SELECT ALL");
    }

    @Test
    public void closeGoesHomeOrBackToTheOtherApp() throws Exception {
        NewSettings fromHome = settings("home");
        fromHome.findViewById(R.id.buttonClose).performClick();
        assertTrue(fromHome.isFinishing());
        // Coming from home, close both finishes the screen and starts HomeScreen.
        assertEquals(HomeScreen.class.getName(), shadowOf(fromHome).getNextStartedActivity().getComponent().getClassName());

        NewSettings fromChatHead = settings("kb");
        fromChatHead.findViewById(R.id.buttonClose).performClick();
        assertTrue(fromChatHead.isFinishing());
        // Coming from the chat head, close only finishes, which drops the user back into the app
        // below. No screen is started.
        assertNull(shadowOf(fromChatHead).getNextStartedActivity());
    }

    private List<View> overlays() {
        // The views the service added to the window manager. An empty list means no head is
        // showing.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void theHeadShowsOverEnabledAppsAndOpensHomeInKbMode() {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Mail is switched off, so mail being in front must not bring up the head.
        Util.disableapp(app, "com.example.mail");
        // Events are stamped in the past: the query's end (now) is exclusive and may fall in the same millisecond.
        shadowOf(usage).addEvent("com.example.mail", System.currentTimeMillis() - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Only create() runs, which starts the service's watching. Idling the looper lets its
        // first check see mail in front and add nothing.
        ServiceController<ServiceFloating> service = Robolectric.buildService(ServiceFloating.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());

        // Chat comes to the foreground 1 s ago, later than the mail event, so getBackground now
        // picks chat.
        shadowOf(usage).addEvent("com.example.chat", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing the fake clock by a second lets the service check the front app again, and
        // this time it adds the head.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, overlays().size());

        View head = overlays().get(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The start is read from the application, because the service has no activity to start
        // from.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        // "KB" is the mode that HomeScreen is opened in from the chat head, as opposed to a normal
        // launch.
        assertEquals("KB", home.getStringExtra("activity_type"));
        // NEW_TASK is required for starting an activity from a context that is not an activity,
        // such as this service.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        service.destroy();
        // Destroying the service removes its head from the window manager.
        assertTrue(overlays().isEmpty());
    }
}
