package com.dorvono.peacebox.download;

import b.ao;

import retrofit2.b.f;
import retrofit2.b.i;
import retrofit2.b.w;
import retrofit2.b.x;

import rx.Observable;

public interface HttpDownService {
    /**
     * start is sent verbatim as the RANGE request header, e.g. "bytes=1024-" to resume from byte
     * 1024.
     */
    @f
    @w
    Observable<ao> download(@i(a = "RANGE") String start, @x String url);
}
