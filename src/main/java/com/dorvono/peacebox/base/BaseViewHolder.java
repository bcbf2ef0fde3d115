/*
 * RecyclerView holder whose helpers find a child of the item view by id and set its text, image,
 * color or visibility.
 */
package com.dorvono.peacebox.base;

import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private View view;

    public BaseViewHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    /**
     * The return type is inferred at the call site, so a mismatched view type fails there with
     * ClassCastException; the lookup runs on every call and nothing is cached.
     */
    public <T extends View> T get(@IdRes int id) {
        return view.findViewById(id);
    }

    public void setBackgroundColor(@IdRes int id, @ColorInt int color) {
        get(id).setBackgroundColor(color);
    }

    /**
     * An id that is not in the item yields null from get, and the setter then throws
     * NullPointerException.
     */
    public void setImageBitmap(@IdRes int id, Bitmap bitmap) {
        ImageView imageView = get(id);
        imageView.setImageBitmap(bitmap);
    }


    public void setImageResource(@IdRes int id, @DrawableRes int resId) {
        ImageView imageView = get(id);
        imageView.setImageResource(resId);
    }

    public void setText(@IdRes int id, String text) {
        TextView textView = get(id);
        textView.setText(text);
    }

    public void setVisibility(@IdRes int id, int visibility) {
        get(id).setVisibility(visibility);
    }
}
