/*
 * Fetches the reading JSON for this app and reports its reading object to an IDataSource listener.
 * The endpoint URL is resolved once in the constructor. get() builds the query parameters and
 * starts a background task. That task prefers the locally cached response and only downloads when
 * no cache exists. It then checks the JSON shape and caches a fresh download only if the shape
 * passes. The outcome arrives on the UI thread as onData or onFail.
 */
package com.ixvelix.horo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvelix.crosspromosdk.CrossPromo;
import com.ixvelix.horo.reading.ChapterProvider;
import com.ixvelix.horo.storage.LocalStorage;
import com.ixvelix.horo.utils.DateTime;
import com.ixvelix.horo.utils.Lo;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class ReadingEndpoint {
    private String endpoint;
    public final Lo Lo = new Lo(this);
    private IDataSource listener;
    private final Context ctx;

    public ReadingEndpoint(Context ctx) {
        this.ctx = ctx;
        // The endpoint is read once here, so later changes to it are not seen by this instance.
        this.endpoint = ChapterProvider.getItemInstance().getReadingAPIEndpoint(ctx);
    }

    /**
     * Returns this so calls can chain, e.g. new
     * ReadingEndpoint(ctx).setDataSourceListener(l).get().
     */
    public ReadingEndpoint setDataSourceListener(IDataSource listener) {
        this.listener = listener;
        return this;
    }

    public ReadingEndpoint get() {
       HashMap<String, String> params = new HashMap<String, String>();
       params.put("tz-offset", Long.toString(DateTime.getTimezoneOffset()));
       params.put("package", ctx.getPackageName());
       params.put("os", "android");
       params.put("device-id", CrossPromo.getDeviceId(ctx));
       params.put("v", "1.4");
       // The download runs off the calling thread, and get() returns at once; results arrive later
       // through the listener.
       new GetTask().execute(new Request(endpoint, params));
       return this;
    }

    private class GetTask extends AsyncTask<Request, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(Request... args) {
            Request request = args[0];
            String json = null;
            LocalStorage storage = new LocalStorage(ctx);
            // True only when json came from the network; it decides below whether the response is
            // written to the cache.
            boolean isPossiblyChangeData = false;


            String cacheData = storage.getReadingCache();
            Lo.g("=> getReadingCache: " + cacheData);
            // Any non-null cached string is used as is, and no network request is made.
            if (cacheData == null) {
                try {
                   Lo.g("API Request: " + request.getUrl() + " : " + request.getParams());
                   HttpRequest res = HttpRequest.get(request.getUrl(), request.getParams(), true);
                    // The header is set before body() sends the request and asks the server for an
                    // uncompressed body.
                    res.getConnection().setRequestProperty("Accept-Encoding", "identity");
                    json = res.body();
                    isPossiblyChangeData = true;
                    Lo.g("=> API Response: " + json);

                } catch (Exception e) {
                    // A failed download leaves json null; parsing it then ends in the catch below,
                    // so data stays null and onFail runs.
                    json = null;
                    e.printStackTrace();
                }
            }
            else {
                json = cacheData;
            }

            JSONObject data = null;
            try {
                JSONObject result = new JSONObject(json);

                // Only the presence of success is checked, not its value.
                if (!result.has("success")) {
                    return null;
                } else if (!result.has("data")) {
                    return null;
                }

                // data.reading must be a JSON object; otherwise getJSONObject throws, the catch
                // runs and null is returned.
                JSONObject reading = result.getJSONObject("data").getJSONObject("reading");

                if (!reading.has("today")) {
                    return null;
                } else if (!reading.has("tomorrow")) {
                    return null;
                } else if (!reading.has("yesterday")) {
                    return null;
                }

                data = reading;

                // Only freshly downloaded data is written back to the cache
                if(isPossiblyChangeData) {
                    Lo.g("=> WriteToCache: " + json);
                    // The whole response string is stored, not only reading, so a cached copy
                    // passes through the same checks on the next read.
                    storage.setReadingCache(json);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            Lo.g("onPostExecute: " + listener + " /json: " + json);
            // The listener is read when the task finishes, so setting it after get() still works
            // if done before completion.
            if (listener == null) {
                return;
            }
            if (json != null) {
                listener.onData(json);
            } else {
                listener.onFail();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }
}
