package co.ronash.pushe;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Pushe push-notification SDK, which no registry serves. It delivers no
 * notifications; it only gives each install the id that the app sends to the shop server.
 */
public class Pushe {
    private static final String PREFS = "pushe_stand_in";

    public static void initialize(Context context, boolean showDialog) {
        getPusheId(context);
    }

    public static String getPusheId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
