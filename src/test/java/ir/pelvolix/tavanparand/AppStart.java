package ir.pelvolix.tavanparand;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test: runs the app in Robolectric against the server stand-in,
 * prints the home screen's texts and saves a picture of it to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        ActivityMain activity = startMain();
        // The home tab is the first fragment in frameLayout.
        final FragmentClassHome home = (FragmentClassHome) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Waits until all three rows have received items.
        waitFor(() -> !home.apiShopKalaMainPageOffer.arrayAmazing.isEmpty() && !home.apiShopKalaMainPage.arrayAmazing.isEmpty()
                && !home.apiKalaNew.arrayAmazing.isEmpty());
        // time for Picasso, which hands its pictures over in batches
        long pictures = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > pictures);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Server stand-in at " + G.baseurl + "; the screen shows:");
        System.out.print(texts(screen));
        // The picture holds real pixels only because the class runs in native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }
}
