// Stand-in for the analytics agent WXEntryActivity reports to (not served): it hands on to the same
// agent as the other screens.
package com.analytics.agent;

import android.app.Activity;

import com.f.b.b_2;

public class StatsAgent {
    public static void onResume(Activity activity) {
        b_2.b(activity);
    }

    public static void onPause(Activity activity) {
        b_2.a(activity);
    }
}
