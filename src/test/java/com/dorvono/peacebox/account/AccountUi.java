/*
 * Static helpers for the account tests. store() starts the test server and returns its Store. A
 * few one-liners find a view by id on an activity and click it, set its text or read its text.
 * field() reads a private field by reflection, and nextStarted() takes the next intent an activity
 * started.
 */
package com.dorvono.peacebox.account;

import static com.dorvono.peacebox.TestUi.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorvono.peacebox.TestServer;

import shopserver.Store;

/** Small helpers shared by the account tests. */
final class AccountUi {
    private AccountUi() {
    }

    static Store store() {
        TestServer.start();
        return TestServer.server().store();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A private field of a screen or helper, e.g. the PopupWindow it shows. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        // Only fields declared on the object's own runtime class are found, not inherited ones.
        // Any lookup or access failure becomes an AssertionError, so the test fails at once. A
        // wrong T shows up as a ClassCastException where the result is assigned.
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric removes the intent it returns, so two calls give two different starts. The call
     * gives null once nothing more was started.
     */
    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
