package com.dorvono.peacebox.download.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.dorvono.peacebox.App;

import java.io.File;

/**
 * Where the update APK is saved, and how it is installed.
 */
public class AppUtil {
    /**
     * The update APK, in the app's own external files (no storage permission needed), or in its
     * internal files when there is no external storage.
     */
    public static String apkPath = new File(apkDir(), "peacebox.apk").getAbsolutePath();

    private static File apkDir() {
        File dir = App.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : App.getContext().getFilesDir();
    }

    /**
     * Opens the system installer for the APK.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
