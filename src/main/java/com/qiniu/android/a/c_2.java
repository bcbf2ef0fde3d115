package com.qiniu.android.a;

class c_2 implements Runnable {
    final b_2 b;
    final b_2.a_2 a;

    c_2(b_2 outer, b_2.a_2 value) {
        b = outer;
        a = value;
    }

    @Override
    public void run() {
        // Nothing runs unless the static flag a_2.a is set.
        if (a_2.a) {
            try {
                b_2.access$5800(b, a.a());
            } catch (Throwable e) {
                // failures are deliberately ignored
            }
        }
    }
}
