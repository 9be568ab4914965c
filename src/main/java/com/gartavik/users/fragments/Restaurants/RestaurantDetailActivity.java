/*
 * Shows one restaurant's details screen for the restaurant entity that AppDataManager holds, with
 * three pages in a ViewFlipper: restaurant info, deals and reviews. onCreate binds the views and
 * starts three AsyncTasks against the API: profile data (extra gallery pictures and discount
 * days), deals, and the first page of reviews. Each task builds its URL from the same
 * AppDataManager settings plus the restaurant id, parses the response through JSONfunctions and
 * fills shared lists and adapters in onPostExecute on the UI thread. Reviews load one page at a
 * time when the list is scrolled to its end. The booking button fetches the booking setup first
 * and only then opens the booking screen. The favourite button keeps a JSON list of restaurants in
 * SharedPreferences.
 */
package com.gartavik.users.fragments.Restaurants;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.borjabravo.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsEventsEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.DealsEventsOverAllEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantDealsEventEntity;
import com.gartavik.users.Entities.RestaurantDetailEntities.DiscountEntity.Discounts;
import com.gartavik.users.Entities.RestaurantDetailEntities.RestaurantPictureEntity.RestaurantPictures;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.Entities.ReviewsEntities.ReviewOverAllEntity;
import com.gartavik.users.Entities.ReviewsEntities.ReviewsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.UtilEntities.PopUpToolTip.SimpleTooltip;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.RestaurantMapActivity;
import com.gartavik.users.fragments.Events.EventDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * All data comes from the restaurantItem reference taken from AppDataManager, so that entity must
 * be set before this activity starts. Nothing is passed through the launching intent.
 */
public class RestaurantDetailActivity extends AppCompatActivity {

    /**
     * Swipeable gallery fed by imageList through GalleryPagerAdapter. It starts with the profile
     * picture, and RetrieveProfileDiscountDaysTask appends more pictures later.
     */
    ViewPager pagerRestaurantImages;
    //The viewPageAdapter menager
    GalleryPagerAdapter galleryPagerAdapter;
    //The container for the images that would be displayed within the UI
    private ArrayList<String> imageList = new ArrayList<String>();
    /**
     * Shared with AppDataManager rather than copied here, so flipping isFavouriteRestaurant below
     * changes the object that the singleton holds.
     */
    RestaurantFragmentRestaurantsEntity restaurantItem;
    //Sliding couples of info menagement
    ViewFlipper viewFlipper;
    /**
     * Reviews grow page by page. Deals are filled once. Discount days get their layout manager and
     * adapter only when discounts arrive.
     */
    RecyclerView recyclerViewRestaurantReviews, recyclerViewRestaurantDeals, recyclerDealsFragmentDiscountDays;

    //Holder entity for the restaurantEvents
    List<RestaurantDealsEventEntity> restaurantDealsEventEntityList;

    //Adaptor for the restaurant deals list presentation
    RestaurantDetailActivityDealsAdapter restaurantDetailActivityDealsAdapter;

    //Informative textViews
    TextView textViewNoDeals, textViewDealsNumber, textViewNoReviews, restaurantDistance, restaurantKitchen, restaurantName, titleRestaurantName, textViewNumberOfReviews, textViewRestaurantRatingReview, textViewDinnerSaverInfo, textViewDinnerSaverExpand, textViewRestaurantDetails;
    /**
     * The restaurant and deals buttons, together with the ratingBar layout, act as a three-tab
     * menu. The selected tab gets the white background and the others the gray one.
     */
    Button buttonRestaurant, buttonDeals, buttonNewBooking, buttonMap, backButton;

    ImageView imageViewCompas;

    //For the reviews scrolling menagment
    RestaurantDetailActivityReviewsAdapter restaurantDetailActivityReviewsAdapter;
    /**
     * pageReviews is the next page number to request, and each reviews task raises it by one.
     * pageReviewsAPICounter is the page count from the last successful response. It stays 0 until
     * that response arrives, and while it does no scroll-triggered load can start.
     */
    int pageReviews, pageReviewsAPICounter;
    //The holder for the entities comming from the API
    List<ReviewsEntity> reviewsEntityList;
    /**
     * Filled on each scroll event from the reviews layout manager to detect that the last item is
     * on screen.
     */
    int visibleItemCount, pastVisiblesItems, totalItemCount;
    /**
     * Guard so that reaching the end of the list starts only one page load. It is cleared when a
     * load starts and set again only when the user begins a touch scroll.
     */
    private boolean userScrolled = true;
    SimpleRatingBar ratingStars;
    LinearLayout ratingBar, dinnerSaverExists, dinnerSaverExpanded;
    ImageButton buttonRestaurantDetailActivityFavoriteRestaurant;

