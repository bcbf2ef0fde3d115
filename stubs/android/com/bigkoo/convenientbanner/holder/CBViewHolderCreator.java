// Stand-in for ConvenientBanner 2.0.5's com.bigkoo.convenientbanner.holder.CBViewHolderCreator
// (the library is not served).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
