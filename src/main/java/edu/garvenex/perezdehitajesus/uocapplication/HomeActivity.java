/*
 * Home screen that inflates activity_home and offers two click handlers, each starting a new
 * activity with an explicit intent. It never calls finish, so this screen stays underneath
 * whatever it opens.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    /**
     * Public, void and taking a View so that a layout onClick attribute can call it; the view
     * argument is ignored.
     */
    public void goToMentorList(View v) {
        startActivity(new Intent(this, MentorListActivity.class));
    }

    public void goToProfile(View v) {
        startActivity(new Intent(this, ProfileActivity.class));
    }
}
