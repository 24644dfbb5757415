package ir.pelvolix.tavanparand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Ordering: the refusals on the detail screen and the order form's checks.
 */
public class OrderTest extends AppTestBase {

    /** The order form, opened from the drill's detail screen by a logged-in user. */
    ActivityOrder orderForm() throws Exception {
        register("مریم");
        click(DetailTest.drill().getWindow().getDecorView(), R.id.linear_sefaresh);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityOrder.class, intent).setup().get();
    }

    static void fill(ActivityOrder order, String name, String phone, String address) {
        View form = order.getWindow().getDecorView();
        type(form, R.id.edt_order_name, name);
        type(form, R.id.edt_order_phone, phone);
        type(form, R.id.edt_order_address, address);
        click(form, R.id.linear_order_sefaresh);
    }

    @Test
    public void validOrderIsSavedAndThanked() throws Exception {
        ActivityOrder order = orderForm();
        assertEquals("۲,۴۵۰,۰۰۰ تومان", order.txt_order_price.getText().toString());
        fill(order, "مریم رضایی", "09121234567", "تهران، خیابان آزادی، پلاک ۱۰");
        waitFor(() -> order.linear_after_order.getVisibility() == View.VISIBLE);
        assertEquals("سفارش شما با شماره ۱۰۰۱ ثبت شد.", order.txt_after_order.getText().toString());
        assertEquals(View.GONE, order.linear_pre_order.getVisibility());
        Map<String, String> saved = server.orders().get(0);
        assertEquals("1", saved.get("id_kala"));
        assertEquals("2450000", saved.get("price"));
        assertEquals("مریم رضایی", saved.get("name"));
    }

    @Test
    public void orderThatCannotBeSentSaysSoOnTheForm() throws Exception {
        ActivityOrder order = orderForm();
        server.stop();
        fill(order, "مریم رضایی", "09121234567", "تهران، خیابان آزادی، پلاک ۱۰");
        waitFor(() -> texts(order.getWindow().getDecorView()).contains("خطا در ارسال اطلاعات. دوباره تلاش کنید"));
        assertEquals(View.VISIBLE, order.linear_pre_order.getVisibility());
    }

    @Test
    public void formChecksNameThenAddressThenMobileInOrder() throws Exception {
        ActivityOrder order = orderForm();
        fill(order, "", "1", "1");
        assertEquals("لطفا نام و نام خانوادگی تحویل گیرنده را خالی نگذارید", order.edt_order_name.getError().toString());
        fill(order, "علی", "1", "1");
        assertEquals("لطفا نام تحویل گیرنده را کامل وارد کنید", ShadowToast.getTextOfLatestToast());
        fill(order, "علی رضایی", "1", "تهران");
        assertEquals("لطفا آدرس صحیح وارد کنید", order.edt_order_address.getError().toString());
        assertNull(order.edt_order_phone.getError());
        fill(order, "علی رضایی", "0912123456", "تهران، خیابان آزادی");
        assertEquals("لطفا شماره موبایل صحیح وارد کنید", order.edt_order_phone.getError().toString());
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void detailRefusesToOrderWithoutLoginOrWhenUnavailable() throws Exception {
        click(DetailTest.drill().getWindow().getDecorView(), R.id.linear_sefaresh);
        assertEquals("برای ثبت سفارش باید ابتدا وارد حساب کاربری خود شوید", ShadowToast.getTextOfLatestToast());

        register("مریم");
        click(DetailTest.detail("4", "اره عمود بر", "2100000", "0", "1").getWindow().getDecorView(), R.id.linear_sefaresh);
        assertEquals("این کالا در حال حاضر ناموجود است", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
