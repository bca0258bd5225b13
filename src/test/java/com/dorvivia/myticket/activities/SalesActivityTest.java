/*
 * Robolectric tests of the sale basket against a TicketingServer from Screens.startServer. Before
 * each test seller 7 picks event 1 and two categories are stored: Regular at 150 and VIP at 500. A
 * shared helper fills the basket through the row dialog. The tests then check the totals, that a
 * refresh leaves them unchanged, that sending opens CartActivity with the server's receipt, and
 * that the event statistics count the sale. They also check the messages for an empty or unsent
 * basket, and that cancel clears the stored sales.
 */
package com.dorvivia.myticket.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorvivia.myticket.R;
import com.dorvivia.myticket.Screens;
import com.dorvivia.myticket.models.Sale;
import com.dorvivia.myticket.models.Ticketcategory;
import com.dorvivia.myticket.utils.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ticketing.TicketingServer;

@RunWith(RobolectricTestRunner.class)
public class SalesActivityTest {
    TicketingServer server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        pickJazzNight(context);
    }

    /** Seller 7 has picked Jazz Night, whose categories are stored. */
    static void pickJazzNight(Context context) throws Exception {
        AccountManager.saveID(context, "7");
        AccountManager.saveEventID(context, "1");
        // Category IDs 1 and 2 must match category_id values of the event on the server; the
        // server compares them as strings and refuses unknown ones.
        new Ticketcategory(new JSONObject("{category_id: 1, category_name: Regular, unitPrice: 150}")).save();
        new Ticketcategory(new JSONObject("{category_id: 2, category_name: VIP, unitPrice: 500}")).save();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the basket and sets Regular to 3 and VIP to 2 (rows come highest category first). */
    static SalesActivity basketOfThreeRegularAndTwoVip() {
        SalesActivity basket = Robolectric.buildActivity(SalesActivity.class).setup().get();
        // Each tap opens the quantity dialog for that row and enter sets it: Regular gets 3 × 150
        // = 450 and VIP gets 2 × 500 = 1000.
        Screens.tapRow(basket, R.id.lst_practitioners, 1);
        Screens.enter(basket.input_dialog, basket.input, "3");
        Screens.tapRow(basket, R.id.lst_practitioners, 0);
        Screens.enter(basket.input_dialog, basket.input, "2");
        return basket;
    }

    @Test
    public void processSendsTheBasketAndOpensItsReceipt() throws Exception {
        SalesActivity basket = basketOfThreeRegularAndTwoVip();
        // Each row reads as name, quantity and amount, and the total follows: 1000 + 450 = 1450.
        assertTrue(Screens.text(basket), Screens.text(basket).contains("VIP\n2\n1000\nRegular\n3\n450\n1450\n"));
        assertFalse(basket.refreshLayout.isRefreshing());
        // Idling the main looper runs the work the refresh posted. The basket must read the same
        // afterwards, with the refresh indicator off again.
        basket.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.text(basket), Screens.text(basket).contains("VIP\n2\n1000\nRegular\n3\n450\n1450\n"));
        assertFalse(basket.refreshLayout.isRefreshing());

        // The click sends the basket and the test waits for the answer before reading the started
        // CartActivity.
        basket.findViewById(R.id.process).performClick();
        Screens.awaitAnswer(basket);
        CartActivity cart = Screens.next(basket);
        JSONObject receipt = new JSONObject(cart.receipt).getJSONObject("data");
        // The server prices each row as quantity × unitPrice in the order it was sent, so its
        // receipt matches the basket: 2 × 500 and 3 × 150, total 1450.
        assertEquals(1450, receipt.getInt("totalAmount"));
        assertEquals("[{\"qtyPack\":2,\"item\":\"VIP\",\"amount\":1000},{\"qtyPack\":3,\"item\":\"Regular\",\"amount\":450}]",
                receipt.getJSONArray("reciept_rows").toString());
        assertTrue(Screens.text(cart), Screens.text(cart).contains("VIP\n2\n1000\nRegular\n3\n450\n1450\n"));

        // The server adds each row's quantity to its category's sold count in memory. The
        // statistics shown here therefore include this test's sale: Regular 13 sold with 4 used,
        // leaving 13 − 4 = 9 unused; VIP 5 sold, 1 used, 4 unused.
        EventDetailActivity stats = Robolectric.buildActivity(EventDetailActivity.class).setup().get();
        // Wait until the list shows one row per category, two in all.
        Screens.await(() -> stats.ticketList.getChildCount() == 2);
        assertTrue(Screens.text(stats), Screens.text(stats).contains("18\n13\n5\nRegular\n13\n9\n4\nVIP\n5\n4\n1\n"));
    }

    @Test
    public void anEmptyOrUnsentBasketShowsItsMessageAndStays() throws Exception {
        SalesActivity basket = Robolectric.buildActivity(SalesActivity.class).setup().get();
        // The toast is read right after the click, with no wait, so an empty basket is refused
        // before anything is sent.
        basket.findViewById(R.id.process).performClick();
        assertEquals("Cannot send to server now. Your sale basket is empty.", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the send gets no answer. The reset makes the checked toast come
        // from this attempt, and no next screen must be started.
        server.stop();
        ShadowToast.reset();
        basket = basketOfThreeRegularAndTwoVip();
        basket.findViewById(R.id.process).performClick();
        Screens.awaitAnswer(basket);
        assertEquals("Cannot send to server now. Please try again later or contact admin.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(basket).getNextStartedActivity());
        assertFalse(basket.isFinishing());
    }

    @Test
    public void cancelEmptiesTheBasketAndCloses() {
        SalesActivity basket = basketOfThreeRegularAndTwoVip();
        // Cancel must leave no Sale records stored and must finish the screen.
        basket.findViewById(R.id.cancel).performClick();
        assertEquals(0, Sale.count(Sale.class));
        assertTrue(basket.isFinishing());
    }
}
