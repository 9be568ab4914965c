/*
 * Binds the booking sections to a sectioned RecyclerView. Section rows show the header text. Each
 * booking row is formatted from its datetime string and can be expanded into map, route, cancel
 * and edit actions. Every bind collapses the row, and the expand button appears only for active
 * bookings whose date parses; expanding attaches the action listeners for that row's entity.
 * Actions pass data to other screens by setting fields on the AppDataManager singleton before
 * starting an activity; none of the intents carry extras. Edit first runs
 * RetrieveRestaurantMaxPaxTask, which fetches the restaurant's booking setup and opens
 * BookingActivity only on HTTP 200 or 201.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantEditBookingEntity.RestaurantEditBookingResponseEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.RestaurantMapActivity;
import com.gartavik.users.fragments.Restaurants.BookingActivity;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;

//adapter to elements
public class UserBookingsAdapterUserBookingsSectionRecycler extends UserBookingsSectionRecyclerViewAdapter<UserBookingsUserBookingsSectionHeader, UserBookingsCell, UserBookingsSectionViewHolder, UserBookingsCellViewHolder> {

    /**
     * Used to inflate rows and to read string resources while binding.
     */
    Context context;

    /**
     * The section list goes to the base class, which drives the section and child positions used
     * in the bind calls.
     */
    public UserBookingsAdapterUserBookingsSectionRecycler(Context context, List<UserBookingsUserBookingsSectionHeader> userBookingsUserBookingsSectionHeaderList, OnClickListener listener) {
        super(context, userBookingsUserBookingsSectionHeaderList);
        this.context = context;
        this.listener = listener;
    }

    //init interface - callback to reload the bookings
    public interface OnClickListener {
        /**
         * The activity's implementation reruns its bookings fetch and installs a new adapter.
         */
        void OnClickListener();
    }

    private final UserBookingsAdapterUserBookingsSectionRecycler.OnClickListener listener;


    @Override
    public UserBookingsSectionViewHolder onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.section_item, sectionViewGroup, false);
        return new UserBookingsSectionViewHolder(view);
    }

    @Override
    public UserBookingsCellViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        // Every child row uses the active-booking layout whatever the viewType. Past and message
        // rows reuse it and hide parts of it at bind time.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_my_bookings_active, childViewGroup, false);
        return new UserBookingsCellViewHolder(view);
    }

    @Override
    public void onBindSectionViewHolder(UserBookingsSectionViewHolder sectionViewHolder, int sectionPosition, UserBookingsUserBookingsSectionHeader sectionHeader) {

        // Section rows show only the header's text.
        sectionViewHolder.name.setText(sectionHeader.sectionText);

    }

    @Override
    public void onBindChildViewHolder(final UserBookingsCellViewHolder userBookingsCellViewHolder, final int sectionPosition, int childPosition, final UserBookingEntity child) {

        String myDateTime = child.restaurant_datetime;
        final UserBookingEntity myChild = child;

        // Expects the server's yyyy-MM-dd HH:mm:ss form. Any other value, including the empty
        // string of the activity's message row, throws ParseException and leaves myDate null.
        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date myDate = null;
        String title = "";
        String dateTimeL = "";
        try {
            myDate = fromUser.parse(myDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both output formats use the device's default locale for month and weekday names. The
        // title shows day, month name and year; the detail line adds the weekday name and 24-hour
        // time.
        SimpleDateFormat myFormat = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm");
        if (myDate != null) {
            title = myFormat.format(myDate);
            dateTimeL = dateFormat2.format(myDate);
            userBookingsCellViewHolder.title.setText(title);
            userBookingsCellViewHolder.restaurantNameAdress.setText(child.name + " \n " + child.address);
            userBookingsCellViewHolder.restaurantDateTime.setText(dateTimeL);
            // The resource string contains the token 2@@##3, which is replaced with the pax text.
            userBookingsCellViewHolder.restaurantBookingPaxNumber.setText(context.getResources().getString(R.string.my_bookings_activity_table_for_persons).replace("2@@##3", child.pax));
            // A recycled view may come from a message row or an inactive booking, so the rows and
            // the expand button are shown again first. Inactive bookings (past ones) get no expand
            // button, so their actions can never be opened.
            userBookingsCellViewHolder.linearLayoutMyBookingsActiveDateTime.setVisibility(View.VISIBLE);
            userBookingsCellViewHolder.linearLayoutMyBookingsActivePax.setVisibility(View.VISIBLE);
            userBookingsCellViewHolder.extendBokingDown.setVisibility(View.VISIBLE);
            if (!child.isActiveBooking) {
                userBookingsCellViewHolder.extendBokingDown.setVisibility(View.GONE);
            }
        } else {
            //no date - show only the message row
            userBookingsCellViewHolder.restaurantNameAdress.setText(child.name);
            // Hiding the expand button here means a message row can never reach the action
            // listeners.
            userBookingsCellViewHolder.linearLayoutMyBookingsActiveDateTime.setVisibility(View.GONE);
            userBookingsCellViewHolder.linearLayoutMyBookingsActivePax.setVisibility(View.GONE);
            userBookingsCellViewHolder.extendBokingDown.setVisibility(View.GONE);
        }

        userBookingsCellViewHolder.cardLayoutToHideShow.getLayoutParams();
        // Every bind collapses the row, so a recycled view that was expanded for another booking
        // does not show that booking's buttons.
        userBookingsCellViewHolder.linearLayoutButtons.setVisibility(View.GONE);
        userBookingsCellViewHolder.extendBokingUp.setVisibility(View.GONE);


        // A click always hides the down button, but only an active entity goes on to reveal the
        // action row. The four action listeners are attached on each expand and capture the entity
        // from this bind.
        userBookingsCellViewHolder.extendBokingDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userBookingsCellViewHolder.extendBokingDown.setVisibility(View.GONE);
                if(myChild.isActiveBooking){

                    // Marks the expanded row's title with a fixed colour.
                    userBookingsCellViewHolder.title.setTextColor(Color.parseColor("#9f294b"));

                    userBookingsCellViewHolder.extendBokingUp.setVisibility(View.VISIBLE);
                    userBookingsCellViewHolder.linearLayoutButtons.setVisibility(View.VISIBLE);
                    myChild.tag = "1";

                    userBookingsCellViewHolder.linearLayoutMyBookingsActiveDateTime.setVisibility(View.VISIBLE);
                    userBookingsCellViewHolder.linearLayoutMyBookingsActivePax.setVisibility(View.VISIBLE);

                    // seeMap is relabelled as location here, whatever its field name says.
                    userBookingsCellViewHolder.seeMap.setText(context.getResources().getString(R.string.universal_location));
                    userBookingsCellViewHolder.seeRoute.setText(context.getResources().getString(R.string.universal_route));

                    userBookingsCellViewHolder.seeMap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RestaurantFragmentRestaurantsEntity restaurantFragmentRestaurantsEntity = new RestaurantFragmentRestaurantsEntity();
                            // The map screen gets no extras; the booking's coordinates, name and
                            // address are left on the singleton just before it starts.
                            restaurantFragmentRestaurantsEntity.longitude = myChild.longitude;
                            restaurantFragmentRestaurantsEntity.latitude = myChild.latitude;
                            restaurantFragmentRestaurantsEntity.name = myChild.name;
                            restaurantFragmentRestaurantsEntity.address = myChild.address;
                            AppDataManager.getInstance().restaurantFragmentRestaurantsEntity = restaurantFragmentRestaurantsEntity;

                            Intent intent = new Intent(v.getContext(), RestaurantMapActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });

                    userBookingsCellViewHolder.seeRoute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a maps directions URL with daddr set to latitude,longitude
                            // through ACTION_VIEW, so any app that handles that URL may open it.
                            Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + myChild.latitude + "," + myChild.longitude));
                            v.getContext().startActivity(navigation);
                        }
                    });

                    userBookingsCellViewHolder.cancelBoking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The whole booking entity is left on the singleton for the cancel
                            // screen, which is started without extras.
                            AppDataManager.getInstance().userBookingEntity = myChild;
                            Intent intent = new Intent(v.getContext(), CancelBookingActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    userBookingsCellViewHolder.editBoking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Editing goes through the pax task first; that task builds its URL
                            // from myChild.id, the restaurant id.
                            RetrieveRestaurantMaxPaxTask retrieveRestaurantMaxPaxTask = new RetrieveRestaurantMaxPaxTask(myChild, v);
                            retrieveRestaurantMaxPaxTask.execute((Void) null);
                        }
                    });
                }
            }
        });


        userBookingsCellViewHolder.extendBokingUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the row to its collapsed state: down button shown, up button and action
                // row hidden.
                userBookingsCellViewHolder.extendBokingDown.setVisibility(View.VISIBLE);
                userBookingsCellViewHolder.extendBokingUp.setVisibility(View.GONE);
                userBookingsCellViewHolder.linearLayoutButtons.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the booking setup for the booking's restaurant and, on success, opens BookingActivity
     * in edit mode for that booking.
     */
    class RetrieveRestaurantMaxPaxTask extends AsyncTask<Void, Void, Boolean> {
        RequestEntity requestEntity;
        String myRestID;
        UserBookingEntity myUserBookingEntity;
        View myV;
        BookingSetupEntity bookingSetupEntity = new BookingSetupEntity();
        RetrieveRestaurantMaxPaxTask(UserBookingEntity myUserBookingEntity, View myV){
            super();
            this.myUserBookingEntity = myUserBookingEntity;
            this.myV = myV;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            JSONfunctions jSONfunctions = new JSONfunctions();
            // Requests book/table/pax/<restaurant id>.json with GET and an empty body.
            String apiURL = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" +
                    AppDataManager.getInstance().appLanguage + "/" + "book/table/pax/" + myUserBookingEntity.id + ".json";
            requestEntity = jSONfunctions.getJsonHttps(apiURL, "", "GET");
            bookingSetupEntity = jSONfunctions.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
            // The parsed setup is stored on the singleton whatever the status, before
            // onPostExecute checks the status.
            AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only 200 and 201 open the editor; any other status ends the task with nothing shown
            // to the user.
            if (requestEntity.status == 200 || requestEntity.status == 201) {
                // The flag is set on the shared booking object, so it stays set on the row's
                // entity after the editor opens, until a booking from a restaurant clears it.
                myUserBookingEntity.isBookingEditMode = true;
                AppDataManager.getInstance().userBookingEntity = myUserBookingEntity;
                // The editor receives only the restaurant's id and name through this shared
                // entity.
                RestaurantFragmentRestaurantsEntity restaurantFragmentRestaurantsEntity = new RestaurantFragmentRestaurantsEntity();
                restaurantFragmentRestaurantsEntity.id = myUserBookingEntity.id;
                restaurantFragmentRestaurantsEntity.name = myUserBookingEntity.name;
                AppDataManager.getInstance().restaurantFragmentRestaurantsEntity = restaurantFragmentRestaurantsEntity;
                Intent intent = new Intent(myV.getContext(), BookingActivity.class);
                myV.getContext().startActivity(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
    }

    /**
     * Fetches the edit data for one booking by restaurant id and booking id. On success it opens
     * BookingActivity with that data; otherwise it shows the server's message.
     */
    public class BookingEditTask extends AsyncTask<Void, Void, Boolean> {
        RequestEntity requestEntity;
        JSONfunctions myJson;
        String myBookID;
        String myRestID;
        View myV;
        RestaurantEditBookingResponseEntity restaurantEditBookingResponseEntity;
        MultipartBody.Builder myParams;

        BookingEditTask(String myBookID, String myRestID, View myV){
            super();
            this.myBookID = myBookID;
            this.myRestID = myRestID;
            this.myV = myV;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Gives the field a value before doInBackground replaces it with the parsed response.
            restaurantEditBookingResponseEntity = new RestaurantEditBookingResponseEntity();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            myJson = new JSONfunctions();
            //get data from API server
            String apiURL = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/" + "bookings/edit/" + myRestID + "/" + myBookID +".json";
            requestEntity = myJson.getJsonHttps(apiURL, "", "GET");
            Gson gson = new Gson();
            // Gson fills the response class from the JSON object's text, matching JSON keys to
            // field names.
            restaurantEditBookingResponseEntity = gson.fromJson(requestEntity.jsonObject.toString(), RestaurantEditBookingResponseEntity.class);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (requestEntity.status == 200 || requestEntity.status == 201) {
                // The flag is set on the parsed response before it is shared, so BookingActivity
                // receives it already marked as an edit.
                restaurantEditBookingResponseEntity.isEditBooking = true;
                AppDataManager.getInstance().restaurantEditBookingResponseEntity = restaurantEditBookingResponseEntity;
                Intent intent = new Intent(myV.getContext(), BookingActivity.class);
                myV.getContext().startActivity(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // ExtractMessageResponse takes the server's text from the response body; it is
                // shown as a long toast in the centre of the screen.
                String stringOut = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                final Toast toast = Toast.makeText(myV.getContext(), stringOut, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
