/*
 * Sends requests to the app's JSON API and turns the parsed responses into the entity objects the
 * screens use. The request methods read shared state from two singletons, the app version,
 * language and API test mode from AppDataManager and the token, email and password from
 * UserDataManager, then send the call synchronously and hand back a RequestEntity, a File or a
 * JSONObject. The Extract methods take such a JSONObject, test optional keys with jsonObjectExists
 * and copy named fields into freshly built entities. Most of them catch JSONException and return
 * whatever was filled before the failure, so callers get a partly filled entity rather than an
 * error. The class holds no per-instance state, so a caller normally runs a request first and
 * passes its jsonObject to the matching extractor.
 */
package com.gartavik.users.activity;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.Base64;
import com.gartavik.users.Entities.RestaurantFragmentEntities.KitchensEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentGeneralRestaurantsEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentPagingEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantKitchenEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import kotlin.text.Charsets;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONArray;
import com.gartavik.users.Entities.CountryAreaEntity;
import com.gartavik.users.Entities.MyBookingsEntities.FutureBookingsBookingEntity;
import com.gartavik.users.Entities.MyBookingsEntities.FutureBookingsEntity;
import com.gartavik.users.Entities.MyBookingsEntities.FutureBookingsRestaurantEntity;
import com.gartavik.users.Entities.MyBookingsEntities.MyBookingsEntity;
import com.gartavik.users.Entities.MyBookingsEntities.MyBookingsPreviousBookingsEntity;
import com.gartavik.users.Entities.MyBookingsEntities.PreviousBookingsBookingEntity;
import com.gartavik.users.Entities.MyBookingsEntities.PreviousBookingsPartnerEntity;
import com.gartavik.users.Entities.MyBookingsEntities.PreviousBookingsRestaurantEntity;
import com.gartavik.users.Entities.MyBookingsEntities.PreviousBookingsReviewEntity;
import com.gartavik.users.Entities.MyBookingsEntities.PreviousBookingsSurveyInvitationEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantTimesAndDiscountsEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays.RestaurantCalendarBookingEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays.RestaurantCalendarDaysEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays.RestaurantCalendarTimeDayEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentBookingMenusEntity;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailCountryEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailEventsRestaurantEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailRestaurantEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailShopCategoryEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.DealsEventsOverAllEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantDealsEventEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantDealsPagingEntity;
import com.gartavik.users.Entities.RestaurantDetailEntities.DiscountEntity.CalendarRuleEntity;
import com.gartavik.users.Entities.RestaurantDetailEntities.DiscountEntity.Discounts;
import com.gartavik.users.Entities.RestaurantDetailEntities.DiscountEntity.TimeRuleEntity;
import com.gartavik.users.Entities.RestaurantDetailEntities.RestaurantPictureEntity.RestaurantPictures;
import com.gartavik.users.Entities.ShopEventDetailEntities.DinnerTicketsEventsRestaurantEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.DinnerTicketsEventsRestaurantTimeEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.EventRestaurantShopCategoryEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.EventRestaurantShopCategoryItemEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.ShopEventDetailEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.EventOrderSummaryEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsBuyWithGiftCardEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsEventsEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsPagingEntity;
import com.gartavik.users.Entities.OrderEntities.OrderItemPriceAndFeesEntity;
import com.gartavik.users.Entities.OrderEntities.OrderPriceAndFeesEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsAreasEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsRestaurantListEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsTagsEntity;
import com.gartavik.users.Entities.ReviewsEntities.ReviewOverAllEntity;
import com.gartavik.users.Entities.ReviewsEntities.ReviewsEntity;
import com.gartavik.users.Entities.ReviewsEntities.SurveyResult;
import com.gartavik.users.Entities.ShopItemsEntities.ShopItemEntity;
import java.util.Iterator;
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
import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.PointsEntities.AllPointsEntity;
import com.gartavik.users.Entities.PointsEntities.PointsEntity;
import com.gartavik.users.fragments.Profile.MyTicketsAndGiftCards.MyTicketsAndGiftCardsActivity;

public class JSONfunctions {

    /**
     * Base URL substituted for the live API base only by the OkHttp overload of getJsonHttps that
     * takes a MultipartBody.Builder; the String overloads and getJsonHttp replace the live base
     * with a different literal of their own, so changing this constant changes the test host for
     * that one method only.
     */
    private static final String TEST_HOST_URL = "http://api.test-host.example/";

    /**
     * Passes "JSON" as the content type to the four-argument overload, which appends params to the
     * URL for GET and sends them as a multipart body for POST and DELETE, prefixing field names
     * with "data" where needed.
     */
    public RequestEntity getJsonHttps(String url,String query, String method) {
        return getJsonHttps(url, query ,method, "JSON");
    }

    /**
     * Passes "JSON" as the content type to getJsonHttpsWithNoDataSeparator, whose GET path
     * URL-encodes the whole params string as one token and whose POST and DELETE bodies URL-decode
     * each value before sending it.
     */
    public RequestEntity getJsonHttpsWithNoDataSeparator(String url,String query, String method) {
        return getJsonHttpsWithNoDataSeparator(url, query ,method, "JSON");
    }

