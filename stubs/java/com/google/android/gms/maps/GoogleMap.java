// Stand-in for Google Play services' GoogleMap (the Play services app these machines lack);
// keeps its markers, camera, map type, traffic and my-location flags, listeners and info window
// adapter. It draws into the plain FrameLayout of its SupportMapFragment, through which the host
// delivers events: a click on that view is a map click at the camera target, each marker is a
// small ImageView whose click is a marker click, the "Min plats" button (shown while my-location
// is enabled) is the my-location button, and a shown info window's view takes info window clicks.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's state and redraws markers, the my-location button and a shown info window into
 * each view the fragment attaches; map type, traffic and gesture settings are only stored and
 * change nothing drawn, unlike on the real map.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
    private final UiSettings uiSettings = new UiSettings();

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;

    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnCameraChangeListener cameraChangeListener;

    private FrameLayout mapView;
    private Button myLocationButton;
    private Marker shownMarker;
    private View infoWindowView;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        markerOptions.add(options);
        if (mapView != null) {
            addMarkerView(marker, options);
        }
        return marker;
    }

    /** Removes every marker and the shown info window. */
    public void clear() {
        if (shownMarker != null) {
            hideInfoWindow(shownMarker);
        }
        markers.clear();
        markerOptions.clear();
        if (mapView != null) {
            attachView(mapView);
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Calls the callback once, from the main thread, as when the map's tiles have loaded. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A callback replaced before the map got to it is not called.
                if (mapLoadedCallback == callback) {
                    mapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            }
        });
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom,
                cameraPosition.tilt, cameraPosition.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * No location permission is checked here, where the real map throws SecurityException without
     * it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && myLocationButton == null && mapView != null) {
            addMyLocationButton();
        } else if (!enabled && myLocationButton != null) {
            mapView.removeView(myLocationButton);
            myLocationButton = null;
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /**
     * Called by Marker.showInfoWindow. Asks the adapter for the window (getInfoWindow, then
     * getInfoContents if that gave null) and puts it in the map view; with no view nothing is
     * shown. Only one info window is shown at a time.
     */
    public void showInfoWindow(final Marker marker) {
        if (shownMarker != null) {
            hideInfoWindow(shownMarker);
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        // With no adapter, or when both adapter methods give null, nothing is shown here, where
        // the real map shows its default window with the marker's title.
        if (window == null) {
            return;
        }
        // The window stays a live view that takes this click listener, replacing any the adapter
        // set, while the real map draws it as an image.
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        shownMarker = marker;
        infoWindowView = window;
        if (mapView != null) {
            addInfoWindowView();
        }
    }

    /** Called by Marker.hideInfoWindow. */
    public void hideInfoWindow(Marker marker) {
        if (shownMarker != marker) {
            return;
        }
        detach(infoWindowView);
        shownMarker = null;
        infoWindowView = null;
    }

    /** Called by Marker.isInfoWindowShown. */
    public boolean isInfoWindowShown(Marker marker) {
        return shownMarker == marker;
    }

    /** The map fragment hands its new view to the map, which draws what it keeps into it. */
    void attachView(FrameLayout view) {
        mapView = view;
        myLocationButton = null;
        view.removeAllViews();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(cameraPosition.target);
                }
            }
        });
        for (int i = 0; i < markers.size(); i++) {
            addMarkerView(markers.get(i), markerOptions.get(i));
        }
        if (myLocationEnabled) {
            addMyLocationButton();
        }
        if (infoWindowView != null) {
            addInfoWindowView();
        }
    }

    void detachView() {
        if (mapView != null) {
            mapView.removeAllViews();
        }
        mapView = null;
        myLocationButton = null;
    }

    private void addMarkerView(final Marker marker, MarkerOptions options) {
        ImageView markerView = new ImageView(mapView.getContext());
        if (options.getIcon() != null) {
            markerView.setImageBitmap(options.getIcon().getBitmap());
        }
        markerView.setContentDescription(marker.getTitle());
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean consumed = markerClickListener != null
                        && markerClickListener.onMarkerClick(marker);
                // Only the info window is shown here, while the real map also moves the camera to
                // the marker.
                if (!consumed) {
                    marker.showInfoWindow();
                }
            }
        });
        // Each marker view is centred in the map view whatever its position, where the real map
        // places each marker at its position.
        mapView.addView(markerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    private void addMyLocationButton() {
        myLocationButton = new Button(mapView.getContext());
        myLocationButton.setText("Min plats");
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's result is ignored and the camera never moves, where the real map
                // moves to the user's location when the listener returns false.
                if (myLocationButtonClickListener != null) {
                    myLocationButtonClickListener.onMyLocationButtonClick();
                }
            }
        });
        mapView.addView(myLocationButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    private void addInfoWindowView() {
        detach(infoWindowView);
        mapView.addView(infoWindowView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }
}
