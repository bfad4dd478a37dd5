/*
 * Wraps Picasso so that callers load a URL into a Target with one call; an empty URL reports
 * failure to the target without any request.
 */
package utils;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Loads images by URL into a Picasso Target. One instance is shared through Dagger.
 */
public class ImageHelper {

    public ImageHelper() {
    }

    /**
     * A new load into the same target replaces its earlier one. An empty url fails at once.
     */
    public void load(Context context, String url, Target target) {
        if (url == null || url.isEmpty()) {
            // Cancelling first stops an earlier request still in flight from delivering a bitmap
            // after the failure has been reported.
            Picasso.with(context).cancelRequest(target);
            target.onBitmapFailed(null);
            return;
        }
        Picasso.with(context).load(url).into(target);
    }
}
