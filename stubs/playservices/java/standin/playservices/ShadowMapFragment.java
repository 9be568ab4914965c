// Stand-in for Google Play services' map (a device service that can't be had here): a Robolectric
// shadow of the maps library's MapFragment whose getMapAsync hands the app a GoogleMap run by
// StandInMap, as Play services would once the map is loaded. Registered in robolectric.properties.
package standin.playservices;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(MapFragment.class)
public class ShadowMapFragment {

    @RealObject
    private MapFragment fragment;
    private StandInMap map;

    /** The map a map screen's fragment handed out. */
    public static StandInMap mapOf(Fragment fragment) {
        return ((ShadowMapFragment) Shadow.extract(fragment)).map;
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) map = new StandInMap(fragment);
        // As on a device, the map arrives later, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map.googleMap));
    }
}
