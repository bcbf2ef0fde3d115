/*
 * Holds one download: the file path, the total and written byte counts, a state stored as an int,
 * the url, and a listener that lives only in memory. DownInfoDao reads and writes the int state.
 * getState and setState convert between that int and DownState by ordinal.
 */
package com.dorvono.peacebox.download;

import com.dorvono.peacebox.download.DownLoadListener.HttpDownOnNextListener;

/**
 * A download record (table DOWN_INFO, see DownInfoDao): where it goes, how much of it is written
 * and its state. The listener is not stored.
 */
public class DownInfo {
    private long id;
    private String savePath;
    private long countLength;
    private long readLength;
    private int stateInte;
    private String url;
    private HttpDownOnNextListener<DownInfo> listener;

    /**
     * Used for a new download. The id, lengths and state all start at 0, so the state reads as
     * START.
     */
    public DownInfo(String url) {
        this.url = url;
    }

    /**
     * DownInfoDao.readEntity uses this constructor to rebuild a record from its row.
     */
    public DownInfo(long id, String savePath, long countLength, long readLength, int stateInte, String url) {
        this.id = id;
        this.savePath = savePath;
        this.countLength = countLength;
        this.readLength = readLength;
        this.stateInte = stateInte;
        this.url = url;
    }

    public DownInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public int getStateInte() {
        return stateInte;
    }

    public void setStateInte(int stateInte) {
        this.stateInte = stateInte;
    }

    public DownState getState() {
        // Indexes DownState.values(): 0 is START, 4 is ERROR and 5 is FINISH. A value outside 0 to
        // 5 throws ArrayIndexOutOfBoundsException.
        return DownState.values()[stateInte];
    }

    public void setState(DownState state) {
        // Only the ordinal is stored, so reordering DownState's constants changes what saved
        // records mean.
        this.stateInte = state.ordinal();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpDownOnNextListener<DownInfo> getListener() {
        return listener;
    }

    public void setListener(HttpDownOnNextListener<DownInfo> listener) {
        this.listener = listener;
    }
}
