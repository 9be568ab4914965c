/*
 * Binds a list of saved payment cards into expandable RecyclerView rows and handles deleting a
 * card. Each row shows the type, number and expiry, plus a logo chosen from the lower-cased card
 * type, and starts collapsed. Tapping a row toggles its details section and flips the arrow. The
 * remove button opens a yes/no dialog; confirming runs DeleteCreditCardTask, which sends a DELETE
 * to the user cards endpoint in the background. On status 200 or 201 the task passes the card to
 * the OnItemClickListener and shows the server's message. The adapter never edits mValues itself,
 * so any list change has to happen through that listener.
 */
package com.gartavik.users.fragments.Profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.PaymentCardsEntities.CreditCardEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

import java.util.List;
import java.util.Objects;

public class ProfileFragmentCardSelectCellAdaptor extends RecyclerView.Adapter<ProfileFragmentCardSelectCellAdaptor.ViewHolder> {

    /**
     * Held by reference, since Java assigns object references. Changes the owner makes to this
     * list appear once a notify call rebinds the rows.
     */
    private final List<CreditCardEntity> mValues;
    /**
     * Receives the deleted card after a successful delete; row clicks do not call it.
     */
    private final OnItemClickListener listener;
    /**
     * Used for drawables, strings, the confirm dialog and toasts. An Activity context is what
     * AlertDialog needs to show its window.
     */
    Activity context;

    public interface OnItemClickListener {
        void onItemClick(CreditCardEntity item);
    }

    public ProfileFragmentCardSelectCellAdaptor(Activity mcontext, List<CreditCardEntity> items, OnItemClickListener mListener) {
        listener = mListener;
        mValues = items;
        context = mcontext;
    }

    @Override
    public int getItemCount() {
        return
                mValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_profile_cards_edit_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // mItem is replaced on every bind, and the delete handler reads holder.mItem when clicked.
        // A recycled holder therefore acts on the card it currently shows.
        holder.mItem = mValues.get(position);

        holder.cardType.setText(holder.mItem.cardtypeid);

        // Expiry is shown as month/year exactly as stored; for example, 07 and 26 give "07/26".
        holder.cardExpirationDate.setText(holder.mItem.expmonth + "/" + holder.mItem.expyear);


        holder.title.setText(holder.mItem.cardno);
        holder.cardNumber.setText(holder.mItem.cardno);

        // Lower-casing makes the match case-insensitive, so VISA and visa both get the Visa logo.
        // Any unlisted type falls back to the generic card image.
        switch (holder.mItem.cardtypeid.toLowerCase()) {
            case "visa_dankort":
                holder.cardLogo.setImageDrawable(context.getDrawable(R.drawable.dankort));
                break;
            case "visa":
                holder.cardLogo.setImageDrawable(context.getDrawable(R.drawable.visa));
                break;
            case "mastercard":
                holder.cardLogo.setImageDrawable(context.getDrawable(R.drawable.mastercard));
                break;
            case "maestrocard":
                holder.cardLogo.setImageDrawable(context.getDrawable(R.drawable.maestro));
                break;
            case "american_express":
                holder.cardLogo.setImageDrawable(context.getDrawable(R.drawable.american_express));
                break;
            default:
                holder.cardLogo.setImageDrawable(context.getDrawable(R.drawable.card_image_select));
                break;
        }

        // Reset to collapsed on every bind so a recycled view does not keep another card's
        // expanded section.
        holder.cardLayoutToHideShow.setVisibility(View.GONE);

        holder.buttonRemovePaymentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialogAlertDeleteCard(holder.mItem, context.getResources().getString(R.string.delete_payment_card_message));

            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle_contents();
            }

