/*
 * Callbacks that users of a shop button implement to react to add, delete, number and
 * spec-selection clicks, each passing the animated view, resId, count, bId and bName.
 */
package com.dorvono.peacebox.ui.customview.animshopbutton;

import android.view.View;

/**
 * 增加/删除商品的回调，使用者只需要添加对应的回调即可。
 */

public interface IOnAddDelListener {
    void onAddClick(View animView, int resId, int count, int bId, String bName);

    void onDelClick(View animView, int resId, int count, int bId, String bName);

    void onNumberClick(View animView, int resId, int count, int bId, String bName);

    void onSelectSpecClick(View animView, int resId, int count, int bId, String bName);
}
