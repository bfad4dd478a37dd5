/*
 * Binds a WhatsGoodViewHolder's fields to views found in source through a ButterKnife Finder.
 * inject looks up each id once, and reset clears the same nine fields.
 */
package containers;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import customviews.FontTextView;
import customviews.GtvbrImageView;

import valviro.com.R;

public class WhatsGoodViewHolder$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, WhatsGoodViewHolder target, Object source) {
		View view;
		// thumb is the only required view. The text names the field in the failure raised when it
		// is absent.
		view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
		target.thumb = (GtvbrImageView) view;


		// An optional lookup can return null, and casting null succeeds, so these fields stay null
		// when the layout lacks the view.
		view = finder.findOptionalView(source, R.id.titulo_prog);
		target.textTitulo = (FontTextView) view;

		view = finder.findOptionalView(source, R.id.titulo_prog_original);
		target.textOriginal = (FontTextView) view;

		view = finder.findOptionalView(source, R.id.tipo);
		target.textTipo = (FontTextView) view;

		view = finder.findOptionalView(source, R.id.imageViewStarRating);
		target.ratingStar = (ImageView) view;

		view = finder.findOptionalView(source, R.id.rating_text);
		target.ratingText = (FontTextView) view;

		view = finder.findOptionalView(source, R.id.rating_text_t);
		target.ratingTotalText = (FontTextView) view;

		view = finder.findOptionalView(source, R.id.name_view);
		target.name_view = view;

		view = finder.findOptionalView(source, R.id.titulo_prog_small);
		target.textTituloSmall = (FontTextView) view;
	}

	/**
	 * Nulls every field that inject assigned.
	 */
	public static void reset(WhatsGoodViewHolder target) {
        target.thumb = null;
        target.textTitulo = null;
        target.textOriginal = null;
        target.textTipo = null;
        target.ratingStar = null;
        target.ratingText = null;
        target.ratingTotalText = null;

        target.name_view = null;
        target.textTituloSmall = null;
	}
}
