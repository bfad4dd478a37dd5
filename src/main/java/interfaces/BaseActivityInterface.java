package interfaces;

import android.os.Parcelable;

import valviro.com.GuiaTvApp;

/**
 * Contract giving callers saved list state, progress toggling and the application object.
 */
public interface BaseActivityInterface {

    public Parcelable getListState(int valReturnFirst);

    public boolean showProgress(boolean valReturnFirst);

    public GuiaTvApp getApp();

}
