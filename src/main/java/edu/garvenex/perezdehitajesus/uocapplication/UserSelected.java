/*
 * Rates another user. onCreate fills in the alias, full name and current rating from the launching
 * intent's extras. sendRating posts the chosen rating for the user_type and id extras. A
 * successful reply of any content closes the screen with a thank-you toast, and an error leaves it
 * open so the user can try again.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Shows the user chosen to be rated and sends the new rating to the server.
 */
public class UserSelected extends AppCompatActivity {

    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_selected);
        // The queue is stopped in onDestroy, so it only dispatches while this screen exists.
        queue = Volley.newRequestQueue(this);

        ((TextView) findViewById(R.id.user_alias)).setText(getIntent().getStringExtra("alias"));
        ((TextView) findViewById(R.id.user_name)).setText(getIntent().getStringExtra("name") + " " + getIntent().getStringExtra("surname"));
        ((RatingBar) findViewById(R.id.user_rating)).setRating(getIntent().getIntExtra("rating", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    public void sendRating(View v) {
        // RatingBar returns a float and the cast truncates it, so 3.5 stars are sent as 3.
        int rating = (int) ((RatingBar) findViewById(R.id.user_rating)).getRating();
        // The values travel in the query string of the POST. user_type and id are URL-encoded; the
        // integer rating needs no encoding.
        String url = "http://mentoring.example/api/valorarUsuari?user_type=" + Uri.encode(getIntent().getStringExtra("user_type"))
                + "&id=" + Uri.encode(getIntent().getStringExtra("id")) + "&rating=" + rating;

        StringRequest ratingRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response Object", response);
                // The body is only logged, never parsed, so any successful response counts as
                // saved.
                Toast.makeText(getApplicationContext(), "Valoració enviada, gràcies.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error Volley", "That didn't work!");
                Toast.makeText(getApplicationContext(), "Error en enviar la valoració, torna-ho a provar més tard.", Toast.LENGTH_LONG).show();
            }
        });

        queue.add(ratingRequest);
    }
}
