/*
 * Checks that the tickets and gift-cards screen lists an existing account's items and opens each
 * item's downloaded PDF through a content URI. The test first sets the singletons that the
 * requests read: the URL language, the app language, the credentials and a login token fetched
 * directly. It then reaches the screen through the main activity's profile tab, building the
 * activity from the intent the profile fragment started. oldestRow lays the list out and returns
 * its last row, because the lists come newest first and the seeded item is the oldest. A download
 * writes the file to the activity's files directory and starts an ACTION_VIEW intent, which the
 * test inspects.
 */
package com.gartavik.users.fragments.Profile.MyTicketsAndGiftCards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.StandInTest;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MyTicketsAndGiftCardsTest extends StandInTest {

    /** The row of the oldest item (the seeded one: the lists come newest first), scrolled into view. */
    private static View oldestRow(RecyclerView list) {
        // Items come from a background request, so the count stays zero until it completes.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Scrolling only records the target position. The measure and layout at 480x800 bind and
        // place the rows, because no window lays this list out in a test.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // This is null when that row was not laid out, and the assertion then fails with a clear
        // message.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        assertNotNull("no row shown", row);
        return row.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void profileListsTheUsersTicketsAndGiftCardsAndOpensTheirFiles() throws Exception {
        // These two values form the "dk/en-US/" segment of the login URL built below and of the
        // screens' own requests.
        AppDataManager.getInstance().appURLLanguage = "dk";
        AppDataManager.getInstance().appLanguage = "en-US";
        AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex = -1;
        UserDataManager.getInstance().userEmail = "anna@example.com";
        UserDataManager.getInstance().userPassword = "secret1";
        JSONfunctions f = new JSONfunctions();
        // Posting the login form directly stores a token before any activity starts, so the
        // screens open already signed in.
        UserDataManager.getInstance().token = f.ExtractLoginTokenFromJson(f.getJsonHttpsWithNoDataSeparator(
                AppDataManager.getInstance().apiURL + "dk/en-US/users/login.json", "User[email]=anna@example.com&User[password]=secret1", "POST").jsonObject);
        // Robolectric's MimeTypeMap starts with no mappings, so pdf is registered here for the
        // view intent to carry application/pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageButtonTabletMyProfile).performClick();
        // Idling the main looper commits the profile fragment from the tab click before its button
        // is looked up.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.buttonProfileFragmentSeeTicketsGiftCards).performClick();
        // Building from the recorded intent keeps whatever extras the profile fragment put on it.
        MyTicketsAndGiftCardsActivity mine = Robolectric.buildActivity(MyTicketsAndGiftCardsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        View ticket = oldestRow(mine.findViewById(R.id.recyclerViewMyTickets));
        assertEquals("Wine Dinner", text(ticket, R.id.textViewListItemMyTicketsTitle));
        // The ticket's date is ten days from today, formatted as a two-digit day, the full month
        // name and the year.
        assertEquals(LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("dd MMMM yyyy")), text(ticket, R.id.textViewListItemMyTicketsDate));
        // A ticket price shows two decimals and the currency; the gift card below shows a whole
        // amount.
        assertEquals("930.00 DKK", text(ticket, R.id.textViewListItemMyTicketsPrice));

        ticket.findViewById(R.id.imageButtonMyTicketsDownload).performClick();
        waitUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The URI combines the provider authority, the files path and the item id 4002 as the file
        // name.
        assertEquals("content://com.gartavik.users.provider/files/4002.pdf", open.getData().toString());
        assertEquals("application/pdf", open.getType());
        // The viewer opens a URI it does not own, so read permission must be granted on the
        // intent.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // ISO-8859-1 maps each byte to one char, so the binary PDF decodes without errors and its
        // text can be searched.
        String pdf = new String(Files.readAllBytes(new File(mine.getFilesDir(), "4002.pdf").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Ticket 4002: Wine Dinner"));

        // Switching to the gift-card list uses the same oldest-row lookup on its own RecyclerView.
        mine.findViewById(R.id.buttonMyGiftCards).performClick();
        View card = oldestRow(mine.findViewById(R.id.recyclerViewMyGiftCards));
        assertEquals("GC4001", text(card, R.id.textViewListItemMyGiftCardsTitle));
        assertEquals("500 DKK", text(card, R.id.textViewListItemMyGiftCardsPrice));
        card.findViewById(R.id.imageButtonMyGiftCardsDownload).performClick();
        waitUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals("content://com.gartavik.users.provider/files/4001.pdf", shadowOf(mine).getNextStartedActivity().getData().toString());
    }
}
