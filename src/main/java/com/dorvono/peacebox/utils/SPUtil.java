/*
 * Reads and writes key-value settings in the app-private SharedPreferences file "sp_peacebox", and
 * clears or bulk-fills that file or other named files. Every typed getter and saver lazily opens
 * the default file into one static handle on first use, so that handle, and the context taken from
 * App when the class loads, are shared by all callers. The city, location and address helpers are
 * fixed-key wrappers over getString and saveString, so their values all live in the default file.
 * Writes use apply, which updates the in-memory copy at once and saves to disk in the background.
 */
package com.dorvono.peacebox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvono.peacebox.App;

import java.util.Map;

/**
 * sharedPreferences工具
 */

public class SPUtil {
    /**
     * Read once, when the class is first loaded, so App must already hold its context by then.
     */
    private static Context mContext = App.getContext();
    /**
     * Null until the first typed get or save call; after that, every one of them reuses it.
     */
    private static SharedPreferences sp;
    private static final String SP_NAME = "sp_peacebox";

    /**
     * 获取保存的数据，获取String类型
     */
    public static String getString(String key) {
        if (sp == null) {
            sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // A missing key reads as the empty string rather than null.
        return sp.getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        if (sp == null) {
            sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (sp == null) {
            sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        if (sp == null) {
            sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getInt(key, defaultValue);
    }

    /**
     * 存放数据
     */
    public static void saveString(String key, String value) {
        if (sp == null) {
            sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putString(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        if (sp == null) {
            sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        if (sp == null) {
            sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key, value).apply();
    }

    /**
     * 清空数据
     */
    public static void clearBySp() {
        // Looks the default file up again instead of using the cached handle; the platform returns
        // the same instance for the same name, so the cached handle also sees the cleared state.
        SharedPreferences sp2 = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();
        editor2.clear();
        editor2.apply();
    }

    /**
     * 清空指定数据
     */
    public static void clearBySp(String spName) {
        SharedPreferences sp2 = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();
        editor2.clear();
        editor2.apply();
    }

    public static void clearBySp(String spName, String key) {
        SharedPreferences sp2 = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();
        // Removes only this key from the named file; all other keys stay.
        editor2.remove(key);
        editor2.apply();
    }

    //map支持
    public static void saveMap(String spName, Map<String, Object> maps){
        SharedPreferences sp2 = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();
        for (Map.Entry<String, Object> item : maps.entrySet()) {
            // Every value must be a String: the cast throws ClassCastException for any other type,
            // and because apply is then never reached, nothing from the map is written.
            editor2.putString(item.getKey(),(String) item.getValue());
        }
        editor2.apply();
    }

    public static String getCity() {
        return getString("city");
    }

    public static void saveCity(String city) {
        saveString("city", city);
    }

    public static String[] getLocation() {
        String latitude = getString("latitude");
        String longitude = getString("longitude");
        // Both coordinates must be non-empty; if either is missing, two empty strings are
        // returned, so callers never get half a location.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            return new String[]{latitude, longitude};
        } else {
            return new String[]{"", ""};
        }
    }

    /**
     * Each coordinate is saved with its own apply, so they are two separate edits.
     */
    public static void saveLocation(String latitude, String longitude) {
        saveString("latitude", latitude);
        saveString("longitude", longitude);
    }

    public static void saveAddressName(String addressName) {
        saveString("address_name", addressName);
    }

    public static void saveAddressDes(String addressDes) {
        saveString("address_desc", addressDes);
    }

    public static String getAddressName() {
        return getString("address_name");
    }

    public static String getAddressDes() {
        return getString("address_desc");
    }

    public static void saveCityCode(String code) {
        saveString("city_code", code);
    }

    public static String getCityCode() {
        return getString("city_code");
    }
}
