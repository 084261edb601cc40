package com.pelnoro.healthy.user.data;

/**
 * The store tapped in the mine list, kept until a map app is chosen for the route to it.
 * Coordinates are the two parts of StoreData's location text ("lng,lat").
 */
public class ClickStoreInfo {
    public String longitude;
    public String latitude;
    public String name;

    public ClickStoreInfo(String longitude, String latitude, String name) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
    }
}
