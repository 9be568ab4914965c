package com.gartavik.users.activity;
import android.util.Log;
import com.gartavik.users.Entities.CountryEntity;
import com.gartavik.users.Entities.GiftCardFragmentEntities.BuyGiftCardGroupCurencyEntity;
import com.gartavik.users.Entities.GiftCardFragmentEntities.BuyGiftCardGroupEntity;
import com.gartavik.users.Entities.GiftCardFragmentEntities.BuyGiftCardGroupGiftCardGroupEntity;
import com.gartavik.users.Entities.GiftCardFragmentEntities.BuyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity;
import com.gartavik.users.Entities.GiftCardFragmentEntities.BuyGiftCardGroupShopCategoryItem;
import com.gartavik.users.Entities.GiftCardFragmentEntities.BuyGiftCardGroupShopEntity;
import com.gartavik.users.Entities.GiftCardFragmentEntities.BuyGiftCardgroupRestaurantEntity;
import com.gartavik.users.Entities.GiftCardFragmentEntities.GiftCardInfoEntity;
import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.Entities.PaymentCardsEntities.CreditCardEntity;
import com.gartavik.users.Entities.PaymentCardsEntities.PaymentCardsEntity;
import com.gartavik.users.Entities.VersionEntity;
import com.gartavik.users.fragments.Events.BookDealActivitySelectAvailableTimes;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON responses into entity objects. Each extractor returns a new result object,
 * even when the input is null or a key is absent.
 */
public class JSONfunctions {

