package ir.pelvolix.tavanparand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen, and the product cards' price, discount and unavailable rules.
 */
public class HomeTest extends AppTestBase {

    @Test
    public void homeFillsThreeListsAndOpensAProduct() {
        ActivityMain activity = startMain();
        FragmentClassHome home = (FragmentClassHome) shown(activity);
        waitFor(() -> home.recyclerKalaNew.getChildCount() > 0 && home.recyclerOffer.getChildCount() > 0
                && home.recyclerMainPage.getChildCount() > 0);
        // seed: five discounted products, four in category 1, thirteen in all, newest first
        assertEquals(5, home.recyclerOffer.getAdapter().getItemCount());
        assertEquals(4, home.recyclerMainPage.getAdapter().getItemCount());
        assertEquals(13, home.recyclerKalaNew.getAdapter().getItemCount());
        assertEquals(View.GONE, home.getView().findViewById(R.id.wait_kala_new).getVisibility());
        assertTrue(texts(home.recyclerKalaNew.getChildAt(0)).contains("کلاه ایمنی\n۲۸۰,۰۰۰ تومان"));

        home.recyclerKalaNew.getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityDetailKala.class.getName(), intent.getComponent().getClassName());
        assertEquals("13", intent.getStringExtra("id"));
        assertEquals("280000", intent.getStringExtra("price"));
        assertEquals("0", intent.getStringExtra("namojod"));
    }

    @Test
    public void aShortPageEndsPagingAndEachPageIsAskedForOnce() {
        FragmentClassHome home = (FragmentClassHome) shown(startMain());
        waitFor(() -> home.apiKalaNew.load && home.apiKalaNew.lastitemp == 50);
        settle();
        assertEquals(13, home.apiKalaNew.arrayAmazing.size());
        assertFalse(home.apiKalaNew.load2);
        assertEquals(1, server.requests("kala_new.php"));
        assertEquals(1, server.requests("shop_kala_main_page.php"));
        assertEquals(1, server.requests("shop_kala_main_page_offer.php"));
    }

    @Test
    public void aFailedLoadHidesTheSpinnersAndTheNextScrollAsksForThatPageAgain() throws Exception {
        server.stop();
        FragmentClassHome home = (FragmentClassHome) shown(startMain());
        waitFor(() -> home.apiKalaNew.load && home.apiShopKalaMainPage.load && home.apiShopKalaMainPageOffer.load);
        for (int id : new int[]{R.id.progressbar_kala_new, R.id.progressbar_main_page, R.id.progressbar_offer}) {
            assertEquals(View.GONE, home.getView().findViewById(id).getVisibility());
        }
        startServer();
        home.recyclerKalaNew.smoothScrollBy(0, 10);
        waitFor(() -> home.apiKalaNew.arrayAmazing.size() == 13);
    }

    static ItemKala kala(String price, String preprice, String namojod) {
        ItemKala kala = new ItemKala();
        kala.setId("1");
        kala.setTitle("kala");
        kala.setPrice(price);
        kala.setPreprice(preprice);
        kala.setNamojod(namojod);
        return kala;
    }

    @Test
    public void cardShowsDiscountPercentStruckOldPriceOrUnavailableTag() {
        ArrayList<ItemKala> items = new ArrayList<>(Arrays.asList(
                kala("150000", "0", "0"), kala("200000", "300000", "0"), kala("150000", "0", "1")));
        adapterShopKalaMainPage adapter = new adapterShopKalaMainPage(items, G.context);
        adapterShopKalaMainPage.ItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(G.context), 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals("۱۵۰,۰۰۰ تومان", holder.item_price_shop_kala.getText().toString());
        assertEquals(View.INVISIBLE, holder.item_preprice_shop_kala.getVisibility());
        assertEquals(View.GONE, holder.item_offtag_shop_kala.getVisibility());

        // the same holder, recycled for a discounted product
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.item_preprice_shop_kala.getVisibility());
        assertEquals("۳۳٪", holder.item_offtext_shop_kala.getText().toString());
        Spanned preprice = (Spanned) holder.item_preprice_shop_kala.getText();
        assertEquals("۳۰۰,۰۰۰ تومان", preprice.toString());
        StrikethroughSpan strike = preprice.getSpans(0, preprice.length(), StrikethroughSpan.class)[0];
        assertEquals(preprice.length(), preprice.getSpanEnd(strike));
        assertEquals(R.drawable.off_tag, shadowOf(holder.item_offtag_shop_kala.getDrawable()).getCreatedFromResId());

        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.item_offtag_shop_kala.getVisibility());
        assertEquals(R.drawable.namojod_tag, shadowOf(holder.item_offtag_shop_kala.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, holder.item_preprice_shop_kala.getVisibility());
        assertEquals("", holder.item_offtext_shop_kala.getText().toString());

        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("", holder.item_offtext_shop_kala.getText().toString());

        // the grid's cards, recycled from a discounted product to an unavailable one
        adapterKalaZirCat grid = new adapterKalaZirCat(items, G.context);
        adapterKalaZirCat.ItemViewHolder cell = grid.onCreateViewHolder(new FrameLayout(G.context), 0);
        grid.onBindViewHolder(cell, 1);
        grid.onBindViewHolder(cell, 2);
        assertEquals(View.INVISIBLE, cell.item_preprice_zir_cat.getVisibility());
        assertEquals("", cell.item_offtext_zir_cat.getText().toString());
    }
}
