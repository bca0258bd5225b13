package com.dorvivia.myticket.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;

import com.dorvivia.myticket.R;
import com.dorvivia.myticket.Screens;
import com.dorvivia.myticket.models.Event;
import com.dorvivia.myticket.models.Sale;
import com.dorvivia.myticket.models.Ticketcategory;
import com.dorvivia.myticket.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;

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
public class EventScreensTest {
    TicketingServer server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Formats each stored category as id, name and price (for example "1 Regular 150"), in stored
     * order.
     */
    static List<String> storedCategories() {
        List<String> names = new ArrayList<>();
        for (Ticketcategory category : Ticketcategory.listAll(Ticketcategory.class)) {
            names.add(category.ticketcategoryid + " " + category.name + " " + category.unitprice);
        }
        return names;
    }

    @Test
    public void pickingAnEventStoresItsOwnCategoriesEmptiesTheBasketAndOpensItsMenu() throws Exception {
        // Logging in opens the event list, and next builds the list screen from that intent.
        EventListActivity events = Screens.next(Screens.login("seller", "secret"));
        // A leftover sale proves that the pick empties the basket.
        new Sale(4, 2).save();

        // Row 0 is the first stored event, the one with id 1.
        Screens.tapRow(events, R.id.lst_practitioners, 0);
        Screens.awaitAnswer(events);
        assertEquals("1", AccountManager.getEventID(events));
        assertEquals("[1 Regular 150, 2 VIP 500]", storedCategories().toString());
        assertEquals(0, Sale.count(Sale.class));
        // next consumes the menu intent, so the second tap's answer is checked on its own.
        assertTrue(Screens.next(events) instanceof MenuActivity);

        // Picking the second event replaces the first event's categories instead of adding to
        // them.
        Screens.tapRow(events, R.id.lst_practitioners, 1);
        Screens.awaitAnswer(events);
        assertEquals("2", AccountManager.getEventID(events));
        assertEquals("[3 Early bird 100, 4 Gate 200]", storedCategories().toString());
    }

    @Test
    public void aRefusedOrUnansweredEventShowsItsMessageAndStaysOnTheList() throws Exception {
        new Event(3, "Lake Regatta", "", "", "Lakeside", null, "09:00", "17:00").save();
        EventListActivity events = Screens.next(Screens.login("seller", "secret"));

        Screens.tapRow(events, R.id.lst_practitioners, 2);
        Screens.awaitAnswer(events);
        assertEquals("Unknown event 3", ShadowToast.getTextOfLatestToast());

        server.stop();
        ShadowToast.reset();
        Screens.tapRow(events, R.id.lst_practitioners, 0);
        Screens.awaitAnswer(events);
        assertEquals("Cannot load tickets now. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(events).getNextStartedActivity());
        // Neither the refusal nor the failure stored any categories.
        assertEquals(0, Ticketcategory.count(Ticketcategory.class));
    }

    @Test
    public void eachMenuRowOpensItsScreen() {
        // The menu is built in code, so it needs no server and no stored data.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertTrue(Screens.text(menu).contains("Event statistics\nSell by category\nSales basket\n"));

        Class<?>[] screens = {EventDetailActivity.class, TicketCategoryActivity.class, SalesActivity.class};
        // Rows 0 to 2 must open the screens in this order.
        for (int row = 0; row < 3; row++) {
            Screens.tapRow(menu, R.id.lst_practitioners, row);
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[row].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void statisticsShowTheEventsTotalsThenARowPerCategory() throws Exception {
        // The statistics request sends the seller id 7 and the event id 1 saved here.
        AccountManager.saveID(context, "7");
        AccountManager.saveEventID(context, "1");
        EventDetailActivity stats = Robolectric.buildActivity(EventDetailActivity.class).setup().get();
        // Waits for both category rows, which appear only after the answer arrives.
        Screens.await(() -> stats.ticketList.getChildCount() == 2);
        // The totals 13, 8 and 5 equal Regular plus VIP: 10 + 3, 6 + 2 and 4 + 1.
        assertTrue(Screens.text(stats), Screens.text(stats).endsWith("13\n8\n5\nRegular\n10\n6\n4\nVIP\n3\n2\n1\n"));

        AccountManager.saveEventID(context, "3");
        // Event 3 is refused, so only a toast appears.
        EventDetailActivity refused = Robolectric.buildActivity(EventDetailActivity.class).setup().get();
        Screens.awaitAnswer(refused);
        assertEquals("Unknown event 3", ShadowToast.getTextOfLatestToast());
    }

    static void enter(CreateSalesActivity screen, int button, String title, String amount) {
        screen.findViewById(button).performClick();
        // The dialog title shows which action the button opened.
        assertEquals(title, shadowOf(screen.input_dialog).getTitle());
        Screens.enter(screen.input_dialog, screen.input, amount);
    }

    @Test
    public void addSetsACategorysQuantityAndRemoveSubtractsItDownToZero() throws Exception {
        SalesActivityTest.pickJazzNight(context);
        TicketCategoryActivity categories = Robolectric.buildActivity(TicketCategoryActivity.class).setup().get();
        // Row 1 is VIP because the categories are sorted by id.
        Screens.tapRow(categories, R.id.lst_practitioners, 1);
        CreateSalesActivity vip = Screens.next(categories);
        assertTrue(Screens.text(vip).contains("Selling VIP Tickets"));
        // The amount field takes only numbers.
        assertEquals(InputType.TYPE_CLASS_NUMBER, vip.input.getInputType());

        enter(vip, R.id.llRemove, "Edit Sale", "3");
        // Removing from an empty category leaves 0; sale ids match category ids, so VIP's sale is
        // 2.
        assertEquals(0, Sale.findById(Sale.class, 2L).quantity);
        enter(vip, R.id.llAdd, "Add New Sale", "3");
        assertEquals(3, Sale.findById(Sale.class, 2L).quantity);
        enter(vip, R.id.llRemove, "Edit Sale", "1");
        assertEquals(2, Sale.findById(Sale.class, 2L).quantity);
        // Removing 7 from 2 stops at 0 instead of going negative.
        enter(vip, R.id.llRemove, "Edit Sale", "7");
        assertEquals(0, Sale.findById(Sale.class, 2L).quantity);

        Screens.tapRow(categories, R.id.lst_practitioners, 0);
        CreateSalesActivity regular = Screens.next(categories);
        enter(regular, R.id.llAdd, "Add New Sale", "4");
        assertEquals(4, Sale.findById(Sale.class, 1L).quantity);
        // Adding to Regular's sale does not change VIP's.
        assertEquals(0, Sale.findById(Sale.class, 2L).quantity);
        // the field takes no more digits than a quantity can hold
        enter(regular, R.id.llAdd, "Add New Sale", "12345678901");
        // Typing eleven digits leaves the first nine, 123456789.
        assertEquals(123456789, Sale.findById(Sale.class, 1L).quantity);
    }
}
