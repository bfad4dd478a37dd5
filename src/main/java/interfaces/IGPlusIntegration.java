/*
 * Contract for sharing ShareData on Google Plus and exposing the GoogleApiClient it uses.
 */
package interfaces;

import com.google.android.gms.common.api.GoogleApiClient;

import containers.ShareData;

public interface IGPlusIntegration {
    public void shareOnGooglePlus(ShareData shareData);
    GoogleApiClient getGPlusClient();
}
