package com.ixvelix.horo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.activities.SplashActivity;
import com.ixvelix.horo.utils.DateTime;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Runs the app as Android would: SplashActivity, its 2 s, then the activity it starts. */
final class AppStart {
    private AppStart() {
    }

    static MainActivity fromSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        return throughSplash(splash);
    }

    static MainActivity throughSplash(ActivityController<SplashActivity> splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Waits for the readings and returns the pager that shows them. */
    static ViewPager readings(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        until("the readings", () -> pager.getAdapter() != null && pager.findViewWithTag(pager.getCurrentItem()) != null);
        return pager;
    }

    /** The texts a view shows, in order. */
    static List<String> texts(View v) {
        List<String> result = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                result.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return result;
    }

    /** The reading the server gives for a tab today, asked the way the app asks. */
    static JsonObject serverReading(String tab) throws Exception {
        URL url = new URL("https://api.readings.example/api/bible?tz-offset=" + DateTime.getTimezoneOffset());
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class).getAsJsonObject("data").getAsJsonObject("reading")
                    .getAsJsonObject(tab).getAsJsonObject("bible");
        }
    }

    /** The analytics hits the tracker stand-in logged in this test. */
    static String hits() {
        StringBuilder result = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            result.append(item.msg).append('\n');
        }
        return result.toString();
    }

    /** Runs the main looper until the condition holds, as the app's background work comes back. */
    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
