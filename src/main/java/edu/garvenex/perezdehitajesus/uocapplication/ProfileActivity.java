/*
 * Shows the logged-in user's profile from the shared UserInfo state: the avatar image, resolved at
 * run time from the stored file name, and the full name. Tapping the avatar opens the avatar
 * picker.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // The avatar file name, such as f_3.png, names its drawable.
        String image = "drawable/";
        // Cuts off the extension, so the default d_avatar.png becomes drawable/d_avatar; a name
        // with no dot makes lastIndexOf return -1 and substring throw.
        image += UserInfo.getUser_avatar().substring(0, UserInfo.getUser_avatar().lastIndexOf('.'));

        ImageView imageAvatar = (ImageView) findViewById(R.id.profile_avatar);
        // getIdentifier resolves the type/name string in this package with a null default type,
        // and returns 0 when no such drawable exists.
        imageAvatar.setImageResource(getResources().getIdentifier(image, null, getPackageName()));
        imageAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, AvatarActivity.class));
            }
        });

        ((TextView) findViewById(R.id.profile_name)).setText(UserInfo.getUser_name() + " " + UserInfo.getUser_surname());
    }
}
