/*
 * Holds session data in static fields, so every activity reads and writes one shared copy without
 * passing it along. The defaults mean no user is logged in: empty strings, the default avatar file
 * name and empty arrays. The tests fill these values by logging in and then read them from other
 * screens.
 */
package edu.garvenex.perezdehitajesus.uocapplication;

import org.json.JSONArray;

/**
 * <h1>UserInfo</h1>
 * <p>
 * The logged-in user's data and the users and subjects of the app, shared by every screen.
 * </p>
 */
public class UserInfo {

    private static String user_id = "";
    private static String user_name = "";
    private static String user_surname = "";
    /**
     * Must keep a name with an extension, because ProfileActivity cuts at the last dot to find the
     * drawable.
     */
    private static String user_avatar = "d_avatar.png";
    private static JSONArray users_app = new JSONArray();
    private static JSONArray materies_app = new JSONArray();

    public static String getUser_id() { return user_id; }
    public static void setUser_id(String id) { user_id = id; }

    public static String getUser_name() { return user_name; }
    public static void setUser_name(String name) { user_name = name; }

    public static String getUser_surname() { return user_surname; }
    public static void setUser_surname(String surname) { user_surname = surname; }

    public static String getUser_avatar() { return user_avatar; }
    public static void setUser_avatar(String avatar) { user_avatar = avatar; }

    /**
     * Returns the stored array itself, not a copy, so a change made through it is seen by every
     * reader; the setters swap the whole reference.
     */
    public static JSONArray getUsers_app() { return users_app; }
    public static void setUsers_app(JSONArray users) { users_app = users; }

    public static JSONArray getMateries_app() { return materies_app; }
    public static void setMateries_app(JSONArray materies) { materies_app = materies; }
}
