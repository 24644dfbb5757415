package ir.pelvolix.tavanparand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Categories and search, with search's blank and no-result branches.
 */
public class CatalogueTest extends AppTestBase {

    /**
     * Four categories load. The second one opens its product screen with three products, titled
     * with the category's name. settle then confirms the list was fetched only once.
     */
    @Test
    public void categoryOpensItsProducts() {
        ActivityMain activity = startMain();
        FragmentClassCat cat = (FragmentClassCat) tab(activity, 1);
        waitFor(() -> cat.recyclerKalaCat.getChildCount() == 4);
        assertEquals(View.GONE, FragmentClassCat.wait_cat.getVisibility());
        assertEquals("ابزار دستی", texts(cat.recyclerKalaCat.getChildAt(1)).trim());

        cat.recyclerKalaCat.getChildAt(1).performClick();
        FragmentClassZirCat zirCat = (FragmentClassZirCat) shown(activity);
        waitFor(() -> zirCat.recyclerKalaZirCat.getChildCount() == 3);
        assertEquals("ابزار دستی", zirCat.txt_title_zir_cat_toolbar.getText().toString());
        assertTrue(texts(zirCat.recyclerKalaZirCat).contains("آچار فرانسه ۱۰ اینچ"));
        settle();
        assertEquals(1, server.requests("kala_zir_cat.php"));
    }

    /**
     * Sets the text and fires the keyboard's search action on the search fragment that is showing.
     * It doesn't run the looper, so callers wait for the answer themselves.
     */
    static FragmentClassSearch search(ActivityMain activity, String key) {
        FragmentClassSearch search = (FragmentClassSearch) shown(activity);
        EditText edit = search.edt_kala_serach;
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void aFailedLoadHidesTheWaitOnCategoriesProductsAndSearch() throws Exception {
        ActivityMain activity = startMain();
        server.stop();
        FragmentClassCat cat = (FragmentClassCat) tab(activity, 1);
        waitFor(() -> cat.apiKalaCat.load);
        assertEquals(View.GONE, FragmentClassCat.wait_cat.getVisibility());
        startServer();
        cat.recyclerKalaCat.smoothScrollBy(0, 10);
        waitFor(() -> cat.recyclerKalaCat.getChildCount() == 4);
        settle();
        assertEquals(1, server.requests("kala_cat.php"));

        // The server is stopped again, so the product list and then the search both fail, and each
        // must hide its progress bar.
        server.stop();
        cat.recyclerKalaCat.getChildAt(1).performClick();
        FragmentClassZirCat zirCat = (FragmentClassZirCat) shown(activity);
        waitFor(() -> zirCat.apiKalaZirCat.load);
        assertEquals(View.GONE, zirCat.progressbar_kala_zir_cat.getVisibility());

        tab(activity, 2);
        FragmentClassSearch search = search(activity, "ایمنی");
        waitFor(() -> search.apiKalaSearch.load);
        assertEquals(View.GONE, search.progressbar_kala_search.getVisibility());
    }

    /**
     * Two seeded products contain the key, and the no-data panel stays hidden.
     */
    @Test
    public void searchListsMatchingProducts() {
        ActivityMain activity = startMain();
        tab(activity, 2);
        FragmentClassSearch search = search(activity, "ایمنی");
        waitFor(() -> search.recyclerViewKalaSearch.getChildCount() == 2);
        String found = texts(search.recyclerViewKalaSearch);
        assertTrue(found.contains("عینک ایمنی") && found.contains("کلاه ایمنی"));
        assertEquals(View.GONE, search.linear_kala_search_nodata.getVisibility());
        settle();
        assertEquals(1, server.requests("kala_search.php"));
    }

    @Test
    public void searchAfterOneThatFilledTheScreenShowsItsResult() {
        ActivityMain activity = startMain();
        tab(activity, 2);
        // A one-letter key matches 11 products, enough for more than two rows to be laid out. The
        // second search must replace them all with its single result.
        FragmentClassSearch search = search(activity, "ا");
        waitFor(() -> search.recyclerViewKalaSearch.getAdapter().getItemCount() == 11);
        waitFor(() -> search.recyclerViewKalaSearch.getChildCount() > 2);

        search(activity, "دریل");
        waitFor(() -> search.recyclerViewKalaSearch.getAdapter().getItemCount() == 1);
        waitFor(() -> search.recyclerViewKalaSearch.getChildCount() == 1);
        assertTrue(texts(search.recyclerViewKalaSearch).contains("دریل"));
    }

    @Test
    public void searchWithoutMatchShowsNoResultPanelAndBlankTextAToast() {
        ActivityMain activity = startMain();
        tab(activity, 2);
        // Spaces only count as blank text and bring up a toast.
        FragmentClassSearch search = search(activity, "   ");
        assertEquals("شما هنوز چیزی برای جستجو وارد نکردید.", ShadowToast.getTextOfLatestToast());

        // A key with no match shows the no-data panel and leaves the adapter empty.
        search(activity, "یخچال");
        waitFor(() -> search.linear_kala_search_nodata.getVisibility() == View.VISIBLE);
        assertEquals(0, search.recyclerViewKalaSearch.getAdapter().getItemCount());
    }
}
