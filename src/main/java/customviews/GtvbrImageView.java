/*
 * An ImageView that picks a URL for a program, season or episode and hands it to ImageHelper, with
 * the view's own Target receiving the result. Every load clears the old image and resets mFinished
 * before starting. When the bitmap arrives, the target shows it, sets mFinished and calls the
 * listener given to the latest load.
 */
package customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import containers.Programa;
import containers.Season;
import containers.entities.Episode;

import javax.inject.Inject;

import utils.ImageHelper;

import valviro.com.GuiaTvApp;

/**
 * An ImageView that loads a program, season or episode image by URL. Rows are recycled, so each
 * load replaces the previous one; the optional listener hears of the result.
 */
public class GtvbrImageView extends ImageView {

    /**
     * onSuccess receives the bitmap already shown in the view; onError means nothing new was
     * shown.
     */
    public interface Listener {
        void onSuccess(GtvbrImageView imageView, Bitmap bitmap);

        void onError(GtvbrImageView imageView);
    }

    @Inject
    ImageHelper imageHelper;

    private Listener mListener;
    /**
     * False from the start of each load until its bitmap is shown, and again after a failure.
     */
    private boolean mFinished = false;

    // Picasso holds targets weakly; the view keeps this one alive.
    private final Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap is shown before mFinished and the listener are set, so the listener sees
            // the view already updated.
            setImageBitmap(bitmap);
            mFinished = true;
            if (mListener != null)
                mListener.onSuccess(GtvbrImageView.this, bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            mFinished = false;
            if (mListener != null)
                mListener.onError(GtvbrImageView.this);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Shows the placeholder, if any, while the load runs.
            setImageDrawable(placeHolderDrawable);
        }
    };

    public GtvbrImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor imageHelper stays null, and load then only clears the image.
        if (!isInEditMode())
            GuiaTvApp.from(context).inject(this);
    }

    public void loadProgramaThumb(Programa programa) {
        loadProgramaThumb(programa, null);
    }

    /**
     * The thumb, or the poster when the program has no thumb.
     */
    public void loadProgramaThumb(Programa programa, Listener listener) {
        // Example: a program without a thumb loads its poster instead.
        load(programa.hasThumbUrl() ? programa.getThumbUrl() : programa.getPosterUrl(), listener);
    }

    /**
     * The fanart, or the poster when the program has no fanart.
     */
    public void loadProgramaFanart(Programa programa, Listener listener) {
        load(programa.hasFanartUrl() ? programa.getFanartUrl() : programa.getPosterUrl(), listener);
    }

    public void loadSeasonCover(Season season) {
        // A season without a poster passes a null URL to ImageHelper.
        load(season.hasPoster() ? season.getPoster() : null, null);
    }

    public void loadEpisodeCover(Episode episode) {
        load(episode.hasScreen() ? episode.getScreen() : null, null);
    }

    /**
     * True once the last requested image has been shown.
     */
    public boolean isFinished() {
        return mFinished;
    }

    private void load(String url, Listener listener) {
        // The listener is replaced before the load starts, so results reach whichever listener the
        // latest load was given.
        mListener = listener;
        mFinished = false;
        // Clears the previous picture so a recycled row does not show the old item's image while
        // the new one loads.
        setImageDrawable(null);
        if (imageHelper != null)
            imageHelper.load(getContext(), url, mTarget);
    }
}
