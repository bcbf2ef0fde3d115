package com.dorvono.peacebox.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Starts the camera for a photo saved to a given file, and finds that file again afterwards.
 */
public class CameraUtil {
    /**
     * The camera result carries no path, so the file name of the last takePhoto is kept.
     */
    private static String photoFileName;

    public static void takePhoto(Activity activity, String dirPath, String fileName, int requestCode) {
        FileUtil.createDirFile(dirPath);
        photoFileName = fileName;
        File file = new File(dirPath, fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getResultPhotoPath(Context context, Intent data, String dirPath) {
        if (photoFileName == null) {
            return null;
        }
        return new File(dirPath, photoFileName).getAbsolutePath();
    }
}
