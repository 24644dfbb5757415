/*
 * Shows one product passed in through Intent extras and collects the receiver's name, phone and
 * address. These are posted with the product id, price and token to order.php. The click handler
 * checks the three fields in turn and stops at the first failure. Only when all three pass does it
 * show the progress dialog and queue a Volley POST. A JSON reply whose status is "ok" swaps the
 * form for a thank-you panel with the order number; any other reply, and any network error, leaves
 * the form in place with a message.
 */
package ir.pelvolix.tavanparand;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityOrder extends AppCompatActivity {


    TextView txt_order_title, txt_order_price;
    ImageView img_order_kala;
    EditText edt_order_name, edt_order_phone, edt_order_address;
    TextView txt_after_order, txt_after_order_name;
    LinearLayout linear_after_order, linear_pre_order, linear_sefaresh;


    /**
     * These are filled from the launching Intent's extras, and token, id and price are sent again
     * in the order POST.
     */
    String id = "";
    String title = "";
    String price = "";
    String preprice="";
    String off = "";
    String token = "";
    String name = "";
    String phone = "";
    String address = "";
    /**
     * Non-cancelable, so the back key cannot close it while a request is pending. Both Volley
     * listeners dismiss it.
     */
    public ProgressDialog pd;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        txt_order_title = findViewById(R.id.txt_order_title);
        txt_order_price = findViewById(R.id.txt_order_price);
        img_order_kala = findViewById(R.id.img_order_kala);
        edt_order_name = findViewById(R.id.edt_order_name);
        edt_order_phone = findViewById(R.id.edt_order_phone);
        edt_order_address = findViewById(R.id.edt_order_address);
        linear_after_order = findViewById(R.id.linear_after_order);
        linear_pre_order = findViewById(R.id.linear_pre_order);
        linear_sefaresh = findViewById(R.id.linear_sefaresh);
        txt_after_order = findViewById(R.id.txt_after_order);
        txt_after_order_name = findViewById(R.id.txt_after_order_name);



        // The launching Intent must carry extras: getExtras returns null otherwise, and the next
        // line throws. A key missing from the bundle yields a null string.
        Bundle bundle = getIntent().getExtras();

        id = bundle.getString("id");
        title = bundle.getString("title");
        price = bundle.getString("price");
        preprice = bundle.getString("preprice");
        off = bundle.getString("off");
        token = bundle.getString("token");


        txt_order_title.setText(title);


        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("لطفا صبر کنید");


        // price must be a plain integer string, or parseInt throws NumberFormatException. Example:
        // "1250000" formats as 1,250,000 with the default locale's grouping separator, and the
        // currency word is appended before FormatHelper.toPersianNumber.
        int priceValue = Integer.parseInt(price);
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String yourFormattedString = formatter.format(priceValue);
        txt_order_price.setText(FormatHelper.toPersianNumber(yourFormattedString + " تومان"));


        // Loads the product's first image, whose name is its id followed by _1.jpg under
        // G.baseurl, scaled to 500 by 500 pixels.
        Picasso.with(G.context)
                .load(G.baseurl + "img_kala/" + id + "_1.jpg")
                .resize(500, 500)
                .into(img_order_kala);


        findViewById(R.id.ripple_arrowright_ordert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        findViewById(R.id.linear_order_sefaresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Hides the soft keyboard before validating. getCurrentFocus returns null when no
                // view holds focus, and then the call is skipped.
                InputMethodManager imm = (InputMethodManager) G.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                View focused = ActivityOrder.this.getCurrentFocus();
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }


                // Trimming makes whitespace-only input count as empty. getParams later reads these
                // same fields.
                name = edt_order_name.getText().toString().trim();
                address = edt_order_address.getText().toString().trim();
                phone = edt_order_phone.getText().toString().trim();


                // Only the first failing check is reported, both on its field and as a toast.
                // Example: the name "Ali" has 3 characters, so it fails the length check even if
                // the address and phone are wrong as well.
                if (name.isEmpty()) {
                    edt_order_name.setError("لطفا نام و نام خانوادگی تحویل گیرنده را خالی نگذارید");
                    Toast.makeText(ActivityOrder.this, "لطفا نام و نام خانوادگی تحویل گیرنده را خالی نگذارید", Toast.LENGTH_SHORT).show();
                } else if (name.length() < 5) {
                    edt_order_name.setError("لطفا نام و  تحویل گیرنده را کامل وارد کنید");
                    Toast.makeText(ActivityOrder.this, "لطفا نام تحویل گیرنده را کامل وارد کنید", Toast.LENGTH_SHORT).show();
                } else if (address.length() < 10) {
                    edt_order_address.setError("لطفا آدرس صحیح وارد کنید");
                    Toast.makeText(ActivityOrder.this, "لطفا آدرس صحیح وارد کنید", Toast.LENGTH_SHORT).show();
                } else if (!phone.matches("(\\+98|0)?9\\d{9}")| phone.length() != 11) {
                    edt_order_phone.setError("لطفا شماره موبایل صحیح وارد کنید");
                    Toast.makeText(ActivityOrder.this, "لطفا شماره موبایل صحیح وارد کنید", Toast.LENGTH_SHORT).show();
                } else {


                    pd.show();

                    String url = G.baseurl + "order.php";
                    StringRequest stringRequest1 = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            // The dialog is dismissed before parsing, so it closes whatever the
                            // reply contains.
                            String res = response.trim();
                            pd.dismiss();


                            JSONObject jsonObject = null;
                            try {
                                // The server is expected to return JSON with both "status" and
                                // "id_order"; if either is missing, a JSONException is thrown and
                                // the user gets the same message as for a refused order.
                                jsonObject = new JSONObject(res);

                                String status = jsonObject.getString("status");
                                String id_order = jsonObject.getString("id_order");


                                // Only an exact "ok" counts as success. The confirmation panel
                                // then replaces the product panel and the order-button panel.
                                if (status.equals("ok")) {
                                    txt_after_order_name.setText("ممنون از شما " + name + " عزیز");
                                    txt_after_order.setText("سفارش شما با شماره " + FormatHelper.toPersianNumber(id_order) + " ثبت شد.");

                                    linear_after_order.setVisibility(View.VISIBLE);
                                    linear_pre_order.setVisibility(View.GONE);
                                    linear_sefaresh.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(ActivityOrder.this, "ممشکلی پیش آمده. لطفا چند دقیقه دیگر مجددا سعی کنید", Toast.LENGTH_SHORT).show();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ActivityOrder.this, "ممشکلی پیش آمده. لطفا چند دقیقه دیگر مجددا سعی کنید", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            pd.dismiss();
                            // Anchored to linear_pre_order, which is still visible after an error,
                            // and styled like ActivityMain's exit hint.
                            Snackbar snak = Snackbar.make(linear_pre_order, "خطا در ارسال اطلاعات. دوباره تلاش کنید", Snackbar.LENGTH_LONG);
                            View view1 = snak.getView();
                            view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            TextView tv_snak = view1.findViewById(R.id.snackbar_text);
                            tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                            tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            tv_snak.setTextColor(getResources().getColor(R.color.white));
                            snak.show();

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Volley calls this when it builds the POST body, after the click
                            // handler has stored the trimmed name, address and phone. price is the
                            // raw extra, not the formatted text.
                            HashMap<String, String> hashmap = new HashMap<>();
                            hashmap.put("token", token);
                            hashmap.put("name", name);
                            hashmap.put("address", address);
                            hashmap.put("phone", phone);
                            hashmap.put("id_kala", id);
                            hashmap.put("price", price);
                            return hashmap;
                        }
                    };

                    // 18 s timeout and no retry, since a resent POST could record the same order
                    // twice.
                    stringRequest1.setRetryPolicy(new DefaultRetryPolicy(18000, 0, 2));
                    G.requestQueue.add(stringRequest1);

                }
            }
        });


    }


}
