/*
 * Taps stars on a reading page and checks the lit pattern and the vote the server records for that
 * reading's id. It then checks that a new MainActivity shows the stored stars again. Tapping star
 * one a second time clears the rating and sends 0.
 */
package com.ixvelix.horo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.ixvelix.horo.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StubServer;

/** A star tap lights the stars, is stored and sent; the stars come back with the page. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private StubServer server;

    @Before
    public void server() throws Exception {
        server = StubServer.start();
    }

    /** "+" for a lit star, "-" for a dark one. */
    private static String stars(View page) {
        StringBuilder result = new StringBuilder();
        int[] ids = {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};
        for (int id : ids) {
            // The star's drawable is compared by the resource id it was created from.
            int drawable = shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
            // For example, with three stars lit the string is "+++--".
            result.append(drawable == R.drawable.img_rate_star_active ? '+' : '-');
        }
        return result.toString();
    }

    private void awaitVote(String id, String vote) {
        AppStart.until("vote " + vote, () -> {
            // The vote list is read under its own lock, and only the newest vote is compared.
            synchronized (server.votes) {
                return !server.votes.isEmpty() && server.votes.get(server.votes.size() - 1).id.equals(id)
                        && server.votes.get(server.votes.size() - 1).vote.equals(vote);
            }
        });
    }

    @Test
    public void aStarTapIsStoredSentAndShownAgain() throws Exception {
        View page = AppStart.readings(AppStart.fromSplash()).findViewWithTag(1);
        // The reading id the server gives for today, which the vote must carry.
        String id = AppStart.serverReading("today").get("id").getAsString();
        assertEquals("-----", stars(page));

        page.findViewById(R.id.star_3).performClick();
        assertEquals("+++--", stars(page));
        awaitVote(id, "3");

        // A new activity started without the splash, so its stars must come from what was stored.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("+++--", stars(AppStart.readings(again).findViewWithTag(1)));
    }

    @Test
    public void tappingStarOneTwiceClearsTheRating() throws Exception {
        View page = AppStart.readings(AppStart.fromSplash()).findViewWithTag(0);
        String id = AppStart.serverReading("yesterday").get("id").getAsString();

        page.findViewById(R.id.star_1).performClick();
        assertEquals("+----", stars(page));
        awaitVote(id, "1");

        // A second tap on the already-lit first star clears the rating, which is sent as vote 0.
        page.findViewById(R.id.star_1).performClick();
        assertEquals("-----", stars(page));
        awaitVote(id, "0");
    }
}
