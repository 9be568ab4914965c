/*
 * Keeps the app's cross-screen state in one shared mutable object that getInstance creates on
 * first use, so screens hand data to each other by writing and reading its public fields. The
 * protected constructor sets the defaults: new booking and filter parameter holders, filter flags
 * on, price levels at -1, and a push notification window index of -1. Entity fields are created
 * when the instance is, so they are non-null until someone reassigns them. A static helper looks
 * up translated strings from a "translations" resource bundle using the static language code,
 * falling back to "en".
 */
package com.gartavik.users.Singleton;

import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.ConditionEntity;
import com.gartavik.users.Entities.CountryEntity;
import com.gartavik.users.Entities.CreateNewBookingEntity;
import com.gartavik.users.Entities.CreateNewUserEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.EventOrderSummaryEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsEventsEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailEntity;
import com.gartavik.users.Entities.GiftCardFragmentEntities.GiftCardInfoEntity;
import com.gartavik.users.Entities.MyBookingsEntities.FutureBookingsEntity;
import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;
import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.Entities.RestaurantEditBookingEntity.RestaurantEditBookingResponseEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.KitchensEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.Entities.SearchRestaurantEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.ShopEventDetailEntity;
import com.gartavik.users.fragments.Events.BookDealActivitySelectAvailableTimes;
import com.gartavik.users.fragments.Restaurants.BookingActivity;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import okhttp3.MultipartBody;

public class AppDataManager {


    /**
     * Set to a fixed base address by the constructor.
     */
    public String apiURL;
    public String versionNo;
    public String appLanguage;

    public PaymentType paymentType;
    public Date bookingDate;
    public String dealSelectionDate;

    public String transferMoneySum;
    public String transferMoneySumTip;

    public String emailForgotPassword;

    public StoreBookingParams storeBookingParams;
    public RestaurantFilterTab restaurantFilterTab;
    public double latitude;
    public double longitude;
    public LogInRoute logInRoute;

    public boolean seeReviewsFromGoogleMapWasPressed = false;
    public String filterCuisnePriceAreaTypeGlobalParameter;
    public boolean logInIsMadeFromProfile = false;
    public boolean newCardIsAdded;


    public StoreFilteredParameters storeFilteredParameters;

    public boolean isReturnedFromFilter = false;
    public boolean isReturnedFromRestaurantDetailsActivity = false;

    public boolean isResumingFromSettingsActivity;

    //store marker
    public Marker googleMapsRestaurantMarker;

    //Objects
    public EventOrderSummaryEntity eventOrderSummaryEntity = new EventOrderSummaryEntity();
    /**
     * Created eagerly, so readers get an empty object rather than null until a screen stores real
     * data.
     */
    public UserBookingEntity userBookingEntity = new UserBookingEntity();
    public BookDealActivitySelectAvailableTimes.EventOrderInfo eventOrderInfo = new BookDealActivitySelectAvailableTimes.EventOrderInfo();
    public BookingSetupEntity bookingSetupEntity = new BookingSetupEntity();
    public RestaurantFragmentRestaurantsEntity restaurantFragmentRestaurantsEntity = new RestaurantFragmentRestaurantsEntity();

    public List<RestaurantFragmentRestaurantsEntity> restaurantFragmentGeneralRestaurantsEntity = new ArrayList<>();
    public FutureBookingsEntity futureBookingsEntity = new FutureBookingsEntity();

    public GiftCardInfoEntity giftCardInfoEntity = new GiftCardInfoEntity();
    public FragmentDealsEventsEntity fragmentDealsEventsEntity = new FragmentDealsEventsEntity();
    public EventDetailEntity eventDetailEntity = new EventDetailEntity();
    public ShopEventDetailEntity shopEventDetailEntity = new ShopEventDetailEntity();
    public List<BookingEventsTicketsInformation> bookingEventsTicketsInformation = new ArrayList<>();
    public ConditionEntity conditionEntity = new ConditionEntity();
    public CreateNewBookingEntity createNewBookingEntity = new CreateNewBookingEntity();
    public CreateNewUserEntity createNewUserEntity = new CreateNewUserEntity();
    public MyProfileEntity myProfileEntity = new MyProfileEntity();
    public List<CountryEntity> restaurantsCountryList = new ArrayList<>();

