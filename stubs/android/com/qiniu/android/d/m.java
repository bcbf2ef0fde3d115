// Stand-in for the upload token that Qiniu's upload-log collector hands on (see com.qiniu.android.a).
package com.qiniu.android.d;

public class m {
}
