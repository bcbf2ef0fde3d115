package com.dorvono.peacebox.event;

/**
 * Posted when an order changed, so the order list reloads.
 */
public class RefreshOrdersEvent {
    private boolean refresh;

    public RefreshOrdersEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
