// Stand-in for the switches of Qiniu's upload-log collector, which the committed collector tasks
// (c_2, d) read. Recording is off, as the app never turns it on.
package com.qiniu.android.a;

class a_2 {
    /** Recording of upload logs. */
    static boolean a;
    /** Uploading of recorded logs. */
    static boolean b;
}
