package com.dorvivia.myticket.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvivia.myticket.R;
import com.dorvivia.myticket.Screens;
import com.dorvivia.myticket.models.Sale;
import com.dorvivia.myticket.utils.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import ticketing.TicketingServer;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    /**
     * Used both as the found device's address and as the address AccountManager must store.
     */
    static final String PRINTER = "00:11:22:AA:BB:CC";

    TicketingServer server;
    Context context = RuntimeEnvironment.getApplication();
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        SalesActivityTest.pickJazzNight(context);
        // Redirected after setup, so only the cart screen's output is captured.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void stopServer() {
        // Restored before the server stops, so later output reaches the console again.
        System.setOut(stdout);
        server.stop();
    }

    /** Sells 3 Regular and 2 VIP; returns the receipt screen once its first connection attempt ended. */
    static ActivityController<CartActivity> receiptOfThreeRegularAndTwoVip(String expectedConnection) throws Exception {
        SalesActivity basket = SalesActivityTest.basketOfThreeRegularAndTwoVip();
        // Cleared so awaitToast cannot match a toast left by the basket screen.
        ShadowToast.reset();
        basket.findViewById(R.id.process).performClick();
        Screens.awaitAnswer(basket);
        ActivityController<CartActivity> cart =
                Robolectric.buildActivity(CartActivity.class, shadowOf(basket).getNextStartedActivity()).setup();
        // With no saved address the first attempt toasts Failed; with a saved address it toasts
        // Connected.
        Screens.awaitToast(expectedConnection);
        return cart;
    }

    static void find(BluetoothDevice device) {
        // Sends the same broadcast that a discovery scan sends when a device shows up.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPrinterFoundIsChosenThenPrintsTheReceiptAndIsReconnectedNextTime() throws Exception {
        // No printer is saved yet, so the first connection attempt fails.
        CartActivity cart = receiptOfThreeRegularAndTwoVip("Failed").get();

        BluetoothDevice device = ShadowBluetoothDevice.newInstance(PRINTER);
        shadowOf(device).setName("POS-58");
        find(device);
        Button printer = (Button) ((LinearLayout) cart.findViewById(R.id.printers)).getChildAt(0);
        // A found device is offered as a button labelled name: address.
        assertEquals("POS-58: " + PRINTER, printer.getText().toString());

        printer.performClick();
        Screens.awaitToast("Connected");
        // Choosing the device connects to it and saves its address for next time.
        assertEquals(PRINTER, AccountManager.getBlueToothAddress(context));

        cart.findViewById(R.id.print_receipt_button).performClick();
        Screens.awaitToast("Print successfully");
        String receipt = printed.toString();
        // The totals follow the stored prices: 2 VIP at 500 give 1000, 3 Regular at 150 give 450,
        // and 1000 + 450 = 1450.
        for (String line : new String[]{"Dorvivia Events", "Phone: 0712345678", "TIN: P051234567Q", "Receipt No: 000001",
                "CASH SALE", "2PCS VIP 1000", "3PCS Regular 450", "TOTAL: 1450", "Served by: Amina Otieno",
                "Thank you. Keep this receipt for entry."}) {
            assertTrue(receipt, receipt.contains(line + System.lineSeparator()));
        }
        // Only the prefix of the date line is fixed enough to check.
        assertTrue(receipt, receipt.contains("Date: 20"));
        // A successful print empties the basket.
        assertEquals(0, Sale.count(Sale.class));

        // The next receipt reconnects to the saved address without any discovery.
        receiptOfThreeRegularAndTwoVip("Connected");
    }

    @Test
    public void twoQuickPrintTapsPrintTwoWholeReceiptsAndLeavingReleasesThePrinter() throws Exception {
        AccountManager.saveBlueToothAddress(context, PRINTER);
        ActivityController<CartActivity> controller = receiptOfThreeRegularAndTwoVip("Connected");
        CartActivity cart = controller.get();
        // a printer as slow as a real one: each write takes a few milliseconds
        System.setOut(new PrintStream(new FilterOutputStream(printed) {
            @Override
            public void write(byte[] bytes, int offset, int length) throws IOException {
                try {
                    // The delay makes the lines of two unsynchronised prints likely to interleave.
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                out.write(bytes, offset, length);
            }
        }, true));
        ShadowToast.reset();
        cart.findViewById(R.id.print_receipt_button).performClick();
        cart.findViewById(R.id.print_receipt_button).performClick();
        // One toast is expected per print.
        Screens.await(() -> ShadowToast.shownToastCount() == 2);
        String receipts = printed.toString();
        int half = receipts.length() / 2;
        assertTrue(receipts, receipts.contains("TOTAL: 1450"));
        // Two whole receipts in a row make the two halves of the output identical; interleaved
        // writes would break that.
        assertEquals(receipts.substring(0, half), receipts.substring(half));

        controller.destroy();
        // A device found after destroy adds no button, so the discovery receiver no longer reacts.
        find(ShadowBluetoothDevice.newInstance(PRINTER));
        assertEquals(0, ((LinearLayout) cart.findViewById(R.id.printers)).getChildCount());
        // The connection may close in the background, so the test waits before asserting.
        Screens.await(() -> !cart.mBt.IsOpened());
        assertFalse(cart.mBt.IsOpened());
        assertTrue(cart.es.isShutdown());
    }

    @Test
    public void withoutAPrinterOrWithARefusedSaleNothingPrints() throws Exception {
        CartActivity cart = receiptOfThreeRegularAndTwoVip("Failed").get();
        // Without a printer the print fails and the two sales stay in the basket.
        cart.findViewById(R.id.print_receipt_button).performClick();
        Screens.awaitToast("Print failed");
        assertEquals(2, Sale.count(Sale.class));

        // the stored categories are Jazz Night's, so a sale for Rock Festival is refused
        AccountManager.saveBlueToothAddress(context, PRINTER);
        AccountManager.saveEventID(context, "2");
        cart = receiptOfThreeRegularAndTwoVip("Connected").get();
        cart.findViewById(R.id.print_receipt_button).performClick();
        assertEquals("Unknown ticket category 2", ShadowToast.getTextOfLatestToast());
        // The refused sale printed nothing, not even the header.
        assertEquals("", printed.toString());
    }

    @Test
    public void newSaleEmptiesTheBasketAndCloses() throws Exception {
        CartActivity cart = receiptOfThreeRegularAndTwoVip("Failed").get();
        // New sale clears the basket and finishes the screen without printing.
        cart.findViewById(R.id.new_sale_button).performClick();
        assertEquals(0, Sale.count(Sale.class));
        assertTrue(cart.isFinishing());
    }
}
