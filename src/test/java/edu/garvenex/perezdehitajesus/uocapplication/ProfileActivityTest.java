/*
 * Follows the navigation from Home to the mentor list and the profile, checks that an avatar
 * picked on the avatar screen is stored and shown, and runs the options menu of two screens. Each
 * next screen is built from the intent that the previous one recorded, so the order of the
 * getNextStartedActivity calls matters.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.assertShows;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.emailOf;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.login;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void homeLeadsToTheListAndToTheProfileWhereAPickedAvatarShows() throws Exception {
        LoginActivity login = login("marc", "marc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.mentors_button).performClick();
        // nextStarted consumes the list's intent, so the next pop below returns the profile's.
        assertEquals(MentorListActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.profile_button).performClick();

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The stored f_2.png resolves to drawable f_2, and the name is first name and surname
        // joined by a space.
        assertShows(R.drawable.f_2, ((ImageView) profile.findViewById(R.id.profile_avatar)).getDrawable());
        assertEquals("Marc Soler", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        profile.findViewById(R.id.profile_avatar).performClick();

        AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // The picker stores the tapped image's file name in UserInfo and starts the profile again.
        avatar.findViewById(R.id.imageView5).performClick();
        assertEquals("f_5.png", UserInfo.getUser_avatar());
        profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(avatar).getNextStartedActivity()).setup().get();
        // The rebuilt profile reads the new name from the shared state.
        assertShows(R.drawable.f_5, ((ImageView) profile.findViewById(R.id.profile_avatar)).getDrawable());
    }

    @Test
    public void theMenuOpensTheFaqsMailsSupportAndClosesToTheLogin() throws Exception {
        login("marc", "marc123");
        // The same menu is checked on two different screens, one after another, in the same order.
        for (Class<? extends AppCompatActivity> screen : new Class[]{AvatarActivity.class, MentorListActivity.class}) {
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(activity).clickMenuItem(R.id.faqs);
            Intent faqs = shadowOf(activity).getNextStartedActivity();
            assertEquals(FaqsActivity.class.getName(), faqs.getComponent().getClassName());
            ArrayList<View> shown = new ArrayList<>();
            // Searches the whole window of the FAQ screen for the question text.
            Robolectric.buildActivity(FaqsActivity.class, faqs).setup().get()
                    .getWindow().getDecorView().findViewsWithText(shown, "Com trobo un mentor?", View.FIND_VIEWS_WITH_TEXT);
            // Exactly one view must show it.
            assertEquals(1, shown.size());

            shadowOf(activity).clickMenuItem(R.id.help);
            Intent email = emailOf(activity);
            assertArrayEquals(new String[]{"support@mentoring.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
            // The support e-mail subject carries the logged-in user's full name.
            assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("User:Marc Soler"));

            // Closing starts the login screen and finishes the current one.
            shadowOf(activity).clickMenuItem(R.id.closeApp);
            assertEquals(LoginActivity.class.getName(), nextStarted(activity));
            assertTrue(activity.isFinishing());
        }
    }
}
