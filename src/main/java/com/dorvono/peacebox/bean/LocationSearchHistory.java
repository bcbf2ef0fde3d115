/*
 * Holds one picked place as a name, an address and a latitude and longitude pair, so it can be
 * listed and picked again.
 */
package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

/**
 * A place picked from the location search, kept so it can be picked again.
 */
public class LocationSearchHistory extends Entity {
    private String name;
    private String address;
    /**
     * These are primitive doubles, so an unset coordinate reads 0.0 rather than null and cannot be
     * told apart from a real point at 0.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
