/*
 * Shows news items from the app's content provider as coloured pins on a Google map, either as a
 * full interactive map or as an embedded, gesture-free preview. The map arrives asynchronously
 * through onMapReady. drawMap then rebuilds every marker from a provider query and records each
 * marker's item identifier in markerMap, which the info window adapter and the info-window click
 * handler use to look the item up again. A GoogleApiClient connected between onStart and onStop
 * supplies the last known device position, kept in mLastLocation for the my-location button. The
 * fragment arguments "Embedded", "focus" and "focusMarker" choose the mode, which items are drawn
 * and where the camera goes.
 */
package se.welravel.krisinformation;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Date;
import java.util.HashMap;

import se.welravel.krisinformation.apiclient.pojo.MessageType;
import se.welravel.krisinformation.contentproviders.NewsProviderContract;
import se.welravel.krisinformation.util.County;
import se.welravel.krisinformation.util.ReadableDate;

public class MapsFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnInfoWindowClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed with the fine-location permission request in onActivityCreated.
     */
    private static final int LOCATION_REQUEST = 37;
    public static final int SWEDEN_ZOOM_LEVEL = 4;
    public static final LatLng MIDDLE_OF_SWEDEN = new LatLng(62.1023, 14.5632);
    // Padding between map and marker in zoom to marker
    public static final int CAMERA_MOVE_PADDING = 10;
    // Zoom when zooming from one point to another
    public static final int EMBEDDED_ZOOM = 9;
    private GoogleMap mMap;
    private LatLngBounds.Builder latLngBuilder;
    private ContentResolver mContentResolver;
    /**
     * Zoom used when the my-location button moves the camera. A camera-change listener installed
     * on the first button press keeps it in step with the user's zoom, and onResume sets it back
     * to 10.
     */
    private float zoomLevel = 10.0f;
    private LocationManager manager;
    /**
     * Maps each drawn marker to the identifier of its news item. drawMap replaces it with a new
     * map on every draw, so markers from the cleared map are not kept.
     */
    private HashMap<Marker, String> markerMap = new HashMap<Marker, String>();
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last known device position, set in onConnected or onResume once the client is connected and
     * permission is granted. It stays null until then.
     */
    private LatLng mLastLocation;

    /**
     * True when the fragment is shown as a preview: no permission request, no my-location layer,
     * gestures off, and map taps hand over to the full map.
     */
    private Boolean Embedded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The client is built only once per fragment instance, because onCreateView can run again
        // when the view is recreated. onStart calls connect on it, so it must exist by then.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        View v = inflater.inflate(R.layout.activity_maps, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            // Without this key the fragment stays in full, non-embedded mode.
            if (arguments.containsKey("Embedded"))
                Embedded = getArguments().getBoolean("Embedded");
        }

        manager = (LocationManager) getContext().getSystemService(
                Context.LOCATION_SERVICE);

        // Only the full map asks for location permission; the embedded preview never shows the
        // user's position.
        if (!Embedded) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
            }
        }

        if (savedInstanceState != null) {
            zoomLevel = savedInstanceState.getFloat("zoomLevel", 10f);
        }
        FragmentManager fm = getChildFragmentManager();
        SupportMapFragment fragment = (SupportMapFragment) fm
                .findFragmentById(R.id.map);
        // The map fragment is looked up in the child fragment manager first, so a recreated parent
        // reuses the retained map instead of adding a second one. Either way, getMapAsync later
        // calls onMapReady, which draws the markers.
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, fragment).commit();
            fragment.setRetainInstance(true);
        }
        fragment.getMapAsync(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat("zoomLevel", zoomLevel);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Each resume starts again from zoom 10, replacing any value restored in
        // onActivityCreated.
        zoomLevel = 10f;
        // Until the client has connected, onConnected reads the last location instead.
        if (mGoogleApiClient.isConnected() && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Location lastLoc = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);

            if (lastLoc != null) {
                mLastLocation = new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude());
            }
        }
        // When returning to the activity we will need to draw the map
        if (mMap != null) {
            drawMap();
        }
    }

    /**
     * Method takes the items in the database and display them with markers on the map.
     */
    private void drawMap() {

        LatLng focusLatLong = null;
        markerMap = new HashMap<Marker, String>();
        // The markers of an earlier draw are removed, so each item has one marker.
        mMap.clear();
        mContentResolver = getContext().getContentResolver();
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // The query returns every news row; the loop below filters and skips rows.
        Cursor cursor = mContentResolver.query(
                NewsProviderContract.NEWS_URI, null,
                null, null, null);
        latLngBuilder = new LatLngBounds.Builder();

        String focusMarker;
        // "focus" holds an item identifier. When it is set, only the row with that identifier
        // (case ignored) gets a marker.
        if (getArguments() == null) {
            focusMarker = null;
        } else {
            focusMarker = getArguments().getString("focus");
        }

        // "focusMarker" is only tested for null. When present, the camera later centres on the
        // last drawn marker's position, which is the focused item when "focus" is also set.
        String focusMarkerId;
        if (getArguments() == null) {
            focusMarkerId = null;
        } else {
            focusMarkerId = getArguments().getString("focusMarker");
        }

        // The three pin bitmaps are built once per draw and shared by all markers of the same
        // type.
        BitmapDescriptor alertMarker = createMarker(ContextCompat.getDrawable(getContext(), R.drawable.pin_red));
        BitmapDescriptor warningMarker = createMarker(ContextCompat.getDrawable(getContext(), R.drawable.pin_yellow));
        BitmapDescriptor normalMarker = createMarker(ContextCompat.getDrawable(getContext(), R.drawable.pin_purple));

        try {
            BitmapDescriptor bitMapMarker;
            while ((cursor != null && cursor.moveToNext())) {
                String id = getStringValueFromCursor("identifier", cursor);

                if (focusMarker != null && !id
                        .equalsIgnoreCase(focusMarker)) {
                    continue;
                }
                // Read but not used; markers are placed from the area latitude/longitude
                getStringValueFromCursor("location_coordinates", cursor);

                String markerTitle;
                String longitude = getStringValueFromCursor("area_longitude", cursor);
                String latitude = getStringValueFromCursor("area_latitude", cursor);
                MessageType messageType = MessageType.fromString(getStringValueFromCursor("type", cursor));

                // Alerts and warnings are titled by their heading, and every other type by its
                // body text.
                switch (messageType) {
                    case ALERT:
                        bitMapMarker = alertMarker;
                        markerTitle = getStringValueFromCursor(
                                "heading", cursor);
                        break;
                    case WARNING:
                        bitMapMarker = warningMarker;
                        markerTitle = getStringValueFromCursor(
                                "heading", cursor);
                        break;
                    default:
                        bitMapMarker = normalMarker;
                        markerTitle = getStringValueFromCursor(
                                "body", cursor);
                        break;
                }

                // Rows whose latitude or longitude is null, empty or outside -181..181 get no
                // marker. A non-numeric value throws, which ends the loop in the catch below and
                // leaves the remaining rows undrawn.
                if (isLatLngOk(latitude) && isLatLngOk(longitude)) {
                    LatLng latLng = stringToLatLng(latitude, longitude);

                    if (focusMarkerId != null) {
                        focusLatLong = latLng;
                    }

                    MarkerOptions markerOptions = new MarkerOptions().position(
                            latLng).title(markerTitle).icon(bitMapMarker);
                    Marker marker = mMap.addMarker(markerOptions);
                    markerMap.put(marker, id);
                }
            }
        } catch (Exception e) {
            Log.e("Map", "Problem drawing coordinate", e);
        } finally {
            // Closed in finally, so the cursor is released even when parsing fails part way.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only MIDDLE_OF_SWEDEN goes into the bounds, so the bounds-based move below centres on
        // that single point rather than on the markers.
        latLngBuilder.include(MIDDLE_OF_SWEDEN);
        mMap.setOnInfoWindowClickListener(this);
        final LatLng finalFocusLatLong = focusLatLong;
        // Runs after the map has loaded and overrides the immediate camera move below. An embedded
        // map with exactly one marker zooms to it at level 9. Otherwise the camera goes to the
        // focus position at level 9, or to the whole country at level 4, and then enableMyLocation
        // is tried, which itself refuses embedded maps.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                        @Override
                                        public void onMapLoaded() {
                                            if (Embedded && markerMap.size() == 1) {
                                                Marker m = (Marker) markerMap.keySet().toArray()[0];
                                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), EMBEDDED_ZOOM));
                                            } else {
                                                if (finalFocusLatLong != null) {
                                                    mMap.moveCamera(CameraUpdateFactory
                                                            .newLatLngZoom(
                                                                    finalFocusLatLong,
                                                                    EMBEDDED_ZOOM));
                                                } else {
                                                    mMap.moveCamera(CameraUpdateFactory
                                                            .newLatLngZoom(
                                                                    MIDDLE_OF_SWEDEN,
                                                                    SWEDEN_ZOOM_LEVEL));
                                                }
                                                enableMyLocation();
                                            }
                                        }
                                    }
        );

        // Screen size is passed to newLatLngBounds so the move works before the map view has been
        // laid out.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        if (Embedded && markerMap.size() == 1) {
            Marker m = (Marker) markerMap.keySet().toArray()[0];
            // Here CAMERA_MOVE_PADDING (10) is used as a zoom level, not as padding.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), CAMERA_MOVE_PADDING));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), width, height, CAMERA_MOVE_PADDING));
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        boolean traffic = sharedPref.getBoolean("map_traffic", false);

        mMap.setTrafficEnabled(traffic);

        // The map type is stored as a string, with "1" as the default, which becomes
        // setMapType(1). A value that is not an integer throws NumberFormatException out of
        // drawMap, since this line is outside the try block.
        int mapTypePref = Integer.parseInt(sharedPref.getString("map_preference", "1"));
        mMap.setMapType(mapTypePref);
        if (Embedded) {
            mMap.getUiSettings().setAllGesturesEnabled(false);
            // Returning true consumes marker taps, so no info window opens and the camera stays
            // put in the preview.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return true;
                }
            });
            final String focusMarkerForClick = focusMarker;
            // Any tap on the preview asks the host to open the full map for the same focused item.
            // The cast requires the host activity to be a MainActivity.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    ((MainActivity) getActivity()).startMap(focusMarkerForClick);
                }
            });
        }
    }

    /**
     * Enables the my location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {

        // Embedded is a Boolean, so the null test avoids unboxing null; either null or false
        // allows the layer.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && (Embedded == null || !Embedded)) {
            // Enable the my location layer if the permission has been granted.
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // The zoom tracker is installed on the first button press; from then on
                    // zoomLevel follows the user's zoom.
                    mMap.setOnCameraChangeListener(getCameraChangeListener());
                    // With no known position and GPS off, the user is offered the location
                    // settings instead of a camera move. With a known position the camera jumps
                    // there at the tracked zoom. In any other case nothing happens.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            && mLastLocation == null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        enableLocation();
                    } else {
                        if (mLastLocation != null)
                            mMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(mLastLocation,
                                            zoomLevel));
                    }
                    // Returning true suppresses the map's own centring on the location dot.
                    return true;
                }
            });

        }
    }

    /**
     * Takes a POINT string and converts it to a LatLng
     */
    private LatLng parsePointToLatLng(String pointStr) {
        // Strips the POINT wrapper and splits on a single space, taking the first number as
        // latitude: "POINT (59.3 18.1)" becomes "59.3 18.1" and then LatLng(59.3, 18.1). Two
        // spaces between the numbers leave an empty token, and parseDouble then throws.
        pointStr = pointStr.replace("POINT", "");
        pointStr = pointStr.replaceAll("\\(", "");
        pointStr = pointStr.replaceAll("\\)", "");
        pointStr = pointStr.trim();

        String latLng[] = pointStr.split(" ");

        double latitude = Double.parseDouble(latLng[0]);
        double longitude = Double.parseDouble(latLng[1]);
        LatLng position = new LatLng(latitude, longitude);
        return position;

    }

    /**
     * Returns false for null or empty text, and true for any number from -181 to 181 inclusive on
     * either axis: "200" gives false, "-181" gives true. Non-numeric text throws
     * NumberFormatException.
     */
    private boolean isLatLngOk(String pointString) {
        boolean isOk = false;
        if (pointString != null && !pointString.isEmpty()) {
            double point = Double.parseDouble(pointString);
            if (point > 181 || point < -181) {
                isOk = false;
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Takes two (real, latlong) strings and converts it to a LatLng
     */
    private LatLng stringToLatLng(String latitude, String longitude) {
        double lat = Double.parseDouble(latitude);
        double lng = Double.parseDouble(longitude);
        return new LatLng(lat, lng);
    }

    /**
     * Creates a marker image from the given drawable
     *
     * @param myIcon image to draw
     * @return Bitmap image as BitmapDescriptor
     */
    private BitmapDescriptor createMarker(Drawable myIcon) {

        Drawable icon = DrawableCompat.wrap(myIcon);

        Canvas canvas = new Canvas();
        // The bitmap takes the drawable's intrinsic size, so the drawable must report a positive
        // width and height for createBitmap to succeed.
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
                icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        icon.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Gives each marker a custom info window filled from the provider row of its item.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            // The Maps API calls this only when getInfoWindow returns null. Hiding and showing
            // forces a redraw, and returning null keeps the default window.
            if (marker != null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
            return null;
        }

        /**
         * One view, inflated when the adapter is created, is refilled and returned for every
         * marker.
         */
        private View mView = MapsFragment.this.getActivity()
                .getLayoutInflater()
                .inflate(R.layout.map_custom_info_window, null);

        @Override
        public View getInfoWindow(Marker marker) {
            String id = markerMap.get(marker);
            Cursor cursor = null;
            String headlinetext;
            String location;
            String date;
            try {
                // The item is fetched again by its identifier rather than kept with the marker. A
                // null cursor, a missing column or any other failure lands in the catch, which
                // returns null so the default window is used.
                cursor = mContentResolver.query(Uri
                                .parse(NewsProviderContract.SPECIFIC_CONTENT_URI
                                        + "/" + id),
                        null, null, null, null);
                cursor.moveToNext();
                // An empty result returns null, so the map shows its default window.
                if (cursor.getCount() == 0) {
                    return null;
                }
                headlinetext = getStringValueFromCursor(
                        "heading", cursor);

                location = getStringValueFromCursor("location_name", cursor);
                date = ReadableDate.getReadableDate(new Date(getLongValueFromCursor(
                        "date", cursor)));
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            TextView header = (TextView) mView
                    .findViewById(R.id.map_header);
            TextView headline = (TextView) mView
                    .findViewById(R.id.map_headline);
            headline.setText(headlinetext);
            // The header reads as place, comma, date: location "Stockholm" gives "Stockholm, "
            // followed by the readable date.
            header.setText(String.format("%s %s", getLocation(location), date));
            return mView;
        }

        /**
         * Numeric location codes are converted with County.fromInt. NumberFormatException is an
         * IllegalArgumentException, so a plain name such as "Stockholm" falls into the catch and
         * comes back as "Stockholm,", while an empty string comes back unchanged.
         */
        private String getLocation(String location) {
            try {
                County co = County.fromInt(Integer.valueOf(location));
                return co.toString() + ",";
            } catch (IllegalArgumentException e) {
                if (location != null && !location.isEmpty()) {
                    return location + ",";
                }
                return location;
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The map is stored before drawing, because drawMap and later onResume calls use mMap.
        mMap = googleMap;
        drawMap();
    }

    /**
     * Called when a custom info window is clicked. The news article will then
     * be shown.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // The article is reloaded by identifier. Its heading, date, source, preamble, body and web
        // link are copied into the arguments of a NewsFragmentDataView.
        NewsFragmentDataView fragment = new NewsFragmentDataView();
        Bundle bundle = new Bundle();
        String id = markerMap.get(marker);

        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(Uri
                            .parse(NewsProviderContract.SPECIFIC_CONTENT_URI
                                    + "/" + id),
                    null, null, null, null);

            // A null cursor or an empty result leaves the map as it is, and the finally block
            // still closes any cursor.
            if (cursor == null) {
                return;
            }
            cursor.moveToNext();
            if (cursor.getCount() == 0) {
                return; // No data found to show, do nothing
            }

            putStringToBundle(bundle, "heading", cursor);
            putLongToBundle(bundle, "date", cursor);
            putStringToBundle(bundle, "source", cursor);
            putStringToBundle(bundle, "preamble", cursor);
            putStringToBundle(bundle, "body", cursor);
            putStringToBundle(bundle, "web_link", cursor);

            fragment.setArguments(bundle);
            // The article is added on top and this fragment hidden rather than replaced. The
            // back-stack entry "MapsDetail" lets Back reveal the map again with its markers.
            this.getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment)
                    .hide(this)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack("MapsDetail").commit();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // With GPS off, the settings dialog is shown and the last location is not stored, even if
        // one is known.
        if (!Embedded
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Location lastLoc = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);

            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                enableLocation();
            } else {
                if (lastLoc != null) {
                    mLastLocation = new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude());
                }
            }
        }
    }

    /**
     * Dialog for sending user to location settings
     */
    private void enableLocation() {
        // The positive button opens the system location settings. The negative button has no
        // listener and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.location_disabled_head));
        builder.setMessage(getString(R.string.location_disabled_question));
        builder.setPositiveButton(getString(R.string.location_disabled_enable),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        builder.setNegativeButton(getString(R.string.location_disabled_disabled), null);
        builder.create().show();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    private void putStringToBundle(Bundle bundle, String key, Cursor cursor) {
        bundle.putString(key, getStringValueFromCursor(key, cursor));
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the row lacks the column, so
     * callers must expect that or run inside a try.
     */
    private String getStringValueFromCursor(String key, Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(key));
    }

    private long getLongValueFromCursor(String key, Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(key));
    }

    private void putLongToBundle(Bundle bundle, String key, Cursor cursor) {
        bundle.putLong(key, getLongValueFromCursor(key, cursor));
    }

    /**
     * Returns a listener that copies each new camera zoom into zoomLevel.
     */
    private GoogleMap.OnCameraChangeListener getCameraChangeListener() {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                zoomLevel = position.zoom;
            }
        };
    }

    @Override
    public void onStart() {
        // Connecting in onStart and disconnecting in onStop ties the location client to
        // visibility, and onConnected then runs asynchronously. The client already exists here
        // because onCreateView runs before onStart.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }
}
