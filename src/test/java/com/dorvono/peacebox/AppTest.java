/*
 * Checks App's static accessors once Robolectric has created the application, and its list of weak
 * activity references: removal matches the exact reference object, and exit finishes whatever is
 * still listed and empties the list.
 */
package com.dorvono.peacebox;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void applicationStartsWithItsSdkClients() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertNotNull(App.getContext());
        assertNotNull(App.getmTencent());
    }

    @Test
    public void exitFinishesRegisteredActivitiesAndRemoveDropsOnlyItsReference() {
        App app = App.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        // Counts from the current size, since the list may already hold entries.
        int before = app.getmActivities().size();
        WeakReference<Activity> firstRef = app.addActivity(first);
        app.addActivity(second);

        // A new WeakReference to the same activity is not the stored object, so nothing is
        // removed.
        app.removeActivity(new WeakReference<>(second));
        assertEquals(before + 2, app.getmActivities().size());
        app.removeActivity(firstRef);
        assertEquals(before + 1, app.getmActivities().size());
        assertSame(second, app.getmActivities().get(before).get());

        app.exit();
        assertTrue(second.isFinishing());
        // first was removed before exit, so exit does not finish it.
        assertFalse(first.isFinishing());
        assertEquals(0, app.getmActivities().size());
    }
}
