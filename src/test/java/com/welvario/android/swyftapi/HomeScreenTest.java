/*
 * Drives HomeScreen under Robolectric after setUp fills the database and shared preferences
 * through Harness. The tests check what taps on the pack list, the profile buttons and the
 * settings button do, and that the ad banner shows. Each test starts a fresh HomeScreen with
 * launch, which passes an activity_type extra: null for the plain launch, and "KB" for the other
 * path the settings test checks. The main looper is drained by hand with idle or idleFor, so work
 * a click posts is seen only after that call.
 */
package com.welvario.android.swyftapi;

import static com.welvario.android.swyftapi.Harness.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.activities.WebViewCommon;
import com.welvario.android.swyftapi.slidingpanel.SlidingUpPanelLayout;
import com.welvario.android.swyftapi.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() throws Exception {
        // Called first, so the stores below start from the reset state that Harness sets.
        Harness.reset();
        // The second argument is the active flag: p is active (1) and q is not (0), and the list
        // test expects q to be left out.
        Harness.store("pack_table", Harness.pack("p", 1), Harness.pack("q", 0));
        Harness.store("group_table", group("g1", 1, "Free"), group("g2", 2, "Paid"));
        HashMap<String, String> packState = new HashMap<String, String>();
        // Marks p untraversed so its new badge shows; the first test expects a tap to flip this to
        // traversed.
        packState.put("p", "untraversed");
        Util.savePacksInSharedPref(RuntimeEnvironment.getApplication(), packState);
    }

    private static HomeScreen launch(String activityType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class).putExtra("activity_type", activityType);
        // setup() runs create, start, resume and visible, so views are laid out before the test
        // looks them up.
        return Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
    }

    @Test
    public void tappingAPackShowsAPagePerGroupAndClearsItsNewMark() {
        HomeScreen home = launch(null);
        ListView packs = (ListView) home.findViewById(R.id.packList);
        // One row, because only the active pack p is listed.
        assertEquals(1, packs.getCount());
        assertTrue(packs.getChildAt(0).findViewById(R.id.packNew).isShown());

        shadowOf(packs).performItemClick(0);
        // Drains work the click posted, so the pager, the title and the saved pack state are
        // filled in before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.stickerPager);
        // One page per stored group: g1 and g2, which Harness.group ties to pack p.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Group g1", pager.getAdapter().getPageTitle(0));
        assertEquals("Group g2", pager.getAdapter().getPageTitle(1));
        assertEquals("Pack p", ((TextView) home.findViewById(R.id.packTitle)).getText().toString());
        assertEquals("traversed", Util.getPrevPacksFromSharedPref(home).get("p"));
        // Steps the panel animation by hand: 60 frames of 16 ms is about one second, with
        // computeScroll each frame, so the panel can settle and slideState reach EXPANDED.
        for (int frame = 0; frame < 60; frame++) {
            HomeScreen.rootLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, home.slideState);
    }

    @Test
    public void profileButtonsOpenTheirWebPages() {
        HomeScreen home = launch(null);
        home.findViewById(R.id.buttonProfile).performClick();
        // Lets the profile view appear before its buttons are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        int[] buttons = {R.id.buttonContactUs, R.id.buttonPrivacyPolicy, R.id.buttonTerms};
        String[] titles = {"Contact Us", "Privacy Policy", "Terms of Use"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity also removes the intent from the queue, so each pass reads
            // only the intent its own click started.
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewCommon.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("TITLE"));
            // Builds WebViewCommon from the captured intent to check that it shows the TITLE
            // extra, loads the URL extra and finishes on close.
            WebViewCommon web = Robolectric.buildActivity(WebViewCommon.class, page).setup().get();
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.webTitle)).getText().toString());
            assertEquals(page.getStringExtra("URL"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            web.findViewById(R.id.buttonClose).performClick();
            assertTrue(web.isFinishing());
        }
        home.findViewById(R.id.buttonClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the profile view takes its buttons out of the hierarchy, so the lookup gives
        // null.
        assertEquals(null, home.findViewById(R.id.buttonTerms));
    }

    @Test
    public void settingsButtonSaysWhereItCameFrom() {
        HomeScreen home = launch(null);
        home.findViewById(R.id.buttonSettings).performClick();
        assertEquals("home", shadowOf(home).getNextStartedActivity().getStringExtra("from"));
        // With activity_type KB the same button sends "kb" instead of "home" as the from extra.
        HomeScreen fromChatHead = launch("KB");
        fromChatHead.findViewById(R.id.buttonSettings).performClick();
        assertEquals("kb", shadowOf(fromChatHead).getNextStartedActivity().getStringExtra("from"));
    }

    @Test
    public void bannerShowsOnceTheAdHasLoaded() {
        HomeScreen home = launch(null);
        assertTrue(home.isAdVisible());
        // The title is the fixed text of the NativeAd stub's placeholder ad.
        assertEquals("Sample ad", ((TextView) home.findViewById(R.id.native_ad_title)).getText().toString());
    }
}
