/*
 * Fills the main-page product strip: each ItemKala becomes a card from item_shop_kala_main_page,
 * and tapping the card's linear layout opens ActivityDetailKala with that product's fields as
 * extras. onBindViewHolder shows the title and the comma-grouped price in Persian digits. It then
 * sets the badge to an out-of-stock tag, to nothing, or to a discount tag with a whole-number
 * percent and a struck-through original price. The holder keeps the bound strings so its single
 * click listener, made in the constructor, sends the current product.
 */
package ir.pelvolix.tavanparand;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class adapterShopKalaMainPage extends RecyclerView.Adapter<adapterShopKalaMainPage.ItemViewHolder> {
    /**
     * Replaced by the constructor's list; the adapter shares that list with the caller and never
     * copies it.
     */
    public ArrayList<ItemKala> Items = new ArrayList<>();
    Context context;

    public adapterShopKalaMainPage(ArrayList<ItemKala> items, Context context) {
        this.Items = items;
        this.context = context;

    }

    @Override

    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shop_kala_main_page, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        ItemKala itemShop = Items.get(position);
        // Stored on the holder for the tap handler, which reads them only when clicked, so a
        // recycled holder sends the product it shows now.
        holder.id = itemShop.getId();
        holder.title = itemShop.getTitle();
        holder.price = itemShop.getPrice();
        holder.preprice = itemShop.getPreprice();
        holder.off = itemShop.getOff();
        holder.namojod = itemShop.getNamojod();


        holder.item_title_shop_kala.setText(FormatHelper.toPersianNumber(itemShop.getTitle()));
        String price = itemShop.getPrice();
        // The price has to be an int-range decimal string or parseInt throws; 3500000 is grouped
        // as "3,500,000" by the pattern, whose last group size of three sets the grouping.
        int price2 = Integer.parseInt(price);
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String yourFormattedString = formatter.format(price2);
        holder.item_price_shop_kala.setText(FormatHelper.toPersianNumber(yourFormattedString + " تومان"));


        // "1" marks the item out of stock and shows its tag instead of any discount. The preprice
        // and percent that a previous bind set are cleared.
        if (itemShop.getNamojod().equals("1")) {
            holder.item_offtag_shop_kala.setVisibility(View.VISIBLE);
            holder.item_offtag_shop_kala.setImageResource(R.drawable.namojod_tag);
            holder.item_preprice_shop_kala.setVisibility(View.INVISIBLE);
            holder.item_offtext_shop_kala.setText("");

        } else {
            String preprice = itemShop.getPreprice();
            // Only the exact string "0" counts as no discount. GONE drops the tag from the layout,
            // and INVISIBLE keeps the old-price slot's space so the card keeps its height.
            if (preprice.equals("0")) {
                holder.item_offtag_shop_kala.setVisibility(View.GONE);
                holder.item_preprice_shop_kala.setVisibility(View.INVISIBLE);
                holder.item_offtext_shop_kala.setText("");
            } else {
                holder.item_offtag_shop_kala.setVisibility(View.VISIBLE);
                holder.item_offtag_shop_kala.setImageResource(R.drawable.off_tag);

                holder.item_preprice_shop_kala.setVisibility(View.VISIBLE);

                // The difference is computed in int and stored as a double, which makes the
                // division below a floating one. Preprice 80000 with price 60000 gives 20000 /
                // 80000 = 0.25, shown as 25; a preprice of 90000 with price 60000 gives 33.33,
                // truncated to 33.
                double price1 = Integer.valueOf(itemShop.getPreprice()) - Integer.valueOf(itemShop.getPrice());
                price1 = price1 / Integer.valueOf(itemShop.getPreprice());
                holder.percent = price1 * 100;
                holder.percent_i = (int) holder.percent;

                holder.item_offtext_shop_kala.setText(FormatHelper.toPersianNumber(holder.percent_i + "٪"));

                int price3 = Integer.parseInt(preprice);
                DecimalFormat formatter2 = new DecimalFormat("#,###,###");
                String yourFormattedString2 = formatter2.format(price3);
                String yourFormattedString3 = FormatHelper.toPersianNumber(yourFormattedString2);

                SpannableString spannableString1 = new SpannableString(yourFormattedString3 + " " + "تومان");
                // The span runs from 0 to the grouped number's length plus one for the space and
                // five for the currency word's letters, striking through the whole old-price text.
                spannableString1.setSpan(new StrikethroughSpan(), 0, yourFormattedString2.length() + 1 + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.item_preprice_shop_kala.setText(spannableString1);

            }
        }


        // Picasso fetches img_kala/<id>_1.jpg from G.baseurl, scaled to 500 by 500; a new load
        // into the same ImageView replaces the pending one from a previous bind.
        Picasso.with(context).load(G.baseurl + "img_kala/" + holder.id + "_1.jpg").resize(500, 500).into(holder.item_img_shop_kala);
    }

    @Override
    public int getItemCount() {
        return Items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView item_title_shop_kala, item_price_shop_kala, item_preprice_shop_kala, item_offtext_shop_kala;
        public ImageView item_img_shop_kala, item_offtag_shop_kala;
        public String id, title, price, preprice, off, namojod;
        public double percent;
        public int percent_i;
        public LinearLayout linear_item_shop_kala_main_page;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.item_title_shop_kala = itemView.findViewById(R.id.item_title_shop_kala);
            this.item_price_shop_kala = itemView.findViewById(R.id.item_price_shop_kala);
            this.item_preprice_shop_kala = itemView.findViewById(R.id.item_preprice_shop_kala);
            this.item_offtext_shop_kala = itemView.findViewById(R.id.item_offtext_shop_kala);
            this.item_img_shop_kala = itemView.findViewById(R.id.item_img_shop_kala);
            this.item_offtag_shop_kala = itemView.findViewById(R.id.item_offtag_shop_kala);
            this.linear_item_shop_kala_main_page = itemView.findViewById(R.id.linear_item_shop_kala_main_page);


            // One listener per holder, created once; it picks up id, title, price, preprice, off
            // and namojod from the holder at click time.
            linear_item_shop_kala_main_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_show_shop_main = new Intent(G.context, ActivityDetailKala.class);
                    // startActivity on a non-Activity context needs NEW_TASK, and this launch uses
                    // G.context rather than the adapter's context.
                    intent_show_shop_main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_show_shop_main.putExtra("id", id);
                    intent_show_shop_main.putExtra("title", title);
                    intent_show_shop_main.putExtra("price", price);
                    intent_show_shop_main.putExtra("preprice", preprice);
                    intent_show_shop_main.putExtra("off", off);
                    intent_show_shop_main.putExtra("namojod", namojod);
                    G.context.startActivity(intent_show_shop_main);
                }
            });
        }
    }

}
