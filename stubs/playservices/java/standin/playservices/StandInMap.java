// Stand-in for the map that Google Play services runs behind the maps library's GoogleMap (a device
// service that can't be had here): keeps the markers, camera and listeners that the app sets, and
// calls the listeners as a map does when its camera moves or a marker is tapped. Its parts are
// java.lang.reflect.Proxy delegates of the library's interfaces; nothing is drawn.
package standin.playservices;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public class StandInMap {

    final GoogleMap googleMap;
    private final MapFragment fragment;
    /** Each marker's delegate, with the options it was added with. */
    private final Map<Object, MarkerOptions> markers = new LinkedHashMap<>();
    /** For each listener setter, the listener's one method and the listener. */
    private final Map<String, Object[]> listeners = new HashMap<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);

    StandInMap(MapFragment fragment) {
        this.fragment = fragment;
        // What MapsInitializer does with Play services: hand the factory its delegate (zza is its setter).
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, this::cameraUpdate));
        googleMap = new GoogleMap(proxy(IGoogleMapDelegate.class, this::map));
    }

    /** The titles of the markers on the map, in the order they were added. */
    public List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (MarkerOptions options : markers.values()) titles.add(options.getTitle());
        return titles;
    }

    /** A finger's tap on the first marker with this title. */
    public void tapMarker(String title) {
        for (Map.Entry<Object, MarkerOptions> marker : markers.entrySet())
            if (title.equals(marker.getValue().getTitle())) {
                fire("setOnMarkerClickListener", marker.getKey());
                return;
            }
        throw new IllegalArgumentException("no marker " + title);
    }

    /** A finger's drag that leaves the camera centred here. */
    public void drag(LatLng to) {
        move(c -> new CameraPosition(to, c.zoom, c.tilt, c.bearing), GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
    }

    private Object map(Method method, Object[] args) {
        String name = method.getName();
        if (name.startsWith("setOn")) {
            listeners.put(name, args[0] == null ? null : new Object[]{method.getParameterTypes()[0].getDeclaredMethods()[0], args[0]});
            return null;
        }
        switch (name) {
            case "addMarker":
                MarkerOptions options = (MarkerOptions) args[0];
                Object marker = proxy(method.getReturnType(), (m, a) -> {
                    if (m.getName().equals("getPosition")) return options.getPosition();
                    if (m.getName().equals("getTitle")) return options.getTitle();
                    throw new UnsupportedOperationException("marker " + m.getName());
                });
                markers.put(marker, options);
                return marker;
            case "clear":
                markers.clear();
                return null;
            case "getCameraPosition":
                return camera;
            case "moveCamera":
            case "animateCamera":
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                move(ObjectWrapper.unwrap((IObjectWrapper) args[0]), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
                return null;
            case "getProjection":
                return projection(camera);
            default:
                throw new UnsupportedOperationException("map " + name);
        }
    }

    private Object cameraUpdate(Method method, Object[] args) {
        LatLng target = (LatLng) args[0];
        UnaryOperator<CameraPosition> update;
        if (method.getName().equals("newLatLng")) update = c -> new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        else if (method.getName().equals("newLatLngZoom")) update = c -> new CameraPosition(target, (Float) args[1], c.tilt, c.bearing);
        else throw new UnsupportedOperationException("camera update " + method.getName());
        return ObjectWrapper.wrap(update);
    }

    private void move(UnaryOperator<CameraPosition> update, int reason) {
        CameraPosition moved = camera = update.apply(camera);
        // As on a device, the listeners hear of the move once it is drawn: later, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            fire("setOnCameraMoveStartedListener", reason);
            fire("setOnCameraChangeListener", moved);
        });
    }

    /** Screen points of the camera's view: a plain equirectangular projection around its centre. */
    private IProjectionDelegate projection(CameraPosition at) {
        View view = fragment.getView();
        double width = view == null ? 0 : view.getWidth(), height = view == null ? 0 : view.getHeight();
        double perDegree = 256 * Math.pow(2, at.zoom) / 360;
        return proxy(IProjectionDelegate.class, (m, a) -> {
            if (m.getName().equals("toScreenLocation")) {
                LatLng p = (LatLng) a[0];
                return ObjectWrapper.wrap(new Point((int) Math.round(width / 2 + (p.longitude - at.target.longitude) * perDegree),
                        (int) Math.round(height / 2 - (p.latitude - at.target.latitude) * perDegree)));
            }
            if (m.getName().equals("fromScreenLocation")) {
                Point p = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                return new LatLng(at.target.latitude - (p.y - height / 2) / perDegree, at.target.longitude + (p.x - width / 2) / perDegree);
            }
            throw new UnsupportedOperationException("projection " + m.getName());
        });
    }

    private void fire(String setter, Object... args) {
        Object[] listener = listeners.get(setter);
        if (listener == null) return;
        try {
            ((Method) listener[0]).invoke(listener[1], args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Delegate {
        Object on(Method method, Object[] args);
    }

    /** A delegate of the library's interface, each call handed to the stand-in; identity for Object's methods. */
    private static <T> T proxy(Class<T> type, Delegate delegate) {
        InvocationHandler handler = (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                if (method.getName().equals("equals")) return self == args[0];
                if (method.getName().equals("hashCode")) return System.identityHashCode(self);
                return type.getSimpleName() + " stand-in";
            }
            return delegate.on(method, args == null ? new Object[0] : args);
        };
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
