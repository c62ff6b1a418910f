/*
 * Checks the promo list under each reading. Every page shows the same items. A tap records the
 * visit on the server, tracks a click hit, and opens either the store page or an installed app's
 * launcher. The visit's answer then clears that item's badge. It also checks that a CrossPromo
 * listener can remove itself during a notification without the others being skipped, and that
 * Observers notifies once per attachment until cleared.
 */
package com.ixvelix.horo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvelix.crosspromosdk.CrossPromo;
import com.ixvelix.crosspromosdk.CrossPromoItem;
import com.ixvelix.crosspromosdk.IOnCrossPromoStateChangeListener;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.adapter.PromoRecViewAdapter;
import com.ixvelix.horo.interfaces.IOnPromoUpdating;
import com.ixvelix.horo.utils.Observers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StubServer;

/** The promoted apps under each reading; a tap tracks the visit and opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private StubServer server;

    @Before
    public void server() throws Exception {
        // A fresh server for each test, so visitsOf sees only this test's visits.
        server = StubServer.start();
    }

    private static RecyclerView promoList(MainActivity main, int page) {
        // Waits for the readings first, then for this page's RecyclerView to bind rows. Pages are
        // found by their index tag.
        RecyclerView list = (RecyclerView) AppStart.readings(main).findViewWithTag(page).findViewById(R.id.recycle_view_promo);
        AppStart.until("the promo list", () -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void everyPageListsTheOtherAppsAndATapVisitsTheStorePage() {
        MainActivity main = AppStart.fromSplash();
        // Pages 0 to 2. MainActivity's offscreen limit keeps every page alive, so each one can be
        // found by its tag.
        for (int page = 0; page < 3; page++) {
            String rows = AppStart.texts(promoList(main, page)).toString();
            assertEquals("[Daily Horoscope, What the stars say today, Word of the Day,"
                    + " This Day in History, Events of this date]", rows);
        }
        RecyclerView list = promoList(main, 1);
        // Adapter position 1 holds Word of the Day, the second item.
        PromoRecViewAdapter.ViewHolder word = (PromoRecViewAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
        // Its teaser is hidden, and its badge is 1 before the visit.
        assertEquals(View.GONE, word.teaser.getVisibility());
        assertEquals(1, word.data.getBadgeValue());

        word.itemView.performClick();
        // The visit and the store launch finish in the background and come back through the
        // looper, so each one is awaited.
        AppStart.until("the visit", () -> server.visitsOf("").contains("com.ixvelix.word"));
        AppStart.until("the store page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent store = shadowOf(main).getNextStartedActivity();
        // With no launcher installed for the package, the tap opens the store's market link.
        assertEquals("market://details?id=com.ixvelix.word", store.getDataString());
        // The click hit's action is the item's title followed by _click.
        assertTrue(AppStart.hits().contains("action=Word of the Day_click"));
        // the visit's answer refreshes the list: the visited app's badge is gone
        AppStart.until("the badge update", () -> ((PromoRecViewAdapter.ViewHolder) promoList(main, 1)
                .findViewHolderForAdapterPosition(1)).data.getBadgeValue() == 0);
    }

    @Test
    public void anInstalledAppIsLaunchedInsteadOfItsStorePage() {
        // Registering a launcher activity for the package makes the app look installed to the
        // package manager.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ixvelix.history");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.ixvelix.history";
        info.activityInfo.name = "com.ixvelix.history.Main";
        MainActivity main = AppStart.fromSplash();
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher, info);

        // Position 2 is This Day in History, and since it is installed its own activity is
        // started.
        promoList(main, 1).findViewHolderForAdapterPosition(2).itemView.performClick();
        AppStart.until("the launch", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ixvelix.history.Main", started.getComponent().getClassName());
    }

    @Test
    public void aListenerThatRemovesItselfLeavesTheOthersNotified() {
        MainActivity main = AppStart.fromSplash();
        // Waits until the first promo answer has been handled before any listeners are added.
        promoList(main, 1);
        final List<Integer> seen = new ArrayList<>();
        CrossPromo.addOnCrossPromoStateChangeListener(new IOnCrossPromoStateChangeListener() {
            public void onChange(ArrayList<CrossPromoItem> items, int masterBadge) {
                // This listener removes itself from inside onChange, during the pass over the
                // listeners.
                CrossPromo.removeOnCrossPromoStateChangeListener(this);
            }
        });
        // Added after the self-removing listener, so it is notified only if that removal leaves
        // the pass going.
        CrossPromo.addOnCrossPromoStateChangeListener((items, masterBadge) -> seen.add(items.size()));

        // A second request brings a fresh notification to all listeners.
        CrossPromo.requestData(main);
        AppStart.until("the other listener", () -> !seen.isEmpty());
    }

    @Test
    public void removeAllObserversLeavesNoneNotified() {
        final List<ArrayList<CrossPromoItem>> seen = new ArrayList<>();
        IOnPromoUpdating observer = seen::add;
        Observers observers = new Observers();
        observers.attach(observer);
        // The same observer attached twice is notified twice, so duplicates are kept.
        observers.attach(observer);
        observers.notifyAllObservers(new ArrayList<CrossPromoItem>());
        assertEquals(2, seen.size());

        // After clearing, a notify reaches nobody and the count stays at 2.
        observers.removeAllObservers();
        observers.notifyAllObservers(new ArrayList<CrossPromoItem>());
        assertEquals(2, seen.size());
    }
}
