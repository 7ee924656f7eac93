/*
 * Hosts a MentorDetailFragment for the mentor id passed in the launching intent, with the Up arrow
 * shown in the action bar.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity representing a single Mentor detail screen. This
 * activity is only used narrow width devices. On tablet-size devices,
 * item details are presented side-by-side with a list of items
 * in a {@link MentorListActivity}.
 */
public class MentorDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentor_detail);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme provides no action bar, so the Up arrow is
        // enabled only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // The id arrives as an intent extra under MentorDetailFragment.ARG_ITEM_ID and is
            // copied into the fragment's arguments under the same key, which the fragment reads in
            // its onCreate.
            arguments.putString(MentorDetailFragment.ARG_ITEM_ID,
                    getIntent().getStringExtra(MentorDetailFragment.ARG_ITEM_ID));

            MentorDetailFragment fragment = new MentorDetailFragment();
            fragment.setArguments(arguments);
            // Uses the framework fragment manager because MentorDetailFragment extends
            // android.app.Fragment; the fragment fills mentor_detail_container.
            getFragmentManager().beginTransaction()
                    .add(R.id.mentor_detail_container, fragment)
                    .commit();
        }
    }

}
