/*
 * Sets up process-wide state when the application starts, before any activity or fragment runs. It
 * stores the server base URL, the application context and one Volley queue, all static for the
 * other classes to read, and sets the default font for Calligraphy.
 */
package ir.pelvolix.tavanparand;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class G extends Application {
    public static Context context;
    public static String baseurl;
    // One request queue for the whole app, so screens do not each start their own threads.
    public static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        baseurl = "https://www.shop-server.example/ts/";
        context = getApplicationContext();
        requestQueue = Volley.newRequestQueue(context);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("bzar.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }
}
