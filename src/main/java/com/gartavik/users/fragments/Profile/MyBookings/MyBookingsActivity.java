/*
 * Shows the user's bookings as one list split into sections. onCreate sets up the layout, the back
 * button and the recycler, then starts ExtractFutureBookingsListTask. The task fetches the
 * bookings on a background thread, but only when UserDataManager holds an email and password or a
 * token. onPostExecute then turns the result into UserBookingEntity rows grouped under section
 * headers. The upcoming section is always present and holds either the future bookings or one
 * message row; the finished section is added only when past bookings exist. The adapter gets a
 * callback that reruns the same task, which rebuilds the section list and replaces the adapter.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.MyBookingsEntities.FutureBookingsEntity;
import com.gartavik.users.Entities.MyBookingsEntities.MyBookingsEntity;
import com.gartavik.users.Entities.MyBookingsEntities.MyBookingsPreviousBookingsEntity;
import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.activity.JSONfunctions;

import java.util.ArrayList;
import java.util.List;

public class MyBookingsActivity extends AppCompatActivity {

    //init layout elements
    View view;
    TextView textViewMyBookingsTitle;
    TextView textViewNoFutureBookings;
    Button buttonBack;

    /**
     * Null until the first fetch finishes, then replaced by a new instance on every completed
     * fetch.
     */
    UserBookingsAdapterUserBookingsSectionRecycler adapterRecycler;

    RecyclerView recyclerActiveBookings;

    RecyclerView recyclerPastBookings;

    private LinearLayoutManager mLinearLayoutManager;

    //register recycler views
    List<UserBookingsUserBookingsSectionHeader> userBookingsSectionHeaders;

    //get localCcode
    String Local;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_bookings);

        //find views
        textViewMyBookingsTitle = (TextView) findViewById(R.id.textViewMybookingsTitle);
        textViewNoFutureBookings = (TextView) findViewById(R.id.textViewFutureBookingsNotExist);
        buttonBack = (Button) findViewById(R.id.buttonMybookingsActivityBack);

        //active bookings recycler view init
        recyclerActiveBookings = (RecyclerView) findViewById(R.id.recyclerViewActiveBookings);
        //set the layout manager
        LinearLayoutManager lLayout = new LinearLayoutManager(MyBookingsActivity.this);
        recyclerActiveBookings.setLayoutManager(lLayout);
        // Tells RecyclerView that adapter changes do not change the size of the list view itself,
        // so it can skip relayout of the container when items change.
        recyclerActiveBookings.setHasFixedSize(true);

        //execute retrieving my bookings async task
        new ExtractFutureBookingsListTask().execute((Void) null);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back closes this activity and returns to the screen that started it.
                finish();
            }
        });
    }

    /**
     * Represents an asynchronous retrieving list of my bookings async task.
     */

    public class ExtractFutureBookingsListTask extends AsyncTask<Void, Void, Boolean> {

        ExtractFutureBookingsListTask() {
            super();
        }

        /**
         * Starts as an empty entity, so onPostExecute still has an object to read when no request
         * is made because the user has neither credentials nor a token.
         */
        MyBookingsEntity myBookingsEntity = new MyBookingsEntity();

        /**
         * The URL joins the shared API base, the URL language segment and the app language, and
         * ends in /bookings/my. The result is true on every path, so onPostExecute gets no signal
         * that a request failed.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            //extract booking list from json
            JSONfunctions jSONfunctions = new JSONfunctions();
            //connect and get json from server
            String stringurl = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/bookings/my";
            //only request when the user has credentials or a token
            if ((UserDataManager.getInstance().userEmail != null && UserDataManager.getInstance().userPassword != null) || (UserDataManager.getInstance().token != null)) {
                //connect and retrieve response get
                RequestEntity requestEntity = jSONfunctions.getJsonHttps(stringurl, "", "GET");
                // The parsed result replaces the default entity, so a response whose lists are
                // empty still leads to the message row below.
                myBookingsEntity = jSONfunctions.ExtractMyBookingsListFromJson(requestEntity.jsonObject);
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Runs on the main thread, which allows the views to be touched. A new header list is
            // made on each run, so a refresh never adds onto old sections.
            MyBookingsActivity.this.userBookingsSectionHeaders = new ArrayList<>();
            //set active bookings
            List<UserBookingEntity> userActiveBookingEntities = new ArrayList<>();
            // The upcoming section is created whether or not any future bookings came back.
            UserBookingsUserBookingsSectionHeader userBookingsSectionHeader = new UserBookingsUserBookingsSectionHeader(userActiveBookingEntities, getResources().getString(R.string.my_bookings_activity_upcoming_bookings), 0);
            MyBookingsActivity.this.userBookingsSectionHeaders.add(userBookingsSectionHeader);

            if (myBookingsEntity.futureBookingsEntityList.size() > 0) {
                //set set future bookings
                for (FutureBookingsEntity futureBookingsEntity : myBookingsEntity.futureBookingsEntityList) {
                    UserBookingEntity userBookingEntity = new UserBookingEntity();
                    // Time and pax come from the booking part and the place fields from the
                    // restaurant part. id holds the restaurant's id, which the adapter uses to
                    // build the pax URL, while bookID holds booking_id.
                    userBookingEntity.restaurant_datetime = futureBookingsEntity.futureBookingsBookingEntity.restaurant_datetime;
                    userBookingEntity.address = futureBookingsEntity.futureBookingsRestaurantEntity.address;
                    userBookingEntity.name = futureBookingsEntity.futureBookingsRestaurantEntity.name;
                    userBookingEntity.pax = futureBookingsEntity.futureBookingsBookingEntity.pax;
                    userBookingEntity.latitude = futureBookingsEntity.futureBookingsRestaurantEntity.latitude;
                    userBookingEntity.longitude = futureBookingsEntity.futureBookingsRestaurantEntity.longitude;
                    userBookingEntity.id = futureBookingsEntity.futureBookingsRestaurantEntity.id;
                    userBookingEntity.bookID = futureBookingsEntity.futureBookingsBookingEntity.booking_id;
                    // true is what makes the adapter show the expand button and so reach the map,
                    // route, cancel and edit actions.
                    userBookingEntity.isActiveBooking = true;
                    userActiveBookingEntities.add(userBookingEntity);
                }
            } else {
                //add message that there are no current active bookings
                UserBookingEntity userBookingEntity = new UserBookingEntity();
                // The adapter's yyyy-MM-dd HH:mm:ss parser cannot read this empty datetime. That
                // row therefore shows only the name, here the no-upcoming text, with the date, pax
                // and expand views hidden.
                userBookingEntity.restaurant_datetime = "";
                userBookingEntity.address = "";
                userBookingEntity.name = getResources().getString(R.string.my_bookings_activity_no_upcoming_bookings);
                userBookingEntity.pax = "";
                userBookingEntity.latitude = "";
                userBookingEntity.longitude = "";
                userBookingEntity.id = "";
                userBookingEntity.isActiveBooking = false;
                userActiveBookingEntities.add(userBookingEntity);
            }


            //set past bookings
            if (myBookingsEntity.myBookingsPreviousBookingsEntityList.size() > 0) {
                // Past rows copy only time, place and pax; coordinates and ids stay unset. The
                // actions that read those fields are reached only through the expand button, which
                // is hidden for inactive rows.
                List<UserBookingEntity> userPastBookingEntities = new ArrayList<>();
                for (MyBookingsPreviousBookingsEntity myBookingsPreviousBookingsEntity : myBookingsEntity.myBookingsPreviousBookingsEntityList) {
                    UserBookingEntity pastBookingEntity = new UserBookingEntity();
                    pastBookingEntity.restaurant_datetime = myBookingsPreviousBookingsEntity.previousBookingsBookingEntity.restaurant_datetime;
                    pastBookingEntity.address = myBookingsPreviousBookingsEntity.previousBookingsRestaurantEntity.address;
                    pastBookingEntity.name = myBookingsPreviousBookingsEntity.previousBookingsRestaurantEntity.name;
                    pastBookingEntity.pax = myBookingsPreviousBookingsEntity.previousBookingsBookingEntity.pax;
                    pastBookingEntity.isActiveBooking = false;
                    userPastBookingEntities.add(pastBookingEntity);
                }
                // Unlike the upcoming section, the finished section is added only when there is at
                // least one past booking.
                UserBookingsUserBookingsSectionHeader pastBookingsSectionHeader = new UserBookingsUserBookingsSectionHeader(userPastBookingEntities, getResources().getString(R.string.my_bookings_activity_finished_bookings), 10);
                MyBookingsActivity.this.userBookingsSectionHeaders.add(pastBookingsSectionHeader);
            }

            // The callback starts a new fetch, whose onPostExecute builds a new header list and a
            // new adapter.
            MyBookingsActivity.this.adapterRecycler = new UserBookingsAdapterUserBookingsSectionRecycler(MyBookingsActivity.this, userBookingsSectionHeaders, new UserBookingsAdapterUserBookingsSectionRecycler.OnClickListener() {
                @Override
                public void OnClickListener() {
                    //update the adapter - retrieving data from json server
                    new ExtractFutureBookingsListTask().execute((Void) null);
                }
            });
            // Replaces any adapter left by an earlier fetch.
            MyBookingsActivity.this.recyclerActiveBookings.setAdapter(MyBookingsActivity.this.adapterRecycler);
        }
    }
}
