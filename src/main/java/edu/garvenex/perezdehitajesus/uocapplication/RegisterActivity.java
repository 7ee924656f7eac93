/*
 * Registers a new account. register checks the six text fields, packs them with the two role
 * checkboxes into form parameters, and posts them with Volley to the registration endpoint. The
 * JSON reply decides the outcome: a non-empty user_id closes the screen, and an empty one reports
 * the alias as taken. A network or HTTP error shows a retry toast and leaves the screen open. The
 * request queue lives from onCreate to onDestroy.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {

    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Created here and stopped in onDestroy, so the queue's dispatching is tied to this
        // screen's lifetime.
        queue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    public void register(View v) {
        String url = "http://mentoring.example/api/registerMentoring";
        final Map<String, String> params = new HashMap<>();
        // fields and ids are parallel arrays: entry i of one is the form key for entry i of the
        // other, so both must change together and keep the same length.
        String[] fields = {"alias", "pass", "name", "surname", "email", "city"};
        int[] ids = {R.id.register_alias, R.id.register_pass, R.id.register_name, R.id.register_surname, R.id.register_email, R.id.register_city};

        for (int i = 0; i < ids.length; i++) {
            String value = ((EditText) findViewById(ids[i])).getText().toString();
            // Only an exact empty string is rejected, so a field of spaces passes. The first empty
            // field stops everything before any request is built, and the partly filled map is
            // dropped.
            if (value.equals("")) {
                Toast.makeText(getApplicationContext(), "Revisa que estiguin totes les dades i que siguin correctes, gràcies.", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put(fields[i], value);
        }
        // Role flags are sent as "1" or "0"; neither box has to be ticked.
        params.put("mentor", ((CheckBox) findViewById(R.id.register_mentor)).isChecked() ? "1" : "0");
        params.put("student", ((CheckBox) findViewById(R.id.register_student)).isChecked() ? "1" : "0");

        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response Object", response);
                // Only the first object of the array is read. A reply that is not an array, is
                // empty or lacks user_id ends in the catch below.
                try {
                    // An empty user_id means that the alias is already taken.
                    if (!new JSONArray(response).getJSONObject(0).getString("user_id").isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Usuari registrat, ja pots iniciar la sessió.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Aquest àlies ja existeix, tria'n un altre.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged: no toast appears and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error Volley", "That didn't work!");
                // Reached on connection failures and on non-2xx HTTP statuses alike; the screen
                // stays open for another try.
                Toast.makeText(getApplicationContext(), "Error de registre, torna-ho a provar més tard.", Toast.LENGTH_LONG).show();
            }
        }) {
            // The fields, the password among them, travel in the POST body, not in the URL.
            @Override
            protected Map<String, String> getParams() {
                // Returns the map built above, so Volley form-encodes exactly those eight entries.
                return params;
            }
        };

        queue.add(registerRequest);
    }
}
