/*
 * Robolectric tests of the login screen against a TicketingServer from Screens.startServer,
 * started fresh before each test and stopped after it. A good login must save the account, store
 * that user's events as Event records and open the event list, while a refused or unanswered login
 * must leave the screen open with its toast.
 */
package com.dorvivia.myticket.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvivia.myticket.Screens;
import com.dorvivia.myticket.models.Event;
import com.dorvivia.myticket.utils.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ticketing.TicketingServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    TicketingServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginSavesTheAccountStoresTheUsersEventsAndListsThem() throws Exception {
        LoginActivity login = Screens.login("seller", "secret");

        assertEquals("7", AccountManager.getID(login));
        assertEquals("Dorvivia Events", AccountManager.getCompanyName(login));
        assertTrue(AccountManager.isLoggedIn(login));
        assertEquals(2, Event.count(Event.class));
        assertEquals("Rock Festival", Event.findById(Event.class, 2L).event_name);
        // A successful login finishes the screen, so the test reads the event list from the
        // activity it started next.
        assertTrue(login.isFinishing());

        // Jazz Night must come directly before Rock Festival; Lake Regatta must be absent,
        // matching the two stored events. The assertion message carries the whole screen text.
        String shown = Screens.text(Screens.next(login));
        assertTrue(shown, shown.contains("Jazz Night\nRock Festival\n"));
        assertFalse(shown, shown.contains("Lake Regatta"));
    }

    @Test
    public void refusedOrUnansweredLoginStaysOnTheScreenWithItsMessage() throws Exception {
        LoginActivity login = Screens.login("seller", "wrong");
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLoggedIn(login));
        assertNull(AccountManager.getID(login));

        // With the server stopped, the second login gets no answer, which gives the other message.
        // Resetting the toasts makes the latest toast come from this attempt only.
        server.stop();
        ShadowToast.reset();
        login = Screens.login("seller", "secret");
        assertEquals("Cannot login now. Please try again later.", ShadowToast.getTextOfLatestToast());
        // An unanswered login stores no events and does not finish the screen.
        assertEquals(0, Event.count(Event.class));
        assertFalse(login.isFinishing());
    }
}
