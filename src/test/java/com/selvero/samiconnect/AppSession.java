package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.SplashActivity;
import com.selvero.samiconnect.fragments.SignInFragment;
import com.selvero.sdk.Sdk;
import com.selvero.stubs.backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The app as a user meets it, for the jobs' tests: the back-end replacement started in-process with
 * the SDK pointed at it, the launcher routed to MainActivity, and Android's part played (the
 * services the app starts are run, the main looper idled). Use as a JUnit {@code @Rule}.
 */
public class AppSession extends ExternalResource {

    private HttpServer backend;
    private String baseUrl;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port. The URL is built from the port actually bound.
        backend = BackendServer.start(0);
        baseUrl = "http://127.0.0.1:" + backend.getAddress().getPort() + "/rx/api/";
        // Set before any activity is launched, so the SDK is pointed at this server from the
        // start.
        System.setProperty("selvero.sdk.baseUrl", baseUrl);
    }

    @Override
    protected void after() {
        // the app's chat session ends with the test, so none lingers on the XMPP server for the next one
        if (Sdk.getInstance() != null)
            Sdk.getInstance().clearSession();
        backend.stop(0);
        // Cleared so no later test sees a server that is already stopped.
        System.clearProperty("selvero.sdk.baseUrl");
    }

    /** The launcher's route: SplashActivity, then the MainActivity it starts, on its first screen. */
    public MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric does not follow startActivity, so MainActivity is built by hand from the
        // intent the splash started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Types the mobile number and password on the sign-in screen and signs in; waits until it has left that screen. */
    public MainActivity signIn(String mobileNumber, String password) {
        MainActivity main = launch();
        type(main, R.id.signin_editText_mobileNumber, mobileNumber);
        type(main, R.id.signin_editText_password, password);
        main.findViewById(R.id.signin_button_signIn).performClick();
        // Only waits for the sign-in screen to be left. Which screen follows is up to the caller.
        waitUntil("signed in", () -> !(current(main) instanceof SignInFragment));
        return main;
    }

    /** A phone with Bluetooth LE and the location permission that scans need; the screens' success sound plays. */
    public static void bluetoothPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    public static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_relativeLayout_container);
    }

    /** The first shown view below {@code view} whose text is {@code text}. */
    public static TextView withText(View view, String text) {
        // An INVISIBLE or GONE view hides its whole subtree. The search is depth-first in child
        // order, so the first match wins.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Taps the shown text {@code text} below {@code root}: clicks it or the nearest parent that listens for clicks. */
    public static void tap(View root, String text) {
        View view = withText(root, text);
        assertTrue("shown: " + text, view != null);
        // Walks up to the first ancestor with a click listener. It stops at the root, whose parent
        // is not a View, and clicks that even if it has no listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** The message of the app's alert (dialog.AlertDialog) now showing, or null if none shows. */
    public static String alert(MainActivity main) {
        // The app's alert is a platform DialogFragment tagged "AlertDialog", so it lives in the
        // framework fragment manager, not the support one.
        android.app.DialogFragment alert = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("AlertDialog");
        if (alert == null || alert.getDialog() == null || !alert.getDialog().isShowing())
            return null;
        return ((TextView) alert.getDialog().findViewById(R.id.alert_textView_message)).getText().toString();
    }

    /** Clicks a button (R.id.alert_button_positive, _neutral, _negative) of the app's alert now showing. */
    public static void clickAlert(MainActivity main, int buttonId) {
        ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("AlertDialog")).getDialog().findViewById(buttonId).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays Android's part: runs the services the app started and idles the main looper until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Up to 400 rounds, each advancing the looper 50 ms and sleeping 50 ms, so at least about
        // 20 s of wall time. The condition is checked once more afterwards, and `what` becomes the
        // failure message.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Intent intent;
            // Robolectric only records started services. Each is created and started here, and a
            // service started meanwhile is picked up by the same loop.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    // flags 0, startId 1.
                    Robolectric.buildService(service, intent).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            // the app's clock follows the wall clock, so delayed posts (e.g. SAMi's typing pause) come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Ends the app's session at the back end, as a sign-out elsewhere would: the app's next calls are refused. */
    public static void endSession() throws IOException {
        // Reads the base URL from the property, so this works only between before and after.
        HttpURLConnection signOut = (HttpURLConnection) new URL(System.getProperty("selvero.sdk.baseUrl") + "v1/auth/signOut").openConnection();
        signOut.setRequestMethod("POST");
        signOut.setRequestProperty("Authorization", "Bearer " + Sdk.getInstance().getAuthOutput().getAuthToken());
        assertEquals(200, signOut.getResponseCode());
    }

    /** What the back end answers to a GET of {@code path} (below the API path, e.g. "v1/vitals/stats?userId=pat1"), asked with a session of its own. */
    public JsonNode backendGet(String mobileNumber, String password, String path) throws IOException {
        return backend(mobileNumber, password, "GET", path);
    }

    /** Sends a request without body (e.g. "PUT", "v1/user/vacationMode?employerId=true") with a session of its own; the answer, or null when empty. */
    public JsonNode backend(String mobileNumber, String password, String method, String path) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Signs in anew for every request, so the token used here is separate from the app's
        // session.
        HttpURLConnection signIn = (HttpURLConnection) new URL(baseUrl + "v1/auth/signIn").openConnection();
        signIn.setRequestMethod("POST");
        signIn.setDoOutput(true);
        signIn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = signIn.getOutputStream()) {
            out.write(mapper.createObjectNode().put("mobileNumber", mobileNumber).put("token", password)
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        String token = mapper.readTree(signIn.getInputStream()).path("authToken").asText();
        HttpURLConnection get = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        get.setRequestMethod(method);
        get.setRequestProperty("Authorization", "Bearer " + token);
        return mapper.readTree(get.getInputStream());
    }
}
