/*
 * Builds the favourites screen: it reads the saved product ids from the local database, joins them
 * into one string and hands that to an apiFav. apiFav loads those products into a two-column grid
 * and gets the progress bar and the wait panel to drive. The back arrow goes through the
 * activity's back handling.
 */
package ir.pelvolix.tavanparand;

import android.database.Cursor;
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

/**
 * Lists the products marked as favourites: their ids come from the local table and apiFav loads
 * them from the server.
 */
public class FragmentClassFav extends Fragment {
    RecyclerView recyclerFav;
    ProgressBar progressbar_fav;
    apiFav apiFav;
    LinearLayout wait_fav;

    public static FragmentClassFav newInstance() {
        FragmentClassFav fragmentClassFav = new FragmentClassFav();
        return fragmentClassFav;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fragment_fav, container, false);

        // The ids are sent as one comma-separated list, for example "3,7,12".
        StringBuilder fav = new StringBuilder();
        Cursor cursor = new DatabaseHelper(G.context).read_fav();
        while (cursor.moveToNext()) {
            // A comma goes only between ids: for rows 3, 7 and 12 the builder holds "3", then
            // "3,7", then "3,7,12". With no favourites it stays empty, and the empty string is
            // what apiFav gets.
            if (fav.length() > 0) {
                fav.append(",");
            }
            fav.append(cursor.getString(cursor.getColumnIndex(DatabaseHelper.keyid2)));
        }
        // Closed once every row is read, because the ids are already copied into the builder.
        cursor.close();

        wait_fav = v.findViewById(R.id.wait_fav);
        recyclerFav = v.findViewById(R.id.recyclerFav);
        recyclerFav.setHasFixedSize(true);
        recyclerFav.setItemAnimator(new DefaultItemAnimator());
        recyclerFav.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        progressbar_fav = v.findViewById(R.id.progressbar_fav);
        apiFav = new apiFav(G.context, recyclerFav, G.requestQueue, progressbar_fav, fav.toString(), wait_fav);
        apiFav.Getcheckscroll();
        apiFav.Getdatainformation();

        v.findViewById(R.id.ripple_arrowright_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return v;
    }
}
