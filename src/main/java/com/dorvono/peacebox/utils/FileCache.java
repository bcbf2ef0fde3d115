package com.dorvono.peacebox.utils;

import java.io.File;

/**
 * Directories of cached files.
 */
public class FileCache {

    /**
     * Directory for compressed images, ending with a separator.
     */
    public static String getImageDirectory() {
        return FileUtil.getDiskCacheDir("image").getAbsolutePath() + File.separator;
    }
}
