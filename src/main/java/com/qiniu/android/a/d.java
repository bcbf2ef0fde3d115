package com.qiniu.android.a;

import com.qiniu.android.d.m;

class d implements Runnable {
    final b_2 b;
    final m a;

    d(b_2 outer, m response) {
        b = outer;
        a = response;
    }

    @Override
    public void run() {
        // Both static flags a_2.a and a_2.b must be set, otherwise the response is dropped.
        if (a_2.a && a_2.b) {
            try {
                b_2.access$5400(b, a);
            } catch (Throwable e) {
                // failures are deliberately ignored
            }
        }
    }
}
