/*
 * Searches products by a key string and loads matching records in pages of 50 into a list shared
 * with the RecyclerView adapter. The request from getpost carries the encoded key and the current
 * offset, and Getdatainformation adds 50 after queuing it, so handlers see the next offset. A
 * plain "no" answer to the first page shows the LinearLayout as an empty-result panel; any other
 * answer hides it and is parsed as a JSON array. Scrolling to the end fetches more while load and
 * load2 allow it. A failure subtracts 50, so the same offset is retried on the next scroll.
 */
package ir.pelvolix.tavanparand;

import android.content.Context;
import android.net.Uri;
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

public class apiKalaSearch {

    /**
     * Start offset of the next request: it goes up by 50 when a request is queued and back down by
     * 50 when one fails.
     */
    int RequestPage = 0;
    /**
     * RequestPage as it stood for the last handled response. The initial -1 lets the first
     * response, which sees 50, through.
     */
    int lastitemp = -1;

    /**
     * The adapter gets this same list, so new items show once notifyDataSetChanged runs.
     */
    ArrayList<ItemKala> arrayAmazing = new ArrayList<ItemKala>();


    Context context;
    RecyclerView recyclerViewe;
    adapterKalaZirCat adapterKalaZirCat;
    RequestQueue requestQueue;
    public boolean load = true;
    /**
     * load blocks new requests while one is pending; load2 ends paging once a short page or a JSON
     * error is seen.
     */
    public boolean load2 = true;
    ProgressBar progressbar;
    /**
     * Shown only when the first page answers "no"; hidden on any other successful response.
     */
    LinearLayout linear;
    /**
     * The search text. It is fixed for the life of this object, so a new search needs a new
     * instance.
     */
    String key;

    public apiKalaSearch(Context context, RecyclerView recyclerViewe, RequestQueue requestQueue, ProgressBar progressbar, String key, LinearLayout linear) {
        this.context = context;
        this.recyclerViewe = recyclerViewe;
        this.progressbar = progressbar;
        this.requestQueue = requestQueue;
        adapterKalaZirCat = new adapterKalaZirCat(arrayAmazing, context);
        recyclerViewe.setAdapter(adapterKalaZirCat);
        this.key = key;
        this.linear = linear;
    }


    public StringRequest getpost() {
        // Uri.encode percent-escapes the key so spaces or non-ASCII text stay inside the key
        // parameter. The offset is read before Getdatainformation adds 50, so the first request
        // uses start=0.
        String url = G.baseurl + "kala_search.php?start=" + RequestPage + "&key=" + Uri.encode(key);

        load = false;
        progressbar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressbar.setVisibility(View.GONE);

                        // "no" on the first page means nothing was found
                        if (response.trim().equals("no") & RequestPage == 50) {
                            // On this branch load stays false and lastitemp is not updated, so the
                            // scroll listener sends no more requests.
                            linear.setVisibility(View.VISIBLE);
                        } else {
                            linear.setVisibility(View.GONE);


                            if (RequestPage > lastitemp) {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ItemKala itemCat = new ItemKala();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        itemCat.setId(jsonObject.getString("id"));
                                        itemCat.setTitle(jsonObject.getString("title"));
                                        itemCat.setPrice(jsonObject.getString("price"));
                                        itemCat.setPreprice(jsonObject.getString("preprice"));
                                        itemCat.setImg(jsonObject.getString("img"));
                                        itemCat.setNamojod(jsonObject.getString("namojod"));
                                        arrayAmazing.add(itemCat);

                                        // This check sits inside the loop, so it runs once per
                                        // item and gives the same result each time: a page of 30
                                        // items sets load2 false.
                                        if (jsonArray.length() < 50) {
                                            load2 = false;
                                        }
                                    }

                                } catch (JSONException e) {
                                    // Items added before the bad entry remain in the list. A
                                    // later page's "no" lands here too and ends paging.
                                    load2 = false;
                                    e.printStackTrace();
                                }
                            }

                            // This is reached after a parse error too, and load becomes true
                            // again. Since load2 is false by then, scrolling still stops.
                            lastitemp = RequestPage;
                            adapterKalaZirCat.notifyDataSetChanged();
                            load = true;
                        }
                    }
                }, getError());
        // Volley uses an 18000 ms timeout, 2 retries and a backoff multiplier of 2, so the
        // timeouts are 18000, 54000 and then 162000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();


        return stringRequest;

    }


    private Response.ErrorListener getError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the spinner and steps back to the failed page, so the next scroll asks
                // for it again.
                progressbar.setVisibility(View.GONE);
                RequestPage -= 50;
                load = true;
                Toast.makeText(context, "خطای اتصال به سرور", Toast.LENGTH_SHORT).show();
            }
        };

    }

    public void Getdatainformation() {

        requestQueue.add(getpost());
        requestQueue.getCache().clear();
        RequestPage = RequestPage + 50;


    }

    public void Getcheckscroll() {

        recyclerViewe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The single & evaluates isLastItemDisplaying even when load or load2 is already
                // false.
                if ((isLastItemDisplaying(recyclerView) & load & load2)) {
                    Getdatainformation();

                }
            }
        });

    }

    /**
     * Works only with a StaggeredGridLayoutManager, because of the cast. With 50 items and the
     * furthest visible position at 49, 50 <= 50 is true, so the next page is asked for.
     */
    public boolean isLastItemDisplaying(RecyclerView recyclerView) {
        int visibleThreshold = 1;
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

        int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);

        int lastVisibleItem = getLastVisibleItem(lastVisibleItemPositions);
        int totalItemCount = layoutManager.getItemCount();

        return (totalItemCount <= (lastVisibleItem + visibleThreshold));
    }

    /**
     * Returns the maximum over the spans' positions, e.g. [49, 48] gives 49. An empty array
     * returns 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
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
