/*
 * Stand-in for the unserved library Google Play services Plus (com.google.android.gms.plus.PlusShare),
 * only the member this app calls: getDeepLinkId.
 * The deep-link id comes in the query parameter "deep_link_id" of the intent's data URI, e.g.
 * an ACTION_VIEW intent with data "vnd.google.deeplink://link/?deep_link_id=<id>". Any other
 * intent (no data, an opaque URI, no such parameter) carries none and gets null.
 */
package com.google.android.gms.plus;

import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    private PlusShare() {
    }

    public static String getDeepLinkId(Intent intent) {
        Uri data = (intent == null) ? null : intent.getData();
        if (data == null || !data.isHierarchical()) {
            return null;
        }
        return data.getQueryParameter("deep_link_id");
    }
}
