/*
 * Stand-in for Baidu's BDLocationListener (com.baidu.location): receives each location result.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
