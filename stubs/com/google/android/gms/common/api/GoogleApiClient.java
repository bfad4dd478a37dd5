/*
 * Stand-in for the unserved library Google Play services
 * (com.google.android.gms.common.api.GoogleApiClient), only what this app uses: the type returned
 * by IGPlusIntegration.getGPlusClient(). No member is called, so it declares none.
 */
package com.google.android.gms.common.api;

public interface GoogleApiClient {
}
