/*
 * Fixed layout margins in pixels, converted from 15 and 24 dp once when the class first loads.
 */
package com.dorvono.peacebox.config;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.utils.DpSpUtil;

public class MarginConfig {

    /**
     * 左右边距
     */
    public static final int MARGIN_LEFT_RIGHT = DpSpUtil.dp2px(App.getContext(), 15);

    /**
     * 底部元素边距
     */
    public static final int MARGIN_BOTTOM = DpSpUtil.dp2px(App.getContext(), 24);


}
