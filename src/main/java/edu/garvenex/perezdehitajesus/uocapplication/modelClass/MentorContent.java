/*
 * Builds the list of mentors from the app's user JSON. load() clears the shared ITEMS list and
 * ITEM_MAP, walks UserInfo's user array, keeps rows flagged as mentors that are not the current
 * user, and turns each into a MentorItem through createMentorItem and addItem. Both collections
 * are static, so every caller sees the result of the last load() call.
 */
package edu.garvenex.perezdehitajesus.uocapplication.modelClass;

import android.util.Log;

import edu.garvenex.perezdehitajesus.uocapplication.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>MentorContent</h1>
 * <p>
 * This class contains methods to retrieve the list of the mentors
 * </p>
 */
public class MentorContent {

    /**
     * Filled by load() from the users in UserInfo, each time the mentor list opens.
     */
    public static final List<MentorItem> ITEMS = new ArrayList<MentorItem>();
    /**
     * Mentors keyed by their id string, kept in step with ITEMS by addItem.
     */
    public static final Map<String, MentorItem> ITEM_MAP = new HashMap<String, MentorItem>();

    public static void load() {
        // Both collections are cleared first, so a repeated load does not add the same mentor
        // twice.
        ITEMS.clear();
        ITEM_MAP.clear();
        // Load every mentor of the app except the current user.
        Log.d("object --------- ", UserInfo.getUsers_app().toString());
        JSONArray users_app = UserInfo.getUsers_app();
        // A JSONException from any row, such as a missing key, ends the whole loop, and the
        // mentors added before it stay in the collections.
        try {
            for (int i = 0; i < users_app.length(); i++) {
                JSONObject object = users_app.getJSONObject(i);
                if(!object.getString("id").equals(UserInfo.getUser_id())){
                    // The flag is read as text and parsed, so only a value of exactly 1 counts;
                    // "0" or "2" are skipped.
                    if(Integer.parseInt(object.getString("mentor")) == 1){
                        // The id is parsed to an int here and turned back into a string in
                        // createMentorItem, so "007" becomes the key "7".
                        addItem(createMentorItem(Integer.parseInt( object.getString("id") ), object.getString("alias"), object.getString("name"), object.getString("surname"), object.getString("description"), object.getString("avatar"), object.getString("materies_mentor"), object.getString("city"), object.getString("email"), object.getInt("rating_mentor")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void addItem(MentorItem item) {
        ITEMS.add(item);
        // A repeated id replaces the earlier entry in the map, while the list keeps both items.
        ITEM_MAP.put(item.id, item);
    }

    private static MentorItem createMentorItem(int id, String alias, String name, String surname, String description, String avatar, String materies, String city, String email, Integer rating) {
        // The description is passed as both content and description, so toString() shows the
        // description.
        return new MentorItem(String.valueOf(id), description, makeDetails(id), alias, name, surname, avatar, description, materies, city, email, rating );
    }

    /**
     * For id 7 this gives "Details about Item: 7" and then "More details information here." on a
     * second line.
     */
    private static String makeDetails(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about Item: ").append(position);
        builder.append("\nMore details information here.");
        return builder.toString();
    }


    /**
     * An immutable mentor record: every field is final and set once in the constructor.
     */
    public static class MentorItem {
        public final String id;
        public final String content;
        public final String details;
        public final String alias;
        public final String name;
        public final String surname;
        public final String picture;
        public final String description;
        public final String materies;
        public final String city;
        public final String email;
        public final Integer rating_mentor;

        public  MentorItem(String id, String content, String details, String alias, String name, String surname, String picture, String description, String materies, String city, String email, Integer rating){
            this.id = id;
            this.alias = alias;
            this.name = name;
            this.surname = surname;
            this.content = content;
            this.details = details;
            this.picture = picture;
            this.description = description;
            this.materies = materies;
            this.city = city;
            this.email = email;
            this.rating_mentor = rating;
        }

        public String getId(){
            return this.id;
        }

        public String getCity(){
            return this.city;
        }

        public String getMateries(){
            return this.materies;
        }

        public String getName(){
            return this.name;
        }

        public String getSurname(){
            return this.surname;
        }

        public String getPicture(){
            return this.picture;
        }

        public String getDescription(){
            return this.description;
        }

        @Override
        public String toString() {
            return content;
        }

        public  String getContent(){
            return this.content;
        }

        public  String getDetails(){
            return this.details;
        }
    }
}
