package ir.pelvolix.tavanparand;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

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
    ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(Paths.get("stubs/shop_seed.tsv"), 0);
        G.baseurl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until condition holds, as Volley's answers arrive on it. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static ActivityMain startMain() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }
}
