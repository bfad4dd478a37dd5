/*
 * Full-screen, title-less activity that loads the image URL from its intent into one ImageView
 * with Picasso. The default TV drawable shows while loading, on failure, and when no URL is given.
 */
package activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import valviro.com.R;

/**
 * Shows the fan-art whose URL comes in the "image_url_intent" extra over the whole screen.
 */
public class ImageScreen extends Activity {

    @InjectView(R.id.fanartImage) ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The mask equals the flag, so only the fullscreen bit changes and the status bar is
        // hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_screen);
        ButterKnife.inject(this);

        // A missing extra gives null, which falls through to the default image.
        String url = getIntent().getStringExtra("image_url_intent");
        // Picasso rejects an empty path; a program without fan-art shows the default image.
        if (url != null && url.length() > 0) {
            // placeholder covers the time until the download ends, and error covers a failed load;
            // both use the same drawable.
            Picasso.with(this).load(url).placeholder(R.drawable.defaulttv).error(R.drawable.defaulttv).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.defaulttv);
        }
    }
}
