/*
 * Exercises StickerFragment inside HomeScreen with native graphics, a running SwyftServer and a
 * stored pack p whose free group g1 has 30 stickers and whose paid group g2 has one. A chat app
 * that accepts image/png sends is registered, so share targets can be resolved. open launches
 * HomeScreen, taps pack p, moves the pager to a page and returns that page's fragment. The tests
 * then check the ad rows mixed into its data, the two ways a tap shares a sticker, and the lock on
 * a paid group.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.fragments.StickerFragment;
import com.welvario.android.swyftapi.model.Asset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import swyftserver.SwyftServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerFragmentTest {

    /**
     * Exists only in Robolectric's package manager, where setUp registers it.
     */
    private static final ComponentName CHAT_APP = new ComponentName("com.example.chat", "com.example.chat.Share");
    private final Application app = RuntimeEnvironment.getApplication();
    private SwyftServer server;
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        server = Harness.startServer();
        Harness.store("pack_table", Harness.pack("p", 1));
        Harness.store("group_table", Harness.group("g1", 1, "Free"), Harness.group("g2", 2, "Paid"));
        // Stored in reverse, 29 down to 0, so the in-order check in the first test shows the
        // fragment sorts by display order instead of keeping insertion order.
        for (int i = 29; i >= 0; i--) {
            Harness.store("asset_table", Harness.asset("g1", "a-" + i, i));
        }
        Harness.store("asset_table", Harness.asset("g2", "b-0", 0));
        // ACTION_SEND with the DEFAULT category and the image/png type, so a PNG send intent
        // resolves to CHAT_APP.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/png");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(CHAT_APP);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(CHAT_APP, send);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** HomeScreen with pack p open on the given page; that page's fragment. */
    private StickerFragment open(String activityType, int page) {
        Intent intent = new Intent(app, HomeScreen.class).putExtra("activity_type", activityType);
        home = Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
        shadowOf((ListView) home.findViewById(R.id.packList)).performItemClick(0);
        ((ViewPager) home.findViewById(R.id.stickerPager)).setCurrentItem(page);
        // Two seconds of looper time let the click, the page change and the fragment's loading
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Matched on the page_no argument, since the fragment manager can also hold
            // neighbouring pages.
            if (fragment instanceof StickerFragment && fragment.getArguments().getInt("page_no") == page) {
                return (StickerFragment) fragment;
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static void tapFirstSticker(StickerFragment fragment) {
        GridView grid = (GridView) fragment.getView().findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    @Test
    public void adPlaceholdersStandBetweenStickersInDisplayOrderAndMoveOnReload() {
        StickerFragment fragment = open(null, 0);
        ArrayList<?> rows = fragment.getData();
        // 30 stickers plus 3 ad rows make 33; the ads sit at 2, 14 and 26, 12 rows apart.
        assertEquals(33, rows.size());
        int order = 0;
        for (int i = 0; i < rows.size(); i++) {
            boolean ad = i == 2 || i == 14 || i == 26;
            // Ad rows are Maps and stickers are Assets, which must keep display orders 0 to 29 in
            // sequence around the ads.
            assertEquals(ad, rows.get(i) instanceof Map);
            if (!ad) {
                assertEquals(order++, ((Asset) rows.get(i)).getDisplay_order());
            }
        }
        fragment.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        // showAd must keep the row count, with a placeholder still at 14.
        assertEquals(33, rows.size());
        assertTrue(rows.get(14) instanceof Map);

        Bundle saved = new Bundle();
        fragment.onSaveInstanceState(saved);
        // The saved state records the open pack's id.
        assertEquals("p", saved.getString("pack_id"));
    }

    @Test
    public void tapFromTheChatHeadOpensAChooserWithTheSavedPng() throws Exception {
        tapFirstSticker(open("KB", 0));
        // The start is not queued right after the tap, so the test waits; peek leaves the intent
        // for the next line to take.
        Harness.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        File png = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The first cell is asset a-0, display order 0, and its saved file must be named a0.png
        // and not be empty.
        assertEquals("a0.png", png.getName());
        assertTrue(png.length() > 0);
    }

    @Test
    public void tapInTheAppShowsTheSharePopupWithItsTargets() throws Exception {
        tapFirstSticker(open("APP", 0));
        // Waits until HomeScreen's static customShareView exists and is showing.
        Harness.await(() -> HomeScreen.customShareView != null && HomeScreen.customShareView.isShowing());
        GridView targets = (GridView) HomeScreen.customShareView.getContentView().findViewById(R.id.shareApps);
        // Only CHAT_APP was registered for image/png sends, so the popup lists one target.
        assertEquals(1, targets.getAdapter().getCount());
        // Picking a target must start that app and close the popup.
        targets.performItemClick(null, 0, 0);
        assertEquals(CHAT_APP, shadowOf(home).getNextStartedActivity().getComponent());
        assertFalse(HomeScreen.customShareView.isShowing());
    }

    @Test
    public void aPaidGroupIsLocked() {
        // Page 1 is g2, stored as Paid, so a tap there shows the lock toast instead of sharing.
        tapFirstSticker(open(null, 1));
        assertEquals("Pack is locked", ShadowToast.getTextOfLatestToast());
    }
}
