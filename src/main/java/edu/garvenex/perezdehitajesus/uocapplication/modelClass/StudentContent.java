package edu.garvenex.perezdehitajesus.uocapplication.modelClass;

import edu.garvenex.perezdehitajesus.uocapplication.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>StudentContent</h1>
 * <p>
 * This class contains methods to retrieve the list of the students
 * </p>
 */
public class StudentContent {

    /**
     * List of students items
     */
    public static final List<StudentItem> ITEMS = new ArrayList<StudentItem>();
    /**
     * Map of students items
     */
    public static final Map<String, StudentItem> ITEM_MAP = new HashMap<String, StudentItem>();

    private static void load() {
        ITEMS.clear();
        ITEM_MAP.clear();
        // Load every student of the app except the current user.
        JSONArray users_app = UserInfo.getUsers_app();
        // Runs each time the students are asked for, so the list reflects the users in UserInfo
        // at that moment. A JSONException from any row stops the loop, and the rows already added
        // are kept.
        try {
            for (int i = 0; i < users_app.length(); i++) {
                JSONObject object = users_app.getJSONObject(i);
                if(!object.getString("id").equals(UserInfo.getUser_id())){
                    // The "student" flag arrives as a string. A value that is not an integer
                    // throws NumberFormatException, which is not caught here.
                    if(Integer.parseInt(object.getString("student")) == 1){
                        // Every field is read with getString except the rating, which uses getInt.
                        addItem(createStudentItem(Integer.parseInt( object.getString("id") ), object.getString("alias"), object.getString("name"), object.getString("surname"), object.getString("description"), object.getString("avatar"), object.getString("materies_student"), object.getString("city"), object.getString("email"), object.getInt("rating_student")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get students items
     * @return List of students
     */
    public static List<StudentContent.StudentItem> getITEMS() {
        // Returns the live static list, not a copy, so a caller's changes are seen by every other
        // reader.
        load();
        return ITEMS;
    }

    /**
     * Get map of students items
     * @return map of students
     */
    public static Map<String, StudentItem> getItemMap() {
        load();
        return ITEM_MAP;
    }

    /**
     * Add an item to the list and the map of items
     * @param item a student item
     */
    private static void addItem(StudentItem item) {
        ITEMS.add(item);
        // A repeated id overwrites the map entry, but the list keeps both items.
        ITEM_MAP.put(item.id, item);
    }

    /**
     * Create a student item
     * @param id integer of id
     * @param alias string of alias
     * @param name string of name
     * @param surname string of surname
     * @param description string of description
     * @param avatar string of avatar
     * @param materies string of materies
     * @param city string of city
     * @param email string of email
     * @param rating integer of rating
     * @return the new student item
     */
    private static StudentItem createStudentItem(int id, String alias, String name, String surname, String description, String avatar, String materies, String city, String email, Integer rating) {
        // The id is parsed and turned back into a string, so leading zeros are dropped: "007" is
        // keyed as "7". The description is passed both as content and as description, so toString
        // shows the description.
        return new StudentItem(String.valueOf(id), alias, description, makeDetails(id), name, surname, avatar, description, materies, city, email, rating );
    }

    /**
     * String details of the user
     * @param position integer of id
     * @return string of details
     */
    private static String makeDetails(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about Item: ").append(position);
        builder.append("\nMore details information here.");
        return builder.toString();
    }

    /**
     * A student item representing a piece of content.
     */
    public static class StudentItem {
        public final String id;
        public final String alias;
        public final String content;
        public final String details;
        public final String name;
        public final String surname;
        public final String picture;
        public final String description;
        public final String materies;
        public final String city;
        public final String email;
        public final Integer rating_student;

        public String getCity(){ return this.city; }
        public String getMateries(){ return this.materies; }

        /**
         * The argument order differs from MentorItem. Here alias comes second and content third,
         * so callers must match this order.
         */
        public  StudentItem(String id, String alias, String content, String details, String name, String surname, String picture, String description, String materies, String city, String email, Integer rating){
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
            this.rating_student = rating;
        }

        public String getId(){
            return this.id;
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
