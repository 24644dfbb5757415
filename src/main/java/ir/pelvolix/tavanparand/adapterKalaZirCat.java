/*
 * Shows a list of ItemKala products as cards built from item_kala_zir_cat, and opens
 * ActivityDetailKala with the product's fields when a card is tapped. onBindViewHolder formats the
 * price with thousands separators and Persian digits. It then picks one of three badge states: out
 * of stock, no discount, or a discount with its percent and a struck-through old price. Each bind
 * copies the item's string fields onto the holder, and the click listener built once in the
 * holder's constructor reads them at tap time. The adapter keeps the caller's list by reference,
 * so items added to it appear after notifyDataSetChanged.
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

public class adapterKalaZirCat extends RecyclerView.Adapter<adapterKalaZirCat.ItemViewHolder> {
    /**
     * The constructor replaces this initial list with the one passed in, and the item count and
     * every bind read that list directly.
     */
    public ArrayList<ItemKala> Items = new ArrayList<>();
    Context context;

    public adapterKalaZirCat(ArrayList<ItemKala> items, Context context) {
        this.Items = items;
        this.context = context;

    }

    @Override

    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_kala_zir_cat, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        ItemKala itemShop = Items.get(position);
        // These copies sit on the holder so the tap handler sends the product bound right now,
        // even after the holder has been recycled for another row.
        holder.id = itemShop.getId();
        holder.title = itemShop.getTitle();
        holder.price = itemShop.getPrice();
        holder.preprice = itemShop.getPreprice();
        holder.off = itemShop.getOff();
        holder.namojod = itemShop.getNamojod();


        holder.item_title_zir_cat.setText(FormatHelper.toPersianNumber(itemShop.getTitle()));
        String price = itemShop.getPrice();
        // The price must be a decimal integer string within int range, or parseInt throws; for
        // example "1250000" is grouped as "1,250,000" before the digits are converted and the
        // currency word is added.
        int price2 = Integer.parseInt(price);
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String yourFormattedString = formatter.format(price2);
        holder.item_price_zir_cat.setText(FormatHelper.toPersianNumber(yourFormattedString + " تومان"));


        // The out-of-stock flag "1" takes priority over any discount. The old price and percent
        // of a product that a recycled holder showed before are cleared.
        if (itemShop.getNamojod().equals("1")){
            holder.item_offtag_zir_cat.setVisibility(View.VISIBLE);
            holder.item_offtag_zir_cat.setImageResource(R.drawable.namojod_tag);
            holder.item_preprice_zir_cat.setVisibility(View.INVISIBLE);
            holder.item_offtext_zir_cat.setText("");

        }

        else {
            String preprice = itemShop.getPreprice();
            // A preprice of exactly "0" means there is no discount: the tag is removed from the
            // layout with GONE, while the old-price text is only INVISIBLE and so keeps its space.
            if (preprice.equals("0")) {
                holder.item_offtag_zir_cat.setVisibility(View.GONE);
                holder.item_preprice_zir_cat.setVisibility(View.INVISIBLE);
                holder.item_offtext_zir_cat.setText("");
            } else {
                holder.item_offtag_zir_cat.setVisibility(View.VISIBLE);
                holder.item_offtag_zir_cat.setImageResource(R.drawable.off_tag);

                holder.item_preprice_zir_cat.setVisibility(View.VISIBLE);

                // The subtraction runs in int and is then widened, but the division below runs in
                // double because price1 is already a double. Preprice 120000 and price 90000 give
                // 30000 / 120000 = 0.25, shown as 25; 100000 and 66667 give 33.333, which the cast
                // cuts to 33.
                double price1 = Integer.valueOf(itemShop.getPreprice()) - Integer.valueOf(itemShop.getPrice());
                price1 = price1 / Integer.valueOf(itemShop.getPreprice());
                holder.percent = price1 * 100;
                holder.percent_i = (int) holder.percent;

                holder.item_offtext_zir_cat.setText(FormatHelper.toPersianNumber(holder.percent_i + "٪"));

                int price3 = Integer.parseInt(preprice);
                DecimalFormat formatter2 = new DecimalFormat("#,###,###");
                String yourFormattedString2 = formatter2.format(price3);
                String yourFormattedString3 = FormatHelper.toPersianNumber(yourFormattedString2);

                SpannableString spannableString1 = new SpannableString(yourFormattedString3 + " " + "تومان");
                // The end index adds one for the space and five for the letters of the currency
                // word to the length of the comma-grouped number, so the line runs through the
                // amount and the word.
                spannableString1.setSpan(new StrikethroughSpan(), 0, yourFormattedString2.length() + 1 + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.item_preprice_zir_cat.setText(spannableString1);

            }
        }


        // The image path is img_kala/<id>_1.jpg under G.baseurl. Picasso scales the image to 500
        // by 500, and loading into a view that already has a request cancels the older one when
        // the holder is rebound.
        Picasso.with(context).load(G.baseurl + "img_kala/" + holder.id + "_1.jpg").resize(500, 500).into(holder.item_img_zir_cat);
    }

    @Override
    public int getItemCount() {
        return Items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView item_title_zir_cat, item_price_zir_cat, item_preprice_zir_cat, item_offtext_zir_cat;
        public ImageView item_img_zir_cat, item_offtag_zir_cat;
        public String id, title, price, preprice, off, namojod;
        public double percent;
        public int percent_i;
        public LinearLayout linear_item_zir_cat;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.item_title_zir_cat = itemView.findViewById(R.id.item_title_zir_cat);
            this.item_price_zir_cat = itemView.findViewById(R.id.item_price_zir_cat);
            this.item_preprice_zir_cat = itemView.findViewById(R.id.item_preprice_zir_cat);
            this.item_offtext_zir_cat = itemView.findViewById(R.id.item_offtext_zir_cat);
            this.item_img_zir_cat = itemView.findViewById(R.id.item_img_zir_cat);
            this.item_offtag_zir_cat = itemView.findViewById(R.id.item_offtag_zir_cat);
            this.linear_item_zir_cat = itemView.findViewById(R.id.linear_item_zir_cat);


            // The listener is attached once per holder. It reads the holder's fields when tapped
            // rather than capturing values, so it sends whatever onBindViewHolder stored last.
            linear_item_zir_cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_show_shop = new Intent(G.context, ActivityDetailKala.class);
                    // NEW_TASK is required when startActivity is called on a context that is not
                    // an Activity. The launch goes through G.context, not the adapter's context.
                    intent_show_shop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_show_shop.putExtra("id", id);
                    intent_show_shop.putExtra("title", title);
                    intent_show_shop.putExtra("price", price);
                    intent_show_shop.putExtra("preprice", preprice);
                    intent_show_shop.putExtra("off", off);
                    intent_show_shop.putExtra("namojod", namojod);
                    G.context.startActivity(intent_show_shop);
                }
            });
        }
    }

}
