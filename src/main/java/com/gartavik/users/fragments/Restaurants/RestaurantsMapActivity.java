/*
 * Shows restaurants as markers on a Google map, shows a details card when a marker is tapped, and
 * opens a restaurant detail screen from that card. onCreate wires the buttons and asks for the map
 * asynchronously. onMapReady centres the camera and calls setMap, which draws a marker for each
 * usable entry of restaurantsLists and installs the map listeners. When the camera rests for a
 * second, a Timer task writes the new centre into the shared search entity and starts
 * ExtractRestaurantListTask, whose onPostExecute merges the results by id into restaurantsLists
 * and calls setMap again. Search parameters, the general list, the selected restaurant and the
 * booking date are all shared through the AppDataManager singleton.
 */
package com.gartavik.users.fragments.Restaurants;

import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.borjabravo.simpleratingbar.SimpleRatingBar;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentGeneralRestaurantsEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.RestaurantMapActivity;
import com.gartavik.users.fragments.Restaurants.MapWrapper.MapWrapperLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in onCreate delivers the map to
 * onMapReady.
 */
public class RestaurantsMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs. The current-location button checks for that, but setMap assumes
     * the map is already set.
     */
    private GoogleMap mMap;
    private MapFragment map;


    ImageButton buttonClose;
    TextView textViewKitchenDescription;
    ImageView imageViewCompas;
    TextView textViewDistance;
    TextView textViewRestaurantName;
    Button buttonRoute;
    TextView textViewRestaurantAdress;
    Button ratingTitle;
    SimpleRatingBar ratingBar;

    Button buttonMapBack;
    ImageButton buttonMapCurrentLocation;
    Button buttonSeeMoreBook;

    MapWrapperLayout mapWrapperLayout;
    View restaurantPopupInfo;
    /**
     * Markers are drawn from this list, and marker clicks look up entries in it by coordinates. It
     * is replaced by the AppDataManager list when GPS is off, and ExtractRestaurantListTask adds
     * to it.
     */
    public List<RestaurantFragmentRestaurantsEntity> restaurantsLists;
    /**
     * Set by a marker click to the entry whose parsed coordinates equal the marker's position. The
     * see-more and rating buttons do nothing while it is null.
     */
    RestaurantFragmentRestaurantsEntity selectedRestaurantEntityByMarker;
    /**
     * Cleared by any user-gesture camera move. The close button only hides the card while this is
     * set.
     */
    Marker clickedRestaurantMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_restaurants_map);


        // The map fragment is found through the framework fragment manager, not the support one,
        // because it is a framework MapFragment.
        map = (MapFragment) (getFragmentManager().findFragmentById(R.id.areaFilterMapFragment));

        buttonMapBack = (Button) findViewById(R.id.buttonRestaurantsMapActivityBack);
        buttonMapCurrentLocation = (ImageButton) findViewById(R.id.buttonRestaurantsMapActivityCurrentLocation);
        buttonSeeMoreBook = (Button)findViewById(R.id.buttonRestaurantsMapActivityViewMoreBook);

        mapWrapperLayout = (MapWrapperLayout)findViewById(R.id.relativeLayoutRestaurantsMapActivityWrapper);
        restaurantPopupInfo = findViewById(R.id.restaurant_popup_info);

        // Starts empty so that setMap and the marker lookup can iterate before any data has
        // arrived.
        restaurantsLists = new ArrayList<>();

        // The card and the see-more button start hidden; only the marker click listener makes them
        // visible.
        buttonSeeMoreBook.setVisibility(View.GONE);
        restaurantPopupInfo.setVisibility(View.GONE);

        // The callback arrives later, so every map use in this class waits for onMapReady.
        map.getMapAsync(this);


        // — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — -
        // CLICK LISTENERS
        // — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — — -

        buttonMapBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        buttonMapCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the map is ready are ignored.
                if (mMap != null) {
                    // Clearing removes all markers; the setMap call at the end redraws them from
                    // restaurantsLists.
                    mMap.clear();
                    LatLng ll = null;
                    LocationManager locationManager = (LocationManager) Objects.requireNonNull(RestaurantsMapActivity.this).getSystemService(LOCATION_SERVICE);
                    GPSTracker gpsTracker = new GPSTracker(RestaurantsMapActivity.this);
                    if (locationManager != null) {
                        // Default centre used when neither the stored list nor GPS supplies
                        // coordinates.
                        double latitude = 55.676d;
                        double longitude = 12.5683d;
                        // With GPS off, the camera centres on the first restaurant of the list
                        // stored in AppDataManager. That list also replaces restaurantsLists, so
                        // the redrawn markers come from it. An empty coordinate string keeps the
                        // default.
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            restaurantsLists = AppDataManager.getInstance().restaurantFragmentGeneralRestaurantsEntity;
                            if (restaurantsLists != null && restaurantsLists.size() > 0) {
                                if (restaurantsLists.get(0).latitude != null && !restaurantsLists.get(0).latitude.equals("")) {
                                    latitude = Double.parseDouble(restaurantsLists.get(0).latitude);
                                }
                                if (restaurantsLists.get(0).longitude != null && !restaurantsLists.get(0).longitude.equals("")) {
                                    longitude = Double.parseDouble(restaurantsLists.get(0).longitude);
                                }
                            }
                        }else{
                            // With GPS on, the position comes from GPSTracker. On an emulator,
                            // fixed coordinates replace it.
                            latitude = gpsTracker.getLatitude();
                            longitude = gpsTracker.getLongitude();
                            if(RestaurantsFragment.isEmulator()){
                                latitude = 44.4268;
                                longitude = 26.1025;
                            }
                        }
                        ll = new LatLng(latitude,longitude);
                        // Zoom level 15 in the camera factory gives a street-level view.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
                    }
                    // Besides redrawing markers, setMap installs every map and card listener
                    // again.
                    setMap();
                }
            }
        });
        buttonSeeMoreBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a marker click has matched a restaurant.
                if(selectedRestaurantEntityByMarker != null){
                    Intent inext = new Intent(RestaurantsMapActivity.this, RestaurantDetailActivity.class);

                    // In test mode the selected entity's id is overwritten with a fixed value.
                    // This changes the shared entity itself, not a copy made here.
                    if(AppDataManager.getInstance().isTestModeActive){
                        selectedRestaurantEntityByMarker.id = "17";
                    }

                    // A country code that is present, not the text "null" and not empty becomes,
                    // lowercased, the language segment that ExtractRestaurantListTask also places
                    // in its request URL.
                    if(selectedRestaurantEntityByMarker.country_code!=null && !selectedRestaurantEntityByMarker.country_code.equals("null") &&
                            !selectedRestaurantEntityByMarker.country_code.equals("")){
                        AppDataManager.getInstance().appURLLanguage = selectedRestaurantEntityByMarker.country_code.toLowerCase();
                    }
                    // The intent carries no extras; the restaurant is handed over through
                    // AppDataManager.
                    AppDataManager.getInstance().restaurantFragmentRestaurantsEntity = selectedRestaurantEntityByMarker;
                    // The booking date is defaulted to now only when none has been chosen yet.
                    if(AppDataManager.getInstance().bookingDate == null)AppDataManager.getInstance().bookingDate = Calendar.getInstance().getTime();
                    startActivity(inext);
                    // Called after startActivity so that the slide animation applies to this
                    // transition.
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }
        });


    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map that every other method uses, then sets the first camera position and
        // draws markers.
        mMap = googleMap;
        if(mMap != null){

            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            new GPSTracker(this);

            LatLng latLng = null;

            if(locationManager != null) {
                double latitude = 55.676d;
                double longitude = 12.5683d;

                // The same fallback as the current-location button. With GPS on, however, the
                // camera stays at the default centre and only the delayed refresh below can load
                // restaurants.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    restaurantsLists = AppDataManager.getInstance().restaurantFragmentGeneralRestaurantsEntity;
                    if (restaurantsLists != null && restaurantsLists.size() > 0) {
                        if (restaurantsLists.get(0).latitude != null && !restaurantsLists.get(0).latitude.equals("")) {
                            latitude = Double.parseDouble(restaurantsLists.get(0).latitude);
                        }
                        if (restaurantsLists.get(0).longitude != null && !restaurantsLists.get(0).longitude.equals("")) {
                            longitude = Double.parseDouble(restaurantsLists.get(0).longitude);
                        }
                    }
                }else{
                    // With GPS on, this task runs after 1000 ms. It reloads restaurants for the
                    // centre that the camera listener recorded in cameraCentre, and does nothing if no
                    // camera change has happened yet.
                    refreshTimer = new Timer();
                    // The task runs on the Timer's own background thread, not the main thread.
                    refreshTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(cameraCentre!=null) {
                                // Both coordinates must differ from the last recorded centre to
                                // trigger a search. For example, a last centre of (10.0, 25.0) and
                                // a new centre of (10.0, 20.0) only record the new centre.
                                if (lastCentreLatitude != cameraCentre.latitude && lastCentreLongitude != cameraCentre.longitude) {
                                    lastCentreLatitude = cameraCentre.latitude;
                                    lastCentreLongitude = cameraCentre.longitude;

                                    Log.d("Tag", "Refreshing data");
                                    // The coordinates are formatted with six decimals and a
                                    // decimal point, whatever the device locale, for the search
                                    // request.
                                    AppDataManager.getInstance().searchRestaurantEntity.latitude = String.format(Locale.US, "%.6f",cameraCentre.latitude);
                                    AppDataManager.getInstance().searchRestaurantEntity.longitude = String.format(Locale.US, "%.6f",cameraCentre.longitude);
                                    new ExtractRestaurantListTask().execute((Void)null);
                                    refreshTimer.cancel();
                                } else {

                                    lastCentreLatitude = cameraCentre.latitude;
                                    lastCentreLongitude = cameraCentre.longitude;

                                }

                            }
                            // Cancelling from inside the task ends the Timer thread once this run
                            // returns, so each timer fires at most once.
                            refreshTimer.cancel();
                        }
                    }, 1000);
                }
                latLng = new LatLng(latitude,longitude);
                // Moves the camera to the chosen centre at zoom 15 before any markers are drawn.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }


            // With GPS on, restaurantsLists is still the empty list from onCreate here, so no
            // markers appear until a search returns.
            setMap();

        }

    }


    /**
     * One-shot timer that the camera listener replaces on each change, so only the latest pending
     * refresh survives.
     */
    Timer refreshTimer;

    /**
     * Last camera target reported by the camera change listener. It is written on the main thread
     * and read by the timer thread.
     */
    LatLng cameraCentre;
    /**
     * lastCentreLatitude and lastCentreLongitude hold the last centre that was searched or recorded. They start at 0.0.
     */
    double lastCentreLatitude,lastCentreLongitude;

    /**
     * Adds a marker for each usable restaurant, then installs the camera, click and card listeners
     * and looks up the card's views. It does not clear the map first; only the current-location
     * button clears before calling it.
     */
    public void setMap() {
        for (int i = 0; i < restaurantsLists.size(); i++) {

            // Missing coordinates arrive as null, as the text "null" or as "". All are skipped.
            if (restaurantsLists.get(i).longitude != null &&
                    restaurantsLists.get(i).latitude != null &&
                    !restaurantsLists.get(i).latitude.equals("null") && !restaurantsLists.get(i).longitude.equals("null") &&
                    !restaurantsLists.get(i).latitude.equals("") && !restaurantsLists.get(i).longitude.equals("")) {

                // Parsed as float, so near latitude 55 the values step by about 0.000004 degrees.
                // The marker click lookup parses the same way so that its comparison can match.
                float x = Float.parseFloat(restaurantsLists.get(i).latitude);
                float y = Float.parseFloat(restaurantsLists.get(i).longitude);


                // The floats widen to doubles here. The marker click listener compares re-parsed
                // floats against these marker positions.
                LatLng latLng = new LatLng(x, y);

                String title = restaurantsLists.get(i).name;
                MarkerOptions mo = new MarkerOptions();
                mo.position(latLng).title(title);

                mMap.addMarker(mo);
            }
        }

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only user gestures hide the card, so the programmatic animateCamera after a
                // marker click leaves it open.
                if (reason == GoogleMap.OnCameraMoveStartedListener
                        .REASON_GESTURE) {
                    if(clickedRestaurantMarker!=null){
                        buttonSeeMoreBook.setVisibility(View.GONE);
                        restaurantPopupInfo.setVisibility(View.GONE);
                    }
                    clickedRestaurantMarker = null;
                }
            }
        });



        // Hands the map and a 59 dp offset, converted to pixels, to the wrapper layout.
        mapWrapperLayout.init(mMap, RestaurantMapActivity.getPixelsFromDp(this, 59));

        // These views are looked up inside the card view, so each setMap call finds the same views
        // again and replaces their listeners.
        buttonClose = (ImageButton)restaurantPopupInfo.findViewById(R.id.buttonRestaurantMapDistanceClose);
        textViewKitchenDescription = (TextView)restaurantPopupInfo.findViewById(R.id.textViewRestaurantMapKitchenDescriptionTitle);
        imageViewCompas = (ImageView)restaurantPopupInfo.findViewById(R.id.imageViewRestaurantPopupInfoCompas);
        textViewDistance = (TextView)restaurantPopupInfo.findViewById(R.id.textViewRestaurantMapDistanceText);
        textViewRestaurantName = (TextView)restaurantPopupInfo.findViewById(R.id.textViewRestaurantMapName);
        buttonRoute = (Button) restaurantPopupInfo.findViewById(R.id.buttonRestaurantMapRoute);
        textViewRestaurantAdress = (TextView)restaurantPopupInfo.findViewById(R.id.textViewRestaurantMapAddress);
        ratingTitle = (Button)restaurantPopupInfo.findViewById(R.id.buttonRestaurantDetailRatingReview);
        ratingBar = (SimpleRatingBar)restaurantPopupInfo.findViewById(R.id.ratingBarRestaurantMapOverAll);



        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the card only while a clicked marker is tracked. The selection itself is
                // kept.
                if(clickedRestaurantMarker != null){
                    restaurantPopupInfo.setVisibility(View.GONE);
                    buttonSeeMoreBook.setVisibility(View.GONE);
                }
            }
        });

        buttonRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Opens a directions URL with the clicked marker's coordinates as the
                    // destination. ACTION_VIEW lets the system pick the app that handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + clickedRestaurantMarker.getPosition().latitude + "," + clickedRestaurantMarker.getPosition().longitude));
                    startActivity(intent);
            }
        });

        ratingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedRestaurantEntityByMarker != null){

                    // Does the same as the see-more button, but first sets
                    // seeReviewsFromGoogleMapWasPressed in AppDataManager.
                    AppDataManager.getInstance().seeReviewsFromGoogleMapWasPressed = true;

                    Intent inext = new Intent(RestaurantsMapActivity.this, RestaurantDetailActivity.class);

                    if(AppDataManager.getInstance().isTestModeActive){
                        selectedRestaurantEntityByMarker.id = "17";
                    }

                    if(selectedRestaurantEntityByMarker.country_code!=null && !selectedRestaurantEntityByMarker.country_code.equals("null") &&
                            !selectedRestaurantEntityByMarker.country_code.equals("")){
                        AppDataManager.getInstance().appURLLanguage = selectedRestaurantEntityByMarker.country_code.toLowerCase();
                    }
                    AppDataManager.getInstance().restaurantFragmentRestaurantsEntity = selectedRestaurantEntityByMarker;
                    if(AppDataManager.getInstance().bookingDate == null)AppDataManager.getInstance().bookingDate = Calendar.getInstance().getTime();
                    startActivity(inext);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }
        });

        // A tap on empty map hides the card but keeps selectedRestaurantEntityByMarker and
        // clickedRestaurantMarker.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                buttonSeeMoreBook.setVisibility(View.GONE);
                restaurantPopupInfo.setVisibility(View.GONE);
            }
        });


        // Each camera change cancels the pending timer and schedules a new one. A search therefore
        // fires only after the camera holds still for 1000 ms.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition)
            {
                cameraCentre = cameraPosition.target;

                if(refreshTimer!=null){
                    // purge drops cancelled tasks from the queue, and cancel stops the old timer's
                    // thread.
                    refreshTimer.purge();
                    refreshTimer.cancel();
                }

                // reload restaurants once the camera has rested for a second
                refreshTimer = new Timer();
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(lastCentreLatitude != cameraCentre.latitude && lastCentreLongitude != cameraCentre.longitude){
                            lastCentreLatitude = cameraCentre.latitude;
                            lastCentreLongitude = cameraCentre.longitude;

                            Log.d("Tag", "Refreshing data");
                            // Unlike the task in onMapReady, this writes the coordinates with
                            // String.valueOf, keeping every digit of the double.
                            AppDataManager.getInstance().searchRestaurantEntity.latitude = String.valueOf(cameraCentre.latitude);
                            AppDataManager.getInstance().searchRestaurantEntity.longitude = String.valueOf(cameraCentre.longitude);
                            // The search is started from the timer thread rather than from the
                            // main thread.
                            new ExtractRestaurantListTask().execute((Void)null);

                            refreshTimer.cancel();
                        }else{

                            lastCentreLatitude = cameraCentre.latitude;
                            lastCentreLongitude = cameraCentre.longitude;

                        }
                        refreshTimer.cancel();
                    }
                }, 1000);
            }
        });


        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                restaurantPopupInfo.setVisibility(View.VISIBLE);

                // Recentres so the marker clears the card. For example, with a 1000 px wrapper and
                // dpToPx(210) giving 630 px, the offset is 500 - 630 = -130, so the new centre
                // lies 130 px below the marker. The marker then sits at y 370, which is 630 px
                // above the bottom edge.
                Projection proj = mMap.getProjection();
                Point markerPoint = proj.toScreenLocation(marker.getPosition());
                int halfWrapperHeight = mapWrapperLayout.getHeight() / 2;
                int popupHeight = restaurantPopupInfo.getHeight();
                int markerAboveBottom = Utils.dpToPx(210);

                Point popupPoint = new Point(markerPoint.x, markerPoint.y - (halfWrapperHeight - markerAboveBottom));

                LatLng newCenterLatLng = proj.fromScreenLocation(popupPoint);

                mMap.animateCamera(CameraUpdateFactory.newLatLng(newCenterLatLng), 1000, null);

                double markerLatitude = marker.getPosition().latitude;
                double markerLongitude = marker.getPosition().longitude;

                // Finds the entry by re-parsing each entry's coordinates as floats, exactly as
                // setMap did, and comparing them with the marker position. The first match fills
                // the card.
                for (int i = 0; i < restaurantsLists.size(); i++) {

                    if (restaurantsLists.get(i).latitude != null && restaurantsLists.get(i).longitude != null
                            && !restaurantsLists.get(i).latitude.equals("null") && !restaurantsLists.get(i).longitude.equals("null")
                            && !restaurantsLists.get(i).latitude.equals("") && !restaurantsLists.get(i).longitude.equals("")) {

                        float x = Float.parseFloat(restaurantsLists.get(i).latitude);
                        float y = Float.parseFloat(restaurantsLists.get(i).longitude);

                        if (x == markerLatitude && y == markerLongitude) {

                            clickedRestaurantMarker = marker;
                            selectedRestaurantEntityByMarker = restaurantsLists.get(i);
                            textViewRestaurantName.setText(restaurantsLists.get(i).name);
                            // The distance is divided by 1000 and shown as km, so "1534" displays
                            // as 1.53 km with the device locale's decimal separator. A distance of
                            // null or "-1" hides the compass and text; INVISIBLE keeps their
                            // layout space.
                            if (restaurantsLists.get(i).distance != null && !restaurantsLists.get(i).distance.equals("-1")) {
                                imageViewCompas.setVisibility(View.VISIBLE);
                                textViewDistance.setVisibility(View.VISIBLE);
                                textViewDistance.setText(String.format("%.2f", Double.parseDouble(restaurantsLists.get(i).distance)/1000) + " km");
                            } else {
                                imageViewCompas.setVisibility(View.INVISIBLE);
                                textViewDistance.setVisibility(View.INVISIBLE);
                            }
                            // Kitchen names are joined with a space after each one, including the
                            // last.
                            StringBuilder kitchenDescription = new StringBuilder();
                            for (int j = 0; j < restaurantsLists.get(i).restaurantFragmentRestaurantKitchenEntityList.size(); j++) {
                                kitchenDescription.append(restaurantsLists.get(i).restaurantFragmentRestaurantKitchenEntityList.get(j).name);
                                kitchenDescription.append(" ");
                            }
                            textViewKitchenDescription.setText(kitchenDescription.toString());
                            textViewRestaurantAdress.setText(restaurantsLists.get(i).address);
                            // A score given as the text "null" shows as zero stars.
                            if(!restaurantsLists.get(i).score.equals("null")){
                                ratingBar.setRating(Float.parseFloat(restaurantsLists.get(i).score));
                            }else{
                                ratingBar.setRating(0);
                            }
                            break;
                        }
                    }
                }
                // The see-more button is shown whether or not an entry matched. Returning true
                // consumes the click, so the map's default info window and centring do not run.
                buttonSeeMoreBook.setVisibility(View.VISIBLE);
                return true;
            }
        });




    }

    /**
     * Fetches the first page of restaurants for the current searchRestaurantEntity in the
     * background, then merges the results into the map's list.
     */
    public class ExtractRestaurantListTask extends AsyncTask<Void, Void, Boolean> {


        /**
         * Initialised so that the field is never null, though doInBackground replaces it with the
         * parsed result.
         */
        RestaurantFragmentGeneralRestaurantsEntity myrestaurantsList = new RestaurantFragmentGeneralRestaurantsEntity();
        ExtractRestaurantListTask() {
        }
        @Override
        protected Boolean doInBackground(Void... voids) {

            JSONfunctions jsonFunctions = new JSONfunctions();

            // Defaults the language to "en-US" when none is set, because it forms part of the URL
            // path.
            if(AppDataManager.getInstance().appLanguage == null)AppDataManager.getInstance().appLanguage = "en-US";
            String aux = AppDataManager.getInstance().searchRestaurantEntity.latitude;
            aux = AppDataManager.getInstance().searchRestaurantEntity.CreateParams(AppDataManager.getInstance().searchRestaurantEntity);
            // The query string comes from the shared search entity and always asks for page 1.
            String partOfLink = AppDataManager.getInstance().searchRestaurantEntity.CreateParams(AppDataManager.getInstance().searchRestaurantEntity) + "&page=1";
            // The path is apiURL, then the country language segment, then "/", then appLanguage,
            // then "/restaurants/search.json".
            String completLink = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/restaurants/search.json";

            Log.d("URL",completLink + "\n" + partOfLink);

            // Sends a GET request with the query string. The returned status is only logged.
            RequestEntity requestEntity = jsonFunctions.getJsonHttps(completLink, partOfLink, "GET");

            Log.d("MARIUS", String.valueOf(requestEntity.status));

            // The parsed list is read by onPostExecute, which AsyncTask runs on the main thread.
            myrestaurantsList = jsonFunctions.ExtractRestaurantListFromJson(requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Each fetched restaurant is added only if no existing entry has an equal id, and
            // existing entries are not updated. For example, ids {1, 2} plus a fetch of {2, 3}
            // give {1, 2, 3}.
            if(myrestaurantsList.restaurantFragmentRestaurantsLists.size()>0) {

                for(RestaurantFragmentRestaurantsEntity restaurantFragmentRestaurantsEntityModel: myrestaurantsList.restaurantFragmentRestaurantsLists){

                    boolean addResturant = true;

                    for (RestaurantFragmentRestaurantsEntity restaurantFragmentRestaurantsEntity : restaurantsLists){
                        if(restaurantFragmentRestaurantsEntityModel.id.equals(restaurantFragmentRestaurantsEntity.id)){
                            addResturant = false;
                            break;
                        }
                    }

                    if(addResturant){
                        restaurantsLists.add(restaurantFragmentRestaurantsEntityModel);
                    }

                }


            }
            // The shared general list becomes this fetch alone, not the merged list. With GPS off,
            // the next centring reads it.
            AppDataManager.getInstance().restaurantFragmentGeneralRestaurantsEntity = myrestaurantsList.restaurantFragmentRestaurantsLists;
            // Redraws markers for every entry, including entries that were already on the map.
            setMap();
        }
    }
}
