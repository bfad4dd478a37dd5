/*
 * Holds the views of one listing item. The constructor has ButterKnife fill the annotated fields
 * from the given view. Only thumb must exist; the fields marked @Optional may be null, so code
 * using them must check.
 */
package containers;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import customviews.FontTextView;
import customviews.GtvbrImageView;

import valviro.com.R;

public class WhatsGoodViewHolder {
    @InjectView(R.id.thumb)
    public GtvbrImageView thumb;
    @InjectView(R.id.titulo_prog) @Optional
    public FontTextView textTitulo;
    @InjectView(R.id.titulo_prog_original) @Optional
    public FontTextView textOriginal;
    @InjectView(R.id.tipo) @Optional
    public FontTextView textTipo;
    @InjectView(R.id.imageViewStarRating) @Optional
    public ImageView ratingStar;
    @InjectView(R.id.rating_text) @Optional
    public FontTextView ratingText;
    @InjectView(R.id.rating_text_t) @Optional
    public FontTextView ratingTotalText;
    @InjectView(R.id.name_view) @Optional
    public View name_view;
    @InjectView(R.id.titulo_prog_small) @Optional
    public FontTextView textTituloSmall;

    public WhatsGoodViewHolder(View view) {
        ButterKnife.inject(this, view);
        // name_view is optional, hence the null check. INVISIBLE hides it but keeps its layout
        // space.
        if (name_view != null) {
            name_view.setVisibility(View.INVISIBLE);
        }
    }
}
