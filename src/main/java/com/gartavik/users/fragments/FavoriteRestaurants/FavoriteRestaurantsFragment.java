/*
 * Shows the user's saved favourite restaurants when credentials or a token are held, and otherwise
 * a message with a login button. onCreateView only looks up the views, wires the login button and
 * sets the layout manager. Message, button and list visibility are rebuilt in onResume from JSON
 * stored in the "MyPrefs" preferences, so the screen refreshes whenever the user comes back, for
 * example from LoginActivity. Tapping a favourite puts the restaurant, a language code and the
 * current time into the AppDataManager singleton before opening the detail screen. A permission
 * result with request code 200 opens the restaurants map.
 */
package com.gartavik.users.fragments.FavoriteRestaurants;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.CountryAreaEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.UtilEntities.SectionedRecyclerView.SendEventsAreaToEventsFragment;
import com.gartavik.users.activity.LogIn.LoginActivity;
import com.gartavik.users.fragments.Restaurants.RestaurantCellAdaptor;
import com.gartavik.users.fragments.Restaurants.RestaurantDetailActivity;
import com.gartavik.users.fragments.Restaurants.RestaurantsMapActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class FavoriteRestaurantsFragment extends Fragment implements SendEventsAreaToEventsFragment {
    
    TextView textViewFavoriteRestaurantsUserMessage;
    Button buttonFavoriteRestaurantsLogIn;
    RecyclerView recyclerViewFavoriteRestaurants;
    
    View myview;
	private LinearLayoutManager mLayoutManager;
	
	SharedPreferences sharedpreferences;
	
    //constructor
    public FavoriteRestaurantsFragment() {}
    
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        myview = inflater.inflate(R.layout.fragment_favorite_restaurants, container, false);
        
		textViewFavoriteRestaurantsUserMessage = myview.findViewById(R.id.textViewFavoriteRestaurantsUserMessage);
		buttonFavoriteRestaurantsLogIn = myview.findViewById(R.id.buttonFavoriteRestaurantsLogIn);
		recyclerViewFavoriteRestaurants = myview.findViewById(R.id.recyclerViewFavoriteRestaurants);
		// The preferences are opened once here and read in every onResume; the fragment lifecycle
		// runs onCreateView first, so the field is set by then.
		sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		buttonFavoriteRestaurantsLogIn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// start LoginActivity
						AppDataManager.getInstance().logInRoute = AppDataManager.LogInRoute.routeFromFavoriteRestaurants;
						// The login route is written to the singleton before the intent is built,
						// so it is already set when LoginActivity starts.
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				});
    
		// Only the layout manager is set here; an adapter is attached in onResume, and only when
		// favourites exist.
		mLayoutManager = new LinearLayoutManager(recyclerViewFavoriteRestaurants.getContext());
		recyclerViewFavoriteRestaurants.setLayoutManager(mLayoutManager);
        
        return myview;
       
    }
    
    
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		
		// The result is passed on to the hosting activity first, then this fragment handles its
		// own code; codes other than 200 are ignored here.
		Objects.requireNonNull(getActivity()).onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// For request 200 the map screen opens whether or not the permission was granted, and
			// both branches only log. An interrupted request delivers empty arrays and logs nothing.
			case 200:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					Log.v("MARIUS", "Permission: "+permissions[0]+ "was "+grantResults[0]);
				} else if (grantResults.length > 0) {
					Log.v("MARIUS", "Permission: " + permissions[0] + "was " + grantResults[0]);
				}
				Intent intent = new Intent(getActivity(), RestaurantsMapActivity.class);
				startActivity(intent);
				break;
		}
	}
    
    
    
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void onResume() {
        super.onResume();
	    // Start from the message alone: the list shows again below only when there are favourites.
	    recyclerViewFavoriteRestaurants.setVisibility(View.GONE);
	    textViewFavoriteRestaurantsUserMessage.setVisibility(View.VISIBLE);
	    
	    // check if user is logged in (otherwise show login button)
	    if((UserDataManager.getInstance().userEmail != null && UserDataManager.getInstance().userPassword != null) || UserDataManager.getInstance().token != null) {
	
		    // Counts as logged in when both email and password are held, or a token alone. The
		    // no-favourites text is set up front and stays visible if the saved list turns out to
		    // be empty.
		    textViewFavoriteRestaurantsUserMessage.setText(getResources().getString(R.string.universal_favorites_no_favorite_restaurants_message));
		    // Puts the favourite icon above the message text.
		    textViewFavoriteRestaurantsUserMessage.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.icon_favorite), null, null);
		    buttonFavoriteRestaurantsLogIn.setVisibility(View.GONE);
	        
	        // A missing key yields the empty-string default, which leaves the empty list and the
	        // message showing.
	        String savedFavoriteRestaurantsJson = sharedpreferences.getString("ALL_READY_SAVED_FAVOURITE_RESTAURANTS", "");
	        List<RestaurantFragmentRestaurantsEntity> myFavoriteRestaurants = new ArrayList<>();
	        Gson gsonObject = new Gson();
	        Type type = new TypeToken<List<RestaurantFragmentRestaurantsEntity>>() {
	        }.getType();
	        if (savedFavoriteRestaurantsJson != null) {
	            if (!savedFavoriteRestaurantsJson.equals("")) {
	                // Gson rebuilds the saved list using the generic list type; a saved "[]" gives
	                // a list of size zero, so the message stays.
	                myFavoriteRestaurants = gsonObject.fromJson(savedFavoriteRestaurantsJson, type);
	                if (myFavoriteRestaurants.size() > 0) {
			            recyclerViewFavoriteRestaurants.setVisibility(View.VISIBLE);
			            textViewFavoriteRestaurantsUserMessage.setVisibility(View.GONE);
			
			            // A new adapter is built on every resume, so the list reflects favourites
			            // saved since the screen was last shown.
			            RestaurantCellAdaptor myFavoriteRestaurantsRecyclerViewAdapter = new RestaurantCellAdaptor(myFavoriteRestaurants, getActivity(), true, new RestaurantCellAdaptor.OnItemClickListener() {
											@Override
											public void onItemClick(RestaurantFragmentRestaurantsEntity restaurant) {
												Intent intent = new Intent(getActivity(), RestaurantDetailActivity.class);
												// In test mode the tapped entity's id is overwritten
												// in place with a fixed value before it is stored.
												if(AppDataManager.getInstance().isTestModeActive) {
													restaurant.id = "17";
												}
												// The language code is replaced only when the
												// country code is present, not the text "null" and
												// not empty; "GB" becomes "gb".
												if (restaurant.country_code != null && !restaurant.country_code.equals("null")) {
													if (!restaurant.country_code.equals("")) {
														AppDataManager.getInstance().appURLLanguage = restaurant.country_code.toLowerCase();
													}
												}

												// The restaurant and the current time are stored
												// before startActivity, so they are already in place
												// when the detail screen opens.
												AppDataManager.getInstance().restaurantFragmentRestaurantsEntity = restaurant;
												AppDataManager.getInstance().bookingDate = Calendar.getInstance().getTime();
												startActivity(intent);
											}
											// Favourite toggles from the cell are ignored on this
											// screen.
											@Override
											public void onAddToFavouriteItemClick(RestaurantFragmentRestaurantsEntity restaurant) {
							
											}
										});
					        // When no favourites are found, an adapter left from an earlier resume
					        // stays attached, but the list is hidden.
					        recyclerViewFavoriteRestaurants.setAdapter(myFavoriteRestaurantsRecyclerViewAdapter);
	                }
	            }
	        }
	    } // meaning user is not logged in
	    else {
		    // Logged out: the login prompt replaces the message text, and the button is shown.
		    textViewFavoriteRestaurantsUserMessage.setText(getResources().getString(R.string.universal_favorites_login_message));
		    buttonFavoriteRestaurantsLogIn.setVisibility(View.VISIBLE);
	        // show button to login
	    }
    }
    
	/**
	 * Area selections sent to this fragment are ignored.
	 */
	@Override
	public void sendAreaID(CountryAreaEntity countryArea) {
	
	}
}
