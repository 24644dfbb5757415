package ir.pelvolix.tavanparand;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * Each test gets its own shop-server stand-in, with G.baseurl pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The one phone number every test logs in with.
     */
    static final String PHONE = "09121234567";
    ShopServer server;

    @Before
    public void startServer() throws Exception {
        // The seed file is read relative to the working directory.
        server = new ShopServer(Paths.get("stubs/shop_seed.tsv"), 0);
        // Set before any activity starts, so every request goes to this test's own server.
        G.baseurl = server.url();
    }

    @After
    public void stopServer() {
        // Snackbars run out their time and animations, so none is left waiting for the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        server.stop();
    }

    /**
     * Runs the main looper until condition holds, as Volley's answers arrive on it. Its clock
     * moves on too, so that a snackbar still showing from an earlier screen makes way.
     */
    static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit of 15 s. After that the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round moves the looper clock 10 ms, so delayed posts run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Gives Volley's network threads time to deliver before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Half a second for any answer still on its way. */
    static void settle() {
        // Wall time, because answers come from real threads and not from the looper clock.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static ActivityMain startMain() {
        // setup takes the activity through create, start and resume, so its first fragment is
        // already added.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    static Fragment shown(AppCompatActivity activity) {
        // Idling first lets pending fragment transactions commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Taps a bottom-navigation tab. */
    static Fragment tab(ActivityMain activity, int position) {
        // Positions count from 0. The tests use 1 for categories, 2 for search and 3 for the
        // profile.
        ActivityMain.bottomNavigation.setCurrentItem(position);
        return shown(activity);
    }

    /** Taps a row of the profile tab (shown with its menu to a logged-in user); what it opens. */
    static Fragment fromProfile(ActivityMain activity, int row) {
        click(tab(activity, 3).getView(), row);
        return shown(activity);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling lets a fragment change or dialog started by the click finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, so no editor action fires. A search still needs onEditorAction.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Every text shown under root, one a line: what the user reads, snackbars included. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // isShown also needs every parent to be visible, so text in hidden panels is left out.
        if (root.isShown() && root instanceof TextView) {
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A user made on the server as the login screens make one, and logged in on the phone. */
    String register(String name) throws Exception {
        // reg.php answers with JSON that holds userid and token.
        JSONObject reg = new JSONObject(post("reg.php", "phone", PHONE));
        post("send_name.php", "name", name, "userid", reg.getString("userid"), "push_id", "test");
        // commit writes synchronously, so the values are in place before the activity reads them.
        PreferenceManager.getDefaultSharedPreferences(G.context).edit().putString("token", reg.getString("token"))
                .putString("phone", PHONE).putString("name", name).commit();
        return reg.getString("token");
    }

    String post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // params alternate name and value. An odd count throws on the missing value.
        for (int i = 0; i < params.length; i += 2) {
            // Only values are URL-encoded. Names are sent as given.
            body.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A non-2xx answer makes getInputStream throw an IOException.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
