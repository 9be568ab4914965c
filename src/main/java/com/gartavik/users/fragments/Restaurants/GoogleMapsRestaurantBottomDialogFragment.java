/*
 * Fills a bottom sheet with details of the restaurant at the position of the map marker stored in
 * AppDataManager. setupDialog reads that marker and the restaurant list from the singleton and
 * finds the first restaurant whose parsed coordinates equal the marker's position. It writes that
 * restaurant's name, distance, kitchen types, address, rating and review count into the inflated
 * views. Back presses and touches outside do not cancel the sheet, and the close button dismisses
 * it.
 */
package com.gartavik.users.fragments.Restaurants;

import android.app.Dialog;
import android.location.Geocoder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;
import java.util.Locale;

public class GoogleMapsRestaurantBottomDialogFragment extends BottomSheetDialogFragment {

    TextView textViewRestaurantName;
    TextView textViewRestaurantDistance;
    TextView textViewKitchenType;
    TextView textViewRestaurantAddress;
    TextView textViewRestaurantReviews;
    RatingBar ratingBar;
    ImageButton imageButtonCloseDialog;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = View.inflate(getContext(), R.layout.google_maps_restaurant_info, null);

        textViewRestaurantName = (TextView) contentView.findViewById(R.id.textViewGoogleMapsRestaurantInfoRestaurantName);
        textViewRestaurantDistance = (TextView) contentView.findViewById(R.id.textViewGoogleMapsRestaurantInfoRestaurantDistance);
        textViewKitchenType = (TextView) contentView.findViewById(R.id.textViewGoogleMapsRestaurantInfoKitchenType);
        textViewRestaurantAddress = (TextView) contentView.findViewById(R.id.textViewGoogleMapsRestaurantInfoAddress);
        textViewRestaurantReviews = (TextView) contentView.findViewById(R.id.textViewGoogleMapsRestaurantInfoRestaurantReviews);
        imageButtonCloseDialog = (ImageButton) contentView.findViewById(R.id.imageButtonGoogleMapsRestaurantInfoClose);
        ratingBar = (RatingBar) contentView.findViewById(R.id.ratingBarGoogleMapsRestaurantInfoRestaurant);

        List<RestaurantFragmentRestaurantsEntity> sortedRestaurantsEntityList = AppDataManager.getInstance().restaurantFragmentGeneralRestaurantsEntity;

        Marker googleMapsRestaurantMarker = AppDataManager.getInstance().googleMapsRestaurantMarker;
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        double markerLatitude = googleMapsRestaurantMarker.getPosition().latitude;
        double markerLongitude = googleMapsRestaurantMarker.getPosition().longitude;

        // Entries whose latitude or longitude is null, the text "null" or empty are skipped before
        // parsing, so Float.parseFloat only sees values that are present.
        for(int i = 0; i < sortedRestaurantsEntityList.size(); i++) {
            if(!"null".equals(sortedRestaurantsEntityList.get(i).latitude) && !"null".equals(sortedRestaurantsEntityList.get(i).longitude) && sortedRestaurantsEntityList.get(i).latitude != null && sortedRestaurantsEntityList.get(i).longitude != null
                    && !"".equals(sortedRestaurantsEntityList.get(i).latitude) && !"".equals(sortedRestaurantsEntityList.get(i).longitude)) {
                float latitude = Float.parseFloat(sortedRestaurantsEntityList.get(i).latitude);
                float longitude = Float.parseFloat(sortedRestaurantsEntityList.get(i).longitude);

                // Exact equality is required. If no entry matches, the loop ends without setting
                // any text and the views keep their layout content.
                if(latitude == markerLatitude && longitude == markerLongitude) {
                    textViewRestaurantName.setText(sortedRestaurantsEntityList.get(i).name);

                    textViewRestaurantDistance.setText(Utils.calculateRestaurantDistance(sortedRestaurantsEntityList.get(i)));

                    // Kitchen names are joined with a trailing space after each, giving for
                    // example "Thai Sushi ". An empty list gives an empty string.
                    String kitchenTypes = "";
                    for (int lk = 0; lk < sortedRestaurantsEntityList.get(i).restaurantFragmentRestaurantKitchenEntityList.size(); lk++) {
                        kitchenTypes = kitchenTypes + sortedRestaurantsEntityList.get(i).restaurantFragmentRestaurantKitchenEntityList.get(lk).name + " ";
                    }
                    textViewKitchenType.setText(kitchenTypes);

                    // Address and city go on two lines, separated by a comma and a newline.
                    textViewRestaurantAddress.setText(sortedRestaurantsEntityList.get(i).address + ",\n" + sortedRestaurantsEntityList.get(i).city);

                    // A score of the text "null" shows zero stars, and any other value must parse
                    // as a float.
                    if (!sortedRestaurantsEntityList.get(i).score.equals("null")) {
                        ratingBar.setRating(Float.parseFloat(sortedRestaurantsEntityList.get(i).score));
                    } else {
                        ratingBar.setRating(0);
                    }
                    textViewRestaurantReviews.setText("See all " + sortedRestaurantsEntityList.get(i).total_reviews + " reviews");

                    // Stops at the first match, so a later restaurant at the same position is
                    // never shown.
                    break;
                }
            }
        }

        // Dismissal goes through this button, because the sheet was made non-cancellable above.
        imageButtonCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
    }


}
