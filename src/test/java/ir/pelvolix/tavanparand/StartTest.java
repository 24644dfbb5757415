package ir.pelvolix.tavanparand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/**
 * Starting the app, the about tab and the back key, and the tab rules.
 */
public class StartTest extends AppTestBase {

    @Test
    public void mainShowsFiveRtlTabsAndHome() {
        ActivityMain activity = startMain();
        assertEquals(5, ActivityMain.bottomNavigation.getItemsCount());
        assertEquals("درباره\u200c ما", ActivityMain.bottomNavigation.getItem(4).getTitle(activity));
        assertEquals(View.LAYOUT_DIRECTION_RTL, ActivityMain.bottomNavigation.getLayoutDirection());
        assertTrue(shown(activity) instanceof FragmentClassHome);
    }

    @Test
    public void reselectingTheShownTabKeepsItsScreen() {
        ActivityMain activity = startMain();
        assertTrue(tab(activity, 1) instanceof FragmentClassCat);
        assertSame(shown(activity), tab(activity, 1));
        assertTrue(tab(activity, 0) instanceof FragmentClassHome);
    }

    @Test
    public void aboutShowsTheSupportPhone() {
        ActivityMain activity = startMain();
        tab(activity, 4);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.support_phone)));
    }

    @Test
    public void backPopsAPushedScreenThenShowsTheExitHint() {
        ActivityMain activity = startMain();
        tab(activity, 1);
        FragmentClassCat cat = (FragmentClassCat) shown(activity);
        waitFor(() -> cat.recyclerKalaCat.getChildCount() > 0);
        cat.recyclerKalaCat.getChildAt(0).performClick();
        assertTrue(shown(activity) instanceof FragmentClassZirCat);

        activity.onBackPressed();
        assertSame(cat, shown(activity));
        activity.onBackPressed();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("برای خروج مجددا روی کلید برگشت ضربه بزنید"));
        assertSame(cat, shown(activity));
    }
}
