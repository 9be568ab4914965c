/*
 * Hosts the app's tabbed screen, where five buttons each swap a fragment into fragment_place and
 * oldTabSelector tracks which button is drawn as selected. onCreate starts on Restaurants and
 * jumps to Gift cards or Events when AppDataManager's push-notification item carries WindowIndex 2
 * or 4. It then starts GetVersionTask, which fetches version info off the main thread and may
 * raise an update dialog. Flags in the AppDataManager singleton, set outside this class, make
 * onResume refresh the button texts and re-run the profile tab. The login and restaurants
 * fragments call back through the two implemented interfaces.
 */
package com.gartavik.users.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gartavik.users.Entities.VersionEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.UtilEntities.PopUpToolTip.SimpleTooltip;
import com.gartavik.users.fragments.Events.EventsFragment;
import com.gartavik.users.fragments.FavoriteRestaurants.FavoriteRestaurantsFragment;
import com.gartavik.users.fragments.Gifts.GiftcardFragment;
import com.gartavik.users.fragments.LogInFragment.InterfaceLogInFragmentSendDataToActivity;
import com.gartavik.users.fragments.LogInFragment.LogInFragment;
import com.gartavik.users.fragments.Profile.ProfileFragment;
import com.gartavik.users.fragments.Restaurants.InterfaceRestaurantsFragmentSendDataToActivity;
import com.gartavik.users.fragments.Restaurants.RestaurantsFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
        , InterfaceLogInFragmentSendDataToActivity
        , InterfaceRestaurantsFragmentSendDataToActivity {

	/**
	 * Logs tab-click events; only the Restaurants, Events and Gift card branches of onClick use
	 * it.
	 */
	private FirebaseAnalytics firebaseAnalytics;

	public Button restaurants;
	public Button deals;
	public Button giftcard;
	public Button favoriteRestaurant;
	public Button myprofile;
	public Button settings;

	LinearLayout linearLayoutMainActivityMenu;

	/**
	 * The button currently drawn as selected. selectFragment overwrites it on every switch, and
	 * onClick clears its highlight first unless the same button was pressed again.
	 */
	Button oldTabSelector;
	/**
	 * Kept so onDestroy can reach the task's progress dialog.
	 */
	GetVersionTask versionTask;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		firebaseAnalytics = FirebaseAnalytics.getInstance(this);


		// initialization of views
		linearLayoutMainActivityMenu = (LinearLayout) findViewById(R.id.linearLayoutMainActivityMenu);

		// buttons for fragments selection
		restaurants = (Button) findViewById(R.id.imageButtonTabletRestaurants);
		deals = (Button) findViewById(R.id.imageButtonTabletDeals);
		giftcard = (Button) findViewById(R.id.imageButtonTabletGift);
		favoriteRestaurant = (Button) findViewById(R.id.imageButtonFavoriteRestaurant);
		myprofile = (Button) findViewById(R.id.imageButtonTabletMyProfile);
		// Must follow the lookups above, since it writes into all five buttons.
		setTranslations();

		if (AppDataManager.getInstance().isTestModeActive) {
			linearLayoutMainActivityMenu.setBackgroundColor(getResources().getColor(R.color.calendar_orange));
		}

		// initialization of the first fragment(Restaurants)

		Fragment fragment = new RestaurantsFragment();
		// Setting selected together with a colour state list lets the selector resource choose the
		// highlighted text colour. Restaurants is committed through selectFrag directly, so
		// oldTabSelector is set by hand just below.
		restaurants.setSelected(true);
		restaurants.setTextColor(getResources().getColorStateList(R.color.tab_selector_text_color));
		selectFrag(fragment);
		oldTabSelector = restaurants;

		restaurants.setOnClickListener(this);
		deals.setOnClickListener(this);
		giftcard.setOnClickListener(this);
		favoriteRestaurant.setOnClickListener(this);
		myprofile.setOnClickListener(this);

		// A WindowIndex of 2 opens Gift cards and 4 opens Events, replacing the Restaurants
		// fragment committed above; both transactions stay on the back stack.
		if (AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex == 2) {
			fragment = new GiftcardFragment();
			giftcard.setSelected(true);
			giftcard.setTextColor(getResources().getColorStateList(R.color.tab_selector_text_color));
			// Clears the Restaurants highlight before selectFragment makes giftcard the tracked
			// tab.
			oldTabSelector.setSelected(false);
			oldTabSelector = giftcard;
			selectFragment(giftcard, fragment);
		}

		if (AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex == 4) {
			fragment = new EventsFragment();
			deals.setSelected(true);
			deals.setTextColor(getResources().getColorStateList(R.color.tab_selector_text_color));
			oldTabSelector.setSelected(false);
			oldTabSelector = deals;
			selectFragment(deals, fragment);
		}

		// Started on each onCreate, so a recreated activity runs its own check; AsyncTask.execute
		// has to be called from the main thread, as it is here.
		versionTask = new GetVersionTask();
		versionTask.execute((Void) null);


	}

	/**
	 * Fetches version info on a background thread while a non-cancelable spinner shows, then
	 * compares it with the installed versionName on the main thread. As an inner class it reaches
	 * the activity's isFinishing, isDestroyed and package manager.
	 */
	public class GetVersionTask extends AsyncTask<Void, Void, Boolean> {

		VersionEntity versionEntity;
		ProgressDialog progress;


		/**
		 * Built in the constructor, so versionTask.progress exists as soon as onCreate creates the
		 * task, before onDestroy can dereference it.
		 */
		GetVersionTask() {
			progress = new ProgressDialog(MainActivity.this, R.style.progressTheme);
			progress.setCancelable(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips showing the spinner once the activity is finishing.
			if (!isFinishing() && progress != null) {
				progress.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			JSONfunctions jSONfunctions = new JSONfunctions();
			// A null language is replaced in the shared singleton itself, so later readers also
			// see "en-US". The value becomes a path segment of the request URL.
			if (AppDataManager.getInstance().appLanguage == null) {
				AppDataManager.getInstance().appLanguage = "en-US";
			}
			// Runs the GET request and parses its JSON object into versionEntity, which
			// onPostExecute reads on the main thread; the method returns true whatever the
			// outcome.
			versionEntity = jSONfunctions.ExtractVersionEntityEntityFromJson(jSONfunctions.getJsonHttps(AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/"
							+ AppDataManager.getInstance().appLanguage + "/versions/view/enduser_android/1.1.47.json"
					, "", "GET").jsonObject);
			return true;

		}


		@Override
		protected void onPostExecute(final Boolean result) {
			// A rotation destroys this activity; the new one runs its own check.
			if (isDestroyed()) return;
			// Dismisses only a spinner that is still showing.
			if (!isFinishing() && progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			try {
				PackageManager packageManager = getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
				long versionCode;
				// getLongVersionCode exists from API 28 (P), and older releases read the int
				// field; versionCode only reaches the debug log below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					versionCode = packageInfo.getLongVersionCode();
				} else {
					versionCode = packageInfo.versionCode;
				}
				String versionName = packageInfo.versionName;
				// prompt for an update unless the installed version is the latest; forced below the minimal version
				// (none when a failed request left latest unset)
				if (versionEntity.latest != null && 0 != compareVersions(versionEntity.latest, versionName)) {
					// Example: minimal "1.5" against installed "1.4" returns 1, which gives the
					// forced dialog with no "Not Now". An installed "1.5" or "1.6" gives 0 or
					// less, which gives the optional dialog.
					int retVal = compareVersions(versionEntity.minimal, versionName);
					if (retVal <= 0) {
						openGooglePlayStore(MainActivity.this, false);
					} else if (retVal > 0) {
						openGooglePlayStore(MainActivity.this, true);
					}
					Log.d("AppInfoUtil", "versionCode: " + versionCode + ", versionName: " + versionName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The dialog is non-cancelable, so Back and outside touches do not close it. The forced
	 * variant offers only Update.
	 */
	private static void openGooglePlayStore(final Context context, boolean isForced) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Update Available");
		builder.setMessage("A new version of the app is available. Would you like to update now?");
		builder.setCancelable(false);
		builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String appPackageName = context.getPackageName();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});

		if (!isForced) {
			builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Compares dot-separated numeric versions and returns a positive number when version1 is
	 * higher, a negative one when lower, and zero when they are equal. Missing trailing parts
	 * count as 0, so "1.2" equals "1.2.0". "1.2" against "1.10" compares 2 with 10 and returns -8,
	 * unlike a string comparison. A non-numeric part makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static int compareVersions(String version1, String version2) {
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");

		int maxLength = Math.max(parts1.length, parts2.length);
		for (int i = 0; i < maxLength; i++) {
			int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
			int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;

			if (part1 != part2) {
				// Returns the difference rather than plus or minus one; callers test only its sign
				// or zero.
				return part1 - part2;
			}
		}

		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	/**
	 * Runs after every resume, including the first one after onCreate, so a WindowIndex of 2 or 4
	 * commits its target fragment again there. This class never clears the index, so each return
	 * to the foreground re-selects that tab.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();

		if (AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex == 2) {
			Fragment fragment = new GiftcardFragment();
			giftcard.setSelected(true);
			giftcard.setTextColor(getResources().getColorStateList(R.color.tab_selector_text_color));
			oldTabSelector.setSelected(false);
			oldTabSelector = giftcard;
			selectFragment(giftcard, fragment);
		}

		if (AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex == 4) {
			Fragment fragment = new EventsFragment();
			deals.setSelected(true);
			deals.setTextColor(getResources().getColorStateList(R.color.tab_selector_text_color));
			oldTabSelector.setSelected(false);
			oldTabSelector = deals;
			selectFragment(deals, fragment);
		}
	}

	@Override
	public void onClick(View view) {

		Fragment fragment;
		// Only the five tab buttons register this listener, so the cast holds. callOnClick from
		// onResume and logInWasClicked also arrives here with myprofile.
		Button myButton = (Button) view;

		// Pressing the tab that is already selected keeps its highlight, but still creates and
		// commits a new fragment.
		if (!oldTabSelector.equals(myButton))
			oldTabSelector.setSelected(false);

		switch(view.getId()){
			case R.id.imageButtonTabletRestaurants:
				fragment = new RestaurantsFragment();
				selectFragment(myButton, fragment);

				// Each of these tabs logs its own analytics event; the Favourites and Profile tabs
				// log nothing.
				Bundle params = new Bundle();
				params.putString("restaurants_button_clicked", "imageButtonTabletRestaurants");
				firebaseAnalytics.logEvent("Restaurants", params);
				break;

			case R.id.imageButtonTabletDeals:
				fragment = new EventsFragment();
				selectFragment(myButton, fragment);

				params = new Bundle();
				params.putString("events_button_clicked", "imageButtonTabletDeals");
				firebaseAnalytics.logEvent("Events", params);
				break;

			case R.id.imageButtonTabletGift:
				fragment = new GiftcardFragment();
				selectFragment(myButton, fragment);

				params = new Bundle();
				params.putString("gift_card_button_clicked", "imageButtonTabletGift");
				firebaseAnalytics.logEvent("GiftCard", params);
				break;

			case R.id.imageButtonFavoriteRestaurant:
				fragment = new FavoriteRestaurantsFragment();
				selectFragment(myButton, fragment);
				break;

			case R.id.imageButtonTabletMyProfile:
				// Profile opens when a stored email and password both exist or a token exists;
				// otherwise the login form opens. After a login, logInWasClicked re-runs this
				// check.
				if ((UserDataManager.getInstance().userEmail != null && UserDataManager.getInstance().userPassword != null)
						|| (UserDataManager.getInstance().token != null)) {
					fragment = new ProfileFragment();
					selectFragment(myButton, fragment);

				} else {
					fragment = new LogInFragment();
					selectFragment(myButton, fragment);
					break;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Reads the strings from resources on each call, which lets onResume refresh the labels in
	 * place.
	 */
	public void setTranslations() {
		restaurants.setText(getResources().getString(R.string.universal_restaurant));
		deals.setText(getResources().getString(R.string.universal_events));
		giftcard.setText(getResources().getString(R.string.giftcard));
		favoriteRestaurant.setText(getResources().getString(R.string.universal_favorites));
		myprofile.setText(getResources().getString(R.string.my_profile));
	}

	@Override
	protected void onDestroy() {
		// Dismisses the task's spinner here because onPostExecute returns early once the activity
		// is destroyed.
		versionTask.progress.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags are set outside this class and reset before use, so each refresh runs once
		// per set. callOnClick sends the profile tab through onClick, which picks Profile or LogIn
		// from the current credentials.
		if (AppDataManager.getInstance().isResumingFromSettingsActivity) {
			AppDataManager.getInstance().isResumingFromSettingsActivity = false;
			setTranslations();
			myprofile.callOnClick();
		}

		if (AppDataManager.getInstance().isLogInWithFaceBook) {
			AppDataManager.getInstance().isLogInWithFaceBook = false;
			setTranslations();
			myprofile.callOnClick();
		}
	}

	/**
	 * Plain information dialog whose single OK button cancels it.
	 */
	public void showAlert(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Information");
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * Only highlights the new button and updates the tracker before committing. Clearing the old
	 * tab's selected state is left to the caller, as onClick and onCreate do.
	 */
	public void selectFragment(Button button, Fragment fragment) {

		oldTabSelector = button;
		button.setSelected(true);
		button.setTextColor(getResources().getColorStateList(R.color.tab_selector_text_color));
		selectFrag(fragment);
	}

	public void selectFrag(Fragment fragment) {

		// replace discards whatever fragment sits in fragment_place. addToBackStack(null) keeps
		// each switch, so Back returns to the previous fragment. commit schedules the transaction
		// rather than running it at once.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_place, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Empty implementation of the login fragment's callback.
	 */
	@Override
	public void changeLanguageConfig() {
	}

	@Override
	public void logInWasClicked() {

		// Going through the profile tab reuses onClick's credential check to choose Profile or
		// LogIn.
		myprofile.callOnClick();
	}

	@Override
	public void logOutWasClicked() {
	}

	/**
	 * Shows popUpMessage in a modal tooltip above the favourites tab; a touch outside closes it,
	 * while touches inside do not.
	 */
	@Override
	public void favouriteRestaurantButtonClicked(String popUpMessage) {

		final SimpleTooltip tooltip = new SimpleTooltip.Builder(MainActivity.this).anchorView(favoriteRestaurant)
				.gravity(Gravity.TOP)
				.margin(0)
				.dismissOnOutsideTouch(true)
				.dismissOnInsideTouch(false)
				.arrowColor(Color.BLACK)
				.modal(true)
				.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT)
				.animated(false)
				.padding(0)
				.animationDuration(1)
				.contentView(R.layout.restaurant_details_favourite_popup)
				.build();
		tooltip.show();
		// The text view lives in the tooltip's own content layout, so it is looked up through the
		// tooltip rather than the activity.
		final View myChildView = tooltip.findViewById(R.id.textViewRestaurantDetailsFavoritePopUp);

		((TextView) myChildView).setText(popUpMessage);
	}
}
