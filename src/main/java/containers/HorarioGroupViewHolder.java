/*
 * Holds references to one group row's title text and image.
 */
package containers;

import android.widget.ImageView;

import customviews.FontTextView;

public class HorarioGroupViewHolder {

    public FontTextView textTitulo;
    public ImageView imageView;

}
