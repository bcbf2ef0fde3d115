// Stand-in for the analytics agent the app reports screen and page views to (not served): it keeps
// the page and screen that are open; nothing is sent anywhere.
package com.f.b;

import android.content.Context;

public class b_2 {
    private static String currentPage;
    private static Context resumed;

    /** Screen paused. */
    public static void a(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }

    /** Screen resumed. */
    public static void b(Context context) {
        resumed = context;
    }

    /** Page shown. */
    public static void a(String page) {
        currentPage = page;
    }

    /** Page left. */
    public static void b(String page) {
        if (page != null && page.equals(currentPage)) {
            currentPage = null;
        }
    }
}
