/*
 * Holds the look of one menu button; SwipeMenuListView reads it through the package-private
 * getters when it builds a row's buttons.
 */
package com.dorvono.peacebox.ui.customview.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's side menu: background, width in px, title, title colour and size in sp.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private int width;
    private String title;
    private int titleColor;
    /**
     * Read as sp: the button sets its text size with COMPLEX_UNIT_SP.
     */
    private int titleSize;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(int resId) {
        // The title is resolved from the string resource at once, through the context given to the
        // constructor, so only the text is kept.
        this.title = context.getString(resId);
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleColor() {
        return titleColor;
    }

    int getTitleSize() {
        return titleSize;
    }
}
