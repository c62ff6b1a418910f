/*
 * Base class for one content chapter. Subclasses name the chapter, parse an API response into a
 * Reading and build its view, while this class supplies the endpoint URL, deep-link tab lookup and
 * the share panel. Twitter sharing is a chain: the click shows a progress dialog held in a field,
 * and loadPic downloads the reading's image with Picasso and writes it to a PNG. It then passes a
 * FileProvider URI to share, which posts through the Twitter app, stored tokens or a login screen.
 * loadPic relies on progress having been set by that click.
 */
package com.ixvelix.horo.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvelix.horo.R;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.activities.TwitterWebviewActivity;
import com.ixvelix.horo.core.Tab;
import com.ixvelix.horo.fragments.dialog.ObsuredWindProgressDialog;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.ShPreferences;
import com.ixvelix.horo.utils.UpdateTwitterStatus;
import com.ixvelix.horo.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Chapter {
	enum ChapterType {CT_HORO, CT_UPLIFT, CT_BIBLE, CT_WORD, CT_HISTORY, CT_SHOWER_THOUGHTS}
	
	/**
	 * Set by the Twitter click and dismissed in loadPic's callbacks, which assume it was set
	 * first.
	 */
	private ObsuredWindProgressDialog progress;
	/**
	 * Picasso holds targets weakly, so this field keeps the current target reachable until its
	 * callback runs.
	 */
	private Target target;
	public final Lo Lo = new Lo(this);
	
	abstract public ChapterType getType();
	abstract public String getChapterName(Context context);
	abstract public String getChapter(Context context);
	abstract public String fetchChapterNameFromDeepLink(Activity activity);
	abstract public String getChapterTitle(Context context);
	abstract public int getChapterImageResourceId(Context context);

	public String getReadingAPIEndpoint(Context context) {
		// Appends "/" plus getChapterName to config_api_url, so for the bible chapter the result
		// ends in "/bible".
		return context.getResources().getString(R.string.config_api_url).concat("/" + getChapterName(context));
	}

	public String getCrossPromoPackage(Context context) {
		// Removes every ".debug" from the package name, so a debug build reports its release
		// package; for example, "x.y.debug" becomes "x.y".
		return context.getPackageName().replace(".debug", "");
	}

	/*
        Picks the tab from the second path segment of the deep link, falling back to TODAY
     */
	public Tab.Name fetchTabNameFromDeepLink(Activity activity) {
		Tab.Name tabName = Tab.Name.TODAY;
		Uri uri = activity.getIntent().getData();
		if (uri != null) {
			List<String> pathSegments = uri.getPathSegments();
			// Only a path of exactly two segments is used: "/bible/name" gives ["bible", "name"],
			// and "name" is looked up. Any other count, or a name that getTabByNameString returns
			// null for, keeps the default.
			if (pathSegments.size() == 2) {
				Tab tab = Tab.getTabByNameString(pathSegments.get(1));
				if (tab != null) {
					tabName = tab.getName();
				}
			}
		}
		return tabName;
	}
	
	abstract public Reading getReading(Context context);
	abstract public void fillView(MainActivity activity, LinearLayout rootView, Reading reading);
	abstract public Reading parse(Context context, JSONObject response) throws JSONException;

	public int getSmallAlarmIconResourceId() {
		return R.drawable.ic_notification;
	}
	public int getLargeAlarmIconResourceId(Context context) {
		return R.mipmap.ic_launcher;
	}

	protected LinearLayout getSocialPanel(MainActivity activity,
                                          String url, Reading reading) {
		final Reading n_reading = reading;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.layout_social_panel, null);
		Button tw_button = (Button) layout.findViewById(R.id.tw_share_button);

		Button fb_button = (Button) layout
				.findViewById(R.id.fb_share_dialog_button);

		ViewGroup.MarginLayoutParams tw_params = (ViewGroup.MarginLayoutParams) tw_button
				.getLayoutParams();
		ViewGroup.MarginLayoutParams fb_params = (ViewGroup.MarginLayoutParams) fb_button
				.getLayoutParams();

		// Both buttons get one size. Width is 27% of display width on phones and 22% on tablets,
		// and height is that same fraction of the width; for example, a 1080-wide phone gives 291
		// by 78 after the int casts truncate.
		tw_params.width = fb_params.width = (int) (Utils.getDisplayW() * (Utils
				.isTablet(activity) ? 0.22 : 0.27));

		tw_params.height = fb_params.height = (int) (tw_params.width * (Utils.isTablet(activity) ? 0.22
				: 0.27));

		// Only the Twitter button gets a left margin, 6% of display width (64 on a 1080 display).
		tw_params.leftMargin = (int) (Utils.getDisplayW() * 0.06);

		tw_button.setLayoutParams(tw_params);
		fb_button.setLayoutParams(fb_params);

		tw_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.trackTwShareClick(ChapterProvider.position_active_tab);

				// The dialog is stored in the field so that loadPic's callbacks can dismiss it
				// once the image loads or fails.
				progress = ObsuredWindProgressDialog.newInstance();
				progress.show(activity.getSupportFragmentManager(),
						"ObsuredWindProgressDialog");
				loadPic(activity, n_reading, v);
			}
		});

		fb_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.trackFbShareClick(ChapterProvider.position_active_tab);
				// Facebook shares the reading's canvas URL as a link, not the image used for
				// Twitter.
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(n_reading.getFacebookCanvasUrl()))
						.build();

				ShareDialog shareDialog = new ShareDialog(activity);
				shareDialog.registerCallback(CallbackManager.Factory.create(),
						new FacebookCallback<Sharer.Result>() {
							@Override
							public void onSuccess(Sharer.Result result) {
								// Only a successful post is tracked; cancel and error do nothing.
								Utils.trackFbSharePost(ChapterProvider.position_active_tab);
							}
							@Override
							public void onCancel() {
							}
							@Override
							public void onError(FacebookException e) {
							}
						});
				shareDialog.show(content);
			}
		});

		return layout;
	}

	public void loadPic(final MainActivity activity, final Reading reading,
                        final View view) {
		target = new Target() {
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap,
					Picasso.LoadedFrom from) {

				// The button stays disabled while the PNG is written and shared, and is enabled
				// again after the finally block.
				view.setEnabled(false);
				if (bitmap == null) {
					return;
				}
				// Each share overwrites the same twitter_image.png in the app's private files dir.
				// The authority string must match a declared FileProvider, or getUriForFile
				// throws, and the catch below only prints the error.
				File file = new File(activity.getFilesDir(), "twitter_image.png");
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					Uri uri = FileProvider.getUriForFile(activity,
							"com.ixvelix.bible.MainActivity", file);
					share(activity, uri, reading);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismisses the dialog and closes the stream whether writing, URI lookup and
					// sharing succeeded or threw.
					progress.dismiss();
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				view.setEnabled(true);
			}

			@Override
			public void onBitmapFailed(Drawable drawable) {
				// On failure no file is written; the dialog closes and the button is enabled
				// again.
				progress.dismiss();
				view.setEnabled(true);
			}
		};

		Picasso.with(activity).load(reading.getFacebookReadingUrl())
				.into(target);
	}
	private boolean appInstalledOrNot(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which is
			// mapped to false.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		Lo.g("installed " + uri + ": " + app_installed);
		return app_installed;
	}

	public void share(Activity activity, Uri uri, Reading reading) {
		Lo.g("# share: " + uri);
        // There are three paths. If the Twitter app is installed, it gets a composer with the app
        // name, the deep link and the image. Otherwise, non-empty stored tokens start
        // UpdateTwitterStatus, and failing that the user is sent to login.
        if (appInstalledOrNot(activity, "com.twitter.android")) {
            new TweetComposer.Builder(activity)
                    .text(activity.getString(R.string.app_name) + "  " + Uri.parse(reading.getDeepLinkUrl()))
                    .image(uri).show();
            Utils.trackTwSharePost(ChapterProvider.position_active_tab);
        } else {
            String twit_token = ShPreferences.getString("twit_token");
            String twit_token_secret = ShPreferences.getString("twit_token_secret");
            if (!twit_token.isEmpty() && !twit_token_secret.isEmpty()) {
                new UpdateTwitterStatus().execute();
            } else {
                Intent intent = new Intent(activity, TwitterWebviewActivity.class);
                // Precondition: the activity must be a MainActivity with mRequestToken set, since
                // it is cast here and its authentication URL is read.
                intent.putExtra("URL",
                        ((MainActivity) activity).mRequestToken.getAuthenticationURL());
                // The request code identifies the Twitter login result when it comes back to the
                // activity.
                activity.startActivityForResult(intent, MainActivity.REQUEST_TWITTER_LOGIN);
            }
        }
    }
}
