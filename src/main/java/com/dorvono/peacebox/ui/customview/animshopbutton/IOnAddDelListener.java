package com.dorvono.peacebox.ui.customview.animshopbutton;

/**
 * 增加/删除商品的回调，使用者只需要添加对应的回调即可。
 */

public interface IOnAddDelListener {
    void onSpecsAdd();

    void onSpecsDel();

    void onAddSuccess(int count);

    void onAddFailed(int count, FailType type);

    void onAddAnimCallback(int couunt, int pos);

    void onDelSuccess(int count);

    void onDelFaild(int count, FailType type);

    /**
     * Reason passed to onAddFailed and onDelFaild when a count change is refused.
     */
    enum FailType {
        COUNT_MAX,
        COUNT_MIN,
        STORE_MAX
    }
}
