package com.dorvono.peacebox.download.DownLoadListener;

/**
 * Callbacks of a download, called on the main thread.
 */
public abstract class HttpDownOnNextListener<T> {

    /**
     * The download has finished; t is its DownInfo, already in state FINISH.
     */
    public abstract void onNext(T t);

    public abstract void onStart();

    public abstract void onComplete();

    /**
     * Bytes written so far and the full length; called only once the full length is known.
     */
    public abstract void updateProgress(long readLength, long countLength);

    public void onError(Throwable e) {
    }

    public void onPuase() {
    }

    public void onStop() {
    }
}
