// Stand-in for Qiniu's upload-log collector, as far as the committed collector tasks (c_2, d) call
// it: it keeps recorded lines in memory and drops them once handed on with a token.
package com.qiniu.android.a;

import com.qiniu.android.d.m;

import java.util.ArrayList;
import java.util.List;

class b_2 {
    private final List<String> records = new ArrayList<>();

    static void access$5800(b_2 collector, String msg) {
        collector.records.add(msg);
    }

    static void access$5400(b_2 collector, m token) {
        if (token != null) {
            collector.records.clear();
        }
    }

    abstract static class a_2 {
        abstract String a();
    }
}
