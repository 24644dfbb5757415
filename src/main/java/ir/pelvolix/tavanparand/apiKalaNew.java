/*
 * Loads product records (id, title, price, preprice, img, namojod) in pages of 50 into a list that
 * the RecyclerView adapter shares. It also shows a spinner while a request runs, and hides a
 * LinearLayout once any response arrives. Getdatainformation queues the request from getpost and
 * then adds 50 to RequestPage, so handlers see the next offset. Scrolling to the end calls
 * Getdatainformation while both load and load2 are true. A failure subtracts 50 so the same offset
 * is requested again.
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

public class apiKalaNew {

    /**
     * Next start offset: it goes up by 50 per queued request and back down by 50 per failed one.
     */
    int RequestPage = 0;
    /**
     * RequestPage as seen by the last handled response. It starts at -1, so the first response,
     * arriving with RequestPage at 50, is processed.
     */
    int lastitemp = -1;

    /**
     * The same list object is handed to the adapter, so adding here and calling
     * notifyDataSetChanged updates the grid.
     */
    ArrayList<ItemKala> arrayAmazing = new ArrayList<>();


    Context context;
    RecyclerView recyclerViewe;
    adapterKalaZirCat adapterKalaZirCat;
    RequestQueue requestQueue;
    /**
     * load is false from the moment a request is built until its response is handled or it fails;
     * load2 turns false for good after a short page.
     */
    public boolean load = true;
    public boolean load2 = true;
    /**
     * The spinner is shown in getpost and hidden by both the success and the error handler.
     */
    ProgressBar progressbar;
    /**
     * Hidden on every successful response, whatever it contains; the error handler leaves it as it
     * is.
     */
    LinearLayout linear;

    public apiKalaNew(Context context, RecyclerView recyclerViewe, RequestQueue requestQueue, ProgressBar progressbar, LinearLayout linear) {
        this.context = context;
        this.recyclerViewe = recyclerViewe;
        this.progressbar = progressbar;
        this.requestQueue = requestQueue;
        adapterKalaZirCat = new adapterKalaZirCat(arrayAmazing, context);
        recyclerViewe.setAdapter(adapterKalaZirCat);
        this.linear = linear;


    }


    public StringRequest getpost() {
        // RequestPage is read before Getdatainformation adds 50, so the first request asks for
        // start=0.
        String url = G.baseurl + "kala_new.php?start=" + RequestPage;

        load = false;
        // The spinner appears when the request is built, which is just before it is queued.
        progressbar.setVisibility(View.VISIBLE);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        linear.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        // only handle a page that has not been handled yet
                        if (RequestPage > lastitemp) {
                            // getString throws JSONException when a key is missing; items parsed
                            // before that entry stay in the list, and load2 is left unchanged.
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
                                // A short page, an empty one too, marks the end.
                                if (jsonArray.length() < 50) {
                                    load2 = false;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // This runs even after a parse failure, and load becomes true again, so
                        // the next scroll can ask for the next page.
                        lastitemp = RequestPage;
                        adapterKalaZirCat.notifyDataSetChanged();
                        load = true;
                    }
                }, getError());
        // Volley waits 18000 ms with 2 retries and a backoff multiplier of 2, so the timeouts are
        // 18000, 54000 and 162000 ms.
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

                // With & instead of &&, all three operands are evaluated each time the scroll
                // state changes.
                if ((isLastItemDisplaying(recyclerView) & load & load2)) {
                    Getdatainformation();
                }
            }
        });


    }

    /**
     * Needs a StaggeredGridLayoutManager, or the cast throws. For example, with 100 items and the
     * furthest visible position at 98, 100 <= 99 is false, so nothing loads yet.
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
     * Returns the largest last-visible position across spans, so [96, 98] yields 98. An empty
     * array yields 0.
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
