/*
 * Lets the user set restaurant search filters and passes them back through the AppDataManager
 * singleton. onCreate restores the saved price, review, gift-card and kitchen choices from
 * storeFilteredParameters and copies them into searchRestaurantEntity. It then wires the controls
 * and starts GetKitchensTask, which fills a three-column grid with the first page of kitchens.
 * Each toggle writes its new state to the singleton at once, so the choices are kept even when the
 * screen is closed with the back button. The show button joins the chosen kitchens and prices into
 * one query-string fragment, stores it with a return flag and closes the screen.
 */
package com.gartavik.users.fragments.Restaurants;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.CountryAreaEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.KitchensEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

import java.util.ArrayList;
import java.util.List;

public class RestaurantFragmentFlipperActivity extends AppCompatActivity implements View.OnClickListener
{
    Button buttonShowRestaurants,buttonMapBack,resetFilterButton;
    CountryAreaEntity countryAreaEntity;
    List<String> areaSelectedNames;
    List<String> areaSelectedID;
    TextView textViewFilterTitle;
    ImageButton cuisineFilterButton;
    /**
     * Receives the kitchen fragments when the show button is pressed; it is not reset here, and
     * the show button finishes the activity right after filling it.
     */
    StringBuilder cuisineFilterParameter = new StringBuilder();
    RadioButton priceLow;
    RadioButton priceMedium;
    RadioButton priceHigh;
    /**
     * State of each price band: 1 means the band is off and the next click turns it on, 0 means it
     * is on. onCreate may overwrite these from the stored values before replaying a click.
     */
    int checkLowPrice = 1;
    int checkMediumPrice = 1;
    int checkHighPrice = 1;
    /**
     * Query fragments for the selected price bands, in the order they were switched on; entries
     * are added and removed by exact string match.
     */
    List<String> priceFilterList = new ArrayList<String>();
    /**
     * Values sent in the price fragments, e.g. PRICE_LOW gives "&Restaurant[price][0]=0".
     */
    public final static String PRICE_LOW = "0";
    public final static String PRICE_MEDIUM = "1";
    public final static String PRICE_HIGH = "2";
    /**
     * Next kitchens page to request; starts at 1 and is incremented by GetKitchensTask after each
     * fetch.
     */
    int pageKitchen;
    /**
     * Last page parsed by GetKitchensTask; its pageCount limits further fetches.
     */
    KitchensEntity kitchensEntity;
    /**
     * Backing list of the grid adapter; each fetched page is appended, and each item's checked
     * flag drives both the grid and the show button.
     */
    List<KitchensEntity.Kitchen> kitchenList;
    KitchenCellAdapter kitchenAdapter;
    RecyclerView recyclerKitchens;
    Switch switchFeedBack;
    Switch switchDiscount;

    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * Gate for loading more kitchens: it is cleared when a fetch is triggered at the end of the
     * list and set again only when the user starts a new drag, so reaching the end triggers at
     * most one fetch per drag.
     */
    private boolean userScrolled = true;

