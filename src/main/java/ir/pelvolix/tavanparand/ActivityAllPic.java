package ir.pelvolix.tavanparand;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows every picture of one product, one under another; id and num_img_string arrive as extras.
 */
public class ActivityAllPic extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_pic);
        LinearLayout linear_all_pic = findViewById(R.id.linear_all_pic);

        Bundle bundle = getIntent().getExtras();
        String id = bundle.getString("id");
        String num_img_string = bundle.getString("num_img_string");
        // "" when the detail answer had not come yet: there is no count, so no picture is shown.
        int num_img = num_img_string.equals("") ? 0 : Integer.parseInt(num_img_string);

        // Pictures are numbered from 1, so a count of 3 loads id_1.jpg, id_2.jpg and id_3.jpg from
        // img_kala/.
        for (int k = 1; k < num_img + 1; k++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.placeholder);
            imageView.setAdjustViewBounds(true);
            // A fixed height of 600 px keeps each row the same size while it still shows the
            // placeholder.
            linear_all_pic.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, 600);
            Picasso.with(G.context).load(G.baseurl + "img_kala/" + id + "_" + k + ".jpg").into(imageView);
        }
    }
}