    /**
     * Reads the nested "giftcardGroup" object into one result. Each section ("Shop",
     * "GiftcardGroup", "Currency", "ShopCategoryItem", "Restaurant") is optional and filled only
     * when its key passes jsonObjectExists.
     */
    public BuyGiftCardGroupEntity ExtractRestaurantsForUsingGiftCardsFromJson(JSONObject jsonObject)
    {
        BuyGiftCardGroupEntity list = new BuyGiftCardGroupEntity();

        if (jsonObject != null)
        {
            // One try covers every section, so the first JSONException (for example a required key
            // missing inside "Shop") also skips every later section. The caller gets a partly
            // filled entity and no error.
            try
            {
                //giftcardGroup
                if (jsonObjectExists("giftcardGroup", jsonObject))
                {
                    JSONObject giftcardGroup = jsonObject.getJSONObject("giftcardGroup");
                    //Shop
                    if (jsonObjectExists("Shop", giftcardGroup))
                    {
                        JSONObject Shop = giftcardGroup.getJSONObject("Shop");
                        BuyGiftCardGroupShopEntity server = new BuyGiftCardGroupShopEntity();

                        // These getters throw when the key is absent. Fields assigned before the
                        // failing one keep their values, and the rest keep their defaults.
                        server.id = Shop.getString("id");
                        server.active = Shop.getBoolean("active");
                        server.resource_type = Shop.getString("resource_type");
                        server.resource_id = Shop.getString("resource_id");
                        server.customer_fee = Shop.getString("customer_fee");
                        server.customer_fee_rate = Shop.getString("customer_fee_rate");
                        server.restaurant_fee = Shop.getString("restaurant_fee");
                        server.start_date = Shop.getString("start_date");
                        server.end_date = Shop.getString("end_date");
                        server.start_price = Shop.getString("start_price");

                        list.buyGiftCardGroupShopEntity = server;                    }

                    //GiftcardGroup
                    if (jsonObjectExists("GiftcardGroup", giftcardGroup))
                    {
                        JSONObject GiftcardGroup = giftcardGroup.getJSONObject("GiftcardGroup");
                        BuyGiftCardGroupGiftCardGroupEntity server = new BuyGiftCardGroupGiftCardGroupEntity();

                        server.id = GiftcardGroup.getString("id");
                        server.amount = GiftcardGroup.getString("amount");
                        server.created = GiftcardGroup.getString("created");
                        server.expire_days = GiftcardGroup.getString("expire_days");
                        server.modified = GiftcardGroup.getString("modified");
                        server.amount_min = GiftcardGroup.getString("amount_min");
                        server.amount_max = GiftcardGroup.getString("amount_max");
                        server.amount_interval = GiftcardGroup.getString("amount_interval");
                        server.locale = GiftcardGroup.getString("locale");
                        server.title = GiftcardGroup.getString("title");
                        server.description = GiftcardGroup.getString("description");

                        list.buyGiftCardGroupGiftCardGroupEntity = server;                    }

                    //Currency
                    if (jsonObjectExists("Currency", giftcardGroup))
                    {
                        JSONObject Currency = giftcardGroup.getJSONObject("Currency");
                        BuyGiftCardGroupCurencyEntity server = new BuyGiftCardGroupCurencyEntity();

                        server.id = Currency.getString("id");
                        server.name = Currency.getString("name");

                        list.buyGiftCardGroupCurencyEntity = server;                    }

                    //ShopCategoryItem
                    if (jsonObjectExists("ShopCategoryItem", giftcardGroup))
                    {
                        JSONObject ShopCategoryItem = giftcardGroup.getJSONObject("ShopCategoryItem");
                        BuyGiftCardGroupShopCategoryItem server = new BuyGiftCardGroupShopCategoryItem();

                        server.id = ShopCategoryItem.getString("id");

                        list.buyGiftCardGroupShopCategoryItem = server;                    }

                    //Restaurant
                    if (jsonObjectExists("Restaurant", giftcardGroup))
                    {
                        // Restaurants are added in array order. A bad element stops the loop, so
                        // the list holds only the restaurants before it.
                        JSONArray Restaurant = giftcardGroup.getJSONArray("Restaurant");

                        for (int c = 0; c < Restaurant.length(); c++)
                        {
                            JSONObject e = Restaurant.getJSONObject(c);
                            // This entity is added only after all six fields and the optional link
                            // object are read. A restaurant that fails part-way is never added.
                            BuyGiftCardgroupRestaurantEntity server = new BuyGiftCardgroupRestaurantEntity();

                            server.id = e.getString("id");
                            server.name = e.getString("name");
                            server.address = e.getString("address");
                            server.zip_code = e.getString("zip_code");
                            server.city = e.getString("city");
                            server.price = e.getString("price");

                            //GiftcardGroupRestaurant
                            if (jsonObjectExists("GiftcardGroupRestaurant", e))
                            {
                                JSONObject GiftcardGroupRestaurant = e.getJSONObject("GiftcardGroupRestaurant");
                                BuyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity serverGGR = new BuyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity();

                                serverGGR.id = GiftcardGroupRestaurant.getString("id");
                                serverGGR.giftcard_group_id = GiftcardGroupRestaurant.getString("giftcard_group_id");
                                serverGGR.restaurant_id = GiftcardGroupRestaurant.getString("restaurant_id");
                                serverGGR.created = GiftcardGroupRestaurant.getString("created");

                                server.buyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity = serverGGR;                            }
                            //add result to entity list
                            list.buyGiftCardgroupRestaurantEntityList.add(server);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                // Errors are logged and swallowed, not passed on to the caller.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads gift card details from "giftcardData" and the balance from the top-level "amountLeft".
     * These are independent, so "amountLeft" is read even when "giftcardData" is absent.
     */
    public GiftCardInfoEntity ExtractGiftCardInfoFromJson(JSONObject jsonObject)
    {
        GiftCardInfoEntity list = new GiftCardInfoEntity();

        if (jsonObject != null)
        {
            try
            {
                //giftcardData
                if (jsonObjectExists("giftcardData", jsonObject))
                {
                    JSONObject giftcardData = jsonObject.getJSONObject("giftcardData");

                    //OrderItem
                    if (jsonObjectExists("OrderItem", giftcardData))
                    {
                        JSONObject OrderItem = giftcardData.getJSONObject("OrderItem");

                        // Android's getInt coerces numeric strings, so "250" and 250 both give
                        // 250. A fractional value such as 12.5 is truncated to 12.
                        list.price = OrderItem.getInt("price");
                        list.hash = OrderItem.getString("hash");
                        list.created = OrderItem.getString("created");
                        // getBoolean also accepts the strings "true" and "false".
                        list.used = OrderItem.getBoolean("used");
                        list.expire = OrderItem.getString("expire");
                    }

                    //Currency
                    if (jsonObjectExists("Currency", giftcardData))
                    {
                        JSONObject Currency = giftcardData.getJSONObject("Currency");

                        list.currency_name = Currency.getString("name");
                    }
                }

                //amountLeft
                if (jsonObjectExists("amountLeft", jsonObject))
                {
                    list.amountLeft = jsonObject.getInt("amountLeft");
                }
            }
            catch (JSONException e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Builds one CountryEntity per element of "countries", in array order.
     */
    public List<CountryEntity> ExtractCountiesFromJson(JSONObject jsonObject)
    {
        List<CountryEntity> list = new ArrayList<CountryEntity>();

        if (jsonObject != null)
        {
            try
            {
                if (jsonObjectExists("countries", jsonObject))
                {
                    JSONArray countries = jsonObject.getJSONArray("countries");

                    for (int c = 0; c < countries.length(); c++)
                    {
                        JSONObject e = countries.getJSONObject(c);

                        // The entity is added even when neither "Area" nor "Country" is present,
                        // so the list can contain entities with default ids and null names.
                        CountryEntity server = new CountryEntity();

                        if (jsonObjectExists("Area", e))
                        {
                            JSONObject Area = e.getJSONObject("Area");

                            server.country_area_id = Area.getInt("id");
                        }


                        if (jsonObjectExists("Country", e))
                        {
                            JSONObject Country = e.getJSONObject("Country");

                            server.id = Country.getInt("id");
                            server.name = Country.getString("name");
                            server.country_code = Country.getString("code");

                            // "phone" is the only optional field here. "id", "name" and "code"
                            // must be present, or parsing stops at this country.
                            if (jsonObjectExists("phone", Country)) {
                                server.phone = Country.getString("phone");
                            }
                        }
//add result to entity list
                        list.add(server);
                    }
                }
            }
            catch (JSONException e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads the add-card URL and the saved cards. A failure inside "creditCards" still leaves
     * "addCardUrl" set, because that key is read first.
     */
    public PaymentCardsEntity ExtractPaymentCardsFromJson(JSONObject jsonObject)
    {

        PaymentCardsEntity list = new PaymentCardsEntity();

        if (jsonObject != null)
        {
            try
            {
                //addCardUrl
                if (jsonObjectExists("addCardUrl", jsonObject))
                {
                    list.addCardUrl = jsonObject.getString("addCardUrl");
                }

                //creditCards
                if (jsonObjectExists("creditCards", jsonObject))
                {
                    JSONArray creditCards = jsonObject.getJSONArray("creditCards");

                    for (int c = 0; c < creditCards.length(); c++)
                    {
                        JSONObject e = creditCards.getJSONObject(c);

                        CreditCardEntity server = new CreditCardEntity();

                        // "User" and "CreditCard" are each optional per element. A card missing
                        // "CreditCard" is still added with only user_id filled.
                        if (jsonObjectExists("User", e))
                        {
                            JSONObject User = e.getJSONObject("User");

                            server.user_id = User.getInt("id");
                        }

                        if (jsonObjectExists("CreditCard", e))
                        {
                            JSONObject CreditCard = e.getJSONObject("CreditCard");

                            server.id = CreditCard.getInt("id");
                            server.name = CreditCard.getString("name");
                            server.cardtypeid = CreditCard.getString("cardtypeid");
                            server.cardno = CreditCard.getString("cardno");
                            server.expyear = CreditCard.getString("expyear");
                            server.expmonth = CreditCard.getString("expmonth");
                            server.merchantnumber = CreditCard.getString("merchantnumber");
                            server.created = CreditCard.getString("created");
                            server.modified = CreditCard.getString("modified");
                        }

                        //add result to entity list
                        list.creditCardEntityList.add(server);
                    }
                }
            }
            catch (JSONException e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Returns the "Terms" entries as strings, in array order. Nothing is logged when parsing
     * fails.
     */
    public List<String> ExtractTermsAndConditionsFromJson(JSONObject jsonObject)
    {
        List<String> list = new ArrayList<String>();

        try
        {
            if (jsonObjectExists("Terms", jsonObject))
            {
                JSONArray Terms = jsonObject.getJSONArray("Terms");

                for (int i = 0; i < Terms.length(); i++)
                {
                    // getString coerces non-string elements to text, so a number 3 becomes "3".
                    String Term = Terms.getString(i);
                    list.add(Term);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();

        }

        return list;
    }

    /**
     * Reads the profile from "user" -> "User", plus "phonePrefix" from the outer "user" object.
     */
    public  MyProfileEntity ExtractMyProfileEntityFromJson(JSONObject jsonObject)
    {
        MyProfileEntity myProfileEntity = new MyProfileEntity();
        if (jsonObject != null)
        {
            // Any JSONException is ignored without logging. The entity keeps whatever fields were
            // read before the failure.
            try {

                if (jsonObjectExists("user", jsonObject))
                {
                    JSONObject user = jsonObject.getJSONObject("user");

                    if (jsonObjectExists("User", user))
                    {
                        JSONObject User = user.getJSONObject("User");

                        myProfileEntity.id = User.getString("id");
                        myProfileEntity.country_id = User.getString("country_id");
                        myProfileEntity.language_id = User.getString("language_id");
                        myProfileEntity.email = User.getString("email");
                        myProfileEntity.first_name = User.getString("first_name");
                        myProfileEntity.last_name = User.getString("last_name");
                        myProfileEntity.address = User.getString("address");
                        myProfileEntity.zip_code = User.getString("zip_code");
                        myProfileEntity.city = User.getString("city");
                        myProfileEntity.company = User.getString("company");
                        myProfileEntity.phone = User.getString("phone");
                        myProfileEntity.birthday = User.getString("birthday");
                        myProfileEntity.created = User.getString("created");
                        myProfileEntity.gender = User.getString("gender");

                    }

                    // Read whenever "user" exists, even without "User". A failure in the "User"
                    // block skips this line, so phonePrefix stays unset.
                    myProfileEntity.phonePrefix = user.getString("phonePrefix");
                }
            }

            catch (JSONException e)
            {

            }
        }

        return myProfileEntity;
    }

    /**
     * Unlike the other extractors, a parse error here is rethrown as an unchecked exception
     * instead of returning a partial entity.
     */
    public VersionEntity ExtractVersionEntityEntityFromJson(JSONObject jsonObject)
    {
        VersionEntity versionEntity = new VersionEntity();

        // A missing "version" key returns an entity with all fields unset, without entering the
        // try.
        if (jsonObject != null && jsonObjectExists("version", jsonObject))
        {
            try {
                JSONObject version = jsonObject.getJSONObject("version");

                    if (jsonObjectExists("Version", version))
                    {
                        JSONObject Version = version.getJSONObject("Version");

                        versionEntity.type = Version.getString("type");
                        versionEntity.minimal = Version.getString("minimal");
                        versionEntity.stable = Version.getString("stable");
                        versionEntity.latest = Version.getString("latest");
                        versionEntity.suggested_update = Version.getString("suggested_update");
                        versionEntity.force_update = Version.getString("force_update");

                    }
            }

            catch (JSONException e)
            {
                // Callers must handle a RuntimeException when "Version" lacks any of its six keys.
                throw new RuntimeException(e);
            }
        }
        return versionEntity;
    }

    /**
     * Each of the three keys is optional and read independently. A missing key leaves its field
     * unset but does not stop the others.
     */
    public BookDealActivitySelectAvailableTimes.Validation ExtractValidationFromJson(JSONObject jsonObject)
    {
        BookDealActivitySelectAvailableTimes.Validation validation = new BookDealActivitySelectAvailableTimes.Validation();
        if (jsonObject != null)
        {
            try
            {
                if (jsonObjectExists("conditionsScript", jsonObject))
                {
                    validation.conditionsScript = jsonObject.getString("conditionsScript");
                }

                if (jsonObjectExists("isValid", jsonObject))
                {
                    // isValid is kept as a string. Android's getString coerces a JSON boolean true
                    // to "true", so callers compare text, not booleans.
                    validation.isValid = jsonObject.getString("isValid");
                }

                if (jsonObjectExists("conditionFormData", jsonObject))
                {
                    validation.conditionFormData = jsonObject.getString("conditionFormData");
                }

            }
            catch (JSONException e)
            {

            }
        }
        return validation;
    }
}