    public BookingActivity.URLStore urlStoreGetDayConditionsAPI = new BookingActivity.URLStore();
    public BuyGiftCard buyGiftCard = new BuyGiftCard();

    //Search
    public SearchRestaurantEntity searchRestaurantEntity = new SearchRestaurantEntity();

    public RestaurantEditBookingResponseEntity restaurantEditBookingResponseEntity = new RestaurantEditBookingResponseEntity();

    //Push notifications
    public PushNotificationMessageItem pushNotificationMessageItem = new PushNotificationMessageItem();
    /**
     * Static, so it is shared outside the singleton and read by getTranslationByKeyAndLang; null
     * means "en" is used.
     */
    public static String appTranslationLanguage;

    public String paymentCardParam;

    public boolean isTestModeActive = false;
    public boolean isAPITestModeActive = false;
    public boolean isLogInWithFaceBook = false;

    /**
     * ResourceBundle.getBundle throws MissingResourceException when no "translations" bundle can
     * be found, and getString throws the same when the key is absent; a null key throws
     * NullPointerException. For language "da" the lookup tries translations_da_US, then
     * translations_da, then candidates for the default locale, then the base translations bundle.
     */
    public static String getTranslationByKeyAndLang(String key) {

        //Default language
        if (appTranslationLanguage == null) {

            // The default is written back, so every later call also uses "en" until the field is
            // changed.
            appTranslationLanguage = "en";
        }

        // The country is always "US"; only the language part varies.
        Locale mNewLocale = new Locale(appTranslationLanguage, "US");

        ResourceBundle bundle = ResourceBundle.getBundle("translations", mNewLocale);

        return bundle.getString(key);
    }

    public String appURLLanguage;

    public enum PaymentType {
        eventPayment,
        giftCardPayment,
        addPaymentCard,
        prePayment
    }


    public enum RestaurantFilterTab {
        restaurantFilterCuisine,
        restaurantFilterArea,
        restaurantFilterMap
    }


    public enum LogInRoute {
        routeFromProfile,
        routeFromRestaurant,
        routeFromEvent,
        routeFromFavoriteRestaurants,
        routeFromGiftCard
    }

    /**
     * Holds one request's method, url, params and an OkHttp multipart builder, which stays mutable
     * while it sits here.
     */
    public static class StoreBookingParams {
        public String method;
        public String url;
        public String params;
        public MultipartBody.Builder conditionsParams;
    }

    /**
     * The constructor turns both flags on and sets all three price fields to -1; the kitchen list
     * starts empty.
     */
    public static class StoreFilteredParameters {


        public boolean guestFeedback;
        public boolean giftCardAvailability;
        public int priceLow;
        public int priceMedium;
        public int priceHigh;
        public ArrayList<KitchensEntity.Kitchen> kitchensEntityArrayList = new ArrayList<>();
    }

    public static class BuyGiftCard {
        public String buyGiftCardGroupEntityID;
        public String buyGiftCardGroupEntityPriceParam;
    }

    /**
     * WindowIndex starts at -1 from the constructor; eventID starts at 0 and urlCountry at null.
     */
    public static class PushNotificationMessageItem {
        public int WindowIndex;
        public int eventID;
        public String urlCountry;
    }

    /**
     * Protected rather than private, so code in this package or a subclass can still create
     * instances apart from the one getInstance returns.
     */
    protected AppDataManager() {
        this.isReturnedFromRestaurantDetailsActivity = false;
        this.storeBookingParams = new StoreBookingParams();
        this.storeFilteredParameters = new StoreFilteredParameters();
        this.storeFilteredParameters.guestFeedback = true;
        this.storeFilteredParameters.giftCardAvailability = true;
        this.storeFilteredParameters.priceLow = -1;
        this.storeFilteredParameters.priceMedium = -1;
        this.storeFilteredParameters.priceHigh = -1;
        this.newCardIsAdded = false;

        this.apiURL = "https://api.example/";

        //Default index
        this.pushNotificationMessageItem.WindowIndex = -1;
    }


    /**
     * Created lazily by getInstance and kept for as long as the class stays loaded.
     */
    private static AppDataManager instance;

    /**
     * The first call builds the instance; every later call returns that same object.
     */
    public static AppDataManager getInstance() {
        if (instance == null)
            instance = new AppDataManager();
        return instance;
    }
}
