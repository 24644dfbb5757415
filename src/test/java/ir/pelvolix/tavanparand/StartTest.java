package ir.pelvolix.tavanparand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void mainShowsFiveRtlTabsAndHome() {
        ActivityMain activity = startMain();
        assertEquals(5, ActivityMain.bottomNavigation.getItemsCount());
        assertEquals("خانه", ActivityMain.bottomNavigation.getItem(0).getTitle(activity));
        assertEquals(View.LAYOUT_DIRECTION_RTL, ActivityMain.bottomNavigation.getLayoutDirection());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof FragmentClassHome);
    }
}
