// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionSearch (the SDK is not
// served). It asks the place search of the server stand-in (GET <server_url>place/suggestion
// ?query=&region=) and delivers the result on the main thread, as the SDK does.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SuggestionSearch {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        HttpUrl url = HttpUrl.parse(App.getContext().getString(R.string.server_url)).newBuilder()
                .addPathSegments("place/suggestion")
                .addQueryParameter("query", option.mKeyword)
                .addQueryParameter("region", option.mCity == null ? "" : option.mCity)
                .build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is delivered as a result with no suggestions. The SDK's results
                // carry an error code instead, so here a failure looks the same as an empty
                // answer.
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<SuggestionResult.SuggestionInfo> infos = null;
                try {
                    JSONObject json = JSON.parseObject(response.body().string());
                    JSONArray result = json.getIntValue("status") == 0 ? json.getJSONArray("result") : null;
                    if (result != null && result.size() > 0) {
                        infos = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            JSONObject item = result.getJSONObject(i);
                            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                            info.key = item.getString("name");
                            info.city = item.getString("city");
                            info.district = item.getString("district");
                            JSONObject location = item.getJSONObject("location");
                            if (location != null) {
                                info.pt = new LatLng(location.getDoubleValue("lat"), location.getDoubleValue("lng"));
                            }
                            infos.add(info);
                        }
                    }
                } finally {
                    response.close();
                    deliver(infos);
                }
            }
        });
        return true;
    }

    private void deliver(final List<SuggestionResult.SuggestionInfo> infos) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(infos));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
