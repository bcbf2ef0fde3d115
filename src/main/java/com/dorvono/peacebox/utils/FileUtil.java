/*
 * Locates the app's cache directories, preferring external storage when it is mounted and the
 * system returns a directory, otherwise the internal cache. The size report and the cache wipe
 * walk the same list from cacheDirs recursively, so they cover the same directories. Sizes are
 * shown in binary units with up to two decimals.
 */
package com.dorvono.peacebox.utils;

import android.content.Context;
import android.os.Environment;

import com.dorvono.peacebox.App;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Files and the app's cache directories.
 */
public class FileUtil {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A directory under the app's cache (the external one when mounted), created when missing.
     */
    public static File getDiskCacheDir(String subDir) {
        Context context = App.getContext();
        File cacheDir = null;
        // The external cache can still be null while mounted, hence the second check.
        if (isSdcardExist()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, subDir);
        if (!dir.exists()) {
            // The mkdirs result isn't checked, so the path is returned whether or not creation
            // succeeded.
            dir.mkdirs();
        }
        return dir;
    }

    public static void createDirFile(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Creates the file (and its directory); null when that fails.
     */
    public static File createNewFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file is returned as it is, with its contents kept.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Size of the app's caches, e.g. "1.25MB" or "0B".
     */
    public static String getAutoCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += getFolderSize(dir);
        }
        return formatSize(size);
    }

    public static void deleteAllCacheFile() {
        for (File dir : cacheDirs()) {
            deleteContents(dir);
        }
    }

    private static File[] cacheDirs() {
        Context context = App.getContext();
        // The internal cache is always listed; the external one is added only when mounted and
        // available.
        File external = isSdcardExist() ? context.getExternalCacheDir() : null;
        if (external == null) {
            return new File[]{context.getCacheDir()};
        }
        return new File[]{context.getCacheDir(), external};
    }

    private static long getFolderSize(File file) {
        // Missing files count as 0 bytes; directories are summed over their whole tree.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null on an I/O error, which is treated as an empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete removes only empty directories; the
            // top directory itself is kept.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        // e.g. 1023 stays "1023B", while 1310720 bytes is 1310720 / 1048576 = 1.25, shown as
        // "1.25MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
