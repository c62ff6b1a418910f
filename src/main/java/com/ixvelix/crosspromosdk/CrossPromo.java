/*
 * Static client for a cross-promotion HTTP API. initialize picks the host and the package value
 * sent with each call. After that, requestData, trackVisit, resetDevice, trackRetention and
 * persistMetadata each build the shared parameter map and hand a Request to a background
 * AsyncTask. CrossPromoTask parses replies into CrossPromoItem objects and a master badge, then
 * passes them on the main thread to every registered state-change listener; RetentionTask only
 * logs. Settings and listeners live in static fields, so calls made before initialize use the
 * production host and an empty package.
 */
package com.ixvelix.crosspromosdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CrossPromo {
    /**
     * DEVELOPMENT selects the stage host; PRODUCTION selects the live host and also turns
     * resetDevice into a no-op.
     */
    public enum Environment {
        PRODUCTION, DEVELOPMENT
    }

    private static final String LOG_TAG = "CrossPromo";

    //    network
    private static final String API_VER = "1.4";
    private static final String EP_DEVELOPMENT = "https://stage.crosspromo.example/api";
    private static final String EP_PRODUCTION = "https://api.crosspromo.example/api";

    //    parameters
    private static Environment env = Environment.PRODUCTION;
    /**
     * When true, initialize and both tasks log requests and raw response bodies at verbose level;
     * failure warnings are logged either way.
     */
    private static boolean isVerbose = false;
    /**
     * Set from initialize's exclude argument and sent as the package parameter on every request;
     * empty until initialize runs.
     */
    private static String appPackage = "";
    /**
     * Filled by getOsVersion on first use; null means not yet computed.
     */
    private static String osVersion;

    /**
     * Kept in insertion order and may hold duplicates; a listener added twice is called twice per
     * result.
     */
    private static ArrayList<IOnCrossPromoStateChangeListener> stateChangeListeners = new ArrayList<>();

    /**
     * Overwrites all three settings; requests already queued keep the URL and parameters they were
     * built with, later ones use the new values.
     */
    public static void initialize(Environment env, String exclude, boolean isVerbose) {
        CrossPromo.env = env;
        CrossPromo.isVerbose = isVerbose;
        appPackage = exclude;

        if (CrossPromo.isVerbose()) {
            Log.v(LOG_TAG, "initialize");
            Log.v(LOG_TAG, "env: " + CrossPromo.env);
            Log.v(LOG_TAG, "api url: " + CrossPromo.getFetchURL());
            Log.v(LOG_TAG, "api version: " + API_VER);
            Log.v(LOG_TAG, "exclude package: " + appPackage);
        }
    }

    /**
     * Replaces the whole list, so afterwards this listener is the only one notified.
     */
    public static void setOnCrossPromoStateChangeListener(IOnCrossPromoStateChangeListener listener) {
        CrossPromo.removeAllOnCrossPromoStateChangeListeners();
        CrossPromo.stateChangeListeners.add(listener);
    }

    public static void addOnCrossPromoStateChangeListener(IOnCrossPromoStateChangeListener listener) {
        CrossPromo.stateChangeListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice stays
     * registered once.
     */
    public static void removeOnCrossPromoStateChangeListener(IOnCrossPromoStateChangeListener listener) {
        CrossPromo.stateChangeListeners.remove(listener);
    }

    public static void removeAllOnCrossPromoStateChangeListeners() {
        CrossPromo.stateChangeListeners = new ArrayList<IOnCrossPromoStateChangeListener>();
    }

    private static void notifyAllOnCrossPromoStateChangeListeners(ArrayList<CrossPromoItem> items, int masterBadge) {
        // A copy, so a listener may add or remove listeners inside onChange.
        for (IOnCrossPromoStateChangeListener listener : new ArrayList<IOnCrossPromoStateChangeListener>(stateChangeListeners))
            listener.onChange(items, masterBadge);
    }

    /**
     * Sends a GET to the read endpoint; the outcome arrives later through the listeners, as an
     * empty list and badge 0 if anything fails.
     */
    public static void requestData(final Context context) {
        HashMap<String, String> params = CrossPromo.getCommonParams(context);

        CrossPromoTask task = new CrossPromoTask();
        task.execute(new Request(getFetchURL(), params));
    }

    /**
     * Posts to the reset endpoint through CrossPromoTask, so listeners are also notified with
     * whatever items that reply parses to, or an empty list.
     */
    public static void resetDevice(final Context context) {
        if (Environment.PRODUCTION != env) {
            final HashMap<String, String> params = CrossPromo.getCommonParams(context);

            new CrossPromoTask().execute(new Request(getResetURL(), params, Request.HttpMethod.POST));
        }
    }

    /**
     * Posts to the write endpoint through CrossPromoTask, so its reply also reaches the listeners.
     */
    public static void trackVisit(final Context context, String packageName) {
        HashMap<String, String> params = CrossPromo.getCommonParams(context);
        params.put("target-package", packageName);

        CrossPromoTask task = new CrossPromoTask();
        task.execute(new Request(getTrackURL(), params, Request.HttpMethod.POST));
    }

    /**
     * Runs 500 ms later on a Handler bound to the calling thread's Looper, so the caller needs
     * one, normally the main thread. The visit is tracked first, then the installed app is
     * launched. Otherwise the store app is opened through the market URI, and if nothing handles
     * that, the web store page is opened. A null item does nothing.
     */
    public static void launchTargetApp(final Context context, final CrossPromoItem item) {
        if (item != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    trackVisit(context, item.getPackage());

                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(item.getPackage());
                    if (intent != null) {
                        context.startActivity(intent);
                    } else {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, item.getMarketURL()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, item.getWebURL()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Adds the campaign saved by RetentionHelper.setCampaign when one exists; the success flag
     * RetentionTask computes is not passed back.
     */
    public static void trackRetention(final Context context) {
        HashMap<String, String> params = CrossPromo.getCommonParams(context);

        RetentionHelper retentionHelper = new RetentionHelper(context);
        String campaign = retentionHelper.getCampaign();
        if (campaign != null) {
            params.put("campaign", campaign);
        }

        new RetentionTask().execute(new Request(getRetentionURL(), params, Request.HttpMethod.POST));
    }

    /**
     * The reply goes through RetentionTask, so it is not reported to listeners.
     */
    public static void persistMetadata(final Context context, String name, String value) {
        HashMap<String, String> params = CrossPromo.getCommonParams(context);
        params.put("name", name);
        params.put("value", value);
        new RetentionTask().execute(new Request(getPersistMetadataURL(), params, Request.HttpMethod.POST));
    }

    private static boolean isVerbose() {
        return CrossPromo.isVerbose;
    }

    private static String getTrackURL() {
        return CrossPromo.getBaseURL("/cross-promo/write");
    }

    private static String getResetURL() {
        return CrossPromo.getBaseURL("/cross-promo/reset");
    }

    private static String getFetchURL() {
        return CrossPromo.getBaseURL("/cross-promo/read");
    }

    private static String getPersistMetadataURL() {
        return CrossPromo.getBaseURL("/cross-promo/persist-metadata");
    }

    private static String getRetentionURL() {
        return CrossPromo.getBaseURL("/retention");
    }

    /**
     * Builds a new map per call, so callers can add keys without affecting other requests; on
     * Android 8.1 in UTC+1 without daylight time it holds tz-offset 3600, v 1.4, os android,
     * os-min-version 80100.
     */
    private static HashMap<String, String> getCommonParams(final Context context) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("tz-offset", Long.toString(CrossPromo.getTimezoneOffset()));
        params.put("v", API_VER);
        params.put("os", "android");
        params.put("os-min-version", CrossPromo.getOsVersion());
        params.put("package", CrossPromo.appPackage);
        params.put("device-id", CrossPromo.getDeviceId(context));
        return params;
    }

    private static String getBaseURL(final String epoint) {
        // Any env other than DEVELOPMENT, including null, maps to the production host.
        return (Environment.DEVELOPMENT == env ? EP_DEVELOPMENT : EP_PRODUCTION) + epoint;
    }

    /**
     * Seconds east of UTC, plus one hour when the default zone is in daylight time now; a raw
     * offset of +2 h in summer gives (7200000 + 3600000) / 1000 = 10800.
     */
    private static long getTimezoneOffset() {
        boolean inDaylightTime = TimeZone.getDefault().inDaylightTime(new Date());
        return (TimeZone.getDefault().getRawOffset() + (inDaylightTime ? 3600000 : 0)) / 1000;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Turns the release string into a comparable number with two digits each for the second and
     * third parts: 2.3.3 becomes 20303 and 10 becomes 100000.
     */
    private static String getOsVersion() {
        if (CrossPromo.osVersion == null) {
            String version = Build.VERSION.RELEASE;
            String[] versionParts = version.split("\\.");

            int main = 0, additional = 0, update = 0;
            try {
                // Cases fall through, so three parts fill update, additional and main in that
                // order; with four or more parts no case matches and the result is 00000.
                switch (versionParts.length) {
                    case 3: // 2.3.3
                        update = Integer.parseInt(versionParts[2]);
                    case 2: // 2.3
                        additional = Integer.parseInt(versionParts[1]);
                    case 1: // 2
                        main = Integer.parseInt(versionParts[0]);
                        break;
                }
            } catch (NumberFormatException e) {
                // 7.1.a fails on its first parse and yields 50000, while x.1 keeps the 1 and
                // yields 50100.
                e.printStackTrace();
                // parts parsed before the failure are kept
                main = 5;
            }
            // Locale.US keeps ASCII digits whatever the device locale.
            CrossPromo.osVersion = String.format(Locale.US, "%d%02d%02d", main, additional, update);
        }

        return CrossPromo.osVersion;
    }

    /**
     * The Response it returns always holds a non-null list, so onPostExecute can notify without
     * checks.
     */
    private static class CrossPromoTask extends AsyncTask<Request, Integer, Response> {
        protected Response doInBackground(Request... params) {
            Response response = new Response();

            int masterBadge = 0;
            ArrayList<CrossPromoItem> items = new ArrayList<>();

            // Only the first Request passed to execute is used.
            Request r = params[0];
            try {
                if (CrossPromo.isVerbose())
                    Log.v(LOG_TAG, "Request: " + r.getMethod() + ": " + r.getUrl() + ":" + r.getParams());

                HttpRequest request;

                // Any method other than POST, including PUT and DELETE, is sent as GET; the true
                // flag has the library URL-encode the parameter map.
                if (r.getMethod() == Request.HttpMethod.POST) {
                    request = HttpRequest.post(r.getUrl(), r.getParams(), true);
                } else {
                    request = HttpRequest.get(r.getUrl(), r.getParams(), true);
                }
                // Asks the server for an uncompressed body.
                request.getConnection().setRequestProperty("Accept-Encoding", "identity");
                String body = request.body();

                if (CrossPromo.isVerbose())
                    Log.v(LOG_TAG, "Response: " + body);

                JSONObject json = new JSONObject(body);
                // Both keys must be present, but the value of success is not read, so a reply with
                // success false and a data object still yields items.
                if (json.has("success") && json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    JSONArray rawItems = data.getJSONArray("items");

                    for (int i = 0; i < rawItems.length(); i++) {
                        JSONObject jobj = rawItems.getJSONObject(i);
                        // A missing or mistyped field in any item throws JSONException, caught
                        // below; items parsed before it are kept and masterBadge stays 0.
                        items.add(new CrossPromoItem(
                                jobj.getString("name"),
                                jobj.getString("teaser"),
                                Uri.parse(jobj.getString("iconUrl")),
                                jobj.getString("package"),
                                jobj.getInt("badge")
                        ));
                    }

                    masterBadge = data.getInt("masterBadge");
                }
            } catch (Exception e) {
                // Network, body and JSON failures all end here, and the partial or empty result is
                // still returned.
                Log.w(LOG_TAG, "Exception: " + e.getMessage());
            }

            response.setItems(items);
            response.setMasterBadge(masterBadge);

            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Response result) {
            // Runs on the main thread, so listeners may touch views.
            CrossPromo.notifyAllOnCrossPromoStateChangeListeners(result.getItems(), result.getMasterBadge());
        }
    }

    /**
     * Reports only whether the reply contains a success key, and false on any exception.
     */
    private static class RetentionTask extends AsyncTask<Request, Integer, Boolean> {
        protected Boolean doInBackground(Request... params) {
            Boolean success = false;

            Request r = params[0];
            try {
                if (CrossPromo.isVerbose())
                    Log.v(LOG_TAG, "Request: " + r.getMethod() + ": " + r.getUrl() + ":" + r.getParams());

                HttpRequest request;

                if (r.getMethod() == Request.HttpMethod.POST) {
                    request = HttpRequest.post(r.getUrl(), r.getParams(), true);
                } else {
                    request = HttpRequest.get(r.getUrl(), r.getParams(), true);
                }
                request.getConnection().setRequestProperty("Accept-Encoding", "identity");
                String body = request.body();

                if (CrossPromo.isVerbose())
                    Log.v(LOG_TAG, "Response: " + body);

                JSONObject json = new JSONObject(body);
                // Presence of the key counts, whatever its value.
                success = json.has("success");
            } catch (Exception e) {
                Log.w(LOG_TAG, "Exception: " + e.getMessage());
            }

            return success;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * The result is dropped, so callers get no notice of success or failure.
         */
        @Override
        protected void onPostExecute(Boolean result) {
        }
    }
}