    /**
     * Defers entirely to the superclass; any configuration changes declared for this activity in
     * the manifest are not handled further here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_restaurant_detail);

        //Instantiate the views elements from the XML layout and objects
        pagerRestaurantImages = (ViewPager) findViewById(R.id.pager);

        // A null entity here makes the next line throw, so the caller must store the restaurant
        // before starting the activity.
        restaurantItem = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity;
        //Instantiate the images
        imageList.add(restaurantItem.profile_picture_url);
        //For presentation of the images from a URL into a viewPager
        galleryPagerAdapter = new GalleryPagerAdapter(this);
        //Set the viewPager adaptor
        pagerRestaurantImages.setAdapter(galleryPagerAdapter);
        //Allow a number of six images to be preloaded within the memory
        pagerRestaurantImages.setOffscreenPageLimit(6);
        // Two text views show the name: this title and restaurantName further down.
        titleRestaurantName = findViewById(R.id.textViewRestaurantDetailRestaurantName);

        //Assign the objects to the XML elements
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipperRestaurantDetail);
        textViewRestaurantDetails = findViewById(R.id.restaurantDetailedDescription);
        buttonRestaurant = findViewById(R.id.buttonRestaurant);
        buttonDeals = findViewById(R.id.buttonEvents);
        ratingStars = findViewById(R.id.ratingBarRestaurantDetailsOverAll);
        ratingStars.setRating(0);
        ratingBar = findViewById(R.id.ratingLayout);
        buttonNewBooking = findViewById(R.id.buttonNewBooking);
        buttonMap = findViewById(R.id.buttonMapActivityRestaurantDetails);
        backButton = findViewById(R.id.buttonRestaurantDetailActivityBack);
        restaurantName = (TextView) findViewById(R.id.textViewRestaurantDetailsRestaurantName);
        imageViewCompas = (ImageView) findViewById(R.id.imageViewRestaurantDetailsActivityCompas);
        restaurantDistance = (TextView) findViewById(R.id.textViewRestaurantDetailDistanceText);
        restaurantKitchen = (TextView) findViewById(R.id.restaurantKitchenDescriptionTitle);

        recyclerViewRestaurantDeals = findViewById(R.id.recyclerRestaurantDetailDeals);
        recyclerViewRestaurantDeals.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewRestaurantReviews = findViewById(R.id.recyclerRestaurantDetailReviews);
        textViewNumberOfReviews = findViewById(R.id.textRestaurantDetailsNumberOfReviews);
        textViewRestaurantRatingReview = findViewById(R.id.buttonRestaurantDetailRatingReview);
        textViewDinnerSaverInfo = findViewById(R.id.textViewRestaurantDetailDinnerSaver);
        textViewDinnerSaverExpand = findViewById(R.id.textViewRestaurantDetailDinnerSaverExpand);

        dinnerSaverExists = findViewById(R.id.linearLayoutDinnerSaverExists);
        dinnerSaverExpanded = findViewById(R.id.linearLayoutRestaurantDetailDinnerSaverExpand);

        recyclerDealsFragmentDiscountDays = (RecyclerView) findViewById(R.id.recyclerDealsFragmentDiscountDays);
        textViewNoDeals = (TextView) findViewById(R.id.textViewRestaurantDetailsNoDeals);
        textViewDealsNumber = (TextView) findViewById(R.id.textViewRestaurantDetailsDealsNumber);
        textViewNoReviews = (TextView) findViewById(R.id.textViewRestaurantDetailsNoReviews);
        buttonRestaurantDetailActivityFavoriteRestaurant = findViewById(R.id.buttonRestaurantDetailActivityFavoriteRestaurant);

        // Needs buttonNewBooking, buttonMap, backButton, the tab buttons and
        // textViewDinnerSaverExpand to be bound already, so it must come after the lookups above.
        setTranslation();

        //Create the container for the REVIEWS entities
        reviewsEntityList = new ArrayList<ReviewsEntity>();

        //Create the linear layout for the list presentation of the reviews
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(RestaurantDetailActivity.this);
        // The adapters are created over the same list objects that the tasks later fill. Tasks
        // must change these lists in place and notify, never replace them.
        recyclerViewRestaurantReviews.setHasFixedSize(true);
        recyclerViewRestaurantReviews.setLayoutManager(mLayoutManager);
        //Generate the adaptor for the reviews list
        restaurantDetailActivityReviewsAdapter = new RestaurantDetailActivityReviewsAdapter(RestaurantDetailActivity.this, reviewsEntityList);
        //Set the Recycler presentation mode
        recyclerViewRestaurantReviews.setAdapter(restaurantDetailActivityReviewsAdapter);

        //Create the container for the DEALS entities
        restaurantDealsEventEntityList = new ArrayList<RestaurantDealsEventEntity>();
        //Generate the adaptor for the restaurant deals list within the restaurant's page
        restaurantDetailActivityDealsAdapter = new RestaurantDetailActivityDealsAdapter(RestaurantDetailActivity.this, restaurantDealsEventEntityList);
        //Set the Recycler presentation mode
        recyclerViewRestaurantDeals.setAdapter(restaurantDetailActivityDealsAdapter);

        // The feature shows only for a real discount. A null value, the literal text "null" from
        // the JSON and "0" all leave the section hidden.
        if (restaurantItem.max_discount != null && !restaurantItem.max_discount.equals("null") && !restaurantItem.max_discount.equals("0")) {
            setDinnerSaverFeature();
        }

        //Show the favorites button only if the user is set
        buttonRestaurantDetailActivityFavoriteRestaurant.setVisibility(View.GONE);
        // The favourite button is shown when both email and password are set, or when a token is
        // present. Any one of those two cases is enough.
        if ((UserDataManager.getInstance().userEmail != null && UserDataManager.getInstance().userPassword != null) || UserDataManager.getInstance().token != null) {
            buttonRestaurantDetailActivityFavoriteRestaurant.setVisibility(View.VISIBLE);

        }

        //Launch restaurants deals discount days
        new RetrieveProfileDiscountDaysTask().execute((Void) null);

        //Launch the restaurants deals download task
        new RetrieveRestaurantDealsTask().execute((Void) null);
        // The reviews task sends page=pageReviews, so paging starts at 1. The three tasks run
        // without waiting for each other.
        pageReviews = 1;
        new RetrieveRestaurantReviewsTask().execute((Void) null);

        titleRestaurantName.setText(restaurantItem.name);

        // A distance of "-1" or null means no distance is known, so the compass and text are
        // hidden. Example: "1534" is read as metres, 1534 / 1000 = 1.534, and it prints as "1.53
        // km" with the default locale's decimal sign.
        if (restaurantItem.distance != null && !restaurantItem.distance.equals("-1")) {
            imageViewCompas.setVisibility(View.VISIBLE);
            restaurantDistance.setVisibility(View.VISIBLE);
            restaurantDistance.setText(String.format("%.2f", Double.parseDouble(restaurantItem.distance) / 1000) + " km");
        } else {
            imageViewCompas.setVisibility(View.INVISIBLE);
            restaurantDistance.setVisibility(View.INVISIBLE);
        }
        //Get the kitchens string representation
        StringBuilder stringBuilderRestaurantKitchens = new StringBuilder();
        // Each kitchen name is appended with a trailing comma. For kitchens A and B this gives
        // "A,B,", and the cut at the last comma below leaves "A,B". With no kitchens the builder
        // stays empty and the text view is left untouched.
        for (int i = 0; i < restaurantItem.restaurantFragmentRestaurantKitchenEntityList.size(); i++) {
            stringBuilderRestaurantKitchens.append(restaurantItem.restaurantFragmentRestaurantKitchenEntityList.get(i).name + ",");
        }
        //The kitchens string without trailing comma
        if (stringBuilderRestaurantKitchens.length() > 0) {
            restaurantKitchen.setText(stringBuilderRestaurantKitchens.substring(0, stringBuilderRestaurantKitchens.lastIndexOf(",")));
        }
        restaurantName.setText(restaurantItem.name);
        TextView restaurantAddress = (TextView) findViewById(R.id.restaurantAddress);
        restaurantAddress.setText(restaurantItem.address);
        // The description is treated as HTML, so tags in it are rendered as formatting rather than
        // shown as text.
        textViewRestaurantDetails.setText(Html.fromHtml(restaurantItem.description));

        // Only the saved icon is set here. When the flag is false the icon keeps whatever the
        // layout declares.
        if (restaurantItem.isFavouriteRestaurant)
            buttonRestaurantDetailActivityFavoriteRestaurant.setImageDrawable(getDrawable(R.drawable.ico_favorite_restaurant_saved));

        // Starting state matches the first flipper page: restaurant tab white, the other two gray.
        buttonRestaurant.setBackground(getResources().getDrawable(R.drawable.btn_background_white));
        buttonDeals.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
        ratingBar.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
        ratingStars.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
        //Manage the view change from the menu items
        buttonRestaurant.setOnClickListener(new View.OnClickListener() {
            // Shows the info page. The flipper child is found by view id rather than a fixed
            // index, so reordering the layout children does not break the tabs.
            @Override
            public void onClick(View v) {
                buttonRestaurant.setBackground(getResources().getDrawable(R.drawable.btn_background_white));
                buttonDeals.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
                ratingBar.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
                ratingStars.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.restaurantFirstLayout)));
                buttonNewBooking.setVisibility(View.VISIBLE);
            }
        });

        // Deals tab. Only this page hides the booking button, and the other two tabs show it
        // again.
        buttonDeals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonRestaurant.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
                buttonDeals.setBackground(getResources().getDrawable(R.drawable.btn_background_white));
                ratingBar.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
                ratingStars.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.restaurantSecondLayout)));
                buttonNewBooking.setVisibility(View.GONE);
            }
        });

        // The rating layout doubles as the reviews tab. Its stars get the same background so that
        // both look selected together.
        ratingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingBar.setBackground(getResources().getDrawable(R.drawable.btn_background_white));
                ratingStars.setBackground(getResources().getDrawable(R.drawable.btn_background_white));
                buttonRestaurant.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
                buttonDeals.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.restaurantThirdLayout)));
                buttonNewBooking.setVisibility(View.VISIBLE);
            }
        });

        // The booking screen is not opened here. The task fetches the booking setup first and
        // opens the screen in its onPostExecute.
        buttonNewBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RetrieveRestaurantMaxPaxTask().execute((Void) null);

            }
        });

        // The map screen gets no extras from this intent.
        buttonMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RestaurantDetailActivity.this, RestaurantMapActivity.class);
                startActivity(intent);
                RestaurantDetailActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set after finish() has been called. finish() only schedules the
                // close, so this line still runs.
                finish();
                AppDataManager.getInstance().isReturnedFromRestaurantDetailsActivity = true;
            }
        });

        //Add scroller listener to the Reviews recycler Listview
        recyclerViewRestaurantReviews.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // AbsListView's touch-scroll constant has the same value as RecyclerView's dragging
            // state. Each new drag by the user therefore re-arms the end-of-list check.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }
            }

            // onScrolled also fires for layout changes, not only for user drags. The userScrolled
            // flag keeps one load per drag.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                // Example: 4 items visible, first visible at position 6, 10 items in total. 4 + 6
                // = 10, so the end is reached and the next page may load.
                if (userScrolled && (visibleItemCount + pastVisiblesItems == totalItemCount)) {
                    userScrolled = false;

                    // Example with pageCount 3: after page 1 pageReviews is 2, then the end of the
                    // list loads pages 2 and 3. When pageReviews reaches 4, 4 <= 3 is false and
                    // loading stops.
                    if (pageReviews <= pageReviewsAPICounter) {
                        //Launch next reviews page
                        new RetrieveRestaurantReviewsTask().execute((Void) null);

                    }
                }
            }
        });

        //Handle the list elements clicks
        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Returning true only on tap-up makes the detector report true just for a finished
            // single tap. Drags and flings on the deals list pass through to normal scrolling.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        // Clicks on deal rows are detected here by position, not inside the adapter.
        recyclerViewRestaurantDeals.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // A touch on empty space returns null and is not intercepted.
                View view = recyclerViewRestaurantDeals.findChildViewUnder(e.getX(), e.getY());
                if (view != null && mGestureDetector.onTouchEvent(e)) {
                    int position = recyclerViewRestaurantDeals.getChildAdapterPosition(view);
                    // The position is looked up in the same list that backs the adapter, so the
                    // list must not be changed between the notify and a tap.
                    RestaurantDealsEventEntity restaurantDealsEventEntity = restaurantDealsEventEntityList.get(position);
                    // In test mode the entity's id is overwritten with a fixed value before it is
                    // copied. This also changes the entity stored in the list.
                    if (AppDataManager.getInstance().isTestModeActive)
                        restaurantDealsEventEntity.id = "1";
                    //Save the selected item
                    FragmentDealsEventsEntity fragmentDealsEventsEntity = new FragmentDealsEventsEntity();
                    // Only the id is carried to the event screen, through AppDataManager rather
                    // than the intent.
                    fragmentDealsEventsEntity.fragmentDealsEventEntity.id = restaurantDealsEventEntity.id;
                    //Save to the object manager the selected deals entity
                    AppDataManager.getInstance().fragmentDealsEventsEntity = fragmentDealsEventsEntity;
                    Intent intent = new Intent(RestaurantDetailActivity.this, EventDetailActivity.class);
                    startActivity(intent);
                    // Returning true consumes the tap so the RecyclerView does not handle it
                    // further.
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });


        // The icon and the flag are flipped first. The stored list is then updated by the
        // restaurant id, and a tooltip reports the outcome.
        buttonRestaurantDetailActivityFavoriteRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (restaurantItem.isFavouriteRestaurant) {
                    buttonRestaurantDetailActivityFavoriteRestaurant.setImageDrawable(getDrawable(R.drawable.ico_favorite_restaurant_unsaved));
                    restaurantItem.isFavouriteRestaurant = false;
                } else {
                    buttonRestaurantDetailActivityFavoriteRestaurant.setImageDrawable(getDrawable(R.drawable.ico_favorite_restaurant_saved));
                    restaurantItem.isFavouriteRestaurant = true;
                }


                // The list is stored as one JSON string under a single key in the app's private
                // preferences file. It is read, changed and written back on every click.
                SharedPreferences sharedP = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                String el = "ALL_READY_SAVED_FAVOURITE_RESTAURANTS";
                String yourArrayFromString = sharedP.getString(el, "");
                List<RestaurantFragmentRestaurantsEntity> yourArrayList = new ArrayList<>();
                Gson gson = new Gson();
                TypeToken<List<RestaurantFragmentRestaurantsEntity>> token = new TypeToken<List<RestaurantFragmentRestaurantsEntity>>() {
                };

                // A missing key yields "", which keeps the empty list. Any other value must parse
                // as a JSON array of restaurant entities.
                if (yourArrayFromString != null && !yourArrayFromString.equals(""))
                    yourArrayList = gson.fromJson(yourArrayFromString, token.getType());

                // Whether the entry is added or removed depends on whether the stored list already
                // holds this id, not on the flag flipped above.
                boolean isFound = false;
                for (int i = 0; i < yourArrayList.size(); i++) {

                    // A match compares ids with equals, so a stored entry with a null id would
                    // throw here.
                    if (yourArrayList.get(i).id.equals(restaurantItem.id)) {
                        //Remove the element from the list as it is allready saved
                        yourArrayList.remove(yourArrayList.get(i));
                        // Breaking right after remove matters because the loop walks the list by
                        // index. Going on after removal would skip the element that shifted into
                        // this index.
                        isFound = true;
                        // Modal tooltip above the tapped button, shown without animation. It
                        // closes only on a touch outside it.
                        SimpleTooltip tooltip = new SimpleTooltip.Builder(RestaurantDetailActivity.this)
                                .anchorView(v)
                                .gravity(Gravity.TOP)
                                .dismissOnOutsideTouch(true)
                                .dismissOnInsideTouch(false)
                                .arrowColor(Color.BLACK)
                                .modal(true)
                                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .animated(false)
                                .padding(0)
                                .margin(0)
                                .animationDuration(1)
                                .contentView(R.layout.restaurant_details_favourite_popup)
                                .build();
                        tooltip.show();
                        // The text view lives in the tooltip's content layout, so it can only be
                        // looked up on the tooltip once that content is in place.
                        TextView textViewUserFavoritesPopUp =  tooltip.findViewById(R.id.textViewRestaurantDetailsFavoritePopUp);
                        textViewUserFavoritesPopUp.setText(getResources().getString(R.string.universal_remove_from_favorites));
                        break;
                    }

                }

                // Nothing matched, so the whole current entity is appended and saved in full as
                // JSON.
                if (!isFound) {
                    //We insert the selected element as it is not saved
                    yourArrayList.add(restaurantItem);
                    SimpleTooltip tooltip = new SimpleTooltip.Builder(RestaurantDetailActivity.this)
                            .anchorView(v)
                            .gravity(Gravity.TOP)
                            .dismissOnOutsideTouch(true)
                            .dismissOnInsideTouch(false)
                            .arrowColor(Color.BLACK)
                            .modal(true)
                            .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .animated(false)
                            .padding(0)
                            .margin(0)
                            .animationDuration(1)
                            .contentView(R.layout.restaurant_details_favourite_popup)
                            .build();
                    tooltip.show();
                    TextView textViewUserFavoritesPopUp =  tooltip.findViewById(R.id.textViewRestaurantDetailsFavoritePopUp);
                    textViewUserFavoritesPopUp.setText(getResources().getString(R.string.universal_save_to_favorites));
                }


                // apply() writes asynchronously, so the new list is in the in-memory preferences
                // at once but may reach disk later.
                String yourArrayToString = new Gson().toJson(yourArrayList);
                SharedPreferences.Editor editor = sharedP.edit();
                editor.putString(el, yourArrayToString);
                editor.apply();
            }
        });

    }

    /**
     * Runs after onCreate and on every return to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Labels are reloaded each time, so they follow the current resources after returning from
        // other screens.
        setTranslation();

        // A one-shot request from elsewhere to show the reviews page. It is cleared first so that
        // a later resume stays on the chosen tab. The tab styling repeats the ratingBar click
        // handler.
        if (AppDataManager.getInstance().seeReviewsFromGoogleMapWasPressed) {
            AppDataManager.getInstance().seeReviewsFromGoogleMapWasPressed = false;
            ratingBar.setBackground(getResources().getDrawable(R.drawable.btn_background_white));
            ratingStars.setBackground(getResources().getDrawable(R.drawable.btn_background_white));
            buttonRestaurant.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
            buttonDeals.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));
            viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.restaurantThirdLayout)));
            buttonNewBooking.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the static labels from string resources. The local strings read here are not used
     * afterwards.
     */
    private void setTranslation() {

        Resources resources = getResources();
        textViewDinnerSaverExpand.setText(resources.getString(R.string.universal_show));
        String showsMoreTxt = resources.getString(R.string.universal_make_a_booking);
        String lang = AppDataManager.getInstance().appLanguage;
        buttonNewBooking.setText(resources.getString(R.string.universal_make_a_booking));
        buttonMap.setText(resources.getString(R.string.universal_see_on_map));
        backButton.setText(resources.getString(R.string.button_back));
        buttonRestaurant.setText(resources.getString(R.string.universal_about_restaurants));
        buttonDeals.setText(resources.getString(R.string.universal_events));
    }

