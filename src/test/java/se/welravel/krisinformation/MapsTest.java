/*
 * Drives the app under Robolectric to check the full map and the embedded map. Each test reads the
 * map and its markers from the fragment's private mMap and markerMap fields by reflection. It
 * compares marker icons with pin drawables by sampling one pixel of each. It also checks the info
 * window and its click through to the detail, the my-location button against a shadowed
 * LocationManager, and the map type and traffic layer taken from default shared preferences.
 * Counties, location state and preferences are put in place before MainActivity is built, so the
 * map meets them when it opens.
 */
package se.welravel.krisinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 5: the map, its markers, info window, focus, my-location button and settings.
 */
public class MapsTest extends StandInApp {

    /**
     * Reads the fragment's private mMap field by reflection; the name must match the field in
     * MapsFragment or ReflectionHelpers fails at run time.
     */
    static GoogleMap map(MapsFragment fragment) {
        return ReflectionHelpers.getField(fragment, "mMap");
    }

    /**
     * The markerMap field maps each marker to its item's identifier, and tests compare its values
     * against sets of identifiers.
     */
    static Map<Marker, String> markerIds(MapsFragment fragment) {
        return ReflectionHelpers.getField(fragment, "markerMap");
    }

    /**
     * Scans the marker map for the entry whose value equals id, and throws an AssertionError
     * instead of returning null so a missing marker fails the test with its identifier. If two
     * markers shared an id, the first one in the map's iteration order is returned.
     */
    static Marker marker(MapsFragment fragment, String id) {
        for (Map.Entry<Marker, String> entry : markerIds(fragment).entrySet()) {
            if (entry.getValue().equals(id)) {
                return entry.getKey();
            }
        }
        throw new AssertionError(id + " has no marker");
    }

    /** The view the map draws into: markers, info window and the "Min plats" button. */
    static ViewGroup mapView(MapsFragment fragment) {
        return (ViewGroup) fragment.getChildFragmentManager().findFragmentById(R.id.map).getView();
    }

