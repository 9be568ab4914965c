package com.gartavik.users.activity;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.KitchensEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentGeneralRestaurantsEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentPagingEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantKitchenEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.text.Charsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {

    //region General Json handling
    public RequestEntity getJsonHttps(String host, String params,String httpRequestType, String contentType) {

        RequestEntity requestEntity = new RequestEntity();
        // A new client is built for every call. Each of the three timeouts is 40 s, and a failed
        // connection is retried by OkHttp before the IOException reaches the catch below.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(40, TimeUnit.SECONDS)
                .build();


        Request.Builder builder = new Request.Builder();
        builder.addHeader("User-Agent","ExampleAppMobileEnduser/"+ AppDataManager.getInstance().versionNo + " (Android/" + Build.MODEL + "/"+ Build.VERSION.RELEASE + ")");
        if(AppDataManager.getInstance().appLanguage != null) {
            builder.addHeader("Accept-Language", AppDataManager.getInstance().appLanguage);
        } else {
            builder.addHeader("Accept-Language", "en-US");
        }
        builder.addHeader("Accept", "application/json");
        String token = UserDataManager.getInstance().token;
        // A null or empty token counts as signed out: the request then carries X-Device-Id "1" and
        // no authentication header.
        if (UserDataManager.getInstance().token != null && !UserDataManager.getInstance().token.equals("")) {
            builder.addHeader("X-Authentication-Token", UserDataManager.getInstance().token);
        } else {
            builder.addHeader("X-Device-Id", "1");
        }
        

        // String.replace rewrites every occurrence of the production prefix. Hosts not starting
        // with that exact prefix, including its trailing slash, are sent unchanged even in test
        // mode.
        if(AppDataManager.getInstance().isAPITestModeActive){
        	host = host.replace("https://api.service.example/", "https://api.staging.service.example/");
        }
        Log.d("URL_JSON_FUNCTION", host);
        Log.d("URL_JSON_FUNCTION_MET", httpRequestType);

        // httpRequestType must be exactly "GET", "POST" or "DELETE", case included. Any other
        // value never sets a URL on the builder, and OkHttp's build() then throws
        // IllegalStateException, which the IOException catch does not cover.
        if(httpRequestType.equals("GET")){
            if(params != ""){
                // params is appended as given, so the caller must pass an already encoded query
                // such as "page=2&limit=20".
                host= host+"?"+params;
            }
            builder.url(host);
        }
        if(httpRequestType.equals("POST") || httpRequestType.equals("DELETE")){
            RequestBody requestBody;
            if(!params.equals("")){
                requestBody = multipartBodyBuilder(params).build();
            } else {
                MediaType JSON = MediaType.parse("text/plain; charset=utf-8");
                requestBody = RequestBody.create(JSON, params);
            }
            builder.post(requestBody).url(host);
        }

        Response response = null;
        try {
            Request request = builder.build();
            response = httpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response != null) {
            try {
                // The status is stored before the body is parsed, so a non-JSON or empty body
                // still reports the HTTP code with jsonObject left unset. If the call itself
                // fails, the entity comes back with both fields at their defaults.
                requestEntity.status = response.code();
                if(response.body() != null){
                    // string() reads the whole body into memory and closes it, so the body cannot
                    // be read again afterwards.
                    requestEntity.jsonObject = new JSONObject(response.body().string());
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }

        return requestEntity;

    }

    /**
     * Same as getJsonHttps except that GET params are URL-encoded as one value and POST bodies
     * come from multipartBodyBuilderWithNoDataSeparator.
     */
    public RequestEntity getJsonHttpsWithNoDataSeparator(String host, String params,String httpRequestType, String contentType) {

        RequestEntity requestEntity = new RequestEntity();
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(40, TimeUnit.SECONDS)
                .build();


        Request.Builder builder = new Request.Builder();
        builder.addHeader("User-Agent","ExampleAppMobileEnduser/"+ AppDataManager.getInstance().versionNo + " (Android/" + Build.MODEL + "/"+ Build.VERSION.RELEASE + ")");
        if(AppDataManager.getInstance().appLanguage != null) {
            builder.addHeader("Accept-Language", AppDataManager.getInstance().appLanguage);
        } else {
            builder.addHeader("Accept-Language", "en-US");
        }
        builder.addHeader("Accept", "application/json");
        String token = UserDataManager.getInstance().token;
        if (UserDataManager.getInstance().token != null && !UserDataManager.getInstance().token.equals("")) {
            builder.addHeader("X-Authentication-Token", UserDataManager.getInstance().token);
        } else {
            builder.addHeader("X-Device-Id", "1");
        }


        if(AppDataManager.getInstance().isAPITestModeActive){
            host = host.replace("https://api.service.example/", "https://api.staging.service.example/");
        }
        Log.d("URL_JSON_FUNCTION", host);
        Log.d("URL_JSON_FUNCTION_MET", httpRequestType);

        if(httpRequestType.equals("GET")){
            if(params != ""){
                try {
                    // The whole params string is encoded, separators included: "a=1&b=2" becomes
                    // "a%3D1%26b%3D2", so the server receives it as one token.
                    String enc_param = URLEncoder.encode(params, Charsets.UTF_8.name());
                    host= host+"?"+enc_param;
                } catch (IOException e) {
                    host= host+"?"+params;
                }
            }
            builder.url(host);
        }
        if(httpRequestType.equals("POST") || httpRequestType.equals("DELETE")){
            RequestBody requestBody;
            if(!params.equals("")){
                requestBody = multipartBodyBuilderWithNoDataSeparator(params).build();
            } else {
                MediaType JSON = MediaType.parse("text/plain; charset=utf-8");
                requestBody = RequestBody.create(JSON, params);
            }
            builder.post(requestBody).url(host);
        }

        Response response = null;
        try {
            Request request = builder.build();
            response = httpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response != null) {
            try {
                requestEntity.status = response.code();
                if(response.body() != null){
                    requestEntity.jsonObject = new JSONObject(response.body().string());
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }

        return requestEntity;

    }


    /**
     * Sends the request over HttpURLConnection with Basic authentication. Returns the parsed body
     * on 200 or 201, otherwise null.
     */
    public JSONObject getJsonHttp(String host, String params,String httpRequestType) {

    	JSONObject jobj = null;
        URL url;
                        
        if(AppDataManager.getInstance().isAPITestModeActive){
        	host = host.replace("https://api.service.example/", "https://api.staging.service.example/");
        }
            
	 	HttpURLConnection urlConnection = null;
        try {
            if(httpRequestType.equals("GET")){
                if(params != ""){
                	host= host+"?"+params; 
                }
            }


            String URLWithParametes = host;
            String userAgent = "ExampleAppMobileEnduser/"+ AppDataManager.getInstance().versionNo + " (Android/" + Build.MODEL + "/"+ Build.VERSION.RELEASE + ")";

            url = new URL(URLWithParametes);
        
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(httpRequestType);
            urlConnection.setRequestProperty("User-Agent",userAgent);
            // This path always sends en-US and ignores appLanguage, unlike the OkHttp methods.
            urlConnection.setRequestProperty("Accept-Language","en-US");
            urlConnection.setRequestProperty ("Accept", "application/json");
            
            urlConnection.setUseCaches (false);
            urlConnection.setAllowUserInteraction (false);
            // Both timeouts are 10000 ms, i.e. 10 s, against 40 s in the OkHttp methods.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            // Basic credentials are built from "userEmail:userPassword" and Base64-encoded with
            // flag 0 (DEFAULT).
            String loginWithString = UserDataManager.getInstance().userEmail + ":" + UserDataManager.getInstance().userPassword;
            urlConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(loginWithString.getBytes(), 0)));
            
            urlConnection.connect ();

            if(httpRequestType.equals("POST") || httpRequestType.equals("PUT")){
                byte[] outputInBytes = params.getBytes(StandardCharsets.UTF_8);
                OutputStream os = urlConnection.getOutputStream();
                os.write( outputInBytes ); 	
           	}

            int iResponseCode = urlConnection.getResponseCode();
            // Only 200 and 201 are parsed. Any other status returns null, the same result as an
            // I/O or JSON error.
            if (iResponseCode == HttpURLConnection.HTTP_OK || iResponseCode == HttpURLConnection.HTTP_CREATED) {

                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = br.readLine()) != null) {
                    // A newline is re-added after each line. JSON treats it as whitespace, so the
                    // parse is unaffected.
                    sb.append(line+"\n");
                }
                br.close();


                jobj = new JSONObject(sb.toString());

            }

        } catch ( IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            /*
             * Make sure the connection is not null.
             */
            if (null != urlConnection) {
                try {
                    urlConnection.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        
        return jobj;
    }
    //endregion

    //region Restaurant List Model
    /************************** Restaurant List **************************/
    public RestaurantFragmentGeneralRestaurantsEntity ExtractRestaurantListFromJson( JSONObject jsonObject_Object) {
        RestaurantFragmentGeneralRestaurantsEntity restaurantFragmentGeneralRestaurantsEntity = new RestaurantFragmentGeneralRestaurantsEntity();
        List<RestaurantFragmentRestaurantsEntity> restaurantsList = new ArrayList<RestaurantFragmentRestaurantsEntity>();

        try{
            if(jsonObject_Object != null){
                if(jsonObjectExists("restaurants",jsonObject_Object)) {
                    JSONArray jsonArrayRestaurants = jsonObject_Object.getJSONArray("restaurants");

                    for (int i = 0; jsonArrayRestaurants.length() > i; i++) {

                        RestaurantFragmentRestaurantsEntity restaurantEntity = new RestaurantFragmentRestaurantsEntity();

                        // An entry without a "Restaurant" object is still added below, with only
                        // the Country, Kitchen and Time data it has.
                        if(jsonObjectExists("Restaurant",jsonArrayRestaurants.getJSONObject(i))) {
                            JSONObject j_Restaurant = jsonArrayRestaurants.getJSONObject(i).getJSONObject("Restaurant");

                            // Android's org.json getString turns numeric JSON values into their
                            // text, so numeric ids and coordinates are read as strings here.
                            restaurantEntity.id = j_Restaurant.getString("id");
                            restaurantEntity.name = j_Restaurant.getString("name");
                            restaurantEntity.city = j_Restaurant.getString("city");
                            restaurantEntity.country_id = j_Restaurant.getString("country_id");
                            restaurantEntity.price = j_Restaurant.getString("price");
                            restaurantEntity.address = j_Restaurant.getString("address");
                            restaurantEntity.phone = j_Restaurant.getString("phone");
                            restaurantEntity.latitude = j_Restaurant.getString("latitude");
                            restaurantEntity.longitude = j_Restaurant.getString("longitude");
                            restaurantEntity.area_id = j_Restaurant.getString("area_id");
                            restaurantEntity.created = j_Restaurant.getString("created");
                            restaurantEntity.score = j_Restaurant.getString("score");
                            restaurantEntity.max_discount = j_Restaurant.getString("max_discount");
                            restaurantEntity.total_reviews = j_Restaurant.getString("total_reviews");
                            // getBoolean also accepts the strings "true" and "false".
                            restaurantEntity.has_reviews = j_Restaurant.getBoolean("has_reviews");
                            restaurantEntity.profile_picture = j_Restaurant.getString("profile_picture");
                            restaurantEntity.profile_picture_url = j_Restaurant.getString("profile_picture_url");
                            restaurantEntity.description = j_Restaurant.getString("description");

                            if(jsonObjectExists("distance",j_Restaurant)) {
                                restaurantEntity.distance = j_Restaurant.getString("distance");
                            } else {
                                // "-1" marks a restaurant that came without a distance, so readers
                                // of distance must handle that value.
                                restaurantEntity.distance = "-1";
                            }
                        }
                        if(jsonObjectExists("Country",jsonArrayRestaurants.getJSONObject(i))) {
                            JSONObject j_Country = jsonArrayRestaurants.getJSONObject(i).getJSONObject("Country");
                            restaurantEntity.country_code = j_Country.getString("code");
                        }
                        if(jsonObjectExists("Kitchen",jsonArrayRestaurants.getJSONObject(i))) {
                            List<RestaurantFragmentRestaurantKitchenEntity> kitchenList = new ArrayList<RestaurantFragmentRestaurantKitchenEntity>();
                            JSONArray j_Kitchen = jsonArrayRestaurants.getJSONObject(i).getJSONArray("Kitchen");
                            for (int y = 0; j_Kitchen.length() > y; y++) {
                                JSONObject j_KitchenInner = j_Kitchen.getJSONObject(y);
                                RestaurantFragmentRestaurantKitchenEntity kitchenEntity = new RestaurantFragmentRestaurantKitchenEntity();
                                kitchenEntity.id = j_KitchenInner.getString("id");
                                kitchenEntity.name = j_KitchenInner.getString("name");

                                kitchenList.add(kitchenEntity);
                            }
                            restaurantEntity.restaurantFragmentRestaurantKitchenEntityList = kitchenList;
                        }
                        if(jsonObjectExists("Time",jsonArrayRestaurants.getJSONObject(i))) {
                            List<RestaurantFragmentRestaurantsEntity.AvailableTime> timeList = new ArrayList<RestaurantFragmentRestaurantsEntity.AvailableTime>();
                            JSONArray j_Time = jsonArrayRestaurants.getJSONObject(i).getJSONArray("Time");
                            for (int z = 0; j_Time.length() > z; z++) {
                                JSONObject j_TimeIInner = j_Time.getJSONObject(z);
                                RestaurantFragmentRestaurantsEntity.AvailableTime timeEntity = new RestaurantFragmentRestaurantsEntity.AvailableTime();

                                timeEntity.is_available = j_TimeIInner.getBoolean("is_available");
                                timeEntity.time = j_TimeIInner.getString("time");

                                timeList.add(timeEntity);
                            }
                            restaurantEntity.availableTimeList = timeList;
                        }

                        restaurantsList.add(restaurantEntity);
                    }
                    // The list is attached only after every entry has parsed, so a JSONException
                    // partway through leaves restaurantFragmentRestaurantsLists unset rather than
                    // holding a partial list. A failure while reading paging still keeps the list.
                    restaurantFragmentGeneralRestaurantsEntity.restaurantFragmentRestaurantsLists = restaurantsList;

                    if(jsonObjectExists("paging",jsonObject_Object)) {
                        JSONObject j_Paging = jsonObject_Object.getJSONObject("paging");
                        if(jsonObjectExists("Restaurant",j_Paging)) {
                            JSONObject j_PagingInner = j_Paging.getJSONObject("Restaurant");

                            RestaurantFragmentPagingEntity pagingEntity = new RestaurantFragmentPagingEntity();

                            pagingEntity.page = j_PagingInner.getString("page");
                            pagingEntity.current = j_PagingInner.getString("current");
                            pagingEntity.count = j_PagingInner.getString("count");
                            pagingEntity.prevPage = j_PagingInner.getString("prevPage");
                            pagingEntity.nextPage = j_PagingInner.getString("nextPage");
                            // pageCount is read as an int here, while the kitchen parser stores it
                            // as a string.
                            pagingEntity.pageCount = j_PagingInner.getInt("pageCount");
                            pagingEntity.limit = j_PagingInner.getString("limit");

                            restaurantFragmentGeneralRestaurantsEntity.restaurantFragmentPagingEntity = pagingEntity;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        return restaurantFragmentGeneralRestaurantsEntity;
    }
    /************************** Restaurant List **************************/
    //endregion

    //region Kitchen List Model
    /************************** Kitchen List **************************/
    public KitchensEntity ExtractKitchenListFromJson(JSONObject jsonObject_Object) {
        KitchensEntity kitchensEntity = new KitchensEntity();

        try {
            if(jsonObject_Object != null){
                if(jsonObjectExists("kitchens",jsonObject_Object)) {
                    JSONArray jsonArrayRestaurants = jsonObject_Object.getJSONArray("kitchens");

                    for (int i = 0; jsonArrayRestaurants.length() > i; i++) {

                        KitchensEntity.Kitchen kitchen = new KitchensEntity.Kitchen();

                        if(jsonObjectExists("Kitchen",jsonArrayRestaurants.getJSONObject(i))) {
                            JSONObject j_Kitchen = jsonArrayRestaurants.getJSONObject(i).getJSONObject("Kitchen");
                            kitchen.id = j_Kitchen.getString("id");
                            kitchen.name = j_Kitchen.getString("name");

                            // Kitchens are added to kitchenList as they are parsed, so a
                            // JSONException partway through keeps the kitchens read so far.
                            // Entries without a "Kitchen" object are skipped, whereas the
                            // restaurant parser still adds an entry with default fields.
                            kitchensEntity.kitchenList.add(kitchen);
                        }
                    }
                    if(jsonObjectExists("paging",jsonObject_Object)) {
                        JSONObject j_Paging = jsonObject_Object.getJSONObject("paging");
                        if(jsonObjectExists("Kitchen",j_Paging)) {
                            JSONObject j_PagingInner = j_Paging.getJSONObject("Kitchen");
                            kitchensEntity.page = j_PagingInner.getString("page");
                            kitchensEntity.current = j_PagingInner.getString("current");
                            kitchensEntity.count = j_PagingInner.getString("count");
                            kitchensEntity.prevPage = j_PagingInner.getString("prevPage");
                            kitchensEntity.nextPage = j_PagingInner.getString("nextPage");
                            kitchensEntity.pageCount = j_PagingInner.getString("pageCount");
                            kitchensEntity.limit = j_PagingInner.getString("limit");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        return kitchensEntity;
    }
    /************************** Kitchen List **************************/
    //endregion

 }
