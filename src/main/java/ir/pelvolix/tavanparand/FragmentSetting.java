/*
 * Lets the signed-in user change their display name. onCreateView fills the text box with the name
 * saved in default SharedPreferences and reads the token from the same place. A tap on the change
 * button rejects an empty name with a styled snackbar; otherwise it shows a blocking progress
 * dialog, hides the keyboard and calls edit_just_name. That method posts the token and new name
 * through the shared Volley queue. On an "ok" status the name is written back to preferences and
 * the profile screen replaces this one.
 */
package ir.pelvolix.tavanparand;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSetting extends Fragment {
    /**
     * Re-fetched in the success callback before writing, so the write does not depend on
     * onCreateView having set it.
     */
    SharedPreferences preferences;

    /**
     * Set on each tap of the change button and read later by getParams and the success branch, so
     * the saved name is the one that was sent.
     */
    public String name = "";
    public ProgressDialog pd;
    /**
     * Holds "" when no token has been saved; it is sent as is.
     */
    String token;
    ImageView img_user_setting;
    EditText edt_name_setting;
    LinearLayout wait_setting;
    LinearLayout linear_seting;

    public static FragmentSetting newInstance() {
        FragmentSetting fragmentSetting = new FragmentSetting();
        return fragmentSetting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fragment_setting, container, false);

        edt_name_setting = v.findViewById(R.id.edt_name_setting);
        linear_seting = v.findViewById(R.id.linear_seting);
        wait_setting = v.findViewById(R.id.wait_setting);
        img_user_setting = v.findViewById(R.id.img_user_setting);
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        String name_per = preferences.getString("name", "");
        token = preferences.getString("token", "");
        edt_name_setting.setText(name_per);
        pd = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot tap again until a response or error dismisses it.
        pd.setCancelable(false);
        pd.setMessage("صبر کنید");

        v.findViewById(R.id.ripple_change_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = edt_name_setting.getText().toString();
                // The check is not trimmed, so a name of only spaces passes and is sent.
                if (name.equals("")) {
                    Snackbar snak = Snackbar.make(view, "لطفا نام خود را بنویسید", Snackbar.LENGTH_LONG);
                    View view1 = snak.getView();
                    // The snackbar gets the primary color as background and white, right-to-left
                    // text; the same styling is repeated for the error snackbars below.
                    view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView tv_snak = view1.findViewById(android.support.design.R.id.snackbar_text);
                    tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                    tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    tv_snak.setTextColor(getResources().getColor(R.color.white));
                    snak.show();
                } else {
                    pd.show();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getView is the root built in onCreateView; its window token is used to hide
                    // the keyboard.
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    edit_just_name();
                }
            }
        });
        v.findViewById(R.id.ripple_arrowright_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return v;
    }

    /**
     * Sends one POST to edit_profile_just_name.php with the token and the current name. The dialog
     * and the user's feedback are settled in whichever callback Volley delivers.
     */
    void edit_just_name() {
        StringRequest stringRequest22 =
                new StringRequest(Request.Method.POST, G.baseurl + "edit_profile_just_name.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response22) {
                                // Dismissed first so the dialog closes on every path through the
                                // response, including the JSON failure.
                                pd.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response22);
                                    // getString throws JSONException if "status" is missing, which
                                    // lands in the catch and shows a toast.
                                    String status = jsonObject.getString("status");
                                    if (status.equals("ok")) {
                                        Toast.makeText(G.context, "اطلاعات کاربری شما با موفقیت ویرایش شد", Toast.LENGTH_SHORT).show();
                                        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("name", name);
                                        // commit writes synchronously, so the new name is on disk
                                        // before the profile screen is built.
                                        editor.commit();
                                        // Once the user has left this screen, the name is only
                                        // saved.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        FragmentClassProfile fragmentClassProfile = FragmentClassProfile.newInstance();
                                        // getContext is cast directly, so the hosting context must
                                        // be an AppCompatActivity.
                                        AppCompatActivity activity = (AppCompatActivity) getContext();
                                        // replace without addToBackStack: back from the profile
                                        // does not return to this settings screen. The state may
                                        // already be saved if the app went to the background.
                                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentClassProfile).commitAllowingStateLoss();
                                    } else if (isAdded()) {
                                        // Any status other than "ok" lands here; when the fragment
                                        // is no longer added, nothing is shown and only the dialog
                                        // has been closed.
                                        Snackbar snak = Snackbar.make(linear_seting, "خظا در ویرایش کالا. لطفا چند دقیقه دیگر دوباره تلاش کنید", Snackbar.LENGTH_LONG);
                                        View view1 = snak.getView();
                                        view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                        TextView tv_snak = view1.findViewById(android.support.design.R.id.snackbar_text);
                                        tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                                        tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                        tv_snak.setTextColor(getResources().getColor(R.color.white));
                                        snak.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Uses the application context, so this toast appears even
                                    // after the user has left the screen.
                                    Toast.makeText(G.context, "خظا در ویرایش کالا. لطفا چند دقیقه دیگر دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this after retries run out or the server fails; the dialog
                        // is closed before the message, which shows only while this screen is.
                        pd.dismiss();
                        if (!isAdded()) {
                            return;
                        }
                        Snackbar snak = Snackbar.make(linear_seting, "خظا در ویرایش کالا. لطفا چند دقیقه دیگر دوباره تلاش کنید333", Snackbar.LENGTH_LONG);
                        View view1 = snak.getView();
                        view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView tv_snak = view1.findViewById(android.support.design.R.id.snackbar_text);
                        tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                        tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        tv_snak.setTextColor(getResources().getColor(R.color.white));
                        snak.show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> hashmap = new HashMap<String, String>();
                        hashmap.put("token", token);
                        hashmap.put("new_name", name);
                        return hashmap;
                    }
                };
        // The first timeout is 18000 ms, with two retries and a backoff multiplier of 2. Each
        // retry adds twice the current timeout, so the attempts wait 18000, 54000 and then 162000
        // ms before the error callback runs.
        stringRequest22.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2.0F));
        // Sent on the app-wide queue from G, whose callbacks arrive on the main thread.
        G.requestQueue.add(stringRequest22);
    }

}
