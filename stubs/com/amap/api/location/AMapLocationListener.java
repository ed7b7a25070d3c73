/*
 * Stand-in for AMap's location listener: it receives each location, or an error code.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
