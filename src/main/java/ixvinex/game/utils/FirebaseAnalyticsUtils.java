/*
 * Logs one select_content analytics event carrying the given item id and name; each call sends a
 * separate event.
 */
package ixvinex.game.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsUtils {
    public static void loadAnalytics(FirebaseAnalytics firebaseAnalytics, String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        firebaseAnalytics.logEvent("select_content", bundle);
    }
}
