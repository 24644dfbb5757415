package ir.pelvolix.tavanparand;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Looper;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not a test: runs the app in Robolectric against the server stand-in,
 * prints the home screen's texts and saves a picture of it to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        ActivityMain activity = startMain();
        final FragmentClassHome home = (FragmentClassHome) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        waitFor(() -> !home.apiShopKalaMainPageOffer.arrayAmazing.isEmpty() && !home.apiShopKalaMainPage.arrayAmazing.isEmpty()
                && !home.apiKalaNew.arrayAmazing.isEmpty());
        // Picasso hands its pictures over in batches every 200 ms of the looper's clock.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Server stand-in at " + G.baseurl + "; the screen shows:");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }

    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