    GridLayoutManager mGridLayoutManager;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_fragment_flipper);

        this.areaSelectedNames = new ArrayList<>();
        this.areaSelectedID = new ArrayList<>();
        this.countryAreaEntity = new CountryAreaEntity();

        this.textViewFilterTitle = (TextView) findViewById(R.id.textViewRestaurantFragmentFlipperFilterArea);

        this.buttonShowRestaurants = (Button) findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant);
        this.buttonMapBack = (Button) findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurantMapBack);
        this.cuisineFilterButton = (ImageButton) findViewById(R.id.imageButtonRestaurantFragmentFlipperFilterCuisine);
        this.resetFilterButton = (Button) findViewById(R.id.buttonRestaurantFragmentFlipperReset);
        this.priceLow = (RadioButton) findViewById(R.id.buttonPriceLow);
        this.priceMedium = (RadioButton) findViewById(R.id.buttonPriceMedium);
        this.priceHigh = (RadioButton) findViewById(R.id.buttonPriceHigh);
        this.recyclerKitchens = (RecyclerView) findViewById(R.id.recyclerViewRestaurantKitchens);
        this.switchFeedBack = (Switch) findViewById(R.id.switchGuestFeedBack);
        this.switchDiscount = (Switch) findViewById(R.id.switchDiscounts);

        String myApp = AppDataManager.getInstance().appURLLanguage;
        // On the first visit for this search (the gift-card value is still unset) the review and
        // gift-card filters start switched on for these four language codes and off for all
        // others. Later visits keep the stored choice.
        String acceptGiftCard = AppDataManager.getInstance().searchRestaurantEntity.acceptGiftCard;
        boolean firstVisit = acceptGiftCard == null || acceptGiftCard.equals("");
        if(firstVisit && (AppDataManager.getInstance().appURLLanguage.equals("dk")||
           AppDataManager.getInstance().appURLLanguage.equals("nb") ||
           AppDataManager.getInstance().appURLLanguage.equals("ee") ||
           AppDataManager.getInstance().appURLLanguage.equals("fi") ))
        {
            AppDataManager.getInstance().storeFilteredParameters.guestFeedback = true;
            AppDataManager.getInstance().storeFilteredParameters.giftCardAvailability = true;
            AppDataManager.getInstance().searchRestaurantEntity.hasReviews = "1";
            this.switchFeedBack.setChecked(true);
            AppDataManager.getInstance().searchRestaurantEntity.acceptGiftCard = "1";
            this.switchDiscount.setChecked(true);
        }
        else if(firstVisit)
        {
            AppDataManager.getInstance().storeFilteredParameters.guestFeedback = false;
            AppDataManager.getInstance().storeFilteredParameters.giftCardAvailability = false;
            AppDataManager.getInstance().searchRestaurantEntity.hasReviews = "";
            this.switchFeedBack.setChecked(false);
            AppDataManager.getInstance().searchRestaurantEntity.acceptGiftCard = "";
            this.switchDiscount.setChecked(false);
        }

        // Whichever branch ran above, the stored flags now decide: the review flag maps to
        // hasReviews "1" or "", and the gift-card flag to acceptGiftCard "1" or "0". Because
        // acceptGiftCard ends up non-empty, later visits skip the first-visit defaults. These
        // setChecked calls run before the switch listeners are registered, so they do not write
        // back.
        boolean guestFeedback = AppDataManager.getInstance().storeFilteredParameters.guestFeedback;
        if(AppDataManager.getInstance().storeFilteredParameters.guestFeedback)
        {
            AppDataManager.getInstance().searchRestaurantEntity.hasReviews = "1";
            this.switchFeedBack.setChecked(true);
        }
        else
        {
            AppDataManager.getInstance().searchRestaurantEntity.hasReviews = "";
            this.switchFeedBack.setChecked(false);
        }
        if(AppDataManager.getInstance().storeFilteredParameters.giftCardAvailability)
        {
            AppDataManager.getInstance().searchRestaurantEntity.acceptGiftCard = "1";
            this.switchDiscount.setChecked(true);
        }
        else
        {
            AppDataManager.getInstance().searchRestaurantEntity.acceptGiftCard = "0";
            this.switchDiscount.setChecked(false);
        }

        //Kitchen
        kitchenList = new ArrayList<>();
        pageKitchen = 1;

        // Three kitchens per row; the scroll listener below reads this manager's counts to detect
        // the end of the list.
        mGridLayoutManager = new GridLayoutManager(RestaurantFragmentFlipperActivity.this, 3);
        recyclerKitchens.setLayoutManager(mGridLayoutManager);
        kitchenAdapter = new KitchenCellAdapter(RestaurantFragmentFlipperActivity.this, kitchenList);
        recyclerKitchens.setAdapter(kitchenAdapter);

        this.cuisineFilterButton.setOnClickListener(this);
        this.resetFilterButton.setOnClickListener(this);
        this.buttonShowRestaurants.setOnClickListener(this);
        this.buttonMapBack.setOnClickListener(this);

        // Flips checkLowPrice, swaps the icon, adds or removes the low-price fragment and stores 1
        // or 0 in priceLow. The medium and high toggles below follow the same pattern.
        this.priceLow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (RestaurantFragmentFlipperActivity.this.checkLowPrice == 1)
                {
                    priceLow.setBackgroundResource(R.drawable.ico_price_low_selected);
                    priceFilterList.add("&Restaurant[price][0]=" + PRICE_LOW);
                    AppDataManager.getInstance().storeFilteredParameters.priceLow = 1;
                    checkLowPrice = 0;
                } else
                {
                    priceLow.setBackgroundResource(R.drawable.ico_price_low);
                    priceFilterList.remove("&Restaurant[price][0]=" + PRICE_LOW);
                    AppDataManager.getInstance().storeFilteredParameters.priceLow = 0;
                    checkLowPrice = 1;
                }

            }
        });
        // Restores a saved choice by replaying a click, which only works because the listener is
        // already set above; -1 means nothing was saved, so the band stays off. Copying the stored
        // value into checkLowPrice sends the replayed click into the matching branch. Stored 1
        // gives check 1, so the click selects the band and adds the fragment. Stored 0 gives check
        // 0, so the click takes the off branch and leaves the band off with check 1.
        if(AppDataManager.getInstance().storeFilteredParameters.priceLow != -1)
        {
            this.checkLowPrice = AppDataManager.getInstance().storeFilteredParameters.priceLow;
            priceLow.performClick();
        }

        this.priceMedium.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkMediumPrice == 1)
                {
                    priceMedium.setBackgroundResource(R.drawable.ico_price_med_selected);
                    priceFilterList.add("&Restaurant[price][1]=" + PRICE_MEDIUM);
                    AppDataManager.getInstance().storeFilteredParameters.priceMedium = 1;
                    checkMediumPrice = 0;

                } else
                {
                    priceMedium.setBackgroundResource(R.drawable.ico_price_med);
                    priceFilterList.remove("&Restaurant[price][1]=" + PRICE_MEDIUM);
                    AppDataManager.getInstance().storeFilteredParameters.priceMedium = 0;
                    checkMediumPrice = 1;
                }
            }
        });

        // Same restore as for the low band.
        if(AppDataManager.getInstance().storeFilteredParameters.priceMedium != -1)
        {
            this.checkMediumPrice = AppDataManager.getInstance().storeFilteredParameters.priceMedium;
            priceMedium.performClick();
        }

        this.priceHigh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkHighPrice == 1)
                {
                    priceHigh.setBackgroundResource(R.drawable.ico_price_high_selected);
                    priceFilterList.add("&Restaurant[price][2]=" + PRICE_HIGH);
                    AppDataManager.getInstance().storeFilteredParameters.priceHigh = 1;
                    checkHighPrice = 0;

                } else
                {
                    priceHigh.setBackgroundResource(R.drawable.ico_price_high);
                    priceFilterList.remove("&Restaurant[price][2]=" + PRICE_HIGH);
                    AppDataManager.getInstance().storeFilteredParameters.priceHigh = 0;
                    checkHighPrice = 1;
                }


            }
        });
        if(AppDataManager.getInstance().storeFilteredParameters.priceHigh != -1)
        {
            this.checkHighPrice = AppDataManager.getInstance().storeFilteredParameters.priceHigh;
            priceHigh.performClick();
        }

        // Reports a completed single tap, so the touch listener below toggles a kitchen only when
        // the detector sees a tap-up, not on the down or move events of a scroll.
        final GestureDetector mGestureDetector = new GestureDetector(RestaurantFragmentFlipperActivity.this, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                return true;
            }
        });

        recyclerKitchens.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
        {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
            {
                // Toggles the tapped kitchen: its checked flag and its place in the stored kitchen
                // list change together, then the whole grid is redrawn. Returning true claims the
                // gesture; touches outside a cell, or ones that are not a tap, pass through.
                View child = recyclerKitchens.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mGestureDetector.onTouchEvent(e))
                {
                    int position = recyclerKitchens.getChildAdapterPosition(child);
                    KitchensEntity.Kitchen kitchen = kitchenList.get(position);

                    if(kitchen.checked)
                    {
                        AppDataManager.getInstance().storeFilteredParameters.kitchensEntityArrayList.remove(kitchen);
                        kitchen.checked = false;
                    }
                    else
                    {
                        AppDataManager.getInstance().storeFilteredParameters.kitchensEntityArrayList.add(kitchen);
                        kitchen.checked = true;
                    }

                    ArrayList<KitchensEntity.Kitchen> array = AppDataManager.getInstance().storeFilteredParameters.kitchensEntityArrayList;


                    kitchenAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e)
            {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
            {

            }
        });
        // Paging trigger: it fires when the last item is in view, that is, when the first visible
        // position plus the visible child count equals the item count. Example: 30 items, first
        // visible 24 and 6 visible gives 30, so the next page is requested.
        recyclerKitchens.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    userScrolled = true;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mGridLayoutManager.getChildCount();
                totalItemCount = mGridLayoutManager.getItemCount();
                pastVisiblesItems = mGridLayoutManager.findFirstVisibleItemPosition();

                pastVisiblesItems = mGridLayoutManager.findFirstVisibleItemPosition();

                // userScrolled is cleared before the page check, so further onScrolled calls
                // during the same drag do not start more fetches.
                if (userScrolled && ((visibleItemCount + pastVisiblesItems) == totalItemCount))
                {
                    userScrolled = false;
                    // pageKitchen already holds the next page number, so another fetch starts only
                    // while it is below the server's page count; with pageCount "3" and page 1
                    // loaded, pageKitchen is 2 and a fetch starts.
                    if (pageKitchen < Integer.parseInt(kitchensEntity.pageCount))
                    {
                        new RestaurantFragmentFlipperActivity.GetKitchensTask().execute((Void) null);
                    }
                }
            }
        });


        // Registered after the initial setChecked calls in onCreate, so only user changes and the
        // reset button reach this listener. Switching off writes hasReviews "0", whereas the
        // restore in onCreate writes "".
        this.switchFeedBack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    AppDataManager.getInstance().searchRestaurantEntity.hasReviews = "1";
                    AppDataManager.getInstance().storeFilteredParameters.guestFeedback = true;
                } else {
                    AppDataManager.getInstance().searchRestaurantEntity.hasReviews = "0";
                    AppDataManager.getInstance().storeFilteredParameters.guestFeedback = false;

                }
            }
        });

        // Same wiring for gift cards: acceptGiftCard becomes "1" or "0" and the stored flag
        // follows.
        this.switchDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    AppDataManager.getInstance().searchRestaurantEntity.acceptGiftCard = "1";
                    AppDataManager.getInstance().storeFilteredParameters.giftCardAvailability = true;
                } else {
                    AppDataManager.getInstance().searchRestaurantEntity.acceptGiftCard = "0";
                    AppDataManager.getInstance().storeFilteredParameters.giftCardAvailability = false;
                }
            }
        });


        // Requests page 1 of kitchens; the result is appended in GetKitchensTask.onPostExecute.
        new RestaurantFragmentFlipperActivity.GetKitchensTask().execute((Void) null);
    }

    /**
     * Handles the reset, show and back buttons; the price toggles and the switches have their own
     * listeners.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonRestaurantFragmentFlipperReset:
                // Clears the price choices and icons and unchecks every loaded and stored kitchen. setChecked(true) also
                // fires the switch listeners, which set the stored review and gift-card flags to
                // true.
                this.checkLowPrice = 1;
                this.checkMediumPrice = 1;
                this.checkHighPrice = 1;
                priceFilterList.clear();
                // Stores 0 rather than -1, so the next visit replays clicks that leave each band
                // off.
                AppDataManager.getInstance().storeFilteredParameters.priceLow = 0;
                AppDataManager.getInstance().storeFilteredParameters.priceMedium = 0;
                AppDataManager.getInstance().storeFilteredParameters.priceHigh = 0;
                this.priceLow.setBackgroundResource(R.drawable.ico_price_low);
                this.priceMedium.setBackgroundResource(R.drawable.ico_price_med);
                this.priceHigh.setBackgroundResource(R.drawable.ico_price_high);

                AppDataManager.getInstance().searchRestaurantEntity.hasReviews = "1";
                this.switchFeedBack.setChecked(true);
                AppDataManager.getInstance().searchRestaurantEntity.acceptGiftCard = "1";
                this.switchDiscount.setChecked(true);

                for(int i=0;i < kitchenList.size(); i++)
                {
                    kitchenList.get(i).checked = false;
                }
                AppDataManager.getInstance().storeFilteredParameters.kitchensEntityArrayList.clear();
                this.kitchenAdapter.notifyDataSetChanged();


                break;

            case R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant:
                // Builds the query fragment with the checked kitchens first and then the price
                // fragments in selection order. Only kitchens in the pages loaded so far are
                // included. Example: kitchen 7 checked and the low band on gives
                // "&Kitchen[id][7]=7&Restaurant[price][0]=0".
                AppDataManager.getInstance().filterCuisnePriceAreaTypeGlobalParameter = "";
                StringBuilder priceFilterParameter = new StringBuilder();

                for (int j = 0; j < priceFilterList.size(); j++)
                {
                    priceFilterParameter.append(priceFilterList.get(j));
                }

                for (int i = 0; i < kitchenList.size(); i++)
                {
                    if(kitchenList.get(i).checked)
                    {
                        cuisineFilterParameter.append("&Kitchen[id][" + kitchenList.get(i).id + "]=" + kitchenList.get(i).id);
                    }
                }

                AppDataManager.getInstance().filterCuisnePriceAreaTypeGlobalParameter = cuisineFilterParameter.append(priceFilterParameter).toString();
                // Sets the return flag in the singleton next to the query, then closes the screen;
                // the back button below closes without writing either value.
                AppDataManager.getInstance().isReturnedFromFilter = true;
                finish();
                break;

            case R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurantMapBack:

                finish();
                break;

        }
    }

    /**
     * Fetches one page of kitchens: the network call and parsing run off the main thread, while
     * the list update and the re-marking of stored selections run on it.
     */
    public class GetKitchensTask extends AsyncTask<Void, Void, Boolean>
    {
        String url;

        GetKitchensTask()
        {

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            JSONfunctions jsonfunctions = new JSONfunctions();
            url = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/kitchens.json";
            // The page number is sent as the query "page=N"; pageKitchen is incremented right
            // after parsing, so it already points at the next page when onPostExecute runs.
            RequestEntity entity = jsonfunctions.getJsonHttps(url, "page=" + pageKitchen, "GET");

            kitchensEntity = jsonfunctions.ExtractKitchenListFromJson(entity.jsonObject);

            pageKitchen++;

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success)
        {
            // Appends the new page, then checks every loaded kitchen whose id matches one in the
            // stored selection. Matching is by id because the stored list lives in the singleton
            // across visits and holds objects from earlier loads. Running this over the whole list
            // on each page does no harm, since it only ever sets checked to true.
            kitchenList.addAll(kitchensEntity.kitchenList);
            if(AppDataManager.getInstance().storeFilteredParameters.kitchensEntityArrayList != null &&
               !AppDataManager.getInstance().storeFilteredParameters.kitchensEntityArrayList.isEmpty())
            {
                for(int i=0; i<AppDataManager.getInstance().storeFilteredParameters.kitchensEntityArrayList.size();i++)
                {
                    for(int j=0; j< kitchenList.size();j++)
                    {
                        if(kitchenList.get(j).id.equals(AppDataManager.getInstance().storeFilteredParameters.kitchensEntityArrayList.get(i).id))
                        {
                            kitchenList.get(j).checked =true;
                        }
                    }
                }
            }
            kitchenAdapter.notifyDataSetChanged();
        }
        @Override
        protected void onCancelled()
        {

        }
    }

}
