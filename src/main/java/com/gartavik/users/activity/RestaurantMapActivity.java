/*
 * Shows one restaurant, read from the shared AppDataManager singleton, as a marker on a Google
 * map, and opens an info popup when that marker is tapped. onCreate sets the layout, hides the
 * popup, reads the restaurant and asks for the map asynchronously. onMapReady then adds the
 * marker, zooms to it, finds the popup's views and registers every click and camera listener, so
 * those view fields stay null until the map is ready. The popup closes on its close button, a tap
 * on the map or a user drag. The route button passes the coordinates to an external maps intent,
 * and the rating button sets a flag on the singleton and finishes.
 */
package com.gartavik.users.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.borjabravo.simpleratingbar.SimpleRatingBar;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.fragments.Restaurants.MapWrapper.MapWrapperLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class RestaurantMapActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Last marker the user tapped; a user gesture on the camera clears it, and the close button
     * hides the popup only while it is set.
     */
    Marker clickedRestaurantMarker;
    MapWrapperLayout mapWrapperLayout;
    View restaurantPopupInfo;
    RestaurantFragmentRestaurantsEntity restaurantItem;

    ImageButton buttonClose;
    TextView textViewKitchenDescription;
    TextView textViewDistance;
    TextView textViewRestaurantName;
    Button buttonRoute;
    TextView textViewRestaurantAdress;
    Button buttonBack;

    SimpleRatingBar ratingBar;


    ImageView imageViewCompas;



    /////rating
    Button ratingTitle;




    /**
     * Adds nothing to the default handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_map);
        // Obtain the MapFragment and get notified when the map is ready to be used.
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);

        mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.relativeLayoutRestaurantMapActivity);
        restaurantPopupInfo = findViewById(R.id.restaurant_popup_info);
        // The callback uses mapWrapperLayout, restaurantPopupInfo and restaurantItem, which are
        // all assigned in this method.
        mapFragment.getMapAsync(this);

        buttonBack = findViewById(R.id.buttonRestaurantMapActivityBack);

        ///get restaurant details
        restaurantItem = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity;
        // The popup starts hidden and is shown only from the marker click listener.
        restaurantPopupInfo.setVisibility(View.GONE);
        ///////////////////buuton back
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Coordinates arrive as strings and are parsed as float, so a value such as 55.7558261
        // keeps only about seven significant digits; a null or non-numeric string throws here.
        LatLng restaurantLocation = new LatLng(Float.parseFloat(restaurantItem.latitude), Float.parseFloat(restaurantItem.longitude));

        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(Float.parseFloat(restaurantItem.latitude), Float.parseFloat(restaurantItem.longitude)))
                .title(restaurantItem.name));


        mMap.moveCamera( CameraUpdateFactory.newLatLngZoom(restaurantLocation , 17.0f) );


        // 59 dp is turned into pixels for the screen density first; at density 2.0 that gives 118.
        mapWrapperLayout.init(mMap, getPixelsFromDp(this, 59 ));


        buttonClose = (ImageButton) restaurantPopupInfo.findViewById(R.id.buttonRestaurantMapDistanceClose);
        textViewKitchenDescription = (TextView) restaurantPopupInfo.findViewById(R.id.textViewRestaurantMapKitchenDescriptionTitle);

        imageViewCompas = (ImageView) restaurantPopupInfo.findViewById(R.id.imageViewRestaurantPopupInfoCompas);
        textViewDistance = (TextView) restaurantPopupInfo.findViewById(R.id.textViewRestaurantMapDistanceText);


        textViewRestaurantName = (TextView) restaurantPopupInfo.findViewById(R.id.textViewRestaurantMapName);
        buttonRoute = (Button) restaurantPopupInfo.findViewById(R.id.buttonRestaurantMapRoute);
        textViewRestaurantAdress = (TextView) restaurantPopupInfo.findViewById(R.id.textViewRestaurantMapAddress);

        ratingTitle = (Button) restaurantPopupInfo.findViewById(R.id.buttonRestaurantDetailRatingReview);

        ratingBar = (SimpleRatingBar) restaurantPopupInfo.findViewById(R.id.ratingBarRestaurantMapOverAll);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is hidden only when a marker was tapped and no drag has cleared it
                // since.
                if(clickedRestaurantMarker!=null) {
                    restaurantPopupInfo.setVisibility(View.GONE);
                }
            }
        });

        buttonRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw coordinate strings become the destination in the maps URL, and
                // ACTION_VIEW lets whichever app handles that URL build the route.
                Intent goggleMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+restaurantItem.latitude+","+restaurantItem.longitude));
                startActivity(goggleMapIntent);
            }
        });

        ratingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules the end of the activity, so the flag assignment below
                // still runs.
                finish();
                AppDataManager.getInstance().seeReviewsFromGoogleMapWasPressed = true;
            }
        });



        mMap.setOnCameraMoveStartedListener(
                new GoogleMap.OnCameraMoveStartedListener() {

                    @Override
                    public void onCameraMoveStarted(int reason) {
                        // hide the popup when the user drags the map
                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                            // Only REASON_GESTURE gets here, so the animateCamera started by a
                            // marker tap does not close the popup that the tap just opened.
                            if(clickedRestaurantMarker!=null) {
                                restaurantPopupInfo.setVisibility(View.GONE);
                            }
                            clickedRestaurantMarker=null;
                        }
                    }
                });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg) {
                // The tapped marker stays recorded, so the close button still works after the
                // popup is shown again.
                restaurantPopupInfo.setVisibility(View.GONE);
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                restaurantPopupInfo.setVisibility(View.VISIBLE);

                // The marker's screen position is known, but the camera can only be moved by map
                // coordinates. So a screen point is chosen, converted back to a LatLng and
                // centred. Let h be the wrapper height and c the value Utils.dpToPx returns for
                // 210. The chosen point is (h/2 - c) above the marker, which moves the marker to
                // screen y = h - c wherever it started, if the map fills the wrapper. With h =
                // 1600 and c = 420, a marker at y 800 gives point y 420 and ends at y 1180.
                Projection projection = mMap.getProjection();
                Point markerScreenPosition = projection.toScreenLocation(marker.getPosition());
                int yDistanceFromMarkerPositionToSceen = mapWrapperLayout.getHeight()/2;
                int yDistanceOurPopupConstant = Utils.dpToPx(210);
                Point pointThatWillBeCentered = new Point(markerScreenPosition.x ,markerScreenPosition.y - (yDistanceFromMarkerPositionToSceen-yDistanceOurPopupConstant));
                LatLng latLngCentered = projection.fromScreenLocation(pointThatWillBeCentered);
                CameraUpdate center =
                        CameraUpdateFactory.newLatLng( latLngCentered );
                mMap.animateCamera( center, 1000, null );


                // Recorded after the camera animation starts, so the close button and the gesture
                // listener see this marker.
                clickedRestaurantMarker = marker;



                textViewRestaurantName.setText(marker.getTitle());
                StringBuilder kitchen = new StringBuilder();
                // Kitchen names are joined with commas, and the trailing comma is cut off at
                // lastIndexOf, so "Italian,Pizza," is shown as "Italian,Pizza". With no kitchens,
                // the text view keeps its earlier text.
                if(restaurantItem.restaurantFragmentRestaurantKitchenEntityList.size()>0) {
                    for(int index =0; index<restaurantItem.restaurantFragmentRestaurantKitchenEntityList.size() ; index=index+1) {
                        kitchen.append(restaurantItem.restaurantFragmentRestaurantKitchenEntityList.get(index).name);
                        kitchen.append(",");
                    }
                }
                if(kitchen.length()>0)
                    textViewKitchenDescription.setText(kitchen.substring(0,kitchen.lastIndexOf(",")));

                // The distance string is taken as metres, and "-1" marks it as unknown. 1534 is
                // shown as "1.53 km", with the default locale's decimal separator. INVISIBLE keeps
                // the layout space when the distance is hidden.
                if(restaurantItem.distance!=null && !restaurantItem.distance.equals("-1")) {
                    imageViewCompas.setVisibility(View.VISIBLE);
                    textViewDistance.setVisibility(View.VISIBLE);
                    textViewDistance.setText(String.format("%.2f", Double.parseDouble(restaurantItem.distance)/1000) + " km");
                }else{
                    imageViewCompas.setVisibility(View.INVISIBLE);
                    textViewDistance.setVisibility(View.INVISIBLE);
                }

                textViewRestaurantAdress.setText(restaurantItem.address);
                /////score
                if(restaurantItem.score!=null && !restaurantItem.score.equals("null")) {
                    ratingBar.setRating(Float.parseFloat(restaurantItem.score));
                }else{
                    ratingBar.setRating(0.0f);
                }
                // Returning true consumes the tap, so the map skips its default marker behaviour
                // and only the custom popup and camera move happen.
                return true;

            }
        });
    }






    public static int getPixelsFromDp(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values, so 59 dp at density
        // 1.5 gives 88.5 + 0.5, which is 89.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
