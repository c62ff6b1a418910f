/*
 * Shows a first-run splash that either lets the user pick a zodiac sign or leaves for MainActivity
 * on its own. In the horoscopes build, a stored chapter skips the screen at once; without one, a
 * grid of sign tiles is built in code inside the splash layout. A tap saves the sign and then
 * opens MainActivity. Other builds just wait two seconds on a timer. Every exit goes through
 * passSplash, which finishes this activity so back does not return here.
 */
package com.ixvelix.horo.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.horo.ClonesApplication;
import com.ixvelix.horo.R;
import com.ixvelix.horo.core.ZodiacSign;
import com.ixvelix.horo.reading.ChapterProvider;
import com.ixvelix.horo.storage.LocalStorage;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.ShPreferences;
import com.ixvelix.horo.utils.Version;

public class SplashActivity extends AppActivity {

    public final Lo Lo = new Lo(this);

    /**
     * Only set in the timed branch; onDestroy checks it for null for that reason.
     */
    private CountDownTimer timer;
    /**
     * Delay in milliseconds, used both as total time and tick interval, so the timer's only job is
     * its single finish.
     */
    private final static long DURATION_FINISH = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set only when the splash is actually shown; the direct pass skips
        // inflating it.
        if (Version.isHoroscopes()) {

            if (ChapterProvider.getItemInstance().getChapter(this) == null) {
                setContentView(R.layout.activity_splash);
                startSignSelector();
            } else {
                //we already have information
                //we can enter into application
                passSplash(null);
            }
        } else {
            setContentView(R.layout.activity_splash);
            startTimer();
        }
    }

    private void startSignSelector() {
        fillViewWithContent();
        ((ClonesApplication) getApplication()).trackView("Welcome page");
    }

    //this function closes splash screen after delay
    private void startTimer() {
        // onTick is left empty on purpose; only onFinish acts.
        timer = new CountDownTimer(DURATION_FINISH, DURATION_FINISH) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                passSplash(null);
            }
        };

        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from starting MainActivity after the splash has already been
        // closed, for example by back.
        if (timer != null) timer.cancel();
    }

    public void passSplash(View v) {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Replaces the splash layout's children with a grid built from ZodiacSign.getMatrix(), one
     * horizontal row per inner array. The grid is 90% of the shorter screen side wide, so a
     * 1080x1920 display gives 972 px.
     */
    public void fillViewWithContent() {
        ZodiacSign[][] signs_groups = ZodiacSign.getMatrix();

        LayoutInflater inflater = getLayoutInflater();

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        double screen_min_side = Math.min(size.x, size.y);

        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.root_layout);
        rl.removeAllViews();

        LinearLayout mainContainer = new LinearLayout(this);
        mainContainer.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (screen_min_side * 0.9),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mainContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams line_container_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Width 0 with weight 1 shares each row equally among its tiles, whatever the label
        // lengths. One params object is reused by every tile.
        LinearLayout.LayoutParams view_container_lp = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        for (int i = 0; i < signs_groups.length; ++i) {
            LinearLayout line_container = new LinearLayout(this);
            line_container.setOrientation(LinearLayout.HORIZONTAL);
            line_container.setLayoutParams(line_container_lp);

            for (final ZodiacSign item : signs_groups[i]) {

                // Inflated without a parent, so the item's own root layout params are dropped; the
                // explicit params set below replace them.
                View view = inflater.inflate(R.layout.sign_selector_item, null);

                ImageView img = (ImageView) view.findViewById(R.id.ico);
                img.setImageResource(item.getImageColorId());
                img.setContentDescription(item.getTitle(this));

                TextView label = (TextView) view.findViewById(R.id.text);
                label.setText(item.getTitleId());

                view.setLayoutParams(view_container_lp);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The final loop variable lets each listener keep its own sign.
                        saveChoiceAndLeaveScreen(getApplicationContext(), item);
                    }
                });

                line_container.addView(view);
            }

            mainContainer.addView(line_container);
        }


        rl.addView(mainContainer);
    }

    /**
     * Writes the sign to LocalStorage and, only if that succeeds, to the "user_sign" preference as
     * well. On failure the user stays on the grid and can tap again.
     */
    private void saveChoiceAndLeaveScreen(Context context, final ZodiacSign just_clicked) {
        boolean success = (new LocalStorage(this)).setZodiacSign(context, just_clicked.getName());
        if (success) {

            ShPreferences.setString("user_sign", just_clicked.getName());

            passSplash(null);
        }
    }
}
