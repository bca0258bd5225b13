/*
 * Drives the real login screen once against a server that is already running, and prints each
 * screen's visible text.
 */
package com.dorvivia.myticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host (README): Robolectric launches the manifest's launcher activity against
 * the running server stand-in (-Dmyticket.server), logs in as -Dusername / -Dpassword and prints
 * what each screen shows. Its name matches no test pattern, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is found through the manifest, so renaming the login activity
        // needs no change here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity login = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(login);

        ((EditText) login.findViewById(R.id.txt_username)).setText(System.getProperty("username", "seller"));
        ((EditText) login.findViewById(R.id.txt_password)).setText(System.getProperty("password", "secret"));
        // Tapping Submit sends the login; the answer is delivered when awaitAnswer runs the main
        // looper.
        login.findViewById(R.id.btn_submit).performClick();
        Screens.awaitAnswer(login);
        // A toast means the login was refused or got no answer; its text is printed and no further
        // screen is opened.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // Otherwise the login started its next screen, which is created and printed the same way.
        show(Screens.next(login));
    }

    private static void show(Activity activity) {
        // Each screen prints as its class name and title, followed by one line per visible text.
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        System.out.print(Screens.text(activity));
    }
}
