/*
 * Lists the products of one subcategory in a two-column grid. newInstance stores the subcategory
 * id and its display name. onCreateView puts the name in the toolbar title, then passes the id,
 * grid, progress bar and waiting panel to an apiKalaZirCat, calling Getcheckscroll before
 * Getdatainformation. adapterKalaCat opens this screen with addToBackStack, so the back arrow
 * returns to the category list.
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
import android.widget.TextView;

public class FragmentClassZirCat extends Fragment {
    RecyclerView recyclerKalaZirCat;
    ProgressBar progressbar_kala_zir_cat;
    apiKalaZirCat apiKalaZirCat;
    TextView txt_title_zir_cat_toolbar;
    LinearLayout wait_zir_cat;

    /**
     * Both values are put into the Bundle after setArguments; the fragment keeps this same object,
     * so onCreateView still finds them.
     */
    public static FragmentClassZirCat newInstance(String id, String catname) {
        FragmentClassZirCat fragmentClassZirCat = new FragmentClassZirCat();
        Bundle args = new Bundle();
        fragmentClassZirCat.setArguments(args);
        args.putString("id", id);
        args.putString("catname", catname);
        return fragmentClassZirCat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fragment_zir_cat, container, false);
        // getArguments is used without a null check, so creation must go through newInstance.
        String id = getArguments().getString("id");
        String catname = getArguments().getString("catname");

        wait_zir_cat = v.findViewById(R.id.wait_zir_cat);
        txt_title_zir_cat_toolbar = v.findViewById(R.id.txt_title_zir_cat_toolbar);
        txt_title_zir_cat_toolbar.setText(catname);
        recyclerKalaZirCat = v.findViewById(R.id.recyclerKalaZirCat);
        recyclerKalaZirCat.setHasFixedSize(true);
        recyclerKalaZirCat.setItemAnimator(new DefaultItemAnimator());
        // Two spans, so products sit in two columns.
        recyclerKalaZirCat.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        progressbar_kala_zir_cat = v.findViewById(R.id.progressbar_kala_zir_cat);
        apiKalaZirCat = new apiKalaZirCat(G.context, recyclerKalaZirCat, G.requestQueue, progressbar_kala_zir_cat, id, wait_zir_cat);
        apiKalaZirCat.Getcheckscroll();
        apiKalaZirCat.Getdatainformation();

        v.findViewById(R.id.ripple_arrowright_kala_zir_cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack entry added by the category list.
                getActivity().onBackPressed();
            }
        });

        return v;
    }


}
