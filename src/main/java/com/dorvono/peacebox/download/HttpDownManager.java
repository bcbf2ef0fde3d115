/*
 * Runs resumable HTTP downloads, at most one per url. startDown trims readLength to the bytes
 * actually on disk, registers a DownSubscriber in subMap, and requests the url with a Range header
 * starting at that offset. On an io thread, writeCache writes the body into the file while moving
 * readLength forward, posting progress to the main thread and saving the record every SAVE_STEP
 * bytes. DownSubscriber then, on the main thread, sets FINISH or ERROR, saves the record, removes
 * the url from subMap and calls the listener.
 */
package com.dorvono.peacebox.download;

import android.os.Handler;
import android.os.Looper;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.download.DownLoadListener.HttpDownOnNextListener;
import com.dorvono.peacebox.download.util.DbDownUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Downloads a DownInfo's url to its savePath through HttpDownService. A download resumes at
 * readLength with a RANGE header; progress, errors and the end are kept in the DownInfo and its
 * database record, and reported to its listener on the main thread.
 */
public class HttpDownManager {
    /**
     * 256 * 1024 = 262144 bytes: once this many more bytes have been written since the last save,
     * the record is saved again.
     */
    private static final long SAVE_STEP = 256 * 1024;
    /**
     * volatile, so the double-checked lock in getInstance cannot hand a half-built instance to
     * another thread.
     */
    private static volatile HttpDownManager INSTANCE;
    /** Running downloads by url. */
    private final Map<String, Subscriber<DownInfo>> subMap = new HashMap<>();
    /**
     * This handler is bound to the main looper, so posted progress runs on the UI thread whichever
     * thread does the writing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HttpDownService service;

    public static HttpDownManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpDownManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpDownManager();
                }
            }
        }
        return INSTANCE;
    }

    private HttpDownService getService() {
        // The service is built once on first use and then kept, and its 10 second connect timeout
        // applies to every download.
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(App.getContext().getString(R.string.server_url))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(HttpDownService.class);
        }
        return service;
    }

    public void startDown(final DownInfo info) {
        // A url already in subMap is running, so a second call for it returns without starting
        // another.
        if (info == null || subMap.containsKey(info.getUrl())) {
            return;
        }
        // Bytes on disk are what can be resumed; a missing or shorter file starts over there.
        File file = new File(info.getSavePath());
        if (file.length() < info.getReadLength()) {
            info.setReadLength(file.length());
        }
        Subscriber<DownInfo> subscriber = new DownSubscriber(info);
        // The subscriber is registered before the request is made, so a repeat call made while
        // connecting is also refused.
        subMap.put(info.getUrl(), subscriber);
        // The Range value asks for every byte from readLength on; readLength 300000 gives
        // "bytes=300000-".
        getService().download("bytes=" + info.getReadLength() + "-", info.getUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, DownInfo>() {
                    @Override
                    public DownInfo call(ResponseBody body) {
                        try {
                            // This runs on an io thread, and the whole body is written before the
                            // item reaches the subscriber.
                            writeCache(body, info);
                        } catch (IOException e) {
                            // The IOException is wrapped so that Rx delivers it to
                            // DownSubscriber.onError.
                            throw new RuntimeException(e);
                        }
                        return info;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Writes the body at offset readLength, moving readLength along as bytes arrive.
     */
    private void writeCache(ResponseBody body, final DownInfo info) throws IOException {
        File file = new File(info.getSavePath());
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        long start = info.getReadLength();
        long remaining = body.contentLength();
        if (remaining >= 0) {
            // For example, start 1000 and a 9000-byte body give countLength 10000. An unknown
            // length of -1 leaves countLength as it was.
            info.setCountLength(start + remaining);
        }
        info.setState(DownState.DOWN);
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        InputStream in = body.byteStream();
        try {
            // Cuts the file back to the resume point, dropping any bytes past it, before writing
            // from there.
            raf.setLength(start);
            raf.seek(start);
            byte[] buffer = new byte[8192];
            int len;
            long saved = start;
            while ((len = in.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                info.setReadLength(info.getReadLength() + len);
                postProgress(info);
                // The record keeps up, so a download cut off with the app goes on from about here.
                if (info.getReadLength() - saved >= SAVE_STEP) {
                    // Starting from 0, the first save comes once readLength reaches 262144 or
                    // more, and each later save comes after roughly another 262144 bytes.
                    saved = info.getReadLength();
                    DbDownUtil.getInstance().update(info);
                }
            }
        } finally {
            // Both streams close even when a read or write throws, and the exception still
            // propagates to the caller.
            in.close();
            raf.close();
        }
    }

    private void postProgress(final DownInfo info) {
        // The values are copied now because info keeps changing on the io thread while the
        // Runnable waits to run.
        final long read = info.getReadLength();
        final long count = info.getCountLength();
        // When the total is unknown, no progress is reported at all.
        if (count <= 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpDownOnNextListener<DownInfo> listener = info.getListener();
                if (listener != null) {
                    listener.updateProgress(read, count);
                }
            }
        });
    }

    private class DownSubscriber extends Subscriber<DownInfo> {
        private final DownInfo info;

        DownSubscriber(DownInfo info) {
            this.info = info;
        }

        @Override
        public void onStart() {
            info.setState(DownState.START);
            if (info.getListener() != null) {
                info.getListener().onStart();
            }
        }

        @Override
        public void onNext(DownInfo downInfo) {
            // This is reached only after writeCache returned normally, so the file then holds
            // readLength bytes.
            info.setState(DownState.FINISH);
            DbDownUtil.getInstance().update(info);
            if (info.getListener() != null) {
                info.getListener().onNext(info);
            }
        }

        @Override
        public void onCompleted() {
            // Removing the url here lets startDown run it again.
            subMap.remove(info.getUrl());
            if (info.getListener() != null) {
                info.getListener().onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            // The url is removed first, so the listener's onError may call startDown again for the
            // same url.
            subMap.remove(info.getUrl());
            // What was written stays, so the next start resumes from readLength.
            info.setState(DownState.ERROR);
            DbDownUtil.getInstance().update(info);
            if (info.getListener() != null) {
                info.getListener().onError(e);
            }
        }
    }
}
