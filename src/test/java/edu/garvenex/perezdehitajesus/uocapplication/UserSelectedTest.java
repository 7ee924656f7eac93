/*
 * Tests the rating screen from the mentor detail screen through to the server, and the error path.
 * The first test sends a new rating, logs in again to refetch the user list, and reads the stored
 * value back. The second builds the screen from a hand-made intent that has only user_type and id.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.idleUntil;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.idleUntilToast;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSelectedTest {

    @Test
    public void ratingAMentorChangesTheRatingThatTheServerGives() throws Exception {
        login("marc", "marc123");
        MentorListActivity list = MentorListActivityTest.open();
        // Row 1 is a mentor other than the one in row 0; the detail screen's valorar button opens
        // the rating screen.
        MentorListActivityTest.row(list, 1).performClick();
        MentorDetailActivity detail = Robolectric.buildActivity(MentorDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.valorar).performClick();

        UserSelected activity = Robolectric.buildActivity(UserSelected.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("pau", ((TextView) activity.findViewById(R.id.user_alias)).getText().toString());
        assertEquals("Pau Ferrer", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        RatingBar rating = (RatingBar) activity.findViewById(R.id.user_rating);
        // The rating bar starts from the rating extra passed by the detail screen.
        assertEquals(4f, rating.getRating(), 0f);
        rating.setRating(1);
        activity.findViewById(R.id.send_rating).performClick();
        // Only a successful reply calls finish, so this waits for the server to accept the rating.
        idleUntil(activity::isFinishing);
        assertEquals("Valoració enviada, gràcies.", ShadowToast.getTextOfLatestToast());

        // The seed rating 4 and the new 1 give 3.
        login("marc", "marc123");
        // The repeated login empties and refetches the shared user list, so this reads the value
        // the server now holds.
        JSONArray users = UserInfo.getUsers_app();
        assertEquals("pau", users.getJSONObject(3).getString("alias"));
        assertEquals(3, users.getJSONObject(3).getInt("rating_mentor"));
    }

    @Test
    public void aServerErrorEndsInAToast() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSelected.class)
                .putExtra("user_type", "mentor").putExtra("id", "999");
        UserSelected activity = Robolectric.buildActivity(UserSelected.class, intent).setup().get();
        activity.findViewById(R.id.send_rating).performClick();
        idleUntilToast("Error en enviar la valoració, torna-ho a provar més tard.");
        // The error path leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}
