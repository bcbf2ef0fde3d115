package com.dorvono.peacebox.event;

/**
 * Posted when locating has ended; located is false when no position or address was found.
 */
public class LocationEvent {
    private boolean located;

    public LocationEvent(boolean located) {
        this.located = located;
    }

    public boolean isLocated() {
        return located;
    }
}
