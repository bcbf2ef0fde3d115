// Stand-in for ConvenientBanner 2.0.5's com.bigkoo.convenientbanner.listener.OnItemClickListener
// (the library is not served), under the shortened name the app's code imports.
package com.bigkoo.convenientbanner.c;

public interface b_2 {
    void onItemClick(int position);
}
