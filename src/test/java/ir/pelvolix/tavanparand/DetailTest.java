package ir.pelvolix.tavanparand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The product detail, favourites and all pictures, with the unavailable branch.
 */
public class DetailTest extends AppTestBase {

    /** The detail screen of a seed product, started with the extras the product cards send. */
    static ActivityDetailKala detail(String id, String title, String price, String preprice, String namojod) {
        Intent intent = new Intent(G.context, ActivityDetailKala.class).putExtra("id", id).putExtra("title", title)
                .putExtra("price", price).putExtra("preprice", preprice).putExtra("namojod", namojod);
        return Robolectric.buildActivity(ActivityDetailKala.class, intent).setup().get();
    }

    static ActivityDetailKala drill() {
        return detail("1", "دریل چکشی ۸۵۰ وات", "2450000", "2900000", "0");
    }

    @Test
    public void detailShowsTheProductAndCountsTheView() {
        ActivityDetailKala detail = drill();
        waitFor(() -> detail.txt_num_img.getText().length() > 0 && server.viewCount("1") == 1);
        assertEquals("دریل چکشی ۸۵۰ وات", detail.txtTitle.getText().toString());
        assertEquals("۱", detail.txtCode.getText().toString());
        assertEquals("۲,۴۵۰,۰۰۰ تومان", detail.txtprice.getText().toString());
        assertEquals(View.VISIBLE, detail.linear_preprice.getVisibility());
        Spanned preprice = (Spanned) detail.txtpreprice.getText();
        assertEquals("۲,۹۰۰,۰۰۰ تومان", preprice.toString());
        assertEquals(preprice.length(), preprice.getSpanEnd(preprice.getSpans(0, 1, StrikethroughSpan.class)[0]));
        assertEquals(View.GONE, detail.txtnamojod.getVisibility());
        assertEquals("ابزار برقی", detail.txtCat.getText().toString());
        assertTrue(detail.txtdetail.getText().toString().startsWith("دریل چکشی با دو سرعت"));
        assertEquals("۳", detail.txt_num_img.getText().toString());
        assertEquals(G.baseurl + "img_kala/1_1.jpg", detail.sliderShow.getCurrentSlider().getUrl());
        assertEquals(View.GONE, detail.linearwait_show_shop.getVisibility());
    }

    @Test
    public void unavailableProductSaysSoAndShowsNoOldPrice() {
        ActivityDetailKala detail = detail("4", "اره عمود بر", "2100000", "0", "1");
        assertEquals(View.VISIBLE, detail.txtnamojod.getVisibility());
        assertEquals(View.GONE, detail.linear_preprice.getVisibility());
    }

    @Test
    public void heartMarksTheProductAndFavouritesListIt() throws Exception {
        ActivityDetailKala detail = drill();
        detail.btn_fav.performClick();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("این کالا به لیست نشان شده‌های شما اضافه شد"));
        assertEquals(R.drawable.fav_b, shadowOf(detail.btn_fav.getDrawable()).getCreatedFromResId());
        assertEquals(1, new DatabaseHelper(G.context).is_fav("1").getCount());

        register("مریم");
        ActivityMain activity = startMain();
        FragmentClassFav fav = (FragmentClassFav) fromProfile(activity, R.id.linear_profile_fav);
        waitFor(() -> fav.recyclerFav.getChildCount() == 1);
        assertTrue(texts(fav.recyclerFav).contains("دریل چکشی ۸۵۰ وات"));
        assertEquals(View.GONE, fav.wait_fav.getVisibility());
        settle();
        assertEquals(1, server.requests("show_fav.php"));
    }

    @Test
    public void heartAgainRemovesTheProduct() {
        new DatabaseHelper(G.context).insert_to_fav("1");
        ActivityDetailKala detail = drill();
        assertEquals(R.drawable.fav_b, shadowOf(detail.btn_fav.getDrawable()).getCreatedFromResId());
        detail.btn_fav.performClick();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("این کالا از لیست نشان زده های شما پاک شد"));
        assertEquals(R.drawable.fav_w, shadowOf(detail.btn_fav.getDrawable()).getCreatedFromResId());
        assertEquals(0, new DatabaseHelper(G.context).is_fav("1").getCount());

        // the delete runs even when its cursor is not read
        DatabaseHelper db = new DatabaseHelper(G.context);
        db.insert_to_fav("7");
        db.delete_fav("7").close();
        assertEquals(0, db.is_fav("7").getCount());
    }

    @Test
    public void allPicturesShowsEveryImage() {
        ActivityDetailKala detail = drill();
        waitFor(() -> detail.txt_num_img.getText().length() > 0);
        detail.linear_go_all_pic.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityAllPic allPic = Robolectric.buildActivity(ActivityAllPic.class, intent).setup().get();
        LinearLayout pictures = allPic.findViewById(R.id.linear_all_pic);
        assertEquals(3, pictures.getChildCount());
    }

    @Test
    public void allPicturesBeforeTheDetailAnswerShowsNone() {
        Intent intent = new Intent(G.context, ActivityAllPic.class).putExtra("id", "1").putExtra("num_img_string", "");
        ActivityAllPic allPic = Robolectric.buildActivity(ActivityAllPic.class, intent).setup().get();
        assertEquals(0, ((LinearLayout) allPic.findViewById(R.id.linear_all_pic)).getChildCount());
    }
}
