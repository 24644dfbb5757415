/*
 * Shows one product's details on a screen. The product's id, title, prices, discount and stock
 * flag come in through the launching intent, and the price rows are filled from those values
 * straight away. Two POST requests then go to the server with the same id: one loads the category,
 * the description and the image count for the slider, and the other only reports that the product
 * was viewed. A local favourites table decides the bookmark icon, and toggling the icon keeps the
 * isfav field in step with that table. The order and gallery buttons pass the same id on to the
 * next screen.
 */
package ir.pelvolix.tavanparand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The fields filled from intent extras in onCreate (id, title, price, preprice, off, namojod) stay
 * fixed for the life of the screen. The click handlers and network callbacks read them later.
 */
public class ActivityDetailKala extends AppCompatActivity {
    AppBarLayout app_bar_layout;
    ImageView btn_fav;
    /**
     * True when the product is in the local favourites table. It is set once from is_fav in
     * onCreate and changed only after an insert or delete succeeds, so the icon and this flag
     * change together.
     */
    public boolean isfav;
    LinearLayout
            linear_preprice,
            linear_show_shop,
            linearwait_show_shop,
            linearSlideShow,
            linear_go_all_pic;
    TextView txtTitle,
            txtCode,
            txtCat,
            txtdetail,
            txtprice,
            txtpreprice,
            txtnamojod,
            txt_money_back,
            txt_toolbat_show_shop, txt_num_img;
    DatabaseHelper databaseHelper;
    /**
     * num_img_string stays empty until the detail response arrives. Opening the gallery before
     * that sends an empty image count.
     */
    String
            id = "",
            title = "",
            price = "",
            preprice = "",
            off = "",
            namojod = "",
            num_img_string = "";
    Toolbar toolbar;
    SliderLayout sliderShow;

    AlertDialog.Builder builder;
    /**
     * Read once from default shared preferences in onCreate. An empty or blank value means the
     * user is not signed in, and ordering is blocked.
     */
    String token = "";
    SharedPreferences preferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy library so that its font settings apply to
        // every view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_kala);
        databaseHelper = new DatabaseHelper(G.context);

        toolbar = findViewById(R.id.toolbar);
        app_bar_layout = findViewById(R.id.app_bar_layout);
        linear_show_shop = findViewById(R.id.linear_show_shop);
        linearwait_show_shop = findViewById(R.id.linearwait_show_shop);
        linearSlideShow = findViewById(R.id.linearSlideShow);
        linear_preprice = findViewById(R.id.linear_preprice);
        linear_go_all_pic = findViewById(R.id.linear_go_all_pic);
        txt_toolbat_show_shop = findViewById(R.id.txt_toolbat_show_shop);
        txtTitle = findViewById(R.id.txtTitle);
        txt_num_img = findViewById(R.id.txt_num_img);
        txtCode = findViewById(R.id.txtCode);
        txtCat = findViewById(R.id.txtCat);
        txtdetail = findViewById(R.id.txtdetail);
        txtprice = findViewById(R.id.txtprice);
        txtpreprice = findViewById(R.id.txtpreprice);
        txtnamojod = findViewById(R.id.txtnamojod);
        txt_money_back = findViewById(R.id.txt_money_back);
        btn_fav = findViewById(R.id.btn_fav);
        sliderShow = findViewById(R.id.slider);

        // getExtras is used without a null check, so the launching intent must carry a bundle with
        // these keys. getString returns null for any missing key.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        title = bundle.getString("title");
        price = bundle.getString("price");
        preprice = bundle.getString("preprice");
        off = bundle.getString("off");
        namojod = bundle.getString("namojod");
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        token = preferences.getString("token", "");



        txt_money_back.setText(FormatHelper.toPersianNumber("ضمانت 7 روز بازگشت کالا"));

        txtCode.setText(FormatHelper.toPersianNumber(id));
        txtTitle.setText(FormatHelper.toPersianNumber(title));

        // price must be a whole-number string that fits in an int, or parseInt throws. For
        // example, "1250000" formats to "1,250,000", is changed to Persian digits and gets the
        // currency word appended.
        int num = Integer.parseInt(price);
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String yourFormattedString = formatter.format(num);

