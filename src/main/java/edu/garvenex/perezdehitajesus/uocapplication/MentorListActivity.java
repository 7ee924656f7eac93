/*
 * Lists all mentors from MentorContent in a RecyclerView and opens a mentor's details on tap.
 * onCreate decides two-pane mode from whether the layout includes mentor_detail_container, then
 * builds the adapter with that flag. In two-pane mode a tap swaps a MentorDetailFragment into the
 * container on this screen; otherwise it starts MentorDetailActivity with the mentor id as an
 * extra. The action-bar menu matches the avatar screen's: FAQs, a support email and a return to
 * login.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import edu.garvenex.perezdehitajesus.uocapplication.modelClass.MentorContent;

import java.util.List;

public class MentorListActivity extends AppCompatActivity {

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean mTwoPane;
    public Activity context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentor_list);

        // mTwoPane must be set before setupRecyclerView below, because the adapter copies the flag
        // in its constructor and never reads this field again.
        if (findViewById(R.id.mentor_detail_container) != null) {
            // The detail container view will be present only in the
            // large-screen layouts.
            // If this view is present, then the
            // activity should be in two-pane mode.
            mTwoPane = true;
        }

        View recyclerView = findViewById(R.id.mentor_list);
        assert recyclerView != null;
        setupRecyclerView((RecyclerView) recyclerView);

        // The toolbar becomes the action bar here, and the options menu below is inflated into it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // faqs and closeApp return true to consume the event; all other ids, help included, end at
        // the superclass call at the bottom.
        if (id == R.id.faqs) {
            startActivity(new Intent(this, FaqsActivity.class));
            return true;
        }

        if (id == R.id.help) {
            Intent intentEmail = new Intent(Intent.ACTION_SEND);
            intentEmail.setType("message/rfc822");
            intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mentoring.example"});
            intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Contact Support User ID" + UserInfo.getUser_id() + " User:" + UserInfo.getUser_name() + " " + UserInfo.getUser_surname());
            intentEmail.putExtra(Intent.EXTRA_TEXT, "Introdueix la pregunta o incidència que tinguis detectat i ens posarem en seguida en contacte amb tu, gràcies.");
            try {
                // Trata de enviar el correo.
                startActivity(Intent.createChooser(intentEmail, "Enviant el correu..."));
            } catch (ActivityNotFoundException ex) {
                // En caso que no haya app para las email.
                Toast.makeText(MentorListActivity.this, "No tens instal·lat cap client de correu com Gmail, etc.", Toast.LENGTH_SHORT).show();
            }
        }
        if (id == R.id.closeApp) {
            startActivity(new Intent(this, LoginActivity.class));
            // Closes this activity and those beneath it in the task with the same affinity,
            // leaving the newly started LoginActivity.
            finishAffinity();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * MentorContent.load() is called before ITEMS is handed to the adapter, which keeps that same
     * list reference rather than a copy.
     */
    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        MentorContent.load();
        recyclerView.setAdapter(new SimpleItemRecyclerViewAdapter(this, MentorContent.ITEMS, mTwoPane));
    }

    /**
     * Binds mentor items to rows and routes taps. As an inner class, its getResources and
     * getPackageName calls in onBindViewHolder use the enclosing activity.
     */
    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private final MentorListActivity mParentActivity;
        private final List<MentorContent.MentorItem> mValues;
        private final boolean mTwoPane;
        /**
         * One listener serves every row and reads the mentor from the row's tag. onBindViewHolder
         * resets that tag each time a row is bound, so a recycled row always opens the mentor it
         * currently shows.
         */
        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MentorContent.MentorItem item = (MentorContent.MentorItem) view.getTag();
                if (mTwoPane) {
                    Bundle arguments = new Bundle();
                    // replace rather than add keeps a single detail fragment in the container as
                    // the user taps different mentors.
                    arguments.putString(MentorDetailFragment.ARG_ITEM_ID, item.id);
                    MentorDetailFragment fragment = new MentorDetailFragment();
                    fragment.setArguments(arguments);
                    mParentActivity.getFragmentManager().beginTransaction()
                            .replace(R.id.mentor_detail_container, fragment)
                            .commit();
                } else {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, MentorDetailActivity.class);
                    // MentorDetailActivity copies this extra into the fragment arguments under the
                    // same key.
                    intent.putExtra(MentorDetailFragment.ARG_ITEM_ID, item.id);

                    context.startActivity(intent);
                }
            }
        };

        SimpleItemRecyclerViewAdapter(MentorListActivity parent,
                                      List<MentorContent.MentorItem> items,
                                      boolean twoPane) {
            mValues = items;
            mParentActivity = parent;
            mTwoPane = twoPane;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mentor_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Fills the row's name, surname, rating, city and subjects for the mentor at this
            // position; the rating's fraction is dropped, so 4.5 shows as 4 stars.
            holder.mNameView.setText(mValues.get(position).name);
            holder.mSurnameView.setText(mValues.get(position).surname);
            holder.mRating.setRating(mValues.get(position).rating_mentor.intValue());
            holder.mCityView.setText(mValues.get(position).city);
            holder.mMateriesView.setText(mValues.get(position).materies);
            // Tratar de dibujar la imagen debe ser en modo async, pues no bloquee el MainThread.
            String image = "drawable/";
            // Same resource lookup as the detail screen: "mentor1.png" becomes "drawable/mentor1",
            // resolved synchronously on the main thread for every bound row.
            image += mValues.get(position).picture.substring(0,mValues.get(position).picture.lastIndexOf( '.' ));

            int resID = getResources().getIdentifier(image , null, getPackageName());
            Drawable mentorPicture = getResources().getDrawable(resID);
            holder.mPicture.setImageDrawable(mentorPicture);

            holder.itemView.setTag(mValues.get(position));
            holder.itemView.setOnClickListener(mOnClickListener);
        }

        @Override
        public int getItemCount() {
            // The row count is the size of the list reference held since construction, so it
            // follows whatever that list contains when the RecyclerView asks.
            return mValues.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            final ImageView mPicture;
            final TextView mAliasView;
            final TextView mNameView;
            final TextView mSurnameView;
            final TextView mMateriesView;
            final TextView mCityView;
            final TextView mEmailView;
            final RatingBar mRating;

            /**
             * Looks up each row's views once when the holder is created, so binding does not
             * search the layout again.
             */
            ViewHolder(View view) {
                super(view);
                mPicture = (ImageView) view.findViewById(R.id.imagePicture);
                mAliasView = (TextView) view.findViewById(R.id.mentor_alias);
                mNameView = (TextView) view.findViewById(R.id.name_text);
                mSurnameView = (TextView) view.findViewById(R.id.surname_text);
                mMateriesView = (TextView) view.findViewById(R.id.materies);
                mEmailView = (TextView) view.findViewById(R.id.mentor_email);
                mCityView = (TextView) view.findViewById(R.id.city);
                mRating = (RatingBar) view.findViewById(R.id.ratingBar);
            }
        }
    }

    String name;
}
