/*
 * Builds the category tab: it inflates the layout, sets the list up as a two-column vertical grid
 * and hands it, with the shared context and request queue, to an apiKalaCat that loads the
 * categories. wait_cat is static, so each onCreateView replaces it with the newest view's panel,
 * and the tests read it through the class.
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

/**
 * Category tab: a two-column grid of the categories; apiKalaCat hides wait_cat when they arrive.
 */
public class FragmentClassCat extends Fragment {
    public static LinearLayout wait_cat;
    RecyclerView recyclerKalaCat;
    apiKalaCat apiKalaCat;

    public static FragmentClassCat newInstance() {
        FragmentClassCat fragmentClassCat = new FragmentClassCat();
        return fragmentClassCat;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fragment_cat, container, false);

        wait_cat = v.findViewById(R.id.wait_cat);
        recyclerKalaCat = v.findViewById(R.id.recyclerKalaCat);
        recyclerKalaCat.setHasFixedSize(true);
        recyclerKalaCat.setItemAnimator(new DefaultItemAnimator());
        // Two spans stacked vertically, so the categories fill two columns.
        recyclerKalaCat.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        apiKalaCat = new apiKalaCat(G.context, recyclerKalaCat, G.requestQueue);
        // Getcheckscroll is set up before the first load starts; CatalogueTest shows that a scroll
        // after a failed load sends a new request.
        apiKalaCat.Getcheckscroll();
        apiKalaCat.Getdatainformation();

        return v;
    }
}
