/*
 * Robolectric tests that walk the address screens by hand. Each screen is built from the intent
 * the previous one started and is added to the base class's controllers list. Any result is passed
 * back with receiveResult, because activities built separately are not linked. The first test runs
 * from Home through the place search to the reloaded goods and the search history. The second
 * fills the address form first from a nearby place and then from a search suggestion.
 */
package com.dorvono.peacebox.home;

import static com.dorvono.peacebox.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvono.peacebox.R;
import com.dorvono.peacebox.ui.activities.AddAddressActivity;
import com.dorvono.peacebox.ui.activities.LocationActivity;
import com.dorvono.peacebox.ui.activities.SetAddressActivity;
import com.dorvono.peacebox.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Changing the delivery address (LocationActivity) and picking a place for the address form (SetAddressActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends HomeTestBase {

    /**
     * A fresh row view is built, and the position is passed as both position and id. A listener
     * that reads the id therefore gets the position, not the adapter's getItemId.
     */
    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void searchedAddressBecomesDeliveryAddress() throws Exception {
        openHome(true);
        waitGoods("宫保鸡丁饭", "红烧牛肉面", "煎饺(10只)", "酸梅汤", "招牌奶茶");
        main.findViewById(R.id.home_fragment_tv_address).performClick();
        ActivityController<LocationActivity> lc = Robolectric.buildActivity(LocationActivity.class, nextStarted()).setup();
        controllers.add(lc);
        LocationActivity location = lc.get();
        ListView nearby = location.findViewById(R.id.location_act_listView);
        // The nearby list fills first from the current location, and two places are expected.
        waitFor(() -> nearby.getAdapter().getCount() == 2);

        ((EditText) location.findViewById(R.id.location_act_edt_search)).setText("中关村");
        // Typing into the search box fills a separate search list, which should end up with a
        // single hit.
        ListView found = location.findViewById(R.id.location_search_list);
        waitFor(() -> found.getAdapter().getCount() == 1);
        clickRow(found, 0);
        // Clicking the single hit chooses it and closes the location screen at once.
        assertTrue(location.isFinishing());

        // Home reloads for the chosen place, which merchant 2 serves.
        waitGoods("黄焖鸡米饭", "柠檬茶");
        assertEquals("中关村广场", text(R.id.home_fragment_tv_address));

        // The choice is kept in the search history.
        ActivityController<LocationActivity> again = Robolectric.buildActivity(LocationActivity.class).setup();
        controllers.add(again);
        // This second location screen is built without an intent and shows the history saved by
        // the choice above once the search box has focus.
        again.get().findViewById(R.id.location_act_edt_search).requestFocus();
        ListView history = again.get().findViewById(R.id.location_search_history_list);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("中关村广场", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void addressFormTakesNearbyPlaceOrSuggestion() throws Exception {
        // The location and city are stored before any screen is built, so the place screens start
        // from known values.
        SPUtil.saveLocation("39.9090", "116.4610");
        SPUtil.saveCity("北京市");
        ActivityController<AddAddressActivity> ac = Robolectric.buildActivity(AddAddressActivity.class).setup();
        controllers.add(ac);
        AddAddressActivity form = ac.get();
        TextView place = form.findViewById(R.id.location_address);

        place.performClick();
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        ActivityController<SetAddressActivity> sc = Robolectric.buildActivity(SetAddressActivity.class, request).setup();
        controllers.add(sc);
        ListView nearby = sc.get().findViewById(R.id.set_address_act_map_list_view);
        waitFor(() -> nearby.getAdapter().getCount() == 2);
        clickRow(nearby, 0);
        // The place screen's result code and intent are copied into the form by hand. The nearby
        // pick returns RESULT_OK, and the form shows the full address.
        shadowOf(form).receiveResult(request, shadowOf(sc.get()).getResultCode(), shadowOf(sc.get()).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(sc.get()).getResultCode());
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦", place.getText().toString());

        place.performClick();
        // Each tap starts a new request, so the intent is read again and a new place screen is
        // built for it.
        request = shadowOf(form).getNextStartedActivityForResult().intent;
        sc = Robolectric.buildActivity(SetAddressActivity.class, request).setup();
        controllers.add(sc);
        ((EditText) sc.get().findViewById(R.id.set_address_act_edt_search)).setText("北京大学");
        ListView found = sc.get().findViewById(R.id.set_address_act_list_view);
        waitFor(() -> found.getAdapter().getCount() == 1);
        clickRow(found, 0);
        shadowOf(form).receiveResult(request, shadowOf(sc.get()).getResultCode(), shadowOf(sc.get()).getResultIntent());
        // A search suggestion comes back with RESULT_SUGGESTION rather than RESULT_OK, and the
        // form still takes its text.
        assertEquals(SetAddressActivity.RESULT_SUGGESTION, shadowOf(sc.get()).getResultCode());
        assertEquals("北京市海淀区北京大学", place.getText().toString());
    }
}
