/*
 * Lists the user's gift cards and lets each row download its card as a PDF and open it in a viewer
 * app. onBindViewHolder fills the code, creation date, price and a computed remaining value. It
 * also attaches a download listener that starts a RetrieveDownloadTask for that card's id. The
 * task fetches the file on a background thread through JSONfunctions. Back on the UI thread it
 * wraps the file in a FileProvider content URI and fires an ACTION_VIEW intent, showing any
 * failure there in an alert dialog. The list is MyTicketsAndGiftCardsActivity's own instance,
 * refilled there and announced with notifyDataSetChanged.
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

public class MyGiftCardsCellAdaptor extends RecyclerView.Adapter<MyGiftCardsCellAdaptor.ViewHolder>
{

    private final Context mContext;
    /**
     * Shared with the activity, not copied; this class only reads it.
     */
    private final List<MyTicketsAndGiftCardsActivity.MyGiftCards> mValues;

    public MyGiftCardsCellAdaptor(Context mContext, List<MyTicketsAndGiftCardsActivity.MyGiftCards> mValues) {
        this.mContext = mContext;
        this.mValues = mValues;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_my_gift_cards, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.mItem = mValues.get(position);

        holder.title.setText(holder.mItem.hash);
        holder.date.setText(Utils.changeDateFromAPIFormatYYYYMMDD(holder.mItem.created));
        // Price is shown as the raw string, a space, then the currency, e.g. "500 EUR".
        holder.price.setText(holder.mItem.price + " " + holder.mItem.currency);

        // Remaining value is price minus amount_used as doubles, joined to the currency with no
        // space. For example "500" and "120.5" give "379.5EUR", and "500" and "0" give "500.0EUR",
        // because a double always prints a decimal part.
        try {
            double priceD = Double.parseDouble(holder.mItem.price);
            double amountUsedD = Double.parseDouble(holder.mItem.amount_used);
            holder.remainingValue.setText((priceD - amountUsedD) + holder.mItem.currency);
        } catch (Exception ex) {
            holder.remainingValue.setText("Error");
        }

        // Set on every bind, replacing the old listener, and holder.mItem is read at click time,
        // so a recycled row downloads the card it currently shows.
        holder.download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An AsyncTask can run only once, so each tap builds a new task and starts a
                // separate download.
                RetrieveDownloadTask task = new RetrieveDownloadTask(holder.mItem.id);
                task.execute((Void) null);
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private final TextView title;
        private final TextView dateTitle;
        private final TextView date;
        private final TextView priceTitle;
        private final TextView price;
        private final TextView remainingValueTitle;
        private final TextView remainingValue;
        ImageButton download;
        public MyTicketsAndGiftCardsActivity.MyGiftCards mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            download = (ImageButton)mView.findViewById(R.id.imageButtonMyGiftCardsDownload);

            title = (TextView) mView.findViewById(R.id.textViewListItemMyGiftCardsTitle);
            dateTitle = (TextView) mView.findViewById(R.id.textViewListItemMyGiftCardsDateTitle);
            date = (TextView) mView.findViewById(R.id.textViewListItemMyGiftCardsDate);
            priceTitle = (TextView) mView.findViewById(R.id.textViewListItemMyGiftCardsPriceTitle);
            price = (TextView) mView.findViewById(R.id.textViewListItemMyGiftCardsPrice);
            remainingValueTitle = (TextView) mView.findViewById(R.id.textViewListItemMyGiftCardsRemainingValueTitle);
            remainingValue = (TextView) mView.findViewById(R.id.textViewListItemMyGiftCardsRemainingValue);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Fetches one gift card's PDF by id and opens it with whatever app handles PDFs.
     */
    class RetrieveDownloadTask extends AsyncTask<Void, Void, Boolean> {

        RequestEntity requestEntity;
        File file;

        /**
         * The card id, placed in the request path and handed to getFileHttps.
         */
        String myOrderID;

        RetrieveDownloadTask(String myOrderID){
            this.myOrderID = myOrderID;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions JSONProcessor = new JSONfunctions();

            // URL shape: apiURL, then appURLLanguage, then "/", appLanguage, "/giftcards/view/",
            // the id and ".pdf ".
            String url = AppDataManager.getInstance().apiURL +
                    AppDataManager.getInstance().appURLLanguage +
                    "/" + AppDataManager.getInstance().appLanguage + "/giftcards/view/" + this.myOrderID + ".pdf ";

            // A null return is handled in onPostExecute, where it simply skips opening anything.
            file = JSONProcessor.getFileHttps(this.myOrderID, url, "", "GET", "pdf", mContext);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
                // With no file, nothing is shown at all.
                if (file != null) {
                    try {
                        // The system extension map resolves "pdf" to its MIME type for the intent.
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
                        Intent newIntent = new Intent();
                        newIntent.setAction(android.content.Intent.ACTION_VIEW);

                        // Share the downloaded file through the FileProvider so the viewer app can read it
                        Uri pdfURI = FileProvider.getUriForFile(
                                mContext,
                                "com.gartavik.users.provider", file);

                        // Data and type are set together because setData alone clears the type and
                        // setType alone clears the data.
                        newIntent.setDataAndType(pdfURI, mimeType);
                        // setFlags replaces any earlier flags; the grants let the receiving app
                        // read and write this one content URI.
                        newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // mContext is the activity that built this adaptor, so the viewer opens
                        // from that activity. If no app handles the intent, the
                        // ActivityNotFoundException lands in the catch below.
                        mContext.startActivity(newIntent);

                    } catch (Exception ex){

                        ex.getMessage();

                        // The dialog shows the exception message under the localized warning
                        // title, and its single OK button only dismisses it. This also covers
                        // getUriForFile rejecting a file outside the provider's configured paths.
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                        alertDialog.setTitle(mContext.getResources().getString(R.string.universal_warning));
                        alertDialog.setMessage(ex.getMessage());
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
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
