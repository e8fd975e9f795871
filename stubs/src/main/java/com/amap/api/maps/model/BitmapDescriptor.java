/* Stand-in for an AMap marker image (the AMap SDK is not served): a drawable id, or 0 for the default marker. */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