    /**
     * Called from onCreate only when a real max_discount exists.
     */
    public void setDinnerSaverFeature() {
        //Make it visible
        dinnerSaverExists.setVisibility(View.VISIBLE);
        // The placeholder token in the resource string is replaced by the raw discount text.
        textViewDinnerSaverInfo.setText(getResources().getString(R.string.universal_discount_percentage).replace("StingHolderDiscountPercent", restaurantItem.max_discount));

        // The expand link switches the detail panel between shown and gone and swaps its own label
        // to match.
        textViewDinnerSaverExpand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toggle_contents();
            }

            private void toggle_contents() {
                // isShown is also false when an ancestor view is hidden, and in that case the
                // click opens the panel.
                if (dinnerSaverExpanded.isShown()) {
                    textViewDinnerSaverExpand.setText(getResources().getString(R.string.universal_show));
                    dinnerSaverExpanded.setVisibility(View.GONE);
                } else {
                    textViewDinnerSaverExpand.setText(getResources().getString(R.string.universal_hide));
                    dinnerSaverExpanded.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //View holder for the images to be set up to the viewPager
    class GalleryPagerAdapter extends PagerAdapter {

        /**
         * Builds gallery pages straight from the activity's imageList. Any change to that list
         * must be followed by notifyDataSetChanged.
         */
        Context _context;
        LayoutInflater _inflater;

        GalleryPagerAdapter(Context context) {
            _context = context;
            // The inflater comes from the given context's system service.
            _inflater = (LayoutInflater) _context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The page count is read from imageList on each call, so appended pictures appear after
         * the adapter is notified.
         */
        @Override
        public int getCount() {//The number of the images will be counted from the number of the containers
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with attachToRoot false and added to the container by hand, which is the
            // contract of PagerAdapter.instantiateItem.
            View view = _inflater.inflate(R.layout.swipe_layout_image, container,
                    false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);

            //Set the image from an URL into the viewPage
            Glide.with(_context).load(imageList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of swipe_layout_image to be a LinearLayout. Another root
            // type would throw here.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object objectValue) {
            return view == objectValue;
        }

    }

    /**
     * Fetches the restaurant's booking setup on a worker thread, then opens the booking screen on
     * the UI thread.
     */
    class RetrieveRestaurantMaxPaxTask extends AsyncTask<Void, Void, Boolean> {

        //Entity for the JSON response
        RequestEntity requestEntity;

        //Holder for the booking setup of the restaurant
        BookingSetupEntity bookingSetupEntity;

        /**
         * A default setup exists even before the request runs.
         */
        RetrieveRestaurantMaxPaxTask() {
            bookingSetupEntity = new BookingSetupEntity();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            //API support object
            JSONfunctions jsonfunctions = new JSONfunctions();

            // The URL is formed as API base, URL language, "/", app language, the booking path and
            // the restaurant id with ".json". It is sent as a GET with no parameters.
            requestEntity = jsonfunctions.getJsonHttps(AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/book/table/pax/" +
                    restaurantItem.id + ".json", "", "GET");

            //Extract the booking setup out of the JSON
            bookingSetupEntity = jsonfunctions.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);

            //Save to the manager object the booking setup
            AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;

            // Always true. The booking screen is therefore opened after every request, and
            // onPostExecute does not read the flag.
            return true;
        }

        /**
         * The next screen gets its setup only through AppDataManager, since this intent carries no
         * extras.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            //Open the booking screen, never in the edit mode that an edited booking leaves set
            AppDataManager.getInstance().userBookingEntity.isBookingEditMode = false;
            // The edit-mode flag on the shared booking entity is cleared just before the screen
            // starts.
            Intent intent = new Intent(RestaurantDetailActivity.this, BookingActivity.class);
            startActivity(intent);
            RestaurantDetailActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

        }
    }


    //Holder for the deals discount days
    public static class DiscountDays {
        /**
         * day_of_week is the index at which the rule's weekday value was found in the power-of-two
         * list, and it is also the sort key. The other fields are copied as text from the discount
         * rules.
         */
        public int day_of_week;
        public String start_time;
        public String end_time;
        public String discount;
    }


    /**
     * Loads the restaurant's deals once, on start, and fills the list shared with the deals
     * adapter.
     */
    class RetrieveRestaurantDealsTask extends AsyncTask<Void, Void, Boolean> {

        //API support object
        JSONfunctions myJson;
        //Entity for the JSON response
        RequestEntity requestEntity;
        //Container for the deals entities
        DealsEventsOverAllEntity dealsEventsOverAllEntity;

        /**
         * Runs on the UI thread when the task is created, so the shared list is emptied before any
         * worker runs. The adapter is not notified here.
         */
        RetrieveRestaurantDealsTask() {

            //Initiate the restaurant deals container
            restaurantDealsEventEntityList.clear();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            //API support object
            myJson = new JSONfunctions();
            //Get the API URL
            String url = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/events/book/" +
                    restaurantItem.id + "/8.json";
            // The deals endpoint path ends with a fixed segment after the restaurant id.
            requestEntity = myJson.getJsonHttps(url, "", "GET");
            // Extract the deals from the JSON call
            dealsEventsOverAllEntity = myJson.ExtractRestaurantDealsFromJson(requestEntity.jsonObject);

            // The result flag is ignored. onPostExecute decides from requestEntity instead.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A null request entity shows a fixed toast and leaves the deals views unchanged.
            if (requestEntity != null) {
                if (requestEntity.status == 200 || requestEntity.status == 201) {

                    // The singular string is used only for exactly one deal. Zero and two or more
                    // deals use the plural text. holderStr4 takes the count and holderStr5 the
                    // restaurant name.
                    if (dealsEventsOverAllEntity.restaurantDealsEventEntityList.size() == 1)
                        textViewDealsNumber.setText(getResources().getString(R.string.label_current_deals_number_one).replace("holderStr4", String.valueOf(dealsEventsOverAllEntity.restaurantDealsEventEntityList.size())).replace("holderStr5", restaurantItem.name));
                    else
                        textViewDealsNumber.setText(getResources().getString(R.string.label_current_deals_number).replace("holderStr4", String.valueOf(dealsEventsOverAllEntity.restaurantDealsEventEntityList.size())).replace("holderStr5", restaurantItem.name));

                    //Show the recyclerview
                    recyclerViewRestaurantDeals.setVisibility(View.VISIBLE);
                    // The new items are appended to the list that the adapter already holds, and
                    // then the adapter is notified.
                    textViewNoDeals.setVisibility(View.GONE);
                    //add to the holder entities the newly comming restaurants deals
                    restaurantDealsEventEntityList.addAll(dealsEventsOverAllEntity.restaurantDealsEventEntityList);
                    //Notify the adapter that the list was modified
                    restaurantDetailActivityDealsAdapter.notifyDataSetChanged();
                } else {
                    //Get the error message reason
                    String errorCode = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                    // Non-2xx status: the header shows the no-deals text with the name, and the
                    // server's message replaces the list.
                    textViewDealsNumber.setText(getResources().getString(R.string.no_deals) + " " + restaurantItem.name);
                    //Hide the deals list
                    recyclerViewRestaurantDeals.setVisibility(View.GONE);
                    textViewNoDeals.setVisibility(View.VISIBLE);
                    textViewNoDeals.setText(errorCode);
                }
            } else {
                // The toast text is fixed and not read from resources.
                Toast toast = Toast.makeText(RestaurantDetailActivity.this, "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * One profile request feeds two features: extra gallery pictures and the list of discount
     * days.
     */
    class RetrieveProfileDiscountDaysTask extends AsyncTask<Void, Void, Boolean> {
        //Entity for the JSON response
        RequestEntity requestEntity;
        /**
         * Both lists start empty, so onPostExecute can test their sizes even if extraction filled
         * nothing.
         */
        List<Discounts> discountsList;
        List<RestaurantPictures> picturesList;

        /**
         * Constructed on the UI thread from onCreate.
         */
        RetrieveProfileDiscountDaysTask() {
            discountsList = new ArrayList<>();
            picturesList = new ArrayList<>();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            //API support object
            JSONfunctions jsonfunctions = new JSONfunctions();
            //Get the API URL
            String url = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/restaurants/profile/" +
                    restaurantItem.id + ".json";
            // Both extractions below read the same response object.
            requestEntity = jsonfunctions.getJsonHttps(url, "", "GET");
            //Extract the discounts out of the JSON
            discountsList = jsonfunctions.ExtractRestaurantDiscountsFromJson(requestEntity.jsonObject);

            // The picture list and the discount list come from the same JSON and are used
            // independently.
            picturesList = jsonfunctions.ExtractRestaurantRestaurantPicturesFromJson(requestEntity.jsonObject);
            return true;
        }

        /**
         * Picture URLs are built from the profile picture URL. Removing the profile file name from
         * it leaves the folder prefix, and each picture's file name is appended to that prefix.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            //Populate the pictures of the restaurants
            if (picturesList.size() > 0) {
                String path = restaurantItem.profile_picture_url;
                String profilePictureName = restaurantItem.profile_picture;
                // Example: URL "base/pics/p.jpg" with profile_picture "p.jpg" gives "base/pics/".
                // A picture "q.jpg" then becomes "base/pics/q.jpg".
                String extractedPath = path.replace(profilePictureName, "");

                // The profile entry is skipped because imageList already holds it as the first
                // page.
                for (RestaurantPictures restPic : picturesList) {
                    if (!restPic.is_profile) {
                        //Add each image to the array of the pictures
                        imageList.add(extractedPath + restPic.filename_jpg);
                    }
                }
                //Notify that the set has been modified
                galleryPagerAdapter.notifyDataSetChanged();
            }

            //Populate the discounts
            if (discountsList.size() > 0) {

                // A discount counts only when the booking date from AppDataManager lies strictly
                // between the rule's start and end dates. A booking date equal to either bound is
                // left out.
                Date startDateBack, currentDate;
                List<DiscountDays> DiscountDaysList = new ArrayList<>();
                // The power-of-two list maps each weekday value to its position, and that position
                // becomes day_of_week.
                Utils.PowerOfTwoList pow2 = new Utils.PowerOfTwoList();
                // Each matching weekday of each active rule adds one row, so several rules on the
                // same day give several rows.
                for (int i = 0; i < discountsList.size(); i++) {
                    Discounts discountsItem = discountsList.get(i);
                    startDateBack = Utils.changeDateYYYYMMDDtoDateFormat(discountsItem.calendarRuleEntity.start_date);
                    currentDate = AppDataManager.getInstance().bookingDate;
                    if (currentDate.before(Utils.changeDateYYYYMMDDtoDateFormat(discountsItem.calendarRuleEntity.end_date)) && currentDate.after(startDateBack)) {
                        // A weekday value that matches no entry in the list adds nothing.
                        for (int j = 0; j < discountsItem.calendarRuleEntity.weekdays.size(); j++) {
                            DiscountDays itemDiscount = new DiscountDays();
                            //Map the weekday flag to its index in the powers of two list
                            for (int k = 0; k < pow2.powerOfTwoList.size(); k++) {
                                // If a weekday value equals the k-th list entry, day_of_week is
                                // set to k. The row takes the rule's short times and its discount
                                // text.
                                if (discountsItem.calendarRuleEntity.weekdays.get(j).equals(pow2.powerOfTwoList.get(k))) {
                                    itemDiscount.day_of_week = k;
                                    itemDiscount.start_time = discountsItem.timeRuleEntity.start_time_short;
                                    itemDiscount.end_time = discountsItem.timeRuleEntity.end_time_short;
                                    itemDiscount.discount = discountsItem.restaurantDiscount;
                                    DiscountDaysList.add(itemDiscount);
                                }
                            }
                        }
                    }
                }

                // Rows are sorted by day index, lowest first. The subtraction cannot overflow
                // because the indices are small list positions.
                Collections.sort(DiscountDaysList, new Comparator<DiscountDays>() {
                    @Override
                    public int compare(DiscountDays lhs, DiscountDays rhs) {
                        // Negative, zero or positive as lhs is before, equal to or after rhs.
                        return lhs.day_of_week - rhs.day_of_week;
                    }
                });

                // When there are no discounts the discount recycler gets no adapter and stays
                // empty.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerDealsFragmentDiscountDays.getContext());
                recyclerDealsFragmentDiscountDays.setLayoutManager(linearLayoutManager);
                DiscountDaysAdapterAdaptor mDiscountDaysAdaptor = new DiscountDaysAdapterAdaptor(DiscountDaysList, recyclerDealsFragmentDiscountDays.getContext());
                //Bind the adaptor to the RecyclrListView
                recyclerDealsFragmentDiscountDays.setAdapter(mDiscountDaysAdaptor);
            }

        }
    }


    /**
     * Loads one page of reviews per run. Each new page is appended to the shared list behind the
     * reviews adapter.
     */
    class RetrieveRestaurantReviewsTask extends AsyncTask<Void, Void, Boolean> {

        //Entity for the JSON response
        RequestEntity requestEntity;
        //Holder entity for the restaurant reviews
        ReviewOverAllEntity reviewOverAllEntity;

        /**
         * Runs on a worker thread, reading and raising pageReviews from the outer class.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            //API support object
            JSONfunctions jsonfunctions = new JSONfunctions();
            //Get the API URL
            String url = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/reviews/reviews/search/" +
                    restaurantItem.id + ".json";

            // The page number is sent as a parameter string, separate from the URL.
            String urlParameters = "page=" + pageReviews;

            requestEntity = jsonfunctions.getJsonHttps(url, urlParameters, "GET");
            //Extract the reviews out of the JSON
            reviewOverAllEntity = jsonfunctions.ExtractRestaurantReviewsFromJson(requestEntity.jsonObject);

            // Raised after the request, so the next task asks for the following page.
            pageReviews++;
            return true;
        }

        /**
         * Runs on the UI thread, so the shared list and the views can be changed here.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            // Shows the list only for a 2xx status with at least one review on the page.
            if ((requestEntity.status == 200 || requestEntity.status == 201) && reviewOverAllEntity.reviewsEntityList.size() > 0) {
                //Show the recyclerview
                recyclerViewRestaurantReviews.setVisibility(View.VISIBLE);
                textViewNoReviews.setVisibility(View.GONE);
                //hold the reviews page count
                pageReviewsAPICounter = reviewOverAllEntity.pageCount;
                //add to the holder entities the newly comming restaurant reviews
                reviewsEntityList.addAll(reviewOverAllEntity.reviewsEntityList);
                //Set the general score representation of the restaurant

                if(!restaurantItem.score.equals("null"))
                    ratingStars.setRating(Float.parseFloat(restaurantItem.score));
                else
                    ratingStars.setRating(0);
                // holderStr6 is the number of reviews and holderStr7 the restaurant name. In the
                // branch below, holderStr6 gets the "no" string instead.
                textViewNumberOfReviews.setText(getResources().getString(R.string.label_current_reviews_number)
                        .replace("holderStr6", String.valueOf(reviewOverAllEntity.count))
                        .replace("holderStr7", restaurantItem.name));
                // Switches the rating label to the see-reviews text once reviews exist.
                textViewRestaurantRatingReview.setText(getResources().getString(R.string.label_see_reviews));

                //Notify the adapter that the list was modified
                restaurantDetailActivityReviewsAdapter.notifyDataSetChanged();
            } else {
                //Hide the reviews list
                recyclerViewRestaurantReviews.setVisibility(View.GONE);
                // Any failure or empty page hides the list and shows the no-reviews text. In that
                // case the count placeholder gets the "no" string.
                textViewNoReviews.setVisibility(View.VISIBLE);
                textViewNumberOfReviews.setText(
                        getResources().getString(R.string.label_current_reviews_number)
                                .replace("holderStr6", getResources().getString(R.string.no))
                                .replace("holderStr7", restaurantItem.name));

            }

        }
    }
}
