/*
 * Shows short or long toasts from a custom layout that holds a message and an optional icon. The
 * first call builds the shared Toast through createToast; each later call reuses it, rewriting its
 * duration, text and icon visibility before showing it again. The String variants do nothing for a
 * null or empty message, while the resource-id variants always show. The text-only variants hide
 * any icon that an earlier image toast left visible.
 */
package com.dorvono.peacebox.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvono.peacebox.R;

/**
 * 提示工具类
 */

public class ToastUtil {
    /**
     * One Toast is reused, so a new message replaces the shown text instead of queueing another
     * toast; it and its view hold the application context, never a screen's.
     */
    private static Toast mToast;

    /**
     * info wins when non-empty, otherwise the string resource id is used, so at least one of them
     * must be valid; an imgId of 0 means no icon and hides the image view.
     */
    private static void createToast(Context context, String info, @StringRes int id, @DrawableRes int imgId,
                                    int duration) {
        context = context.getApplicationContext();
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView textView = ((TextView) view.findViewById(R.id.msg));
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        if (!TextUtils.isEmpty(info)) {
            textView.setText(info);
        } else {
            // Reached only when info is empty; an id of 0 here makes the resource lookup throw.
            textView.setText(context.getResources().getString(id));
        }
        if (imgId != 0) {
            imageView.setImageResource(imgId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        mToast = new Toast(context);
        // Placed at the bottom, raised by the pixel size of the x80 dimension resource.
        mToast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelOffset(R.dimen.x80));
        mToast.setDuration(duration);
        mToast.setView(view);
    }

    public static void toastLong(@StringRes int id, Context context) {
        if (mToast == null) {
            // Passing null as info makes createToast read the text from id.
            createToast(context, null, id, 0, Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_LONG);
            // The icon is hidden explicitly because the reused view may still show one from an
            // earlier image toast.
            mToast.getView().findViewById(R.id.img).setVisibility(View.GONE);
            ((TextView) mToast.getView().findViewById(R.id.msg)).setText(context.getResources().getString(id));
        }
        mToast.show();
    }

    public static void toastLong(String msg, Context context) {
        // An empty message is dropped without notice: no toast is created or shown.
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                createToast(context, msg, 0, 0, Toast.LENGTH_LONG);
            } else {
                mToast.setDuration(Toast.LENGTH_LONG);
                mToast.getView().findViewById(R.id.img).setVisibility(View.GONE);
                ((TextView) mToast.getView().findViewById(R.id.msg)).setText(msg);
            }
            mToast.show();
        }
    }

    public static void toastLongWithImg(String msg, @DrawableRes int imgId, Context context) {
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                createToast(context, msg, 0, imgId, Toast.LENGTH_LONG);
            } else {
                mToast.setDuration(Toast.LENGTH_LONG);
                ((TextView) mToast.getView().findViewById(R.id.msg)).setText(msg);
                // A text-only toast may have hidden the reused icon, so it is made visible again
                // before the new image is set.
                mToast.getView().findViewById(R.id.img).setVisibility(View.VISIBLE);
                ((ImageView) mToast.getView().findViewById(R.id.img)).setImageResource(imgId);
            }
            mToast.show();
        }
    }

    public static void toastShortWithImg(String msg, @DrawableRes int imgId, Context context) {
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                createToast(context, msg, 0, imgId, Toast.LENGTH_SHORT);
            } else {
                // Same steps as the long image variant, with the short duration.
                mToast.setDuration(Toast.LENGTH_SHORT);
                ((TextView) mToast.getView().findViewById(R.id.msg)).setText(msg);
                mToast.getView().findViewById(R.id.img).setVisibility(View.VISIBLE);
                ((ImageView) mToast.getView().findViewById(R.id.img)).setImageResource(imgId);
            }
            mToast.show();
        }
    }

    /**
     * No emptiness check applies here, so the resource id always produces a toast.
     */
    public static void toastShort(@StringRes int id, Context context) {
        if (mToast == null) {
            createToast(context, null, id, 0, Toast.LENGTH_SHORT);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.getView().findViewById(R.id.img).setVisibility(View.GONE);
            ((TextView) mToast.getView().findViewById(R.id.msg)).setText(context.getResources().getString(id));
        }
        mToast.show();
    }

    /**
     * Short counterpart of toastLong(String, Context), following the same empty-message rule.
     */
    public static void toastShort(String msg, Context context) {
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                createToast(context, msg, 0, 0, Toast.LENGTH_SHORT);
            } else {
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.getView().findViewById(R.id.img).setVisibility(View.GONE);
                ((TextView) mToast.getView().findViewById(R.id.msg)).setText(msg);
            }
            mToast.show();
        }
    }
}
