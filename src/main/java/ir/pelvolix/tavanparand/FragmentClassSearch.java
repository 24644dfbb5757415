/*
 * Runs a product search when the keyboard's search action is pressed. The entered text is trimmed
 * and the keyboard is hidden. An empty key only shows a toast, while any other key builds a new
 * apiKalaSearch over the two-column grid, progress bar and no-data panel, then calls
 * Getcheckscroll before Getdatainformation. Until the first search nothing is loaded, and both the
 * progress bar and the no-data panel stay hidden.
 */
package ir.pelvolix.tavanparand;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class FragmentClassSearch extends Fragment {
    RecyclerView recyclerViewKalaSearch;
    ProgressBar progressbar_kala_search;
    LinearLayout linear_kala_search_nodata;
    apiKalaSearch apiKalaSearch;
    EditText edt_kala_serach;

    /**
     * Takes no arguments, so unlike the other screens nothing is read back from getArguments.
     */
    public static FragmentClassSearch newInstance() {
        FragmentClassSearch fragmentClassSearch = new FragmentClassSearch();
        return fragmentClassSearch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fragment_search, container, false);

        edt_kala_serach = v.findViewById(R.id.edt_kala_serach);
        linear_kala_search_nodata = v.findViewById(R.id.linear_kala_search_nodata);
        recyclerViewKalaSearch = v.findViewById(R.id.recyclerViewKalaSearch);
        recyclerViewKalaSearch.setHasFixedSize(true);
        recyclerViewKalaSearch.setItemAnimator(new DefaultItemAnimator());
        recyclerViewKalaSearch.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        progressbar_kala_search = v.findViewById(R.id.progressbar_kala_search);
        // Both start hidden because no request runs until a search is submitted.
        linear_kala_search_nodata.setVisibility(View.GONE);
        progressbar_kala_search.setVisibility(View.GONE);
        edt_kala_serach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; for any other action false is returned, so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming means a key of only spaces, such as "   ", becomes "" and takes the
                    // toast branch.
                    String key = edt_kala_serach.getText().toString().trim();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the empty check, so it closes even when
                    // nothing is searched.
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    if (key.equals("")) {
                        Toast.makeText(G.context, "شما هنوز چیزی برای جستجو وارد نکردید.", Toast.LENGTH_SHORT).show();
                    } else {
                        // A fresh apiKalaSearch and grid per search, replacing the previous ones, so
                        // paging state and the grid's spans start over for each new key.
                        recyclerViewKalaSearch.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        apiKalaSearch = new apiKalaSearch(G.context, recyclerViewKalaSearch, G.requestQueue, progressbar_kala_search, key, linear_kala_search_nodata);
                        apiKalaSearch.Getcheckscroll();
                        apiKalaSearch.Getdatainformation();
                    }
                    // true marks the search action as consumed.
                    return true;
                }
                return false;
            }
        });

        return v;
    }


}
