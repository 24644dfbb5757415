/*
 * Runs a multi-step phone login and then shows the signed-in user's profile, switching between
 * four panels of one layout. A token saved in the default shared preferences picks the starting
 * panel: phone entry when it is empty, otherwise the profile panel, filled by a POST to
 * get_profile_info.php. The login steps run in a fixed order: reg.php stores token, userid, phone
 * and push_id in fields; sms_verify.php checks the code against userid; then either
 * get_name_user.php or send_name.php saves token, phone and name to preferences. Each successful
 * login and each logout replaces this fragment with a fresh instance, which reads the preferences
 * again and so picks its panel from the new state.
 */
package ir.pelvolix.tavanparand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentClassProfile extends Fragment {
    EditText edt_txt_login_phone;
    EditText edt_txt_login_name;
    EditText edt_txt_code1;
    /**
     * The four tell panels are the steps of the flow: 1 phone entry, 2 code entry, 3 name entry, 4
     * signed-in profile with its menu rows; onCreateView and the response handlers make one of
     * them visible at a time.
     */
    LinearLayout linear_input_tell_1;
    LinearLayout linear_input_tell_2;
    LinearLayout linear_input_tell_3;
    LinearLayout linear_input_tell_4;
    LinearLayout linear_profile_fav;
    LinearLayout linear_profile_orders;
    LinearLayout linear_profile_setting;
    LinearLayout linear_profile_logout;
    LinearLayout linear_profile;
    /**
     * Loading indicator for the profile request; shown only while get_profile_info.php is pending
     * and hidden when a response arrives.
     */
    public LinearLayout wait_profile;
    TextView txt_profile_name;
    TextView txt_profile_tell;
    TextView txt_profile_invite_code;
    ImageView img_user_profile;
    /**
     * Raw text of the phone field, read on each send-code click and posted as the phone parameter
     * of reg.php.
     */
    public String phone_input;
    /**
     * Trimmed text from the name field; posted to send_name.php and saved under the name key once
     * the server answers ok.
     */
    public String name;
    /**
     * Name returned by get_name_user.php for a user who already has one; saved to preferences in
     * place of a typed name.
     */
    public String name_1;
    /**
     * Phone as echoed back by reg.php; saved to preferences under the phone key by either final
     * login step.
     */
    public String phone;
    /**
     * Non-cancelable wait dialog shown before each login request and dismissed in both the success
     * and error listeners.
     */
    public ProgressDialog pd;
    /**
     * Starts as the stored token; reg.php and later get_name_user.php overwrite it, and the orders
     * screen receives whatever value it holds when its row is tapped.
     */
    public String token;
    /**
     * Set only by the reg.php response; sms_verify.php, get_name_user.php and send_name.php all
     * read it, so the send-code step has to succeed before any of them is sent.
     */
    public String userid;
    /**
     * Text typed in the code field; read on each accept click and posted with userid to
     * sms_verify.php.
     */
    public String code_number;
    SharedPreferences preferences;
    /**
     * Logout confirmation, built once per view in onCreateView and shown again on each tap of the
     * logout row.
     */
    AlertDialog.Builder builder;
    /**
     * Push identifier read from Pushe when the phone is submitted; get_name_user.php and
     * send_name.php reuse this same value.
     */
    String push_id;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public FragmentClassProfile() {

    }

    /**
     * Takes no arguments and sets none; the new instance reads everything it needs from
     * preferences in onCreateView.
     */
    public static FragmentClassProfile newInstance() {
        FragmentClassProfile fragment = new FragmentClassProfile();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.activity_fragment_profile, container, false);
        wait_profile = v.findViewById(R.id.wait_profile);
        linear_profile = v.findViewById(R.id.linear_profile);
        linear_input_tell_1 = v.findViewById(R.id.linear_input_tell_1);
        linear_input_tell_2 = v.findViewById(R.id.linear_input_tell_2);
        linear_input_tell_3 = v.findViewById(R.id.linear_input_tell_3);
        linear_input_tell_4 = v.findViewById(R.id.linear_input_tell_4);
        linear_profile_fav = v.findViewById(R.id.linear_profile_fav);
        linear_profile_orders = v.findViewById(R.id.linear_profile_orders);
        linear_profile_setting = v.findViewById(R.id.linear_profile_setting);
        linear_profile_logout = v.findViewById(R.id.linear_profile_logout);
        edt_txt_login_phone = v.findViewById(R.id.edt_txt_login_phone);
        edt_txt_login_name = v.findViewById(R.id.edt_txt_login_name);
        edt_txt_code1 = v.findViewById(R.id.edt_txt_code1);
        img_user_profile = v.findViewById(R.id.img_user_profile);
        txt_profile_name = v.findViewById(R.id.txt_profile_name);
        txt_profile_tell = v.findViewById(R.id.txt_profile_tell);
        txt_profile_invite_code = v.findViewById(R.id.txt_profile_invite_code);
        // A missing token key reads as an empty string, which the check below treats as signed
        // out.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        token = preferences.getString("token", "");
        // Built once per view from the host activity and reused by every login step;
        // setCancelable(false) stops back or an outside tap from dismissing it while a request is
        // pending.
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setMessage("لطفا صبر کنید");

        // No stored token: start with the phone entry step; otherwise load the profile
        if (token.trim().equals("")) {
            linear_input_tell_1.setVisibility(View.VISIBLE);
            linear_input_tell_2.setVisibility(View.GONE);
            linear_input_tell_3.setVisibility(View.GONE);
            linear_input_tell_4.setVisibility(View.GONE);
            wait_profile.setVisibility(View.GONE);
        } else {
            linear_input_tell_1.setVisibility(View.GONE);
            linear_input_tell_2.setVisibility(View.GONE);
            linear_input_tell_3.setVisibility(View.GONE);
            // The profile panel is shown at once, with wait_profile over it, and the fields are
            // filled in when the request returns.
            linear_input_tell_4.setVisibility(View.VISIBLE);

            wait_profile.setVisibility(View.VISIBLE);
            // Volley sends the map from getParams as a form-encoded POST body. The response must
            // hold img, name, phone and invite_code; if any key is missing, getString throws, the
            // exception is only logged, and the fields set before the failing key keep their new
            // values.
            StringRequest stringRequest22 = new StringRequest(Request.Method.POST, G.baseurl + "get_profile_info.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The loader is hidden before parsing, so it also disappears when the body is
                    // not valid JSON.
                    wait_profile.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String userimg = jsonObject.getString("img");
                        String name_get = jsonObject.getString("name");
                        String phone_get = jsonObject.getString("phone");
                        String invite_code = jsonObject.getString("invite_code").trim();
                        txt_profile_name.setText(name_get.trim());
                        // The image is only loaded when img differs from user0; for img abc,
                        // Picasso loads baseurl + img_user/abc.jpg, otherwise the layout's own
                        // image stays.
                        if (!userimg.equals("user0")) {
                            Picasso.with(G.context).load(G.baseurl + "img_user/" + userimg + ".jpg").into(img_user_profile);
                        }
                        // The phone is embedded in a full sentence, and the whole sentence goes
                        // through FormatHelper.toPersianNumber before display.
                        txt_profile_tell.setText(FormatHelper.toPersianNumber("شما با شماره " + phone_get + " وارد حساب کاربری خود شده\u200cاید."));
                        txt_profile_invite_code.setText("کد معرفی شما: " + invite_code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only a toast is shown; the profile text views keep their layout
                    // defaults.
                    Toast toast_conection = Toast.makeText(G.context, "خطای اتصال به سرور", Toast.LENGTH_SHORT);
                    toast_conection.show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", token);
                    return params;
                }
            };
            // Volley's DefaultRetryPolicy here gives up to three attempts: an 18000 ms timeout
            // first, then each timeout grows by itself times 2.0, giving 54000 ms and then 162000
            // ms. The same policy is used for every request below.
            stringRequest22.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2.0F));
            G.requestQueue.add(stringRequest22);

        }
        // Send-code step: checks the phone field, then posts it to reg.php and moves from panel 1
        // to panel 2 when the status is ok.
        v.findViewById(R.id.ripple_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_input = edt_txt_login_phone.getText().toString();
                if (phone_input.equals("")) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    // Messages go to the activity's static coordinator layout rather than this
                    // fragment's view. Each one gets the primary color as background and white
                    // right-to-left text, and the same styling block is repeated for every
                    // snackbar below.
                    Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "لطفا شماره تلفن خود را وارد کنید", Snackbar.LENGTH_LONG);
                    View view = snak.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                    tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                    tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    tv_snak.setTextColor(getResources().getColor(R.color.white));
                    snak.show();
                    return;
                }
                // Both checks must pass, so only the form 0, 9, then nine digits gets through:
                // 09120000000 has 11 characters and matches, 9120000000 matches the pattern but
                // has 10, and the +98 form has 13.
                if (!(phone_input.matches("(\\+98|0)?9\\d{9}")) | phone_input.length()!=11) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "لطفا شماره تلفن معتبر وارد کنید", Snackbar.LENGTH_LONG);
                    View view = snak.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                    tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                    tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    tv_snak.setTextColor(getResources().getColor(R.color.white));
                    snak.show();
                    return;
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    pd.show();
                    String url = G.baseurl + "reg.php";
                    // Read here and kept in push_id, because the later steps send this value and
                    // not a fresh one.
                    push_id = Pushe.getPusheId(G.context);
                    StringRequest stringRequest2 = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Surrounding whitespace is trimmed from the body before it is parsed
                            // as JSON.
                            String response2 = response.trim();
                            pd.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response2);
                                String check = jsonObject.getString("status");
                                // token, userid and phone are read before status is checked, and
                                // these fields carry them into the verify and name steps.
                                token = jsonObject.getString("token");
                                userid = jsonObject.getString("userid");
                                phone = jsonObject.getString("phone");
                                // Only status ok moves on to the code panel; any other status
                                // leaves panel 1 up and shows the message about retrying after 24
                                // hours.
                                if (check.equals("ok")) {
                                    linear_input_tell_1.setVisibility(View.GONE);
                                    linear_input_tell_2.setVisibility(View.VISIBLE);

                                } else {
                                    Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "شما بیش از حد تلاش کردید. لطفا 24 ساعت بعد مجددا اقدام کنید", Snackbar.LENGTH_LONG);
                                    View view = snak.getView();
                                    view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                    TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                                    tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                                    tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                    tv_snak.setTextColor(getResources().getColor(R.color.white));
                                    snak.show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The dialog is dismissed first so the user can retry from the same
                            // panel after the error message.
                            pd.dismiss();
                            Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "خطا در ارسال اطلاعات. دوباره تلاش کنید", Snackbar.LENGTH_LONG);
                            View view = snak.getView();
                            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                            tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                            tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            tv_snak.setTextColor(getResources().getColor(R.color.white));
                            snak.show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            HashMap<String, String> hashmap = new HashMap<>();
                            // getParams runs when Volley builds the body; it reads phone_input at
                            // that time, not when the click handler ran.
                            hashmap.put("phone", phone_input);
                            return hashmap;
                        }
                    };
                    stringRequest2.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2.0F));
                    G.requestQueue.add(stringRequest2);
                }
            }
        });
        // Accept-code step: checks the code locally, then posts it with userid to sms_verify.php.
        v.findViewById(R.id.ripple_accept_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code_number = edt_txt_code1.getText().toString();
                if (code_number.equals("")) {
                    Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "لطفا رمز 5 رقمی را وارد کنید", Snackbar.LENGTH_LONG);
                    View view = snak.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                    tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                    tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    tv_snak.setTextColor(getResources().getColor(R.color.white));
                    snak.show();
                    return;
                }
                // Only a minimum length is enforced: 1234 is rejected as too short, while 12345
                // and 123456 are both sent.
                if (code_number.length() < 5) {
                    Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "طول رمز کوتاه است", Snackbar.LENGTH_LONG);
                    View view = snak.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                    tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                    tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    tv_snak.setTextColor(getResources().getColor(R.color.white));
                    snak.show();
                    return;
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    pd.show();
                    String url = G.baseurl + "sms_verify.php";
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pd.dismiss();
                            String response3 = response.trim();
                            try {
                                JSONObject jsonObject = new JSONObject(response3);
                                // Both status_sms_verify and name must be in the response; a
                                // missing key throws and leaves panel 2 unchanged. A verified code
                                // with name noname opens the name panel, and any other name
                                // triggers get_name_user.php.
                                String check_sms_verify = jsonObject.getString("status_sms_verify");
                                String check_name = jsonObject.getString("name");
                                if (check_sms_verify.equals("ok")) {
                                    if (check_name.equals("noname")) {
                                        linear_input_tell_2.setVisibility(View.GONE);
                                        linear_input_tell_3.setVisibility(View.VISIBLE);
                                    } else {
                                        // For a user who already has a name, this finishes the
                                        // login without the name panel: it sends userid and
                                        // push_id, and on status ok it saves the returned token
                                        // with the phone from reg.php and the returned name.
                                        StringRequest stringRequest4 = new StringRequest(Request.Method.POST, G.baseurl + "get_name_user.php", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);

                                                    String check = jsonObject.getString("status");
                                                    if (check.equals("ok")) {
                                                        name_1 = jsonObject.getString("name");
                                                        token = jsonObject.getString("token");
                                                        // The token is written before the fragment is
                                                        // replaced, so the fresh instance finds it in
                                                        // onCreateView and opens the profile panel.
                                                        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
                                                        SharedPreferences.Editor editor = preferences.edit();
                                                        editor.putString("token", token);
                                                        editor.putString("phone", phone);
                                                        editor.putString("name", name_1);
                                                        editor.commit();
                                                        // no dialog holds the user here: once another
                                                        // tab is open, the login is only saved
                                                        if (!isAdded()) {
                                                            return;
                                                        }
                                                        Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "شما وارد حساب کاربری خود شديد", Snackbar.LENGTH_LONG);
                                                        View view = snak.getView();
                                                        view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                                        TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                                                        tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                                                        tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                                        tv_snak.setTextColor(getResources().getColor(R.color.white));
                                                        snak.show();
                                                        // Replaced without the back stack, so back does not
                                                        // return to the code panel.
                                                        FragmentClassProfile fragmentClassProfile = FragmentClassProfile.newInstance();
                                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                        transaction.replace(R.id.frameLayout, fragmentClassProfile);
                                                        transaction.commit();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // The wait dialog was already dismissed when the
                                                // verify response arrived, so only a toast reports
                                                // this failure.
                                                Toast.makeText(G.context, "خطای اتصال به سرور", Toast.LENGTH_SHORT).show();
                                            }
                                        }) {
                                            @Override
                                            protected Map<String, String> getParams() {
                                                HashMap<String, String> params = new HashMap<>();
                                                params.put("id", userid);
                                                params.put("push_id", push_id);
                                                return params;
                                            }
                                        };
                                        stringRequest4.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2.0F));
                                        G.requestQueue.add(stringRequest4);
                                    }
                                } else {
                                    // A code the server rejects keeps panel 2 visible so another
                                    // code can be typed.
                                    Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "رمز اشتباه است", Snackbar.LENGTH_LONG);
                                    View view = snak.getView();
                                    view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                    TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                                    tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                                    tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                    tv_snak.setTextColor(getResources().getColor(R.color.white));
                                    snak.show();
                                    pd.dismiss();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "خطا در ارسال اطلاعات. دوباره تلاش کنید", Snackbar.LENGTH_LONG);
                            View view = snak.getView();
                            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                            tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                            tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            tv_snak.setTextColor(getResources().getColor(R.color.white));
                            snak.show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("code", code_number);
                            // userid comes from the earlier reg.php response; on a fresh fragment
                            // where send-code never succeeded it is still null.
                            hashMap.put("userid", userid);
                            return hashMap;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2.0F));
                    G.requestQueue.add(stringRequest);
                }
            }
        });
        // Name step, reached only from panel 3 after a verified code with no name on record.
        v.findViewById(R.id.ripple_login_send_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the empty check, so a name of only spaces is treated
                // as empty.
                name = edt_txt_login_name.getText().toString().trim();
                if (name.equals("")) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "لطفا نام خود را وارد کنید", Snackbar.LENGTH_LONG);
                    View view = snak.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                    tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                    tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    tv_snak.setTextColor(getResources().getColor(R.color.white));
                    snak.show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    pd.show();
                    String url = G.baseurl + "send_name.php";
                    StringRequest stringRequest2 = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String check = response.trim();
                            pd.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(check);
                                String res_name = jsonObject.getString("status");
                                if (res_name.equals("ok")) {
                                    // This path saves the token from reg.php, since send_name.php
                                    // returns only a status, together with the reg.php phone and
                                    // the typed name.
                                    preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("token", token);
                                    editor.putString("phone", phone);
                                    editor.putString("name", name);
                                    editor.commit();
                                    // A fresh instance replaces this one, and with the token now
                                    // stored it opens the profile panel.
                                    FragmentClassProfile fragmentClassProfile = FragmentClassProfile.newInstance();
                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.frameLayout, fragmentClassProfile);
                                    transaction.commit();
                                } else {
                                    // Any status other than ok leaves the name panel up with a
                                    // toast; name and userid stay in their fields, so a retry
                                    // sends them again.
                                    Toast toast_conection = Toast.makeText(G.context, "خطایی پیش آمده لطفا چند دقیقه بعد مجددا سعی کنید", Toast.LENGTH_SHORT);
                                    toast_conection.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            Snackbar snak = Snackbar.make(ActivityMain.myCoordinatorLayout, "خطا در ارسال اطلاعات. دوباره تلاش کنید", Snackbar.LENGTH_LONG);
                            View view = snak.getView();
                            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            TextView tv_snak = view.findViewById(android.support.design.R.id.snackbar_text);
                            tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                            tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            tv_snak.setTextColor(getResources().getColor(R.color.white));
                            snak.show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("name", name);
                            hashMap.put("userid", userid);
                            // push_id is the value stored during the send-code step.
                            hashMap.put("push_id", push_id);
                            return hashMap;
                        }
                    };
                    stringRequest2.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2.0F));
                    G.requestQueue.add(stringRequest2);
                }
            }
        });
        // The menu rows open their screens with addToBackStack, so back returns to this profile;
        // the getContext cast needs the host to be an AppCompatActivity.
        linear_profile_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentClassFav fragmentClassFav = FragmentClassFav.newInstance();
                AppCompatActivity activity = (AppCompatActivity) getContext();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentClassFav, "fav").addToBackStack(null).commit();
            }
        });
        linear_profile_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the token field as it stands now, which is the stored token or the one
                // set by the latest login response.
                FragmentClassOrder fragmentClassOrder = FragmentClassOrder.newInstance(token);
                AppCompatActivity activity = (AppCompatActivity) getContext();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentClassOrder, "order").addToBackStack(null).commit();
            }
        });
        linear_profile_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSetting fragmentSetting = FragmentSetting.newInstance();
                AppCompatActivity activity = (AppCompatActivity) getContext();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentSetting, "setting").addToBackStack(null).commit();
            }
        });
        // setCancelable(false) makes the user pick a button; the negative button has no listener
        // and just closes the dialog.
        builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage("آیا مطمئن هستید که از حساب کاربری خود خارج شوید؟");
        builder.setNegativeButton("خیر", null);
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout sets the token, phone and name keys to empty strings instead of removing
                // them; the fresh fragment reads the empty token and starts again at the phone
                // panel.
                preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("phone", "");
                editor.putString("token", "");
                editor.putString("name", "");
                editor.commit();

                Toast toast = Toast.makeText(G.context, "شما از حساب بکاربری خود خارج شدید", Toast.LENGTH_SHORT);
                toast.show();
                FragmentClassProfile fragmentClassProfile = FragmentClassProfile.newInstance();
                AppCompatActivity activity = (AppCompatActivity) getContext();
                // No back stack entry is added, so back cannot return to the signed-in profile.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentClassProfile).commit();

            }
        });
        linear_profile_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.show();
            }
        });

        return v;
    }
}
