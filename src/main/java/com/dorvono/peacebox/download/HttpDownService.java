/*
 * Declares a streamed Retrofit download whose Range header lets a transfer resume from a byte
 * offset.
 */
package com.dorvono.peacebox.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpDownService {
    @GET
    @Streaming
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);
}
