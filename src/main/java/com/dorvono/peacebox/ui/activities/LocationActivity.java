/*
 * Lets the user set the delivery location by tapping the saved current address, a nearby place, a
 * search suggestion or a history entry, or by relocating. Every pick except the current-address
 * tap goes through choose(). initView wires all lists and listeners, initData subscribes to
 * LocationEvent and makes the first nearby load, and onDestroy releases the subscription and the
 * suggestion searcher. The screen switches between the normal panel (current location, optional
 * open-city grid) and the search panel with its cancel button; focusing or typing in the search
 * field opens the search panel. The field city scopes suggestion requests and can be changed from
 * the open-city grid without being saved.
 */
package com.dorvono.peacebox.ui.activities;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.base.BaseListAdapter;
import com.dorvono.peacebox.base.BaseRecyclerAdapter;
import com.dorvono.peacebox.base.ViewHolder;
import com.dorvono.peacebox.bean.BaiduGeocoderModel;
import com.dorvono.peacebox.bean.LocationSearchHistory;
import com.dorvono.peacebox.bean.RegionDataStatus;
import com.dorvono.peacebox.event.LocationEvent;
import com.dorvono.peacebox.manager.LocationManager;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.rxbus.RxBusSubscriber;
import com.dorvono.peacebox.rxbus.RxSubscriptions;
import com.dorvono.peacebox.ui.adapter.HistoryListAdapter;
import com.dorvono.peacebox.ui.adapter.OpenCityAdapter;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Delivery address choice: the current location (and relocating), nearby places, the open cities,
 * and a place search with its history. A choice saves the location Home reads (SPUtil) and posts
 * LocationEvent(true), so Home reloads.
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * SPUtil key for the search history, stored as a fastjson array of LocationSearchHistory,
     * newest first, holding at most 10 entries.
     */
    private static final String KEY_SEARCH_HISTORY = "location_search_history";

    @BindView(R.id.location_act_iv_back)
    ImageView ivBack;
    @BindView(R.id.choose_address)
    TextView tvCity;
    @BindView(R.id.choose_address_arrow)
    ImageView ivCityArrow;
    @BindView(R.id.location_act_current_layout)
    RelativeLayout rlCurrentLayout;
    @BindView(R.id.location_act_city_layout)
    LinearLayout llCityLayout;
    @BindView(R.id.location_act_search_layout)
    RelativeLayout rlSearchLayout;
    @BindView(R.id.choose_address_layout)
    LinearLayout llChooseCity;
    @BindView(R.id.location_act_edt_search)
    EditText etSearch;
    @BindView(R.id.choose_address_cancel)
    TextView tvCancel;
    @BindView(R.id.location_history_text)
    TextView tvHistory;
    @BindView(R.id.location_search_list)
    ListView lvSearch;
    @BindView(R.id.location_search_history_list)
    ListView lvHistory;
    @BindView(R.id.location_act_listView)
    ListView lvAddress;
    @BindView(R.id.location_act_tv_search_fail)
    TextView tvFail;
    @BindView(R.id.location_open_city_tips)
    TextView tvOpenCity;
    @BindView(R.id.location_open_city)
    RecyclerView rvOpenCity;
    @BindView(R.id.location_act_layout_location)
    RelativeLayout rlCurrentLoc;
    @BindView(R.id.location_relocation)
    RelativeLayout rlCurrent;
    @BindView(R.id.location_current_city)
    TextView tvCurrentCity;

    /**
     * Scopes suggestion requests and labels the header. It starts from the saved city, is replaced
     * by an open-city tap (not saved) and is reset to the saved city after a successful
     * relocation; when empty, the header shows the placeholder text.
     */
    private String city;
    private OpenCityAdapter openCityAdapter;
    private HistoryListAdapter historyAdapter;
    private BaseListAdapter<SuggestionResult.SuggestionInfo> searchAdapter;
    private BaseListAdapter<BaiduGeocoderModel.ResultBean.PoisBean> addressAdapter;
    private SuggestionSearch suggestionSearch;
    /**
     * Held so that onDestroy removes exactly this subscription.
     */
    private Subscription mRxSub;

    /**
     * GET on the place services of the server, answering the body on the main thread.
     */
    static Observable<String> getPlaceApi(String pathAndQuery) {
        // observeOn moves only the delivery of the answer to the main thread, so subscribers can
        // touch views; where the request itself runs is left to LocationManager.placeApi.
        return LocationManager.placeApi(pathAndQuery).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shows the places near the saved location, from reverse geocoding, in the adapter.
     */
    static void fetchNearby(final Activity activity, final BaseListAdapter<BaiduGeocoderModel.ResultBean.PoisBean> adapter) {
        // location[0] serves as the marker that a location was saved; without it no request is
        // made and the adapter keeps whatever rows it had.
        String[] location = SPUtil.getLocation();
        if (TextUtils.isEmpty(location[0])) {
            return;
        }
        // Example: a saved pair 31.2 and 121.4 requests geocoder?location=31.2,121.4, and the body
        // is parsed as a BaiduGeocoderModel.
        getPlaceApi("geocoder?location=" + location[0] + "," + location[1]).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String body) {
                BaiduGeocoderModel model = JSON.parseObject(body, BaiduGeocoderModel.class);
                // Status 0 with a result replaces the list with its POIs; any other answer leaves
                // the previous rows in place without a message.
                if (model.getStatus() == 0 && model.getResult() != null) {
                    adapter.setData(model.getResult().getPois());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows the network toast. The activity is passed in because this
                // helper is static and is also used by SetAddressActivity.
                ToastUtil.toastShort("网络连接失败，请检查您的网络", activity);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * The suggestions that have a position: only those can be chosen as a place.
     */
    static List<SuggestionResult.SuggestionInfo> placedSuggestions(SuggestionResult result) {
        // Returns a new list that keeps the result's order and is empty for a null result or a
        // null suggestion list; entries without pt are dropped because choose() and saveHistory
        // read pt.latitude and pt.longitude.
        List<SuggestionResult.SuggestionInfo> infos = new ArrayList<>();
        if (result != null && result.getAllSuggestions() != null) {
            for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
                if (info.pt != null) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initView() {
        ivBack.setOnClickListener(this);
        llChooseCity.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        rlCurrentLoc.setOnClickListener(this);
        rlCurrent.setOnClickListener(this);

        // The saved city labels the header and scopes the first suggestion search.
        city = SPUtil.getCity();
        tvCity.setText(TextUtils.isEmpty(city) ? "选择城市" : city);
        // The saved address name stands for the current location; without one the fallback text
        // stays until a relocation succeeds.
        tvCurrentCity.setText(TextUtils.isEmpty(SPUtil.getAddressName()) ? "定位失败，请重新定位" : SPUtil.getAddressName());

        openCityAdapter = new OpenCityAdapter(mActivity, R.layout.item_open_city);
        openCityAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking an open city changes only the search scope and the header, then closes
                // the grid; nothing is saved and no event is posted.
                city = openCityAdapter.getData().get(position).getArea();
                tvCity.setText(city);
                llCityLayout.setVisibility(View.GONE);
            }
        });
        rvOpenCity.setLayoutManager(new GridLayoutManager(mActivity, 3));
        rvOpenCity.setAdapter(openCityAdapter);

        historyAdapter = new HistoryListAdapter(R.layout.item_location_history, mActivity);
        lvHistory.setAdapter(historyAdapter);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History rows already carry coordinates, so they go straight to choose(). The
                // city is passed as null, so the saved city is left unchanged.
                LocationSearchHistory history = historyAdapter.getItem(position);
                choose(history.getName(), history.getAddress(), history.getLatitude(), history.getLongitude(), null);
            }
        });

        searchAdapter = new BaseListAdapter<SuggestionResult.SuggestionInfo>(R.layout.item_location_poi, mActivity) {
            @Override
            protected void getRealView(ViewHolder holder, SuggestionResult.SuggestionInfo info, int position, View convertView, ViewGroup parent) {
                holder.setText(R.id.poi_name, info.key);
                // City and district are joined with no separator, the same string that is stored
                // as the history address.
                holder.setText(R.id.poi_address, info.city + info.district);
            }
        };
        lvSearch.setAdapter(searchAdapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuggestionResult.SuggestionInfo info = searchAdapter.getItem(position);
                // The pick is recorded before choose() finishes the screen, so the next visit
                // lists it first.
                saveHistory(info);
                // Only suggestion picks pass a city, so only they overwrite the saved city.
                choose(info.key, info.city + info.district, info.pt.latitude, info.pt.longitude, info.city);
            }
        });

        addressAdapter = new BaseListAdapter<BaiduGeocoderModel.ResultBean.PoisBean>(R.layout.item_location_poi, mActivity) {
            @Override
            protected void getRealView(ViewHolder holder, BaiduGeocoderModel.ResultBean.PoisBean poi, int position, View convertView, ViewGroup parent) {
                holder.setText(R.id.poi_name, poi.getName());
                holder.setText(R.id.poi_address, poi.getAddr());
            }
        };
        lvAddress.setAdapter(addressAdapter);
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaiduGeocoderModel.ResultBean.PoisBean poi = addressAdapter.getItem(position);
                // The geocoder point holds longitude as x and latitude as y, so y fills the
                // latitude slot.
                choose(poi.getName(), poi.getAddr(), poi.getPoint().getY(), poi.getPoint().getX(), null);
            }
        });

        // One searcher per screen, answering through showSuggestions; it is destroyed in
        // onDestroy.
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                showSuggestions(result);
            }
        });
        // Focus alone opens the search panel; with empty text it then shows the history.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearchLayout();
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first edit after the panel was closed opens it (showSearchLayout also
                // searches); later edits search directly. Each edit therefore makes exactly one
                // suggestion request or history reload.
                if (rlSearchLayout.getVisibility() != View.VISIBLE) {
                    showSearchLayout();
                } else {
                    search();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Events are delivered on the main thread, so the handler can update views directly.
        mRxSub = RxBus.getDefault()
                .toObservable(LocationEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxBusSubscriber<LocationEvent>() {
                    @Override
                    protected void onEvent(LocationEvent event) {
                        // Only a relocation started here is shown; a choice finishes the screen.
                        if (isFinishing()) {
                            return;
                        }
                        // A successful location refreshes the address text, resets city to the
                        // saved city (dropping any open-city pick) and reloads nearby places for
                        // the new coordinates.
                        if (event.isLocated()) {
                            tvCurrentCity.setText(SPUtil.getAddressName());
                            city = SPUtil.getCity();
                            tvCity.setText(city);
                            fetchNearby(mActivity, addressAdapter);
                        } else {
                            tvCurrentCity.setText("定位失败，请重新定位");
                        }
                    }
                });
        // Tracked in RxSubscriptions until onDestroy removes it.
        RxSubscriptions.add(mRxSub);
        // The first nearby load is made here; it is skipped while no location is saved.
        fetchNearby(mActivity, addressAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxSubscriptions.remove(mRxSub);
        // Releases the searcher created in initView.
        suggestionSearch.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_act_iv_back:
                finish();
                break;
            case R.id.choose_address_layout:
                // The header toggles the city grid. Open cities are fetched only while the adapter
                // is empty, so a failed or empty fetch is retried the next time the grid opens,
                // and a filled grid is never refreshed.
                if (llCityLayout.getVisibility() == View.VISIBLE) {
                    llCityLayout.setVisibility(View.GONE);
                } else {
                    llCityLayout.setVisibility(View.VISIBLE);
                    if (openCityAdapter.getItemCount() == 0) {
                        fetchOpenCities();
                    }
                }
                break;
            case R.id.choose_address_cancel:
                // Clearing the text fires afterTextChanged while the panel is still visible, which
                // reloads the history once before the panel is hidden below.
                etSearch.setText("");
                etSearch.clearFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                rlSearchLayout.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                rlCurrentLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.location_act_layout_location:
                // With a saved location, the tap keeps it, posts LocationEvent(true) so that
                // listeners reload, and closes; without one it starts a relocation.
                String[] location = SPUtil.getLocation();
                if (TextUtils.isEmpty(location[0])) {
                    relocate();
                } else {
                    RxBus.getDefault().post(new LocationEvent(true));
                    finish();
                }
                break;
            case R.id.location_relocation:
                relocate();
                break;
            default:
                break;
        }
    }

    private void relocate() {
        // The label keeps this in-progress text until a LocationEvent reaches the subscriber set
        // up in initData.
        tvCurrentCity.setText("正在定位...");
        LocationManager.getIManager().registerLocationAuto(mActivity);
    }

    /**
     * Hides both the city grid and the current-location panel, then runs search() so the list
     * matches the present text.
     */
    private void showSearchLayout() {
        llCityLayout.setVisibility(View.GONE);
        rlCurrentLayout.setVisibility(View.GONE);
        rlSearchLayout.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        search();
    }

    private void search() {
        String keyword = etSearch.getText().toString().trim();
        // The failure text is hidden first, so a previous empty answer does not linger while a new
        // request is pending.
        tvFail.setVisibility(View.GONE);
        // Empty text shows the history and hides the suggestions; the history heading appears only
        // when there is history. Any other text hides the history and requests suggestions scoped
        // to city, and the answer comes back through showSuggestions.
        if (TextUtils.isEmpty(keyword)) {
            lvSearch.setVisibility(View.GONE);
            List<LocationSearchHistory> history = loadHistory();
            historyAdapter.setData(history);
            tvHistory.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
            lvHistory.setVisibility(View.VISIBLE);
        } else {
            tvHistory.setVisibility(View.GONE);
            lvHistory.setVisibility(View.GONE);
            suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city(city));
        }
    }

    private void showSuggestions(SuggestionResult result) {
        // An answer that arrives after the text was cleared is dropped.
        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            return;
        }
        // An empty answer hides the list and shows the failure text. Answers are not matched to
        // the keyword that asked for them, so the last one to arrive is what is shown.
        List<SuggestionResult.SuggestionInfo> infos = placedSuggestions(result);
        searchAdapter.setData(infos);
        lvSearch.setVisibility(infos.isEmpty() ? View.GONE : View.VISIBLE);
        tvFail.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void fetchOpenCities() {
        getPlaceApi("cities").subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String body) {
                // Each entry of result supplies name, lat and lng for a RegionDataStatus. A
                // missing result array gives an empty list, which leaves the grid empty so that
                // the next opening fetches again.
                JSONArray result = JSON.parseObject(body).getJSONArray("result");
                List<RegionDataStatus> cities = new ArrayList<>();
                for (int i = 0; result != null && i < result.size(); i++) {
                    JSONObject item = result.getJSONObject(i);
                    RegionDataStatus region = new RegionDataStatus();
                    region.setArea(item.getString("name"));
                    region.setLatitude(item.getDouble("lat"));
                    region.setLongitude(item.getDouble("lng"));
                    cities.add(region);
                }
                openCityAdapter.setData(cities);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.toastShort("网络连接失败，请检查您的网络", mActivity);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Never returns null. A missing stored string, or one that fastjson parses to null, gives a
     * new empty list that callers may modify.
     */
    private List<LocationSearchHistory> loadHistory() {
        String json = SPUtil.getString(KEY_SEARCH_HISTORY);
        List<LocationSearchHistory> history = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, LocationSearchHistory.class);
        return history == null ? new ArrayList<LocationSearchHistory>() : history;
    }

    private void saveHistory(SuggestionResult.SuggestionInfo info) {
        List<LocationSearchHistory> history = loadHistory();
        // Walks backwards so that removals don't shift entries not yet checked; every entry with
        // the same name is removed, so names stay unique.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (info.key.equals(history.get(i).getName())) {
                history.remove(i);
            }
        }
        LocationSearchHistory item = new LocationSearchHistory();
        item.setName(info.key);
        item.setAddress(info.city + info.district);
        item.setLatitude(info.pt.latitude);
        item.setLongitude(info.pt.longitude);
        // The new pick goes to the front and only the first 10 are saved. Example: 10 stored
        // entries with no name match give 11 in memory, and the oldest is dropped when saving.
        history.add(0, item);
        SPUtil.saveString(KEY_SEARCH_HISTORY, JSON.toJSONString(history.subList(0, Math.min(history.size(), 10))));
    }

    /**
     * Makes the chosen place the delivery location and lets Home reload for it.
     */
    private void choose(String name, String address, double latitude, double longitude, String chosenCity) {
        // Coordinates are saved as String.valueOf decimal strings, the same pair that fetchNearby
        // later sends to the geocoder.
        SPUtil.saveLocation(String.valueOf(latitude), String.valueOf(longitude));
        SPUtil.saveAddressName(name);
        SPUtil.saveAddressDes(address);
        // A null or empty city keeps the city saved before.
        if (!TextUtils.isEmpty(chosenCity)) {
            SPUtil.saveCity(chosenCity);
        }
        // Subscribers reload for the new location; this screen's own subscriber ignores the event
        // because the screen is finishing.
        RxBus.getDefault().post(new LocationEvent(true));
        finish();
    }
}
