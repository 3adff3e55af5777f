/*
 * Stand-in for Baidu's BDLocation (com.baidu.location): one location result. Type 61 is a fix, 62 no fix,
 * 167 no permission (Baidu's codes).
 */
package com.baidu.location;

public class BDLocation {
    final int locType;
    double latitude, longitude;
    String city, addrStr;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
