// Stand-in for Twitter Kit's TweetComposer (not served by any registry): the Builder starts an
// ACTION_SEND intent with the text and image for the installed Twitter app.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setPackage("com.twitter.android")
                    .setType(image != null ? "image/png" : "text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (image != null) intent.putExtra(Intent.EXTRA_STREAM, image);
            context.startActivity(intent);
        }
    }
}
