/*
 * Binds a list of ItemKalaCat categories to cards showing a title and a server image. A tap on a
 * card opens FragmentClassZirCat for that category on top of the current screen.
 */
package ir.pelvolix.tavanparand;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class adapterKalaCat extends RecyclerView.Adapter<adapterKalaCat.ItemViewHolder> {

    /**
     * The empty list is replaced by the constructor's list, which is kept as the same object, so
     * changes by the caller show up after a notify call.
     */
    public ArrayList<ItemKalaCat> Items = new ArrayList<>();
    Context context;

    public adapterKalaCat(ArrayList<ItemKalaCat> items, Context context) {
        this.Items = items;
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kala_cat, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemKalaCat itemKalaCat = Items.get(position);
        // id and catname are stored on the holder at each bind, so the click listener set once in
        // the constructor always uses the row it currently shows after recycling.
        holder.id = itemKalaCat.getId();
        holder.catname = itemKalaCat.getTitle();
        holder.title_item_shop_cat.setText(FormatHelper.toPersianNumber(itemKalaCat.getTitle()));
        // For img "12" the URL is baseurl + "img_cat/12.jpg"; the picture is scaled to 300 by 300
        // and not kept in Picasso's memory cache.
        Picasso.with(context)
                .load(G.baseurl + "img_cat/" + itemKalaCat.getImg() + ".jpg").resize(300, 300).skipMemoryCache()
                .into(holder.img_item_shop_cat);

    }

    @Override
    public int getItemCount() {
        return Items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title_item_shop_cat;
        public ImageView img_item_shop_cat;
        public LinearLayout linear_item_shop_cat;
        public String id;
        public String catname;


        public ItemViewHolder(View itemView) {
            super(itemView);
            title_item_shop_cat = itemView.findViewById(R.id.title_item_shop_cat);
            img_item_shop_cat = itemView.findViewById(R.id.img_item_shop_cat);
            linear_item_shop_cat = itemView.findViewById(R.id.linear_item_shop_cat);
            linear_item_shop_cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentClassZirCat fragmentClassZirCat = FragmentClassZirCat.newInstance(id, catname);
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    // add with addToBackStack keeps the category list underneath, so back from the
                    // subcategory screen returns to it.
                    activity.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragmentClassZirCat).addToBackStack(null).commit();
                }
            });
        }
    }
}
