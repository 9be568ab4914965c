/*
 * Supplies the contents of the Google Maps info window for a restaurant marker. One layout is
 * inflated in the constructor and reused for every marker. Because getInfoWindow returns null, the
 * map keeps its default frame and asks getInfoContents for the body. That method reverse-geocodes
 * the marker position in the device locale and shows the marker title followed by street, house
 * number, locality and country, or the title alone when no address is found.
 */
package com.gartavik.users.fragments.Restaurants;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.gartavik.users.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class RestaurantGoogleMapsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{
    private final View v;
    Activity myActivity;

    RestaurantGoogleMapsInfoWindowAdapter(Activity myActivity)
    {
        this.myActivity = myActivity;


        v = this.myActivity.getLayoutInflater().inflate(R.layout.google_maps_restaurant_info, null);
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        TextView tvTitle = ((TextView)v.findViewById(R.id.googleMapsTitle));
        Geocoder geocoder;
        List<Address> addresses = null;

        geocoder = new Geocoder(myActivity, Locale.getDefault());

        // A lookup that throws IOException is logged and then handled like an empty result.
        try
        {
            addresses = geocoder.getFromLocation(marker.getPosition().latitude, marker.getPosition().longitude, 1);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // No address could be resolved: show the title only
        if (addresses == null || addresses.isEmpty())
        {
            tvTitle.setText(marker.getTitle());
            return v;
        }

        // Only the first result is used, since at most one was requested.
        String thoroughfare = addresses.get(0).getThoroughfare();

        String subThoroughfare = addresses.get(0).getSubThoroughfare();

        String locality = addresses.get(0).getLocality();

        String premises = addresses.get(0).getPremises();

        String state = addresses.get(0).getAdminArea();

        String country = addresses.get(0).getCountryName();

        String postalCode = addresses.get(0).getPostalCode();


        tvTitle.setText(marker.getTitle() + "\n" +thoroughfare+", "+ subThoroughfare + "\n" +locality+ "\n" +country);

        return v;
    }
}