            private void toggle_contents() {
                // isShown also requires every ancestor to be visible, so this checks what is on
                // screen, not just this view's own visibility flag.
                if (holder.cardLayoutToHideShow.isShown()) {
                    holder.cardLayoutToHideShow.setVisibility(View.GONE);
                    holder.arrow.setImageResource(R.drawable.red_arrow_down);
                } else {
                    holder.cardLayoutToHideShow.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(R.drawable.red_arrow_up);

                }
            }
        });

    }

    /**
     * Looks up the row's views once, so each bind reuses them instead of calling findViewById
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final TextView title;
        public final LinearLayout cardLayoutToHideShow;
        public LinearLayout cancelDeleteButtonsLayout;
        public CreditCardEntity mItem;
        public final ImageView arrow;
        public final TextView cardType;
        public final TextView cardExpirationDate;
        public final TextView cardNumber;
        public final ImageView cardLogo;
        Button buttonRemovePaymentCard;

        public ViewHolder(View view) {

            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.profileFragmentCellTitle);
            cardLayoutToHideShow = (LinearLayout) view.findViewById(R.id.profileCardLayoutToHideShow);
            arrow = (ImageView) view.findViewById(R.id.profileFragmentCardArrow);
            cardType = (TextView) view.findViewById(R.id.textViewPaymentCardType);
            cardExpirationDate = (TextView) view.findViewById(R.id.textViewPaymentCardExpirationDate);
            cardNumber = (TextView) view.findViewById(R.id.textViewPaymentCardNumber);
            buttonRemovePaymentCard = (Button) view.findViewById(R.id.buttonRemovePaymentCard);
            cardLogo = (ImageView) view.findViewById(R.id.imageViewPaymentCardLogo);
        }

        @Override
        public String toString() {
            return "";
        }

    }

    /**
     * Builds a two-button confirm dialog from a custom layout. The card is captured as a final
     * parameter, so the Yes handler deletes exactly the card whose button was tapped.
     */
    private void showDialogAlertDeleteCard(final CreditCardEntity mItem, String message) {
          /*
          CUSTOM ALERT DIALOG.
         */
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflated without a parent because the view is handed to the dialog through setView
        // below.
        View dialogView = factory.inflate(R.layout.custom_dialog_layout_yes_no_buttons, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        final TextView mTitle = (TextView) dialogView.findViewById(R.id.textViewDialogTitleTwoButtons);
        final TextView mMessage = (TextView) dialogView.findViewById(R.id.textViewDialogMessageTwoButtons);
        final Button buttonOK = (Button) dialogView.findViewById(R.id.twoButtonsdialogButtonYes);
        buttonOK.setText(context.getResources().getString(R.string.button_yes));
        final Button buttonCancel = (Button) dialogView.findViewById(R.id.twoButtonsdialogButtonNo);
        buttonCancel.setText(context.getResources().getString(R.string.button_no));

        mTitle.setText(context.getResources().getString(R.string.universal_warning));
        mMessage.setText(message);

//KEEP THE CARD AND CLOSE THE DIALOG
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

//DELETE THE CARD AND CLOSE THE DIALOG
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The task starts before the dialog closes and runs on its own. The list changes
                // only through the listener, and only after a successful response.
                new DeleteCreditCardTask(mItem).execute((Void) null);

                alertDialog.dismiss();
            }
        });


        // A transparent window background lets the custom layout's own shape show. requireNonNull
        // turns an absent window into an immediate exception before show is called.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(dialogView);
        alertDialog.show();

    }

    /**
     * An inner class, so it can use the adapter's context and listener. The annotation silences
     * the lint check about an inner AsyncTask holding that reference.
     */
    @SuppressLint("StaticFieldLeak")
    public class DeleteCreditCardTask extends AsyncTask<Void, Void, Boolean> {
        JSONfunctions myJson;
        RequestEntity requestEntity;
        CreditCardEntity creditCardEntity;

        DeleteCreditCardTask(CreditCardEntity creditCardEntity) {
            this.creditCardEntity = creditCardEntity;
        }

        @Override

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            myJson = new JSONfunctions();

            // The URL is the base API URL, the URL language segment, the app language, the delete
            // path, then the card's id with a .json suffix.
            String deleteCardURL = AppDataManager.getInstance().apiURL +
                    AppDataManager.getInstance().appURLLanguage + "/" +
                    AppDataManager.getInstance().appLanguage + "/user_cards/delete/" +
                    this.creditCardEntity.id + ".json";

            // DELETE with an empty body; the resulting status and JSON are read on the main thread
            // in onPostExecute.
            this.requestEntity = myJson.getJsonHttps(deleteCardURL, "", "DELETE");
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {


            // A null result shows a fixed error toast. A non-null result whose status is neither
            // 200 nor 201 shows nothing and leaves the list as it is.
            if (requestEntity != null) {


                if ((requestEntity.status == 200) || (requestEntity.status == 201)) {

                    // notify the listener so it can remove the card from its list
                    listener.onItemClick(creditCardEntity);

                    // The success text is whatever message the server's JSON carries, extracted by
                    // ExtractMessageResponse.
                    String mes = myJson.ExtractMessageResponse(this.requestEntity.jsonObject);

                    Toast toast = Toast.makeText(context, mes, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();

                }

            } else {


                Toast toast = Toast.makeText(context, "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();


            }

        }


    }


}