    /**
     * Samples one pixel at the horizontal centre, a third of the way down, for example (50, 33)
     * for a 100x100 bitmap. This single pixel is how pin colours are told apart.
     */
    static int pixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 3);
    }

    /**
     * The map keeps parallel lists of markers and their options, so the marker's index in the
     * first list picks its options in the second. For a marker not on this map, indexOf gives -1
     * and get then throws.
     */
    static int iconColour(GoogleMap map, Marker marker) {
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        List<MarkerOptions> options = ReflectionHelpers.getField(map, "markerOptions");
        return pixel(options.get(markers.indexOf(marker)).getIcon().getBitmap());
    }

    /**
     * Decodes the drawable from the application's resources so that its sampled pixel can be
     * compared with a marker icon.
     */
    static int pinColour(int drawable) {
        return pixel(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    static MainActivity launchWithSeaWarning() {
        // Adds "300" to the four counties used elsewhere before building and setting up the
        // activity; the tests that launch this way expect SMHI items among the markers.
        chooseCounties("1", "3", "12", "14", "300");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void markersByTypeAndInfoWindowOpensDetail() {
        MainActivity activity = launchWithSeaWarning();
        finishRefresh();
        MapsFragment fragment = openMenu(activity, R.id.action_map);
        GoogleMap map = map(fragment);

        assertEquals("KARTA", title(activity));
        // Fourteen items get markers: five ki, four smhi and five tv identifiers.
        assertEquals(Set.of("ki-1001", "ki-1002", "ki-1003", "ki-1004", "ki-1005", "smhi-2001", "smhi-2002",
                "smhi-2003", "smhi-2004", "tv-3001", "tv-3002", "tv-3003", "tv-3004", "tv-3005"),
                new HashSet<>(markerIds(fragment).values()));
        // Pin colour follows item type. The last line makes sure the red and purple checks cannot
        // pass just because two drawables sample the same colour.
        assertEquals(pinColour(R.drawable.pin_red), iconColour(map, marker(fragment, "ki-1001")));
        assertEquals(pinColour(R.drawable.pin_yellow), iconColour(map, marker(fragment, "ki-1002")));
        assertEquals(pinColour(R.drawable.pin_purple), iconColour(map, marker(fragment, "ki-1003")));
        assertEquals(pinColour(R.drawable.pin_purple), iconColour(map, marker(fragment, "tv-3001")));
        assertFalse(pinColour(R.drawable.pin_red) == pinColour(R.drawable.pin_purple));

        // showInfoWindow renders the window into the map view, so its texts can be found there;
        // the traffic headline joins type and severity with " - ".
        marker(fragment, "tv-3001").showInfoWindow();
        View headline = mapView(fragment).findViewById(R.id.map_headline);
        assertEquals("Olycka - Stor påverkan", ((TextView) headline).getText().toString());
        assertTrue(texts((View) headline.getParent()).get(0).startsWith("Stockholms län, "));
        marker(fragment, "ki-1001").showInfoWindow();
        View window = (View) mapView(fragment).findViewById(R.id.map_headline).getParent();
        List<String> shown = texts(window);
        // The first line is the location followed by one or two non-space tokens and an HH:mm
        // time.
        assertTrue(shown.get(0), shown.get(0).matches("Stockholm, \\S+( \\S+)? \\d\\d:\\d\\d"));
        assertEquals("Viktigt meddelande till allmänheten: brand i centrala Stockholm", shown.get(1));

        // Clicking the window opens the detail, which is read only after idle().
        window.performClick();
        idle();
        NewsFragmentDataView detail = shown(activity);
        assertEquals("Viktigt meddelande till allmänheten: brand i centrala Stockholm",
                ((TextView) detail.getView().findViewById(R.id.headline)).getText().toString());
        // The map stays hidden under the detail instead of being removed, and the title stays
        // KARTA.
        assertTrue(fragment.isHidden());
        assertEquals("KARTA", title(activity));

        // The first back press returns from the detail to the map, and the second leaves the map
        // for the news list.
        activity.onBackPressed();
        assertEquals("KARTA", title(activity));
        activity.onBackPressed();
        assertEquals("NYHETER", title(activity));
    }

    /**
     * Each located area has one marker on the map, also after the app has been left and resumed.
     */
    @Test
    public void eachAreaHasOneMarkerOnTheMap() {
        chooseCounties("1", "3", "12", "14");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        finishRefresh();
        MapsFragment fragment = openMenu(controller.get(), R.id.action_map);
        // pause().resume() imitates leaving the app and returning. If markers were added again on
        // resume, the map's marker list would outgrow markerMap and the count check would fail.
        controller.pause().resume();

        List<Marker> onMap = ReflectionHelpers.getField(map(fragment), "markers");
        assertEquals(markerIds(fragment).size(), onMap.size());
    }

    @Test
    public void embeddedMapTapOpensFullMapFocusedOnTheItem() {
        MainActivity activity = launch();
        NewsFragmentDataView detail = tapRow(activity, "brand i centrala Stockholm");
        MapsFragment embedded = (MapsFragment) NewsDetailTest.embeddedMap(detail);
        idle();
        // The embedded map of the fire item is centred on that item's coordinate once idle() has
        // run.
        assertEquals(new LatLng(59.3293, 18.0686), map(embedded).getCameraPosition().target);

        // A click on the embedded map's view opens a full map that is not embedded, shows only
        // that item's marker and keeps the same target at EMBEDDED_ZOOM; a delta of 0 demands an
        // exact float.
        mapView(embedded).performClick();
        idle();

        MapsFragment full = shown(activity);
        assertFalse(full.getArguments().getBoolean("Embedded"));
        assertEquals(Set.of("ki-1001"), new HashSet<>(markerIds(full).values()));
        assertEquals(new LatLng(59.3293, 18.0686), map(full).getCameraPosition().target);
        assertEquals(MapsFragment.EMBEDDED_ZOOM, map(full).getCameraPosition().zoom, 0);
    }

    static LocationManager locationManager(boolean gps) {
        // Grants fine location, then sets whether the GPS provider is enabled; tests call this
        // before launching so the map sees both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        return manager;
    }

    static View myLocationButton(MapsFragment fragment) {
        ViewGroup view = mapView(fragment);
        // Only the direct children of the map view are searched for one whose texts include "Min
        // plats", so a button nested deeper would not be found and the helper throws.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (texts(view.getChildAt(i)).contains("Min plats")) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError("no my-location button");
    }

    @Test
    public void myLocationButtonMovesCameraToLastKnownLocation() {
        // Sets a last known GPS fix at 57.7, 11.97, which the button must centre on at zoom 10.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(57.7);
        here.setLongitude(11.97);
        shadowOf(locationManager(true)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MapsFragment fragment = openMenu(launch(), R.id.action_map);
        idle();

        myLocationButton(fragment).performClick();

        assertEquals(new LatLng(57.7, 11.97), map(fragment).getCameraPosition().target);
        assertEquals(10, map(fragment).getCameraPosition().zoom, 0);
    }

    @Test
    public void locationDisabledDialogWithGpsOffAndNoLocation() {
        // With GPS off and no last location, opening the map shows the "Platstjänster avstängda"
        // dialog. After it is dismissed, the button must show a new dialog, not the old one, whose
        // positive button starts the location source settings.
        locationManager(false);
        MapsFragment fragment = openMenu(launch(), R.id.action_map);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Platstjänster avstängda"));
        dialog.dismiss();

        myLocationButton(fragment).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void mapTypeAndTrafficFollowSettings() {
        // commit() writes the values synchronously before launch. The test expects "4" in
        // map_preference to give a hybrid map, and map_traffic to turn on the traffic layer.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("map_preference", "4").putBoolean("map_traffic", true).commit();
        GoogleMap map = map(openMenu(launch(), R.id.action_map));

        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertTrue(map.isTrafficEnabled());
    }
}
