/*
 * Loads category records (id, title, img) from the server in pages of 50 into a list shared with
 * the RecyclerView's adapter. Getdatainformation queues the request built by getpost and only then
 * adds 50 to RequestPage, so the response handler sees the offset of the next page. The scroll
 * listener from Getcheckscroll asks for more only when the end is visible, no request is pending
 * (load) and no short page has arrived yet (load2). A failed request subtracts 50 again, so the
 * same offset is asked for next time.
 */
package ir.pelvolix.tavanparand;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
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

public class apiKalaCat {

    /**
     * Start offset for the next request: it rises by 50 for each queued request and falls by 50
     * for each failure.
     */
    int RequestPage = 0;
    /**
     * Holds the RequestPage value seen by the last handled response; -1 lets the first response,
     * which sees RequestPage at 50, pass the check.
     */
    int lastitemp = -1;

    ArrayList<ItemKalaCat> arrayAmazing = new ArrayList<ItemKalaCat>();


    Context context;
    RecyclerView recyclerViewe;
    adapterKalaCat adapterKalaCat;
    RequestQueue requestQueue;
    public boolean load = true;
    public boolean load2 = true;

    public apiKalaCat(Context context, RecyclerView recyclerViewe, RequestQueue requestQueue) {
        this.context = context;
        this.recyclerViewe = recyclerViewe;
        this.requestQueue = requestQueue;
        // The adapter wraps arrayAmazing itself, so rows appear only after items are added and
        // notifyDataSetChanged runs.
        adapterKalaCat = new adapterKalaCat(arrayAmazing, context);
        recyclerViewe.setAdapter(adapterKalaCat);

    }


    public StringRequest getpost() {
        // The offset is read here, before Getdatainformation adds 50, so the first call asks for
        // start=0.
        String url = G.baseurl + "kala_cat.php?start=" + RequestPage;

        load = false;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FragmentClassCat.wait_cat.setVisibility(View.GONE);
                        // only handle a page that has not been handled yet
                        if (RequestPage > lastitemp) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ItemKalaCat itemKalaCat = new ItemKalaCat();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    itemKalaCat.setId(jsonObject.getString("id"));
                                    itemKalaCat.setTitle(jsonObject.getString("title"));
                                    itemKalaCat.setImg(jsonObject.getString("img"));
                                    arrayAmazing.add(itemKalaCat);
                                }
                                // Fewer than 50, none too, means this was the final page.
                                if (jsonArray.length() < 50) {
                                    load2 = false;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // This runs even when parsing failed, and load is set true again, so a bad
                        // page does not block scrolling.
                        lastitemp = RequestPage;
                        adapterKalaCat.notifyDataSetChanged();
                        load = true;
                    }
                }, getError());
        // Volley timeout of 18000 ms with 2 retries and a backoff multiplier of 2, so the wait
        // grows to 54000 ms and then to 162000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000, 2, 2));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();


        return stringRequest;

    }


    private Response.ErrorListener getError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the wait panel and steps back to the failed page, so the next scroll
                // asks for it again.
                FragmentClassCat.wait_cat.setVisibility(View.GONE);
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

                // With & instead of &&, isLastItemDisplaying runs on every scroll state change,
                // even while a request is pending.
                if ((isLastItemDisplaying(recyclerView) & load & load2)) {
                    Getdatainformation();

                }
            }
        });


    }

    /**
     * The layout manager must be a StaggeredGridLayoutManager, or the cast throws. With 50 items
     * and the furthest visible position at 49, 50 <= 49 + 1 holds, so the end counts as reached.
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
     * Takes the largest position over all spans: [47, 49] gives 49. An empty array gives 0.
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
