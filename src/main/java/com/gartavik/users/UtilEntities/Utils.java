/*
 * Groups static helpers shared across screens: whole-kilometre distance from the user's stored
 * position to a restaurant, a one-button alert dialog built from a custom layout, Roboto typeface
 * and density-based size conversions, and conversions of date and time strings between server and
 * display patterns. The distance helpers read the latitude and longitude held by the
 * AppDataManager singleton, so they reflect whatever position was last stored there. Each date
 * helper builds its own SimpleDateFormat and mostly parses with one pattern and formats with
 * another. On a parse failure they print the stack trace and fall back to an empty string, null or
 * the current time, depending on the method. A nested class holds a table of powers of two as
 * decimal strings.
 */
package com.gartavik.users.UtilEntities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartavik.users.Caldroid.caldroid_lib.CalendarHelper;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Utils
{
    /**
     * Measures the straight-line distance in metres with Location.distanceTo between the
     * singleton's user coordinates and the restaurant's string coordinates, then renders it as
     * whole kilometres with a " km" suffix; returns an empty string when either coordinate is null
     * or the literal text "null".
     */
    public static String calculateRestaurantDistance(RestaurantFragmentRestaurantsEntity restaurant)
    {
        double userLatitude = AppDataManager.getInstance().latitude;
        double userLongitude = AppDataManager.getInstance().longitude;

        String kilometers = "";

        Location userLocation = new Location("");
        userLocation.setLatitude(userLatitude);
        userLocation.setLongitude(userLongitude);

        // Coordinates can arrive as the text "null" as well as a Java null, so both are screened
        // before parsing; any other non-numeric text makes Double.parseDouble throw
        // NumberFormatException.
        if (restaurant.latitude != null && restaurant.longitude != null && !restaurant.latitude.equals("null") && !restaurant.longitude.equals("null"))
        {
            double restaurantLatitude = Double.parseDouble(restaurant.latitude);
            double restaurantLongitude = Double.parseDouble(restaurant.longitude);

            Location restaurantLocation = new Location("");
            restaurantLocation.setLatitude(restaurantLatitude);
            restaurantLocation.setLongitude(restaurantLongitude);

            float distance = userLocation.distanceTo(restaurantLocation);

            // Example: 2499 metres gives 2.499, which "%.0f" rounds to "2 km"; 2500 metres gives
            // 2.5, which rounds half up to "3 km".
            float distanceInKM = distance / 1000;

            kilometers = String.format("%.0f km", distanceInKM);
        }

        return kilometers;
    }

    /**
     * Same distance calculation as the restaurant-entity overload, taking the coordinates as
     * separate strings, but returns the bare rounded number with no " km" suffix, or an empty
     * string when a coordinate is null or "null".
     */
    public static String calculateRestaurantDistance(String restaurantLatitude, String restaurantLongitude)
    {
        double userLatitude = AppDataManager.getInstance().latitude;
        double userLongitude = AppDataManager.getInstance().longitude;

        String kilometers = "";

        Location userLocation = new Location("");
        userLocation.setLatitude(userLatitude);
        userLocation.setLongitude(userLongitude);

        if (restaurantLatitude != null && restaurantLongitude != null && !restaurantLatitude.equals("null") && !restaurantLongitude.equals("null"))
        {
            double restaurantLat = Double.parseDouble(restaurantLatitude);
            double restaurantLan = Double.parseDouble(restaurantLongitude);

            Location restaurantLocation = new Location("");
            restaurantLocation.setLatitude(restaurantLat);
            restaurantLocation.setLongitude(restaurantLan);

            float distance = userLocation.distanceTo(restaurantLocation);

            float distanceInKM = distance / 1000;

            kilometers = String.format("%.0f", distanceInKM);
        }

        return kilometers;
    }


    /**
     * Shows a modal dialog whose title and message come from the arguments, using the
     * custom_dialog_layout view instead of the builder's own title and message; the only button
     * closes it.
     */
    public static void showDialogAlert(Context currentActivity, String dialogTitle, String dialogMessage)
    {
        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        View layout = inflater.inflate(R.layout.custom_dialog_layout, null);

        // The dialog is created before the listener so the anonymous click handler can capture it;
        // it has to be final to be referenced from inside that inner class.
        final AlertDialog alertDialog = new AlertDialog.Builder(currentActivity).create();

        TextView titleTexView = (TextView)layout.findViewById(R.id.textViewDialogTitle);
        TextView messageTextView = (TextView)layout.findViewById(R.id.textViewDialogMessage);

        Button dismissButton = (Button)layout.findViewById(R.id.dialogButtonOK);
        // The button label is set in code, so it reads "OK" whatever text the layout defines.
        dismissButton.setText("OK");

        titleTexView.setText(dialogTitle);
        messageTextView.setText(dialogMessage);

        dismissButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });

        // The inflated layout must be attached before show(), otherwise the dialog appears without
        // the custom title, message and button.
        alertDialog.setView(layout);
        alertDialog.show();
    }

    /**
     * Loads Roboto-Regular.ttf from the app's assets on every call and applies it; a missing asset
     * file makes createFromAsset fail at runtime.
     */
    public static void setTextRobotoRegular(Context currentActivity, TextView textView)
    {
        Typeface font = Typeface.createFromAsset(currentActivity.getAssets(), "Roboto-Regular.ttf");
        textView.setTypeface(font);
    }

    public static void setButtonTextRobotoRegular(Context currentActivity, Button button)
    {
        Typeface font = Typeface.createFromAsset(currentActivity.getAssets(), "Roboto-Regular.ttf");
        button.setTypeface(font);
    }

    /**
     * Multiplies the value by the system display density and adds 0.5 before truncating, which
     * rounds to the nearest whole number; with density 1.5, 7 gives 10.5 + 0.5 = 11.
     */
    public static int pxTodp(final int dp)
    {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Formats only the hour (00 to 23) and minute of the date, in the device's default time zone.
     */
    public static String getHoursMinutesFromDate(Date date)
    {
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
        String timeString = format2.format(date);

        return timeString;
    }

    /**
     * Rounds the time to the nearest quarter hour and returns it as HH:mm. Example: 10:07 has
     * remainder 7, which is not above 15 / 2 = 7, so it goes down to 10:00. 10:08 has remainder 8,
     * so 7 minutes are added for 10:15. 10:53 becomes 11:00 because Calendar.add carries into the
     * hour.
     */
    public static String roundTimeToQuarterHours(Date dateToRound)
    {
        Calendar currCalendarTime = Calendar.getInstance();
        currCalendarTime.setTime(dateToRound);

        // Both names refer to the same Calendar object, so adding minutes here changes
        // currCalendarTime too.
        Calendar calendarTime = currCalendarTime;
        int min = calendarTime.get(Calendar.MINUTE);
        int minIncrement = 15; //time interval
        int mod = min % minIncrement;
        int toAdd;

        // Integer division makes the midpoint 7, so remainders 0 to 7 round down and 8 to 14 round
        // up.
        if (mod <= minIncrement / 2) {
            toAdd = -mod;
        } else {
            toAdd = minIncrement-mod;
        }

        calendarTime.add(Calendar.MINUTE, toAdd);

        Date roundedDate = calendarTime.getTime();

        String timeString = getHoursMinutesFromDate(roundedDate);

        return timeString;
    }

    /**
     * Drops the decimal part only when it is exactly "00", so "12.00" becomes "12". "12.50",
     * "12.0" and "12" come back unchanged, and null or empty input is returned as given.
     */
    public static String ExtractPriceWithoutZeros(String priceString)
    {
        String finalPriceString = priceString;

        if(priceString != null && priceString.length() > 0)
        {
            // lastIndexOf means that with several points only the text after the final one is
            // checked.
            int point = priceString.lastIndexOf(".");

            if(point != -1)
            {
                String decimalPart = priceString.substring(point+1, priceString.length());

                if(decimalPart.equals("00"))
                {
                    finalPriceString = priceString.substring(0, point);
                }
            }
        }

        return finalPriceString;
    }

    /**
     * Converts an HH:mm:ss string to HH:mm, so "14:30:45" becomes "14:30"; unparseable input
     * yields an empty string.
     */
    public static String getTimeWithoutSeconds(String timeFromAPI)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
        String parsedDateTime = "";
        Date date;

        try
        {
            date = dateformat.parse(timeFromAPI);
            dateformat = new SimpleDateFormat("HH:mm");
            parsedDateTime = dateformat.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return parsedDateTime;
    }

    /**
     * Parses the calendar's display form (short weekday, day, short month name, two-digit year)
     * and returns it as yyyy-MM-dd. Day and month names are read in the device's default locale,
     * so text written in another language fails and gives an empty string.
     */
    public static String changeDateToAPIFormat(String dateFromCaldroid)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("EEE d MMM yy");
        String parsedDate = "";

        try
        {
            Date date = dateformat.parse(dateFromCaldroid);
            dateformat = new SimpleDateFormat("yyyy-MM-dd");
            parsedDate = dateformat.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * Turns a yyyy-MM-dd string into a two-digit day, the full month name in the default locale
     * and a four-digit year; returns an empty string if parsing fails.
     */
    public static String changeDateFromAPIFormatYYYYMMDD(String dateFromCaldroid)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String parsedDate = "";

        try
        {
            Date date = dateformat.parse(dateFromCaldroid);
            dateformat = new SimpleDateFormat("dd MMMM yyyy");
            parsedDate = dateformat.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * Reads a yyyy-MM-dd HH:mm:ss timestamp and keeps only the date, as day without padding, short
     * month name and four-digit year; an unparseable value gives an empty string.
     */
    public static String changeDateToReviewsDateFormat(String dateToConvert)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String parsedDate = "";

        try
        {
            Date date = dateformat.parse(dateToConvert);
            dateformat = new SimpleDateFormat("d MMM yyyy");
            parsedDate = dateformat.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * Reads a yyyy-MM-dd HH:mm:ss timestamp and keeps the date plus hours and minutes, dropping
     * seconds; an unparseable value gives an empty string.
     */
    public static String changeDateToBookFlowDateFormat(String dateToConvert)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String parsedDate = "";

        try
        {
            Date date = dateformat.parse(dateToConvert);
            dateformat = new SimpleDateFormat("d MMM yyyy, HH:mm");
            parsedDate = dateformat.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * Parses a yyyy-MM-dd string into a Date at midnight in the default time zone.
     */
    public static Date changeDateYYYYMMDDtoDateFormat(String date)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        // Starts as the current moment, so a parse failure returns "now" instead of null and
        // callers cannot tell the two apart.
        Date mValidDate = new Date();

        try
        {
            mValidDate = dateformat.parse(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return mValidDate;
    }

    /**
     * Parses a full yyyy-MM-dd HH:mm:ss timestamp; returns null when parsing fails, so callers
     * must check before use.
     */
    public static Date setDateFromAPIFormat(String dateFromAPI)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date mValidDate = null;

        try
        {
            mValidDate = dateformat.parse(dateFromAPI);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return mValidDate;
    }

    /**
     * Returns null on a parse failure. DateFormat.parse(String) stops once the pattern is
     * satisfied, so a longer string that begins with a date, such as a full timestamp, still
     * parses and its time part is ignored.
     */
    public static Date setDateFromAPIFormatYYYYMMDD(String dateFromAPI)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

        Date mValidDate = null;

        try
        {
            mValidDate = dateformat.parse(dateFromAPI);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return mValidDate;
    }

    /**
     * Formats the date as yyyy-MM-dd with a four-digit year, using the default time zone to decide
     * the calendar day.
     */
    public static String setDateToYYMMDDAPIFormat(Date dateToParse)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String parsedDate;

        parsedDate = dateformat.format(dateToParse);

        return parsedDate;
    }

    /**
     * Converts the date4j DateTime through CalendarHelper into a java.util.Date, then formats it
     * as yyyy-MM-dd like setDateToYYMMDDAPIFormat.
     */
    public static String getDateTimeToYYMMDDAPIFormat(DateTime dateTimeToParse)
    {
        Date date = CalendarHelper.convertDateTimeToDate(dateTimeToParse);

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String parsedDate;

        parsedDate = dateformat.format(date);

        return parsedDate;
    }

    /**
     * Table mapping each exponent from 0 to 84 to the decimal text of 2 raised to it. Strings are
     * used because entries from 63 upward exceed the range of long.
     */
    public static class PowerOfTwoList
    {
        /**
         * Public and mutable, so any holder of an instance can read or change the entries
         * directly.
         */
        public HashMap<Integer, String> powerOfTwoList;

        public PowerOfTwoList()
        {
            powerOfTwoList = new HashMap<>();

            powerOfTwoList.put(0,"1");
            powerOfTwoList.put(1,"2");
            powerOfTwoList.put(2,"4");
            powerOfTwoList.put(3,"8");
            powerOfTwoList.put(4,"16");
            powerOfTwoList.put(5,"32");
            powerOfTwoList.put(6,"64");
            powerOfTwoList.put(7,"128");
            powerOfTwoList.put(8,"256");
            powerOfTwoList.put(9,"512");
            powerOfTwoList.put(10,"1024");
            powerOfTwoList.put(11,"2048");
            powerOfTwoList.put(12,"4096");
            powerOfTwoList.put(13,"8192");
            powerOfTwoList.put(14,"16384");
            powerOfTwoList.put(15,"32768");
            powerOfTwoList.put(16,"65536");
            powerOfTwoList.put(17,"131072");
            powerOfTwoList.put(18,"262144");
            powerOfTwoList.put(19,"524288");
            powerOfTwoList.put(20,"1048576");
            powerOfTwoList.put(21,"2097152");
            powerOfTwoList.put(22,"4194304");
            powerOfTwoList.put(23,"8388608");
            powerOfTwoList.put(24,"16777216");
            powerOfTwoList.put(25,"33554432");
            powerOfTwoList.put(26,"67108864");
            powerOfTwoList.put(27,"134217728");
            powerOfTwoList.put(28,"268435456");
            powerOfTwoList.put(29,"536870912");
            powerOfTwoList.put(30,"1073741824");
            powerOfTwoList.put(31,"2147483648");
            powerOfTwoList.put(32,"4294967296");
            powerOfTwoList.put(33,"8589934592");
            powerOfTwoList.put(34,"17179869184");
            powerOfTwoList.put(35,"34359738368");
            powerOfTwoList.put(36,"68719476736");
            powerOfTwoList.put(37,"137438953472");
            powerOfTwoList.put(38,"274877906944");
            powerOfTwoList.put(39,"549755813888");
            powerOfTwoList.put(40,"1099511627776");
            powerOfTwoList.put(41,"2199023255552");
            powerOfTwoList.put(42,"4398046511104");
            powerOfTwoList.put(43,"8796093022208");
            powerOfTwoList.put(44,"17592186044416");
            powerOfTwoList.put(45,"35184372088832");
            powerOfTwoList.put(46,"70368744177664");
            powerOfTwoList.put(47,"140737488355328");
            powerOfTwoList.put(48,"281474976710656");
            powerOfTwoList.put(49,"562949953421312");
            powerOfTwoList.put(50,"1125899906842624");
            powerOfTwoList.put(51,"2251799813685248");
            powerOfTwoList.put(52,"4503599627370496");
            powerOfTwoList.put(53,"9007199254740992");
            powerOfTwoList.put(54,"18014398509481984");
            powerOfTwoList.put(55,"36028797018963968");
            powerOfTwoList.put(56,"72057594037927936");
            powerOfTwoList.put(57,"144115188075855872");
            powerOfTwoList.put(58,"288230376151711744");
            powerOfTwoList.put(59,"576460752303423488");
            powerOfTwoList.put(60,"1152921504606846976");
            powerOfTwoList.put(61,"2305843009213693952");
            powerOfTwoList.put(62,"4611686018427387904");
            powerOfTwoList.put(63,"9223372036854775808");
            powerOfTwoList.put(64,"18446744073709551616");
            powerOfTwoList.put(65,"36893488147419103232");
            powerOfTwoList.put(66,"73786976294838206464");
            powerOfTwoList.put(67,"147573952589676412928");
            powerOfTwoList.put(68,"295147905179352825856");
            powerOfTwoList.put(69,"590295810358705651712");
            powerOfTwoList.put(70,"1180591620717411303424");
            powerOfTwoList.put(71,"2361183241434822606848");
            powerOfTwoList.put(72,"4722366482869645213696");
            powerOfTwoList.put(73,"9444732965739290427392");
            powerOfTwoList.put(74,"18889465931478580854784");
            powerOfTwoList.put(75,"37778931862957161709568");
            powerOfTwoList.put(76,"75557863725914323419136");
            powerOfTwoList.put(77,"151115727451828646838272");
            powerOfTwoList.put(78,"302231454903657293676544");
            powerOfTwoList.put(79,"604462909807314587353088");
            powerOfTwoList.put(80,"1208925819614629174706176");
            powerOfTwoList.put(81,"2417851639229258349412352");
            powerOfTwoList.put(82,"4835703278458516698824704");
            powerOfTwoList.put(83,"9671406556917033397649408");
            powerOfTwoList.put(84,"19342813113834066795298816");
        }
    }

    /**
     * Converts a density-independent size to pixels by multiplying by the system display density
     * and rounding half up; with density 2.0, 10 becomes 20.5, which truncates to 20.
     */
    public static int dpToPx(final int dp)
    {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
