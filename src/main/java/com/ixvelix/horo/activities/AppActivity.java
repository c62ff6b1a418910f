package com.ixvelix.horo.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's AppCompat screens.
 */
public class AppActivity extends AppCompatActivity {
}
