/*
 * Shows one event's picture, title, price, HTML description and the restaurants where it is valid,
 * and opens BookDealActivitySelectDetails from the book button. onCreate starts GetEventDetailTask
 * with the event id from the AppDataManager singleton. Its onPostExecute fills the views and puts
 * the loaded EventDetailEntity back into the singleton, where the booking screen reads it. The
 * activity is also the Html.ImageGetter for the description: each inline image gets a placeholder
 * drawable at once, and LoadImage swaps in the downloaded bitmap and then re-sets the text so it
 * is drawn.
 */
package com.gartavik.users.fragments.Events;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class EventDetailActivity extends AppCompatActivity implements Html.ImageGetter{

    TextView dealTitle;
    TextView dealPrice;
    TextView dealDescription;
    TextView dealObservations;
    ImageView imageViewRestaurantImage;
    Button buttonBookDeal;
    Button backButton;

    Bundle bundle;
    /**
     * Replaced by an empty entity when GetEventDetailTask is constructed, and by the parsed one
     * when its download finishes.
     */
    EventDetailEntity eventDetailEntity;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        imageViewRestaurantImage = (ImageView) findViewById(R.id.imageEventDetailsRestaurant);
        dealTitle = (TextView) findViewById(R.id.eventDetailActivityTitle);
        dealPrice = (TextView) findViewById(R.id.eventDetailActivityPrice);
        dealObservations = (TextView) findViewById(R.id.eventDetailActivityObservations);
        dealDescription = (TextView) findViewById(R.id.eventDetailActivityDescription);
        buttonBookDeal = (Button) findViewById(R.id.buttonDealBookingEventDetail);
        backButton = (Button) findViewById(R.id.buttonDealBookingEventDetailBack);

        new EventDetailActivity.GetEventDetailTask(AppDataManager.getInstance().fragmentDealsEventsEntity.fragmentDealsEventEntity.id).execute((Void) null);

        buttonBookDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Book event
                Intent selectDealToBookDetailsFragment = new Intent(EventDetailActivity.this, BookDealActivitySelectDetails.class);
                EventDetailActivity.this.startActivity(selectDealToBookDetailsFragment);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailActivity.this.finish();
            }
        });
    }

    /**
     * Called by Html.fromHtml for each img tag in the description. It returns a LevelListDrawable
     * at level 0 holding the placeholder, with bounds set to the placeholder's intrinsic size so
     * it has room before any bitmap exists; LoadImage later adds level 1 to this same object.
     */
    @Override
    public Drawable getDrawable(String source)
    {
        //LoadImage will download the image and set it into the
        //drawable that we create here
        LevelListDrawable mDrawable = new LevelListDrawable();

        // Placeholder shown until the image is loaded
        Drawable empty = getResources().getDrawable(R.drawable.ic_db_logo_black_blue);
        mDrawable.addLevel(0, 0, empty);
        mDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

        // Start the download
        new LoadImage().execute(source, mDrawable);

        return mDrawable;
    }
    /**
     * Downloads one image off the UI thread; the arguments must be the source URL string and then
     * the LevelListDrawable from getDrawable, in that order.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            String source = (String) args[0];
            // Kept in a field because onPostExecute receives only the bitmap but must update the
            // same drawable that the TextView holds.
            mDrawable = (LevelListDrawable) args[1];

            try {
                InputStream is = new URL(source).openStream();
                // decodeStream returns null for data it cannot decode, which onPostExecute handles
                // like a failed download by leaving the placeholder in place.
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            //If the image can't be fetched from the supplied URL
            //we just return, we don't do anything
            if (bitmap == null) {
                return;
            }

            BitmapDrawable drawable = new BitmapDrawable(bitmap);

            // Switch the placeholder to the loaded image
            mDrawable.addLevel(1, 1, drawable);
            // Bounds change to the bitmap's own pixel size, e.g. 640 by 480, replacing the
            // placeholder's intrinsic size.
            mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            mDrawable.setLevel(1);

            // Re-set the text so the TextView redraws the loaded image
            CharSequence text = dealDescription.getText();
            dealDescription.setText(text);

        }
    }

    /**
     * Loads the event detail by id with a GET, and the parameter string repeats the id given in
     * the URL path. The constructor runs on the UI thread in onCreate and resets the activity's
     * eventDetailEntity before the download starts.
     */
    class GetEventDetailTask extends AsyncTask<Void, Void, Boolean> {
        String deal_id;

        GetEventDetailTask(String deal_id) {
            this.deal_id = deal_id;
            eventDetailEntity = new EventDetailEntity();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions JSONParser = new JSONfunctions();

            String params_of_search = "filterFormId=Event&Event[id]="+deal_id;
            String url_of_search = AppDataManager.getInstance().apiURL+AppDataManager.getInstance().appURLLanguage+"/"+AppDataManager.getInstance().appLanguage+"/eventbooking/event/"+deal_id+".json";

            Log.d("URL", url_of_search+"\n"+params_of_search);
            RequestEntity requestEntity = JSONParser.getJsonHttps(url_of_search, params_of_search, "GET");
            eventDetailEntity =
                    JSONParser.ExtractEventDetailFromJson(requestEntity.jsonObject);
            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // A screen left before the answer arrives takes no image load and keeps no entity.
            if (isDestroyed()) return;

            // Stored in the singleton before the views are filled; BookDealActivitySelectDetails
            // takes eventDetailEntity from there in its onCreate.
            AppDataManager.getInstance().eventDetailEntity = eventDetailEntity;

            Glide.with(EventDetailActivity.this)
                    .load(eventDetailEntity.eventPictureUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageViewRestaurantImage);
            // The event_price string contains the token event_price_str1, which is replaced by the
            // start price from Utils.ExtractPriceWithoutZeros, a space and the currency name.
            dealPrice.setText(getResources().getString(R.string.event_price).replace("event_price_str1", Utils.ExtractPriceWithoutZeros(eventDetailEntity.eventDetailShopEntity.start_price)+" "+eventDetailEntity.eventDetailCurrencyEntity.name));
            dealTitle.setText(Html.fromHtml(eventDetailEntity.eventDetailEventEntity.title));
            // Passing this activity as the ImageGetter makes each img in the description call
            // getDrawable and start its own LoadImage.
            Spanned spanned = Html.fromHtml(eventDetailEntity.eventDetailEventEntity.description, EventDetailActivity.this, null);
            dealDescription.setText(spanned);
            StringBuilder stringBuilderEvent = new StringBuilder();
            // The observations text is the label and a line holding one space, then for each
            // restaurant its name, email, address and a "zip city" line, each restaurant followed
            // by another space-only line.
            stringBuilderEvent.append(getResources().getString(R.string.label_valid_at)).append("\n").append(" ").append("\n");
            for(int i=0; i< eventDetailEntity.eventDetailRestaurantEntity.size(); i++){
                stringBuilderEvent.append(eventDetailEntity.eventDetailRestaurantEntity.get(i).name).append("\n");
                stringBuilderEvent.append(eventDetailEntity.eventDetailRestaurantEntity.get(i).email).append("\n");
                stringBuilderEvent.append(eventDetailEntity.eventDetailRestaurantEntity.get(i).address).append("\n");
                stringBuilderEvent.append(eventDetailEntity.eventDetailRestaurantEntity.get(i).zip_code).append(" ").append(eventDetailEntity.eventDetailRestaurantEntity.get(i).city).append("\n").append(" ").append("\n");
            }
            dealObservations.setText(stringBuilderEvent);
        }
    }
}
