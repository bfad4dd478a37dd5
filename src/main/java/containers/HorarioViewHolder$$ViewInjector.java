/*
 * Binds the seven annotated fields of a HorarioViewHolder to views looked up by resource id in the
 * source, and clears them again in reset.
 */
package containers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valviro.com.R;

public class HorarioViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final containers.HorarioViewHolder target, Object source) {
    View view;
    // The last argument names the target field, so a missing view fails with a message that points
    // at it; each view is then cast to its field's type.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.toptext, "field 'textCanal'");
    target.textCanal = (TextView) view;
    view = finder.findRequiredView(source, R.id.bottomtext, "field 'textHorario'");
    target.textHorario = (TextView) view;
    view = finder.findRequiredView(source, R.id.episodio, "field 'textEpisodio'");
    target.textEpisodio = (TextView) view;
    view = finder.findRequiredView(source, R.id.details, "field 'textDetails'");
    target.textDetails = (TextView) view;
    view = finder.findRequiredView(source, R.id.iconalarm, "field 'iconAlarm'");
    target.iconAlarm = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iconshare, "field 'iconShare'");
    target.iconShare = (ImageView) view;
  }

  /**
   * Nulls all seven fields that inject set, so the holder stops referencing the row's views.
   */
  public static void reset(containers.HorarioViewHolder target) {
    target.icon = null;
    target.textCanal = null;
    target.textHorario = null;
    target.textEpisodio = null;
    target.textDetails = null;
    target.iconAlarm = null;
    target.iconShare = null;
  }
}
