/*
 * Lets the user pick one of twelve avatar images and records the choice. onCreate attaches the
 * same click listener to each of the twelve ImageViews. A tap goes to onSelectedAvatar, which maps
 * the tapped view's id to a file name, stores it with UserInfo.setUser_avatar and opens
 * ProfileActivity. The action-bar menu offers the FAQ screen, a support email prefilled from
 * UserInfo, and a return to the login screen.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;

public class AvatarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Añadir EventListener a los elementos de la página.
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView1));
        // The view with id image_login is the second avatar slot, and onSelectedAvatar maps it to
        // f_2.png, so its id and its case there must change together.
        imageViewAddEventListener((ImageView) findViewById(R.id.image_login));
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView3));
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView4));
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView5));
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView6));
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView7));
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView8));
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView9));
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView10));
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView11));
        imageViewAddEventListener((ImageView) findViewById(R.id.imageView12));

    }

    /**
     * Treats the toolbar's Up arrow like the Back key and returns true to report the navigation as
     * handled.
     */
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
            // The subject carries the current user's id, name and surname as UserInfo holds them
            // at the moment the item is tapped.
            intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Contact Support User ID" + UserInfo.getUser_id() + " User:" + UserInfo.getUser_name() + " " + UserInfo.getUser_surname());
            intentEmail.putExtra(Intent.EXTRA_TEXT, "Introdueix la pregunta o incidència que tinguis detectat i ens posarem en seguida en contacte amb tu, gràcies.");
            try {
                // Trata de enviar el correo.
                startActivity(Intent.createChooser(intentEmail, "Enviant el correu..."));
            } catch (ActivityNotFoundException ex) {
                // En caso que no haya app para las email.
                Toast.makeText(AvatarActivity.this, "No tens instal·lat cap client de correu com Gmail, etc.", Toast.LENGTH_SHORT).show();
            }
        }
        if (id == R.id.closeApp) {
            startActivity(new Intent(this, LoginActivity.class));
            // Closes this activity and the ones beneath it in the task that share its affinity,
            // leaving the newly started LoginActivity as the screen the user returns to.
            finishAffinity();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Wires one avatar image so that a tap calls onSelectedAvatar with the tapped view; that
     * view's id is what later identifies the chosen avatar.
     */
    protected void imageViewAddEventListener(ImageView image) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectedAvatar(view);
            }
        });
    }

    /**
     * Resolves the file name from the clicked view's id, stores it in UserInfo and opens
     * ProfileActivity. This activity is not finished, so Back returns to the avatar grid.
     */
    protected void onSelectedAvatar(View v) {
        // Default kept when the id matches none of the cases below; for example, a tap on
        // imageView5 replaces it with f_5.png.
        String imageName = "d_avatar.png";
        Volley.newRequestQueue(this).stop();
        int image = v.getId();

        switch (image) {

            case R.id.imageView1:
                imageName = "f_1.png";
                break;
            case R.id.image_login:
                imageName = "f_2.png";
                break;
            case R.id.imageView3:
                imageName = "f_3.png";
                break;
            case R.id.imageView4:
                imageName = "f_4.png";
                break;
            case R.id.imageView5:
                imageName = "f_5.png";
                break;
            case R.id.imageView6:
                imageName = "f_6.png";
                break;
            case R.id.imageView7:
                imageName = "f_7.png";
                break;
            case R.id.imageView8:
                imageName = "f_8.png";
                break;
            case R.id.imageView9:
                imageName = "f_9.png";
                break;
            case R.id.imageView10:
                imageName = "f_10.png";
                break;
            case R.id.imageView11:
                imageName = "f_11.png";
                break;
            case R.id.imageView12:
                imageName = "f_12.png";
                break;

        }

        // Stored before ProfileActivity is started, so the value is already set when that screen
        // is created.
        UserInfo.setUser_avatar(imageName);
        startActivity(new Intent(this, ProfileActivity.class));
    }
}
