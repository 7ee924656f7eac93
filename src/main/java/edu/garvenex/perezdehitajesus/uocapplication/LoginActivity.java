/*
 * Handles sign-in and loads the data later screens share. goToMainLayout checks that alias and
 * password are filled in and posts them to the login endpoint. A JSON reply whose first entry has
 * a non-empty user_id stores the id and avatar in UserInfo and calls onSuccessLogin. That method
 * queues two GET requests, one for all users and one for subjects, whose replies fill UserInfo,
 * and it opens HomeActivity without waiting for them. Every request goes through the single Volley
 * queue created in onCreate and stopped in onDestroy.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        queue = Volley.newRequestQueue(this);

        ImageView imageContactSupport = (ImageView) findViewById(R.id.contact_support);

        imageContactSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactSupport(view);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so replies still pending when the screen is
        // destroyed are not delivered to the listeners.
        queue.stop();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(JSONObject response) {
    }

    public void goToMainLayout(View v) {

        EditText alias = (EditText) findViewById(R.id.login_alias);
        EditText pass = (EditText) findViewById(R.id.login_pass);
        String url = " ";


        // Declared final so the getParams override below can read them when Volley builds the POST
        // body.
        final String valueAlias = alias.getText().toString();
        final String valuePass = pass.getText().toString();

        // Alias and password must both be non-empty and must not be the literal text "null".
        // Otherwise a toast asks the user to check the data and no request is sent.
        if (valueAlias == null || valueAlias.equals("null") || valueAlias.equals("") || (valuePass == null || valuePass.equals("null") || valuePass.equals(""))) {
            Toast.makeText(getApplicationContext(), "Revisa que estiguin totes les dades i que siguin correctes, gràcies.", Toast.LENGTH_SHORT).show();

        }else {

            url = "http://mentoring.example/api/loginMentoring";


            // Tratamos la respuesta en JSON.
            StringRequest usersRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response Object",response);
                    JSONObject jsonObj = null;
                    String user_id;
                    String user_avatar;
                    try {
                        // The reply must be a JSON array whose first object holds user_id and
                        // user_avatar. For example, [{"user_id":"7","user_avatar":"f_3.png"}]
                        // stores id 7. A non-array reply, an empty array or a missing key throws
                        // JSONException and shows the incorrect-credentials toast.
                        JSONArray jsonArr  = new JSONArray(response);

                        jsonObj = jsonArr.getJSONObject(0);
                        user_id = jsonObj.getString("user_id");
                        user_avatar = jsonObj.getString("user_avatar");

                        // An empty user_id counts as failed credentials; only a non-empty id is
                        // stored and leads on to onSuccessLogin.
                        if (!user_id.isEmpty()) {

                            // The user data is stored in UserInfo.
                            try {
                                UserInfo.setUser_id(user_id);
                                UserInfo.setUser_avatar(user_avatar);
                            } catch (Error err){
                                Log.d("error",err.toString());
                            }

                            onSuccessLogin();
                        }else {
                            Toast.makeText(getApplicationContext(), "Usuari o contrasenya incorrecte1", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Usuari o contrasenya incorrecte", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reached on network failures and error HTTP statuses; the user only sees a
                    // generic login error toast.
                    Log.d("Error Volley", "That didn't work!");
                    Toast.makeText(getApplicationContext(), "Error de login, revisa que estiguin totes les dades i que siguin correctes, gràcies.", Toast.LENGTH_LONG).show();
                }
            }) {
                // The alias and password travel in the POST body, not in the URL.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("alias", valueAlias);
                    params.put("pass", valuePass);
                    return params;
                }
            };

            queue.add(usersRequest);

        }
    }

    /**
     * Must run after the login id is stored, because the users reply is matched against
     * UserInfo.getUser_id().
     */
    public void onSuccessLogin () {

        // Recupero los usuarios de la app.

        String url = "http://mentoring.example/api/usuarios";
        StringRequest usersRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("url usuarios ", "http://mentoring.example/api/usuarios");
                JSONObject jsonObj = null;
                String user_name;
                String user_surname;
                try {
                    JSONArray jsonArr = new JSONArray(response);
                    UserInfo.setUsers_app(jsonArr);

                    // The current user is the one whose id logged in.
                    for (int i = 0; i < jsonArr.length(); i++) {
                        // getString returns the id as text even when the JSON holds a number, so
                        // id 7 matches the stored "7". The loop does not stop at a match, so if
                        // several entries share the id the last one wins.
                        if (jsonArr.getJSONObject(i).getString("id").equals(UserInfo.getUser_id())) {
                            jsonObj = jsonArr.getJSONObject(i);
                        }
                    }
                    user_name = jsonObj.getString("name");
                    user_surname = jsonObj.getString("surname");
                    UserInfo.setUser_name(user_name);
                    UserInfo.setUser_surname(user_surname);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error Volley", "That didn't work!");
            }
        });

        queue.add(usersRequest);

        // Recupero las materias.

        String url2 = "http://mentoring.example/api/materies";

        // Queued on the same queue as the users request. The two replies may arrive in either
        // order, and each one writes a different UserInfo field.
        StringRequest materiesRequest = new StringRequest(Request.Method.GET, url2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("url materies ", "http://mentoring.example/api/materies");
                try {
                    JSONArray jsonArr = new JSONArray(response);
                    UserInfo.setMateries_app(jsonArr);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error Volley", "That didn't work!");
            }
        });

        queue.add(materiesRequest);

        // Started right after both requests are queued, without waiting for their replies.
        // UserInfo name, surname, users and subjects are filled in only once those replies arrive.
        // This screen stays on the back stack.
        startActivity(new Intent(this, HomeActivity.class));
    }

    public void goToRegisterLayout(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /**
     * Opens a chooser for an email to support with a fixed subject naming the start page; a toast
     * is shown instead when no app can take the intent.
     */
    public void contactSupport(View v) {
        Intent intentEmail = new Intent(Intent.ACTION_SEND);
        intentEmail.setType("message/rfc822");
        intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mentoring.example"});
        intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Contact Support - Pàgina d'inici");
        intentEmail.putExtra(Intent.EXTRA_TEXT, "Introdueix la pregunta o incidència que tinguis detectat i ens posarem en seguida en contacte amb tu, gràcies.");
        try {
            // Trata de enviar el correo.
            startActivity(Intent.createChooser(intentEmail, "Enviant el correu..."));
        } catch (ActivityNotFoundException ex) {
            // En caso que no haya app para las email.
            Toast.makeText(LoginActivity.this, "No tens instal·lat cap client de correu com Gmail, etc.", Toast.LENGTH_SHORT).show();
        }
    }

    public void goToExit(View v) {
        // Sends the task to the background and then ends the app's own process.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
        finishAffinity();
    }

}
