/*
 * Provides static helpers for screen size, tablet detection, Google Analytics events and
 * theme-aware colors. Screen width and height are measured from the default display through
 * ClonesApplication.context and cached in static fields. The share-tracking methods turn a tab
 * index into one of the Constants action names and pass it to setTracker. setTracker sends the
 * event with the tracker held by ClonesApplication.
 */
package com.ixvelix.horo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.ixvelix.horo.ClonesApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Utils  {
    public static final Lo Lo = new Lo(ClonesApplication.context);

    /**
     * Zero means not yet measured. Once a nonzero size is stored, it is returned for the rest of
     * the process, so later size or rotation changes do not update it.
     */
    private static int display_w  = 0;
    private static int display_h  = 0;

    public static int getDisplayW(){
        if (display_w != 0) {
            return display_w;
        }
        WindowManager wm = (WindowManager) ClonesApplication.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Display.getSize gives the app's usable area in pixels, which can leave out system
        // decorations, not the full physical screen.
        display.getSize(size);
        display_w = size.x;
        return display_w;
    }

    public static int getDisplayH(){
        if (display_h != 0) {
            return display_h;
        }
        WindowManager wm = (WindowManager) ClonesApplication.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        display_h = size.y;
        return display_h;
    }

    public static boolean isTablet(Context context) {
        // Large and xlarge layouts count as tablets. Undefined, small and normal layouts do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /*** for google analytics ***/
    synchronized public static  void setTracker(String cat, String action, String label) {
        Lo.g("# setTracker: " + cat + " / action:" + action + " / label:" + label);
        // Every event goes through this one method. Category, action and label are sent unchanged,
        // and the share helpers pass an empty label. Because it is static synchronized, concurrent
        // callers send one at a time.
        Tracker mTracker = ClonesApplication.getInstance().getTracker();
		mTracker.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(action).setLabel(label).build());
    }

	//Share
    synchronized public static  void trackFbShareClick(int position_tab) {
		// Tabs 0, 1 and 2 map to yesterday, today and tomorrow. Any other index leaves action
		// null, so no event is sent. The three methods below follow the same pattern with other
		// action names.
		String action = null;
		switch (position_tab) {
		case 0:
			action = Constants.TRACKER_ACTION_CLICK_FB_YESTERDAY;
			break;
		case 1:
			action = Constants.TRACKER_ACTION_CLICK_FB_TODAY;
			break;
		case 2:
			action = Constants.TRACKER_ACTION_CLICK_FB_TOMORROW;
			break;
		}
		if(action!=null)
			setTracker(Constants.TRACKER_CAT_SHARE, action, "");
	}
    synchronized public static  void trackTwShareClick(int position_tab) {
		String action = null;
		switch (position_tab) {
		case 0:
			action = Constants.TRACKER_ACTION_CLICK_TW_YESTERDAY;
			break;
		case 1:
			action = Constants.TRACKER_ACTION_CLICK_TW_TODAY;
			break;
		case 2:
			action = Constants.TRACKER_ACTION_CLICK_TW_TOMORROW;
			break;
		}
		if(action!=null)
			setTracker(Constants.TRACKER_CAT_SHARE, action, "");
	}
    /**
     * The Post variants send the Sent actions. UpdateTwitterStatus sends the Twitter Sent actions
     * itself instead of calling trackTwSharePost.
     */
    synchronized public static  void trackFbSharePost(int position_tab) {
		String action = null;
		switch (position_tab) {
		case 0:
			action = Constants.TRACKER_ACTION_SHARED_FB_YESTERDAY;
			break;
		case 1:
			action = Constants.TRACKER_ACTION_SHARED_FB_TODAY;
			break;
		case 2:
			action = Constants.TRACKER_ACTION_SHARED_FB_TOMORROW;
			break;
		}
		if(action!=null)
			setTracker(Constants.TRACKER_CAT_SHARE, action, "");
	}
    synchronized public static  void trackTwSharePost(int position_tab) {
		String action = null;
		switch (position_tab) {
		case 0:
			action = Constants.TRACKER_ACTION_SHARED_TW_YESTERDAY;
			break;
		case 1:
			action = Constants.TRACKER_ACTION_SHARED_TW_TODAY;
			break;
		case 2:
			action = Constants.TRACKER_ACTION_SHARED_TW_TOMORROW;
			break;
		}
		if(action!=null)
			setTracker(Constants.TRACKER_CAT_SHARE, action, "");
	}

    /**
     * Takes a message and does nothing with it, since the body is empty.
     */
    public static void showDevToast(String message) {
    }

    /**
     * Convenient helper to get Color in the way depending on API version (deprecated or not)
     *
     * @param colorResId The identifier (R.color.some_color).
     * @return A single color value in the form 0xAARRGGBB.
     */
    public static int getColor(Activity activity, int colorResId) {
        // From API 23 the color is resolved against the activity theme, so theme-dependent color
        // resources resolve correctly. Older versions fall back to the call that takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.getResources().getColor(colorResId, activity.getTheme());
        } else {
            return getDeprecatedColor(activity, colorResId);
        }
    }

    /**
     * Uses the getColor(int) call that was deprecated in API level 23, for older APIs.
     */
    @SuppressWarnings("all")
    private static int getDeprecatedColor(Activity activity, int colorResId) {
        return activity.getResources().getColor(colorResId);
    }

}
