// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationManager. The SDK
// needs its native library and Tencent's positioning server; this stand-in is fed by the device instead:
// Android's LocationManager (last known fix, then updates from the GPS and network providers) and
// Geocoder (address line, admin area = province, locality = city). Coordinates are handed on in WGS-84
// or, with COORDINATE_TYPE_GCJ02 (the default), converted to GCJ-02 by the public offset formula.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TencentLocationManager {

    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static TencentLocationManager sInstance;

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private volatile int coordinateType = COORDINATE_TYPE_GCJ02;
    private final Map<TencentLocationListener, Registration> registrations = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(context, Locale.getDefault());
    }

    /** One manager per application. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.context != app) {
            sInstance = new TencentLocationManager(app);
        }
        return sInstance;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    /**
     * Starts updates for listener (replacing its earlier request); callbacks run on looper.
     * Returns 0 (registered; failures are reported through the listener).
     */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        removeUpdates(listener);
        Registration registration = new Registration(request, listener,
                looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        registrations.put(listener, registration);
        registration.start();
        // This always returns 0, so callers never see a failure code here. The Tencent SDK instead
        // returns a nonzero code when it cannot start, for example when its key check or native
        // library load fails; here, such failures reach only the listener.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            registration.active = false;
            locationManager.removeUpdates(registration);
        }
    }

    /** One listener's request, fed by the Android providers. */
    private class Registration implements LocationListener {
        final TencentLocationRequest request;
        final TencentLocationListener listener;
        final Handler handler;
        volatile boolean active = true;

        Registration(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
            this.request = request;
            this.listener = listener;
            this.handler = new Handler(looper);
        }

        void start() {
            String[] providers = request.allowGPS
                    ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                    : new String[]{LocationManager.NETWORK_PROVIDER};
            List<String> all = locationManager.getAllProviders();
            Location last = null;
            boolean registered = false;
            boolean enabled = false;
            try {
                for (String provider : providers) {
                    if (!all.contains(provider)) {
                        continue;
                    }
                    locationManager.requestLocationUpdates(provider, request.interval, 0f, this, handler.getLooper());
                    registered = true;
                    enabled |= locationManager.isProviderEnabled(provider);
                    Location known = locationManager.getLastKnownLocation(provider);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
            } catch (SecurityException e) {
                fail("没有定位权限");
                return;
            }
            if (last != null) {
                onLocationChanged(last);
            } else if (!registered || !enabled) {
                fail("定位服务未开启");
            }
        }

        private void fail(final String reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        listener.onLocationChanged(new Fix(0, 0), TencentLocation.ERROR_UNKNOWN, reason);
                    }
                }
            });
        }

        @Override
        public void onLocationChanged(final Location location) {
            final int level = request.requestLevel;
            final boolean gcj = coordinateType == COORDINATE_TYPE_GCJ02;
            // The geocoder may block (network), so the names are looked up off the listener's thread.
            new Thread() {
                @Override
                public void run() {
                    double[] latLng = gcj ? wgsToGcj(location.getLatitude(), location.getLongitude())
                            : new double[]{location.getLatitude(), location.getLongitude()};
                    final Fix fix = new Fix(latLng[0], latLng[1]);
                    if (level >= TencentLocationRequest.REQUEST_LEVEL_NAME) {
                        geocode(location, fix, level >= TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (active) {
                                listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
                            }
                        }
                    });
                }
            }.start();
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (active) {
                listener.onStatusUpdate(provider, TencentLocationListener.STATUS_ENABLED, provider + " enabled");
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (active) {
                listener.onStatusUpdate(provider, TencentLocationListener.STATUS_DISABLED, provider + " disabled");
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    private void geocode(Location location, Fix fix, boolean adminArea) {
        try {
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            Address address = found.get(0);
            if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
                fix.address = address.getAddressLine(0);
            }
            if (adminArea) {
                fix.province = address.getAdminArea() != null ? address.getAdminArea() : "";
                fix.city = address.getLocality() != null ? address.getLocality() : "";
            }
        } catch (IOException | IllegalArgumentException e) {
            // No geocoder answer: the fix goes out with coordinates only.
        }
    }

    /** WGS-84 to GCJ-02 (the published offset formula; points outside China are left as they are). */
    static double[] wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /** A fix as handed to the listener. */
    static class Fix implements TencentLocation {
        final double latitude;
        final double longitude;
        String address = "";
        String province = "";
        String city = "";

        Fix(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getProvince() {
            return province;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            return "TencentLocation{" + latitude + "," + longitude + "," + province + city + "," + address + "}";
        }
    }
}
