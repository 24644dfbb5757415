/*
 * Builds the home tab from three lists, each with its own layout manager and api object: a
 * horizontal row of discounted products, a horizontal row for one category and a two-column grid
 * of new products. Every api gets the shared context and request queue plus progress views from
 * this tab's layout. Each one is set to watch scrolling before its first load starts.
 */
package ir.pelvolix.tavanparand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Home tab: a row of discounted products, a row of the home category's products and a grid of
 * the newest products, each loaded by its own api class.
 */
public class FragmentClassHome extends Fragment {
    /**
     * The category whose products fill the second row.
     */
    static final String HOME_CAT = "1";

    /**
     * The api objects are fields, not locals, so that AppStart can reach each one's arrayAmazing
     * through the fragment once the tab is built.
     */
    RecyclerView recyclerOffer, recyclerMainPage, recyclerKalaNew;
    apiShopKalaMainPageOffer apiShopKalaMainPageOffer;
    apiShopKalaMainPage apiShopKalaMainPage;
    apiKalaNew apiKalaNew;

    public static FragmentClassHome newInstance() {
        FragmentClassHome fragmentClassHome = new FragmentClassHome();
        return fragmentClassHome;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fragment_home, container, false);

        recyclerOffer = v.findViewById(R.id.recyclerOffer);
        recyclerOffer.setLayoutManager(new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false));
        apiShopKalaMainPageOffer = new apiShopKalaMainPageOffer(G.context, recyclerOffer, G.requestQueue, v.findViewById(R.id.progressbar_offer));
        apiShopKalaMainPageOffer.Getcheckscroll();
        apiShopKalaMainPageOffer.Getdatainformation();

        recyclerMainPage = v.findViewById(R.id.recyclerMainPage);
        recyclerMainPage.setLayoutManager(new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false));
        // Unlike the offer row above, this row also takes a category, HOME_CAT, which picks the
        // products it loads.
        apiShopKalaMainPage = new apiShopKalaMainPage(G.context, recyclerMainPage, G.requestQueue, v.findViewById(R.id.progressbar_main_page), HOME_CAT);
        apiShopKalaMainPage.Getcheckscroll();
        apiShopKalaMainPage.Getdatainformation();

        recyclerKalaNew = v.findViewById(R.id.recyclerKalaNew);
        recyclerKalaNew.setItemAnimator(new DefaultItemAnimator());
        recyclerKalaNew.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Of the three lists, only the grid also gets a wait panel.
        apiKalaNew = new apiKalaNew(G.context, recyclerKalaNew, G.requestQueue, v.findViewById(R.id.progressbar_kala_new), v.findViewById(R.id.wait_kala_new));
        apiKalaNew.Getcheckscroll();
        apiKalaNew.Getdatainformation();

        return v;
    }
}
