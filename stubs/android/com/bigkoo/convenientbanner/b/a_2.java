// Stand-in for ConvenientBanner 2.0.5's com.bigkoo.convenientbanner.holder.CBViewHolderCreator
// (the library is not served), under the shortened name the app's code imports.
package com.bigkoo.convenientbanner.b;

public interface a_2<Holder> {
    Holder createHolder();
}
