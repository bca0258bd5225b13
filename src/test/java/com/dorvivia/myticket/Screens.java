/*
 * Test helpers shared by the screen tests and RunApp. Robolectric runs the screens on the main
 * looper, so network answers are only delivered when a helper idles it. await loops on that until
 * a condition holds, and awaitAnswer, login and the tap helpers build on it. next turns the intent
 * a screen recorded into a running activity, and text flattens a screen into lines that tests
 * compare as strings.
 */
package com.dorvivia.myticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvivia.myticket.activities.LoginActivity;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ticketing.TicketingServer;

/**
 * Steps the screen tests share: the ticketing server stand-in on this machine, waiting for answers
 * that arrive on the main looper, and reading what a screen shows.
 */
public final class Screens {

    /** Starts the stand-in where Constants.BASE_URL points (a free local port, chosen once). */
    public static TicketingServer startServer() throws Exception {
        if (System.getProperty("myticket.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("myticket.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        // If -Dmyticket.server already gives an address, its port is used instead.
        int port = URI.create(System.getProperty("myticket.server")).getPort();
        // The path is relative to the working directory the tests run in.
        return new TicketingServer(port, new File("stubs/server/ticketing-data.json"));
    }

    /** Runs the main looper until done holds, 10 s at most; the caller's assertions tell the rest. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // On timeout it returns without failing, so the caller's own assertion reports what was
        // missing.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs the tasks posted so far, which is how callbacks such as AQuery's reach the
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the request's background thread time between passes.
            Thread.sleep(20);
        }
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Repeats the check so that a timeout fails with both the expected and the actual text.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the screen's next toast or started activity. */
    public static void awaitAnswer(Activity activity) throws InterruptedException {
        // peek leaves the intent in place, so next can still take it.
        await(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        // This consumes the intent, so a second call sees the activity started after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the new screen posted during setup, such as starting its first request.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the credentials into the login screen and taps Submit; returns once it answered. */
    public static LoginActivity login(String username, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText(username);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
        awaitAnswer(login);
        return login;
    }

    /** Taps a row of a list on the screen. */
    public static void tapRow(Activity activity, int listId, int row) {
        ((RecyclerView) activity.findViewById(listId)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a value into a dialog's field and taps OK. */
    public static void enter(AlertDialog dialog, EditText input, String value) {
        input.setText(value);
        // Idling after the tap lets the dialog's handler run before the caller checks the result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that a screen shows, a line each, in order. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Buttons count as TextViews, so their labels appear too, in
        // depth-first layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
