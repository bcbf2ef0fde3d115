// Stand-in for ConvenientBanner 2.0.5's com.bigkoo.convenientbanner.holder.Holder (the library is
// not served), under the shortened name the app's code imports.
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

public interface b_2<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