        txtprice.setText(FormatHelper.toPersianNumber(yourFormattedString + " تومان"));
        // A namojod value of "1" shows the out-of-stock label and skips the old-price row
        // entirely, so that row keeps whatever visibility the layout gives it. Any other value
        // hides the label and checks preprice.
        if (namojod.equals("1")) {
            txtnamojod.setVisibility(TextView.VISIBLE);
        } else {
            txtnamojod.setVisibility(TextView.GONE);

            // A preprice of "0" means there is no earlier price to show. Any other value must
            // parse as an int.
            if (preprice.equals("0")) {
                linear_preprice.setVisibility(View.GONE);
            } else {
                num = Integer.parseInt(preprice);
                DecimalFormat formatter2 = new DecimalFormat("#,###,###");
                yourFormattedString = formatter2.format(num);
                String persianFormattedString = FormatHelper.toPersianNumber(yourFormattedString);
                SpannableString spannableString = new SpannableString(persianFormattedString + " تومان");
                // The strike runs over the digits plus six more characters, which are the space
                // and the five letters of the currency word appended above. Converting to Persian
                // digits does not change the length, so the strike covers the whole text. For
                // example, "1,500,000" has 9 characters, so the span ends at 15.
                spannableString.setSpan(new StrikethroughSpan(), 0, yourFormattedString.length() + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                txtpreprice.setText(spannableString);
                linear_preprice.setVisibility(View.VISIBLE);

            }
        }

        // get detail kala
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                G.baseurl + "detail_kala.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The loading placeholder is hidden as soon as any response arrives, even
                        // if the parsing below then fails.
                        linearwait_show_shop.setVisibility(LinearLayout.GONE);
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // Each object in the array sets the same text views, so a later object
                            // overwrites an earlier one. Every object, however, adds its own
                            // slides to the slider.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                txtCat.setText(object.getString("cat").trim());
                                txtdetail.setText(FormatHelper.toPersianNumber(object.getString("introduction").trim()));
                                int num_img = object.getInt("num_img");
                                num_img_string = String.valueOf(num_img);
                                txt_num_img.setText(FormatHelper.toPersianNumber(num_img_string));

                                //اضافه کردن عکس های جدید
                                for (int k = 1; k < num_img + 1; k++) {
                                    Myslider textSliderView = new Myslider(G.context);
                                    textSliderView.image(G.baseurl + "img_kala/" + id + "_" + k + ".jpg")
                                            .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                                    sliderShow.addSlider(textSliderView);
                                }
                                // The custom indicator is attached only after slides exist. It is
                                // re-attached once for each object in the response.
                                sliderShow.setCustomIndicator(findViewById(R.id.custom_indicator));

                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged. The placeholder stays hidden and any
                            // fields not yet set keep their layout text.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley reports network errors, and the server errors it detects, only
                        // after all retries are used up.
                        Toast.makeText(G.context, "خطای اتصال به سرور", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashmap = new HashMap<>();
                // The server identifies the product only by the id taken from the intent.
                hashmap.put("id", id);
                return hashmap;
            }
        };
        // Allows an 18 s first timeout and 2 retries with a backoff multiplier of 2. Volley adds
        // the timeout times the multiplier on each retry, so the timeouts run 18000, 54000 and
        // 162000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2));
        G.requestQueue.add(stringRequest);


        // seen shop
        StringRequest stringRequest4 = new StringRequest(
                Request.Method.POST,
                G.baseurl + "seen_show_shop.php",
                new Response.Listener<String>() {
                    // The view report is sent once and then forgotten: the reply and any error are
                    // both ignored.
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("id", id);
                return hashmap;
            }
        };

