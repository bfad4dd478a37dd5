/*
 * Holds the views of one schedule row: ButterKnife fills the annotated fields from the row view,
 * then the constructor adds two badges to the channel icon, tooltips to the alarm and share icons,
 * and an accent tint to the share icon.
 */
package containers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.readystatesoftware.viewbadger.BadgeView;

import customdrawables.TintingBitmapDrawable;

import valviro.com.R;

import utils.CheatSheet;
import utils.Utils;

public class HorarioViewHolder {

    @InjectView(R.id.icon) public ImageView icon;

    @InjectView(R.id.toptext) public TextView textCanal;

    @InjectView(R.id.bottomtext) public TextView textHorario;

    @InjectView(R.id.episodio) public TextView textEpisodio;

    @InjectView(R.id.details) public TextView textDetails;

    @InjectView(R.id.iconalarm) public ImageView iconAlarm;

    @InjectView(R.id.iconshare) public ImageView iconShare;

    public BadgeView badgeIcon;
    public BadgeView badgeHd;

    public HorarioViewHolder(Context context, View view, int accentColor) {
        // Injection has to run first, since the later steps use icon, iconAlarm and iconShare,
        // which are null until it fills them.
        ButterKnife.inject(this, view);
        badgeIcon = new BadgeView(context, icon);
        badgeHd = new BadgeView(context, icon);

        Utils.initializeChannelBadgers(context, badgeIcon, badgeHd);

        CheatSheet.setup(iconAlarm);
        CheatSheet.setup(iconShare);

        iconShare.setImageDrawable(TintingBitmapDrawable.createFromStateList(context.getResources(), R.drawable.ic_share, accentColor));
    }
}
