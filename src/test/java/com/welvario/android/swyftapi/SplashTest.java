/*
 * Runs the Splash launch screen end to end against a SwyftServer that Harness starts for each
 * test, and against small HttpServer fakes where a test needs other replies. run builds Splash,
 * waits until it finishes, and returns the activity it started, or null when it stopped on an
 * error, which the test then reads from the latest toast. The tests cover a first run filling the
 * database, a later run reusing it, authentication and fetch failures, an empty pack list, billing
 * that cannot connect and no network. The swyft.server system property points Splash at a fake
 * server.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.android.vending.billing.BillingService;
import com.sun.net.httpserver.HttpServer;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.activities.Splash;
import com.welvario.android.swyftapi.activities.TutorialScreen;
import com.welvario.android.swyftapi.chathead.ServiceFloating;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.Group;
import com.welvario.android.swyftapi.model.Pack;
import com.welvario.android.swyftapi.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;

import swyftserver.SwyftServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SwyftServer server;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        // A new server per test, stopped in tearDown.
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs Splash until it finishes; the screen it started, or null. */
    private Intent run() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash finishes both when it succeeds and on each error path these tests use, so waiting
        // on isFinishing covers both cases.
        Harness.await(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstRunFillsTheStoreAndOpensTheTutorialThenLaterRunsOpenHome() throws Exception {
        Intent next = run();
        assertEquals(TutorialScreen.class.getName(), screen(next));
        assertEquals("Start using the app", next.getStringExtra("openText"));
        // isServiceOn is not set to false here, so Splash also starts ServiceFloating.
        assertEquals(ServiceFloating.class.getName(), screen(shadowOf(app).getNextStartedService()));

        SwyftDBManager db = SwyftDBManager.getInstance(app);
        assertEquals(2, db.getAllPacks().getCount());
        // These counts come from what the Harness server serves; the second run below must not add
        // to them.
        assertEquals(13, db.getAllAssets().getCount());
        List<Group> groups = DbUtil.getObjectListFromTable(db.getAllGroups(), new Group());
        assertEquals("moods", groups.get(0).getGroupId());
        assertEquals("happy", groups.get(1).getGroupId());
        // The SKU joins the pack id and the group id with a dot, as p.g2 does in the database
        // tests.
        assertEquals("smileys.moods", groups.get(0).getSKU());
        HashMap<String, String> packState = Util.getPrevPacksFromSharedPref(app);
        assertEquals("untraversed", packState.get("smileys"));
        assertEquals("untraversed", packState.get("animals"));

        // Marks one pack traversed before the second run, to check that refreshing the data keeps
        // that state instead of resetting it to untraversed.
        packState.put("smileys", "traversed");
        Util.savePacksInSharedPref(app, packState);
        assertEquals(HomeScreen.class.getName(), screen(run()));
        assertEquals("traversed", Util.getPrevPacksFromSharedPref(app).get("smileys"));
        // Still two packs: the refresh replaces rows by key instead of adding new ones.
        assertEquals(2, db.getAllPacks().getCount());
    }

    @Test
    public void noChatHeadWhenSwitchedOff() throws Exception {
        // commit writes synchronously, so Splash reads false when it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isServiceOn", false).commit();
        assertEquals(TutorialScreen.class.getName(), screen(run()));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void wrongSecretFailsAuthenticationAndKeepsTheCachedPacks() throws Exception {
        server.stop();
        // Restarts the server with a different secret, so authentication by the app fails.
        server = Harness.startServer("another-secret");
        // A cached pack stored first shows that a failed authentication leaves existing rows in
        // place.
        Harness.store("pack_table", Harness.pack("p", 1));
        assertNull(run());
        assertEquals("Authentication Failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SwyftDBManager.getInstance(app).getAllPacks().getCount());
    }

    @Test
    public void serverGoneAfterAuthenticationFailsTheFetch() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the system
        // property.
        HttpServer authOnly = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        authOnly.createContext("/auth", exchange -> {
            byte[] token = "{\"token\":\"t\"}".getBytes();
            exchange.sendResponseHeaders(200, token.length);
            exchange.getResponseBody().write(token);
            exchange.close();
            // Stops the server from another thread once /auth has been answered, so the data
            // request that follows finds no server.
            new Thread(() -> authOnly.stop(0)).start();
        });
        authOnly.start();
        System.setProperty("swyft.server", "http://127.0.0.1:" + authOnly.getAddress().getPort());
        assertNull(run());
        assertEquals("Oops! Error while fetching data from server.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPacksStopTheLaunchAndAPackWithoutHeroAssetsLoads() throws Exception {
        // A one-element array, so the handler lambda, which needs an effectively final variable,
        // sees the body swapped in later.
        String[] packs = {"{\"packs\":[]}"};
        HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/", exchange -> {
            // Every path other than /auth gets the current packs body.
            byte[] body = (exchange.getRequestURI().getPath().equals("/auth") ? "{\"token\":\"t\"}" : packs[0]).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        System.setProperty("swyft.server", "http://127.0.0.1:" + fake.getAddress().getPort());
        try {
            assertNull(run());
            assertEquals("No pack available at server", ShadowToast.getTextOfLatestToast());

            // A pack whose hero_assets list is empty: the run must still open the tutorial, and
            // the stored pack's icon URL stays null.
            packs[0] = "{\"packs\":[{\"id\":\"p\",\"hero_assets\":[],\"groups\":[{\"group_id\":\"g\",\"assets\":{\"data\":[{\"id\":\"a\"}]}}]}]}";
            assertEquals(TutorialScreen.class.getName(), screen(run()));
            List<Pack> stored = DbUtil.getObjectListFromTable(SwyftDBManager.getInstance(app).getAllPacks(), new Pack());
            assertNull(stored.get(0).getIconUrl());
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void billingThatCannotConnectStopsTheLaunch() throws Exception {
        // Only billing fails; the server is running, so the toast comes from the billing check.
        BillingService.setAvailable(false);
        assertNull(run());
        assertEquals("Something wrong occured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineOpensHomeOnlyWithCachedPacks() throws Exception {
        // A null active network is how Robolectric reports having no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(run());
        assertEquals("No internet connection.Please try again.", ShadowToast.getTextOfLatestToast());

        // With a cached pack the same offline run opens HomeScreen instead of stopping.
        Harness.store("pack_table", Harness.pack("p", 1));
        assertEquals(HomeScreen.class.getName(), screen(run()));
    }
}
