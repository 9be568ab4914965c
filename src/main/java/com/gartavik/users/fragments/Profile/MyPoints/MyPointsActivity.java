/*
 * Shows the user's point balance, a list of point entries and a tappable link to a page explaining
 * points. onCreate wires the views and binds a MyPointsCellAdaptor to pointsEntityList, then
 * starts GetAvailablePointsTask. That task builds the summary URL from the AppDataManager
 * singleton and fetches and parses it on a background thread. On the UI thread it writes the
 * balance text and copies the entries into the shared list. The adaptor holds that same list
 * instance, so it is refilled in place (clear, then addAll) and then announced with
 * notifyDataSetChanged.
 */
package com.gartavik.users.fragments.Profile.MyPoints;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.PointsEntities.AllPointsEntity;
import com.gartavik.users.Entities.PointsEntities.PointsEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

import java.util.ArrayList;
import java.util.List;

public class MyPointsActivity extends AppCompatActivity {

    Button buttonBack;
    TextView textViewAvailablePoints, textViewWhatArePoints;
    RecyclerView recyclerViewMyPoints;

    List<PointsEntity> pointsEntityList;
    MyPointsCellAdaptor myPointsCellAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_points);

        buttonBack = (Button)findViewById(R.id.buttonMyPointsActivityBack);
        textViewAvailablePoints = (TextView)findViewById(R.id.textViewMyPointsActivityAvailablePoints);
        textViewWhatArePoints = (TextView)findViewById(R.id.textViewMyPointsActivityWhatArePoints);
        recyclerViewMyPoints = (RecyclerView)findViewById(R.id.recyclerViewMyPoints);
        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        recyclerViewMyPoints.setLayoutManager(new LinearLayoutManager(this));
        // The English page is the default; only an appLanguage exactly equal to "da-DK" switches
        // to the Danish page, and any other value keeps English.
        String whatAreWeCooking = "<a href='https://tables.example/dk/en-US/s26/point'>" + getResources().getString(R.string.label_what_are_points) + "</a>";
        if (AppDataManager.getInstance().appLanguage.equals("da-DK")) {
            whatAreWeCooking = "<a href='https://tables.example/dk/da-DK/s26/point' >" + getResources().getString(R.string.label_what_are_points) + "</a>";
        }
        // Html.fromHtml turns the anchor into a link span, but it only reacts to taps once
        // LinkMovementMethod is installed below.
        textViewWhatArePoints.setText(Html.fromHtml(whatAreWeCooking));
        textViewWhatArePoints.setClickable(true);
        textViewWhatArePoints.setLinkTextColor(Color.BLACK);
        textViewWhatArePoints.setMovementMethod(LinkMovementMethod.getInstance());

        // Created before the adaptor so both share one instance; the task later fills this very
        // list.
        pointsEntityList = new ArrayList<PointsEntity>();
        myPointsCellAdaptor = new MyPointsCellAdaptor(this, pointsEntityList);
        recyclerViewMyPoints.setAdapter(myPointsCellAdaptor);

        buttonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // One fetch per onCreate; until it finishes the list stays empty and the balance text
        // keeps its layout value.
        new GetAvailablePointsTask().execute((Void)null);
    }

    //region GetAvailablePoints
    class GetAvailablePointsTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute on the UI
         * thread only after doInBackground returns, so these fields carry the result across.
         */
        RequestEntity requestEntity;

        AllPointsEntity allPointsEntity = new AllPointsEntity();

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions JSONProcessor = new JSONfunctions();

            // URL shape: apiURL, then appURLLanguage, then "/", appLanguage and
            // "/points/my_summary.json".
            String url = AppDataManager.getInstance().apiURL +
                    AppDataManager.getInstance().appURLLanguage +
                    "/" + AppDataManager.getInstance().appLanguage + "/points/my_summary.json";
            requestEntity  = JSONProcessor.getJsonHttps(url, "", "GET");

            allPointsEntity = JSONProcessor.ExtractMyPointsFromJson(requestEntity.jsonObject);

            // Always true; onPostExecute ignores it and decides by requestEntity and its status.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (requestEntity != null) {

                // Only status 200 or 201 updates the screen; any other status leaves balance and
                // list as they were, with no message.
                if ((requestEntity.status == 200) || (requestEntity.status == 201)) {

                    // The balance is shown as the bare number, e.g. availablePoints 120 shows
                    // "120".
                    textViewAvailablePoints.setText(String.valueOf(allPointsEntity.availablePoints));

                    pointsEntityList.clear();
                    pointsEntityList.addAll(allPointsEntity.pointsEntityList);
                    // The adaptor is told to redraw only when at least one entry arrived.
                    if (pointsEntityList.size() > 0) {
                        myPointsCellAdaptor.notifyDataSetChanged();
                    }
                }
            } else {

                // A null requestEntity gives a centered long toast with fixed English text.
                Toast toast = Toast.makeText(MyPointsActivity.this, "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
    //endregion
}
