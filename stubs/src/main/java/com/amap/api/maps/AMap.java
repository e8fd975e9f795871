/*
 * Stand-in for the AMap map controller (the AMap SDK is not served; a map renderer is not
 * rebuilt). It keeps the camera target and markers for the plain MapView to show, and runs the
 * location layer through the app's LocationSource.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LocationSource locationSource;
    private OnMyLocationChangeListener myLocationChangeListener;
    private LatLng target;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
    }

    public void setLocationSource(LocationSource source) {
        this.locationSource = source;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(location -> {
                if (myLocationChangeListener != null) {
                    myLocationChangeListener.onMyLocationChange(location);
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void showMapText(boolean show) {
    }

    public void showBuildings(boolean show) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void animateCamera(CameraUpdate update) {
        target = update.position.target;
        mapView.refresh();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        mapView.refresh();
    }

    public void clear() {
        markers.clear();
        mapView.refresh();
    }

    String describe() {
        StringBuilder builder = new StringBuilder("Map");
        if (target != null) {
            builder.append("\ncenter ").append(target.latitude).append(", ").append(target.longitude);
        }
        for (MarkerOptions marker : markers) {
            builder.append("\nmarker ").append(marker.getPosition().latitude).append(", ").append(marker.getPosition().longitude);
        }
        return builder.toString();
    }
}
