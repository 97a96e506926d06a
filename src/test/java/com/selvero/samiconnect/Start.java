/*
 * Prints the sign-in screen of a freshly started app to standard output by running its one
 * Robolectric test through JUnitCore from a plain main method. The test builds SplashActivity,
 * gives the intent it started to a new MainActivity, and drains the main looper. It then prints
 * the fragment's class name and walks the content view tree, printing each visible control.
 */
package com.selvero.samiconnect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher does: SplashActivity routes to MainActivity,
 * whose first screen (sign in) is printed, its texts and controls. Run with the test class path:
 * {@code java -cp ... com.selvero.samiconnect.Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Runs through JUnitCore so RobolectricTestRunner sets up the Android environment that a
        // bare main method lacks.
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // Exits with 0 only when the test passed, so a calling script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent SplashActivity started is used to build MainActivity, as the launcher path
        // would.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets posted work run so the first fragment is attached before it is looked up in the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(main.getSupportFragmentManager().findFragmentById(R.id.main_relativeLayout_container)
                .getClass().getSimpleName() + ":");
        print(main.findViewById(android.R.id.content));
    }

    /** Each shown control or text, one a line. */
    private static void print(View view) {
        // A view that is not VISIBLE skips its whole subtree, so nothing inside a hidden group is
        // printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // EditText and Button are TextView subclasses, so they are tested first. A plain TextView
        // prints only when its text is non-empty.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("[field] " + field.getHint() + ": \"" + field.getText() + "\"");
        } else if (view instanceof Button) {
            System.out.println("[button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Only groups recurse. A leaf that matches none of the cases, such as an ImageView,
            // prints nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
