/*
 * Loads the product records that belong to one cat value, in pages of 50, into a list shared with
 * the RecyclerView adapter. getpost builds a GET request with the cat value and the current
 * offset, and shows a spinner. Getdatainformation queues that request and then adds 50, so the
 * handlers see the next offset. On success the items are parsed and appended, the LinearLayout and
 * spinner are hidden, and load is reopened. A failure rolls the offset back by 50 so the same page
 * is requested on the next scroll.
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

public class apiKalaZirCat {

    /**
     * Offset for the next request: it grows by 50 per queued request and shrinks by 50 per
     * failure.
     */
    int RequestPage = 0;
    /**
     * RequestPage at the last handled response. The -1 start lets the first response, seen with
     * RequestPage at 50, be processed.
     */
    int lastitemp = -1;

    /**
     * Shared with the adapter built in the constructor; appending here plus notifyDataSetChanged
     * refreshes the grid.
     */
    ArrayList<ItemKala> arrayAmazing = new ArrayList<ItemKala>();


    Context context;
    RecyclerView recyclerViewe;
    adapterKalaZirCat adapterKalaZirCat;
    RequestQueue requestQueue;
    public boolean load = true;
    /**
     * load is false while a request is in flight; load2 goes false after a page of fewer than 50
     * items and is never set back.
     */
    public boolean load2 = true;
    ProgressBar progressbar;
    /**
     * Hidden on every successful response, even an empty one; failures leave it visible.
     */
    LinearLayout linear;
    /**
     * Category value sent with every request; it is fixed when the object is created.
     */
    String cat;

    public apiKalaZirCat(Context context, RecyclerView recyclerViewe, RequestQueue requestQueue, ProgressBar progressbar, String cat,LinearLayout linear) {
        this.context = context;
        this.recyclerViewe = recyclerViewe;
        this.progressbar = progressbar;
        this.requestQueue = requestQueue;
        adapterKalaZirCat = new adapterKalaZirCat(arrayAmazing, context);
        recyclerViewe.setAdapter(adapterKalaZirCat);
        this.cat = cat;
        this.linear = linear;
    }


    public StringRequest getpost() {
        // cat goes into the query as given. The offset is read before Getdatainformation adds 50,
        // so the first call fetches start=0.
        String url = G.baseurl + "kala_zir_cat.php?start=" + RequestPage + "&cat=" + cat;

        load = false;
        progressbar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        linear.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);

                        // only handle a page that has not been handled yet
                        if (RequestPage > lastitemp) {
                            // A missing key makes getString throw; entries parsed before it stay
                            // in the list, and load2 keeps its value.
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
                                }
                                // A short page, an empty one too, signals the end.
                                if (jsonArray.length() < 50) {
                                    load2 = false;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // This runs after a parse error as well, and load is then reopened, so
                        // scrolling can continue to the next offset.
                        lastitemp = RequestPage;
                        adapterKalaZirCat.notifyDataSetChanged();
                        load = true;
                    }
                }, getError());
        // Volley uses an 18000 ms first timeout, 2 retries and a backoff multiplier of 2, so the
        // waits are 18000, 54000 and 162000 ms.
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
                Toast.makeText(context, "خطای اتصال به سرور4", Toast.LENGTH_SHORT).show();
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

                // Because of &, isLastItemDisplaying is called on every scroll state change, not
                // only when loading is allowed.
                if ((isLastItemDisplaying(recyclerView) & load & load2)) {
                    Getdatainformation();

                }
            }
        });


    }

    /**
     * The layout manager must be a StaggeredGridLayoutManager for the cast. With 50 items and the
     * furthest visible position at 49, 50 <= 50 holds, so the end is reached.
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
     * Picks the largest position across spans, e.g. [45, 49] gives 49. An empty array gives 0.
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
