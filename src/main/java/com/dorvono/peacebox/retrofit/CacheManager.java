package com.dorvono.peacebox.retrofit;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * File store of RxRetrofitCache: one serialized object per key under the cache dir.
 */
public class CacheManager {

    private static File file(Context context, String key) {
        File dir = new File(context.getCacheDir(), "rx_cache");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(key.hashCode()));
    }

    /**
     * The object saved under key, or null when there is none or it is older than expireTime ms
     * (0 = never expires).
     */
    public static Object readObject(Context context, String key, long expireTime) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        if (expireTime > 0 && System.currentTimeMillis() - file.lastModified() > expireTime) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveObject(Context context, Serializable value, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
