/*
 * Holds the views of one channel row: the constructor injects the annotated fields from the row
 * view, then attaches two badges to the icon and lets Utils set them up.
 */
package containers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.readystatesoftware.viewbadger.BadgeView;

import customviews.CheckableImageButton;

import valviro.com.R;

import utils.Utils;

public class CanalViewHolder {
    @InjectView(R.id.icon)
    public ImageView icon;

    @InjectView(R.id.toptext)
    public TextView textHigh;

    @InjectView(R.id.middletext)
    @Optional
    public TextView textMid;

    @InjectView(R.id.bottomtext)
    @Optional
    public TextView textLow;

    @InjectView(R.id.checkBoxSelected)
    @Optional
    public CheckableImageButton checkbox;

    public BadgeView badgeIcon;
    public BadgeView badgeHd;
    public CanalViewHolder(Context context, View vi) {
        // Must run first: both badges are built on icon, which is null until injection fills it.
        ButterKnife.inject(this,vi);
        badgeIcon = new BadgeView(context, icon);
        badgeHd = new BadgeView(context, icon);
        Utils.initializeChannelBadgers(context, badgeIcon, badgeHd);
    }
}
