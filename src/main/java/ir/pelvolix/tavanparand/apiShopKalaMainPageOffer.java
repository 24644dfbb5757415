/*
 * Pages offer products from shop_kala_main_page_offer.php into a RecyclerView, reusing the
 * adapterShopKalaMainPage adapter and the ItemKala rows of the category screen. The cat parameter
 * is sent with no value, so requests differ only in start. Getdatainformation queues the request
 * from getpost and advances RequestPage by 50 before the response arrives. Getcheckscroll adds a
 * scroll listener that asks for the next offset when the last row is fully visible and both load
 * and load2 are set.
 */
package ir.pelvolix.tavanparand;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public class apiShopKalaMainPageOffer {

    /**
     * Offset sent as start. It is advanced by 50 after each request is queued and stepped back by
     * 50 on error.
     */
    int RequestPage = 0;
    /**
     * Offset of the last handled response. Parsing happens only when RequestPage has moved past
     * it, which keeps a page from being appended twice.
     */
    int lastitemp = -1;
    RequestQueue requestQueue;
    RecyclerView recyclerViewe;
    ArrayList<ItemKala> arrayAmazing = new ArrayList<>();
    adapterShopKalaMainPage adapterShopKalaMainPage;
    Context context;
    public boolean load = true;
    /**
     * Cleared by any page shorter than 51 rows and never set back here, so no further scroll loads
     * happen after that.
     */
    public boolean load2 = true;
    ProgressBar progressbar;

    public apiShopKalaMainPageOffer(Context context, RecyclerView recyclerViewe, RequestQueue requestQueue, ProgressBar progressbar) {
        this.context = context;
        this.recyclerViewe = recyclerViewe;
        this.progressbar = progressbar;
        this.requestQueue = requestQueue;
        adapterShopKalaMainPage = new adapterShopKalaMainPage(arrayAmazing, context);
        recyclerViewe.setAdapter(adapterShopKalaMainPage);
    }

    public StringRequest getpost() {
        //get json on url
        String url = G.baseurl + "shop_kala_main_page_offer.php?" + "cat=" + "&start=" + RequestPage;
        // Reset to true when the response or an error arrives.
        load = false;
        progressbar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                // At this point RequestPage is one step past the requested offset, e.g. 50 while
                // handling start=0, which passes the initial -1.
                if (RequestPage > lastitemp) {
                    try {

                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ItemKala itemAmazing = new ItemKala();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            itemAmazing.setId(jsonObject.getString("id"));
                            itemAmazing.setTitle(jsonObject.getString("title"));
                            itemAmazing.setPrice(jsonObject.getString("price"));
                            itemAmazing.setPreprice(jsonObject.getString("preprice"));
                            itemAmazing.setNamojod(jsonObject.getString("namojod"));
                            arrayAmazing.add(itemAmazing);
                        }
                        // The limit is 51 here, so a full 50-row page also ends paging, as does an
                        // empty one; only 51 or more rows keep load2 set.
                        if (jsonArray.length() < 51) {
                            load2 = false;
                        }


                    } catch (JSONException e) {
                        // A body that is not a JSON array adds no rows and leaves load2 unchanged.
                        // lastitemp still advances, so the next scroll asks for the following
                        // offset.
                        e.printStackTrace();
                    }
                }

                lastitemp = RequestPage;
                // Redraws every row, since rows were only appended to the list the adapter reads.
                adapterShopKalaMainPage.notifyDataSetChanged();
                load = true;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the spinner and steps back to the failed page, so the next scroll asks
                // for it again.
                progressbar.setVisibility(View.GONE);
                RequestPage -= 50;
                load = true;
                Toast.makeText(context, "خطای اتصال به سرور", Toast.LENGTH_SHORT).show();
            }
        });
        // 5 * 60 * 60 is 18000 ms, an 18-second first timeout, with up to 2 retries and the
        // timeout doubled each time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 60, 2, 2.0f));//timeout in milliseconds, retries, backoff multiplier

        stringRequest.setShouldCache(false);//Don't cache
        // Clears every entry in the queue's cache, not just this URL's.
        requestQueue.getCache().clear();
        return stringRequest;
    }

    /**
     * The request is queued before the offset grows by 50. The response is delivered later, so its
     * listener reads the new value: the first call sends start=0 and is handled with 50.
     */
    public void Getdatainformation() {
        requestQueue.add(getpost());
        //not save in Cache
        requestQueue.getCache().clear();
        RequestPage += 50;
    }

    /**
     * Each call adds another listener. A fetch happens only when the last row is fully visible,
     * load shows no request in flight and load2 still allows more pages.
     */
    public void Getcheckscroll() {
        //setOnScroll
        recyclerViewe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The non-short-circuit & evaluates Getlastitemposition even while a request is
                // pending.
                if (Getlastitemposition(recyclerView) & load & load2) {
                    Getdatainformation();
                }
            }
        });
    }

    /**
     * True only when the adapter has rows and its last index, count - 1, is completely visible: 50
     * rows need index 49 fully shown. It requires a LinearLayoutManager, or the cast throws.
     */
    public boolean Getlastitemposition(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if ((lastCompletelyVisibleItemPosition != RecyclerView.NO_POSITION) && (lastCompletelyVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)) {
                return true;
            } else
                return false;
        } else
            return false;
    }
}
