/*
 * Static helpers: a network-presence check, a random token builder and a blank-value test for JSON
 * strings.
 */
package com.daltavik.bookingtool;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Random;

import org.json.JSONObject;

public class Functions {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports only that some network is active, not that the server can be reached.
        return cm.getActiveNetworkInfo() != null;
    }
    public static String genrateAlphaNumeric(int length) {
        Random random = new Random();
        String SALTCHARS = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
        StringBuilder salt = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            salt.append(SALTCHARS.charAt(random.nextInt(SALTCHARS.length())));
        }
        return salt.toString();
    }
    public static boolean isNull(String text) {
        // True for empty, whitespace-only or any-case "null" text, which org.json's getString
        // returns for a JSON null; a null argument throws NullPointerException.
        return (text.equals(JSONObject.NULL) || text.trim().equalsIgnoreCase("") || text.trim().equalsIgnoreCase("null"));
    }
}
