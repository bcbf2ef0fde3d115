// Stand-in for ConvenientBanner 2.0.5's com.bigkoo.convenientbanner.listener.OnItemClickListener
// (the library is not served).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
