/*
 * Contract an activity offers: saved list state per page, progress toggling and access to the
 * application.
 */
package interfaces;

import android.os.Parcelable;

import valviro.com.GuiaTvApp;

public interface BaseActivityInterface {

    public Parcelable getListState(int page);

    public boolean showProgress(boolean show);

    public GuiaTvApp getApp();

}
