/*
 * Lets the user choose a region, loads that region's gift card group from the server, and builds a
 * purchase form from it: nine preset price buttons, a spinner of amounts, a fee line and a terms
 * checkbox that gates the buy button. The region spinner's listener starts
 * RetrieveRestaurantsForUsingGiftCardsTask, whose result replaces buyGiftCardGroupEntity and is
 * handed to addItemsOnGiftCard to rebuild the form. Price buttons and the amount spinner both
 * write myPriceParam. Buying either sends that value through BuyGiftCardsTask and opens the
 * returned payment page, or saves the choice and routes to login first. The price controls and the
 * fee line read the group entity, so they depend on a load having finished.
 */
package com.gartavik.users.fragments.Gifts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.GiftCardFragmentEntities.BuyGiftCardGroupEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.LogIn.LoginActivity;
import com.gartavik.users.fragments.Restaurants.EmbededPaymentActivity;
import com.gartavik.users.fragments.Restaurants.GPSTracker;
import com.gartavik.users.fragments.Restaurants.RestaurantsFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class GiftcardFragment extends Fragment {
    
    /*interace variable section*/
    private ConstraintLayout constraintLayoutAvailableRestaurants;
    private TextView textGiftCardDescription;
    private TextView textGiftTitle;
    private TextView textViewAcceptConditions;
    private TextView textGiftCardDescriptionStep1;
    private TextView textViewWhereGiftIsUsed;
    private CheckBox checkBoxGiftCard;
    private Button buttonBuyGiftCard;
    private Button buttonDealsFragmentAvailableRestaurantsBack;
    private TextView textViewFragmentGiftCardAvailableRestaurantsTitle;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Spinner spinnerGiftCard;
    private Spinner spinnerGiftCardSelectCountry;
    private TextView textAddMoneySum;
    private RecyclerView recyclerDealsFragmentAvailableRestaurants;
    private View view;
    
    /*Temporary variable for local language*/
    private String Local;
    /**
     * Form body for the buy request, "OrderItem[0][price]=<amount>", or empty while no price is
     * chosen; the buy click refuses an empty value and a region change clears it.
     */
    private String myPriceParam;
    
    /**
     * Group currently shown; each region load first swaps in a new empty entity, then the parsed
     * answer, and the buttons, fee line, pop-up and buy task all read whichever is current.
     */
    private BuyGiftCardGroupEntity buyGiftCardGroupEntity;
    
    /**
     * Parsed from the group by addItemsOnGiftCard and used to turn an amount-spinner position back
     * into a price; they stay 0 until a load supplies numeric values.
     */
    private int amount_min=0;
    private int amount_max=0;
    private int amount_interval=0;
    
    /**
     * Fixed order button1 to button9; addItemsOnGiftCard labels them by index and gives the last
     * one a different value.
     */
    ArrayList<Button> buttonPriceList;
    
    /**
     * Set by a touch on the amount spinner and cleared by a price-button click, so that only a
     * touch-started selection changes the price.
     */
    private boolean isUserInteracting=false;
    
    public interface OnBuyClickListener {
        void OnBuyClickListener();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        view = inflater.inflate(R.layout.fragment_giftcard, container, false);
        textGiftCardDescription=view.findViewById(R.id.textGiftCardDescription);
        textGiftCardDescriptionStep1=view.findViewById(R.id.textGiftCardDescriptionStep1);
        buttonBuyGiftCard=view.findViewById(R.id.buttonBuyGiftCard);
        textAddMoneySum=view.findViewById(R.id.textDkk);
        textGiftTitle=view.findViewById(R.id.textGiftCard);
        constraintLayoutAvailableRestaurants=view.findViewById(R.id.constraintLayoutAvailableRestaurants);
        textViewFragmentGiftCardAvailableRestaurantsTitle=view.findViewById(R.id.textViewFragmentGiftCardAvailableRestaurantsTitle);
        recyclerDealsFragmentAvailableRestaurants=view.findViewById(R.id.recyclerDealsFragmentAvailableRestaurants);
        recyclerDealsFragmentAvailableRestaurants.setLayoutManager(new LinearLayoutManager(getActivity()));
        buttonDealsFragmentAvailableRestaurantsBack=view.findViewById(R.id.buttonDealsFragmentAvailableRestaurantsBack);
        constraintLayoutAvailableRestaurants.setVisibility(View.GONE);
        textViewWhereGiftIsUsed=view.findViewById(R.id.textViewWhereGiftIsUsed);
        
        checkBoxGiftCard=view.findViewById(R.id.checkBoxGiftCard);
        textViewAcceptConditions=view.findViewById(R.id.textViewGiftCardAcceptConditions);
        
        spinnerGiftCard=view.findViewById(R.id.spinnerGiftCard);
        spinnerGiftCardSelectCountry=view.findViewById(R.id.spinnerGiftCardFragmentSelectCountry);
        
        
        textGiftCardDescription.setText(getResources().getString(R.string.gift_card_title_1));
        textGiftCardDescriptionStep1.setText(getResources().getString(R.string.giftcardDescription_1_2));
        textGiftTitle.setText(getResources().getString(R.string.gift_card_title));
        
        buttonDealsFragmentAvailableRestaurantsBack.setText(getResources().getString(R.string.button_back));
        textViewWhereGiftIsUsed.setText(getResources().getString(R.string.giftcardWhereCanBeUSed));
        textViewFragmentGiftCardAvailableRestaurantsTitle.setText(getResources().getString(R.string.giftcardUseAtAvailableRestaurants));
        
        buttonBuyGiftCard.setText(getResources().getString(R.string.gift_card_title));
        
        //temp variable for language
        Local = AppDataManager.getInstance().appLanguage; //set default language
        // Only the language part of the tag is used, so "en-US" and "en-GB" both become the "en"
        // locale.
        Locale locale = new Locale(Local.substring(0, 2)); /*we set here just the first two letter to catch en-EN or en-US*/
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        
        myPriceParam="";
        
        
        // Applies the locale to the activity's base context resources; the texts above were read
        // before this call.
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
        
        button1= (Button) view.findViewById(R.id.buttonGift1);
        button2= (Button) view.findViewById(R.id.buttonGift2);
        button3= (Button) view.findViewById(R.id.buttonGift3);
        button4= (Button) view.findViewById(R.id.buttonGift4);
        button5= (Button) view.findViewById(R.id.buttonGift5);
        button6= (Button) view.findViewById(R.id.buttonGift6);
        button7= (Button) view.findViewById(R.id.buttonGift7);
        button8= (Button) view.findViewById(R.id.buttonGift8);
        button9= (Button) view.findViewById(R.id.buttonGift9);
        
        buttonPriceList =new ArrayList<Button>();
        buttonPriceList.add(button1);
        buttonPriceList.add(button2);
        buttonPriceList.add(button3);
        buttonPriceList.add(button4);
        buttonPriceList.add(button5);
        buttonPriceList.add(button6);
        buttonPriceList.add(button7);
        buttonPriceList.add(button8);
        buttonPriceList.add(button9);
        
        
        // Every price button shares one behaviour: it becomes the only highlighted button and its
        // label sets the price.
        for (int i=0;i<buttonPriceList.size();i++) {
            buttonPriceList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the amount spinner to its "other value" entry so the two price
                    // controls never show different choices.
                    spinnerGiftCard.setSelection(0);
                    Button buttonClickedElement = (Button) v;
                    for (int i = 0; i < buttonPriceList.size(); i++) {
                        if (buttonClickedElement.equals(buttonPriceList.get(i))) {
                            buttonClickedElement.setBackground(getResources().getDrawable(R.drawable.round_corners_red_selector));
                            Log.d("Clicked button", buttonClickedElement.getText().toString());
                            isUserInteracting = false; //this way we allow the user to select the spinner item , by default this value is set on false
                                String mChoice=buttonClickedElement.getText().toString();
                                int mPrice=0;
                                // The amount is the label with the currency name and spaces
                                // removed, e.g. currency "X" and label "X 500" give 500; a label
                                // without the currency name leaves the price at 0.
                                if(!mChoice.equals(null) && mChoice.length()>0) {
                                    if(mChoice.contains(buyGiftCardGroupEntity.buyGiftCardGroupCurencyEntity.name)) {
                                        String mCurrency = buyGiftCardGroupEntity.buyGiftCardGroupCurencyEntity.name;
                                        mChoice = mChoice.replace(mCurrency, "");
                                        mChoice = mChoice.replace(" ","");
                                        mPrice=Integer.parseInt(mChoice);
                                    }
                                }
                                // Refreshes the fee line for the chosen amount before the request
                                // body is built.
                                computeFeeValue(mPrice);
                                
                                myPriceParam = "OrderItem[0][price]=" + mPrice;
                        } else {
                            // Every button other than the clicked one goes back to the unselected
                            // style.
                            buttonPriceList.get(i).setBackground(getResources().getDrawable(R.drawable.round_corners_booking_button_blue));
                        }
                    }
                }
            });
        }
       /* We set this listener to see if the spinner was made by the user.
         * If the user set it, the spinner's event onselected will trigger
         * otherwise if the spinner is created when the fragment is created it will trigger
         * this will happen even when other items trigger this spinner*/
        
        spinnerGiftCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isUserInteracting = true;
                // Returning false lets the spinner still handle the touch and open its drop-down;
                // the listener only records that a user is involved.
                return false;
            }
        });
        
        spinnerGiftCard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {                // user made the selection and the application is ready to go forward
                
                // Selections reported without a preceding touch, such as the initial one or one
                // caused by setSelection(0) after a button click, are ignored, so the button price
                // stays in force.
                if (isUserInteracting==true) {
                    for(int i=0;i<buttonPriceList.size();i++)
                    {
                        // A spinner choice replaces any button choice, so every button loses its
                        // highlight.
                        buttonPriceList.get(i).setBackground(getResources().getDrawable(R.drawable.round_corners_booking_button_blue));
                    }
                    if(pos!=0) {
                        // The price sent is the value shown at that position: amount_min plus
                        // (position - 1) intervals, e.g. position 3 with minimum 250 and interval
                        // 500 gives 1250. Position 0 is the "other value" label.
                        computeFeeValue(amount_min + (pos - 1) * amount_interval);
                        myPriceParam = "OrderItem[0][price]=" + (amount_min + (pos - 1) * amount_interval);
                    }
                    else{
                        // The "other value" entry means no amount, so buying is refused until a
                        // price is chosen again.
                        myPriceParam="";
                    }
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            
            }
        });
        
        textViewWhereGiftIsUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the overlay listing where the current group's card can be used.
                setGiftCardAvailableRestaurantsPopUp();
            }
        });
        
        buttonDealsFragmentAvailableRestaurantsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the overlay again without clearing its list; the next opening builds a new
                // one.
                constraintLayoutAvailableRestaurants.setVisibility(View.GONE);
            }
        });
        
        buttonBuyGiftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens without a connected Wi-Fi or mobile network except a toast.
                if(CheckNetworkConnection()) {
                    // Counts as logged in when both email and password are stored, or when a token
                    // exists on its own.
                    if ((UserDataManager.getInstance().userEmail != null && UserDataManager.getInstance().userPassword != null) || UserDataManager.getInstance().token!=null) {
                        // An empty body means no price was picked from the buttons or the spinner.
                        if(myPriceParam.equals("")){
                            Toast toastSelectPrice = Toast.makeText(getActivity(), "Select price", Toast.LENGTH_LONG);
                            toastSelectPrice.setGravity(Gravity.CENTER, 0, 0);
                            toastSelectPrice.show();
                        }
                        else {
                            //send the request to get payment url for gift card
                            GiftcardFragment.BuyGiftCardsTask buyGiftCardsTask = new GiftcardFragment.BuyGiftCardsTask();
                            // The task reads myPriceParam and the group id when it runs in the
                            // background, not at this click.
                            buyGiftCardsTask.execute((Void) null);
                        }
                    } else {
                        // Stores the route, group id and price so that the login flow can resume
                        // the purchase; an empty price is stored as well.
                        AppDataManager.getInstance().logInRoute = AppDataManager.LogInRoute.routeFromGiftCard;
                        Intent loginScreenIntent = new Intent(getActivity(), LoginActivity.class);
                        AppDataManager.getInstance().buyGiftCard.buyGiftCardGroupEntityID=buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.id;
                        AppDataManager.getInstance().buyGiftCard.buyGiftCardGroupEntityPriceParam=myPriceParam;
                        startActivity(loginScreenIntent);
                    }
                }
                else{
                    Toast.makeText(getActivity(), "No internet connection found", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Runs last because it reads the bound views and starts the first region load.
        addCountriesOnGiftCArd(); //call for add countries
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
    }
    
    /*
     * This class is active to call the JSON parser in a separate thread
     * Is used for take the JSON from API and to refresh UI element
     *
     * */
    
    class BuyGiftCardsTask extends AsyncTask<Void, Void, Boolean> {
        private RequestEntity requestEntity;
        private String giftCardPaymentURL;
        JSONfunctions JSON;
        
        @Override
        protected Boolean doInBackground(Void... params) {
            // Builds the URL from the API base, the app's URL language segment, the language tag
            // and the group id, e.g. base + segment + "/" + language + "/giftcards/buy/" + id +
            // ".json".
            JSON = new JSONfunctions();
            String buyGiftCardsURL= AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/giftcards/buy/"+buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.id + ".json";
            // POSTs the form body as it stands, e.g. "OrderItem[0][price]=500", and keeps the
            // status and parsed JSON for onPostExecute.
            requestEntity = JSON.getJsonHttpsWithNoDataSeparator(buyGiftCardsURL, myPriceParam,"POST");
            Log.d("MARIUS",myPriceParam);
            // The payment URL is taken from the answer before the status is checked; it is only
            // used when the status is 200 or 201.
            giftCardPaymentURL=JSON.ExtractPaymentURLResponse(requestEntity.jsonObject); //extract payment url
            return true;
        }
        
        @Override
        protected void onPostExecute(final Boolean success) {
            
            // The screen was left while the request ran: there is no activity to show the answer in.
            if (getActivity() == null) {
                return;
            }
            // Any status other than 200 or 201 shows the server's message and leaves the form as
            // it is.
            if ((requestEntity.status != 200) && ((requestEntity.status !=201))) {
                String messageResponse=JSON.ExtractMessageResponse(requestEntity.jsonObject); //extract message response
                Toast toastMessageResponse = Toast.makeText(getActivity(), messageResponse, Toast.LENGTH_LONG);
                toastMessageResponse.setGravity(Gravity.CENTER, 0, 0);
                toastMessageResponse.show();
            } else {
                //go to payment option page here
                AppDataManager.getInstance().paymentType= AppDataManager.PaymentType.giftCardPayment;
                // The payment activity receives the URL under the extra key "giftCardPaymentURL",
                // after the payment type has been recorded as a gift card payment.
                Intent paymentIntent=new Intent(getActivity(), EmbededPaymentActivity.class);
                paymentIntent.putExtra("giftCardPaymentURL",giftCardPaymentURL);
                startActivity(paymentIntent);
            }
        }
    }
    
    /**
     * Returns true when any network of type WIFI or MOBILE reports connected; other network types
     * never count.
     */
    public boolean CheckNetworkConnection() {
        // requireNonNull throws NullPointerException when the fragment is not attached to an
        // activity.
        ConnectivityManager connManager = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = Objects.requireNonNull(connManager).getAllNetworkInfo();
        
        boolean WIFI = false;
        
        boolean MOBILE = false;
        
        //check for available type of connection
        for (NetworkInfo netInfo : networkInfo) {
            
            // Type names are compared without case, so "wifi" and "WIFI" both match.
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                
                if (netInfo.isConnected()) {
                    
                    WIFI = true;
                }
            }
            
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                
                if (netInfo.isConnected()) {
                    
                    MOBILE = true;
                }
            }
        }
        
        //return the value of availaible connection
        return WIFI || MOBILE;
    }
    
    /**
     * Reverse-geocodes a point to its ISO country code, asking for one result; the result is the
     * empty string when the geocoder throws IOException, which is also shown as a toast.
     */
    public String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses;
        String address ="";
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            address= addresses.get(0).getCountryCode(); //get default country from GPS position
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        
        return address;
    }
    
    /**
     * Returns a country code for the device position: the empty string when no location is
     * available, after asking the user to enable it in settings.
     */
    public String getGPSLocation() {
        GPSTracker gps = new GPSTracker(getActivity());
        String postalCode = "";
        
        // check if GPS enabled
        if (gps.canGetLocation()) {
            // Coordinates come from GPSTracker and are only read when it reports a location can be
            // obtained.
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            postalCode = getAddress(latitude, longitude);
            
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
        
        //in emulator we will not get the bereich.... so we make this hack
        if(RestaurantsFragment.isEmulator()) {
            // On an emulator these fixed coordinates replace any real fix, so a country code is
            // still looked up.
            double latitude = 60.472;
            double longitude = 8.46897;
            postalCode = getAddress(latitude, longitude);
        }
        return postalCode;
    }
    
    /**
     * Fills the region spinner, preselects a region from the device position and attaches the
     * listener that loads a group for each chosen region.
     */
    public void addCountriesOnGiftCArd() {
        // List order is relied on below: positions 0 to 3 are matched to country codes in the
        // switch and to group numbers in the listener.
        List<String> countries = new ArrayList<String>();
        countries.add(getString(R.string.da_country));
        countries.add(getString(R.string.no_country));
        countries.add(getString(R.string.fi_country));
        countries.add(getString(R.string.et_language));
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(view.getContext(), R.layout.spinner_item_giftcard_value, countries);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGiftCardSelectCountry.setAdapter(dataAdapter);
        
        // Kept when the location lookup throws; an empty result from a failed lookup is not an
        // exception and falls to the default case instead.
        String myCountryBereich = "DK";
        try {
            myCountryBereich = getGPSLocation();
        }
        catch(Exception e)
        {
        }
        //set spinner default country
        switch(myCountryBereich){
            // Position 0 is used for "DK", for any unknown code and for the empty string.
            case "DK":
                spinnerGiftCardSelectCountry.setSelection(0);
                break;
            case "NO":
                spinnerGiftCardSelectCountry.setSelection(1);
                break;
            case "FI":
                spinnerGiftCardSelectCountry.setSelection(2);
                break;
            case "ET":
                spinnerGiftCardSelectCountry.setSelection(3);
                break;
            default:
                spinnerGiftCardSelectCountry.setSelection(0);
                break;
        }
        // The listener is attached after the preselection; the spinner reports its selection once
        // it is laid out, which starts the first load.
        spinnerGiftCardSelectCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Each position gives a group number and a region path segment for the request
                // URL; a position outside 0 to 3 leaves both empty.
                String giftCardNumber="";
                String bereich="";
                if(pos==0)
                {
                    giftCardNumber="5";
                    bereich="dk";
                }
                if(pos==1)
                {
                    giftCardNumber="64";
                    bereich="no";
                }
                if(pos==2)
                {
                    giftCardNumber="58";
                    bereich="fi";
                }
                if(pos==3)
                {
                    giftCardNumber="298";
                    bereich="ee";
                }
                //we clear the price here is country changed
                myPriceParam="";
                // A price picked for the previous region is dropped and no button stays
                // highlighted.
                for(int i=0;i<buttonPriceList.size();i++)
                {
                    buttonPriceList.get(i).setBackground(getResources().getDrawable(R.drawable.round_corners_booking_button_blue));
                }
                // Only reached for a position with no mapping; a warning dialog is shown instead
                // of a request.
                if(giftCardNumber.equals("")) {
                    Utils.showDialogAlert(getActivity(), "Warning", "No country selected");
                }
                else {
                    // Each change starts a new task; the task replaces the group entity as soon as
                    // it is created.
                    GiftcardFragment.RetrieveRestaurantsForUsingGiftCardsTask retrieveRestaurantsForUsingGiftCardsTask = new GiftcardFragment.RetrieveRestaurantsForUsingGiftCardsTask(bereich, giftCardNumber);
                    retrieveRestaurantsForUsingGiftCardsTask.execute((Void) null);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            
            }
        });
    }
    
    /**
     * Rebuilds the price buttons, amount spinner, fee line and terms controls from a loaded group,
     * and always leaves the checkbox unchecked and the buy button disabled.
     */
    public void addItemsOnGiftCard(BuyGiftCardGroupEntity buyGiftCardGroupEntity) {
        // A failed load (no connection, an error answer), or one a newer load has overtaken, holds
        // no group: there is nothing to show.
        if (buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.amount_min == null) {
            return;
        }
        // Spinner position 0 is always the "other value" label, so amount positions start at 1.
        List<String> priceSpinnerValues = new ArrayList<String>();
        priceSpinnerValues.add(getResources().getString(R.string.giftcardOtherGiftValue));
        
        //here we must add the available prices.
        if (buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.amount_min.matches("\\d+(?:\\.\\d+)?")) {
            // Accepts digits with an optional decimal part, e.g. "250.00", and truncates to 250; a
            // value that does not match keeps the previous load's number.
            amount_min = (int) Double.parseDouble(buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.amount_min);
        }
        
        if (buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.amount_max.matches("\\d+(?:\\.\\d+)?")) {
            amount_max = (int) Double.parseDouble(buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.amount_max);
        }
        
        if (buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.amount_interval.matches("\\d+(?:\\.\\d+)?")) {
            amount_interval = (int) Double.parseDouble(buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.amount_interval);
        }
        else
            {
                // An interval that is not numeric becomes 100.
                amount_interval=100;
            }
        
        //set current value of buttons
        int addValues=250;
        // The button step is 250 unless the group id is "58" or "298", which use 25.
        if(buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.id!=null && !buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.id.equals("")) {
            if (buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.id.equals("58") || buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity.id.equals("298")) {
                addValues = 25;
            } else {
                addValues = 250;
            }
        }
        
        if(addValues!=0) {
            // Buttons 1 to 8 show step times position, and the last shows ten steps, e.g. step 250
            // gives 250, 500 up to 2000, then 2500; step 25 gives 25 up to 200, then 250.
            for (int i = 0; i < buttonPriceList.size(); i++) {
                String mCurrency;
                if (i != buttonPriceList.size() - 1) {
                    mCurrency = buyGiftCardGroupEntity.buyGiftCardGroupCurencyEntity.name + " " + ((i * addValues) + addValues);
                } else {
                    mCurrency = buyGiftCardGroupEntity.buyGiftCardGroupCurencyEntity.name + " " + addValues * 10;
                }
                buttonPriceList.get(i).setText(mCurrency);
            }
        }
        
        // Integer division, e.g. max 5000 and interval 500 give 10 - 1 = 9 entries: min, min + 500
        // up to min + 4000; with count 0 or less only the label remains.
        int count=(amount_max/amount_interval)-1;
        if(count>0)
        {
            
            for(int i=0;i<count;i++)
            {
                // Entries are written amount first, then currency, e.g. "750 X"; the spinner
                // listener recomputes the amount from its position rather than parsing this text.
                priceSpinnerValues.add(String.valueOf(amount_min+(i*amount_interval)) + " " + buyGiftCardGroupEntity.buyGiftCardGroupCurencyEntity.name);
            }
            
        }
        
        // A new adapter replaces the previous region's list; the amount listener still counts
        // positions from this list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(view.getContext(), R.layout.spinner_item_giftcard_value, priceSpinnerValues);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGiftCard.setAdapter(dataAdapter);
        
        //we set here the text for the fee and the currency
        
        computeFeeValue(0);
        
        //set accept conditions
        checkBoxGiftCard.setText("");
        // The link target depends on the language; the displayed text comes from a string
        // resource.
        String link_end="<a href='https://terms.example/en-us/giftcards/' >"  + getResources().getString(R.string.giftcardTermsAndConditions) + "</a>";
        // Only the exact tag "da-DK" selects the second target.
        if(AppDataManager.getInstance().appLanguage.equals("da-DK"))
        {
            link_end="<a href='https://terms.example/da-DK/giftcards/' >"  + getResources().getString(R.string.giftcardTermsAndConditions) + "</a>";
        }
        // The HTML is turned into a styled span so the anchor is shown as a link.
        textViewAcceptConditions.setText(Html.fromHtml(link_end));
        textViewAcceptConditions.setClickable(true);
        textViewAcceptConditions.setLinkTextColor(Color.BLACK);
        // Without LinkMovementMethod the link would show but taps on it would not open it.
        textViewAcceptConditions.setMovementMethod(LinkMovementMethod.getInstance());
        
        //set checkbox value to false
        checkBoxGiftCard.setChecked(false);
        //set to false buy button
        buttonBuyGiftCard.setEnabled(false);
        
        // On a reload the listener from the previous load is still attached, so the
        // setChecked(false) above also greys the button when it was checked.
        checkBoxGiftCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    // The button's background must be a GradientDrawable for this cast; its colour
                    // is changed in place.
                    GradientDrawable drawable = (GradientDrawable) buttonBuyGiftCard.getBackground();
                    int bookButtonColorID = getResources().getColor(R.color.color_button_book);
                    drawable.setColor(bookButtonColorID);
                    //setting up true the buy gift button
                    buttonBuyGiftCard.setEnabled(true);
                }
                else
                {
                    GradientDrawable drawable = (GradientDrawable) buttonBuyGiftCard.getBackground();
                    // Unchecked state uses a fixed grey and disables buying.
                    int bookButtonColorID = Color.parseColor("#bbbbbb");
                    drawable.setColor(bookButtonColorID);
                    //setting up false the buy gift button
                    buttonBuyGiftCard.setEnabled(false);
                }
                
            }
        });
    }
    
    /**
     * Fee = max(customer_fee, amount * customer_fee_rate / 100), rounded to whole units for
     * display. E.g. amount 1000, rate 5, minimum 30 gives max(30, 50) = 50. An amount of 0 shows
     * the minimum fee.
     */
    private void computeFeeValue(int amount)
    {
        
        // Both shop values are parsed as floats; a value that is not numeric throws
        // NumberFormatException.
        float minimumFee=Float.parseFloat(buyGiftCardGroupEntity.buyGiftCardGroupShopEntity.customer_fee);
        float feeRate=Float.parseFloat(buyGiftCardGroupEntity.buyGiftCardGroupShopEntity.customer_fee_rate);
        float realFee=amount*feeRate/100;
        float finalFee=Math.max(minimumFee, realFee);
        // Rounds to a whole number using the default locale, e.g. 12.5 becomes "13".
        String rString=String.format("%.0f",finalFee);
        // Shown as "+<fee> <currency> " followed by the universal_in_charge string.
        textAddMoneySum.setText("+"+rString + " " + buyGiftCardGroupEntity.buyGiftCardGroupCurencyEntity.name + " " +  getResources().getString(R.string.universal_in_charge));
    }
    
    /*
     * Shows the pop up with the restaurants where the gift card can be used
     * and fills its recyclerView with their names
     * */
    
    public void setGiftCardAvailableRestaurantsPopUp() {
        
        // The overlay is shown before the list is filled.
        constraintLayoutAvailableRestaurants.setVisibility(View.VISIBLE);

        List<String> restaurantListArray = new ArrayList<>();
        
        // Only restaurant names are passed to the adapter; an empty list shows an empty overlay.
        for(int i=0;i<buyGiftCardGroupEntity.buyGiftCardgroupRestaurantEntityList.size();i++)
        {
            restaurantListArray.add(buyGiftCardGroupEntity.buyGiftCardgroupRestaurantEntityList.get(i).name);
        }
        //initialize the recyclerview adapters
        
        GiftCardAvailableRestaurantsAdapter giftCardAvailableRestaurantsAdapter = new GiftCardAvailableRestaurantsAdapter(getActivity(), restaurantListArray);
        // Each opening builds a new adapter from the current group, so the list follows the last
        // region loaded.
        recyclerDealsFragmentAvailableRestaurants.setAdapter(giftCardAvailableRestaurantsAdapter);
        
        //detect single taps on the list items
        
        final GestureDetector mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Reports a completed single tap, which the item touch listener below uses to
                // decide on interception.
                return true;
            }
            
        });
        
        recyclerDealsFragmentAvailableRestaurants.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = recyclerDealsFragmentAvailableRestaurants.findChildViewUnder(e.getX(), e.getY());
                // A touch over an item that the detector reports as a single tap is intercepted;
                // onTouchEvent takes no action on it.
                return child != null && mGestureDetector.onTouchEvent(e);
            }
            
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            
            }
            
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            
            }
        });
        
    }

    /**
     * Loads the group for one region and group number and rebuilds the form from it on the UI
     * thread.
     */
    class RetrieveRestaurantsForUsingGiftCardsTask extends AsyncTask<Void, Void, Boolean> {
        private RequestEntity requestEntity;
        private JSONfunctions JSON;
        String giftCardNumber;
        String myCountry;
        
        
        /**
         * The region path segment and group number are fixed for this task when it is created.
         */
        RetrieveRestaurantsForUsingGiftCardsTask(String myBereich,String giftCardNumber) {
            // Replacing the entity here means a price click or the pop-up during the load sees an
            // empty group.
            buyGiftCardGroupEntity=new BuyGiftCardGroupEntity();
            this.giftCardNumber=giftCardNumber;
            myCountry=myBereich;
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
            JSON = new JSONfunctions();
            // URL built from the API base, the region segment, the language tag and the group
            // number, e.g. base + region + "/" + language + "/giftcards/buy/" + number + ".json".
            String retrieveMoreGiftCardsURL = AppDataManager.getInstance().apiURL + myCountry + "/" + AppDataManager.getInstance().appLanguage + "/giftcards/buy/" +giftCardNumber +  ".json";
            requestEntity = JSON.getJsonHttps(retrieveMoreGiftCardsURL, "", "GET");
            // The parsed group is written to the fragment's field from the background thread.
            buyGiftCardGroupEntity=JSON.ExtractRestaurantsForUsingGiftCardsFromJson(requestEntity.jsonObject);
            return true;
        }
        
        @Override
        protected void onPostExecute(final Boolean success) {
            
            // The screen was left while the request ran: there is no form left to fill.
            if (getActivity() == null) {
                return;
            }
            // A status other than 200 or 201 first shows the server's message as a centred toast.
            if ((requestEntity.status != 200) && ((requestEntity.status !=201))) {
                String messageResponse = JSON.ExtractMessageResponse(requestEntity.jsonObject); //extract message response
                Toast toastMessageResponse = Toast.makeText(getActivity(), messageResponse, Toast.LENGTH_LONG);
                toastMessageResponse.setGravity(Gravity.CENTER, 0, 0);
                toastMessageResponse.show();
                // The form is rebuilt from the parsed entity on both failure and success, after
                // the server message is shown, when the answer holds a group.
                addItemsOnGiftCard(buyGiftCardGroupEntity);
            }
            else
                {
                    // On success the form is rebuilt straight from the parsed group.
                    addItemsOnGiftCard(buyGiftCardGroupEntity);
                }
            
        }
    }
    
}
