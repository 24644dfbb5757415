package ir.pelvolix.tavanparand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Logging in, the profile, my orders, changing the name and logging out, with their error branches.
 */
public class AccountTest extends AppTestBase {

    /**
     * The login lives in these preferences under the keys token, phone and name, and the tests
     * read it back from there.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(G.context);
    }

    static String screen(ActivityMain activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Login steps 1 and 2: the phone, then the code the server sent. */
    FragmentClassProfile sendPhoneAndCode(ActivityMain activity, String code) {
        // Position 3 of the bottom navigation is the profile tab. The assert needs a logged-out
        // user, who sees step 1.
        FragmentClassProfile profile = (FragmentClassProfile) tab(activity, 3);
        assertEquals(View.VISIBLE, profile.linear_input_tell_1.getVisibility());
        type(profile.getView(), R.id.edt_txt_login_phone, PHONE);
        click(profile.getView(), R.id.ripple_send_code);
        waitFor(() -> profile.linear_input_tell_2.getVisibility() == View.VISIBLE);
        type(profile.getView(), R.id.edt_txt_code1, code == null ? server.lastCode(PHONE) : code);
        click(profile.getView(), R.id.ripple_accept_phone);
        return profile;
    }

    /**
     * A phone the server doesn't know reaches step 3, which asks for a name. Once the name is
     * sent, the profile shows the invite code, and both the preferences and the server hold the
     * name.
     */
    @Test
    public void newUserLogsInWithCodeAndNameAndSeesTheProfile() {
        ActivityMain activity = startMain();
        FragmentClassProfile profile = sendPhoneAndCode(activity, null);
        waitFor(() -> profile.linear_input_tell_3.getVisibility() == View.VISIBLE);
        type(profile.getView(), R.id.edt_txt_login_name, "مریم رضایی");
        click(profile.getView(), R.id.ripple_login_send_name);

        waitFor(() -> screen(activity).contains("کد معرفی شما: TP1001"));
        assertEquals(PHONE, prefs().getString("phone", ""));
        assertEquals("مریم رضایی", prefs().getString("name", ""));
        assertTrue(prefs().getString("token", "").length() > 0);
        assertEquals("مریم رضایی", server.nameOf(PHONE));
    }

    @Test
    public void knownUserSkipsTheNameStep() throws Exception {
        // register creates the user on the server and saves a login; clearing the preferences then
        // logs the phone out while the server still knows the user and the name, so the name step
        // is skipped.
        String token = register("مریم");
        prefs().edit().clear().commit();
        ActivityMain activity = startMain();
        sendPhoneAndCode(activity, null);
        waitFor(() -> screen(activity).contains("شما وارد حساب کاربری خود شديد"));
        assertEquals(token, prefs().getString("token", ""));
        assertEquals("مریم", prefs().getString("name", ""));
    }

