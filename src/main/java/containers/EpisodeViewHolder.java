/*
 * Plain holder for one episode row's views, assigned by whoever creates it.
 */
package containers;

import android.widget.ImageView;
import android.widget.TextView;

public class EpisodeViewHolder {
    public ImageView screen;

    public TextView title;

    public TextView descrition;

    public TextView number;
}
