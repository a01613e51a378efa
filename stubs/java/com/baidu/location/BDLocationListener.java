/*
 * Stand-in for the Baidu location SDK's BDLocationListener: hears each location a LocationClient
 * delivers.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
