/*
 * Shows one user's orders in a single-column list. newInstance stores the token in the fragment's
 * arguments, and onCreateView reads it back. It then passes the layout's list, progress bar and
 * two panels to an apiOrder, and calls Getcheckscroll before Getdatainformation. The back arrow
 * hands control to the activity's back handling.
 */
package ir.pelvolix.tavanparand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class FragmentClassOrder extends Fragment {
    RecyclerView recyclerOrder;
    ProgressBar progressbar_order;
    apiOrder apiOrder;
    LinearLayout wait_order;
    LinearLayout linear_order_user_no;

    /**
     * setArguments keeps this same Bundle, so the token put after it is still there when
     * onCreateView reads it.
     */
    public static FragmentClassOrder newInstance(String token) {
        FragmentClassOrder fragmentClassOrder = new FragmentClassOrder();
        Bundle args = new Bundle();
        fragmentClassOrder.setArguments(args);
        args.putString("token", token);
        return fragmentClassOrder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fragment_order, container, false);
        // The arguments are read without a null check, so the fragment must be built through
        // newInstance.
        String token = getArguments().getString("token");

        wait_order = v.findViewById(R.id.wait_order);
        linear_order_user_no = v.findViewById(R.id.linear_order_user_no);
        recyclerOrder = v.findViewById(R.id.recyclerOrder);
        recyclerOrder.setHasFixedSize(true);
        recyclerOrder.setItemAnimator(new DefaultItemAnimator());
        // One span laid out vertically, so each order takes a full row.
        recyclerOrder.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        progressbar_order = v.findViewById(R.id.progressbar_order);
        apiOrder = new apiOrder(G.context, recyclerOrder, G.requestQueue, progressbar_order, wait_order, token, linear_order_user_no);
        apiOrder.Getcheckscroll();
        apiOrder.Getdatainformation();

        v.findViewById(R.id.ripple_arrowright_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack when this screen was added with one; otherwise the
                // activity's default back handling runs.
                getActivity().onBackPressed();
            }
        });

        return v;
    }
}
