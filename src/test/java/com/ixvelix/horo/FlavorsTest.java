/*
 * Exercises the horoscope build's sign handling against the StubServer. It checks the splash
 * grid's twelve signs and that a chosen sign is stored in both LocalStorage and ShPreferences and
 * sent as metadata. It also checks the SetSignDialog on the main screen, and HoroChapter reading a
 * sign from a link, parsing its JSON and filling a page.
 */
package com.ixvelix.horo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.activities.SplashActivity;
import com.ixvelix.horo.fragments.dialog.SetSignDialog;
import com.ixvelix.horo.reading.HoroChapter;
import com.ixvelix.horo.reading.HoroReading;
import com.ixvelix.horo.storage.LocalStorage;
import com.ixvelix.horo.utils.ShPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StubServer;

/** The other flavors' code through its public calls: sign picker, SetSignDialog, HoroChapter. */
@RunWith(RobolectricTestRunner.class)
public class FlavorsTest {
    private StubServer server;

    @Before
    public void server() throws Exception {
        // Started before each test, so every request the app makes gets an answer and is recorded
        // for metadataOf.
        server = StubServer.start();
    }

    @Test
    public void signPickerAndSetSignDialogStoreTheSign() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.fillViewWithContent();
        // The grid is the root layout's first child, and its texts list the signs in order.
        ViewGroup grid = (ViewGroup) ((ViewGroup) splash.findViewById(R.id.root_layout)).getChildAt(0);
        assertEquals("[Aries, Taurus, Gemini, Cancer, Leo, Virgo, Libra, Scorpio, Sagittarius, Capricorn, Aquarius, Pisces]",
                AppStart.texts(grid).toString());

        ((ViewGroup) grid.getChildAt(1)).getChildAt(1).performClick();
        // The click in grid row 1 at position 1 picks Leo. Leo is saved in both stores, and
        // MainActivity is started next.
        assertEquals("leo", new LocalStorage(splash).getZodiacSign());
        assertEquals("leo", ShPreferences.getString(ShPreferences.USER_SIGN));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The sign reaches the server as metadata sent in the background, so the test waits for
        // it.
        AppStart.until("the sign metadata", () -> "leo".equals(server.metadataOf("").get("sign")));

        MainActivity main = AppStart.fromSplash();
        AppStart.readings(main);
        SetSignDialog.newInstance().show(main.getSupportFragmentManager(), "SetSignDialog");
        // show() only queues the transaction. Executing it creates the view that the list is read
        // from.
        main.getSupportFragmentManager().executePendingTransactions();
        ListView signs = (ListView) main.getSupportFragmentManager().findFragmentByTag("SetSignDialog").getView()
                .findViewById(R.id.list_view);
        // List position 2 is Gemini. Tapping that row stores the sign and dismisses the dialog.
        signs.getAdapter().getView(2, null, signs).performClick();
        // Runs the dismissal, so the fragment is gone before it is looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("gemini", new LocalStorage(main).getZodiacSign());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SetSignDialog"));
    }

    @Test
    public void horoChapterReadsAndShowsTheStoredSignsReading() throws Exception {
        // The link's first path segment names the sign, here aries.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.readings.example/aries/today"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        HoroChapter chapter = new HoroChapter();
        assertEquals("aries", chapter.fetchChapterNameFromDeepLink(main));
        assertEquals("Aries", chapter.getChapterTitle(main));
        assertEquals(R.drawable.named_aries, chapter.getChapterImageResourceId(main));

        // A reading keyed by the sign's name that holds the fields parse reads.
        JSONObject json = new JSONObject("{\"aries\":{\"id\":7,\"facebook_reading_url\":\"f\",\"twitter_reading_url\":\"t\","
                + "\"text\":\"A bright day.\",\"url\":\"u\",\"facebook_canvas_url\":\"c\",\"deep_link_url\":\"d\"}}");
        HoroReading reading = (HoroReading) chapter.parse(main, json);
        assertEquals(R.drawable.named_aries, reading.getIcoId());
        assertEquals("Aries", reading.getTitle());

        LinearLayout page = new LinearLayout(main);
        // Filling a plain layout shows the text and the Tweet and Share buttons, with the first
        // star visible.
        chapter.fillView(main, page, reading);
        assertEquals("[A bright day., Tweet, Share]", AppStart.texts(page).toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.star_1).getVisibility());
    }
}
