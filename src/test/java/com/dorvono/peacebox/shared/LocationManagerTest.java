/*
 * Drives LocationManager through Robolectric's ShadowLocationManager and collects the
 * LocationEvent results posted on RxBus. After the first registerLocationAuto, a simulated GPS
 * position must produce one located event. It must also leave in SPUtil the coordinates and the
 * place and city names the server resolved. Repeating the same position must add nothing. A second
 * registration, with every provider's last known position cleared, must post one failed event
 * after 20 seconds of looper time.
 */
package com.dorvono.peacebox.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.event.LocationEvent;
import com.dorvono.peacebox.manager.LocationManager;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import rx.Subscription;

/** A fresh fix (none known before) is named by the server; no fix at all ends in failure after the wait. */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Test
    public void freshFixIsNamedAndSavedThenNoFixFails() throws Exception {
        TestServer.start();
        // Location permissions are granted up front so the manager can ask the shadow service for
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A thread-safe list, since RxBus may deliver on whatever thread the manager posts from
        // while the test thread reads it.
        final List<Boolean> events = new CopyOnWriteArrayList<>();
        Subscription sub = RxBus.getDefault().toObservable(LocationEvent.class)
                .subscribe(e -> events.add(e.isLocated()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLocationManager shadow = shadowOf((android.location.LocationManager)
                activity.getSystemService(Context.LOCATION_SERVICE));

        LocationManager.getIManager().registerLocationAuto(activity);
        // Registering alone posts no event; one needs a position.
        assertTrue(events.isEmpty());
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2397);
        fix.setLongitude(121.4998);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands this position to the listeners registered with the shadow
        // service.
        shadow.simulateLocation(fix);
        long end = System.currentTimeMillis() + 5000;
        // The place lookup answers asynchronously, so the main looper is pumped for up to 5
        // seconds until an event arrives.
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, events.size());
        assertTrue(events.get(0));
        assertEquals("31.2397", SPUtil.getLocation()[0]);
        assertEquals("121.4998", SPUtil.getLocation()[1]);
        // The name, description, city and city code are the server's answer for these coordinates,
        // as saved through SPUtil.
        assertEquals("东方明珠", SPUtil.getAddressName());
        assertEquals("上海市浦东新区世纪大道1号", SPUtil.getAddressDes());
        assertEquals("上海市", SPUtil.getCity());
        assertEquals("289", SPUtil.getCityCode());

        // The fix was taken once: a later position is not reported again.
        shadow.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // One idle plus 200 ms is the window in which a second event would have appeared.
        Thread.sleep(200);
        assertEquals(1, events.size());

        // No known position and none arriving: failure once the wait is over.
        shadow.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, null);
        shadow.setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, null);
        shadow.setLastKnownLocation(android.location.LocationManager.PASSIVE_PROVIDER, null);
        // Registering again starts a new wait. idleFor advances the looper clock by 20 seconds, so
        // the manager's timeout runs without real waiting.
        LocationManager.getIManager().registerLocationAuto(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, events.size());
        assertEquals(Boolean.FALSE, events.get(1));
        // Unsubscribes so this subscriber does not stay on the shared RxBus after the test.
        sub.unsubscribe();
    }
}