        stringRequest4.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2));
        G.requestQueue.add(stringRequest4);

        // check fav
        Cursor fav = databaseHelper.is_fav(id);
        // Any matching row means the product is already bookmarked. The cursor is closed right
        // after the check, because only its count is needed.
        if (fav.getCount() == 0) {
            isfav = false;
            btn_fav.setImageResource(R.drawable.fav_w);
        } else {
            isfav = true;
            btn_fav.setImageResource(R.drawable.fav_b);
        }
        fav.close();
        // add fav
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isfav) {
                    // The code treats a delete_fav cursor that has a first row as a failure and an
                    // empty cursor as a success. Only on success do the flag and the icon change.
                    Cursor cursor = databaseHelper.delete_fav(id);
                    if (cursor.moveToFirst()) {
                        cursor.close();
                        Snackbar snak = Snackbar.make(linear_show_shop, "خطایی رخ داد. لطفا مجدا سعی نمایید", Snackbar.LENGTH_SHORT);
                        View view1 = snak.getView();
                        // Each of the four snackbars gets the same restyling: primary-colour
                        // background and white text, found through the support library's
                        // snackbar_text view id.
                        view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView tv_snak = view1.findViewById(R.id.snackbar_text);
                        tv_snak.setTextColor(getResources().getColor(R.color.white));
                        snak.show();
                    } else {
                        cursor.close();
                        isfav = false;
                        Snackbar snak = Snackbar.make(linear_show_shop, "این کالا از لیست نشان زده های شما پاک شد", Snackbar.LENGTH_SHORT);
                        View view1 = snak.getView();
                        view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView tv_snak = view1.findViewById(R.id.snackbar_text);
                        tv_snak.setTextColor(getResources().getColor(R.color.white));
                        snak.show();
                        btn_fav.setImageResource(R.drawable.fav_w);
                    }
                } else {
                    // isfav and the icon switch to bookmarked only when insert_to_fav returns
                    // true. On false they stay as they were and an error snackbar is shown.
                    if (databaseHelper.insert_to_fav(id)) {
                        Snackbar snak = Snackbar.make(linear_show_shop, "این کالا به لیست نشان شده‌های شما اضافه شد و در بخش  نشان شده می‌توانید آن را ببینید", Snackbar.LENGTH_SHORT);
                        View view1 = snak.getView();
                        view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView tv_snak = view1.findViewById(R.id.snackbar_text);
                        tv_snak.setTextColor(getResources().getColor(R.color.white));
                        snak.show();
                        btn_fav.setImageResource(R.drawable.fav_b);
                        isfav = true;
                    } else {
                        Snackbar snak = Snackbar.make(linear_show_shop, "خطایی رخ داد. لطفا مجدا سعی نمایید", Snackbar.LENGTH_SHORT);
                        View view1 = snak.getView();
                        view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView tv_snak = view1.findViewById(R.id.snackbar_text);
                        tv_snak.setTextColor(getResources().getColor(R.color.white));
                        snak.show();
                    }
                }
            }
        });

        // سفارش
        builder = new AlertDialog.Builder(ActivityDetailKala.this);
        builder.setCancelable(false);
        builder.setMessage("برای سفارش این کالا با پشتیبانی در ارتباط باشید. از قسمت درباره می‌توانید شماره تماس پشتیبانی را مشاهده کنید.");
        builder.setPositiveButton("باشه", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        // Tapping order checks two things in turn, sign-in first and then stock, and stops at the
        // first one that fails. Only after both pass does it open the order screen.
        findViewById(R.id.linear_sefaresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (token.trim().equals("")) {
                    Toast.makeText(ActivityDetailKala.this, "برای ثبت سفارش باید ابتدا وارد حساب کاربری خود شوید", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Constant-first equals so that a null namojod from a missing extra counts as in
                // stock rather than throwing.
                if ("1".equals(namojod)) {
                    Toast.makeText(ActivityDetailKala.this, "این کالا در حال حاضر ناموجود است", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent_show_shop;
                // The order screen is started from the application context, so
                // FLAG_ACTIVITY_NEW_TASK is required. Without it, Android refuses to start an
                // activity from a non-activity context.
                intent_show_shop = new Intent(G.context, ActivityOrder.class);
                intent_show_shop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_show_shop.putExtra("id", id);
                intent_show_shop.putExtra("title", title);
                intent_show_shop.putExtra("price", price);
                intent_show_shop.putExtra("preprice", preprice);
                intent_show_shop.putExtra("off", off);
                // The token is forwarded as it was read at creation time. Signing in while this
                // screen is open does not update it.
                intent_show_shop.putExtra("token", token);
                G.context.startActivity(intent_show_shop);
            }
        });

        linear_go_all_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_all_pic;
                // The gallery gets the same id and image count that the slider used, so it can
                // build the same numbered image URLs.
                intent_all_pic = new Intent(G.context, ActivityAllPic.class);
                intent_all_pic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_all_pic.putExtra("id", id);
                intent_all_pic.putExtra("num_img_string", num_img_string);
                G.context.startActivity(intent_all_pic);
            }
        });

        findViewById(R.id.ripple_arrowright_show_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back arrow behaves exactly like the system back action.
                onBackPressed();
            }
        });


        //check title when toolbar collaps
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //when your appbarlayout collapsing, add your title
                if (-verticalOffset > 200) {
                    txt_toolbat_show_shop.setText(FormatHelper.toPersianNumber(title));
                } else {
                    txt_toolbat_show_shop.setText("");
                }
            }
        });

    }

}
