/*
 * Stand-in for the Baidu location SDK's LocationClient (a device location service). The location
 * comes from system properties location.latitude, location.longitude, location.country,
 * location.province, location.city, location.district, location.street, location.streetNumber and
 * location.addr (defaults: central Beijing). start() and requestLocation() post it to the main
 * Looper, where every registered listener receives it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
    private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readSetting();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** As in the SDK: 0 when a location request went out, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(deliver);
        return 0;
    }

    private static BDLocation readSetting() {
        double latitude = Double.parseDouble(System.getProperty("location.latitude", "39.915"));
        double longitude = Double.parseDouble(System.getProperty("location.longitude", "116.404"));
        String country = System.getProperty("location.country", "中国");
        String province = System.getProperty("location.province", "北京市");
        String city = System.getProperty("location.city", "北京市");
        String district = System.getProperty("location.district", "东城区");
        String street = System.getProperty("location.street", "东长安街");
        String streetNumber = System.getProperty("location.streetNumber", "");
        // The SDK's address names the city only when it differs from the province.
        String addr = System.getProperty("location.addr", country + province
                + (city.equals(province) ? "" : city) + district + street + streetNumber);
        return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, country,
                province, city, district, street, streetNumber, addr);
    }
}