    /**
     * Sends one request over HttpsURLConnection with HTTP Basic credentials and the login token,
     * and blocks until the reply is read. It returns null for any status other than 200 and for
     * URL, I/O or TLS setup errors; on 200 it returns the status, the parsed body in jsonObject,
     * and content holding the body's "message" field or null.
     */
    public RequestEntity getJsonHttpsWithAutentifcation(String url,String query, String method) {
        // Declared outside the try so the finally block can disconnect it on every exit path,
        // including the early null returns.
        HttpsURLConnection connection = null;
        // Built before the request so status and content can be filled step by step; it reaches
        // the caller only on the 200 path.
        RequestEntity requestEntity = new RequestEntity();

        try {
            // Asks the platform for a TLS SSLContext; NoSuchAlgorithmException from this call is
            // caught below and turns into a null result.
            SSLContext sslcontext = SSLContext.getInstance("TLS");

            // Three nulls make the context use the platform's default key managers, trust managers
            // and random source, so server certificates are checked against the device's trust
            // store.
            sslcontext.init(null, null, null);
            // Wraps the TLS context's socket factory in NoSSLv3SocketFactory; the same wrapper
            // instance is both installed globally and set on this connection below.
            NoSSLv3SocketFactory NoSSLv3Factory = new NoSSLv3SocketFactory(sslcontext.getSocketFactory());
            // Setting the default socket factory is process-wide, so every HttpsURLConnection
            // opened later anywhere in the app uses this wrapper until another call replaces it.
            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);

            String urlString = url;
            // Only GET puts the query in the URL; for example url "base/restaurants" with query
            // "page=2" becomes "base/restaurants?page=2". POST and PUT keep the bare URL and write
            // the query as the request body after connecting.
            if(method.equals("GET") && query != "")
                urlString += "?" + query;

            // The user agent has the form product/version (Android/model/release); with versionNo
            // "V", model "M" and release "R" it ends in "/V (Android/M/R)", letting the server
            // tell app versions and devices apart.
            String userAgent = "GartaVikMobileEnduser/"+ AppDataManager.getInstance().versionNo +" (Android/"+ Build.MODEL + "/" + Build.VERSION.RELEASE + ")";
            URL url_ = new URL(urlString);
            // The cast requires an https URL; an http URL yields a plain HttpURLConnection and the
            // cast throws ClassCastException, which none of the catch blocks below handle.
            connection = (HttpsURLConnection) url_.openConnection();
            // An unknown method name makes setRequestMethod throw ProtocolException, an
            // IOException, so the method logs it and returns null.
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", userAgent);
            // Sends appLanguage as it stands; unlike the OkHttp methods further down there is no
            // en-US fallback when it is null.
            connection.setRequestProperty("Accept-Language", AppDataManager.getInstance().appLanguage);
            // Caching is turned off so every call reaches the server instead of being answered
            // from a local HTTP cache.
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            // Connect and read timeouts are 10 seconds each here, against 40 seconds in the OkHttp
            // methods; a timeout surfaces as an IOException and the method returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Starts empty so that a user without both email and password still gets an
            // Authorization header, built from an empty credential string.
            String beforeEncrypt ="";
            // Both values must be non-null; if either is missing the pair is not built at all,
            // which avoids sending the literal text "null" as part of the credentials.
            if(UserDataManager.getInstance().userEmail!=null && UserDataManager.getInstance().userPassword!=null)
                beforeEncrypt =  UserDataManager.getInstance().userEmail + ":" + UserDataManager.getInstance().userPassword;

            // The token header is added only for a non-null, non-empty token, so a logged-out user
            // sends Basic credentials and the device id alone.
            if(UserDataManager.getInstance().token!= null && !UserDataManager.getInstance().token.equals(""))
                connection.setRequestProperty ("X-Authentication-Token", UserDataManager.getInstance().token);

            // X-Device-Id is sent on every call of this method, alongside the token when one
            // exists; the OkHttp methods send it only when there is no token.
            connection.setRequestProperty ("X-Device-Id", "1");
            // Encodes "email:password" with the platform default charset and NO_WRAP, because a
            // line break inside a header value would break the header.
            connection.setRequestProperty("Authorization", "Basic "+new String(android.util.Base64.encode(beforeEncrypt.getBytes(), android.util.Base64.NO_WRAP)));
            // Sets the wrapped factory on this connection as well, so it applies even if another
            // thread changes the process-wide default between the two calls.
            connection.setSSLSocketFactory(NoSSLv3Factory);
            // doOutput must be set before connect(); only POST and PUT write a body, so GET
            // requests stay bodiless.
            connection.setDoOutput(method.equals("POST") || method.equals("PUT"));

            // connect() opens the socket and performs the TLS handshake; handshake or network
            // failures raise IOException and the method returns null.
            connection.connect();
            if(method.equals("POST") || method.equals("PUT"))
            {
                // The query string is written unchanged as UTF-8 bytes, so the caller must already
                // have encoded it in the form the server expects, such as "a=1&b=2".
                byte[] outputInBytes = query.getBytes(StandardCharsets.UTF_8);
                OutputStream os = connection.getOutputStream();
                os.write( outputInBytes );
            }

            // Reading the response code sends the request if it has not gone out yet and waits for
            // the status line, bounded by the read timeout.
            int status = connection.getResponseCode();
            String resMessage =  connection.getResponseMessage();
            requestEntity.status = status;
            // content first holds the HTTP reason phrase such as "OK"; on the 200 path it is
            // cleared below and refilled from the body's "message" key.
            requestEntity.content = resMessage;
            Log.e("Response: ", resMessage);
            // Only exactly 200 counts as success; 201, redirects not followed automatically and
            // every error status lead to a null return, so callers cannot see which status came
            // back.
            if (status == 200) {
                // The reader uses the platform default charset, which is UTF-8 on Android, so
                // UTF-8 JSON bodies decode as sent.
                BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;

                // Joins the lines with no separator; JSON allows raw line breaks only as
                // whitespace between tokens, so dropping them leaves the parsed result unchanged.
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }

                // Cleared so that a body without a "message" key leaves content null rather than
                // still holding the reason phrase.
                requestEntity.content = null;

                try {
                    // A body that is not a JSON object, such as a top-level array, throws here and
                    // leaves jsonObject unset while the entity still reports status 200.
                    requestEntity.jsonObject = new JSONObject(sb.toString());
                    // Exposes the server's "message" text in content, for example
                    // {"message":"Saved"} gives content "Saved"; a JSON null value would arrive as
                    // the text "null".
                    if(jsonObjectExists("message", requestEntity.jsonObject))
                        requestEntity.content = requestEntity.jsonObject.getString("message");
                }
                catch (JSONException e) { e.printStackTrace(); }
            } else {
                // Any status other than 200 ends here with null; the finally block still
                // disconnects the connection before the method returns.
                return null;
            }
        } catch (MalformedURLException ex) {
            // Logs through java.util.logging and returns null; malformed URLs are caught before
            // any connection is opened.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after every return in the try and catch blocks, so the connection is released
            // on success and failure alike; a failure during disconnect is only logged.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // Reached only when the status was 200; content is either the body's message or null, and
        // jsonObject is null if the body could not be parsed.
        return requestEntity;
    }

    /**
     * Downloads a response body into the app's private files directory as fileName.extention and
     * returns that File. It sends the same user agent, language, token, device id and Basic
     * credential headers as getJsonHttpsWithAutentifcation, plus an Accept header built from the
     * extension, and returns null for statuses other than 200 and 201 or on any error.
     */
    public File getFileHttps(String fileName, String url, String query, String method ,String extention,Context context) {
        HttpsURLConnection connection = null;
        // Stays null on every failure path, so a non-null result always names a file this call
        // finished writing.
        File file = null;

        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");

            sslcontext.init(null, null, null);
            NoSSLv3SocketFactory NoSSLv3Factory = new NoSSLv3SocketFactory(sslcontext.getSocketFactory());
            // Installs the wrapped factory process-wide, exactly as the JSON method above does, so
            // it also affects later connections elsewhere in the app.
            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);

            String urlString = url;



            // As in the JSON method, GET gets the query after a question mark and POST or PUT
            // receive it in the body.
            if(method.equals("GET") && query != "")
                urlString += "?" + query;

            String userAgent = "GartaVikMobileEnduser/"+ AppDataManager.getInstance().versionNo +" (Android/"+ Build.MODEL + "/" + Build.VERSION.RELEASE + ")";

            URL url_ = new URL(urlString);
            connection = (HttpsURLConnection) url_.openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Accept-Language", AppDataManager.getInstance().appLanguage);
            // Accept is derived from the extension, for example "pdf" gives "application/pdf"; the
            // same value also becomes the file suffix below.
            connection.setRequestProperty("Accept","application/"+extention);
            connection.setUseCaches(false);
            // Same 10-second connect and read timeouts as the JSON method; a slow download that
            // stalls for longer between reads fails with an IOException.
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            String beforeEncrypt ="";
            // Basic credentials are built only when both email and password are set, otherwise an
            // empty credential string is encoded.
            if(UserDataManager.getInstance().userEmail!=null && UserDataManager.getInstance().userPassword!=null)
                beforeEncrypt =  UserDataManager.getInstance().userEmail + ":" + UserDataManager.getInstance().userPassword;

            if(UserDataManager.getInstance().token!= null && !UserDataManager.getInstance().token.equals(""))
                connection.setRequestProperty ("X-Authentication-Token", UserDataManager.getInstance().token);

            // X-Device-Id is sent on every call here too, alongside the token header when a token
            // exists.
            connection.setRequestProperty ("X-Device-Id", "1");
            connection.setRequestProperty("Authorization", "Basic "+new String(android.util.Base64.encode(beforeEncrypt.getBytes(), android.util.Base64.NO_WRAP)));
            connection.setSSLSocketFactory(NoSSLv3Factory);

            // The connection is opened before any body is written, so the request method and all
            // headers must already be set at this point.
            connection.connect();
            if(method.equals("POST") || method.equals("PUT"))
            {
                byte[] outputInBytes = query.getBytes(StandardCharsets.UTF_8);
                OutputStream os = connection.getOutputStream();
                os.write( outputInBytes );
            }

            // Blocks until the status line arrives or the read timeout expires.
            int status = connection.getResponseCode();
            // Both 200 and 201 are treated as success here, unlike getJsonHttpsWithAutentifcation,
            // which accepts only 200.
            if ((status == 200) || (status == 201)){

                try
                {
                    // Saves under the app's own files directory, for example fileName "invoice"
                    // with extention "pdf" gives "invoice.pdf"; an existing file of that name is
                    // truncated and overwritten.
                    file= new File(context.getFilesDir(), fileName + "." + extention);
                    OutputStream output = new FileOutputStream(file);
                    // Copies in 1024-byte chunks so large downloads never have to be held in
                    // memory whole.
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // getInputStream returns the same stream on each call, so the loop keeps
                    // reading from where it stopped; it ends when read reports -1 at end of
                    // stream.
                    while ( (bytesRead = connection.getInputStream().read(buffer)) > 0 ) {
                        output.write(buffer, 0, bytesRead);
                    }
                    // The file stream is closed only when the copy loop finishes normally.
                    output.close();
                }
                catch(Exception e)
                {e.printStackTrace();
                    // Any failure while creating or writing the file yields null; the file object
                    // built above is discarded, though bytes already written stay on disk.
                    return null;}
            } else {
                // Statuses other than 200 and 201 give null without touching the files directory.
                return null;
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // Non-null only after the whole body was copied and the output closed.
        return file;
    }

    /**
     * Turns a query string such as "name=A%20B&x=1&flag" into a multipart form: each "&"-separated
     * pair is split at its first "=", the value is URL-decoded, and the example gives parts
     * name="A B" and x="1", while "flag" is dropped because it holds no "=". Callers pass a
     * non-empty string, because OkHttp refuses to build a multipart body that has no parts.
     */
    public static MultipartBody.Builder multipartBodyBuilderWithNoDataSeparator(String query){

        MultipartBody.Builder builder = null;
        // "&" is not special in a regular expression, so split cuts at every literal ampersand;
        // values must therefore carry an encoded ampersand as %26.
        String array[] = query.split("&");
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String anArray : array) {

            // Pieces without an equals sign, including the single empty piece an empty query
            // produces, add no form field.
            if (anArray.contains("=")) {

                // The limit of 2 splits only at the first "=", so "a=b=c" gives name "a" and value
                // "b=c", and "a=" gives an empty value.
                String param[] = anArray.split("=", 2);

                try {
                    // URLDecoder turns "+" into a space and %XX sequences into UTF-8 characters,
                    // so "q=a+b%26c" becomes the field q with value "a b&c".
                    builder.addFormDataPart(param[0], URLDecoder.decode(param[1], "UTF-8"));
                } catch (IndexOutOfBoundsException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returned unbuilt so callers can add more parts before calling build().
        return builder;
    }

        /**
         * Splits a query built from "data[...]" style fields at each literal "&data" and restores
         * the prefix that split removed. For "data[a]=1&data[b]=2" the pieces are "data[a]=1" and
         * "[b]=2", giving fields data[a]="1" and data[b]="2". Values are sent exactly as given,
         * without URL-decoding.
         */
        public static MultipartBody.Builder multipartBodyBuilder(String query){

            MultipartBody.Builder builder = null;
            // Because the separator is "&data", an ampersand not followed by "data" stays inside a
            // value: "data[a]=1&x=2" yields a single field data[a] with value "1&x=2".
            String array[] = query.split("&data");
            builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String anArray : array) {

                if (anArray.contains("=")) {

                    // Splits at the first "=" only, so an equals sign inside a value, as in
                    // "data[q]=a=b", stays part of the value "a=b".
                    String param[] = anArray.split("=", 2);

                    try {
                        // The first piece keeps its own "data" prefix and later pieces lost it in
                        // the split; a name containing "data" anywhere is used unchanged, all
                        // others get "data" prepended.
                        if(param[0].contains("data"))
                            builder.addFormDataPart(param[0], param[1]);
                        else
                            builder.addFormDataPart("data"+param[0], param[1]);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

        return builder;
    }


    /**
     * Sends a request with OkHttp and a caller-built multipart body, blocking until the reply is
     * read. It always returns a RequestEntity: status and jsonObject are filled when a response
     * arrives and its body parses, and they keep their defaults when the call fails.
     */
    public RequestEntity getJsonHttps(String url,MultipartBody.Builder query, String method) {

        RequestEntity requestEntity = new RequestEntity();

        // A new client per call with 40-second connect, read and write timeouts;
        // retryOnConnectionFailure lets OkHttp retry once a connection attempt fails, for example
        // on a stale pooled connection.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(40000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(40000L, TimeUnit.MILLISECONDS).build();

        Request.Builder builder = new Request.Builder();
        // Same user agent pattern as getJsonHttpsWithAutentifcation: product token, app version,
        // then device model and Android release in parentheses.
        String userAgent = "GartaVikMobileEnduser/"+ AppDataManager.getInstance().versionNo +" (Android/"+ Build.MODEL + "/" + Build.VERSION.RELEASE + ")";
        builder.addHeader("User-Agent", userAgent);
        // Falls back to "en-US" when no app language is set, because OkHttp's addHeader rejects a
        // null value.
        if (AppDataManager.getInstance().appLanguage != null)
            builder.addHeader("Accept-Language", AppDataManager.getInstance().appLanguage);
        else
            builder.addHeader("Accept-Language", "en-US");

        // Announces that the client expects JSON, which the parsing below relies on.
        builder.addHeader("Accept", "application/json");


        // Sends the token when logged in and the device id otherwise; exactly one of the two
        // headers goes out on each call.
        if (UserDataManager.getInstance().token != null && !UserDataManager.getInstance().token.equals(""))
            builder.addHeader("X-Authentication-Token", UserDataManager.getInstance().token);
        else
            builder.addHeader("X-Device-Id", "1");

        // In API test mode, requests go to the test host instead of the live API host
        if(AppDataManager.getInstance().isAPITestModeActive) {
            // String.replace swaps every occurrence of the live base URL; URLs that do not contain
            // it, such as third-party links, pass through unchanged.
            url = url.replace("https://api.service.example/", TEST_HOST_URL);
        }
        // Logs the final URL and method at debug level before the request is built.
        Log.d("URL_JSON_FUNCTION", url);
        Log.d("URL_JSON_FUNCTION_MET", method);
        // A GET carries no body; the query value is appended to the URL text after a question
        // mark.
        if (method.equals("GET")){
            if(query != null){url += "?" + query;}
            builder.url(url);
        }
        if (method.equals("POST")){
            // Builds the multipart body at send time, so the builder must hold at least one part;
            // POST is the only other method this overload handles.
            builder.post(query.build())
                    .url(url);
        }
        Response response = null;
        try {
            // execute() runs the call synchronously on the calling thread; a network failure
            // leaves response null and the entity keeps its default status.
            response = client.newCall(builder.build()).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Status is stored before the body is parsed, so a non-JSON error page still reports its
        // HTTP code with jsonObject left unset.
        if (response!=null)
            try {
                requestEntity.status = response.code();
                if (response.body() != null) {
                    // string() reads the whole body into memory as text; the JSONObject
                    // constructor throws if the text is not a JSON object, and that is caught
                    // below.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    requestEntity.jsonObject = jsonObject;
                }
            } catch (JSONException | IOException e)
            {
                e.printStackTrace();
            }
        // Returned even when no response arrived, so callers must check status and jsonObject
        // rather than compare the result with null.
        return requestEntity;
    }


    //region General Json handling
    public RequestEntity getJsonHttps(String host, String params,String httpRequestType, String contentType) {

        // Sends params to host with OkHttp and blocks until the reply is read; only GET, POST and
        // DELETE are handled. The result always comes back as a RequestEntity, with status and
        // jsonObject left at their defaults when the call or the parsing fails.
        RequestEntity requestEntity = new RequestEntity();
        // A fresh client with 40-second timeouts is built on every call; retryOnConnectionFailure
        // lets OkHttp repeat the request after a failed connection attempt.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(40, TimeUnit.SECONDS)
                .build();


        Request.Builder builder = new Request.Builder();
        // The user agent here uses a different product token from the HttpsURLConnection methods;
        // the version, model and release parts follow the same pattern.
        builder.addHeader("User-Agent","ExampleAppMobileEnduser/"+ AppDataManager.getInstance().versionNo + " (Android/" + Build.MODEL + "/"+ Build.VERSION.RELEASE + ")");
        // addHeader throws on a null value, so a missing app language is replaced by "en-US".
        if(AppDataManager.getInstance().appLanguage != null) {
            builder.addHeader("Accept-Language", AppDataManager.getInstance().appLanguage);
        } else {
            builder.addHeader("Accept-Language", "en-US");
        }
        // Asks for JSON, which the response parsing below expects.
        builder.addHeader("Accept", "application/json");
        // Logged-in calls carry the token and anonymous calls carry the device id, never both.
        if (UserDataManager.getInstance().token != null && !UserDataManager.getInstance().token.equals("")) {
            builder.addHeader("X-Authentication-Token", UserDataManager.getInstance().token);
        } else {
            builder.addHeader("X-Device-Id", "1");
        }
        

        // In API test mode every occurrence of the live base URL in host is replaced by the
        // staging base; any other host is left as it is.
        if(AppDataManager.getInstance().isAPITestModeActive){
        	host = host.replace("https://api.service.example/", "https://api.staging.service.example/");
        }
        // Logs the URL before GET params are appended, so the logged value does not include the
        // query string.
        Log.d("URL_JSON_FUNCTION", host);
        Log.d("URL_JSON_FUNCTION_MET", httpRequestType);

        // For GET, params go into the URL, for example host "base/kitchens" with params "page=1"
        // gives "base/kitchens?page=1".
        if(httpRequestType.equals("GET")){
            if(params != ""){
                host= host+"?"+params;
            }
            builder.url(host);
        }
        // POST and DELETE both carry a body, and OkHttp's method() requires a non-null body for
        // POST.
        if(httpRequestType.equals("POST") || httpRequestType.equals("DELETE")){
            RequestBody requestBody;
            // Non-empty params are split into multipart fields whose names carry the "data"
            // prefix; see multipartBodyBuilder for how "&data" separates them.
            if(!params.equals("")){
                requestBody = multipartBodyBuilder(params).build();
            } else {
                // An empty multipart body cannot be built, so empty params are sent as a
                // zero-length text/plain body instead.
                MediaType textPlain = MediaType.parse("text/plain; charset=utf-8");
                requestBody = RequestBody.create(textPlain, params);
            }
            // method() installs the verb and body together; the URL is set last, and the request
            // is built only after this point.
            builder.method(httpRequestType, requestBody).url(host);
        }

        Response response = null;
        try {
            Request request = builder.build();
            // Synchronous call; an IOException such as a timeout leaves response null.
            response = httpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response != null) {
            try {
                // Status is recorded before the body is read, so callers can still branch on codes
                // like 401 or 500 when the body is not JSON.
                requestEntity.status = response.code();
                if(response.body() != null){
                    // A body that is not a JSON object throws JSONException, which is caught below
                    // and leaves jsonObject null.
                    requestEntity.jsonObject = new JSONObject(response.body().string());
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }

        // Never null; status keeps its default when the call failed before any response arrived.
        return requestEntity;

    }

    /**
     * Same as getJsonHttps except that GET params are URL-encoded as one value and POST bodies
     * come from multipartBodyBuilderWithNoDataSeparator, which URL-decodes each value.
     */
    public RequestEntity getJsonHttpsWithNoDataSeparator(String host, String params,String httpRequestType, String contentType) {

        // Result holder filled as in getJsonHttps; only the GET encoding and the POST body builder
        // differ.
        RequestEntity requestEntity = new RequestEntity();
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(40, TimeUnit.SECONDS)
                .build();


        Request.Builder builder = new Request.Builder();
        // Same user agent pattern as the other OkHttp overload.
        builder.addHeader("User-Agent","ExampleAppMobileEnduser/"+ AppDataManager.getInstance().versionNo + " (Android/" + Build.MODEL + "/"+ Build.VERSION.RELEASE + ")");
        if(AppDataManager.getInstance().appLanguage != null) {
            builder.addHeader("Accept-Language", AppDataManager.getInstance().appLanguage);
        } else {
            builder.addHeader("Accept-Language", "en-US");
        }
        builder.addHeader("Accept", "application/json");
        // One of the token or device id headers goes out on each call, chosen by whether a
        // non-empty token is stored.
        if (UserDataManager.getInstance().token != null && !UserDataManager.getInstance().token.equals("")) {
            builder.addHeader("X-Authentication-Token", UserDataManager.getInstance().token);
        } else {
            builder.addHeader("X-Device-Id", "1");
        }


        // Test mode swaps the live base URL for the staging base before logging and sending.
        if(AppDataManager.getInstance().isAPITestModeActive){
            host = host.replace("https://api.service.example/", "https://api.staging.service.example/");
        }
        Log.d("URL_JSON_FUNCTION", host);
        Log.d("URL_JSON_FUNCTION_MET", httpRequestType);

        if(httpRequestType.equals("GET")){
            if(params != ""){
                try {
                    // The whole params string is encoded as one value, so "a=1&b=2" becomes
                    // "a%3D1%26b%3D2" and the server receives a single query token with no
                    // separate pairs.
                    String enc_param = URLEncoder.encode(params, Charsets.UTF_8.name());
                    host= host+"?"+enc_param;
                } catch (IOException e) {
                    // URLEncoder.encode declares UnsupportedEncodingException, an IOException; if
                    // it is ever thrown the params are appended unencoded.
                    host= host+"?"+params;
                }
            }
            builder.url(host);
        }
        if(httpRequestType.equals("POST") || httpRequestType.equals("DELETE")){
            RequestBody requestBody;
            if(!params.equals("")){
                // Builds the body with multipartBodyBuilderWithNoDataSeparator, which splits at
                // every "&" and URL-decodes each value, so field names are sent without any added
                // prefix.
                requestBody = multipartBodyBuilderWithNoDataSeparator(params).build();
            } else {
                // A zero-length text/plain body keeps POST and DELETE valid when there are no
                // params.
                MediaType textPlain = MediaType.parse("text/plain; charset=utf-8");
                requestBody = RequestBody.create(textPlain, params);
            }
            builder.method(httpRequestType, requestBody).url(host);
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
                // As in getJsonHttps, the status is kept even when the body that follows fails to
                // parse.
                requestEntity.status = response.code();
                if(response.body() != null){
                    requestEntity.jsonObject = new JSONObject(response.body().string());
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }

        // Never null; callers must check status and jsonObject.
        return requestEntity;

    }


    /**
     * Sends a request over plain HttpURLConnection and returns the parsed JSON body for statuses
     * 200 and 201. Every other status leaves the result null, as do I/O and parse errors. Unlike
     * the other request methods it sends Basic credentials but no token or device id, and always
     * asks for English.
     */
    public JSONObject getJsonHttp(String host, String params,String httpRequestType) {

    	// Stays null unless a 200 or 201 body parses, so a null result does not say which kind of
    	// failure happened.
    	JSONObject jobj = null;
        URL url;
                        
        // Test mode rewrites the live base URL to the staging base before anything else touches
        // host.
        if(AppDataManager.getInstance().isAPITestModeActive){
        	host = host.replace("https://api.service.example/", "https://api.staging.service.example/");
        }
            
	 	HttpURLConnection urlConnection = null;
        try {
            // Only GET puts params in the URL; POST and PUT send them as the body after
            // connecting.
            if(httpRequestType.equals("GET")){
                if(params != ""){
                	host= host+"?"+params; 
                }
            }


            String URLWithParametes = host;
            // Same product token and version, model and release layout as the OkHttp overloads.
            String userAgent = "ExampleAppMobileEnduser/"+ AppDataManager.getInstance().versionNo + " (Android/" + Build.MODEL + "/"+ Build.VERSION.RELEASE + ")";

            url = new URL(URLWithParametes);
        
            // The cast to HttpURLConnection also fits https URLs, since HttpsURLConnection extends
            // it.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(httpRequestType);
            urlConnection.setRequestProperty("User-Agent",userAgent);
            // The language is fixed to en-US here instead of being read from AppDataManager.
            urlConnection.setRequestProperty("Accept-Language","en-US");
            urlConnection.setRequestProperty ("Accept", "application/json");
            
            urlConnection.setUseCaches (false);
            urlConnection.setAllowUserInteraction (false);
            // 10-second connect and read timeouts; exceeding them raises an IOException and the
            // method returns null.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            // Basic credentials are built from "userEmail:userPassword" and Base64-encoded with
            // NO_WRAP: a header value takes no line break.
            String loginWithString = UserDataManager.getInstance().userEmail + ":" + UserDataManager.getInstance().userPassword;
            // If userEmail or userPassword is null, string concatenation writes the text "null" in
            // its place, so the header is sent in every case.
            urlConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(loginWithString.getBytes(), Base64.NO_WRAP)));
            
            // doOutput must be set before connect(), and is true only for the two methods that
            // write a body.
            urlConnection.setDoOutput(httpRequestType.equals("POST") || httpRequestType.equals("PUT"));
            urlConnection.connect ();

            if(httpRequestType.equals("POST") || httpRequestType.equals("PUT")){
                // Params are written as UTF-8 bytes exactly as given, so they must already be
                // encoded as the server expects.
                byte[] outputInBytes = params.getBytes(StandardCharsets.UTF_8);
                OutputStream os = urlConnection.getOutputStream();
                os.write( outputInBytes ); 	
           	}

            int iResponseCode = urlConnection.getResponseCode();
            // Both 200 OK and 201 Created lead to parsing; any other code skips it and the method
            // returns null.
            if (iResponseCode == HttpURLConnection.HTTP_OK || iResponseCode == HttpURLConnection.HTTP_CREATED) {

                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = br.readLine()) != null) {
                    // Keeps a newline after each line; JSON treats the line breaks as whitespace,
                    // so parsing is unaffected.
                    sb.append(line+"\n");
                }
                br.close();


                // A body that is not a JSON object throws here and the catch below returns null.
                jobj = new JSONObject(sb.toString());

            }

        } catch ( IOException ex) {
            // I/O failures, including timeouts and unknown methods, are logged and give null.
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
                    // Runs on every exit, success or failure; an error while disconnecting is only
                    // logged.
                    urlConnection.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        
        // Parsed body for 200 or 201, otherwise null.
        return jobj;
    }
    //endregion

    //region Restaurant List Model
    /************************** Restaurant List **************************/
    public RestaurantFragmentGeneralRestaurantsEntity ExtractRestaurantListFromJson( JSONObject jsonObject_Object) {
        // Reads
        // {"restaurants":[{"Restaurant":{...},"Country":{...},"Kitchen":[...],"Time":[...]}],"paging":{"Restaurant":{...}}}
        // into one entity. A JSONException is logged and the partly built entity is returned; a
        // null input gives an entity with every field at its default.
        RestaurantFragmentGeneralRestaurantsEntity restaurantFragmentGeneralRestaurantsEntity = new RestaurantFragmentGeneralRestaurantsEntity();
        // Collected locally and attached to the result only after the loop, so a failure on any
        // restaurant leaves the entity's list at its default, with no partial list.
        List<RestaurantFragmentRestaurantsEntity> restaurantsList = new ArrayList<RestaurantFragmentRestaurantsEntity>();

        try{
            if(jsonObject_Object != null){
                // A response without "restaurants" also skips the paging block, which sits inside
                // this branch.
                if(jsonObjectExists("restaurants",jsonObject_Object)) {
                    JSONArray jsonArrayRestaurants = jsonObject_Object.getJSONArray("restaurants");

                    // Each array element is one restaurant wrapper, and each wrapper becomes
                    // exactly one entity, even when the inner "Restaurant" object is missing.
                    for (int i = 0; jsonArrayRestaurants.length() > i; i++) {

                        RestaurantFragmentRestaurantsEntity restaurantEntity = new RestaurantFragmentRestaurantsEntity();

                        // Every field read below is required once "Restaurant" is present; a
                        // single missing key throws and aborts the whole list.
                        if(jsonObjectExists("Restaurant",jsonArrayRestaurants.getJSONObject(i))) {
                            JSONObject j_Restaurant = jsonArrayRestaurants.getJSONObject(i).getJSONObject("Restaurant");

                            // getString also accepts numbers and booleans and returns their text,
                            // so an id sent as 12 is stored as "12".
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
                            // getBoolean accepts a JSON boolean or the strings "true" and "false";
                            // any other value throws and aborts the parse.
                            restaurantEntity.has_reviews = j_Restaurant.getBoolean("has_reviews");
                            restaurantEntity.profile_picture = j_Restaurant.getString("profile_picture");
                            restaurantEntity.profile_picture_url = j_Restaurant.getString("profile_picture_url");
                            restaurantEntity.description = j_Restaurant.getString("description");

                            // Distance is sent only with location-based searches; "-1" marks a
                            // restaurant without one so the field is never null.
                            if(jsonObjectExists("distance",j_Restaurant)) {
                                restaurantEntity.distance = j_Restaurant.getString("distance");
                            } else {
                                restaurantEntity.distance = "-1";
                            }
                        }
                        // Only the country code is kept from the Country object.
                        if(jsonObjectExists("Country",jsonArrayRestaurants.getJSONObject(i))) {
                            JSONObject j_Country = jsonArrayRestaurants.getJSONObject(i).getJSONObject("Country");
                            restaurantEntity.country_code = j_Country.getString("code");
                        }
                        // Kitchen must be an array of {id,name} objects; when the key is absent
                        // the restaurant's kitchen list keeps its default.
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
                        // Time entries pair a time label with an availability flag, for example
                        // {"time":"19:00","is_available":true}.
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

                        // Added even when some of the optional sub-objects were absent, so list
                        // positions match the response array.
                        restaurantsList.add(restaurantEntity);
                    }
                    // Reached only when every restaurant parsed without error.
                    restaurantFragmentGeneralRestaurantsEntity.restaurantFragmentRestaurantsLists = restaurantsList;

                    if(jsonObjectExists("paging",jsonObject_Object)) {
                        JSONObject j_Paging = jsonObject_Object.getJSONObject("paging");
                        // Paging keys sit under the model name, here "Restaurant", inside
                        // "paging".
                        if(jsonObjectExists("Restaurant",j_Paging)) {
                            JSONObject j_PagingInner = j_Paging.getJSONObject("Restaurant");

                            RestaurantFragmentPagingEntity pagingEntity = new RestaurantFragmentPagingEntity();

                            // All paging values are stored as text except pageCount; getString
                            // turns numbers and booleans into text, for example nextPage false
                            // becomes "false".
                            pagingEntity.page = j_PagingInner.getString("page");
                            pagingEntity.current = j_PagingInner.getString("current");
                            pagingEntity.count = j_PagingInner.getString("count");
                            pagingEntity.prevPage = j_PagingInner.getString("prevPage");
                            pagingEntity.nextPage = j_PagingInner.getString("nextPage");
                            // getInt accepts a number or a numeric string; a non-numeric value
                            // throws, after the list has already been stored above.
                            pagingEntity.pageCount = j_PagingInner.getInt("pageCount");
                            pagingEntity.limit = j_PagingInner.getString("limit");

                            restaurantFragmentGeneralRestaurantsEntity.restaurantFragmentPagingEntity = pagingEntity;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Logged and swallowed, so callers receive whatever was assigned before the failure.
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
        // Reads {"kitchens":[{"Kitchen":{id,name}}],"paging":{"Kitchen":{...}}}. Kitchens are
        // added to the entity as they are parsed, so a failure part way keeps the ones before it.
        KitchensEntity kitchensEntity = new KitchensEntity();

        try {
            if(jsonObject_Object != null){
                if(jsonObjectExists("kitchens",jsonObject_Object)) {
                    // "paging" is read only inside this branch, so a response without "kitchens"
                    // also leaves the paging fields unset.
                    JSONArray jsonArrayKitchens = jsonObject_Object.getJSONArray("kitchens");

                    for (int i = 0; jsonArrayKitchens.length() > i; i++) {

                        KitchensEntity.Kitchen kitchen = new KitchensEntity.Kitchen();

                        // Array elements without a "Kitchen" object are skipped rather than added
                        // as empty entries.
                        if(jsonObjectExists("Kitchen",jsonArrayKitchens.getJSONObject(i))) {
                            JSONObject j_Kitchen = jsonArrayKitchens.getJSONObject(i).getJSONObject("Kitchen");
                            kitchen.id = j_Kitchen.getString("id");
                            kitchen.name = j_Kitchen.getString("name");

                            // Appends to the list the entity already holds, so each kitchen is
                            // kept the moment it is complete.
                            kitchensEntity.kitchenList.add(kitchen);
                        }
                    }
                    if(jsonObjectExists("paging",jsonObject_Object)) {
                        JSONObject j_Paging = jsonObject_Object.getJSONObject("paging");
                        // Paging for this list is keyed under "Kitchen".
                        if(jsonObjectExists("Kitchen",j_Paging)) {
                            JSONObject j_PagingInner = j_Paging.getJSONObject("Kitchen");
                            kitchensEntity.page = j_PagingInner.getString("page");
                            kitchensEntity.current = j_PagingInner.getString("current");
                            kitchensEntity.count = j_PagingInner.getString("count");
                            kitchensEntity.prevPage = j_PagingInner.getString("prevPage");
                            kitchensEntity.nextPage = j_PagingInner.getString("nextPage");
                            // pageCount is kept as text here, while the restaurant list reads it
                            // as an int.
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

        // Never null; on a null input or a parse failure it holds whatever was set before.
        return kitchensEntity;
    }
    /************************** Kitchen List **************************/
    //endregion


    /**
     * Turns parsed JSON objects into entity objects for bookings,
     * country areas, booking menus, calendar days and discounts.
     */

    public MyBookingsEntity ExtractMyBookingsListFromJson(JSONObject myBookingsJsonObject){

        // Reads "futureBookings" and "previousBookings" into one entity; each section is optional
        // and is attached only when its loop completes. The two sections share one try block, so a
        // failure in future bookings also skips previous bookings.
        MyBookingsEntity myBookingsEntity=new MyBookingsEntity();

        // Built locally and assigned after the loop, so a failure on any future booking leaves the
        // entity's list unset.
        List<FutureBookingsEntity> futureBookingsEntityList=new ArrayList<>();
        List<MyBookingsPreviousBookingsEntity> myBookingsPreviousBookingsEntityList=new ArrayList<>();


        if(myBookingsJsonObject !=null){
            try{
                // Each element may carry a "Restaurant" object and a "Booking" object; either may
                // be absent.
                if (jsonObjectExists("futureBookings",myBookingsJsonObject)){
                    JSONArray futureBookingsList = myBookingsJsonObject.getJSONArray("futureBookings");

                    // One entity per array element, added even when both sub-objects are missing.
                    for(int i=0;i<futureBookingsList.length();i++){

                        FutureBookingsEntity futureBookingsEntity=new FutureBookingsEntity();

                        //parse each element of futureBookings array//
                        JSONObject futureBookingJsonObject = futureBookingsList.getJSONObject(i);

                        //Restaurant
                        if (jsonObjectExists("Restaurant",futureBookingJsonObject)){
                            FutureBookingsRestaurantEntity futureBookingsRestaurantEntity=new FutureBookingsRestaurantEntity();

                            // All eight restaurant fields are required once "Restaurant" is
                            // present; a missing one aborts the parse.
                            JSONObject restaurantJsonObject = futureBookingsList.getJSONObject(i).getJSONObject("Restaurant");

                            //values
                            futureBookingsRestaurantEntity.id = restaurantJsonObject.getString("id");
                            futureBookingsRestaurantEntity.name = restaurantJsonObject.getString("name");
                            futureBookingsRestaurantEntity.address = restaurantJsonObject.getString("address");
                            futureBookingsRestaurantEntity.city = restaurantJsonObject.getString("city");
                            futureBookingsRestaurantEntity.zip_code = restaurantJsonObject.getString("zip_code");
                            futureBookingsRestaurantEntity.country_id = restaurantJsonObject.getString("country_id");
                            futureBookingsRestaurantEntity.latitude = restaurantJsonObject.getString("latitude");
                            futureBookingsRestaurantEntity.longitude = restaurantJsonObject.getString("longitude");

                            futureBookingsEntity.futureBookingsRestaurantEntity=futureBookingsRestaurantEntity;
                        }

                        //Booking
                        if (jsonObjectExists("Booking",futureBookingJsonObject)){
                            // Booking fields are all read as text, so numeric pax or ids keep
                            // their digits as strings.
                            FutureBookingsBookingEntity futureBookingsBookingEntity = new FutureBookingsBookingEntity();

                            JSONObject bookingJsonObject = futureBookingsList.getJSONObject(i).getJSONObject("Booking");

                            //values
                            futureBookingsBookingEntity.datetime = bookingJsonObject.getString("datetime");
                            futureBookingsBookingEntity.restaurant_datetime = bookingJsonObject.getString("restaurant_datetime");
                            // pax is the party size as sent by the server, stored as text.
                            futureBookingsBookingEntity.pax = bookingJsonObject.getString("pax");
                            futureBookingsBookingEntity.type = bookingJsonObject.getString("type");
                            futureBookingsBookingEntity.booking_id = bookingJsonObject.getString("booking_id");
                            futureBookingsBookingEntity.restaurant_id = bookingJsonObject.getString("restaurant_id");
                            // link is the one optional booking field; when absent it stays at the
                            // entity default.
                            if(jsonObjectExists("link",bookingJsonObject))
                                futureBookingsBookingEntity.link = bookingJsonObject.getString("link");

                            futureBookingsEntity.futureBookingsBookingEntity=futureBookingsBookingEntity;
                        }


                        // Added in response order, so the list keeps the server's ordering.
                        futureBookingsEntityList.add(futureBookingsEntity);
                    }

                    // Assigned only when every future booking parsed.
                    myBookingsEntity.futureBookingsEntityList=futureBookingsEntityList;
                }

                //previousBookings json array
                if (jsonObjectExists("previousBookings",myBookingsJsonObject)){
                    // Previous bookings can carry up to five optional parts: Partner, Booking,
                    // Restaurant, SurveyInvitation and Review.
                    JSONArray previousBookingsList = myBookingsJsonObject.getJSONArray("previousBookings");

                    for(int i=0;i<previousBookingsList.length();i++){

                        // One entity per element, whatever combination of parts is present.
                        MyBookingsPreviousBookingsEntity myBookingsPreviousBookingsEntity=new MyBookingsPreviousBookingsEntity();

                        //Partner
                        if (jsonObjectExists("Partner",previousBookingsList.getJSONObject(i))){
                            // Only the partner's name is kept.
                            PreviousBookingsPartnerEntity previousBookingsPartnerEntity=new PreviousBookingsPartnerEntity();

                            JSONObject jsonObject = previousBookingsList.getJSONObject(i).getJSONObject("Partner");

                            //values
                            previousBookingsPartnerEntity.name = jsonObject.getString("name");

                            myBookingsPreviousBookingsEntity.previousBookingsPartnerEntity=previousBookingsPartnerEntity;
                        }

                        //Booking
                        if (jsonObjectExists("Booking",previousBookingsList.getJSONObject(i))){
                            // For previous bookings only the restaurant-local time, pax and
                            // average answer index are read.
                            PreviousBookingsBookingEntity previousBookingsBookingEntity=new PreviousBookingsBookingEntity();

                            JSONObject jsonObject = previousBookingsList.getJSONObject(i).getJSONObject("Booking");

                            //values
                            previousBookingsBookingEntity.restaurant_datetime = jsonObject.getString("restaurant_datetime");
                            previousBookingsBookingEntity.pax = jsonObject.getString("pax");
                            // avg_answer_index is kept as text exactly as sent.
                            previousBookingsBookingEntity.avg_answer_index = jsonObject.getString("avg_answer_index");

                            myBookingsPreviousBookingsEntity.previousBookingsBookingEntity=previousBookingsBookingEntity;
                        }

                        //Restaurant
                        if (jsonObjectExists("Restaurant",previousBookingsList.getJSONObject(i))){
                            // Restaurant address parts, name and id are required once the object
                            // is present.
                            PreviousBookingsRestaurantEntity previousBookingsRestaurantEntity=new PreviousBookingsRestaurantEntity();

                            JSONObject jsonObject = previousBookingsList.getJSONObject(i).getJSONObject("Restaurant");

                            //values
                            previousBookingsRestaurantEntity.address = jsonObject.getString("address");
                            previousBookingsRestaurantEntity.zip_code = jsonObject.getString("zip_code");
                            previousBookingsRestaurantEntity.city = jsonObject.getString("city");
                            previousBookingsRestaurantEntity.name = jsonObject.getString("name");
                            previousBookingsRestaurantEntity.id = jsonObject.getString("id");

                            myBookingsPreviousBookingsEntity.previousBookingsRestaurantEntity=previousBookingsRestaurantEntity;
                        }

                        //SurveyInvitation
                        if (jsonObjectExists("SurveyInvitation",previousBookingsList.getJSONObject(i))){
                            // The survey id, hash and status are copied as text for the review
                            // flow.
                            PreviousBookingsSurveyInvitationEntity previousBookingsSurveyInvitationEntity=new PreviousBookingsSurveyInvitationEntity();

                            JSONObject jsonObject = previousBookingsList.getJSONObject(i).getJSONObject("SurveyInvitation");

                            //values
                            previousBookingsSurveyInvitationEntity.id = jsonObject.getString("id");
                            previousBookingsSurveyInvitationEntity.hash = jsonObject.getString("hash");
                            previousBookingsSurveyInvitationEntity.status = jsonObject.getString("status");

                            myBookingsPreviousBookingsEntity.previousBookingsSurveyInvitationEntity=previousBookingsSurveyInvitationEntity;
                        }

                        //Review
                        if (jsonObjectExists("Review",previousBookingsList.getJSONObject(i))){
                            // Only the review id is kept; its presence distinguishes a reviewed
                            // booking.
                            PreviousBookingsReviewEntity previousBookingsReviewEntity=new PreviousBookingsReviewEntity();

                            JSONObject jsonObject = previousBookingsList.getJSONObject(i).getJSONObject("Review");

                            //values
                            previousBookingsReviewEntity.id = jsonObject.getString("id");

                            myBookingsPreviousBookingsEntity.previousBookingsReviewEntity=previousBookingsReviewEntity;
                        }

                        // Added after all five optional parts were checked.
                        myBookingsPreviousBookingsEntityList.add(myBookingsPreviousBookingsEntity);
                    }

                    // Assigned only if every previous booking parsed.
                    myBookingsEntity.myBookingsPreviousBookingsEntityList=myBookingsPreviousBookingsEntityList;
                }

            }catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

        // Never null; sections that failed or were absent keep their defaults.
        return myBookingsEntity;
    }

    /**
     * Reads {"areas":[{"Area":{id,parent_id,name,restaurant_quantity}}]} into a list in response
     * order. "areas" and each "Area" object are required: a missing one throws, is logged, and the
     * list stops at the areas parsed so far.
     */
    public List<CountryAreaEntity> ExtractCountryAreaListFromJson(JSONObject areasJsonObject){

        List<CountryAreaEntity> countryAreaEntities=new ArrayList<>();

        if(areasJsonObject !=null){
            try{
                //areas json array
                JSONArray restaurantsAreas = areasJsonObject.getJSONArray("areas");

                // Each element must hold an "Area" object; there is no existence check, so an
                // element without one ends the loop.
                for(int i=0;i<restaurantsAreas.length();i++){

                    CountryAreaEntity countryAreaEntity=new CountryAreaEntity();

                    // All four fields are read as text, so a numeric restaurant_quantity such as 7
                    // arrives as "7".
                    JSONObject jsonObject = restaurantsAreas.getJSONObject(i).getJSONObject("Area");


                    //values
                    countryAreaEntity.id=jsonObject.getString("id");
                    countryAreaEntity.parent_id=jsonObject.getString("parent_id");
                    countryAreaEntity.name=jsonObject.getString("name");
                    countryAreaEntity.restaurant_quantity=jsonObject.getString("restaurant_quantity");

                    // Added as each area completes, so earlier areas survive a failure on a later
                    // one.
                    countryAreaEntities.add(countryAreaEntity);
                }

            }catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        // Empty for a null input, a missing "areas" key or a failure on the first element.
        return countryAreaEntities;
    }

    //region -- RestaurantFragmentBookingMenusEntity --*/
    public RestaurantFragmentBookingMenusEntity ExtractRestaurantBookingMenuFromJson(JSONObject jsonObject){
        // Reads the "bookingMenus" list and the name of the default menu. Menus without a
        // "BookingMenu" object are skipped, and each parsed menu is added at once, so a failure
        // keeps the menus before it.
        RestaurantFragmentBookingMenusEntity menusEntity = new RestaurantFragmentBookingMenusEntity();

        if (jsonObject != null) {
            try {
                if (jsonObjectExists("bookingMenus",jsonObject)){
                    // Both sections are optional and are read from the same top-level object.
                    JSONArray bookingMenus = jsonObject.getJSONArray("bookingMenus");
                    for (int i = 0; i < bookingMenus.length(); i++) {
                        JSONObject jObject = bookingMenus.getJSONObject(i);
                        RestaurantFragmentBookingMenusEntity.BookingMenu bookingMenu = new RestaurantFragmentBookingMenusEntity.BookingMenu();

                        // id, booking_length, locale and name are all required once "BookingMenu"
                        // exists.
                        if (jsonObjectExists("BookingMenu",jObject)){
                            bookingMenu.id = jObject.getJSONObject("BookingMenu").getString("id");
                            bookingMenu.booking_length =  jObject.getJSONObject("BookingMenu").getString("booking_length");
                            bookingMenu.locale =  jObject.getJSONObject("BookingMenu").getString("locale");
                            bookingMenu.name =  jObject.getJSONObject("BookingMenu").getString("name");

                            // Appended to the list the entity already holds.
                            menusEntity.bookingMenuList.add(bookingMenu);
                        }
                    }

                }

                if (jsonObjectExists("defaultBookingMenu",jsonObject)){
                    JSONObject defaultBookingMenu = jsonObject.getJSONObject("defaultBookingMenu");
                    // The default menu name sits two levels down, under
                    // defaultBookingMenu.BookingSetup.default_menu_name.
                    if (jsonObjectExists("BookingSetup",defaultBookingMenu)){
                        menusEntity.defaultBookingMenuName =  defaultBookingMenu.getJSONObject("BookingSetup").getString("default_menu_name");
                    }
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        // A null input gives an empty entity; JSONException is only printed, not logged through
        // Log.e.
        return menusEntity;
    }

    //endregion

    public List<RestaurantCalendarDaysEntity> ExtractCalendarDaysListFromJson(JSONObject JsonObjectListings){

        // Reads the calendar's "days" array; each element may hold TimeDay, Booking and TimeNote
        // parts, and each becomes one entry in response order. A failure in TimeDay or Booking
        // ends the loop but keeps the days already added.
        List<RestaurantCalendarDaysEntity> restaurantCalendarDaysEntityListings = new ArrayList<>();


        if(JsonObjectListings !=null){
            try{
                //days json array
                if (jsonObjectExists("days",JsonObjectListings)){
                    // Without "days" the result is an empty list.
                    JSONArray restaurantsListing = JsonObjectListings.getJSONArray("days");
                    for(int i=0;i<restaurantsListing.length();i++){


                        RestaurantCalendarDaysEntity restaurantCalendarDaysEntity = new RestaurantCalendarDaysEntity();

                        //parse each element of days array//
                        JSONObject object = restaurantsListing.getJSONObject(i);

                        // TimeDay supplies the area, the day string and the day's flags and color;
                        // all are required once it exists.
                        if(jsonObjectExists("TimeDay",object)){
                            JSONObject restaurantCalendarDaysObject=restaurantsListing.getJSONObject(i).getJSONObject("TimeDay");
                            RestaurantCalendarTimeDayEntity restaurantCalendarTimeDayEntity= new RestaurantCalendarTimeDayEntity();

                            restaurantCalendarTimeDayEntity.area_id=restaurantCalendarDaysObject.getString("area_id");
                            restaurantCalendarTimeDayEntity.day=restaurantCalendarDaysObject.getString("day");

                            try {
                                // Converts the API day string, for example "2024-05-01" as
                                // year-month-day, into a date object using Utils.
                                restaurantCalendarTimeDayEntity.day_date=Utils.setDateFromAPIFormatYYYYMMDD(restaurantCalendarTimeDayEntity.day);
                            }catch (Exception e){
                                // Any parse failure, including an unexpected day format, stores
                                // the fixed date literal in this catch block instead, so day_date
                                // is never left null by this branch.
                                restaurantCalendarTimeDayEntity.day_date=Utils.changeDateYYYYMMDDtoDateFormat("1899-12-30");
                            }

                            // closed and has_booking_menus are kept as text, so a JSON true
                            // arrives as "true".
                            restaurantCalendarTimeDayEntity.closed=restaurantCalendarDaysObject.getString("closed");
                            restaurantCalendarTimeDayEntity.has_booking_menus=restaurantCalendarDaysObject.getString("has_booking_menus");
                            restaurantCalendarTimeDayEntity.color=restaurantCalendarDaysObject.getString("color");

                            restaurantCalendarDaysEntity.restaurantCalendarTimeDayEntity=restaurantCalendarTimeDayEntity;
                        }

                        // Booking holds the party size and an availability status for that day.
                        if(jsonObjectExists("Booking",object)){
                            JSONObject restaurantCalendarBookingObject=restaurantsListing.getJSONObject(i).getJSONObject("Booking");
                            RestaurantCalendarBookingEntity restaurantCalendarBookingEntity= new RestaurantCalendarBookingEntity();

                            restaurantCalendarBookingEntity.pax=restaurantCalendarBookingObject.getString("pax");
                            restaurantCalendarBookingEntity.availability_status=restaurantCalendarBookingObject.getString("availability_status");

                            restaurantCalendarDaysEntity.restaurantCalendarBookingEntity=restaurantCalendarBookingEntity;
                        }

                        if(jsonObjectExists("TimeNote",object)){
                            // Caught on its own so a malformed note is printed and skipped without
                            // losing the rest of the day.
                            try {
                                JSONObject restaurantTimeNoteObject=restaurantsListing.getJSONObject(i).getJSONObject("TimeNote");

                                restaurantCalendarDaysEntity.timeNote=restaurantTimeNoteObject.getString("note");
                            }catch (Exception e){

                                e.printStackTrace();
                            }
                        }


                        // Added even when none of the three parts were present, keeping positions
                        // aligned with "days".
                        restaurantCalendarDaysEntityListings.add(restaurantCalendarDaysEntity);
                    }

                }



            }catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

        // Empty for a null input or a missing "days" key.
        return  restaurantCalendarDaysEntityListings;
    }

    //region -- RestaurantTimesAndDiscounts --*/
    public RestaurantTimesAndDiscountsEntity ExtractDiscountOpeningTimesFromJson(JSONObject jsonObject){
        // Reads three optional sections, open times, waiting times and discounts, into one entity.
        // Items are appended as parsed, so a JSONException keeps everything before the failure.
        RestaurantTimesAndDiscountsEntity timesEntity = new RestaurantTimesAndDiscountsEntity();

        if (jsonObject != null) {
            try {
                // A key mapped to JSON null is reported present by jsonObjectExists, and getString
                // turns that null into the text "null", so this check skips a null openTimes
                // instead of failing on getJSONArray.
                if (jsonObjectExists("openTimes",jsonObject) && !jsonObject.getString("openTimes").equals("null")){
                    JSONArray openTimes = jsonObject.getJSONArray("openTimes");
                    for (int i= 0; i < openTimes.length(); i++){
                        JSONObject jObject = openTimes.getJSONObject(i);

                        // Only elements that hold a "Time" object become entries; each keeps its
                        // id and time label.
                        if (jsonObjectExists("Time",jObject)){
                            RestaurantTimesAndDiscountsEntity.Time openTime = new RestaurantTimesAndDiscountsEntity.Time();
                            openTime.id = jObject.getJSONObject("Time").getString("id");
                            openTime.time = jObject.getJSONObject("Time").getString("time");

                            timesEntity.openTimes.add(openTime);
                        }

                    }
                }

                // Waiting times share the Time entry format of open times; unlike openTimes, a
                // JSON null here throws and ends the parse.
                if (jsonObjectExists("waitingTimes",jsonObject)){
                    JSONArray waitingTimes = jsonObject.getJSONArray("waitingTimes");
                    for (int i=0; i < waitingTimes.length(); i++){
                        JSONObject jObject = waitingTimes.getJSONObject(i);

                        if (jsonObjectExists("Time",jObject)){
                            RestaurantTimesAndDiscountsEntity.Time waitingTime = new RestaurantTimesAndDiscountsEntity.Time();
                            waitingTime.id = jObject.getJSONObject("Time").getString("id");
                            waitingTime.time = jObject.getJSONObject("Time").getString("time");

                            timesEntity.waitingTimes.add(waitingTime);
                        }
                    }
                }

                // One discount entity per array element, added whether or not it carries a
                // TimeRule.
                if (jsonObjectExists("discounts",jsonObject)){
                    JSONArray discounts = jsonObject.getJSONArray("discounts");
                    for (int i = 0; i < discounts.length(); i++){
                        JSONObject jObject = discounts.getJSONObject(i);

                        RestaurantTimesAndDiscountsEntity.RestaurantDiscountsEntity discountsEntity = new RestaurantTimesAndDiscountsEntity.RestaurantDiscountsEntity();

                        // The booking rule id links the discount to its rule; it stays at the
                        // default when absent.
                        if (jsonObjectExists("BookingRule",jObject)){
                            discountsEntity.BookingRule_id = jObject.getJSONObject("BookingRule").getString("id");
                        }

                        // start_time_id, end_time_id and bitmasktime are required inside TimeRule;
                        // the nested parts below are optional.
                        if (jsonObjectExists("TimeRule",jObject)){
                            discountsEntity.TimeRule_start_time_id = jObject.getJSONObject("TimeRule").getString("start_time_id");
                            discountsEntity.TimeRule_end_time_id = jObject.getJSONObject("TimeRule").getString("end_time_id");
                            // bitmasktime is stored as the raw text the server sends; this method
                            // does not decode it.
                            discountsEntity.TimeRule_bitmasktime = jObject.getJSONObject("TimeRule").getString("bitmasktime");

                            // StartTime and EndTime supply an id and a short display time such as
                            // "18:00".
                            if ( jsonObjectExists("StartTime",jObject.getJSONObject("TimeRule"))){
                                discountsEntity.TimeRule_StartTime_id = jObject.getJSONObject("TimeRule").getJSONObject("StartTime").getString("id");
                                discountsEntity.TimeRule_StartTime_time_short = jObject.getJSONObject("TimeRule").getJSONObject("StartTime").getString("time_short");
                            }
                            if ( jsonObjectExists("EndTime",jObject.getJSONObject("TimeRule"))){
                                discountsEntity.TimeRule_EndTime_id = jObject.getJSONObject("TimeRule").getJSONObject("EndTime").getString("id");
                                discountsEntity.TimeRule_EndTime_time_short = jObject.getJSONObject("TimeRule").getJSONObject("EndTime").getString("time_short");
                            }

                            // Each bitmasktimes element is stored as text in response order.
                            if (jsonObjectExists("bitmasktimes",jObject.getJSONObject("TimeRule"))){
                                JSONArray bitmasktimes = jObject.getJSONObject("TimeRule").getJSONArray("bitmasktimes");
                                for (int z = 0; z < bitmasktimes.length(); z++){
                                    discountsEntity.bitmasktimes.add(bitmasktimes.getString(z));
                                }
                            }

                            // TimeRule.Time lists the concrete time slots the discount covers,
                            // each with an id and a time label.
                            if (jsonObjectExists("Time",jObject.getJSONObject("TimeRule"))){
                                JSONArray discountTimeList = jObject.getJSONObject("TimeRule").getJSONArray("Time");
                                for (int ti = 0; ti < discountTimeList.length(); ti++){
                                    RestaurantTimesAndDiscountsEntity.Time time = new RestaurantTimesAndDiscountsEntity.Time();
                                    time.id = discountTimeList.getJSONObject(ti).getString("id");
                                    time.time = discountTimeList.getJSONObject(ti).getString("time");
                                    discountsEntity.discountTimeList.add(time);
                                }
                            }

                            // the discount value is only read for discounts that carry a TimeRule
                            if (jsonObjectExists("RestaurantDiscount",jObject)){
                                discountsEntity.RestaurantDiscount_restaurant_discount = jObject.getJSONObject("RestaurantDiscount").getString("restaurant_discount");
                            }
                        }

                        // Added even when only BookingRule or nothing at all was present.
                        timesEntity.restaurantDiscountsEntityList.add(discountsEntity);
                    }
                }

            }catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        // Never null; a null input gives an empty entity.
        return  timesEntity;
    }
    //endregion



     /**
    * Reads the restaurant discounts from a JSON response.
    * 
    */
   public List<Discounts> ExtractRestaurantDiscountsFromJson(JSONObject jsonObject){

		// Loop index shared by the outer loop below; the inner loops use their own j.
		int i;

		// Filled with one Discounts object per element of the required "discounts" array. A
		// missing array or a failing element is logged and the list keeps what was parsed before.
		List<Discounts> discountsList=new ArrayList<Discounts>();

		try{

			if (jsonObject != null) {
 				// Required: without "discounts" a JSONException is thrown and an empty list is
 				// returned.
 				JSONArray discountsJsonArray = jsonObject.getJSONArray("discounts");

				for (i = 0; i < discountsJsonArray.length(); i++) {

					Discounts discounts_Entity = new Discounts();

					// Each element may hold BookingRule, RestaurantDiscount, CalendarRule and
					// TimeRule, in any combination.
					JSONObject discountsJsonObject = discountsJsonArray.getJSONObject(i);

					if(JSONfunctions.jsonObjectExists("BookingRule",discountsJsonObject)) {
						discounts_Entity.bookingRuleID = discountsJsonObject.getJSONObject("BookingRule").getString("id");
					}

					// The discount id and its amount are both kept as text.
					if(JSONfunctions.jsonObjectExists("RestaurantDiscount",discountsJsonObject)) {
						JSONObject restaurantDiscountObject=discountsJsonObject.getJSONObject("RestaurantDiscount");
						discounts_Entity.restaurantDiscountID = restaurantDiscountObject.getString("id");
						discounts_Entity.restaurantDiscount = restaurantDiscountObject.getString("restaurant_discount");
					}

					// id, start_date, end_date, weekday and monthday are required once
					// CalendarRule exists; the weekdays and monthdays arrays are optional.
					if(JSONfunctions.jsonObjectExists("CalendarRule",discountsJsonObject)) {
						JSONObject calendarRuleObject=discountsJsonObject.getJSONObject("CalendarRule");
						CalendarRuleEntity calendarRuleEntity = new CalendarRuleEntity();
						calendarRuleEntity.id=calendarRuleObject.getString("id");
						calendarRuleEntity.start_date=calendarRuleObject.getString("start_date");
						calendarRuleEntity.end_date=calendarRuleObject.getString("end_date");
						// weekday and monthday are copied as single text values, while the arrays
						// below hold the full day lists.
						calendarRuleEntity.weekday=calendarRuleObject.getString("weekday");
						calendarRuleEntity.monthday=calendarRuleObject.getString("monthday");

						// Each weekday entry is stored as text in the order sent.
						if(JSONfunctions.jsonObjectExists("weekdays",calendarRuleObject)) {
							JSONArray weekdays=calendarRuleObject.getJSONArray("weekdays");
							for (int j = 0; j < weekdays.length(); j++) {
								calendarRuleEntity.weekdays.add(weekdays.getString(j));

							}
						}

						if(JSONfunctions.jsonObjectExists("monthdays",calendarRuleObject)) {
							JSONArray monthDays=calendarRuleObject.getJSONArray("monthdays");
							for (int j = 0; j < monthDays.length(); j++) {
								calendarRuleEntity.monthdays.add(monthDays.getString(j));

							}
						}
						discounts_Entity.calendarRuleEntity=calendarRuleEntity;

					}

					// Only id and bitmasktime are required inside TimeRule; the start and end time
					// objects are optional.
					if(JSONfunctions.jsonObjectExists("TimeRule",discountsJsonObject)) {
						JSONObject timeRuleObject=discountsJsonObject.getJSONObject("TimeRule");
						TimeRuleEntity timeRuleEntity = new TimeRuleEntity();
						timeRuleEntity.id=timeRuleObject.getString("id");

						if(JSONfunctions.jsonObjectExists("StartTime",timeRuleObject)) {
							timeRuleEntity.start_time_id=timeRuleObject.getJSONObject("StartTime").getString("id");
							timeRuleEntity.start_time_short=timeRuleObject.getJSONObject("StartTime").getString("time_short");
						}

						if(JSONfunctions.jsonObjectExists("EndTime",timeRuleObject)) {
							timeRuleEntity.end_time_id=timeRuleObject.getJSONObject("EndTime").getString("id");
							timeRuleEntity.end_time_short=timeRuleObject.getJSONObject("EndTime").getString("time_short");
						}

						// Stored as raw text; any decoding happens elsewhere.
						timeRuleEntity.bitmasktime=timeRuleObject.getString("bitmasktime");


						if(JSONfunctions.jsonObjectExists("bitmasktimes",timeRuleObject)) {
							JSONArray bitmasktimesArray=timeRuleObject.getJSONArray("bitmasktimes");
							for (int j = 0; j < bitmasktimesArray.length(); j++) {
								timeRuleEntity.bitmasktimes.add(bitmasktimesArray.getString(j));

							}
						}

						discounts_Entity.timeRuleEntity=timeRuleEntity;
					}


					// Added as soon as its parts are read, so earlier discounts survive a later
					// failure.
					discountsList.add(discounts_Entity);


				}
			}

		} catch (JSONException e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
		// Empty when the input was null or "discounts" was missing.
		return discountsList;
	}


    /**
     * Reads the required "pictures" array into one RestaurantPictures entry per element, in
     * response order. id, filename, restaurant_id and filename_jpg are required inside each
     * "RestaurantPicture", and the two flags default to false.
     */
    public List<RestaurantPictures> ExtractRestaurantRestaurantPicturesFromJson(JSONObject jsonObject){

		int i;

		List<RestaurantPictures> restaurantPictureslist=new ArrayList<RestaurantPictures>();

		try{

			if (jsonObject != null) {
				// Without "pictures" a JSONException is logged and the empty list is returned.
				JSONArray pictures = jsonObject.getJSONArray("pictures");

				for (i = 0; i < pictures.length(); i++) {
					RestaurantPictures restaurantPictures_Entity = new RestaurantPictures();
					JSONObject e = pictures.getJSONObject(i);

					// Elements without a "RestaurantPicture" object still add an empty entry
					// below, so the list length always equals the array length for arrays that
					// parse fully.
					if (JSONfunctions.jsonObjectExists("RestaurantPicture", e)) {

						JSONObject restaurantpicture = e.getJSONObject("RestaurantPicture");
						// getInt accepts a number or numeric text; other values throw and end the
						// loop.
						restaurantPictures_Entity.id = restaurantpicture.getInt("id");
						restaurantPictures_Entity.filename = restaurantpicture.getString("filename");

						// Flags that are missing or not boolean count as false
						try {
							restaurantPictures_Entity.is_profile = restaurantpicture.getBoolean("is_profile");
						}catch (Exception ex){
							restaurantPictures_Entity.is_profile = false;
						}
						// restaurant_id is required and numeric, read after the profile flag so
						// the flag's fallback cannot skip it.
						restaurantPictures_Entity.restaurant_id = restaurantpicture.getInt("restaurant_id");

						try {
							restaurantPictures_Entity.show_in_profile = restaurantpicture.getBoolean("show_in_profile");
						}catch (Exception ex){
							restaurantPictures_Entity.show_in_profile = false;
						}
						// The JPEG file name is read last and is required.
						restaurantPictures_Entity.filename_jpg = restaurantpicture.getString("filename_jpg");
					}
					// Appended whether or not the element held picture data.
					restaurantPictureslist.add(restaurantPictures_Entity);
				}
			}
		} catch (JSONException e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();

		}
		return restaurantPictureslist;
	}

    /**
     * Reads a restaurant's events and their paging into one entity. The restaurant's city is read
     * once and copied into every event, each event may carry CalendarRule, Event and EventPicture
     * parts, and a JSONException keeps the events already added.
     */
    public DealsEventsOverAllEntity ExtractRestaurantDealsFromJson(JSONObject jsonObject) {
		int i;

		DealsEventsOverAllEntity dealsEventsOverAllEntity = new DealsEventsOverAllEntity();
		try {
			if (jsonObject != null) {


				//**** City Name from Restaurant Object****//
				String strCity="";
				// City comes from restaurant.Restaurant.city; when either level is missing every
				// event gets an empty city.
				if(jsonObjectExists("restaurant", jsonObject)){
					JSONObject firstobject = jsonObject.getJSONObject("restaurant");
					if (jsonObjectExists("Restaurant", firstobject)){
						JSONObject secondObject = firstobject.getJSONObject("Restaurant");
						// Read once before the loop so each event can carry the city without
						// repeating the lookup.
						strCity=secondObject.getString("city");
					}
				}

				//**** Events Array inside Main JSON Object****//
				if (jsonObjectExists("events", jsonObject)) {

					// One entity per element of "events", in response order.
					JSONArray events = jsonObject.getJSONArray("events");
					for (i = 0; i < events.length(); i++) {
						RestaurantDealsEventEntity restaurantDealsEventEntity = new RestaurantDealsEventEntity();
						// Every event from this response shares the same city string.
						restaurantDealsEventEntity.city = strCity;

						// start_date and end_date are both required once CalendarRule is present.
						if (jsonObjectExists("CalendarRule", events.getJSONObject(i))){
							JSONObject calendarObj = events.getJSONObject(i).getJSONObject("CalendarRule");
							restaurantDealsEventEntity.start_date = calendarObj.getString("start_date");
							restaurantDealsEventEntity.end_date = calendarObj.getString("end_date");
						}


						// id and title are required; code, description and locale are optional
						// below.
						if (jsonObjectExists("Event", events.getJSONObject(i))){
							JSONObject eventObj = events.getJSONObject(i).getJSONObject("Event");
							restaurantDealsEventEntity.id = eventObj.getString("id");
							restaurantDealsEventEntity.title = eventObj.getString("title");

							// code, description and locale are read only when present, so missing
							// ones stay at the entity defaults.
							if (jsonObjectExists("code", eventObj))
								restaurantDealsEventEntity.code = eventObj.getString("code");

							if (jsonObjectExists("description", eventObj))
								restaurantDealsEventEntity.description = eventObj.getString("description");

							if (jsonObjectExists("locale", eventObj))
								restaurantDealsEventEntity.locale = eventObj.getString("locale");
						}





						// Every EventPicture field is optional; restaurant_id is taken from the
						// picture object.
						if (jsonObjectExists("EventPicture", events.getJSONObject(i))){
							JSONObject eventPictureObj = events.getJSONObject(i).getJSONObject("EventPicture");

							if (jsonObjectExists("id", eventPictureObj))
								restaurantDealsEventEntity.event_picture_id = eventPictureObj.getString("id");

							if (jsonObjectExists("filename", eventPictureObj))
								restaurantDealsEventEntity.event_picture_filename = eventPictureObj.getString("filename");

							if (jsonObjectExists("filename_jpg", eventPictureObj))
								restaurantDealsEventEntity.event_picture_jpg = eventPictureObj.getString("filename_jpg");

							if (jsonObjectExists("restaurant_id", eventPictureObj))
								restaurantDealsEventEntity.restaurant_id = eventPictureObj.getString("restaurant_id");
						}
						// Added even when only some parts were present.
						dealsEventsOverAllEntity.restaurantDealsEventEntityList.add(restaurantDealsEventEntity);

					}
				}


				//**** Paging Object inside Main JSON Object****//
				if (jsonObjectExists("paging", jsonObject)) {

					// Paging for this list is keyed under "Event" inside "paging".
					JSONObject pagingObj = jsonObject.getJSONObject("paging");
					if (jsonObjectExists("Event", pagingObj)) {
						JSONObject eventObj = pagingObj.getJSONObject("Event");

						RestaurantDealsPagingEntity restaurantDealsPagingEntity = new RestaurantDealsPagingEntity();
						restaurantDealsPagingEntity.page = eventObj.getString("page");
						restaurantDealsPagingEntity.current = eventObj.getString("current");
						restaurantDealsPagingEntity.count = eventObj.getString("count");
						restaurantDealsPagingEntity.prevPage = eventObj.getString("prevPage");
						restaurantDealsPagingEntity.nextPage = eventObj.getString("nextPage");
						restaurantDealsPagingEntity.pageCount = eventObj.getString("pageCount");
						// The "order" object maps the sort field to its direction; the key is the
						// literal text "Event.id", dot included.
						if (jsonObjectExists("order", eventObj))
							restaurantDealsPagingEntity.Event_id = eventObj.getJSONObject("order").getString("Event.id");

						restaurantDealsPagingEntity.limit = eventObj.getString("limit");

						dealsEventsOverAllEntity.restaurantDealsPagingEntity = restaurantDealsPagingEntity;
					}

				}

			}

		} catch (JSONException ex){
			Log.e("Error", ex.getMessage());
			ex.printStackTrace();
		}
		// Never null; fields that were absent or failed keep their defaults.
		return dealsEventsOverAllEntity;
	}

    /**
     * Reads an event detail response: root dates and URLs, then an optional "event" object with
     * calendar rule, shop categories, restaurants, country, picture, shop, currency and event
     * data. The root fields are required and read first, so a missing one ends parsing before the
     * event object is reached.
     */
    public EventDetailEntity ExtractEventDetailFromJson(JSONObject jsonObject){
        // One index shared by several loops below; each loop resets it to 0.
        int i;
        EventDetailEntity eventDetailEntity=new EventDetailEntity();
        try {
            if (jsonObject != null) {

                //**** EventDetailEntity Root Object****//

                eventDetailEntity.minDate=jsonObject.getString("minDate");

                // days is a required array of strings copied in order.
                JSONArray days=jsonObject.getJSONArray("days");
                for (i=0;i<days.length();i++){
                    eventDetailEntity.days.add(days.getString(i));
                }
                // date, maxDate and both URLs are required at the root.
                eventDetailEntity.date=jsonObject.getString("date");
                eventDetailEntity.maxDate=jsonObject.getString("maxDate");
                eventDetailEntity.eventBookingUrl=jsonObject.getString("eventBookingUrl");
                eventDetailEntity.eventPictureUrl=jsonObject.getString("eventPictureUrl");


                //**** Event Object inside Root Object****//

                if (jsonObjectExists("event", jsonObject)) {
                    // The nested entities filled below are written into objects the entity already
                    // holds, so each section keeps its defaults when absent.
                    JSONObject eventJsonObject = jsonObject.getJSONObject("event");

                    //**** CalendarRule Object inside Event Object ****//
                    if (jsonObjectExists("CalendarRule", eventJsonObject)) {
                        JSONObject calendarRuleJsonObject = eventJsonObject.getJSONObject("CalendarRule");
                        // Inside CalendarRule the monthdays and weekdays arrays are required,
                        // unlike in ExtractRestaurantDiscountsFromJson, where they are optional.
                        eventDetailEntity.eventDetailCalendarRuleEntity.id = calendarRuleJsonObject.getString("id");

                        // Each month day is stored as text in the order sent.
                        JSONArray monthdays = calendarRuleJsonObject.getJSONArray("monthdays");
                        for (i = 0; i < monthdays.length(); i++) {
                            eventDetailEntity.eventDetailCalendarRuleEntity.monthdays.add(monthdays.getString(i));
                        }
                        eventDetailEntity.eventDetailCalendarRuleEntity.end_date = calendarRuleJsonObject.getString("end_date");

                        JSONArray weekdays = calendarRuleJsonObject.getJSONArray("weekdays");
                        for (i = 0; i < weekdays.length(); i++) {
                            eventDetailEntity.eventDetailCalendarRuleEntity.weekdays.add(weekdays.getString(i));
                        }
                        eventDetailEntity.eventDetailCalendarRuleEntity.weekday = calendarRuleJsonObject.getString("weekday");
                        eventDetailEntity.eventDetailCalendarRuleEntity.start_date = calendarRuleJsonObject.getString("start_date");
                        eventDetailEntity.eventDetailCalendarRuleEntity.monthday = calendarRuleJsonObject.getString("monthday");

                    }

                    if (jsonObjectExists("ShopCategory", eventJsonObject)) {
                        // ShopCategory here is an array; each entry keeps id, an active flag and
                        // availability.
                        JSONArray shopCategoryObject =  eventJsonObject.getJSONArray("ShopCategory");
                        for (i=0;i<shopCategoryObject.length();i++) {
                            EventDetailShopCategoryEntity eventDetailShopCategoryEntity=new EventDetailShopCategoryEntity();
                            eventDetailShopCategoryEntity.id=shopCategoryObject.getJSONObject(i).getString("id");
                            // getBoolean accepts a JSON boolean or the text "true"/"false".
                            eventDetailShopCategoryEntity.active=shopCategoryObject.getJSONObject(i).getBoolean("active");
                            eventDetailShopCategoryEntity.availability=shopCategoryObject.getJSONObject(i).getString("availability");
                            eventDetailEntity.eventDetailShopCategoryEntity.add(eventDetailShopCategoryEntity);
                        }
                    }

                    if (jsonObjectExists("Restaurant", eventJsonObject)) {
                        // Restaurant is an array; each restaurant may list the EventsRestaurant
                        // links that place it in an area.
                        JSONArray restaurantObject =  eventJsonObject.getJSONArray("Restaurant");
                        for (i=0;i<restaurantObject.length();i++) {
                            EventDetailRestaurantEntity eventDetailRestaurantEntity=new EventDetailRestaurantEntity();
                            eventDetailRestaurantEntity.id=restaurantObject.getJSONObject(i).getString("id");
                            eventDetailRestaurantEntity.email=restaurantObject.getJSONObject(i).getString("email");
                            eventDetailRestaurantEntity.address=restaurantObject.getJSONObject(i).getString("address");
                            eventDetailRestaurantEntity.country_id=restaurantObject.getJSONObject(i).getString("country_id");
                            eventDetailRestaurantEntity.name=restaurantObject.getJSONObject(i).getString("name");
                            eventDetailRestaurantEntity.zip_code=restaurantObject.getJSONObject(i).getString("zip_code");
                            eventDetailRestaurantEntity.homepage=restaurantObject.getJSONObject(i).getString("homepage");
                            eventDetailRestaurantEntity.city=restaurantObject.getJSONObject(i).getString("city");

                            // Links between the event and this restaurant, each with its own id
                            // and area.
                            if (jsonObjectExists("EventsRestaurant", restaurantObject.getJSONObject(i))) {
                                JSONArray eventsRestaurantObject =  restaurantObject.getJSONObject(i).getJSONArray("EventsRestaurant");


                                for (int j=0;j<eventsRestaurantObject.length();j++) {
                                    EventDetailEventsRestaurantEntity eventDetailEventsRestaurantEntity=new EventDetailEventsRestaurantEntity();
                                    eventDetailEventsRestaurantEntity.restaurant_id=eventsRestaurantObject.getJSONObject(j).getString("restaurant_id");
                                    eventDetailEventsRestaurantEntity.id=eventsRestaurantObject.getJSONObject(j).getString("id");
                                    eventDetailEventsRestaurantEntity.area_id=eventsRestaurantObject.getJSONObject(j).getString("area_id");
                                    // The JSON key "default" is stored in ed_default, since
                                    // default is a reserved word in Java; the value must be a
                                    // boolean or "true"/"false".
                                    eventDetailEventsRestaurantEntity.ed_default=eventsRestaurantObject.getJSONObject(j).getBoolean("default");

                                    eventDetailRestaurantEntity.eventDetailEventsRestaurantEntityList.add(eventDetailEventsRestaurantEntity);
                                }
                            }

                            eventDetailEntity.eventDetailRestaurantEntity.add(eventDetailRestaurantEntity);
                        }
                    }

                    // Builds a new country entity holding id, code and name.
                    if (jsonObjectExists("Country", eventJsonObject)) {
                        JSONObject countryObject =  eventJsonObject.getJSONObject("Country");
                        EventDetailCountryEntity eventDetailCountryEntity=new EventDetailCountryEntity();
                        eventDetailCountryEntity.id=countryObject.getString("id");
                        eventDetailCountryEntity.code=countryObject.getString("code");
                        eventDetailCountryEntity.name=countryObject.getString("name");

                        eventDetailEntity.eventDetailCountryEntity=eventDetailCountryEntity;
                    }

                    // Only id and filename of the picture are kept.
                    if (jsonObjectExists("RestaurantPicture", eventJsonObject)) {
                        JSONObject restaurantPictureObject =  eventJsonObject.getJSONObject("RestaurantPicture");
                        eventDetailEntity.eventDetailRestaurantPictureEntity.id=restaurantPictureObject.getString("id");
                        eventDetailEntity.eventDetailRestaurantPictureEntity.filename=restaurantPictureObject.getString("filename");
                    }

                    // customer_fee, customer_fee_rate and start_price are required once Shop is
                    // present.
                    if (jsonObjectExists("Shop", eventJsonObject)) {
                        JSONObject shopObject =  eventJsonObject.getJSONObject("Shop");
                        eventDetailEntity.eventDetailShopEntity.id=shopObject.getString("id");
                        // getDouble accepts numbers and numeric text, for example "2.5" gives 2.5.
                        eventDetailEntity.eventDetailShopEntity.customer_fee=shopObject.getDouble("customer_fee");

                        // Read as text first so a JSON null can be recognised as "null" before
                        // converting.
                        String strMaxCostumerFee=shopObject.getString("max_customer_fee");

                        // A JSON null comes back as the string "null"; treat it as no fee
                        if (!strMaxCostumerFee.equals("null"))
                            eventDetailEntity.eventDetailShopEntity.max_customer_fee=shopObject.getDouble("max_customer_fee");
                        else
                            eventDetailEntity.eventDetailShopEntity.max_customer_fee = 0.0;

                        // The fee rate is required and numeric.
                        eventDetailEntity.eventDetailShopEntity.customer_fee_rate=shopObject.getDouble("customer_fee_rate");
                        eventDetailEntity.eventDetailShopEntity.start_price=shopObject.getString("start_price");
                    }

                    if (jsonObjectExists("Currency", eventJsonObject)) {
                        JSONObject currencyObject = eventJsonObject.getJSONObject("Currency");
                        eventDetailEntity.eventDetailCurrencyEntity.id=currencyObject.getString("id");
                        eventDetailEntity.eventDetailCurrencyEntity.name=currencyObject.getString("name");
                    }

                    // All ten Event fields are required once Event is present.
                    if (jsonObjectExists("Event", eventJsonObject)) {
                        JSONObject eventObject = eventJsonObject.getJSONObject("Event");
                        eventDetailEntity.eventDetailEventEntity.id=eventObject.getString("id");
                        eventDetailEntity.eventDetailEventEntity.reservation_label=eventObject.getString("reservation_label");
                        eventDetailEntity.eventDetailEventEntity.title=eventObject.getString("title");
                        eventDetailEntity.eventDetailEventEntity.custom_notifications=eventObject.getString("custom_notifications");
                        eventDetailEntity.eventDetailEventEntity.description=eventObject.getString("description");
                        eventDetailEntity.eventDetailEventEntity.locale=eventObject.getString("locale");
                        eventDetailEntity.eventDetailEventEntity.country_id=eventObject.getString("country_id");
                        eventDetailEntity.eventDetailEventEntity.bookable_end=eventObject.getString("bookable_end");
                        eventDetailEntity.eventDetailEventEntity.ticket_description=eventObject.getString("ticket_description");
                        eventDetailEntity.eventDetailEventEntity.bookable_start=eventObject.getString("bookable_start");
                    }

                }



            }
        }
        catch (JSONException ex){
            Log.e("Error", ex.getMessage());
            ex.printStackTrace();
        }

        // Never null; sections absent or not reached keep their defaults.
        return eventDetailEntity;
    }

	
	public ShopEventDetailEntity ExtractShopEventDetailFromJson(JSONObject rootJSONObject){
		ShopEventDetailEntity shopEventDetailEntity = new ShopEventDetailEntity();
		// A null root returns the empty entity at once.
		if(rootJSONObject == null)
		{
			return shopEventDetailEntity;
		}
		try{
			//"shop" is read as an object first; on any failure it is read again as an array
			try{
				// The shop section is optional; when present it is read as an object here and, on
				// any exception, as an array in the catch below.
				if(jsonObjectExists("shop", rootJSONObject))
				{
				// The shop id is read as an int, so a non-numeric id throws and moves parsing to
				// the array branch.
				if(jsonObjectExists("Shop", rootJSONObject.getJSONObject("shop"))){
					JSONObject jsonObjectShop = rootJSONObject.getJSONObject("shop").getJSONObject("Shop");
					shopEventDetailEntity.shopEntity.Shop_id = jsonObjectShop.getInt("id");
				}
				
				// Categories and their items are appended as they are read, so entries added
				// before an exception stay in the list when the catch block runs.
				if(jsonObjectExists("ShopCategory", rootJSONObject.getJSONObject("shop"))){
					JSONArray jsonObjectShopCategoryArray = rootJSONObject.getJSONObject("shop").getJSONArray("ShopCategory");
					// Each category keeps its id and start_time and an optional list of items.
					for(int eventsShopCategory = 0; eventsShopCategory < jsonObjectShopCategoryArray.length(); eventsShopCategory++)
					{
						EventRestaurantShopCategoryEntity eventRestaurantShopCategoryEntity = new EventRestaurantShopCategoryEntity();
						eventRestaurantShopCategoryEntity.id = jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getString("id");
						eventRestaurantShopCategoryEntity.start_time = jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getString("start_time");
						//Adding ShopDetailShopCategoryItem
						if(jsonObjectExists("ShopCategoryItem", jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory))){
							// Items are copied field by field; all seven plain fields are
							// required.
							JSONArray jsonObjectShopCategoryItem = jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getJSONArray("ShopCategoryItem");
							for(int shopCategoryItem =0 ; shopCategoryItem < jsonObjectShopCategoryItem.length(); shopCategoryItem++)
							{
								EventRestaurantShopCategoryItemEntity eventRestaurantShopCategoryItemEntity = new EventRestaurantShopCategoryItemEntity();
								eventRestaurantShopCategoryItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("id");
								eventRestaurantShopCategoryItemEntity.shop_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_id");
								eventRestaurantShopCategoryItemEntity.shop_category_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_category_id");
								eventRestaurantShopCategoryItemEntity.shop_item_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_item_id");
								eventRestaurantShopCategoryItemEntity.active = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("active");
								eventRestaurantShopCategoryItemEntity.tickets_available = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("tickets_available");
								// getInt truncates a fractional price, so 12.5 is stored as 12,
								// while ExtractEventOrderSummaryFromJson reads the same key as a
								// double.
								eventRestaurantShopCategoryItemEntity.tickets_price = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getInt("tickets_price");
								//Adding ShopDetailShop
								if(jsonObjectExists("Shop", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("Shop").getString("id");
								}
								//Adding ShopDetailShopItem
								if(jsonObjectExists("ShopItem", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("id");
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.availability = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("availability");
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.pax_related = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("pax_related");
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.created = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("created");
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.modified = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("modified");
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.title = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("title");
								}
								// Each item is added to its category as soon as it is complete.
								eventRestaurantShopCategoryEntity.eventRestaurantShopCategoryItemEntityList.add(eventRestaurantShopCategoryItemEntity);
							}
						}
						// The category joins the shop list after all of its items.
						shopEventDetailEntity.shopEntity.eventRestaurantShopCategoryEntityList.add(eventRestaurantShopCategoryEntity);
					}
				}
				}
			}
			catch(Exception e){
				// Any exception from the object path lands here, including a missing field; when
				// "shop" is really an object, getJSONArray throws JSONException, which goes to the
				// outer catch and skips the dinnerTickets and event sections.
				if(jsonObjectExists("shop", rootJSONObject)){
					JSONArray rootShopArray = rootJSONObject.getJSONArray("shop");
					// Only the first element of the array is read; later shops in the array are
					// ignored.
					if(rootShopArray.length()> 0)
					{
						// From here on the parsing matches the object path, applied to the array's
						// first entry.
						JSONObject rootJSONObjectShop = rootShopArray.getJSONObject(0);
						if(jsonObjectExists("Shop", rootJSONObjectShop)){
							JSONObject jsonObjectShop = rootJSONObjectShop.getJSONObject("Shop");
							shopEventDetailEntity.shopEntity.Shop_id = jsonObjectShop.getInt("id");
						}
						if(jsonObjectExists("ShopCategory", rootJSONObjectShop)){
							JSONArray jsonObjectShopCategoryArray = rootJSONObjectShop.getJSONArray("ShopCategory");
							for(int eventsShopCategory = 0; eventsShopCategory < jsonObjectShopCategoryArray.length(); eventsShopCategory++)
							{
								EventRestaurantShopCategoryEntity eventRestaurantShopCategoryEntity = new EventRestaurantShopCategoryEntity();
								eventRestaurantShopCategoryEntity.id = jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getString("id");
								eventRestaurantShopCategoryEntity.start_time = jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getString("start_time");
								//Adding ShopDetailShopCategoryItem
								if(jsonObjectExists("ShopCategoryItem", jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory))){
									JSONArray jsonObjectShopCategoryItem = jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getJSONArray("ShopCategoryItem");
									for(int shopCategoryItem =0 ; shopCategoryItem < jsonObjectShopCategoryItem.length(); shopCategoryItem++)
									{
										EventRestaurantShopCategoryItemEntity eventRestaurantShopCategoryItemEntity = new EventRestaurantShopCategoryItemEntity();
										eventRestaurantShopCategoryItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("id");
										eventRestaurantShopCategoryItemEntity.shop_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_id");
										eventRestaurantShopCategoryItemEntity.shop_category_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_category_id");
										eventRestaurantShopCategoryItemEntity.shop_item_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_item_id");
										eventRestaurantShopCategoryItemEntity.active = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("active");
										eventRestaurantShopCategoryItemEntity.tickets_available = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("tickets_available");
										eventRestaurantShopCategoryItemEntity.tickets_price = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getInt("tickets_price");
										//Adding ShopDetailShop
										if(jsonObjectExists("Shop", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("Shop").getString("id");
										}
										//Adding ShopDetailShopItem
										if(jsonObjectExists("ShopItem", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("id");
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.availability = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("availability");
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.pax_related = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("pax_related");
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.created = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("created");
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.modified = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("modified");
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.title = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("title");
										}
										eventRestaurantShopCategoryEntity.eventRestaurantShopCategoryItemEntityList.add(eventRestaurantShopCategoryItemEntity);
									}
								}
								shopEventDetailEntity.shopEntity.eventRestaurantShopCategoryEntityList.add(eventRestaurantShopCategoryEntity);
							}
						}
					}
				}
			}
			
			// dinnerTickets is optional and holds the event with its restaurants, times and shop
			// categories.
			if(jsonObjectExists("dinnerTickets", rootJSONObject))
			{
				JSONObject jsonObjectDinnerTickets = rootJSONObject.getJSONObject("dinnerTickets");
				
				// id and title are required when the Event object is present.
				if(jsonObjectExists("Event", jsonObjectDinnerTickets)){
					JSONObject jsonObjectEvent = jsonObjectDinnerTickets.getJSONObject("Event");
					shopEventDetailEntity.dinnerTicketsEventEntity.id = jsonObjectEvent.getString("id");
					shopEventDetailEntity.dinnerTicketsEventEntity.title = jsonObjectEvent.getString("title");
					//Adding Event's EventsRestaurant
					if(jsonObjectExists("EventsRestaurant", jsonObjectEvent)){
						// One DinnerTicketsEventsRestaurantEntity per linked restaurant, in
						// response order.
						JSONArray jsonObjectArrayDinnerTicketsEventsRestaurant = jsonObjectEvent.getJSONArray("EventsRestaurant");
						for(int dinnerTicketsEventsRestaurants =0 ; dinnerTicketsEventsRestaurants < jsonObjectArrayDinnerTicketsEventsRestaurant.length(); dinnerTicketsEventsRestaurants ++)
						{
							DinnerTicketsEventsRestaurantEntity dinnerTicketsEventsRestaurantEntity = new DinnerTicketsEventsRestaurantEntity();
							dinnerTicketsEventsRestaurantEntity.id = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getString("id");
							dinnerTicketsEventsRestaurantEntity.event_id = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getString("event_id");
							dinnerTicketsEventsRestaurantEntity.restaurant_id = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getString("restaurant_id");
							dinnerTicketsEventsRestaurantEntity.area_id = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getString("area_id");
							// Here "default" is kept as text in dt_default, while
							// ExtractEventDetailFromJson stores the same key as a boolean.
							dinnerTicketsEventsRestaurantEntity.dt_default = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getString("default");
							//Adding EventsRestaurantRestaurant
							if(jsonObjectExists("Restaurant", jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants))){
								// Only the restaurant's id and name are kept.
								JSONObject jsonObjectDinnerTicketsEventsRestaurant = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getJSONObject("Restaurant");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantEntity.id = jsonObjectDinnerTicketsEventsRestaurant.getString("id");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantEntity.name = jsonObjectDinnerTicketsEventsRestaurant.getString("name");
							}
							//Adding EventsRestaurantTime
							if(jsonObjectExists("Time", jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants))){
								// Time slots offered at this restaurant, each with an id and a
								// time label.
								JSONArray jsonObjectArrayDinnerTicketsEventsRestaurantTime = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getJSONArray("Time");
								for(int restaurantTime = 0; restaurantTime < jsonObjectArrayDinnerTicketsEventsRestaurantTime.length(); restaurantTime++)
								{
									DinnerTicketsEventsRestaurantTimeEntity dinnerTicketsEventsRestaurantTimeEntity = new DinnerTicketsEventsRestaurantTimeEntity();
									dinnerTicketsEventsRestaurantTimeEntity.id = jsonObjectArrayDinnerTicketsEventsRestaurantTime.getJSONObject(restaurantTime).getString("id");
									dinnerTicketsEventsRestaurantTimeEntity.time = jsonObjectArrayDinnerTicketsEventsRestaurantTime.getJSONObject(restaurantTime).getString("time");
									dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantTimeEntityList.add(dinnerTicketsEventsRestaurantTimeEntity);
								}
							}
							//Adding EventRestaurantRestaurantAreaLanguage
							if(jsonObjectExists("RestaurantAreaLanguage", jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants))){
								// The area's name in one language, with its area id and language
								// code.
								JSONObject jsonObjectDinnerTicketsEventsRestaurantRestaurantAreaLanguage = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getJSONObject("RestaurantAreaLanguage");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.id = jsonObjectDinnerTicketsEventsRestaurantRestaurantAreaLanguage.getString("id");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.area_id = jsonObjectDinnerTicketsEventsRestaurantRestaurantAreaLanguage.getString("area_id");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.area_name = jsonObjectDinnerTicketsEventsRestaurantRestaurantAreaLanguage.getString("area_name");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.language = jsonObjectDinnerTicketsEventsRestaurantRestaurantAreaLanguage.getString("language");
							}
							//Adding dinnerTicketsEventsRestaurantDisplayOrder
							if(jsonObjectExists("display_order", jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants))){
								// display_order lists pairs of indexes, time_key and
								// shop_category_key, that the screen uses to order its slots.
								JSONArray jsonObjectDinnerTicketsEventsRestaurantDisplayOrders = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getJSONArray("display_order");
								for(int displayOrderCount= 0; displayOrderCount < jsonObjectDinnerTicketsEventsRestaurantDisplayOrders.length(); displayOrderCount ++)
								{
									DinnerTicketsEventsRestaurantEntity.DinnerTicketsEventsRestaurantDisplayOrder dinnerTicketsEventsRestaurantDisplayOrder = new DinnerTicketsEventsRestaurantEntity.DinnerTicketsEventsRestaurantDisplayOrder();
									// Both keys must be integers or numeric text.
									dinnerTicketsEventsRestaurantDisplayOrder.time_key = jsonObjectDinnerTicketsEventsRestaurantDisplayOrders.getJSONObject(displayOrderCount).getInt("time_key");
									dinnerTicketsEventsRestaurantDisplayOrder.shop_category_key = jsonObjectDinnerTicketsEventsRestaurantDisplayOrders.getJSONObject(displayOrderCount).getInt("shop_category_key");
									dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantDisplayOrderList.add(dinnerTicketsEventsRestaurantDisplayOrder);
								}
							}
							//Adding DinnerTicketsEventsRestaurantShopCategory
							if(jsonObjectExists("ShopCategory", jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants))){
								// Categories here add the earliest and latest dinner start time
								// ids to the fields read in the shop section.
								JSONArray jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getJSONArray("ShopCategory");
								for(int shopCategoryCount = 0; shopCategoryCount < jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.length(); shopCategoryCount++)
								{
									EventRestaurantShopCategoryEntity eventRestaurantShopCategoryEntity = new EventRestaurantShopCategoryEntity();
									eventRestaurantShopCategoryEntity.id = jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount).getString("id");
									// Both dinner time ids are required and kept as text.
									eventRestaurantShopCategoryEntity.dinner_earliest_start_time_id = jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount).getString("dinner_earliest_start_time_id");
									eventRestaurantShopCategoryEntity.dinner_latest_start_time_id = jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount).getString("dinner_latest_start_time_id");
									eventRestaurantShopCategoryEntity.start_time = jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount).getString("start_time");
									//Adding ShopDetailShopCategoryItem
									if(jsonObjectExists("ShopCategoryItem", jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount))){
										JSONArray jsonObjectShopCategoryItem = jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount).getJSONArray("ShopCategoryItem");
										for(int shopCategoryItem =0 ; shopCategoryItem < jsonObjectShopCategoryItem.length(); shopCategoryItem++)
										{
											EventRestaurantShopCategoryItemEntity eventRestaurantShopCategoryItemEntity = new EventRestaurantShopCategoryItemEntity();
											eventRestaurantShopCategoryItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("id");
											eventRestaurantShopCategoryItemEntity.shop_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_id");
											eventRestaurantShopCategoryItemEntity.shop_category_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_category_id");
											eventRestaurantShopCategoryItemEntity.shop_item_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_item_id");
											eventRestaurantShopCategoryItemEntity.active = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("active");
											eventRestaurantShopCategoryItemEntity.tickets_available = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("tickets_available");
											eventRestaurantShopCategoryItemEntity.tickets_price = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getInt("tickets_price");
											//Adding ShopDetailShop
											if(jsonObjectExists("Shop", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("Shop").getString("id");
											}
											//Adding ShopDetailShopItem
											if(jsonObjectExists("ShopItem", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("id");
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.availability = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("availability");
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.pax_related = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("pax_related");
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.created = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("created");
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.modified = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("modified");
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.title = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("title");
											}
											eventRestaurantShopCategoryEntity.eventRestaurantShopCategoryItemEntityList.add(eventRestaurantShopCategoryItemEntity);
										}
									}
									// Categories attach to this restaurant, not to the shop entity
									// filled above.
									dinnerTicketsEventsRestaurantEntity.eventRestaurantShopCategoryEntityList.add(eventRestaurantShopCategoryEntity);
								}
							}
							// The restaurant is added after its times, area, display order and
							// categories.
							shopEventDetailEntity.dinnerTicketsEventEntity.dinnerTicketsEventsRestaurantEntityList.add(dinnerTicketsEventsRestaurantEntity);
						}
					}
				}
				
			}
			
			// The event section mirrors ExtractEventDetailFromJson but writes into this entity,
			// and its Country keeps only id and code.
			if(jsonObjectExists("event", rootJSONObject))
			{
				JSONObject rootJSONObjectEvent = rootJSONObject.getJSONObject("event");
				
				// monthdays and weekdays are required arrays once CalendarRule is present.
				if(jsonObjectExists("CalendarRule", rootJSONObjectEvent)){
					JSONObject jsonObjectCalendarRule = rootJSONObjectEvent.getJSONObject("CalendarRule");
					shopEventDetailEntity.eventDetailCalendarRuleEntity.id = jsonObjectCalendarRule.getString("id");
					//Add array of monthdays
					JSONArray jsonObjectCalendarRuleMonthDays = jsonObjectCalendarRule.getJSONArray("monthdays");
					// Month days are copied as text in response order.
					for(int monthdays =0 ; monthdays < jsonObjectCalendarRuleMonthDays.length(); monthdays++)
						shopEventDetailEntity.eventDetailCalendarRuleEntity.monthdays.add(jsonObjectCalendarRuleMonthDays.getString(monthdays));
					shopEventDetailEntity.eventDetailCalendarRuleEntity.end_date = jsonObjectCalendarRule.getString("end_date");
					//Add array of weekdays
					JSONArray jsonObjectCalendarRuleWeekDays = jsonObjectCalendarRule.getJSONArray("weekdays");
					for(int weekdays = 0; weekdays < jsonObjectCalendarRuleWeekDays.length(); weekdays++)
						shopEventDetailEntity.eventDetailCalendarRuleEntity.weekdays.add(jsonObjectCalendarRuleWeekDays.getString(weekdays));
					shopEventDetailEntity.eventDetailCalendarRuleEntity.weekday = jsonObjectCalendarRule.getString("weekday");
					shopEventDetailEntity.eventDetailCalendarRuleEntity.start_date = jsonObjectCalendarRule.getString("start_date");
					shopEventDetailEntity.eventDetailCalendarRuleEntity.monthday = jsonObjectCalendarRule.getString("monthday");
				}
				
				// Restaurant is an array; each entry's EventsRestaurant links are optional.
				if(jsonObjectExists("Restaurant", rootJSONObjectEvent)){
					JSONArray jsonObjectRestaurant = rootJSONObjectEvent.getJSONArray("Restaurant");
					for(int restaurants =0 ; restaurants < jsonObjectRestaurant.length(); restaurants++)
					{
						EventDetailRestaurantEntity eventDetailRestaurantEntity = new EventDetailRestaurantEntity();
						eventDetailRestaurantEntity.id = jsonObjectRestaurant.getJSONObject(restaurants).getString("id");
						eventDetailRestaurantEntity.email = jsonObjectRestaurant.getJSONObject(restaurants).getString("email");
						eventDetailRestaurantEntity.address = jsonObjectRestaurant.getJSONObject(restaurants).getString("address");
						eventDetailRestaurantEntity.country_id = jsonObjectRestaurant.getJSONObject(restaurants).getString("country_id");
						eventDetailRestaurantEntity.name = jsonObjectRestaurant.getJSONObject(restaurants).getString("name");
						eventDetailRestaurantEntity.zip_code = jsonObjectRestaurant.getJSONObject(restaurants).getString("zip_code");
						eventDetailRestaurantEntity.homepage = jsonObjectRestaurant.getJSONObject(restaurants).getString("homepage");
						eventDetailRestaurantEntity.city = jsonObjectRestaurant.getJSONObject(restaurants).getString("city");
						if(jsonObjectExists("EventsRestaurant", jsonObjectRestaurant.getJSONObject(restaurants))){
							JSONArray jsonObjectEventsRestaurant = jsonObjectRestaurant.getJSONObject(restaurants).getJSONArray("EventsRestaurant");
							for(int eventsRestaurants = 0; eventsRestaurants < jsonObjectEventsRestaurant.length(); eventsRestaurants++)
							{
								EventDetailEventsRestaurantEntity eventDetailEventsRestaurantEntity = new EventDetailEventsRestaurantEntity();
								eventDetailEventsRestaurantEntity.restaurant_id = jsonObjectEventsRestaurant.getJSONObject(eventsRestaurants).getString("restaurant_id");
								eventDetailEventsRestaurantEntity.id = jsonObjectEventsRestaurant.getJSONObject(eventsRestaurants).getString("id");
								eventDetailEventsRestaurantEntity.area_id = jsonObjectEventsRestaurant.getJSONObject(eventsRestaurants).getString("area_id");
								eventDetailEventsRestaurantEntity.ed_default = jsonObjectEventsRestaurant.getJSONObject(eventsRestaurants).getBoolean("default");
								
								eventDetailRestaurantEntity.eventDetailEventsRestaurantEntityList.add(eventDetailEventsRestaurantEntity);
							}
						}
						shopEventDetailEntity.eventDetailRestaurantEntity.add(eventDetailRestaurantEntity);
					}
				}
				
				// Unlike the event detail parser, the country name is not read here.
				if(jsonObjectExists("Country", rootJSONObjectEvent)){
					JSONObject jsonObjectCountry = rootJSONObjectEvent.getJSONObject("Country");
					EventDetailCountryEntity eventDetailCountryEntity = new EventDetailCountryEntity(); 
					eventDetailCountryEntity.id = jsonObjectCountry.getString("id");
					eventDetailCountryEntity.code = jsonObjectCountry.getString("code");
					shopEventDetailEntity.eventDetailCountryEntity = eventDetailCountryEntity;
				}
				
				if(jsonObjectExists("RestaurantPicture", rootJSONObjectEvent)){
					JSONObject jsonObjectRestaurantPicture = rootJSONObjectEvent.getJSONObject("RestaurantPicture");
					shopEventDetailEntity.eventDetailRestaurantPictureEntity.id = jsonObjectRestaurantPicture.getString("id");
					shopEventDetailEntity.eventDetailRestaurantPictureEntity.filename = jsonObjectRestaurantPicture.getString("filename");
				}
				
				// A JSON null max_customer_fee becomes 0.0; the other shop fee fields are
				// required.
				if(jsonObjectExists("Shop", rootJSONObjectEvent)){
					JSONObject jsonObjectShop = rootJSONObjectEvent.getJSONObject("Shop");
					shopEventDetailEntity.eventDetailShopEntity.id = jsonObjectShop.getString("id");
					shopEventDetailEntity.eventDetailShopEntity.customer_fee = jsonObjectShop.getDouble("customer_fee");
					// Read as text so a JSON null shows up as "null" and avoids getDouble.
					String tempString = jsonObjectShop.getString("max_customer_fee");
					if(!(tempString.equals("null")))
						shopEventDetailEntity.eventDetailShopEntity.max_customer_fee = jsonObjectShop.getDouble("max_customer_fee");
					else
						shopEventDetailEntity.eventDetailShopEntity.max_customer_fee = 0.0;
					shopEventDetailEntity.eventDetailShopEntity.customer_fee_rate = jsonObjectShop.getDouble("customer_fee_rate");
					shopEventDetailEntity.eventDetailShopEntity.start_price = jsonObjectShop.getString("start_price");
				}
				
				if(jsonObjectExists("Currency", rootJSONObjectEvent)){
					JSONObject jsonObjectCurrency = rootJSONObjectEvent.getJSONObject("Currency");
					shopEventDetailEntity.eventDetailCurrencyEntity.id = jsonObjectCurrency.getString("id");
					shopEventDetailEntity.eventDetailCurrencyEntity.name = jsonObjectCurrency.getString("name");
				}
				
				// All Event fields are required once Event is present.
				if(jsonObjectExists("Event", rootJSONObjectEvent)){
					JSONObject jsonObjectEvent = rootJSONObjectEvent.getJSONObject("Event");
					shopEventDetailEntity.eventDetailEventEntity.id = jsonObjectEvent.getString("id");
					shopEventDetailEntity.eventDetailEventEntity.reservation_label = jsonObjectEvent.getString("reservation_label");
					shopEventDetailEntity.eventDetailEventEntity.title = jsonObjectEvent.getString("title");
					shopEventDetailEntity.eventDetailEventEntity.custom_notifications = jsonObjectEvent.getString("custom_notifications");
					shopEventDetailEntity.eventDetailEventEntity.description = jsonObjectEvent.getString("description");
					shopEventDetailEntity.eventDetailEventEntity.locale = jsonObjectEvent.getString("locale");
					shopEventDetailEntity.eventDetailEventEntity.country_id = jsonObjectEvent.getString("country_id");
					shopEventDetailEntity.eventDetailEventEntity.bookable_end = jsonObjectEvent.getString("bookable_end");
					shopEventDetailEntity.eventDetailEventEntity.ticket_description = jsonObjectEvent.getString("ticket_description");
					shopEventDetailEntity.eventDetailEventEntity.bookable_start = jsonObjectEvent.getString("bookable_start");
				}
			}
		}
		catch (JSONException e) {
			Log.e("Error",e.getMessage());
			e.printStackTrace();
		}
		// Never null; sections absent or skipped by a failure keep their defaults.
		return shopEventDetailEntity;
	}



    /**
     * Reads an order summary: payment URL and message, currency, pax and non-pax shop items, an
     * event block and the user. Everything sits inside a single check for "currency", so a
     * response without that key yields an empty entity even if it holds a paymentUrl or message.
     */
    public EventOrderSummaryEntity ExtractEventOrderSummaryFromJson(
            JSONObject json) {
        EventOrderSummaryEntity eventOrderSummaryEntityObject = new EventOrderSummaryEntity();
        // A null input returns the empty entity.
        if (json != null) { // if json found successfully
            try {

                // All sections, including paymentUrl, message and user, are read only when
                // "currency" exists.
                if (jsonObjectExists("currency", json)) {
                    // paymentUrl and message are optional top-level strings.
                    if (jsonObjectExists("paymentUrl", json)) {
                        eventOrderSummaryEntityObject.paymentUrl = json
                                .getString("paymentUrl");
                    }
                    if (jsonObjectExists("message", json)) {
                        eventOrderSummaryEntityObject.message = json
                                .getString("message");
                    }
                    // "currency" must be an object here; if it is any other type getJSONObject
                    // throws and nothing after this point is read.
                    if (jsonObjectExists("Currency",
                            json.getJSONObject("currency"))) {
                        eventOrderSummaryEntityObject.currency_id = json
                                .getJSONObject("currency")
                                .getJSONObject("Currency").getString("id");
                        eventOrderSummaryEntityObject.currency_name = json
                                .getJSONObject("currency")
                                .getJSONObject("Currency").getString("name");
                    }
                    // Each element describes one purchasable line, with optional ShopCategoryItem,
                    // ShopItem, ShopCategory, Shop and Restaurant parts.
                    if (jsonObjectExists("shopCategoryItems", json)) {
                        JSONArray jsonArray = json
                                .getJSONArray("shopCategoryItems");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A fresh holder per element; its nested objects are assumed to exist
                            // already, since only their fields are assigned.
                            EventOrderSummaryEntity.ShopCategoryItems shopCategoryItems = new EventOrderSummaryEntity.ShopCategoryItems();

                            // id, shop_id, shop_category_id, shop_item_id and active are required;
                            // the quantities and price are optional.
                            if (jsonObjectExists("ShopCategoryItem", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopCategoryItem.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("id");
                                shopCategoryItems.shopCategoryItem.shop_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_id");
                                shopCategoryItems.shopCategoryItem.shop_category_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_category_id");
                                shopCategoryItems.shopCategoryItem.shop_item_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_item_id");
                                shopCategoryItems.shopCategoryItem.active = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("active");
                                // Quantity limits arrive as text and are stored as text, for
                                // example minimum_quantity "1" and maximum_quantity "10".
                                if (jsonObjectExists("default_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.default_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("default_quantity");
                                }
                                if (jsonObjectExists("minimum_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.minimum_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("minimum_quantity");
                                }
                                if (jsonObjectExists("maximum_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.maximum_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("maximum_quantity");
                                }
                                if (jsonObjectExists("quantity_available", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.quantity_available = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("quantity_available");
                                }
                                if (jsonObjectExists("tickets_price", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    // The ticket price is read as a double, so 12.5 stays 12.5.
                                    shopCategoryItems.shopCategoryItem.tickets_price = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getDouble("tickets_price");
                                }
                            }

                            // title and description are optional; the other ShopItem fields are
                            // required.
                            if (jsonObjectExists("ShopItem", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopItem.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("id");
                                shopCategoryItems.shopItem.availability = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("availability");
                                shopCategoryItems.shopItem.pax_related = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("pax_related");
                                shopCategoryItems.shopItem.created = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("created");
                                shopCategoryItems.shopItem.modified = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("modified");
                                // A missing title leaves the entity default in place.
                                if (jsonObjectExists("title", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem"))) {
                                    shopCategoryItems.shopItem.title = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopItem")
                                            .getString("title");
                                }
                                if (jsonObjectExists("description", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem"))) {
                                    shopCategoryItems.shopItem.description = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopItem")
                                            .getString("description");
                                }
                            }

                            // All ShopCategory fields except start_end_times are required once the
                            // object exists.
                            if (jsonObjectExists("ShopCategory", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopCategory.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("id");
                                shopCategoryItems.shopCategory.availability = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("availability");
                                shopCategoryItems.shopCategory.dinner_earliest_start_time_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("dinner_earliest_start_time_id");
                                shopCategoryItems.shopCategory.dinner_latest_start_time_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("dinner_latest_start_time_id");
                                shopCategoryItems.shopCategory.start_time = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("start_time");
                                shopCategoryItems.shopCategory.end_time = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("end_time");
                                shopCategoryItems.shopCategory.created = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("created");
                                shopCategoryItems.shopCategory.modified = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("modified");
                                // start_end_times is optional and kept as raw text.
                                if (jsonObjectExists("start_end_times", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory"))) {
                                    shopCategoryItems.shopCategory.start_end_times = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategory")
                                            .getString("start_end_times");
                                }
                            }
                            // Only the shop id is kept.
                            if (jsonObjectExists("Shop", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shop_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("Shop")
                                        .getString("id");

                            }

                            // Only the restaurant id is kept.
                            if (jsonObjectExists("Restaurant", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.restaurant_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("Restaurant")
                                        .getString("id");
                            }

                            // Every element is added, even one with no recognised parts.
                            eventOrderSummaryEntityObject.shopCategoryItemsList.add(shopCategoryItems);
                        }
                    }

                    // Non-pax items use the same structure but go to their own list, so they can
                    // be shown apart from items priced per person.
                    if (jsonObjectExists("nonPaxShopItems", json)) {
                        JSONArray jsonArray = json
                                .getJSONArray("nonPaxShopItems");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Same parsing as the pax items above, applied to "nonPaxShopItems".
                            EventOrderSummaryEntity.ShopCategoryItems shopCategoryItems = new EventOrderSummaryEntity.ShopCategoryItems();
                            if (jsonObjectExists("ShopCategoryItem", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopCategoryItem.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("id");
                                shopCategoryItems.shopCategoryItem.shop_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_id");
                                shopCategoryItems.shopCategoryItem.shop_category_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_category_id");
                                shopCategoryItems.shopCategoryItem.shop_item_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_item_id");

                                shopCategoryItems.shopCategoryItem.active = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("active");
                                if (jsonObjectExists("default_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.default_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("default_quantity");
                                }
                                if (jsonObjectExists("minimum_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.minimum_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("minimum_quantity");
                                }
                                if (jsonObjectExists("maximum_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.maximum_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("maximum_quantity");
                                }
                                if (jsonObjectExists("quantity_available", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.quantity_available = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("quantity_available");
                                }
                                if (jsonObjectExists("tickets_price", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.tickets_price = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getDouble("tickets_price");
                                }
                            }
                            if (jsonObjectExists("ShopItem", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopItem.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("id");
                                shopCategoryItems.shopItem.availability = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("availability");
                                shopCategoryItems.shopItem.pax_related = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("pax_related");
                                shopCategoryItems.shopItem.created = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("created");
                                shopCategoryItems.shopItem.modified = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("modified");
                                if (jsonObjectExists("title", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem"))) {
                                    shopCategoryItems.shopItem.title = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopItem")
                                            .getString("title");
                                }
                                if (jsonObjectExists("description", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem"))) {
                                    shopCategoryItems.shopItem.description = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopItem")
                                            .getString("description");
                                }
                            }
                            if (jsonObjectExists("ShopCategory", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopCategory.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("id");
                                shopCategoryItems.shopCategory.availability = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("availability");
                                shopCategoryItems.shopCategory.dinner_earliest_start_time_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("dinner_earliest_start_time_id");
                                shopCategoryItems.shopCategory.dinner_latest_start_time_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("dinner_latest_start_time_id");
                                shopCategoryItems.shopCategory.start_time = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("start_time");
                                shopCategoryItems.shopCategory.end_time = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("end_time");
                                shopCategoryItems.shopCategory.created = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("created");
                                shopCategoryItems.shopCategory.modified = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("modified");
                                if (jsonObjectExists("start_end_times", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory"))) {
                                    shopCategoryItems.shopCategory.start_end_times = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategory")
                                            .getString("start_end_times");
                                }
                            }
                            if (jsonObjectExists("Shop", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shop_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("Shop")
                                        .getString("id");
                            }
                            if (jsonObjectExists("Restaurant", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.restaurant_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("Restaurant")
                                        .getString("id");
                            }
                            // Stored in the non-pax list, never in shopCategoryItemsList.
                            eventOrderSummaryEntityObject.nonPaxShopCategoryItemsList
                                    .add(shopCategoryItems);
                        }
                    }

                    // The event block mirrors ExtractShopEventDetailFromJson and writes into the
                    // entity's nested shopEventDetailEntity.
                    if (jsonObjectExists("event", json)) {

                        // monthdays and weekdays are required arrays once CalendarRule is present.
                        if (jsonObjectExists("CalendarRule",
                                json.getJSONObject("event"))) {

                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.id = json
                                    .getJSONObject("event")
                                    .getJSONObject("CalendarRule")
                                    .getString("id");

                            JSONArray jsonArrayMonthdays = json.getJSONObject(
                                    "event").getJSONObject("CalendarRule")
                                    .getJSONArray("monthdays");
                            for (int i = 0; i < jsonArrayMonthdays.length(); i++) {
                                eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.monthdays
                                        .add(jsonArrayMonthdays.getString(i));
                            }

                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.end_date = json
                                    .getJSONObject("event")
                                    .getJSONObject("CalendarRule")
                                    .getString("end_date");

                            JSONArray jsonArrayWeekdays = json.getJSONObject(
                                    "event").getJSONObject("CalendarRule")
                                    .getJSONArray("weekdays");
                            for (int i = 0; i < jsonArrayWeekdays.length(); i++) {
                                eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.weekdays
                                        .add(jsonArrayWeekdays.getString(i));
                            }

                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.weekday = json
                                    .getJSONObject("event")
                                    .getJSONObject("CalendarRule")
                                    .getString("weekday");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.start_date = json
                                    .getJSONObject("event")
                                    .getJSONObject("CalendarRule")
                                    .getString("start_date");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.monthday = json
                                    .getJSONObject("event")
                                    .getJSONObject("CalendarRule")
                                    .getString("monthday");
                        }

                        // Each restaurant in the event keeps contact fields and optional
                        // EventsRestaurant links.
                        if (jsonObjectExists("Restaurant",
                                json.getJSONObject("event"))) {
                            JSONArray jsonArrayRestaurantList = json
                                    .getJSONObject("event").getJSONArray(
                                            "Restaurant");
                            for (int i = 0; i < jsonArrayRestaurantList.length(); i++) {
                                EventDetailRestaurantEntity eventDetailRestaurantEntity = new EventDetailRestaurantEntity();
                                eventDetailRestaurantEntity.id = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("id");
                                eventDetailRestaurantEntity.email = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("email");
                                eventDetailRestaurantEntity.address = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("address");
                                eventDetailRestaurantEntity.country_id = jsonArrayRestaurantList
                                        .getJSONObject(i).getString(
                                                "country_id");
                                eventDetailRestaurantEntity.name = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("name");
                                eventDetailRestaurantEntity.zip_code = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("zip_code");
                                eventDetailRestaurantEntity.homepage = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("homepage");
                                eventDetailRestaurantEntity.city = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("city");

                                if (jsonObjectExists("EventsRestaurant",
                                        jsonArrayRestaurantList.getJSONObject(i))) {
                                    JSONArray jsonArrayEventsRestaurant = jsonArrayRestaurantList
                                            .getJSONObject(i).getJSONArray(
                                                    "EventsRestaurant");
                                    for (int j = 0; j < jsonArrayEventsRestaurant
                                            .length(); j++) {
                                        EventDetailEventsRestaurantEntity eventDetailEventsRestaurantEntity = new EventDetailEventsRestaurantEntity();
                                        eventDetailEventsRestaurantEntity.restaurant_id = jsonArrayEventsRestaurant
                                                .getJSONObject(j).getString(
                                                        "restaurant_id");
                                        eventDetailEventsRestaurantEntity.id = jsonArrayEventsRestaurant
                                                .getJSONObject(j).getString(
                                                        "id");
                                        eventDetailEventsRestaurantEntity.area_id = jsonArrayEventsRestaurant
                                                .getJSONObject(j).getString(
                                                        "area_id");
                                        // The JSON key "default" is stored in ed_default and must
                                        // be a boolean or "true"/"false".
                                        eventDetailEventsRestaurantEntity.ed_default = jsonArrayEventsRestaurant
                                                .getJSONObject(j).getBoolean(
                                                        "default");
                                        eventDetailRestaurantEntity.eventDetailEventsRestaurantEntityList
                                                .add(eventDetailEventsRestaurantEntity);
                                    }
                                }
                                eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailRestaurantEntity
                                        .add(eventDetailRestaurantEntity);
                            }
                        }

                        // Only id and code are kept for the country.
                        if (jsonObjectExists("Country",
                                json.getJSONObject("event"))) {
                            JSONObject jsonCountryObject = json.getJSONObject(
                                    "event").getJSONObject("Country");
                            EventDetailCountryEntity eventDetailCountryEntity = new EventDetailCountryEntity();

                            eventDetailCountryEntity.id = jsonCountryObject
                                    .getString("id");
                            eventDetailCountryEntity.code = jsonCountryObject
                                    .getString("code");

                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCountryEntity = eventDetailCountryEntity;

                        }

                        if (jsonObjectExists("RestaurantPicture",
                                json.getJSONObject("event"))) {
                            JSONObject jsonPictureObject = json.getJSONObject(
                                    "event").getJSONObject("RestaurantPicture");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailRestaurantPictureEntity.id = jsonPictureObject
                                    .getString("id");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailRestaurantPictureEntity.filename = jsonPictureObject
                                    .getString("filename");

                        }
                        // A JSON null max_customer_fee turns into 0.0; the other fees are required
                        // numbers.
                        if (jsonObjectExists("Shop",
                                json.getJSONObject("event"))) {
                            JSONObject jsonShopObject = json.getJSONObject(
                                    "event").getJSONObject("Shop");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.id = jsonShopObject
                                    .getString("id");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.customer_fee = jsonShopObject
                                    .getDouble("customer_fee");
                            // getString turns a JSON null into the text "null", which is compared
                            // here before getDouble would throw.
                            if (!jsonShopObject.getString("max_customer_fee")
                                    .equals("null"))
                                eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.max_customer_fee = jsonShopObject
                                        .getDouble("max_customer_fee");
                            else
                                eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.max_customer_fee = 0.0;
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.customer_fee_rate = jsonShopObject
                                    .getDouble("customer_fee_rate");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.start_price = jsonShopObject
                                    .getString("start_price");
                        }
                        if (jsonObjectExists("Currency",
                                json.getJSONObject("event"))) {
                            JSONObject jsonCurrencyDetailObject = json
                                    .getJSONObject("event").getJSONObject(
                                            "Currency");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCurrencyEntity.id = jsonCurrencyDetailObject
                                    .getString("id");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCurrencyEntity.name = jsonCurrencyDetailObject
                                    .getString("name");

                        }
                        // All Event fields are required once Event is present.
                        if (jsonObjectExists("Event",
                                json.getJSONObject("event"))) {
                            JSONObject jsonEventDetailObject = json
                                    .getJSONObject("event").getJSONObject(
                                            "Event");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.id = jsonEventDetailObject
                                    .getString("id");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.reservation_label = jsonEventDetailObject
                                    .getString("reservation_label");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.title = jsonEventDetailObject
                                    .getString("title");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.custom_notifications = jsonEventDetailObject
                                    .getString("custom_notifications");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.description = jsonEventDetailObject
                                    .getString("description");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.locale = jsonEventDetailObject
                                    .getString("locale");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.country_id = jsonEventDetailObject
                                    .getString("country_id");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.bookable_end = jsonEventDetailObject
                                    .getString("bookable_end");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.ticket_description = jsonEventDetailObject
                                    .getString("ticket_description");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.bookable_start = jsonEventDetailObject
                                    .getString("bookable_start");
                        }

                    }
                    // first_name, last_name and email are required once "user" is present.
                    if (jsonObjectExists("user", json)) {
                        JSONObject jsonUserObject = json.getJSONObject("user");
                        eventOrderSummaryEntityObject.user.first_name = jsonUserObject
                                .getString("first_name");
                        eventOrderSummaryEntityObject.user.last_name = jsonUserObject
                                .getString("last_name");
                        eventOrderSummaryEntityObject.user.email = jsonUserObject
                                .getString("email");
                    }

                }

            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        // Never null; absent sections keep their defaults.
        return eventOrderSummaryEntityObject;
    }



    /** Extract order price and fees data from JSON. */
    public OrderPriceAndFeesEntity ExtractOrderPriceAndFeesFromJson(JSONObject jsonObject){
        // Reads order.Order and the order.OrderItem array into one entity; a JSONException is
        // logged and the items parsed so far are kept.
        OrderPriceAndFeesEntity orderPriceAndFeesEntity = new OrderPriceAndFeesEntity();
        if (jsonObject != null) {
            try {
                // Both parts live under the optional "order" key.
                if(JSONfunctions.jsonObjectExists("order",jsonObject)){
                    // availability, item_date, restaurant_id, currency_id and total_price are
                    // required once Order exists.
                    if(JSONfunctions.jsonObjectExists("Order",jsonObject.getJSONObject("order"))) {
                        JSONObject jsonObjectOrder = jsonObject.getJSONObject("order").getJSONObject("Order");
                        orderPriceAndFeesEntity.availability = jsonObjectOrder.getString("availability");
                        orderPriceAndFeesEntity.item_date = jsonObjectOrder.getString("item_date");
                        orderPriceAndFeesEntity.restaurant_id = jsonObjectOrder.getString("restaurant_id");
                        orderPriceAndFeesEntity.currency_id = jsonObjectOrder.getString("currency_id");
                        // total_price is read as a double, for example 49.5.
                        orderPriceAndFeesEntity.total_price = jsonObjectOrder.getDouble("total_price");
                    }
                    // One OrderItemPriceAndFeesEntity per line item, in response order.
                    if(JSONfunctions.jsonObjectExists("OrderItem", jsonObject.getJSONObject("order"))) {
                        JSONArray jsonArrayOrderItem = jsonObject.getJSONObject("order").getJSONArray("OrderItem");
                        for (int i = 0; i < jsonArrayOrderItem.length(); i++) {
                            OrderItemPriceAndFeesEntity orderItemPriceAndFeesEntity = new OrderItemPriceAndFeesEntity();
                            // amount is an integer count; getInt truncates a fractional value such
                            // as 2.5 to 2.
                            orderItemPriceAndFeesEntity.amount = jsonArrayOrderItem.getJSONObject(i).getInt("amount");
                            orderItemPriceAndFeesEntity.shop_category_item_id = jsonArrayOrderItem.getJSONObject(i).getString("shop_category_item_id");
                            orderItemPriceAndFeesEntity.restaurant_fee = jsonArrayOrderItem.getJSONObject(i).getDouble("restaurant_fee");
                            orderItemPriceAndFeesEntity.fee = jsonArrayOrderItem.getJSONObject(i).getDouble("fee");
                            orderItemPriceAndFeesEntity.price = jsonArrayOrderItem.getJSONObject(i).getDouble("price");
                            //Add all the orderItemPriceAndFeesEntity values to OrderPriceAndFeesEntity list for storing
                            orderPriceAndFeesEntity.orderPriceAndFeesEntityList.add(orderItemPriceAndFeesEntity);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("Error",e.getMessage());
                e.printStackTrace();
            }
        }
        // Never null; a null input gives an empty entity.
        return orderPriceAndFeesEntity;
    }

    /**
     * Copies message, amountLeft and availableAmount when present; absent keys keep the entity
     * defaults, and a wrong-typed amountLeft throws and is logged.
     */
    public FragmentDealsBuyWithGiftCardEntity ExtractBuyWithGiftCardInfoFromJson(JSONObject jsonObject){
        FragmentDealsBuyWithGiftCardEntity fragmentDealsBuyWithGiftCardEntity = new FragmentDealsBuyWithGiftCardEntity();
        if (jsonObject != null) {
            try {
                if(JSONfunctions.jsonObjectExists("message",jsonObject)){
                    fragmentDealsBuyWithGiftCardEntity.message = jsonObject.getString("message");
                }
                if(JSONfunctions.jsonObjectExists("amountLeft",jsonObject)){
                    // amountLeft must be an integer or numeric text; a fractional value is
                    // truncated by getInt.
                    fragmentDealsBuyWithGiftCardEntity.amountLeft = jsonObject.getInt("amountLeft");
                }
                if(JSONfunctions.jsonObjectExists("availableAmount",jsonObject)){
                    // availableAmount is kept as text, unlike amountLeft.
                    fragmentDealsBuyWithGiftCardEntity.availableAmount = jsonObject.getString("availableAmount");
                }
            } catch (JSONException e) {
                Log.e("Error",e.getMessage());
                e.printStackTrace();
            }
        }
        return fragmentDealsBuyWithGiftCardEntity;
    }

    /** Extract shop category items from JSON. */
    public List<ShopItemEntity> ExtractShopCategoryItemsFromJson(JSONObject jsonObject){
        // Reads shopItems.ShopItem into a list; all six fields are required per item, and a
        // failure keeps the items before it.
        List<ShopItemEntity> shopItemEntityArrayList = new ArrayList<>();
        if (jsonObject != null) {
            try {
                // Both "shopItems" and its "ShopItem" array are optional; without them the list is
                // empty.
                if(JSONfunctions.jsonObjectExists("shopItems",jsonObject)) {
                    JSONObject jsonObjectShopItems = jsonObject.getJSONObject("shopItems");
                    if(JSONfunctions.jsonObjectExists("ShopItem",jsonObjectShopItems)) {
                        JSONArray jsonArrayShopItem = jsonObjectShopItems.getJSONArray("ShopItem");
                        for (int i = 0; i < jsonArrayShopItem.length(); i++) {
                            ShopItemEntity shopItemEntity = new ShopItemEntity();
                            JSONObject jsonObjectShopItem = jsonArrayShopItem.getJSONObject(i);
                            // The quantity limits are aggregate values per item and are stored as
                            // text.
                            shopItemEntity.max_tickets_available = jsonObjectShopItem.getString("max_tickets_available");
                            shopItemEntity.max_default_quantity = jsonObjectShopItem.getString("max_default_quantity");
                            shopItemEntity.min_minimum_quantity = jsonObjectShopItem.getString("min_minimum_quantity");
                            shopItemEntity.max_maximum_quantity = jsonObjectShopItem.getString("max_maximum_quantity");
                            shopItemEntity.id = jsonObjectShopItem.getString("id");
                            shopItemEntity.title = jsonObjectShopItem.getString("title");

                            shopItemEntityArrayList.add(shopItemEntity);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("Error",e.getMessage());
                e.printStackTrace();
            }
        }
        return shopItemEntityArrayList;
    }

    /** Extract restaurant deals filter options from JSON. */
    public RestaurantDealsFilterOptionsEntity ExtractRestaurantDealsFilterOptionsFromJson(JSONObject jsonObject) {
        // Reads country and language names plus three id-to-name maps: tags, restaurants and
        // areas. Each section has its own try block, so a failure in one keeps the others.
        RestaurantDealsFilterOptionsEntity restaurantDealsFilterOptionsEntity = new RestaurantDealsFilterOptionsEntity();
        if (jsonObject != null) {
            // Each top-level string is read only when present.
            if (JSONfunctions.jsonObjectExists("countryName", jsonObject)) {
                try {
                    restaurantDealsFilterOptionsEntity.countryName = jsonObject.getString("countryName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (JSONfunctions.jsonObjectExists("languageName", jsonObject)) {
                try {
                    restaurantDealsFilterOptionsEntity.languageName = jsonObject.getString("languageName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (JSONfunctions.jsonObjectExists("tags", jsonObject)) {
                List<RestaurantDealsFilterOptionsTagsEntity> restaurantDealsFilterOptionsTagsEntityList = new ArrayList<>();
                try {
                    JSONObject jsonObjectRestaurantDealsFilterOptionsTags = jsonObject.getJSONObject("tags");
                    // Tags arrive as a JSON object mapping id to name, for example {"7":"Vegan"},
                    // which gives tag_id "7" and tag_name "Vegan".
                    Iterator iter = jsonObjectRestaurantDealsFilterOptionsTags.keys();
                    while (iter.hasNext()) {
                        RestaurantDealsFilterOptionsTagsEntity restaurantDealsFilterOptionsTagsEntity = new RestaurantDealsFilterOptionsTagsEntity();
                        restaurantDealsFilterOptionsTagsEntity.tag_id = (String) iter.next();
                        restaurantDealsFilterOptionsTagsEntity.tag_name = jsonObjectRestaurantDealsFilterOptionsTags.getString(restaurantDealsFilterOptionsTagsEntity.tag_id);
                        restaurantDealsFilterOptionsTagsEntityList.add(restaurantDealsFilterOptionsTagsEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Assigned even after a failure, so the list holds the tags read before it.
                restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsTagsEntityList = restaurantDealsFilterOptionsTagsEntityList;
            }

            // restaurantsList maps restaurant id to restaurant name in the same way.
            if (JSONfunctions.jsonObjectExists("restaurantsList", jsonObject)) {
                List<RestaurantDealsFilterOptionsRestaurantListEntity> restaurantDealsFilterOptionsRestaurantListEntityList = new ArrayList<>();
                try {
                    JSONObject jsonObjectRestaurantsList = jsonObject.getJSONObject("restaurantsList");
                    Iterator iter = jsonObjectRestaurantsList.keys();
                    while (iter.hasNext()) {
                        RestaurantDealsFilterOptionsRestaurantListEntity restaurantDealsFilterOptionsRestaurantListEntity = new RestaurantDealsFilterOptionsRestaurantListEntity();
                        restaurantDealsFilterOptionsRestaurantListEntity.restaurant_id = (String) iter.next();
                        restaurantDealsFilterOptionsRestaurantListEntity.restaurant_name = jsonObjectRestaurantsList.getString(restaurantDealsFilterOptionsRestaurantListEntity.restaurant_id);
                        restaurantDealsFilterOptionsRestaurantListEntityList.add(restaurantDealsFilterOptionsRestaurantListEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsRestaurantListEntityList = restaurantDealsFilterOptionsRestaurantListEntityList;
            }

            // areas maps area id to area name in the same way.
            if (JSONfunctions.jsonObjectExists("areas", jsonObject)) {
                List<RestaurantDealsFilterOptionsAreasEntity> restaurantDealsFilterOptionsAreasEntityList = new ArrayList<>();
                try {
                    JSONObject jsonObjectRestaurantDealsFilterOptionsAreas = jsonObject.getJSONObject("areas");
                    Iterator iter = jsonObjectRestaurantDealsFilterOptionsAreas.keys();
                    while (iter.hasNext()) {
                        RestaurantDealsFilterOptionsAreasEntity restaurantDealsFilterOptionsAreasEntity = new RestaurantDealsFilterOptionsAreasEntity();
                        restaurantDealsFilterOptionsAreasEntity.area_id = (String) iter.next();
                        restaurantDealsFilterOptionsAreasEntity.area_name = jsonObjectRestaurantDealsFilterOptionsAreas.getString(restaurantDealsFilterOptionsAreasEntity.area_id);
                        restaurantDealsFilterOptionsAreasEntityList.add(restaurantDealsFilterOptionsAreasEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsAreasEntityList = restaurantDealsFilterOptionsAreasEntityList;
            }
        }
        // Never null; a null input gives an entity with every section at its default.
        return restaurantDealsFilterOptionsEntity;
    }

    /**
     * Reads the deals list: each event may carry picture, restaurant, event-restaurant link,
     * event, area, shop and currency parts, followed by countryName and paging. Events are added
     * as parsed, so a failure keeps the earlier ones.
     */
    public FragmentDealsEntity ExtractDealsFromJson(JSONObject jsonObject) {
        FragmentDealsEntity fragmentDealsEntity = new FragmentDealsEntity();
        if (jsonObject != null) {
            try {
                // Without "events" no events are added, but countryName below is still required.
                if (JSONfunctions.jsonObjectExists("events", jsonObject)) {
                    JSONArray jsonArrayEvents = jsonObject.getJSONArray("events");
                    for (int i = 0; i < jsonArrayEvents.length(); i++) {
                        FragmentDealsEventsEntity fragmentDealsEventsEntity = new FragmentDealsEventsEntity();
                        // filename and filename_jpg are required once RestaurantPicture is
                        // present.
                        if (JSONfunctions.jsonObjectExists("RestaurantPicture", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectRestaurantPicture = jsonArrayEvents.getJSONObject(i).getJSONObject("RestaurantPicture");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantPictureEntity.filename = jsonObjectRestaurantPicture.getString("filename");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantPictureEntity.filename_jpg = jsonObjectRestaurantPicture.getString("filename_jpg");

                            // The root-level image path is copied into each event's picture entity
                            // so every item can build its own image URL.
                            if (JSONfunctions.jsonObjectExists("profileImagesPath", jsonObject)) {
                                fragmentDealsEventsEntity.fragmentDealsRestaurantPictureEntity.profileImagesPath = jsonObject.getString("profileImagesPath");

                            }
                        }
                        // profile_picture_url is required along with the restaurant's id, area,
                        // name and city.
                        if (JSONfunctions.jsonObjectExists("Restaurant", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectRestaurant = jsonArrayEvents.getJSONObject(i).getJSONObject("Restaurant");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantEntity.id = jsonObjectRestaurant.getString("id");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantEntity.area_id = jsonObjectRestaurant.getString("area_id");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantEntity.name = jsonObjectRestaurant.getString("name");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantEntity.city = jsonObjectRestaurant.getString("city");
                            // The profile image URL is stored on the event entity itself, not on
                            // its restaurant entity.
                            fragmentDealsEventsEntity.profileImageUrl = jsonObjectRestaurant.getString("profile_picture_url");
                        }
                        if (JSONfunctions.jsonObjectExists("EventsRestaurant", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectEventsRestaurant = jsonArrayEvents.getJSONObject(i).getJSONObject("EventsRestaurant");
                            fragmentDealsEventsEntity.fragmentDealsEventsRestaurantEntity.restaurant_id = jsonObjectEventsRestaurant.getString("restaurant_id");
                            fragmentDealsEventsEntity.fragmentDealsEventsRestaurantEntity.id = jsonObjectEventsRestaurant.getString("id");
                            fragmentDealsEventsEntity.fragmentDealsEventsRestaurantEntity.area_id = jsonObjectEventsRestaurant.getString("area_id");
                        }
                        if (JSONfunctions.jsonObjectExists("Event", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectEvent = jsonArrayEvents.getJSONObject(i).getJSONObject("Event");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.bookable_end = jsonObjectEvent.getString("bookable_end");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.id = jsonObjectEvent.getString("id");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.title = jsonObjectEvent.getString("title");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.description = jsonObjectEvent.getString("description");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.locale = jsonObjectEvent.getString("locale");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.country_id = jsonObjectEvent.getString("country_id");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.bookable_start = jsonObjectEvent.getString("bookable_start");
                            // max_tickets_available is optional and must be an integer when
                            // present.
                            if (JSONfunctions.jsonObjectExists("max_tickets_available", jsonObjectEvent)) {
                                fragmentDealsEventsEntity.fragmentDealsEventEntity.max_tickets_available = jsonObjectEvent.getInt("max_tickets_available");
                            }
                        }
                        if (JSONfunctions.jsonObjectExists("Area", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectArea = jsonArrayEvents.getJSONObject(i).getJSONObject("Area");
                            fragmentDealsEventsEntity.fragmentDealsAreaEntity.name = jsonObjectArea.getString("name");

                        }
                        if (JSONfunctions.jsonObjectExists("Shop", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectShop = jsonArrayEvents.getJSONObject(i).getJSONObject("Shop");
                            fragmentDealsEventsEntity.fragmentDealsShopEntity.start_price = jsonObjectShop.getString("start_price");
                        }
                        if (JSONfunctions.jsonObjectExists("Currency", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectCurrency = jsonArrayEvents.getJSONObject(i).getJSONObject("Currency");
                            fragmentDealsEventsEntity.fragmentDealsCurrencyEntity.name = jsonObjectCurrency.getString("name");
                        }
                        //Add all the fragmentDealsEventsEntity values to fragmentDealsEntity list for storing
                        fragmentDealsEntity.fragmentDealsEventsEntityList.add(fragmentDealsEventsEntity);

                    }
                }

                // Required: a missing countryName throws after the events were added, so the
                // paging below is not read.
                fragmentDealsEntity.countryName = jsonObject.getString("countryName");
                // Paging for this list is keyed under "Event".
                if (JSONfunctions.jsonObjectExists("paging", jsonObject)) {
                    JSONObject jsonObjectPaging = jsonObject.getJSONObject("paging");
                    if (JSONfunctions.jsonObjectExists("Event", jsonObjectPaging)) {
                        JSONObject jsonObjectPagingEvent = jsonObjectPaging.getJSONObject("Event");
                        FragmentDealsPagingEntity fragmentDealsPagingEntity = new FragmentDealsPagingEntity();
                        fragmentDealsPagingEntity.page = jsonObjectPagingEvent.getString("page");
                        fragmentDealsPagingEntity.current = jsonObjectPagingEvent.getString("current");
                        fragmentDealsPagingEntity.count = jsonObjectPagingEvent.getString("count");
                        fragmentDealsPagingEntity.prevPage = jsonObjectPagingEvent.getString("prevPage");
                        fragmentDealsPagingEntity.nextPage = jsonObjectPagingEvent.getString("nextPage");
                        fragmentDealsPagingEntity.pageCount = jsonObjectPagingEvent.getString("pageCount");
                        fragmentDealsPagingEntity.limit = jsonObjectPagingEvent.getString("limit");

                        fragmentDealsEntity.fragmentDealsPagingEntity = fragmentDealsPagingEntity;
                    }
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        // Never null; fields not reached keep their defaults.
        return fragmentDealsEntity;
    }



    /** Extract restaurant reviews from JSON. */
    public ReviewOverAllEntity ExtractRestaurantReviewsFromJson(JSONObject jsonObject) {
        // Reads optional review paging and a "reviews" list in which each review carries Review
        // and User objects and optional SurveyInvitation and SurveyResult parts. A failure keeps
        // the reviews already added.
        ReviewOverAllEntity reviewOverAllEntity = new ReviewOverAllEntity();
        if (jsonObject != null) {
            try {
                // paging may be present but JSON null; getString reports such a value as "null",
                // and it is skipped.
                if(JSONfunctions.jsonObjectExists("paging", jsonObject)) {
                    // Paging values are typed here: page, current, count and pageCount as ints,
                    // prevPage and nextPage as booleans.
                    if (!(jsonObject.getString("paging").equals("null"))) {
                        JSONObject jSONObjectRestaurantReviewsPaging = jsonObject.getJSONObject("paging");
                        if (JSONfunctions.jsonObjectExists("SurveyInvitation", jSONObjectRestaurantReviewsPaging)) {
                            //SurveyInvitation
                            reviewOverAllEntity.page = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getInt("page");
                            // getInt accepts numbers and numeric text; anything else throws and
                            // skips the reviews.
                            reviewOverAllEntity.current = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getInt("current");
                            reviewOverAllEntity.count = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getInt("count");
                            // prevPage and nextPage must be booleans or "true"/"false".
                            reviewOverAllEntity.prevPage = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getBoolean("prevPage");
                            reviewOverAllEntity.nextPage = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getBoolean("nextPage");
                            reviewOverAllEntity.pageCount = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getInt("pageCount");
                        }
                    }
                }
                // One ReviewsEntity per review, in response order.
                if(JSONfunctions.jsonObjectExists("reviews",jsonObject)) {
                    JSONArray jSONArrayRestaurantReviewsReviews = jsonObject.getJSONArray("reviews");
                    for (int i = 0; i < jSONArrayRestaurantReviewsReviews.length(); i++) {
                        JSONObject jSONObjectReviews = jSONArrayRestaurantReviewsReviews.getJSONObject(i);
                        ReviewsEntity reviewsEntity = new ReviewsEntity();
                        //Reviews
                        reviewsEntity.review_text = jSONObjectReviews.getJSONObject("Review").getString("text");

                        // Review and User are required in every review; a missing one ends the
                        // loop.
                        reviewsEntity.review_created = jSONObjectReviews.getJSONObject("Review").getString("created");
                        //User
                        reviewsEntity.user_first_name = jSONObjectReviews.getJSONObject("User").getString("first_name");
                        // Only the user's first and last name are kept.
                        reviewsEntity.user_last_name = jSONObjectReviews.getJSONObject("User").getString("last_name");

                        //SurveyInvitation
                        if (JSONfunctions.jsonObjectExists("SurveyInvitation", jSONObjectReviews)) {
                            // The average answer index is kept as text.
                            reviewsEntity.avg_answer_index = jSONObjectReviews.getJSONObject("SurveyInvitation").getString("avg_answer_index");

                        }

                        //Survey Results
                        if(JSONfunctions.jsonObjectExists("SurveyResult",jSONObjectReviews)) {
                            // Each survey result links an invitation to a question index and an
                            // answer index, all kept as text.
                            JSONArray jSONArrayRestaurantReviewsSurveyResultsShopItems = jSONObjectReviews.getJSONArray("SurveyResult");
                            for (int p = 0; p < jSONArrayRestaurantReviewsSurveyResultsShopItems.length(); p++) {
                                JSONObject jSONObjectReviewsSurveyResults = jSONArrayRestaurantReviewsSurveyResultsShopItems.getJSONObject(p);

                                SurveyResult surveyResult = new SurveyResult();

                                surveyResult.id = jSONObjectReviewsSurveyResults.getString("id");
                                surveyResult.invitation_id = jSONObjectReviewsSurveyResults.getString("invitation_id");
                                surveyResult.question_index = jSONObjectReviewsSurveyResults.getString("question_index");
                                surveyResult.answer_index = jSONObjectReviewsSurveyResults.getString("answer_index");

                                //Add all the SurveyResult values
                                reviewsEntity.surveyResultList.add(surveyResult);
                            }
                        }
                        //Add all the reviewsEntity values
                        reviewOverAllEntity.reviewsEntityList.add(reviewsEntity);
                    }
                }

                } catch (JSONException e) {
                    Log.e("Error",e.getMessage());
                    e.printStackTrace();
                }
        }
        // Never null; a null input gives an empty entity.
        return reviewOverAllEntity;
    }


    /**
     * Reads giftcardGroup with its Shop, GiftcardGroup, Currency, ShopCategoryItem and Restaurant
     * parts into one entity. Every part is optional, but all listed fields inside a present part
     * are required, and restaurants are added as they are parsed.
     */
    public BuyGiftCardGroupEntity ExtractRestaurantsForUsingGiftCardsFromJson(JSONObject jsonObject)
    {
        // Nested entities are assigned only when their JSON part exists, so absent parts leave
        // those fields at their defaults.
        BuyGiftCardGroupEntity buyGiftCardGroupEntity = new BuyGiftCardGroupEntity();

        if (jsonObject != null)
        {
            try
            {
                //giftcardGroup
                if (jsonObjectExists("giftcardGroup", jsonObject))
                {
                    // giftcardGroup must be an object; every part below is read from it.
                    JSONObject giftcardGroup = jsonObject.getJSONObject("giftcardGroup");
                    //Shop
                    if (jsonObjectExists("Shop", giftcardGroup))
                    {
                        // Shop fees, dates and start price are kept as text, and active as a
                        // boolean.
                        JSONObject Shop = giftcardGroup.getJSONObject("Shop");
                        BuyGiftCardGroupShopEntity shopEntity = new BuyGiftCardGroupShopEntity();

                        shopEntity.id = Shop.getString("id");
                        // getBoolean accepts a JSON boolean or "true"/"false".
                        shopEntity.active = Shop.getBoolean("active");
                        shopEntity.resource_type = Shop.getString("resource_type");
                        shopEntity.resource_id = Shop.getString("resource_id");
                        shopEntity.customer_fee = Shop.getString("customer_fee");
                        shopEntity.customer_fee_rate = Shop.getString("customer_fee_rate");
                        shopEntity.restaurant_fee = Shop.getString("restaurant_fee");
                        shopEntity.start_date = Shop.getString("start_date");
                        shopEntity.end_date = Shop.getString("end_date");
                        shopEntity.start_price = Shop.getString("start_price");

                        // Assigned after all ten fields were read.
                        buyGiftCardGroupEntity.buyGiftCardGroupShopEntity = shopEntity;                    }

                    //GiftcardGroup
                    if (jsonObjectExists("GiftcardGroup", giftcardGroup))
                    {
                        // Amount limits and the interval are kept as text, for example amount_min
                        // "100".
                        JSONObject GiftcardGroup = giftcardGroup.getJSONObject("GiftcardGroup");
                        BuyGiftCardGroupGiftCardGroupEntity giftcardGroupEntity = new BuyGiftCardGroupGiftCardGroupEntity();

                        giftcardGroupEntity.id = GiftcardGroup.getString("id");
                        giftcardGroupEntity.amount = GiftcardGroup.getString("amount");
                        giftcardGroupEntity.created = GiftcardGroup.getString("created");
                        giftcardGroupEntity.expire_days = GiftcardGroup.getString("expire_days");
                        giftcardGroupEntity.modified = GiftcardGroup.getString("modified");
                        giftcardGroupEntity.amount_min = GiftcardGroup.getString("amount_min");
                        giftcardGroupEntity.amount_max = GiftcardGroup.getString("amount_max");
                        giftcardGroupEntity.amount_interval = GiftcardGroup.getString("amount_interval");
                        giftcardGroupEntity.locale = GiftcardGroup.getString("locale");
                        giftcardGroupEntity.title = GiftcardGroup.getString("title");
                        giftcardGroupEntity.description = GiftcardGroup.getString("description");

                        buyGiftCardGroupEntity.buyGiftCardGroupGiftCardGroupEntity = giftcardGroupEntity;                    }

                    //Currency
                    if (jsonObjectExists("Currency", giftcardGroup))
                    {
                        JSONObject Currency = giftcardGroup.getJSONObject("Currency");
                        BuyGiftCardGroupCurencyEntity currencyEntity = new BuyGiftCardGroupCurencyEntity();

                        currencyEntity.id = Currency.getString("id");
                        currencyEntity.name = Currency.getString("name");

                        buyGiftCardGroupEntity.buyGiftCardGroupCurencyEntity = currencyEntity;                    }

                    //ShopCategoryItem
                    if (jsonObjectExists("ShopCategoryItem", giftcardGroup))
                    {
                        JSONObject ShopCategoryItem = giftcardGroup.getJSONObject("ShopCategoryItem");
                        BuyGiftCardGroupShopCategoryItem shopCategoryItemEntity = new BuyGiftCardGroupShopCategoryItem();

                        shopCategoryItemEntity.id = ShopCategoryItem.getString("id");

                        buyGiftCardGroupEntity.buyGiftCardGroupShopCategoryItem = shopCategoryItemEntity;                    }

                    //Restaurant
                    if (jsonObjectExists("Restaurant", giftcardGroup))
                    {
                        // One restaurant entity per array element, in response order.
                        JSONArray Restaurant = giftcardGroup.getJSONArray("Restaurant");

                        for (int c = 0; c < Restaurant.length(); c++)
                        {
                            // The element's id, name, address, zip code, city and price are
                            // required.
                            JSONObject e = Restaurant.getJSONObject(c);
                            BuyGiftCardgroupRestaurantEntity restaurantEntity = new BuyGiftCardgroupRestaurantEntity();

                            restaurantEntity.id = e.getString("id");
                            restaurantEntity.name = e.getString("name");
                            restaurantEntity.address = e.getString("address");
                            restaurantEntity.zip_code = e.getString("zip_code");
                            restaurantEntity.city = e.getString("city");
                            restaurantEntity.price = e.getString("price");

                            //GiftcardGroupRestaurant
                            if (jsonObjectExists("GiftcardGroupRestaurant", e))
                            {
                                // The optional link between the gift card group and this
                                // restaurant, with its own id and creation time.
                                JSONObject GiftcardGroupRestaurant = e.getJSONObject("GiftcardGroupRestaurant");
                                BuyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity giftcardGroupRestaurantEntity = new BuyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity();

                                giftcardGroupRestaurantEntity.id = GiftcardGroupRestaurant.getString("id");
                                giftcardGroupRestaurantEntity.giftcard_group_id = GiftcardGroupRestaurant.getString("giftcard_group_id");
                                giftcardGroupRestaurantEntity.restaurant_id = GiftcardGroupRestaurant.getString("restaurant_id");
                                giftcardGroupRestaurantEntity.created = GiftcardGroupRestaurant.getString("created");

                                restaurantEntity.buyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity = giftcardGroupRestaurantEntity;                            }
                            //add result to entity list
                            buyGiftCardGroupEntity.buyGiftCardgroupRestaurantEntityList.add(restaurantEntity);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        // Never null; a null input or a missing giftcardGroup gives an empty entity.
        return buyGiftCardGroupEntity;
    }

    public GiftCardInfoEntity ExtractGiftCardInfoFromJson(JSONObject jsonObject)
    {
        GiftCardInfoEntity giftCardInfoEntity = new GiftCardInfoEntity();

        if (jsonObject != null)
        {
            try
            {
                //giftcardData
                if (jsonObjectExists("giftcardData", jsonObject))
                {
                    // Gift card details come from giftcardData.OrderItem and
                    // giftcardData.Currency, and the remaining balance from the root.
                    JSONObject giftcardData = jsonObject.getJSONObject("giftcardData");

                    //OrderItem
                    if (jsonObjectExists("OrderItem", giftcardData))
                    {
                        JSONObject OrderItem = giftcardData.getJSONObject("OrderItem");

                        // price is read as an int, so a fractional price is truncated.
                        giftCardInfoEntity.price = OrderItem.getInt("price");
                        giftCardInfoEntity.hash = OrderItem.getString("hash");
                        giftCardInfoEntity.created = OrderItem.getString("created");
                        // used must be a boolean or "true"/"false".
                        giftCardInfoEntity.used = OrderItem.getBoolean("used");
                        giftCardInfoEntity.expire = OrderItem.getString("expire");
                    }

                    //Currency
                    if (jsonObjectExists("Currency", giftcardData))
                    {
                        JSONObject Currency = giftcardData.getJSONObject("Currency");

                        giftCardInfoEntity.currency_name = Currency.getString("name");
                    }
                }

                //amountLeft
                if (jsonObjectExists("amountLeft", jsonObject))
                {
                    // amountLeft is read from the root, outside giftcardData, and is
                    // integer-valued.
                    giftCardInfoEntity.amountLeft = jsonObject.getInt("amountLeft");
                }
            }
            catch (JSONException e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        // Never null; absent parts keep their defaults.
        return giftCardInfoEntity;
    }

    public List<CountryEntity> ExtractCountiesFromJson(JSONObject jsonObject)
    {
        List<CountryEntity> list = new ArrayList<CountryEntity>();

        if (jsonObject != null)
        {
            try
            {
                if (jsonObjectExists("countries", jsonObject))
                {
                    // One CountryEntity per element of "countries"; each element may hold an Area
                    // and a Country object.
                    JSONArray countries = jsonObject.getJSONArray("countries");

                    for (int c = 0; c < countries.length(); c++)
                    {
                        JSONObject e = countries.getJSONObject(c);

                        CountryEntity countryEntity = new CountryEntity();

                        // The area's id is kept as country_area_id.
                        if (jsonObjectExists("Area", e))
                        {
                            JSONObject Area = e.getJSONObject("Area");

                            // getInt throws for a non-numeric id, which ends the loop.
                            countryEntity.country_area_id = Area.getInt("id");
                        }


                        if (jsonObjectExists("Country", e))
                        {
                            JSONObject Country = e.getJSONObject("Country");

                            countryEntity.id = Country.getInt("id");
                            countryEntity.name = Country.getString("name");
                            // id, name and code are required once Country is present.
                            countryEntity.country_code = Country.getString("code");

                            // phone is optional and kept as text.
                            if (jsonObjectExists("phone", Country)) {
                                countryEntity.phone = Country.getString("phone");
                            }
                        }
//add result to entity list
                        list.add(countryEntity);
                    }
                }
            }
            catch (JSONException e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        // Empty for a null input or a missing "countries" key.
        return list;
    }

    public PaymentCardsEntity ExtractPaymentCardsFromJson(JSONObject jsonObject)
    {

        PaymentCardsEntity paymentCardsEntity = new PaymentCardsEntity();

        if (jsonObject != null)
        {
            try
            {
                //addCardUrl
                if (jsonObjectExists("addCardUrl", jsonObject))
                {
                    // The URL for adding a card is kept when present.
                    paymentCardsEntity.addCardUrl = jsonObject.getString("addCardUrl");
                }

                //creditCards
                if (jsonObjectExists("creditCards", jsonObject))
                {
                    // One CreditCardEntity per element, each with an optional User id and optional
                    // CreditCard details.
                    JSONArray creditCards = jsonObject.getJSONArray("creditCards");

                    for (int c = 0; c < creditCards.length(); c++)
                    {
                        JSONObject e = creditCards.getJSONObject(c);

                        CreditCardEntity creditCardEntity = new CreditCardEntity();

                        // Only the user id is taken from User.
                        if (jsonObjectExists("User", e))
                        {
                            JSONObject User = e.getJSONObject("User");

                            creditCardEntity.user_id = User.getInt("id");
                        }

                        if (jsonObjectExists("CreditCard", e))
                        {
                            JSONObject CreditCard = e.getJSONObject("CreditCard");

                            // All card fields are required once CreditCard is present; id is an
                            // int and the rest are text.
                            creditCardEntity.id = CreditCard.getInt("id");
                            creditCardEntity.name = CreditCard.getString("name");
                            creditCardEntity.cardtypeid = CreditCard.getString("cardtypeid");
                            creditCardEntity.cardno = CreditCard.getString("cardno");
                            creditCardEntity.expyear = CreditCard.getString("expyear");
                            creditCardEntity.expmonth = CreditCard.getString("expmonth");
                            creditCardEntity.merchantnumber = CreditCard.getString("merchantnumber");
                            creditCardEntity.created = CreditCard.getString("created");
                            creditCardEntity.modified = CreditCard.getString("modified");
                        }

                        //add result to entity list
                        paymentCardsEntity.creditCardEntityList.add(creditCardEntity);
                    }
                }
            }
            catch (JSONException e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

        // Never null; absent sections keep their defaults.
        return paymentCardsEntity;
    }

    /**
     * Copies the "Terms" string array into a list in order; a null input needs no separate check
     * because jsonObjectExists returns false for null.
     */
    public List<String> ExtractTermsAndConditionsFromJson(JSONObject jsonObject)
    {
        List<String> list = new ArrayList<String>();

        try
        {
            // A missing "Terms" key gives an empty list.
            if (jsonObjectExists("Terms", jsonObject))
            {
                JSONArray Terms = jsonObject.getJSONArray("Terms");

                for (int i = 0; i < Terms.length(); i++)
                {
                    // getString turns non-string entries into text, so a number or a JSON null
                    // becomes its text form.
                    String Term = Terms.getString(i);
                    list.add(Term);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();

        }

        // Empty when no terms were found or parsing failed on the first entry.
        return list;
    }

    public  MyProfileEntity ExtractMyProfileEntityFromJson(JSONObject jsonObject)
    {
        MyProfileEntity myProfileEntity = new MyProfileEntity();
        if (jsonObject != null)
        {
            try {

                // Profile fields come from user.User, and phonePrefix from the outer "user"
                // object.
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

                    // phonePrefix is required even when "User" was absent; a JSONException here or
                    // above is swallowed without logging, keeping the fields already set.
                    myProfileEntity.phonePrefix = user.getString("phonePrefix");
                }
            }

            catch (JSONException e)
            {

            }
        }

        // Never null; fields not reached keep their defaults.
        return myProfileEntity;
    }

    public VersionEntity ExtractVersionEntityEntityFromJson(JSONObject jsonObject)
    {
        VersionEntity versionEntity = new VersionEntity();

        // Both a non-null input and a "version" key are needed before anything is read.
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
                // Any JSONException here is rethrown unchecked, so a malformed version block
                // reaches the caller as a RuntimeException instead of a partly filled entity.
                throw new RuntimeException(e);
            }
        }
        // Returns the defaults when "version" or "Version" is absent.
        return versionEntity;
    }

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
                    // isValid is kept as text, so a JSON true arrives as "true".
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
        // JSONException is swallowed without logging; the three optional fields keep their
        // defaults when absent.
        return validation;
    }
















    //Extract booking setup
    public BookingSetupEntity ExtractBookingSetupEntityFromJson(JSONObject json)
    {
        // Reads a booking setup response with fees, restaurant setup, shop currency, areas, user,
        // booking, priced time, form, card confirmation, the next request and saved cards. The
        // parts share one try block, so a JSONException skips every part after it, and
        // nextRequestUrl and nextRequestType are required.
        BookingSetupEntity bookingSetupEntity = new BookingSetupEntity();

        if(json != null)
        {
            try
            {
                // customerFeesPerPax and totalPrice are optional and kept as text.
                if(jsonObjectExists("customerFeesPerPax",json))
                {
                    bookingSetupEntity.customerFeesPerPax = json.getString("customerFeesPerPax");
                }

                if(jsonObjectExists("totalPrice",json))
                {
                    bookingSetupEntity.totalPrice = json.getString("totalPrice");
                }
                // BookingSetup
                if(jsonObjectExists("restaurant",json))
                {
                    JSONObject restaurantJsonObject = json.getJSONObject("restaurant");
                    // BookingSetup limits such as max_pax and min_pax are required and kept as
                    // text.
                    if(jsonObjectExists("BookingSetup",restaurantJsonObject))
                    {
                        JSONObject bookingSetupJsonObject =restaurantJsonObject.getJSONObject("BookingSetup");
                        bookingSetupEntity.id =  bookingSetupJsonObject.getString("id");
                        bookingSetupEntity.max_pax =  bookingSetupJsonObject.getString("max_pax");
                        bookingSetupEntity.min_pax =  bookingSetupJsonObject.getString("min_pax");
                        bookingSetupEntity.cuttime_lunch_times_id =  bookingSetupJsonObject.getString("cuttime_lunch_times_id");
                        bookingSetupEntity.cuttime_dinner_times_id =  bookingSetupJsonObject.getString("cuttime_dinner_times_id");
                        bookingSetupEntity.dinner_starts_time_id =  bookingSetupJsonObject.getString("dinner_starts_time_id");
                        bookingSetupEntity.time_before =  bookingSetupJsonObject.getString("time_before");
                        try
                        {
                            // notify_email gets its own try, so a missing value leaves it at the
                            // default without stopping the parse.
                            bookingSetupEntity.notify_email =  bookingSetupJsonObject.getString("notify_email");
                        }
                        catch (Exception ex)
                        {

                        }

                    }
                }

                // Only the shop's currency id and name are kept.
                if(jsonObjectExists("shop",json))
                {
                    JSONObject jsonObject = json.getJSONObject("shop");
                    if(jsonObjectExists("Currency",jsonObject))
                    {
                        JSONObject currencyJsonObject  = jsonObject.getJSONObject("Currency");
                        bookingSetupEntity.currency.id = currencyJsonObject.getString("id");
                        bookingSetupEntity.currency.name = currencyJsonObject.getString("name");
                    }
                }

                if(jsonObjectExists("area",json))
                {

                    // "area" is first read as an object with a single RestaurantAreaLanguage; any
                    // exception moves to the "areas" array in the catch.
                    try
                    {
                        JSONObject jsonObject = json.getJSONObject("area");
                        // RestaurantAreaLanguage
                        if(jsonObjectExists("RestaurantAreaLanguage",jsonObject))
                        {
                            BookingSetupEntity.RestaurantAreaEntity restaurantArea = new BookingSetupEntity.RestaurantAreaEntity();

                            // area_id must be an integer; area_name and language are required and
                            // description is optional.
                            restaurantArea.area_id =  jsonObject.getJSONObject("RestaurantAreaLanguage").getInt("area_id");
                            restaurantArea.area_name =  jsonObject.getJSONObject("RestaurantAreaLanguage").getString("area_name");
                            restaurantArea.language =  jsonObject.getJSONObject("RestaurantAreaLanguage").getString("language");
                            if(jsonObjectExists("description",jsonObject.getJSONObject("RestaurantAreaLanguage"))) {
                                restaurantArea.description = jsonObject.getJSONObject("RestaurantAreaLanguage").getString("description");
                            }
                            bookingSetupEntity.restaurantAreaEntityList.add(restaurantArea);
                        }

                    }
                    catch (Exception ex)
                    {
                        try
                        {
                            // The fallback reads the separate "areas" array; a failure here is
                            // printed and leaves the list as it was.
                            JSONArray jsonArray = json.getJSONArray("areas");
                            for(int i = 0 ; i < jsonArray.length();i++)
                            {
                                if(jsonObjectExists("RestaurantAreaLanguage",jsonArray.getJSONObject(i)))
                                {
                                    BookingSetupEntity.RestaurantAreaEntity restaurantArea = new BookingSetupEntity.RestaurantAreaEntity();

                                    restaurantArea.area_id =  jsonArray.getJSONObject(i).getJSONObject("RestaurantAreaLanguage").getInt("area_id");
                                    restaurantArea.area_name =  jsonArray.getJSONObject(i).getJSONObject("RestaurantAreaLanguage").getString("area_name");
                                    restaurantArea.language =  jsonArray.getJSONObject(i).getJSONObject("RestaurantAreaLanguage").getString("language");
                                    if(jsonObjectExists("description",jsonArray.getJSONObject(i).getJSONObject("RestaurantAreaLanguage"))) {
                                        restaurantArea.description = jsonArray.getJSONObject(i).getJSONObject("RestaurantAreaLanguage").getString("description");
                                    }
                                    bookingSetupEntity.restaurantAreaEntityList.add(restaurantArea);
                                }

                            }
                        }
                        catch (Exception exx)
                        {
                            exx.printStackTrace();
                        }

                    }

                }

                // id and country_id are required ints, language_id is optional, and the name,
                // email and phone fields are required.
                if(jsonObjectExists("user",json))
                {
                    JSONObject jsonObject = json.getJSONObject("user");
                    bookingSetupEntity.userEntity.id = jsonObject.getInt("id");
                    bookingSetupEntity.userEntity.country_id  = jsonObject.getInt("country_id");
                    // language_id is read only when present.
                    if(jsonObjectExists("language_id",jsonObject)) {
                        bookingSetupEntity.userEntity.language_id = jsonObject.getInt("language_id");
                    }
                    bookingSetupEntity.userEntity.email  = jsonObject.getString("email");
                    bookingSetupEntity.userEntity.first_name  = jsonObject.getString("first_name");
                    bookingSetupEntity.userEntity.last_name  = jsonObject.getString("last_name");
                    bookingSetupEntity.userEntity.full_phone  = jsonObject.getString("full_phone");
                }

                // booking can carry a RestaurantBooking and a RestaurantCustomer, each optional.
                if(jsonObjectExists("booking",json))
                {
                    JSONObject jsonObject = json.getJSONObject("booking");
                    // RestaurantBooking
                    if(jsonObjectExists("RestaurantBooking",jsonObject))
                    {
                        JSONObject RestaurantBookingJsonObject =jsonObject.getJSONObject("RestaurantBooking");
                        // b_id, customer_id and area_config_id are ints; the remaining booking
                        // fields are kept as text.
                        bookingSetupEntity.restaurantBookingEntity.b_id =  RestaurantBookingJsonObject.getInt("b_id");
                        bookingSetupEntity.restaurantBookingEntity.customer_id =  RestaurantBookingJsonObject.getInt("customer_id");
                        bookingSetupEntity.restaurantBookingEntity.area_config_id  =  RestaurantBookingJsonObject.getInt("area_config_id");
                        bookingSetupEntity.restaurantBookingEntity.b_date_time  =  RestaurantBookingJsonObject.getString("b_date_time");
                        bookingSetupEntity.restaurantBookingEntity.b_pax  =  RestaurantBookingJsonObject.getString("b_pax");
                        bookingSetupEntity.restaurantBookingEntity.partner_id  =  RestaurantBookingJsonObject.getString("partner_id");
                        bookingSetupEntity.restaurantBookingEntity.b_cust_comment  =  RestaurantBookingJsonObject.getString("b_cust_comment");
                    }

                    // RestaurantCustomer
                    if(jsonObjectExists("RestaurantCustomer",jsonObject))
                    {
                        JSONObject restaurantCustomerJsonObject = jsonObject.getJSONObject("RestaurantCustomer");
                        bookingSetupEntity.restaurantCustomer.id =  restaurantCustomerJsonObject.getString("id");
                        bookingSetupEntity.restaurantCustomer.country =  restaurantCustomerJsonObject.getString("country");
                        bookingSetupEntity.restaurantCustomer.first_name =  restaurantCustomerJsonObject.getString("first_name");
                        bookingSetupEntity.restaurantCustomer.last_name =  restaurantCustomerJsonObject.getString("last_name");
                        bookingSetupEntity.restaurantCustomer.phone =  restaurantCustomerJsonObject.getString("phone");
                        bookingSetupEntity.restaurantCustomer.email =  restaurantCustomerJsonObject.getString("email");
                        bookingSetupEntity.restaurantCustomer.status =  restaurantCustomerJsonObject.getString("status");
                        bookingSetupEntity.restaurantCustomer.phone_country =  restaurantCustomerJsonObject.getString("phone_country");
                        bookingSetupEntity.restaurantCustomer.cos_hist =  restaurantCustomerJsonObject.getString("cos_hist");
                        bookingSetupEntity.restaurantCustomer.full_phone =  restaurantCustomerJsonObject.getString("full_phone");
                    }
                }

                // The "restaurant" object is read a second time here to take the restaurant's id
                // and name.
                if(jsonObjectExists("restaurant",json))
                {
                    JSONObject jsonObject = json.getJSONObject("restaurant");
                    if(jsonObjectExists("Restaurant",jsonObject))
                    {
                        JSONObject restaurantJsonObject  =jsonObject.getJSONObject("Restaurant");
                        bookingSetupEntity.restaurant.id =  restaurantJsonObject.getString("id");
                        bookingSetupEntity.restaurant.name = restaurantJsonObject.getString("name");
                    }
                }

                // pricedTime has its own try, so any problem in it is printed and the rest of the
                // parse continues.
                if(jsonObjectExists("pricedTime",json))
                {
                    try
                    {
                        String pricedTimeString = json.getString("pricedTime");
                        // A JSON null shows up as the text "null" and an empty string as ""; both
                        // skip the priced time.
                        if(!pricedTimeString.equals("null") && !pricedTimeString.equals(""))
                        {
                            JSONObject jsonObject = json.getJSONObject("pricedTime");
                            if(jsonObjectExists("PricedTime",jsonObject)) {

                                JSONObject pricedTimeJsonObject = jsonObject.getJSONObject("PricedTime");
                                bookingSetupEntity.pricedTime.id = pricedTimeJsonObject.getString("id");
                                bookingSetupEntity.pricedTime.price = pricedTimeJsonObject.getString("price");
                                bookingSetupEntity.pricedTime.payment_deadline = pricedTimeJsonObject.getString("payment_deadline");
                                bookingSetupEntity.pricedTime.note = pricedTimeJsonObject.getString("note");

                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                if(jsonObjectExists("form",json))
                {
                    // Once "form" exists, BookCondition.id and BookConditionsForm.form are
                    // required; a missing one throws and skips every later part.
                    bookingSetupEntity.form.id  = json.getJSONObject("form").getJSONObject("BookCondition").getInt("id");
                    bookingSetupEntity.form.form = json.getJSONObject("form").getJSONObject("BookConditionsForm").getString("form");
                    // TimeRule.bitmasktime is optional; any failure reading it is ignored.
                    try
                    {
                        bookingSetupEntity.form.bitmasktime = json.getJSONObject("form").getJSONObject("TimeRule").getString("bitmasktime");

                    }
                    catch (Exception ex)
                    {

                    }

                }

                if(jsonObjectExists("maxPaxMessage",json))
                {
                    bookingSetupEntity.maxPaxMessage = json.getString("maxPaxMessage");
                }

                // Required: a missing nextRequestUrl throws and skips card confirmation,
                // nextRequestType, message and saved cards.
                bookingSetupEntity.nextRequestUrl = json.getString("nextRequestUrl");

                // Card confirmation id and note are read from cardConfirmTime.CardConfirmTime.
                if(jsonObjectExists("cardConfirmTime",json))
                {
                    JSONObject jsonObject = json.getJSONObject("cardConfirmTime");
                    if(jsonObjectExists("CardConfirmTime",jsonObject))
                    {
                        bookingSetupEntity.cardConfirmTime.id = json.getJSONObject("cardConfirmTime").getJSONObject("CardConfirmTime").getString("id");
                        bookingSetupEntity.cardConfirmTime.note = json.getJSONObject("cardConfirmTime").getJSONObject("CardConfirmTime").getString("note");
                    }
                }

                // Required: without nextRequestType the message and saved cards are not read.
                bookingSetupEntity.nextRequestType = json.getString("nextRequestType");

                if(jsonObjectExists("message",json))
                {
                    bookingSetupEntity.message = json.getString("message");
                }

                // creditCards maps card id to card number, for example {"12":"xxxx1234"} gives
                // card_id "12" and card_no "xxxx1234".
                if(jsonObjectExists("creditCards",json))
                {
                    try
                    {
                        JSONObject creditCards = json.getJSONObject("creditCards");
                        Iterator<String> keys = creditCards.keys();
                        while(keys.hasNext()) {
                            BookingSetupEntity.CreditCards creditCards1 = new BookingSetupEntity.CreditCards();
                            String key = keys.next();
                            creditCards1.card_id = key;

                            creditCards1.card_no = creditCards.getString(key);
                            bookingSetupEntity.creditCardsList.add(creditCards1);

                        }

                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }

            } catch (JSONException e) {

                // A JSONException is printed and the partly filled entity is returned.
                e.printStackTrace();

            }

        }

        // Never null; a null input gives an empty entity.
        return bookingSetupEntity;

    }

    public String ExtractLoginTokenFromJson(JSONObject jsonResponse) {

        // Empty string when the input is null, has no "token" key or fails to read, so callers
        // test for emptiness rather than null.
        String mToken = "";
        if (jsonResponse != null) {
            try {
                if(jsonObjectExists("token",jsonResponse)) {
                    mToken = jsonResponse.getString("token");
                }
            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return mToken;

    }

    public String ExtractPaymentURLResponse(JSONObject jsonResponse) {

        // Empty string means no payment URL was present or readable.
        String mPaymentUrl = "";
        if (jsonResponse != null) {
            try {

                if(jsonObjectExists("paymentUrl",jsonResponse)) {
                    mPaymentUrl = jsonResponse.getString("paymentUrl");
                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return mPaymentUrl;

    }

    public String ExtractMessageResponse(JSONObject jsonResponse) {

        // Empty when there is no "message" key; a JSON null value would come back as the text
        // "null".
        String mMessage = "";
        if (jsonResponse != null) {
            try {
                if(jsonObjectExists("message",jsonResponse)) {
                    mMessage = jsonResponse.getString("message");
                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return mMessage;

    }

    public String ExtractCheckEmailResponse(JSONObject jsonResponse) {

        // The "response" value is returned as text, whatever its JSON type.
        String mResponse = "";
        if (jsonResponse != null) {
            try {

                if(jsonObjectExists("response",jsonResponse)) {
                    mResponse = jsonResponse.getString("response");

                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return mResponse;

    }

    public String ExtractNextRequestUrl(JSONObject jsonResponse) {

        // Empty string when the response carries no nextRequestUrl.
        String mNextRequesturl = "";
        if (jsonResponse != null) {
            try {
                if(jsonObjectExists("nextRequestUrl",jsonResponse)) {
                    mNextRequesturl = jsonResponse.getString("nextRequestUrl");
                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return mNextRequesturl;

    }

    public List<MyTicketsAndGiftCardsActivity.MyTickets> ExtractMyTicketsFromJson(JSONObject json) {

        // Reads the required "tickets" array, taking each ticket's event title, order id, date,
        // total price and currency name; a missing part ends the loop and keeps the tickets
        // already added.
        List<MyTicketsAndGiftCardsActivity.MyTickets> myTicketsList = new ArrayList<MyTicketsAndGiftCardsActivity.MyTickets>();

        if (json != null) {

            try {
                // Without "tickets" a JSONException is logged and an empty list is returned.
                JSONArray tickets = json.getJSONArray("tickets");

                for(int i = 0 ; i < tickets.length() ; i++)
                {
                    JSONObject object = tickets.getJSONObject(i);
                    MyTicketsAndGiftCardsActivity.MyTickets singleTicket = new MyTicketsAndGiftCardsActivity.MyTickets();
                    // Event, Order and Currency are all required in every ticket.
                    singleTicket.eventTitle  = object.getJSONObject("Event").getString("title");
                    singleTicket.order_id = object.getJSONObject("Order").getString("id");
                    singleTicket.item_date = object.getJSONObject("Order").getString("item_date");
                    singleTicket.total_price = object.getJSONObject("Order").getString("total_price");
                    singleTicket.currency = object.getJSONObject("Currency").getString("name");
                    myTicketsList.add(singleTicket);
                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        // Never null; empty on a null input.
        return myTicketsList;

    }

    public List<MyTicketsAndGiftCardsActivity.MyGiftCards> ExtractMyGiftCardsFromJson(JSONObject json) {

        // Reads the required "giftcards" array into one entry per card, in response order.
        List<MyTicketsAndGiftCardsActivity.MyGiftCards> myGiftCardsArrayList = new ArrayList<MyTicketsAndGiftCardsActivity.MyGiftCards>();

        if (json != null) {

            try {
                JSONArray giftcards = json.getJSONArray("giftcards");

                for(int i = 0 ; i < giftcards.length() ; i++)
                {
                    JSONObject object = giftcards.getJSONObject(i);
                    MyTicketsAndGiftCardsActivity.MyGiftCards giftCards = new MyTicketsAndGiftCardsActivity.MyGiftCards();


                    // Order.created and Currency.name are required in every element.
                    giftCards.created= object.getJSONObject("Order").getString("created");
                    giftCards.currency = object.getJSONObject("Currency").getString("name");
                    // When OrderItem exists only its first entry is read, and an empty array
                    // throws and ends the loop.
                    if(jsonObjectExists("OrderItem",object)) {
                        JSONArray OrderJsonArray = object.getJSONArray("OrderItem");

                        // hash, price, amount_used and id are read from that first item as text.
                        giftCards.hash = OrderJsonArray.getJSONObject(0).getString("hash");
                        giftCards.price = OrderJsonArray.getJSONObject(0).getString("price");
                        giftCards.amount_used = OrderJsonArray.getJSONObject(0).getString("amount_used");
                        giftCards.id = OrderJsonArray.getJSONObject(0).getString("id");

                    }

                    myGiftCardsArrayList.add(giftCards);

                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return myGiftCardsArrayList;

    }

    public AllPointsEntity ExtractMyPointsFromJson(JSONObject json) {


        // Collects the available point total and a list of cleared point records.
        AllPointsEntity allPointsEntity = new AllPointsEntity();


        if (json != null) {

            try {
                if(jsonObjectExists("availablePoints",json))
                {
                    // availablePoints must be an integer or numeric text.
                    allPointsEntity.availablePoints = json.getInt("availablePoints");
                }
                if(jsonObjectExists("clearedPoints",json))
                {
                    // Each cleared point may carry Point, PointType, EventPoint, BookingPoint and
                    // Restaurant parts.
                    JSONArray jsonArray = json.getJSONArray("clearedPoints");
                    for(int i = 0 ; i < jsonArray.length() ; i++)
                    {
                        JSONObject pointObject = jsonArray.getJSONObject(i);
                        PointsEntity pointsEntity = new PointsEntity();
                        // Point
                        if(jsonObjectExists("Point",pointObject))
                        {
                            // amount is read as an int; the other Point fields are kept as text.
                            pointsEntity.pointEntity.id = pointObject.getJSONObject("Point").getString("id");
                            pointsEntity.pointEntity.point_type_id = pointObject.getJSONObject("Point").getString("point_type_id");
                            pointsEntity.pointEntity.amount = pointObject.getJSONObject("Point").getInt("amount");
                            pointsEntity.pointEntity.created = pointObject.getJSONObject("Point").getString("created");
                            pointsEntity.pointEntity.expired = pointObject.getJSONObject("Point").getString("expired");
                            pointsEntity.pointEntity.locale = pointObject.getJSONObject("Point").getString("locale");
                            pointsEntity.pointEntity.comments = pointObject.getJSONObject("Point").getString("comments");
                        }

                        // PointType
                        if(jsonObjectExists("PointType",pointObject))
                        {
                            pointsEntity.pointTypeEntity.id = pointObject.getJSONObject("PointType").getString("id");
                            pointsEntity.pointTypeEntity.name = pointObject.getJSONObject("PointType").getString("name");
                        }
                        // EventPoint
                        if(jsonObjectExists("EventPoint",pointObject))
                        {
                            pointsEntity.eventPointEntity.id = pointObject.getJSONObject("EventPoint").getString("id");
                            pointsEntity.eventPointEntity.order_id = pointObject.getJSONObject("EventPoint").getString("order_id");
                        }
                        // BookingPoint
                        if(jsonObjectExists("BookingPoint",pointObject))
                        {
                            pointsEntity.bookingPointEntity.id = pointObject.getJSONObject("BookingPoint").getString("id");
                            pointsEntity.bookingPointEntity.restaurant_id = pointObject.getJSONObject("BookingPoint").getString("restaurant_id");
                            pointsEntity.bookingPointEntity.restaurant_booking_id= pointObject.getJSONObject("BookingPoint").getString("restaurant_booking_id");
                        }

                        // Restaurant
                        if(jsonObjectExists("Restaurant",pointObject))
                        {
                            pointsEntity.restaurantPointEntity.id = pointObject.getJSONObject("Restaurant").getString("id");
                            pointsEntity.restaurantPointEntity.name = pointObject.getJSONObject("Restaurant").getString("name");
                        }

                        // Every record is added, even one with no recognised parts.
                        allPointsEntity.pointsEntityList.add(pointsEntity);
                    }

                }


            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return allPointsEntity;

    }

    /**
     * Every extractor uses this to test for optional keys; a null object or a missing key gives
     * false.
     */
    public  static boolean jsonObjectExists(String keyname, JSONObject jsonObject){

        if (jsonObject != null   ) {

            // has() is also true for a key mapped to JSON null, which is why several callers
            // compare getString with "null" before reading the value.
            if(jsonObject.has(keyname)) {
                return true;

            }
        }
        // Reached for a null object and for an absent key alike.
        return false;
    }
}
