/*
 * Lists nearby places around the saved location and switches to a suggestion list while the search
 * field has text; a pick from either list is returned to the caller and the screen finishes.
 * Nearby places load in initData and again on the locate button, both through
 * LocationActivity.fetchNearby, so nothing loads until a location has been saved. Suggestions are
 * scoped to the saved city and arrive asynchronously in showSuggestions. The map view receives the
 * activity's resume, pause and destroy calls, and the suggestion searcher is destroyed with the
 * screen.
 */
package com.dorvono.peacebox.ui.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.base.BaseListAdapter;
import com.dorvono.peacebox.base.ViewHolder;
import com.dorvono.peacebox.bean.BaiduGeocoderModel;
import com.dorvono.peacebox.utils.SPUtil;

import java.util.List;


/**
 * Picks a place for the address form: a nearby place around the saved location (returned with
 * RESULT_OK as a geocoder POI) or a place search suggestion (returned with code 20), both under
 * AddAddressActivity.KEY_POI_INFO.
 */
public class SetAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell from the code
     * alone which value type sits under the extra key.
     */
    public static final int RESULT_SUGGESTION = 20;

    @BindView(R.id.set_address_act_tv_cancel)
    TextView tvCancel;
    @BindView(R.id.set_address_act_iv_back)
    ImageView ivBack;
    @BindView(R.id.set_address_act_edt_search)
    EditText etSearch;
    @BindView(R.id.set_address_act_iv_delete)
    ImageView ivDelete;
    @BindView(R.id.set_address_act_map)
    LinearLayout llMap;
    @BindView(R.id.set_address_act_map_view)
    MapView mapView;
    @BindView(R.id.set_address_act_search)
    FrameLayout flSearch;
    @BindView(R.id.set_address_act_tv_search_fail)
    TextView tvSearchFail;
    @BindView(R.id.set_address_act_list_view)
    ListView searchLV;
    @BindView(R.id.set_address_act_location)
    ImageView ivLocation;
    @BindView(R.id.set_address_act_map_list_view)
    ListView listView;

    private BaseListAdapter<BaiduGeocoderModel.ResultBean.PoisBean> poiAdapter;
    private BaseListAdapter<SuggestionResult.SuggestionInfo> searchAdapter;
    private SuggestionSearch suggestionSearch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_address;
    }

    @Override
    public void initView() {
        tvCancel.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivLocation.setOnClickListener(this);

        poiAdapter = new BaseListAdapter<BaiduGeocoderModel.ResultBean.PoisBean>(R.layout.item_location_poi, mActivity) {
            @Override
            protected void getRealView(ViewHolder holder, BaiduGeocoderModel.ResultBean.PoisBean poi, int position, View convertView, ViewGroup parent) {
                holder.setText(R.id.poi_name, poi.getName());
                holder.setText(R.id.poi_address, poi.getAddr());
            }
        };
        listView.setAdapter(poiAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // putExtra accepts only Serializable or Parcelable values here, so the POI type is
                // one of these; the caller reads it under KEY_POI_INFO.
                setResult(RESULT_OK, new Intent().putExtra(AddAddressActivity.KEY_POI_INFO, poiAdapter.getItem(position)));
                finish();
            }
        });

        searchAdapter = new BaseListAdapter<SuggestionResult.SuggestionInfo>(R.layout.item_location_poi, mActivity) {
            @Override
            protected void getRealView(ViewHolder holder, SuggestionResult.SuggestionInfo info, int position, View convertView, ViewGroup parent) {
                holder.setText(R.id.poi_name, info.key);
                holder.setText(R.id.poi_address, info.city + info.district);
            }
        };
        searchLV.setAdapter(searchAdapter);
        searchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same key, but the value is a SuggestionInfo; the code 20 tells the caller which
                // type to read.
                setResult(RESULT_SUGGESTION, new Intent().putExtra(AddAddressActivity.KEY_POI_INFO, searchAdapter.getItem(position)));
                finish();
            }
        });

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                showSuggestions(result);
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
                // Every edit clears the failure text and the old suggestions first, so a stale
                // list never shows beside a new keyword. Empty text only hides the delete icon;
                // the search panel stays open until cancel is pressed.
                String keyword = s.toString().trim();
                tvSearchFail.setVisibility(View.GONE);
                searchAdapter.setData(null);
                if (TextUtils.isEmpty(keyword)) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    llMap.setVisibility(View.GONE);
                    flSearch.setVisibility(View.VISIBLE);
                    // The saved city is read fresh for each request rather than held in a field.
                    suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city(SPUtil.getCity()));
                }
            }
        });
    }

    @Override
    public void initData() {
        // This load is skipped silently while no location is saved, which leaves the list empty.
        LocationActivity.fetchNearby(mActivity, poiAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so that the map view follows the activity's lifecycle.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        suggestionSearch.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_address_act_iv_back:
                finish();
                break;
            case R.id.set_address_act_iv_delete:
                // Clearing the text fires afterTextChanged, which empties the suggestions and
                // hides this icon, but the search panel stays shown.
                etSearch.setText("");
                break;
            case R.id.set_address_act_tv_cancel:
                // Cancel clears the text the same way, then hides the keyboard and brings back the
                // map panel.
                etSearch.setText("");
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                flSearch.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                llMap.setVisibility(View.VISIBLE);
                break;
            case R.id.set_address_act_location:
                // Reloads nearby places for the saved location; it does not ask for a new
                // position.
                LocationActivity.fetchNearby(mActivity, poiAdapter);
                break;
            default:
                break;
        }
    }

    private void showSuggestions(SuggestionResult result) {
        // An answer that arrives after the text was cleared is dropped.
        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            return;
        }
        // Suggestions without a position cannot fill the address form.
        List<SuggestionResult.SuggestionInfo> infos = LocationActivity.placedSuggestions(result);
        searchAdapter.setData(infos);
        // The list view's visibility is not changed here; an empty answer only empties it and
        // shows the failure text.
        tvSearchFail.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
