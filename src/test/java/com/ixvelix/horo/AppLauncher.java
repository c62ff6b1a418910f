/*
 * Runs the app from the launcher intent under Robolectric with native graphics and prints what
 * each screen shows. It prints the splash texts, then the main screen's title, tab titles and
 * current page, or the error message if the readings failed. It steps the main looper until the
 * readings and the promo list arrive, lets pending work settle, and then draws the whole window
 * into a PNG.
 */
package com.ixvelix.horo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StubServer;

/** The start (run by RunApp, not by surefire): the app from its launcher screen, as a user sees it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server must be up before any activity starts asking for data.
        StubServer.start();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        System.out.println("== Splash screen");
        print(splash.get().getWindow().getDecorView(), "  ");

        MainActivity main = AppStart.throughSplash(splash);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Either outcome ends the wait: an adapter means the readings arrived, and a shown message
        // means onFail ran.
        AppStart.until("the readings", () -> pager.getAdapter() != null || main.findViewById(R.id.message).isShown());
        // With no adapter there is no promo list to wait for. Otherwise the current page's promo
        // RecyclerView must have rows.
        AppStart.until("the promo list", () -> pager.getAdapter() == null || ((RecyclerView) pager
                .findViewWithTag(pager.getCurrentItem()).findViewById(R.id.recycle_view_promo)).getChildCount() > 0);
        // One more second of looper time lets pending layout and animation work finish before
        // anything is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("== Main screen: " + ((TextView) main.findViewById(R.id.chapter_title)).getText());
        if (pager.getAdapter() == null) {
            print(main.findViewById(R.id.message), "  ");
            return;
        }
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The current tab is bracketed. For example, titles A, B and C with page 1 current
            // give "  A  [B]  C ".
            tabs.append(i == pager.getCurrentItem() ? " [" : "  ").append(pager.getAdapter().getPageTitle(i))
                    .append(i == pager.getCurrentItem() ? "]" : " ");
        }
        System.out.println("  tabs:" + tabs);
        print(pager.findViewWithTag(pager.getCurrentItem()), "  ");

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Saved in the directory named by the app.out system property, or in target when that
        // property is unset.
        File png = new File(System.getProperty("app.out", "target"), "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved " + png);
    }

    private static void print(View v, String indent) {
        // Hidden views and everything inside them are skipped. Visible texts are printed
        // depth-first in child order.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}