    @Test
    public void wrongCodeAndTooManyCodesAreRefused() throws Exception {
        ActivityMain activity = startMain();
        // A wrong code shows an error and keeps the user on step 2.
        FragmentClassProfile profile = sendPhoneAndCode(activity, "00000");
        waitFor(() -> screen(activity).contains("رمز اشتباه است"));
        assertEquals(View.VISIBLE, profile.linear_input_tell_2.getVisibility());

        // with the one above, the three codes a phone may be sent
        post("reg.php", "phone", PHONE);
        post("reg.php", "phone", PHONE);
        // A fresh activity starts on step 1. The fourth code request is refused there and no token
        // gets saved.
        ActivityMain next = startMain();
        FragmentClassProfile again = (FragmentClassProfile) tab(next, 3);
        type(again.getView(), R.id.edt_txt_login_phone, PHONE);
        click(again.getView(), R.id.ripple_send_code);
        waitFor(() -> screen(next).contains("شما بیش از حد تلاش کردید"));
        assertEquals(View.VISIBLE, again.linear_input_tell_1.getVisibility());
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void profileShowsNamePhoneAndInviteCode() throws Exception {
        register("مریم");
        ActivityMain activity = startMain();
        FragmentClassProfile profile = (FragmentClassProfile) tab(activity, 3);
        waitFor(() -> profile.txt_profile_name.getText().length() > 0);
        assertEquals("مریم", profile.txt_profile_name.getText().toString());
        // The phone is shown in Persian digits, one for each Latin digit, so 09121234567 becomes
        // ۰۹۱۲۱۲۳۴۵۶۷.
        assertEquals("شما با شماره ۰۹۱۲۱۲۳۴۵۶۷ وارد حساب کاربری خود شده\u200cاید.", profile.txt_profile_tell.getText().toString());
        assertEquals("کد معرفی شما: TP1001", profile.txt_profile_invite_code.getText().toString());
        assertEquals(View.GONE, profile.wait_profile.getVisibility());
    }

    @Test
    public void myOrdersListsOrdersWithStatus() throws Exception {
        String token = register("مریم");
        // One order is placed directly on the server, for product 5 at 320000, so the list must
        // show exactly one row.
        post("order.php", "token", token, "name", "مریم رضایی", "address", "تهران، خیابان آزادی", "phone", PHONE,
                "id_kala", "5", "price", "320000");
        ActivityMain activity = startMain();
        FragmentClassOrder orders = (FragmentClassOrder) fromProfile(activity, R.id.linear_profile_orders);
        waitFor(() -> orders.recyclerOrder.getChildCount() == 1);
        String row = texts(orders.recyclerOrder);
        assertTrue(row.contains("شماره سفارش: 1001") && row.contains("عنوان کالا: آچار فرانسه ۱۰ اینچ"));
        // 320000 is shown grouped in thousands and in Persian digits, and status "0" reads as
        // under review.
        assertTrue(row.contains("۳۲۰,۰۰۰ تومان") && row.contains("وضعیت: در حال بررسی"));
        assertEquals(View.GONE, orders.linear_order_user_no.getVisibility());
        // Waiting after the row appears would catch a second load; exactly one call to
        // order_user.php is expected.
        settle();
        assertEquals(1, server.requests("order_user.php"));
    }

    @Test
    public void aFailedLoadHidesTheSpinnerOnOrdersAndFavourites() throws Exception {
        register("مریم");
        ActivityMain activity = startMain();
        // With the server stopped both loads fail. The test waits for each api's load flag and
        // then requires its progress bar to be gone.
        server.stop();
        FragmentClassOrder orders = (FragmentClassOrder) fromProfile(activity, R.id.linear_profile_orders);
        waitFor(() -> orders.apiOrder.load);
        assertEquals(View.GONE, orders.progressbar_order.getVisibility());

        FragmentClassFav fav = (FragmentClassFav) fromProfile(startMain(), R.id.linear_profile_fav);
        waitFor(() -> fav.apiFav.load);
        assertEquals(View.GONE, fav.progressbar_fav.getVisibility());
    }

    /**
     * A user with no orders gets the empty panel instead of the list.
     */
    @Test
    public void noOrdersShowsTheEmptyPanel() throws Exception {
        register("مریم");
        ActivityMain activity = startMain();
        FragmentClassOrder orders = (FragmentClassOrder) fromProfile(activity, R.id.linear_profile_orders);
        waitFor(() -> orders.linear_order_user_no.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.recyclerOrder.getVisibility());
    }

    @Test
    public void newNameIsSentSavedAndTheProfileShowsAgain() throws Exception {
        register("مریم");
        ActivityMain activity = startMain();
        FragmentSetting setting = (FragmentSetting) fromProfile(activity, R.id.linear_profile_setting);
        assertEquals("مریم", setting.edt_name_setting.getText().toString());

        // A blank name is refused with a message before a valid one goes through.
        type(setting.getView(), R.id.edt_name_setting, "");
        click(setting.getView(), R.id.ripple_change_name);
        waitFor(() -> screen(activity).contains("لطفا نام خود را بنویسید"));

        type(setting.getView(), R.id.edt_name_setting, "زهرا");
        click(setting.getView(), R.id.ripple_change_name);
        // A valid name returns to the profile tab and is stored both in the preferences and on the
        // server.
        waitFor(() -> shown(activity) instanceof FragmentClassProfile);
        assertEquals("زهرا", prefs().getString("name", ""));
        assertEquals("زهرا", server.nameOf(PHONE));
    }

    @Test
    public void nameChangeAnsweredAfterTheScreenTurnedIsStillSaved() throws Exception {
        register("مریم");
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        FragmentSetting setting = (FragmentSetting) fromProfile(controller.get(), R.id.linear_profile_setting);
        type(setting.getView(), R.id.edt_name_setting, "زهرا");
        // performClick is called directly rather than through click, so the looper doesn't run and
        // the answer can't be handled before recreate replaces the screen that sent it.
        setting.getView().findViewById(R.id.ripple_change_name).performClick();
        controller.recreate();
        waitFor(() -> "زهرا".equals(prefs().getString("name", "")));
        settle();
        assertEquals("زهرا", server.nameOf(PHONE));
    }

    @Test
    public void logOutAsksThenClearsTheLogin() throws Exception {
        register("مریم");
        ActivityMain activity = startMain();
        fromProfile(activity, R.id.linear_profile_logout);
        // The logout row only opens a confirmation dialog; its positive button is what logs the
        // user out.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("آیا مطمئن هستید که از حساب کاربری خود خارج شوید؟", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        FragmentClassProfile profile = (FragmentClassProfile) shown(activity);
        assertEquals(View.VISIBLE, profile.linear_input_tell_1.getVisibility());
        // The default "x" shows that the keys are kept with empty values rather than removed,
        // since a removed key would read back as "x".
        assertEquals("", prefs().getString("token", "x"));
        assertEquals("", prefs().getString("phone", "x"));
        assertEquals("", prefs().getString("name", "x"));
    }
}
