/*
 * Shows the user's bought tickets as a list, each row with a title, a reformatted date, the price
 * with its currency and a download button. A tap on download starts RetrieveDownloadTask, which
 * builds the ticket address from the shared AppDataManager settings and the row's order id and
 * fetches the PDF into a file off the main thread. Back on the main thread, the file is handed to
 * a PDF viewer through a FileProvider content URI. Any error while opening it is shown in a
 * warning dialog.
 */
package com.gartavik.users.fragments.Profile.MyTicketsAndGiftCards;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;

import java.io.File;
import java.util.List;

public class MyTicketsCellAdaptor extends RecyclerView.Adapter<MyTicketsCellAdaptor.ViewHolder> {

    /**
     * Holds the caller's list itself, so changes to it appear only after the adapter is notified.
     */
    private final List<MyTicketsAndGiftCardsActivity.MyTickets> mValues;
    /**
     * Used to fetch the file, build the content URI, start the viewer and build dialogs, so it
     * must be able to start activities and show dialogs, such as an Activity.
     */
    private final Context mContext;

    public MyTicketsCellAdaptor(Context context, List<MyTicketsAndGiftCardsActivity.MyTickets> items) {
        mContext = context;
        mValues = items;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_my_tickets, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Holders are reused, so the bound item is stored here and the download listener reads the
        // order id from it at tap time, not at bind time.
        holder.mItem = mValues.get(position);

        holder.title.setText(holder.mItem.eventTitle);
        holder.date.setText(Utils.changeDateFromAPIFormatYYYYMMDD(holder.mItem.item_date));
        // Total and currency are joined with a space: total "25.00" and currency "EUR" show as
        // "25.00 EUR".
        holder.price.setText(holder.mItem.total_price + " " + holder.mItem.currency);

        //download ticket event
        holder.download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap starts a new task, so two taps fetch the ticket twice.
                new RetrieveDownloadTask(holder.mItem.order_id).execute((Void) null);
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        private final TextView title;
        private final TextView date;
        private final TextView price;
        private final TextView dateTitle;
        private final TextView priceTitle;
        ImageButton download;
        public MyTicketsAndGiftCardsActivity.MyTickets mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            download = view.findViewById(R.id.imageButtonMyTicketsDownload);

            title = (TextView) view.findViewById(R.id.textViewListItemMyTicketsTitle);
            dateTitle = view.findViewById(R.id.textViewListItemMyTicketsDateTitle);
            date = (TextView) view.findViewById(R.id.textViewListItemMyTicketsDate);
            priceTitle = view.findViewById(R.id.textViewListItemMyTicketsPriceTitle);
            price = (TextView) view.findViewById(R.id.textViewListItemMyTicketsPrice);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Inner, not static, so it can reach the adapter's mContext from both the background and the
     * main-thread step.
     */
    class RetrieveDownloadTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        RequestEntity requestEntity;
        String myOrderID;

        RetrieveDownloadTask(String orderID) {
            myOrderID = orderID;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions myJSONfunctions = new JSONfunctions();

            // The address is built from the API base, the language path part, the language code,
            // then orders/ticket/ followed by the order id and the pdf extension.
            String finalURl = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" +
                    AppDataManager.getInstance().appLanguage + "/orders/ticket/" + myOrderID + ".pdf ";
            // A null result means no file was obtained, and onPostExecute then does nothing.
            file = myJSONfunctions.getFileHttps(myOrderID, finalURl, "", "GET", "pdf", mContext);
            // The result is always true; onPostExecute decides by whether file is set, not by
            // success.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (file != null) {
                try {

                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");

                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);

                    // The authority must match a provider declared for the app, and getUriForFile
                    // throws if the file lies outside its configured paths; that exception lands
                    // in the catch below.
                    Uri pdfURI = FileProvider.getUriForFile(mContext, "com.gartavik.users.provider", file);
                    intent.setDataAndType(pdfURI, mimeType);
                    // Lets the viewer open the content URI, which it could not read without these
                    // grants.
                    intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(intent);

                } catch (Exception e) {
                    e.getMessage();

                    // Any failure, such as no installed app handling PDFs, shows the exception
                    // message under the warning title with a single OK button.
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.setTitle(mContext.getResources().getString(R.string.universal_warning));
                    alertDialog.setMessage(e.getMessage());
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        }
    }
}
