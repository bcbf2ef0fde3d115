/*
 * Holds one app version record as plain fields with matching getters and setters, on top of the
 * shared BaseBean base; no method checks or converts a value, so each getter returns exactly what
 * was last set, or null or zero if nothing was.
 */
package com.dorvono.peacebox.bean;

public class AppVersion extends BaseBean {
    private String appName;
    private String channel;
    private String client;
    private String clientVersion;
    private String description;
    private String downloadUrl;
    /**
     * Kept as an int rather than a boolean; the class gives no meaning to particular values, so
     * callers must agree on them with whoever fills the record.
     */
    private int isAble;
    /**
     * Also an int flag with no range check; if never set it reads as 0.
     */
    private int isCoerceUpdate;
    private String memo;
    /**
     * Stored as plain text next to clientVersion; nothing here parses or compares the two, so any
     * version ordering is left to callers.
     */
    private String minClientVersion;
    private String name;

    public String getAppName() {
        return this.appName;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getClient() {
        return this.client;
    }

    public String getClientVersion() {
        return this.clientVersion;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public int getIsAble() {
        return this.isAble;
    }

    public int getIsCoerceUpdate() {
        return this.isCoerceUpdate;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getMinClientVersion() {
        return this.minClientVersion;
    }

    public String getName() {
        return this.name;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIsAble(int isAble) {
        this.isAble = isAble;
    }

    public void setIsCoerceUpdate(int isCoerceUpdate) {
        this.isCoerceUpdate = isCoerceUpdate;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMinClientVersion(String minClientVersion) {
        this.minClientVersion = minClientVersion;
    }

    public void setName(String name) {
        this.name = name;
    }
}
