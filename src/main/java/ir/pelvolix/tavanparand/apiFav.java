/*
 * Loads a favourites list page by page from show_fav.php into a RecyclerView with a
 * StaggeredGridLayoutManager, through an adapterKalaZirCat. Getdatainformation queues a Volley GET
 * for the current offset and then moves the offset on by 50. The response appends the parsed items
 * to arrayAmazing, which the adapter shares, and refreshes it. Getcheckscroll adds a listener that
 * asks for the next page when the scroll state changes with the last item visible. It does so only
 * while no request is pending (load) and no short page has come back yet (load2). An error steps
 * the offset back so the same page is asked for again.
 */
package ir.pelvolix.tavanparand;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class apiFav {
    RecyclerView recyclerViewe;
    adapterKalaZirCat adapterKalaZirCat;
    Context context;
    ProgressBar progressbar;
    /**
     * load is false from the moment a request is built until its response or error arrives, so the
     * scroll listener cannot queue a second one.
     */
    public boolean load = true;
    /**
     * load2 becomes false after a page with fewer than 50 items and is never set back to true
     * here.
     */
    public boolean load2 = true;
    ArrayList<ItemKala> arrayAmazing = new ArrayList<>();
    RequestQueue requestQueue;
    /**
     * RequestPage is sent as start= and is advanced by 50 right after each request is queued.
     */
    int RequestPage = 0;
    /**
     * Holds the RequestPage value seen at the last handled response; -1 lets the first one
     * through.
     */
    int lastitemp = -1;
    String fav;
    LinearLayout linear;

    public apiFav(Context context, RecyclerView recyclerViewe, RequestQueue requestQueue, ProgressBar progressbar,String fav,LinearLayout linear) {
        this.context = context;
        this.recyclerViewe = recyclerViewe;
        this.progressbar = progressbar;
        this.requestQueue = requestQueue;
        // The adapter holds the same arrayAmazing list, so appending to it and notifying is enough
        // to show new items.
        adapterKalaZirCat = new adapterKalaZirCat(arrayAmazing, context);
        recyclerViewe.setAdapter(adapterKalaZirCat);

        this.fav=fav;
        this.linear=linear;
    }

    public StringRequest getpost() {
        String url = G.baseurl + "show_fav.php?start=" + RequestPage + "&fav=" + fav;
        load=false;
        progressbar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        linear.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        // RequestPage is already advanced when the response arrives. The first
                        // call sends start=0 and leaves RequestPage at 50; since 50 > -1 the page
                        // is parsed, and lastitemp becomes 50. A response arriving while
                        // RequestPage has not moved past lastitemp is not parsed.
                        if (RequestPage > lastitemp) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ItemKala items = new ItemKala();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    items.setId(jsonObject.getString("id"));
                                    items.setTitle(jsonObject.getString("title"));
                                    items.setPrice(jsonObject.getString("price"));
                                    items.setPreprice(jsonObject.getString("preprice"));
                                    items.setImg(jsonObject.getString("img"));
                                    items.setNamojod(jsonObject.getString("namojod"));

                                    arrayAmazing.add(items);
                                }
                                // a short page, an empty one too, means there is nothing more to load
                                if (jsonArray.length()< 50) {
                                    load2 = false;
                                }
                            } catch (JSONException e) {
                                // Items parsed before a bad entry stay in the list, and load is
                                // still reset below, so paging goes on.
                                e.printStackTrace();
                            }
                        }
                        lastitemp = RequestPage;
                        adapterKalaZirCat.notifyDataSetChanged();
                        load = true;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the spinner and steps back to the failed page, so the next scroll asks
                // for it again.
                progressbar.setVisibility(View.GONE);
                // Undoes the += 50 made when this request was queued, so the next request reuses
                // the same start value.
                RequestPage -= 50;
                load = true;
                Toast.makeText(context, "خطای اتصال به سرور", Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt waits 18 seconds, and up to two retries follow, each with its timeout
        // lengthened by the backoff multiplier of 2.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2.0f));
        // With caching off and the cache cleared here and again after queueing, every page comes
        // from the server.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        return stringRequest;
    }

    public void Getdatainformation() {

        // getpost builds its URL before the offset moves, so this request uses the old value, and
        // the next call asks for the following 50.
        requestQueue.add(getpost());
        requestQueue.getCache().clear();
        RequestPage += 50;
    }

    public void Getcheckscroll() {
        recyclerViewe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The single & evaluates all three operands, so the layout check runs even while a
                // request is pending.
                if (isLastItemDisplaying(recyclerView) & load & load2) {
                    Getdatainformation();
                }
            }
        });

    }

    public boolean isLastItemDisplaying(RecyclerView recyclerView) {
        int visibleThreshold = 1;
        // The cast needs a StaggeredGridLayoutManager, or it throws ClassCastException;
        // findLastVisibleItemPositions returns one last visible position per span.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);
        int lastVisibleItem = getLastVisibleItem(lastVisibleItemPositions);
        int totalItemCount = layoutManager.getItemCount();
        // With a threshold of 1 this holds once the furthest visible item is the final one: 20
        // items with span ends 18 and 19 give 19, and 20 <= 19 + 1.
        if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
            return true;
        }
        return false;
    }

    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        // Returns the largest position across the spans, seeded from the first; an empty array
        // returns 0.
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }
}
