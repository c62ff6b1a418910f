/*
 * Checks how MainActivity comes up under Robolectric against the in-process StubServer. The cases
 * are: through the splash with today's reading from the server, from the cache with the server
 * stopped, with readings kept per local date across time zones, with the failure message when
 * nothing loads, and on the tab a deep link names. Tests that need the server down call
 * StubServer.stop; @Before and @After start it again.
 */
package com.ixvelix.horo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.activities.SplashActivity;
import com.ixvelix.horo.core.Tab;
import com.ixvelix.horo.reading.ChapterProvider;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StubServer;

/** The splash, then the three tabs with the readings from the server or the cache. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    @After
    public void serverBack() throws Exception {
        // Restarts a server that a test stopped, so nothing run later in the JVM finds it down.
        StubServer.start();
    }

    @Test
    public void splashOpensMainWithTodaysReadingFromTheServer() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(splash.get().findViewById(R.id.root_layout).isShown());
        assertTrue(shadowOf(splash.get()).peekNextStartedActivity() == null);

        MainActivity main = AppStart.throughSplash(splash);
        assertTrue(splash.get().isFinishing());
        ViewPager pager = AppStart.readings(main);

        // Item 1 is Today, the middle of the three titles.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Yesterday Today Tomorrow", pager.getAdapter().getPageTitle(0) + " "
                + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
        List<String> page = AppStart.texts(pager.findViewWithTag(1));
        assertTrue(page.toString(), page.contains(AppStart.serverReading("today").get("title").getAsString()));
        assertTrue(page.contains(AppStart.serverReading("today").get("text").getAsString()));
        assertTrue(AppStart.hits().contains("action=Today_Screen_Open"));
    }

    @Test
    public void laterStartSameDayShowsTheCacheWithoutTheServer() {
        // the reading's title and text; the promo list under it needs the server
        List<String> first = AppStart.texts(AppStart.readings(AppStart.fromSplash()).findViewWithTag(0)).subList(0, 2);
        // The server is stopped after the first start, so the second MainActivity can only show
        // what was cached.
        StubServer.stop();

        ViewPager pager = AppStart.readings(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(first, AppStart.texts(pager.findViewWithTag(0)).subList(0, 2));
    }

    @Test
    public void aLaterDaysStartKeepsItsOwnReadingsForSharing() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // UTC-12 and UTC+14 are always on different dates
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            AppStart.readings(AppStart.fromSplash());
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            // The second start then has no saved state from the first date to fall back on.
            RuntimeEnvironment.getApplication().getSharedPreferences("com.ixvelix.bible", 0).edit().clear().commit();

            AppStart.readings(Robolectric.buildActivity(MainActivity.class).setup().get());
            // Each tab's stored reading must have the URL the server gives for that tab under the
            // later zone.
            for (String tab : new String[]{"yesterday", "today", "tomorrow"}) {
                assertEquals(AppStart.serverReading(tab).get("url").getAsString(),
                        ChapterProvider.getReading(Tab.getTabByNameString(tab).getIndex()).getUrl());
            }
        } finally {
            // Restores the zone, which is JVM-wide and would otherwise carry into later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void failedLoadShowsTheMessage() {
        // The server is stopped before any load, and this test's app data starts with no cache, so
        // nothing can load.
        StubServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View message = main.findViewById(R.id.message);
        AppStart.until("the message", message::isShown);
        assertEquals(main.getString(R.string.reading_load_failed), ((TextView) message).getText().toString());
        // The pager gets no adapter when loading fails.
        assertEquals(null, ((ViewPager) main.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void deepLinkOpensItsTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.readings.example/bible/yesterday"));
        ViewPager pager = AppStart.readings(Robolectric.buildActivity(MainActivity.class, link).setup().get());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(AppStart.hits().contains("action=Yesterday_Screen_Open"));

        pager.setCurrentItem(2);
        assertTrue(AppStart.hits().contains("action=Tomorrow_Screen_Open"));
        // Today never logged an open, since the link went straight to Yesterday.
        assertFalse(AppStart.hits().contains("action=Today_Screen_Open"));
    }
}
