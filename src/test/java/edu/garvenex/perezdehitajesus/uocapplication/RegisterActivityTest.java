/*
 * Tests registration through the real screen, opened from the login screen's register button. fill
 * types six values in the same order as RegisterActivity's field arrays and ticks the student box.
 * The tests cover a successful sign-up followed by a login, the empty-field and taken-alias
 * toasts, and that the password is sent in the POST body.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.idleUntil;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.idleUntilToast;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.login;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.requestLineOf;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Needs at least six values, one per field in the order alias, password, name, surname, e-mail
     * and city; fewer would go past the end of the array.
     */
    private static RegisterActivity fill(String... values) {
        LoginActivity login = start();
        login.findViewById(R.id.register_button).performClick();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        int[] ids = {R.id.register_alias, R.id.register_pass, R.id.register_name, R.id.register_surname, R.id.register_email, R.id.register_city};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        ((CheckBox) activity.findViewById(R.id.register_student)).setChecked(true);
        return activity;
    }

    @Test
    public void aRegisteredUserLogsIn() throws Exception {
        RegisterActivity activity = fill("nuria", "nuria123", "Núria", "Roca", "nuria@mentoring.example", "Reus");
        activity.findViewById(R.id.register_button).performClick();
        // Success is the only path that calls finish, so waiting for it also proves the reply had
        // a non-empty user_id.
        idleUntil(activity::isFinishing);
        assertEquals("Usuari registrat, ja pots iniciar la sessió.", ShadowToast.getTextOfLatestToast());

        login("nuria", "nuria123");
        assertEquals("Núria", UserInfo.getUser_name());
        // A new account gets the default avatar file name.
        assertEquals("d_avatar.png", UserInfo.getUser_avatar());
    }

    @Test
    public void anEmptyFieldOrATakenAliasEndInTheirToasts() throws Exception {
        // The empty fifth value, the e-mail, triggers the toast on the click itself, before any
        // request.
        RegisterActivity activity = fill("rita", "rita123", "Rita", "Mas", "", "Vic");
        activity.findViewById(R.id.register_button).performClick();
        assertEquals("Revisa que estiguin totes les dades i que siguin correctes, gràcies.", ShadowToast.getTextOfLatestToast());

        // Registering an alias that already exists gets an empty user_id back from the server.
        activity = fill("ana", "x", "Ana", "Mas", "ana2@mentoring.example", "Vic");
        activity.findViewById(R.id.register_button).performClick();
        idleUntilToast("Aquest àlies ja existeix, tria'n un altre.");
        // The taken-alias path shows its toast and does not finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePasswordTravelsInTheBodyNotTheUrl() throws Exception {
        RegisterActivity activity = fill("joan", "joan123", "Joan", "Puig", "joan@mentoring.example", "Vic");
        // The full request line has no query string, and the 500 answer from requestLineOf then
        // brings the registration error toast.
        assertEquals("POST http://mentoring.example/api/registerMentoring HTTP/1.1", requestLineOf(activity.findViewById(R.id.register_button)));
        idleUntilToast("Error de registre, torna-ho a provar més tard.");
    }
}
