/* Stand-in for the AMap UI settings (the AMap SDK is not served). */
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
