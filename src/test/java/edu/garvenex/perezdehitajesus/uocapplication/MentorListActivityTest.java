/*
 * Tests the mentor list after a login: its row count and row contents, a tap that opens the detail
 * screen on a narrow display or beside the list on a wide one, and how the list and the student
 * map change when a different account logs in. Rows are read from the RecyclerView's layout
 * manager after setup has laid them out.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.assertShows;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.emailOf;
import static edu.garvenex.perezdehitajesus.uocapplication.LoginActivityTest.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import edu.garvenex.perezdehitajesus.uocapplication.modelClass.StudentContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MentorListActivityTest {

    static MentorListActivity open() {
        return Robolectric.buildActivity(MentorListActivity.class).setup().get();
    }

    static View row(MentorListActivity list, int position) {
        // Returns null for a position that is not laid out, so the tests only read rows that fit
        // on screen.
        return ((RecyclerView) list.findViewById(R.id.mentor_list)).getLayoutManager().findViewByPosition(position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheOtherMentorsAndATapOpensTheirDetail() throws Exception {
        login("marc", "marc123");
        MentorListActivity list = open();
        // Two rows after logging in as the account with id 2.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.mentor_list)).getAdapter().getItemCount());
        View ana = row(list, 0);
        assertEquals("Ana", text(ana, R.id.name_text));
        assertEquals("Puig", text(ana, R.id.surname_text));
        assertEquals("Barcelona", text(ana, R.id.city));
        assertEquals("Programació", text(ana, R.id.materies));
        // Each row shows the mentor's rating and the avatar drawable named by the stored file.
        assertEquals(5f, ((RatingBar) ana.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertShows(R.drawable.f_1, ((ImageView) ana.findViewById(R.id.imagePicture)).getDrawable());
        assertEquals("Pau", text(row(list, 1), R.id.name_text));

        ana.performClick();
        // On a narrow screen a tap starts MentorDetailActivity with the chosen mentor's data in
        // the intent.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MentorDetailActivity.class.getName(), intent.getComponent().getClassName());
        MentorDetailActivity detailActivity = Robolectric.buildActivity(MentorDetailActivity.class, intent).setup().get();
        View detail = detailActivity.findViewById(R.id.mentor_detail_container);
        assertEquals("ana", text(detail, R.id.mentor_alias));
        assertEquals("Ana", text(detail, R.id.mentor_name));
        assertEquals("Puig", text(detail, R.id.mentor_surname));
        assertEquals("ana@mentoring.example", text(detail, R.id.mentor_email));
        assertEquals("Programació", text(detail, R.id.mentor_materies));
        assertEquals("Programadora, ajudo amb Java i Android.", text(detail, R.id.mentor_description));
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertShows(R.drawable.f_1, ((ImageView) detail.findViewById(R.id.mentor_picture)).getDrawable());

        // The contact button sends a chooser e-mail to the mentor, with the logged-in user's name
        // in the subject.
        detail.findViewById(R.id.contactar).performClick();
        Intent email = emailOf(detailActivity);
        assertArrayEquals(new String[]{"ana@mentoring.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("Marc"));
    }

    @Test
    @Config(qualifiers = "w900dp")
    public void onAWideScreenTheDetailOpensBesideTheList() throws Exception {
        login("marc", "marc123");
        MentorListActivity list = open();
        row(list, 1).performClick();
        // Runs the pending fragment transaction so that the detail views exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("pau", ((TextView) list.findViewById(R.id.mentor_alias)).getText().toString());
    }

    @Test
    public void anotherLoginChangesTheList() throws Exception {
        login("marc", "marc123");
        assertEquals("Ana", text(row(open(), 0), R.id.name_text));
        // A second login replaces the shared user data, so a newly opened list reflects the new
        // account.
        login("ana", "ana123");
        MentorListActivity list = open();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.mentor_list)).getAdapter().getItemCount());
        assertEquals("Marc", text(row(list, 0), R.id.name_text));
    }

    @Test
    public void studentsAreEveryStudentButTheCurrentUser() throws Exception {
        login("marc", "marc123");
        // The student map is keyed by user id. After the login with id 2 it holds id 3 but not the
        // current user's own id.
        assertTrue(StudentContent.getItemMap().containsKey("3"));
        assertFalse(StudentContent.getItemMap().containsKey("2"));
        assertFalse(StudentContent.getItemMap().containsKey("1"));
        // After switching accounts, id 2 is back in the map and the new user's own id is gone.
        login("laia", "laia123");
        assertEquals("Marc", StudentContent.getItemMap().get("2").getName());
        assertFalse(StudentContent.getItemMap().containsKey("3"));
        // The map and the item list must stay the same size.
        assertEquals(StudentContent.getItemMap().size(), StudentContent.getITEMS().size());
    }
}
