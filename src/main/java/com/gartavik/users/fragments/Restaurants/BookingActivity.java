/*
 * Runs the table-booking screen for one restaurant. The user picks guests, then a seating area, a
 * calendar day, an optional menu and a start time, and each choice starts background requests
 * whose results unlock the next step. The restaurant, the booking being edited and the booking
 * setup come from app-wide singletons, and the chosen area, pax and date-time are written back
 * into them. A chain of AsyncTasks follows the next-request URLs the server returns, handing each
 * URL and HTTP method to the next task through URLStore fields. The booking button sends the final
 * conditions request, and the path of the next URL in the answer decides whether confirmation,
 * card, conditions or login screens open.
 */
package com.gartavik.users.fragments.Restaurants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Caldroid.CaldroidCustomFragment;
import com.gartavik.users.Caldroid.caldroid_lib.CaldroidListener;
import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantTimesAndDiscountsEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays.RestaurantCalendarDaysEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentBookingMenusEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.LogIn.LoginActivity;
import com.gartavik.users.fragments.Profile.ConfirmBookingWithCreditCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BookingActivity extends AppCompatActivity{
	Button buttonBooking, buttonBack;
	Spinner spinnerBookingMenu;
	private Spinner spinnerPax, spinnerAreas;
	RecyclerView openingHoursRecyclerView;
	OpenHoursCellAdapter openHoursAdapter;
	TextView RestaurantTitle, SelectTimeText;
	LinearLayout linearLayoutBookingActivitySelectMenu;
	RelativeLayout relativeLayoutBookingActivitySelectTime;
	LinearLayout linearLayoutEditBookingsActiveDateTime;
	TextView textViewEditBookingsActiveDateTimeBooking, textViewEditBookingsActivePax;
	/**
	 * Id and display time of the tapped opening-time row; the touch listener sets both together
	 * and the booking button and conditions request read them.
	 */
	String startHourIdGlobal, startHourGlobal;
	RestaurantFragmentBookingMenusEntity restaurantFragmentBookingMenusEntity;
	ProgressDialog progress;
	/**
	 * Calendar days split by availability status; they are first created in the calendar task's
	 * onPostExecute, and the date listener reads them to repaint days.
	 */
	ArrayList<RestaurantCalendarDaysEntity> openDays, closedDays;
	RestaurantFragmentRestaurantsEntity restaurantItem;
	/**
	 * Every day from today through 94 days ahead, built by the calendar task's constructor and
	 * used to restore the default gray on a deselected day.
	 */
	ArrayList<Date> datesInterval;
	/**
	 * The calendar day currently selected; it is sent in the menu, times and conditions requests,
	 * and onSelectDate compares against it to repaint the previous selection.
	 */
	Date oldDate;
	CaldroidCustomFragment caldroidFragment;
	/**
	 * Raw calendar days from the server; they are also handed to the calendar fragment through its
	 * extra data.
	 */
	List<RestaurantCalendarDaysEntity> restaurantCalendarDaysEntityList;
	/**
	 * Areas offered for the chosen pax, set by whichever area task gets a single- or multi-area
	 * answer; getAreaID maps the spinner's selected name back to an id through it.
	 */
	List<BookingSetupEntity.RestaurantAreaEntity> restaurantAreaEntityList;
	boolean userIsInteracting = false;
	/**
	 * Each URLStore holds a server-supplied path and method that one task writes and the next
	 * reads: pax leads to area, area to the area-day URL, that to the day URL, and the day step to
	 * the conditions URL used by the booking button.
	 */
	URLStore urlStoreGetPaxAPI = new URLStore();
	URLStore urlStoreGetAreaAPI = new URLStore();
	URLStore urlStoreGetAreaDayURLAPI = new URLStore();
	URLStore urlStoreGetDayAPI = new URLStore();
	URLStore urlStoreGetDayConditionsAPI = new URLStore();
	UserBookingEntity userBookingEntity;
	// The restaurant's booking setup as this screen opened; the later steps replace the shared one.
	BookingSetupEntity restaurantBookingSetupEntity;
	/**
	 * Mutable pair of path and HTTP method; the instances are activity fields, so each request
	 * uses whatever the last response wrote into them.
	 */
	public static class URLStore{
		public String url, method;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);
		// The restaurant chosen earlier comes from the app-wide singleton; its id goes into every
		// menu, times and calendar request URL.
		restaurantItem = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity; 

		buttonBooking = (Button)findViewById(R.id.bookingButtonDateSelect);
		buttonBack = (Button)findViewById(R.id.buttonActivityBookingBack);
		openingHoursRecyclerView = (RecyclerView)findViewById(R.id.openingHoursSelector);
		openingHoursRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		RestaurantTitle = (TextView)findViewById(R.id.textBook_1);
		SelectTimeText = (TextView)findViewById(R.id.textTimeSelect);		
		spinnerAreas =(Spinner) findViewById(R.id.spinnerBookingActivityArea);
		spinnerPax = (Spinner) findViewById(R.id.spinnerBookingActivityGuests);
		spinnerBookingMenu =(Spinner) findViewById(R.id.spinnerMenuBookingActivityArea);
		linearLayoutBookingActivitySelectMenu = (LinearLayout)findViewById(R.id.linearLayoutBookingActivitySelectMenu);
		relativeLayoutBookingActivitySelectTime = (RelativeLayout)findViewById(R.id.relativeLayoutBookingActivitySelectTime);
		textViewEditBookingsActiveDateTimeBooking = (TextView)findViewById(R.id.textViewEditBookingsActiveDateTimeBooking);
		textViewEditBookingsActivePax = (TextView)findViewById(R.id.textViewEditBookingsActivePax);
		linearLayoutEditBookingsActiveDateTime = (LinearLayout)findViewById(R.id.linearLayoutEditBookingsActiveDateTime);

		linearLayoutBookingActivitySelectMenu.setVisibility(View.GONE);
		relativeLayoutBookingActivitySelectTime.setVisibility(View.GONE);
		openingTimes = new ArrayList<String>();

		// The shared booking entity decides edit mode: when the flag is set, the header shows the
		// existing booking and getPaxNumber preselects its pax.
		userBookingEntity = AppDataManager.getInstance().userBookingEntity;
		restaurantBookingSetupEntity = AppDataManager.getInstance().bookingSetupEntity;
		final Resources resources = getResources();

		// Setup caldroid fragment
		Calendar calendar = Calendar.getInstance();
		caldroidFragment = new CaldroidCustomFragment();
		// Setup arguments
		Bundle args = new Bundle();
		
		// Calendar.MONTH counts from zero while Caldroid's month argument counts from one, hence
		// the plus one; the calendar opens on the current month with weeks starting on Monday.
		args.putInt("month", calendar.get(Calendar.MONTH) + 1);
		args.putInt("year", calendar.get(Calendar.YEAR));
		args.putInt("startDayOfWeek", CaldroidCustomFragment.MONDAY);
		args.putInt("themeResource", R.style.CaldroidDefaultDark);
		args.putBoolean("sixWeeksInCalendar", false);
		args.putBoolean("monthYearTitleUpperCase", false);
		caldroidFragment.setArguments(args);

		// Attach to the activity
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// replace rather than add, so the container holds only this one calendar fragment.
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();
		progress=new ProgressDialog(BookingActivity.this,R.style.progressTheme);
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		

		// Holds the current moment until the calendar task resets it and a day is tapped.
		oldDate = Calendar.getInstance().getTime();
		String bookingActivityTitle;
		if(userBookingEntity.isBookingEditMode){
			String date = userBookingEntity.restaurant_datetime;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date parsed = null;
			try {
				// The stored date-time must match yyyy-MM-dd HH:mm:ss; if parsing fails the stack
				// trace is printed, parsed stays null, and the date and pax labels keep their
				// layout text.
				parsed = format.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date parsedInterval = null;
			SimpleDateFormat interval = new SimpleDateFormat("dd MMMM yyyy");
			if(parsed != null){
				parsedInterval = parsed;
				interval.format(parsedInterval);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm");
				String dateBooking = simpleDateFormat.format(parsed);
				textViewEditBookingsActiveDateTimeBooking.setText(dateBooking);
				// The placeholder token inside the resource string is replaced by the booked pax
				// text, so a pax of "4" fills the table-for-persons sentence with 4.
				textViewEditBookingsActivePax.setText(getResources().getString(R.string.my_bookings_activity_table_for_persons).replace("2@@##3",userBookingEntity.pax));
				
			}
			// The title uses the booking's name in edit mode and the restaurant's name otherwise,
			// upper-cased in both cases.
			bookingActivityTitle = resources.getString(R.string.edit_booking)+ " "+ userBookingEntity.name.toUpperCase();
		}
		else{
			bookingActivityTitle = resources.getString(R.string.book_restaurant_name)+ " "+restaurantItem.name.toUpperCase(); 
		}
		RestaurantTitle.setText(bookingActivityTitle);
		buttonBooking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// startHourIdGlobal stays null until a row of the times shown has been tapped.
				if (startHourIdGlobal == null) {
					showDialogAlert(resources.getString(R.string.select_valid_day_and_time));
				} 
				else {
					// Area, pax and date-time go into the shared new-booking entity before the
					// request, so later screens can read them; date_time is the API-formatted day,
					// a space, then the tapped row's time text.
					AppDataManager.getInstance().createNewBookingEntity.area_id = getAreaID();
					AppDataManager.getInstance().createNewBookingEntity.pax = getPaxNumber();
					AppDataManager.getInstance().createNewBookingEntity.date_time = Utils.setDateToYYMMDDAPIFormat(oldDate) + " " + startHourGlobal;
					AppDataManager.getInstance().urlStoreGetDayConditionsAPI = urlStoreGetDayConditionsAPI;
					// && binds tighter than ||, so the request goes out when both email and
					// password are stored, or when a token alone is present; otherwise the user is
					// sent to log in first.
					if(UserDataManager.getInstance().userEmail!= null && UserDataManager.getInstance().userPassword!=null || UserDataManager.getInstance().token!=null){
						new RetrieveRestaurantTableDayConfirmationURLTask().execute(new String[]{urlStoreGetDayConditionsAPI.url, urlStoreGetDayConditionsAPI.method});
					}
					else{
						// Records in the singleton that login was reached from the restaurant
						// booking flow.
						AppDataManager.getInstance().logInRoute = AppDataManager.LogInRoute.routeFromRestaurant;
						Intent bookRestaurantIntent = new Intent(BookingActivity.this, LoginActivity.class);
						startActivity(bookRestaurantIntent);
						overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);
					}
				}
			}
		});

		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

				
		// Reports true only for a completed single tap, so drags and flings across the grid select
		// no time.
		final GestureDetector mGestureDetector = new GestureDetector(BookingActivity.this,new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
		openingHoursRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				// findChildViewUnder returns null for touches outside any cell, and those touches
				// are passed on by returning false.
				View child = openingHoursRecyclerView.findChildViewUnder(e.getX(), e.getY());
		        if (child != null && mGestureDetector.onTouchEvent(e)) {
		            int position = openingHoursRecyclerView.getChildAdapterPosition(child);
		            // The adapter position of the tapped cell picks the time entry, and its id and
		            // time are recorded as a pair.
		            startHourIdGlobal = openHoursAdapter.getItem(position).id;
		            startHourGlobal = openHoursAdapter.getItem(position).time;
		            // selected_item is a static field of the adapter class, so the mark is shared
		            // by every adapter instance; notifyDataSetChanged then rebinds all rows.
		            OpenHoursCellAdapter.selected_item = position;
		            openHoursAdapter.notifyDataSetChanged();
		            // Returning true intercepts the gesture, so the rest of it goes to this
		            // listener's empty onTouchEvent instead of the grid.
		            return true;
		        }
		        return false;				
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
			
		});
		// The guest list is filled before any listener is attached.
		addItemsOnGuestsSpinner();
		spinnerPax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				// The first spinner entry is the empty string, so selecting it starts no request.
				if(!getPaxNumber().equals("")){
					// Only the last entry carries a plus sign; choosing it shows the server's
					// maximum-pax message instead of looking up areas.
					if(!spinnerPax.getSelectedItem().toString().contains("+")){
							// The pax request uses the next URL and method of the setup captured
							// when the screen opened.
							urlStoreGetPaxAPI.url = restaurantBookingSetupEntity.nextRequestUrl;
							urlStoreGetPaxAPI.method = restaurantBookingSetupEntity.nextRequestType;
						new RetrieveRestaurantAreaURLTask().execute();
					}
					else{
						// maxPaxMessage is HTML, and Html.fromHtml turns it into styled dialog
						// text.
						showDialogAlertPaxExceeded(Html.fromHtml(restaurantBookingSetupEntity.maxPaxMessage));
					}
				}
			}				
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}	
		});
		
		spinnerAreas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
					// A new area invalidates the day, menu and time, so both sections are hidden
					// and the time grid is rebuilt from a freshly constructed times entity, which
					// also clears the chosen time.
					linearLayoutBookingActivitySelectMenu.setVisibility(LinearLayout.GONE);
					relativeLayoutBookingActivitySelectTime.setVisibility(RelativeLayout.GONE);
					setSelectPickerOpeningTimes(new RestaurantTimesAndDiscountsEntity());
					// The two tasks run independently: one continues the URL chain toward the
					// conditions request, and the other colours the calendar for this area.
					new RetrieveRestaurantOpeningDayURLTask().execute(urlStoreGetAreaDayURLAPI.url, urlStoreGetAreaDayURLAPI.method);
					new RetrieveRestaurantCalendarTimeTask().execute((Void) null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		spinnerBookingMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Each menu choice refetches the times, the default first entry included, since
				// the times request carries the menu id.
				new RetrieveOpeningTimesTask().execute((Void) null);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		final CaldroidListener listener = new CaldroidListener() {
			

			@Override
			public void onSelectDate(Date date, View view) {	
				// Days are repainted only when a different day is tapped; the menu request below
				// runs on every tap, even on the same day.
				if (!date.equals(oldDate)){
					
					// The new day gets the booking colour only if it is an open day; a day not in
					// openDays keeps its current colours.
					for(int i = 0; i < openDays.size();i++){						
						if (openDays.get(i).restaurantCalendarTimeDayEntity.day_date.equals(date)){
							caldroidFragment.setSelectedDate(date);					
							ColorDrawable color =  new ColorDrawable(getResources().getColor(R.color.color_button_book)); 
						    caldroidFragment.setBackgroundDrawableForDate(color,date);
							caldroidFragment.setTextColorForDate(R.color.white, date);
						}									
					}
					
					// The previous day is restored in three passes whose later matches overwrite
					// earlier ones: gray for any day in the 95-day range, then green if it was
					// open, then orange if it was closed.
					for(int j = 0;j < datesInterval.size();j++){						
						if (datesInterval.get(j).equals(oldDate)){	
							ColorDrawable color =  new ColorDrawable(getResources().getColor(R.color.caldroid_gray));
						    caldroidFragment.setBackgroundDrawableForDate(color,oldDate);
							caldroidFragment.setTextColorForDate(R.color.black, oldDate);
						}
					}
					
					for(int j = 0;j < openDays.size();j++){						
						if (openDays.get(j).restaurantCalendarTimeDayEntity.day_date.equals(oldDate)){							
							ColorDrawable color =  new ColorDrawable(getResources().getColor(R.color.calendar_green));
						    caldroidFragment.setBackgroundDrawableForDate(color,oldDate);
							caldroidFragment.setTextColorForDate(R.color.black, oldDate);
						}
					}
					
					for(int j = 0;j < closedDays.size();j++){						
						if (closedDays.get(j).restaurantCalendarTimeDayEntity.day_date.equals(oldDate)){							
							ColorDrawable color =  new ColorDrawable(getResources().getColor(R.color.calendar_orange)); 
						    caldroidFragment.setBackgroundDrawableForDate(color,oldDate);
							caldroidFragment.setTextColorForDate(R.color.black, oldDate);										
						}								
					}			
					// Updated only after the passes above, because they need the previously
					// selected day.
					oldDate = date;  
				}
    			caldroidFragment.refreshView();	
				// The menu task reads oldDate, so it sees the day just tapped.
				new RetrieveRestaurantBookingMenuTask().execute((Void) null);
			}			

			@Override
			public void onChangeMonth(int month, int year) {			 
			}

			@Override
			public void onLongClickDate(Date date, View view) {}

			@Override
			public void onCaldroidViewCreated() {}
		};

		caldroidFragment.setCaldroidListener(listener);
	}	
	@Override
	protected void onDestroy() 
	{			
		super.onDestroy();				
	}	

	@Override
	public void onUserInteraction() { 
		super.onUserInteraction(); 
		userIsInteracting = true; 
	}
    /**
     * Returns every day from dateFrom to dateTo inclusive, one Date per day carrying dateFrom's
     * time of day, and colours each day's text black as it goes; a 94-day gap yields 95 dates.
     */
    private ArrayList<Date> getDates(Date dateFrom, Date dateTo)
    {
        ArrayList<Date> dates = new ArrayList<Date>();
        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.setTime(dateFrom);


        Calendar calendarTo = Calendar.getInstance();
        calendarTo.setTime(dateTo);

        // Testing !after rather than before keeps the end date itself in the list.
        while (!calendarFrom.after(calendarTo))
        {
            dates.add(calendarFrom.getTime());
            caldroidFragment.setTextColorForDate(R.color.black, calendarFrom.getTime());
            calendarFrom.add(Calendar.DATE, 1);
        }
        return dates;
    }	
	
	/**
	 * Maps the area spinner's selected name to its id by scanning restaurantAreaEntityList; with
	 * duplicate names the last match wins, and with no match the result is the empty string.
	 */
	public String getAreaID(){
		String getAreaID = "";
		for(int i =0; i< restaurantAreaEntityList.size(); i++){
			if(restaurantAreaEntityList.get(i).area_name.equals(spinnerAreas.getSelectedItem()))
				getAreaID =String.valueOf(restaurantAreaEntityList.get(i).area_id);
		}
		
		return getAreaID;
	}
	
	/**
	 * Returns the selected pax text: the empty string for the first entry, a number for most
	 * entries, or the max-plus entry. In edit mode the booked pax is reselected on every call
	 * whenever that value is in the list.
	 */
	public String getPaxNumber() {
		if(userBookingEntity.isBookingEditMode){
	        String valueToSet = userBookingEntity.pax;
	        @SuppressWarnings("unchecked")
	        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerPax.getAdapter(); // cast to an ArrayAdapter

			if(adapter != null){
		        int position = adapter.getPosition(valueToSet);
		        if (position >= 0) {
		            // Only on a change: the request tasks call this off the main thread, where a view must not be touched.
		            if (position != spinnerPax.getSelectedItemPosition()) spinnerPax.setSelection(position);
		        } else
		            Log.e("Spinner", "Value not found in adapter");
			}
		}	
		// The adapter is the string ArrayAdapter set in addItemsOnGuestsSpinner, so the item at
		// the selected position is the entry text.
		int selectedPosition = spinnerPax.getSelectedItemPosition();
		return (String) spinnerPax.getAdapter().getItem(selectedPosition);
	}
	
	/**
	 * Position 0 is the server's default menu name, so the default entry and a name missing from
	 * the list both give "0", which the times request sends as the menu id.
	 */
	public String getMenuBookingID(){
		
		if(spinnerBookingMenu!=null && spinnerBookingMenu.getSelectedItemPosition() != 0){ 
			String getMenuBookingString = spinnerBookingMenu.getSelectedItem().toString();
			for(int b = 0; b < restaurantFragmentBookingMenusEntity.bookingMenuList.size(); b++){
				if(restaurantFragmentBookingMenusEntity.bookingMenuList.get(b).name.equals(getMenuBookingString))
					return restaurantFragmentBookingMenusEntity.bookingMenuList.get(b).id;
			}
		}
		return "0";

	}
	/**
	 * Empty for the default entry; the conditions request sends this as the menu name.
	 */
	public String getMenuBookingName(){
		if(spinnerBookingMenu != null && spinnerBookingMenu.getSelectedItemPosition() != 0){ 
			return spinnerBookingMenu.getSelectedItem().toString();
		}
		else return "";
	}
	/**
	 * Looks up the booking length of the menu whose name matches the selection, and the first
	 * match wins; the result is empty for the default entry or when no name matches.
	 */
	public String getMenuBookingLength(){

		if(spinnerBookingMenu != null && spinnerBookingMenu.getSelectedItemPosition() != 0){ 
			String getMenuBookingString = spinnerBookingMenu.getSelectedItem().toString();
			for(int b = 0; b < restaurantFragmentBookingMenusEntity.bookingMenuList.size(); b++){
				if(restaurantFragmentBookingMenusEntity.bookingMenuList.get(b).name.equals(getMenuBookingString))
					return restaurantFragmentBookingMenusEntity.bookingMenuList.get(b).booking_length;
			}
		}
		return "";		
	
	}

	/**
	 * Builds an empty first entry, then each number from min_pax up to max_pax minus one, then
	 * max_pax with a plus sign. For min_pax 2 and max_pax 8 the list is "", 2 to 7, and "8+". Both
	 * limits must parse as integers, or parseInt throws.
	 */
	public void addItemsOnGuestsSpinner() {
		List<String> list = new ArrayList<String>();
		list.add("");
		for(int i = Integer.parseInt(AppDataManager.getInstance().bookingSetupEntity.min_pax) ; i < Integer.parseInt(AppDataManager.getInstance().bookingSetupEntity.max_pax); i++){
			list.add(String.valueOf(i));
		}
		list.add(AppDataManager.getInstance().bookingSetupEntity.max_pax+"+");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPax.setAdapter(dataAdapter);
	}

	/**
	 * Fetches the menus for the restaurant, the chosen day, area and pax, and fills the menu
	 * spinner with them.
	 */
	class RetrieveRestaurantBookingMenuTask extends AsyncTask<Void, Void, Boolean> {
		RequestEntity requestEntity;
		public RetrieveRestaurantBookingMenuTask() {			
			// Runs on the creating thread before the request starts, so the shared menus entity is
			// replaced as soon as a day is tapped.
			restaurantFragmentBookingMenusEntity = new RestaurantFragmentBookingMenusEntity();				
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			JSONfunctions jsonparser=new JSONfunctions();

			requestEntity = jsonparser.getJsonHttps(
					AppDataManager.getInstance().apiURL+(AppDataManager.getInstance().appURLLanguage)+ "/" + (AppDataManager.getInstance().appLanguage)+ "/booking_menus/getByRestaurant/" +restaurantItem.id+ "/" +  Utils.setDateToYYMMDDAPIFormat(oldDate)+ "/"+ getAreaID() + "/" + getPaxNumber() + ".json", "", "GET");

			restaurantFragmentBookingMenusEntity = jsonparser.ExtractRestaurantBookingMenuFromJson(requestEntity.jsonObject);
					
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// The server's default menu name always goes first, which is why the getMenuBooking
			// methods treat position 0 as no menu.
			List<String> list = new ArrayList<>();	
			list.add(restaurantFragmentBookingMenusEntity.defaultBookingMenuName);
			for(int b = 0; b < restaurantFragmentBookingMenusEntity.bookingMenuList.size(); b++){
				list.add(restaurantFragmentBookingMenusEntity.bookingMenuList.get(b).name);	
			}			
			ArrayAdapter<String> dataBookingMenuAdapter = new ArrayAdapter<>(
					BookingActivity.this, android.R.layout.simple_spinner_item,
					list);

			dataBookingMenuAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
			spinnerBookingMenu.setAdapter(dataBookingMenuAdapter);
			// With only the default entry there is nothing to pick, so the section stays hidden
			// and the times are fetched directly; otherwise the user's menu choice triggers them
			// through the spinner listener.
			if (list.size() == 1) {
				linearLayoutBookingActivitySelectMenu.setVisibility(LinearLayout.GONE);
				new RetrieveOpeningTimesTask().execute((Void) null);
			} else {
				linearLayoutBookingActivitySelectMenu.setVisibility(LinearLayout.VISIBLE);
			}
		}
		
	}
	/**
	 * Fetches the start times for the restaurant, day, area, pax and menu id, and hands them to
	 * setSelectPickerOpeningTimes on the main thread.
	 */
	class RetrieveOpeningTimesTask extends AsyncTask<Void, Void, Boolean> {
		RestaurantTimesAndDiscountsEntity restaurantTimesAndDiscountsEntity;
		public RetrieveOpeningTimesTask() {			
			restaurantTimesAndDiscountsEntity = new RestaurantTimesAndDiscountsEntity();				
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			JSONfunctions jsonparser=new JSONfunctions();
			
			RequestEntity requestEntity = jsonparser.getJsonHttps(
					AppDataManager.getInstance().apiURL+(AppDataManager.getInstance().appURLLanguage)+ "/" + (AppDataManager.getInstance().appLanguage)+ "/times/index/" +restaurantItem.id+ "/" +  Utils.setDateToYYMMDDAPIFormat(oldDate)+ "/"+ getAreaID() + "/" + getPaxNumber() + "/" + getMenuBookingID() + ".json", "", "POST");
					
			restaurantTimesAndDiscountsEntity = jsonparser.ExtractDiscountOpeningTimesFromJson(requestEntity.jsonObject);
					
			return true;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			setSelectPickerOpeningTimes(restaurantTimesAndDiscountsEntity);
		}
		
	}
	List<String> openingTimes;	

	/**
	 * This method only ever shows the time section and never hides it. Callers that want it hidden
	 * do that themselves before calling it. A time picked from the list it replaces is dropped.
	 */
	public void setSelectPickerOpeningTimes(RestaurantTimesAndDiscountsEntity restaurantTimesAndDiscountsEntity){
		List<RestaurantTimesAndDiscountsEntity.Time> openingTimesEntityList = restaurantTimesAndDiscountsEntity.openTimes;
		if(openingTimesEntityList.size() > 0){
			relativeLayoutBookingActivitySelectTime.setVisibility(RelativeLayout.VISIBLE);
		}
	    
	    startHourIdGlobal = null;
	    // The grid gets a fresh adapter over the entity's openTimes list, and the touch listener
	    // reads the tapped items from this field.
	    openHoursAdapter = new OpenHoursCellAdapter(openingTimesEntityList);
	    openingHoursRecyclerView.setAdapter(openHoursAdapter);
	} 

	/**
	 * Fills the area spinner with area names in list order; getAreaID reverses this mapping by
	 * name.
	 */
	public void addItemsOnAreaSpinner() {
		List<String> list = new ArrayList<>();
		for(int i = 0; i < restaurantAreaEntityList.size(); i++){
			list.add(restaurantAreaEntityList.get(i).area_name);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAreas.setAdapter(dataAdapter);
	}


	/**
	 * Colours the next 95 days of the calendar from the server's per-day availability for the
	 * current area and pax.
	 */
	class RetrieveRestaurantCalendarTimeTask extends AsyncTask<Void, Void, Boolean> {
		String beginDate, endDate;
		/**
		 * The constructor runs on the thread that creates the task and touches calendar views, so
		 * the task must be created on the main thread, as the area listener does.
		 */
		public RetrieveRestaurantCalendarTimeTask() {	
			Date startDate;
			Date finishDate;
			Calendar c = Calendar.getInstance();
		    startDate = c.getTime();
		    // Adding 94 days to today, with getDates including both ends, gives 95 days.
		    c.add(Calendar.DATE, 94); 
		    finishDate = c.getTime();
			datesInterval = getDates(startDate, finishDate);
			// Earlier colours are cleared, and every day in the range is painted white with gray
			// text, so days the response leaves out keep this default look.
			caldroidFragment.clearBackgroundDrawableForDates(datesInterval);
				for(int i = 0;i < datesInterval.size();i++){							
	            ColorDrawable color =  new ColorDrawable(getResources().getColor(R.color.white));
		        caldroidFragment.setBackgroundDrawableForDate(color,datesInterval.get(i));
		        caldroidFragment.setTextColorForDate(R.color.caldroid_gray, datesInterval.get(i));
		        }
			// The begin and end dates are formatted here in the constructor, so doInBackground
			// only has to build the URL.
			beginDate = Utils.setDateToYYMMDDAPIFormat(startDate);
			endDate = Utils.setDateToYYMMDDAPIFormat(finishDate);
		}
		@Override		
		protected void onPreExecute() {
		    super.onPreExecute();
		}		
		@Override
		protected Boolean doInBackground(Void... args) 
		{
			JSONfunctions jsonparser=new JSONfunctions();
			RequestEntity requestEntity =jsonparser.getJsonHttps
					(AppDataManager.getInstance().apiURL+(AppDataManager.getInstance().appURLLanguage)+ "/" + (AppDataManager.getInstance().appLanguage)+ "/time_days/calendar_days/" +restaurantItem.id+ "/" +  getAreaID()+ "/"+ getPaxNumber() + "/" + beginDate + "/" + endDate + ".json", "", "POST");			
			restaurantCalendarDaysEntityList = jsonparser.ExtractCalendarDaysListFromJson(requestEntity.jsonObject);
			return true;
		} 
		
		@Override
		protected void onPostExecute(Boolean success) {			
			openDays = new ArrayList<>();
			closedDays = new ArrayList<>();
			// Resetting oldDate to a fixed date means the next tap restores colours for that date
			// rather than for the previously selected day, which the constructor has already
			// repainted.
			oldDate = Utils.changeDateYYYYMMDDtoDateFormat("1899-12-30");
			// Painting needs a list and at least one of area id or pax above zero; for example
			// area "3" qualifies with any pax. Both strings go through Integer.parseInt.
			if(restaurantCalendarDaysEntityList != null && (Integer.parseInt(getAreaID()) > 0 || Integer.parseInt(getPaxNumber()) > 0 )){
			    if(caldroidFragment != null){
			    	caldroidFragment.getExtraData().put("restaurantCalendarDaysEntityList",restaurantCalendarDaysEntityList);
			    	caldroidFragment.refreshView();
			    }
			    // Days with availability_status "1" count as open and "0" as closed; a day with
			    // any other status is in neither list and keeps the default colours.
			    if(Integer.parseInt(getAreaID())>= 0){
					Collections.sort(restaurantCalendarDaysEntityList, new Comparator<RestaurantCalendarDaysEntity>(){
			            @Override
			            public int compare(RestaurantCalendarDaysEntity a, RestaurantCalendarDaysEntity b){
			            	// ascending by day
			            	return a.restaurantCalendarTimeDayEntity.day.compareToIgnoreCase(b.restaurantCalendarTimeDayEntity.day);
			            }
			        });
					
					for(int j =0; j < restaurantCalendarDaysEntityList.size(); j++){
						if(restaurantCalendarDaysEntityList.get(j).restaurantCalendarBookingEntity.availability_status.equals("1"))
							openDays.add(restaurantCalendarDaysEntityList.get(j));
						else if(restaurantCalendarDaysEntityList.get(j).restaurantCalendarBookingEntity.availability_status.equals("0"))
							closedDays.add(restaurantCalendarDaysEntityList.get(j)); 
					}
			    }
				if(caldroidFragment != null){
					if(openDays.size() > 0){
						for(int k = 0; k < openDays.size();k++){	                
			                ColorDrawable color =  new ColorDrawable(getResources().getColor(R.color.calendar_green));
				            caldroidFragment.setBackgroundDrawableForDate(color,openDays.get(k).restaurantCalendarTimeDayEntity.day_date);
				            caldroidFragment.setTextColorForDate(R.color.black, openDays.get(k).restaurantCalendarTimeDayEntity.day_date);
						}
					// Only open days are passed to the fragment as enabled dates.
					caldroidFragment.setEnableDatesCalendarBookingFlow(openDays);
					caldroidFragment.refreshView();
					}
					if(closedDays.size()>0){
						for(int l = 0;l < closedDays.size();l++){
			                ColorDrawable color =  new ColorDrawable(getResources().getColor(R.color.calendar_orange));
				            caldroidFragment.setBackgroundDrawableForDate(color,closedDays.get(l).restaurantCalendarTimeDayEntity.day_date);
							caldroidFragment.setTextColorForDate(R.color.black, closedDays.get(l).restaurantCalendarTimeDayEntity.day_date);
						}
					}
				}	
			}
		}		
	}		

	/**
	 * Second area step: it calls the URL found by the pax step and, when more than one area comes
	 * back, fills the spinner and records the area-day URL. Single-area answers are handled in
	 * RetrieveRestaurantAreaURLTask, so an empty list here changes nothing.
	 */
	class RetrieveRestaurantAreaTask extends AsyncTask<String, Void, Boolean> {
		BookingSetupEntity bookingSetupEntityArea;

		@Override
		protected Boolean doInBackground(String... args)
		{
			String urlArea = args[0];
			String urlMethod = args[1];
			JSONfunctions jsonparser=new JSONfunctions();
			RequestEntity requestEntity =jsonparser.getJsonHttps
					("https://api.restaurant-service.example" + urlArea, "", urlMethod);
			bookingSetupEntityArea = jsonparser.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean success) {	
			if(bookingSetupEntityArea.restaurantAreaEntityList.size() > 1){
				restaurantAreaEntityList = bookingSetupEntityArea.restaurantAreaEntityList;
				addItemsOnAreaSpinner();
				urlStoreGetAreaDayURLAPI.url = bookingSetupEntityArea.nextRequestUrl;
				urlStoreGetAreaDayURLAPI.method =bookingSetupEntityArea.nextRequestType;
			}
		}
	}
	
	/**
	 * First step after pax is chosen: it sends the pax as a form field to the setup's next URL.
	 */
	class RetrieveRestaurantAreaURLTask extends AsyncTask<String, Void, Boolean> {
		BookingSetupEntity bookingSetupEntityAreaURL;
		@Override
		protected Boolean doInBackground(String... args)
		{
			JSONfunctions jsonparser=new JSONfunctions();		
			// The body is a single form field, for example RestaurantBooking[pax]=4.
			String pax = "RestaurantBooking[pax]=" + getPaxNumber();
			RequestEntity requestEntity =jsonparser.getJsonHttpsWithNoDataSeparator
					("https://api.restaurant-service.example"+urlStoreGetPaxAPI.url, pax, urlStoreGetPaxAPI.method);
			bookingSetupEntityAreaURL = jsonparser.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean success) {	
			// Exactly one area means no further area request: the spinner gets that single name,
			// and the response's next URL becomes the area-day URL.
			if(bookingSetupEntityAreaURL.restaurantAreaEntityList.size() == 1){
				restaurantAreaEntityList = bookingSetupEntityAreaURL.restaurantAreaEntityList;
				addItemsOnAreaSpinner();
				urlStoreGetAreaDayURLAPI.url = bookingSetupEntityAreaURL.nextRequestUrl;
				urlStoreGetAreaDayURLAPI.method = bookingSetupEntityAreaURL.nextRequestType;
			}
			// A next URL containing "area" starts the multi-area request with that URL; both this
			// branch and the one above can run for the same response.
			if(bookingSetupEntityAreaURL.nextRequestUrl.contains("area")){
				urlStoreGetAreaAPI.url = bookingSetupEntityAreaURL.nextRequestUrl;
				urlStoreGetAreaAPI.method = bookingSetupEntityAreaURL.nextRequestType;
				new RetrieveRestaurantAreaTask().execute(urlStoreGetAreaAPI.url, urlStoreGetAreaAPI.method);
			}
			bookingSetupEntityAreaURL.nextRequestUrl.contains("day");
		}
	}
	/**
	 * Resolves the day step for the chosen area; its next URL leads either straight to the
	 * conditions request or to one more day request.
	 */
	class RetrieveRestaurantOpeningDayURLTask extends AsyncTask<String, Void, Boolean> {
		BookingSetupEntity bookingSetupEntityDayURL;
		@Override		
		protected void onPreExecute() {
		    super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... args)
		{
			String urlDayURL = args[0];
			String urlDayMethod = args[1];
			JSONfunctions jsonparser=new JSONfunctions();			
			// The body uses the shared bookingDate rather than the calendar's oldDate, and it is
			// sent only when the method is not GET.
			String params = "RestaurantAreaConfig[area_id]=" + getAreaID() + "&RestaurantBooking[b_date_time]=" + Utils.setDateToYYMMDDAPIFormat(AppDataManager.getInstance().bookingDate);
			RequestEntity requestEntity;
			if(urlDayMethod.equals("GET")){
				requestEntity =jsonparser.getJsonHttpsWithNoDataSeparator
						("https://api.restaurant-service.example"+urlDayURL, "", urlDayMethod);
			} else {
				requestEntity =jsonparser.getJsonHttpsWithNoDataSeparator
					("https://api.restaurant-service.example"+urlDayURL, params, urlDayMethod);
			}
			bookingSetupEntityDayURL = jsonparser.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean success) {	
			// With a single area the day step's next URL is the conditions URL itself; with
			// several areas, RetrieveRestaurantOpeningDayTask makes one more call to get it.
			if(restaurantAreaEntityList.size() == 1){
				urlStoreGetDayConditionsAPI.url = bookingSetupEntityDayURL.nextRequestUrl;
				urlStoreGetDayConditionsAPI.method =bookingSetupEntityDayURL.nextRequestType;
			}
			else{
				urlStoreGetDayAPI.url =bookingSetupEntityDayURL.nextRequestUrl;
				urlStoreGetDayAPI.method=bookingSetupEntityDayURL.nextRequestType;
				new RetrieveRestaurantOpeningDayTask().execute(urlStoreGetDayAPI.url, urlStoreGetDayAPI.method);
			}
		}
	}	
	
	/**
	 * Extra day request for restaurants with several areas; its only result is the conditions URL
	 * and method that the booking button uses.
	 */
	class RetrieveRestaurantOpeningDayTask extends AsyncTask<String, Void, Boolean> {
		BookingSetupEntity bookingSetupEntityDayConditionURL;
		@Override		
		protected void onPreExecute() {
		    super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... args)
		{
			String urlDay = args[0];
			String urlDayType = args[1];
			JSONfunctions jsonparser=new JSONfunctions();
			RequestEntity requestEntity =jsonparser.getJsonHttps
					("https://api.restaurant-service.example"+urlDay, "", urlDayType);
			bookingSetupEntityDayConditionURL = jsonparser.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			urlStoreGetDayConditionsAPI.url = bookingSetupEntityDayConditionURL.nextRequestUrl;
			urlStoreGetDayConditionsAPI.method =bookingSetupEntityDayConditionURL.nextRequestType;
		}
	}	
	
	/**
	 * Sends the chosen day, time and menu to the conditions URL, then routes the user by the path
	 * of the next URL in the answer.
	 */
	class RetrieveRestaurantTableDayConfirmationURLTask extends AsyncTask<String, Void, Boolean> {
		BookingSetupEntity bookingSetupEntity;
		@Override		
		protected void onPreExecute() {
		    super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... args)
		{
			String urlDayConfirmationURL = args[0];
			String urlDayConfirmationType = args[1];
			JSONfunctions jsonparser=new JSONfunctions();
			// The path gets a /17 segment inserted before .json.
			String finalendConditionsGetURL = "https://api.restaurant-service.example"+ urlDayConfirmationURL.replace(".json", "/17.json");
			// The form body joins b_date_time (API day, a space, the row's time), b_length,
			// menu_name and the row id as time; with the default menu, length and name are empty.
			String params = "RestaurantBooking[b_date_time]=" + Utils.setDateToYYMMDDAPIFormat(oldDate) + " " + startHourGlobal;
			params += "&RestaurantBooking[b_length]=" + getMenuBookingLength();
			params += "&RestaurantBooking[menu_name]=" + getMenuBookingName();
			params += "&RestaurantBooking[time]=" + startHourIdGlobal;
			// URL, body and method are kept in the singleton before sending, so later screens can
			// read them.
			AppDataManager.getInstance().storeBookingParams.params = params;
			AppDataManager.getInstance().storeBookingParams.url = finalendConditionsGetURL;
			AppDataManager.getInstance().storeBookingParams.method = urlDayConfirmationType;
			RequestEntity requestEntity =jsonparser.getJsonHttpsWithNoDataSeparator
					(finalendConditionsGetURL, params, urlDayConfirmationType);
			bookingSetupEntity = jsonparser.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			// The response replaces the shared booking setup before any screen opens, so the next
			// screen reads it from the singleton.
			AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;

			// The four checks are separate ifs, so a next URL that matches more than one path
			// starts each matching action.
			if(bookingSetupEntity.nextRequestUrl.contains("/book/table/confirm/")){
				Intent bookintent = new Intent(BookingActivity.this, BookingConfirmationActivity.class);
				startActivity(bookintent);
				overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);					
			}
			// Both card paths need one more request before the card screen opens.
			if(bookingSetupEntity.nextRequestUrl.contains("/book/table/add_card/") || bookingSetupEntity.nextRequestUrl.contains("/book/table/card/")){
				new RetrieveRestaurantAddCardURLTask().execute(bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType);
			}
			if(bookingSetupEntity.nextRequestUrl.contains("/book/table/condition/")){
				Intent bookintent = new Intent(BookingActivity.this, BookingRestaurantConditionsAcceptanceActivity.class);
				startActivity(bookintent);
				overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);					
			}
			if(bookingSetupEntity.nextRequestUrl.contains("/book/table/email/")){
				Intent loginintent = new Intent(BookingActivity.this, LoginActivity.class);
			    startActivity(loginintent);					
			    overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);	
			}
		}
	}

	/**
	 * Fetches the card step's setup, using the same /17 path change, and opens the card
	 * confirmation only on status 200 or 201; any other status opens nothing.
	 */
	class RetrieveRestaurantAddCardURLTask extends AsyncTask<String, Void, Boolean> {
		BookingSetupEntity bookingSetupEntity;
		RequestEntity requestEntity;

		@Override		
		protected void onPreExecute() {
		    super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... args)
		{
			String url = args[0];
			String method = args[1];
			JSONfunctions jsonparser=new JSONfunctions();
			url = url.replace(".json", "/17.json");
			requestEntity =jsonparser.getJsonHttps
					("https://api.restaurant-service.example"+url, "", method);
			
			bookingSetupEntity = jsonparser.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (requestEntity != null){
				if(requestEntity.status==200 || requestEntity.status==201){	

					AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;
					Intent bookintent = new Intent(BookingActivity.this, ConfirmBookingWithCreditCard.class);
					startActivity(bookintent);
					overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);	
					
				}
			} else {
				Toast toast = Toast.makeText(BookingActivity.this,"Invalid request entity (NULL)", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Single-button dialog from a custom layout; the title is blank and OK only dismisses the
	 * dialog.
	 */
	private void showDialogAlert(String message) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View promptsView = inflater.inflate(R.layout.custom_dialog_layout, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		TextView messageDialog = (TextView)promptsView.findViewById(R.id.textViewDialogTitle);
		TextView contentDialog = (TextView)promptsView.findViewById(R.id.textViewDialogMessage);
		Button dialogButtonOK = (Button)promptsView.findViewById(R.id.dialogButtonOK); 
		dialogButtonOK.setText(getResources().getString(R.string.universal_ok));
		messageDialog.setText("");
		contentDialog.setText(message);
		
		dialogButtonOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}	
		});	
		
		alertDialog.setView(promptsView);	
		alertDialog.show();		
	}	
		

	/**
	 * Two-button dialog: No dismisses it, and Yes opens an email chooser addressed with the
	 * restaurant's notify_email and then dismisses.
	 */
	public void showDialogAlertPaxExceeded(Spanned message) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View promptsView = inflater.inflate(R.layout.custom_dialog_layout_cancel_ok,
				null);
	
		// Creating Alert Dialog with Button
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	
		// Setting Message
		TextView contentDialog = (TextView)promptsView.findViewById(R.id.textViewDialogMessageTwoButtons);
		Button dialogButtonOK = (Button)promptsView.findViewById(R.id.twoButtonsdialogButtonYes); 
		Button dialogButtonCancel = (Button)promptsView.findViewById(R.id.twoButtonsdialogButtonNo);
		
		contentDialog.setText(message);
	
		dialogButtonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}	
		});	
		
		dialogButtonOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				// send email
				Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","recipient@mail.example", null));			    
				// EXTRA_EMAIL carries the setup's notify_email, and the subject and body are left
				// empty.
				Email.putExtra(Intent.EXTRA_EMAIL, restaurantBookingSetupEntity.notify_email);
				Email.putExtra(Intent.EXTRA_SUBJECT, "");
				Email.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(Email, "Send Email..."));	
				alertDialog.dismiss();
	
			}	
		});	
		
		alertDialog.setView(promptsView);
		
		// Showing Alert Message
		alertDialog.show();		
	}
}
