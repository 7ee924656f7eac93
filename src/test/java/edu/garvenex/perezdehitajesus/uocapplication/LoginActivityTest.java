/*
 * Robolectric tests for the login screen, plus helpers that the other test classes import. The
 * helpers open the launcher activity, log in, pump the main looper until Volley's answer arrives,
 * unwrap chooser e-mails, compare drawables, and capture the request line by putting a socket in
 * place of the HTTP proxy. login empties the shared UserInfo arrays first and then waits until
 * both are refilled, so a test only goes on once the fresh fetch has landed. Several tests change
 * the http.proxyPort system property and always restore it in finally.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs against the server stand-in (stubs/server.py), which the build starts. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Idles the main looper until done holds: Volley answers from its own threads. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, so about five seconds. Idling runs the callbacks that
        // Volley posts to the main looper, and the sleep gives its network threads time to answer.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    static void idleUntilToast(String text) throws InterruptedException {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the app from its launcher intent. */
    static LoginActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        // Using the launch intent also checks that the launcher entry is LoginActivity, because
        // the cast below would fail otherwise.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /** Logs in on the login screen and waits for the users and subjects that it fetches. */
    static LoginActivity login(String alias, String pass) throws InterruptedException {
        // Emptying both arrays first keeps an earlier login's data from making the wait condition
        // true at once.
        UserInfo.setUsers_app(new JSONArray());
        UserInfo.setMateries_app(new JSONArray());
        LoginActivity activity = start();
        ((EditText) activity.findViewById(R.id.login_alias)).setText(alias);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(pass);
        activity.findViewById(R.id.login_button).performClick();
        // Waits for both arrays rather than for the user fields, because the users and subjects
        // are fetched after the login answer.
        idleUntil(() -> UserInfo.getUsers_app().length() > 0 && UserInfo.getMateries_app().length() > 0);
        return activity;
    }

    /** The e-mail inside the chooser that the activity started last. */
    static Intent emailOf(Activity activity) {
        // getNextStartedActivity pops the recorded intent, so each call sees the next activity
        // started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real e-mail intent is the EXTRA_INTENT inside the chooser.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void assertShows(int drawable, Drawable shown) {
        Context app = RuntimeEnvironment.getApplication();
        // Drawables loaded from the same resource share one ConstantState, so this checks the
        // image's source rather than the object's identity.
        assertEquals(app.getResources().getDrawable(drawable).getConstantState(), shown.getConstantState());
    }

    static String nextStarted(Activity activity) {
        // Consumes one started intent, like emailOf.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Clicks the button with the proxy at a socket here, answers its call with 500 and returns the call's first line. */
    static String requestLineOf(View button) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system choose a free port; the five-second timeout makes accept fail if
        // the click never sends a request.
        try (ServerSocket proxy = new ServerSocket(0)) {
            proxy.setSoTimeout(5000);
            // Set before the click, so the connection Volley opens goes to this socket. Through a
            // proxy, the request line carries the absolute URL, query string included.
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            button.performClick();
            try (Socket call = proxy.accept()) {
                String line = new BufferedReader(new InputStreamReader(call.getInputStream())).readLine();
                OutputStream out = call.getOutputStream();
                // A 500 with an empty body makes Volley call the error listener, so callers wait
                // for the error toast afterwards.
                out.write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\n\r\n".getBytes());
                out.flush();
                return line;
            }
        } finally {
            // Expects the property to be set already, because the saved value is written back
            // here.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void goodLoginStoresTheUserAndOpensHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher component must be LoginActivity, which is what start relies on.
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        LoginActivity activity = login("marc", "marc123");

        // The seeded account's id, avatar file, names, first listed user and first subject, all
        // stored in UserInfo by the login and the fetches that follow it.
        assertEquals("2", UserInfo.getUser_id());
        assertEquals("f_2.png", UserInfo.getUser_avatar());
        assertEquals("Marc", UserInfo.getUser_name());
        assertEquals("Soler", UserInfo.getUser_surname());
        assertEquals("ana", UserInfo.getUsers_app().getJSONObject(0).getString("alias"));
        assertEquals("Programació", UserInfo.getMateries_app().getJSONObject(0).getString("name"));
        // After a good login the next started screen is Home.
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void emptyFieldWrongPasswordAndServerErrorEndInTheirToasts() throws Exception {
        LoginActivity activity = start();
        activity.findViewById(R.id.login_button).performClick();
        // Checked without idling: the empty-field check runs on the click, before any request.
        assertEquals("Revisa que estiguin totes les dades i que siguin correctes, gràcies.", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.login_alias)).setText("marc");
        ((EditText) activity.findViewById(R.id.login_pass)).setText("wrong");
        activity.findViewById(R.id.login_button).performClick();
        // A wrong password gets an answer from the server, which the activity turns into its own
        // toast.
        idleUntilToast("Usuari o contrasenya incorrecte1");

        String port = System.getProperty("http.proxyPort");
        // Points the proxy at port 1, where the test expects the connection to fail, so the login
        // takes its error path.
        System.setProperty("http.proxyPort", "1");
        try {
            activity.findViewById(R.id.login_button).performClick();
            idleUntilToast("Error de login, revisa que estiguin totes les dades i que siguin correctes, gràcies.");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void thePasswordTravelsInTheBodyNotTheUrl() throws Exception {
        LoginActivity activity = start();
        ((EditText) activity.findViewById(R.id.login_alias)).setText("marc");
        ((EditText) activity.findViewById(R.id.login_pass)).setText("marc123");
        // The full request line shows a POST with no query string, so the credentials can only be
        // in the body.
        assertEquals("POST http://mentoring.example/api/loginMentoring HTTP/1.1", requestLineOf(activity.findViewById(R.id.login_button)));
        idleUntilToast("Error de login, revisa que estiguin totes les dades i que siguin correctes, gràcies.");
    }

    @Test
    public void contactSupportMailsTheSupportAddress() {
        LoginActivity activity = start();
        activity.findViewById(R.id.contact_support).performClick();
        Intent email = emailOf(activity);
        assertArrayEquals(new String[]{"support@mentoring.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contact Support - Pàgina d'inici", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // With activity checks on, starting an intent that no installed activity resolves throws,
        // which the screen turns into the no-mail-client toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.contact_support).performClick();
        assertEquals("No tens instal·lat cap client de correu com Gmail, etc.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitEndsTheApp() {
        LoginActivity activity = start();
        // Allows every permission, so installing and removing this manager works, but turns
        // System.exit into a SecurityException that names the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.exit_button).performClick();
            fail("the app did not exit");
        } catch (IllegalStateException e) {
            // The onClick attribute's call wraps what goToExit threw.
            Throwable exit = e;
            // Walks to the root cause, because reflection wraps the SecurityException thrown by
            // the handler.
            while (exit.getCause() != null) {
                exit = exit.getCause();
            }
            // The handler must call exit with status 1.
            assertEquals("exit 1", exit.getMessage());
        } finally {
            // Removing the manager is allowed only because checkPermission above permits
            // everything.
            System.setSecurityManager(null);
        }
    }
}
