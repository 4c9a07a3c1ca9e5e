/*
 * Stand-in for the Tencent location SDK's manager (com.tencent.map.geolocation), written from
 * StartActivity. A location needs a device's positioning, which this machine lacks: the manager
 * reports the location set in the system properties stub.location.latitude,
 * stub.location.longitude and stub.location.address (by default Nanshan district, Shenzhen),
 * first at once and then every interval of the request, on the main thread, until removeUpdates.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {

    public static final int COORDINATE_TYPE_GCJ02 = 1;

    static final String DEFAULT_LATITUDE = "22.5333";
    static final String DEFAULT_LONGITUDE = "113.9304";
    static final String DEFAULT_ADDRESS = "广东省深圳市南山区";

    private static TencentLocationManager instance;

    /** The pending report of each listener, with the main-thread handler it is posted on. */
    private final Map<TencentLocationListener, Update> updates = new HashMap<>();
    private int coordinateType = COORDINATE_TYPE_GCJ02;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /**
     * Only stored; the reported coordinates never change with it, unlike the Tencent location SDK,
     * which reports them in the chosen system.
     */
    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    /** Starts reporting to listener (replacing its earlier request); returns 0. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable report = new Runnable() {
            @Override
            public void run() {
                // Only onLocationChanged is called; the Tencent SDK also reports provider status
                // through onStatusUpdate.
                listener.onLocationChanged(currentLocation(), 0, "ok");
                handler.postDelayed(this, Math.max(1, request.getInterval()));
            }
        };
        synchronized (updates) {
            updates.put(listener, new Update(handler, report));
        }
        handler.post(report);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Update update;
        synchronized (updates) {
            update = updates.remove(listener);
        }
        if (update != null) {
            update.handler.removeCallbacks(update.report);
        }
    }

    private static final class Update {
        final Handler handler;
        final Runnable report;

        Update(Handler handler, Runnable report) {
            this.handler = handler;
            this.report = report;
        }
    }

    /** The location from the system properties (see the header). */
    static TencentLocation currentLocation() {
        final double latitude = number("stub.location.latitude", DEFAULT_LATITUDE);
        final double longitude = number("stub.location.longitude", DEFAULT_LONGITUDE);
        final String address = System.getProperty("stub.location.address", DEFAULT_ADDRESS);
        return new TencentLocation() {
            @Override
            public double getLatitude() {
                return latitude;
            }

            @Override
            public double getLongitude() {
                return longitude;
            }

            @Override
            public String getAddress() {
                return address;
            }
        };
    }

    private static double number(String property, String fallback) {
        try {
            return Double.parseDouble(System.getProperty(property, fallback));
        } catch (NumberFormatException e) {
            return Double.parseDouble(fallback);
        }
    }
}
