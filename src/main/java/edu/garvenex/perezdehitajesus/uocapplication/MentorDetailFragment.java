/*
 * Shows one mentor's picture, star rating, alias, name, surname, email, subjects and description.
 * onCreate looks the mentor up in MentorContent.ITEM_MAP by the id in its arguments, and
 * onCreateView fills the layout from that item. Two buttons act on the same item: one opens
 * UserSelected with the mentor's data for rating, and the other opens an email to the mentor.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import edu.garvenex.perezdehitajesus.uocapplication.modelClass.MentorContent;

/**
 * A fragment representing a single Mentor detail screen.
 * This fragment is either contained in a {@link MentorListActivity}
 * in two-pane mode (on tablets) or a {@link MentorDetailActivity}
 * on handsets.
 */
public class MentorDetailFragment extends Fragment {

    /**
     * Key for the mentor id, used by the hosting activities both for the fragment arguments and
     * for the intent extra.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The content this fragment is presenting.
     */
    private MentorContent.MentorItem mItem;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MentorDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the key is absent, mItem stays null and onCreateView leaves the fields as inflated.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the content specified by the fragment arguments.
            mItem = MentorContent.ITEM_MAP.get(getArguments().getString(ARG_ITEM_ID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.mentor_detail, container, false);

        // Show the content.
        if (mItem != null) {
            // Tratar de dibujar la imagen debe ser en modo async, pues no bloquee el MainThread.
            String image = "drawable/";
            // Strips the extension from the picture file name to form a resource name, so
            // "mentor1.png" becomes "drawable/mentor1". The name must contain a dot and match a
            // drawable in this package, because getIdentifier returns 0 for an unknown name and
            // getDrawable(0) throws.
            image += mItem.picture.substring(0,mItem.picture.lastIndexOf( '.' ));

            int resID = getResources().getIdentifier(image , null, getContext().getPackageName());
            Drawable mentorPicture = getResources().getDrawable(resID);
            ImageView imageView = ((ImageView) rootView.findViewById(R.id.mentor_picture));
            imageView.setImageDrawable(mentorPicture);

            RatingBar ratingBar = ((RatingBar) rootView.findViewById(R.id.ratingBar));
            // intValue drops the fraction, so a rating of 3.7 shows as 3 stars.
            ratingBar.setRating(mItem.rating_mentor.intValue());

            ((TextView) rootView.findViewById(R.id.mentor_alias)).setText(mItem.alias);
            ((TextView) rootView.findViewById(R.id.mentor_name)).setText(mItem.name);
            ((TextView) rootView.findViewById(R.id.mentor_surname)).setText(mItem.surname);
            ((TextView) rootView.findViewById(R.id.mentor_email)).setText(mItem.email);
            ((TextView) rootView.findViewById(R.id.mentor_materies)).setText(mItem.materies);
            ((TextView) rootView.findViewById(R.id.mentor_description)).setText(mItem.description);
        }

        ((Button) rootView.findViewById(R.id.valorar)).setOnClickListener(ValorarButtonClickListener);
        ((Button) rootView.findViewById(R.id.contactar)).setOnClickListener(ContactarButtonClickListener);

        return rootView;
    }

    /**
     * Passes the mentor's id, alias, name, surname and rating to UserSelected, with user_type set
     * to "mentor".
     */
    private View.OnClickListener ValorarButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Feed the data of the mentor to be rated.
            Intent userlist = new Intent(getActivity(), edu.garvenex.perezdehitajesus.uocapplication.UserSelected.class);
            userlist.putExtra("user_type", "mentor");
            userlist.putExtra("id", mItem.id);
            userlist.putExtra("alias", mItem.alias);
            userlist.putExtra("name", mItem.name);
            userlist.putExtra("surname",mItem.surname);
            userlist.putExtra("rating",mItem.rating_mentor);

            startActivity(userlist);

        }
    };

    /**
     * The recipient is the mentor's own email field, and the subject is built from the current
     * user's name and surname in UserInfo. A toast replaces the chooser when no app can handle the
     * intent.
     */
    private View.OnClickListener ContactarButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Send an email to the mentor.

            Intent intentEmail = new Intent(Intent.ACTION_SEND);
            intentEmail.setType("message/rfc822");
            intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{mItem.email});
            intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Contacte de " + UserInfo.getUser_name() + UserInfo.getUser_surname() +" per petició de mentoria");
            intentEmail.putExtra(Intent.EXTRA_TEXT, "Recorda de ser educat i concret alhora de demanar la Mentoria");
            try {
                // Trata de enviar el correo.
                startActivity(Intent.createChooser(intentEmail, "Enviant el correu..."));
            } catch (ActivityNotFoundException ex) {
                // En caso que no haya app para las email.
                Toast.makeText(getContext().getApplicationContext(), "No tens instal·lat cap client de correu com Gmail, etc.", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
