/*
 * Base class for the home-screen Robolectric tests. setUp restarts the test server, resets its
 * store and clears the saved cart, token, location and address. It then rebuilds the cart manager
 * and plants a last-known GPS fix. A subclass calls openHome, which builds MainActivity and caches
 * the pull-to-refresh view and its inner ListView. The list helpers read those cached fields, so
 * they work only after openHome. tearDown walks every recorded controller to destroy what the test
 * built.
 */
package com.dorvono.peacebox.home;

import static com.dorvono.peacebox.TestUi.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.bean.Goods;
import com.dorvono.peacebox.manager.CartManager;
import com.dorvono.peacebox.ui.activities.MainActivity;
import com.dorvono.peacebox.ui.adapter.HomeGoodsAdapter;
import com.dorvono.peacebox.ui.pulltorefresh.PullToRefreshListView;
import com.dorvono.peacebox.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shared set-up of the home tests: server, device position, Main on the Home tab, list helpers. */
public abstract class HomeTestBase {
    /**
     * Every activity a test builds is added here so that tearDown can pause, stop and destroy it;
     * a controller left out stays alive after its test.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();
    MainActivity main;
    PullToRefreshListView ptr;
    ListView list;

    @Before
    public void setUp() {
        TestServer.start();
        // As on a phone: the list is in touch mode, with no selected row.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Resets the server's store so that each test starts from the same server-side data.
        TestServer.server().store().reset();
        // The saved cart outlives a test: start from an empty one.
        SPUtil.saveString("cart_goods", "");
        // Reloads the cart manager after the saved cart was emptied, so its in-memory cart matches
        // the cleared value.
        CartManager.getIManager().initData();
        SPUtil.saveString("token", "");
        SPUtil.saveInt("version_code", 1);
        SPUtil.saveLocation("", "");
        SPUtil.saveAddressName("");
        // The device stands at 国贸大厦, inside merchant 1's range.
        fix(39.9090, 116.4610);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Sets a last-known GPS location on the shadow LocationManager, so code that asks for the last
     * known position gets these coordinates; the fix is stamped with the current time rather than
     * zero.
     */
    static void fix(double lat, double lng) {
        android.location.LocationManager lm = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location);
    }

    /** Starts Main on the Home tab; with the permission granted Home locates at once. */
    void openHome(boolean granted) {
        // The permission is granted only when asked for; otherwise it stays in Robolectric's
        // default state, which lets a test cover the path without location access.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // setup() drives the activity through create, start, resume and visible, so the home
        // fragment's views exist before findViewById runs.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        main = c.get();
        ptr = main.findViewById(R.id.home_fragment_listview);
        list = ptr.getRefreshableView();
    }

    HomeGoodsAdapter goodsAdapter() {
        // The ListView holds a HeaderViewListAdapter because it has header views; unwrapping it
        // yields the goods adapter. The cast fails if the list has no headers.
        return (HomeGoodsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    List<String> goodsNames() {
        List<String> names = new ArrayList<>();
        for (Goods goods : goodsAdapter().getData()) {
            names.add(goods.getName());
        }
        return names;
    }

    /** Header 0 is the pull frame, 1 the banner/panic/recommend header. */
    View listHeader() {
        // Position 1 counts the headers in the wrapped adapter; passing null as convertView builds
        // a fresh header view on every call.
        return list.getAdapter().getView(1, null, list);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    void waitGoods(String... names) throws Exception {
        // Polls until the adapter's names equal the given names exactly, in the same order and
        // with the same duplicates.
        waitFor(() -> Arrays.asList(names).equals(goodsNames()));
    }

    Intent nextStarted() {
        // Runs the tasks posted to the main looper first, so a startActivity posted by a click is
        // recorded; getNextStartedActivity consumes the intent it returns.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }
}
