/*
 * Shows each ItemOrder as a row built from item_order, with its order number, product title, price
 * and status, and loads a 250 by 250 image keyed by the order's id. onBindViewHolder groups the
 * price with thousands separators, converts it to Persian digits, and turns the status code into
 * one of two fixed labels. Rows get no click handling, and the list passed to the constructor is
 * kept by reference, so the caller's changes show after a notify call.
 */
package ir.pelvolix.tavanparand;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class adapterOrder extends RecyclerView.Adapter<adapterOrder.ItemViewHolder> {
    public ArrayList<ItemOrder> Items = new ArrayList<>();
    Context context;

    public adapterOrder(ArrayList<ItemOrder> items, Context context) {
        this.Items = items;
        this.context = context;

    }

    @Override

    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        ItemOrder itemShop = Items.get(position);
        holder.id = itemShop.getId();
        holder.title = itemShop.getTitle();
        holder.price = itemShop.getPrice();
        holder.status = itemShop.getStatus();

        String price = itemShop.getPrice();
        // The price must parse as an int or parseInt throws; "45000" becomes "45,000", then gets
        // Persian digits and the currency word.
        int price2 = Integer.parseInt(price);
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String yourFormattedString = formatter.format(price2);
        holder.item_order_price.setText(FormatHelper.toPersianNumber(yourFormattedString + " تومان"));

        holder.item_order_id.setText("شماره سفارش: " +holder.id);
        holder.item_order_title.setText("عنوان کالا: " +holder.title);
        holder.item_order_status.setText("وضعیت سفارش: " +holder.status);

        // Only status "0" shows the under-review label, and any other string shows the second
        // label. Either one replaces the raw status text set just above; a null status would throw
        // here.
        if (holder.status.equals("0")){
            holder.item_order_status.setText("وضعیت: در حال بررسی");
        }
        else {
            holder.item_order_status.setText("وضعیت: رسال شد");
        }

        // The image path follows the same img_kala/<id>_1.jpg pattern as the product lists but
        // uses the order's id field, at half their size.
        Picasso.with(context).load(G.baseurl + "img_kala/" + holder.id + "_1.jpg").resize(250, 250).into(holder.item_order_img);
    }

    @Override
    public int getItemCount() {
        return Items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView item_order_id, item_order_title, item_order_price, item_order_status;
        public ImageView item_order_img;
        public String id, title, price, status;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.item_order_id = itemView.findViewById(R.id.item_order_id);
            this.item_order_title = itemView.findViewById(R.id.item_order_title);
            this.item_order_price = itemView.findViewById(R.id.item_order_price);
            this.item_order_status = itemView.findViewById(R.id.item_order_status);
            this.item_order_img = itemView.findViewById(R.id.item_order_img);

        }
    }

}
