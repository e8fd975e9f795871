/* Stand-in for the AMap location listener (the AMap SDK is not served). */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
