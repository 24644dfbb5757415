/*
 * Pages the products of one category, passed in as cat, from shop_kala_main_page.php into a
 * RecyclerView with a LinearLayoutManager, 50 rows per request. Getdatainformation queues the
 * request from getpost and then advances RequestPage by 50, so the response listener sees the next
 * offset. Getcheckscroll adds a scroll listener that repeats this when the last row is fully
 * visible. Parsed rows are appended to arrayAmazing, which the adapter shows. The load and load2
 * flags stop overlapping requests and requests past the end of the list.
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

public class apiShopKalaMainPage {

    /**
     * Offset sent as start. It is advanced by 50 right after each request is queued and stepped
     * back by 50 on error.
     */
    int RequestPage = 0;
    /**
     * Offset from the last handled response. A response is parsed only when RequestPage exceeds
     * it, so one page is not appended twice.
     */
    int lastitemp = -1;
    RequestQueue requestQueue;
    RecyclerView recyclerViewe;
    ArrayList<ItemKala> arrayAmazing = new ArrayList<>();
    adapterShopKalaMainPage adapterShopKalaMainPage;
    Context context;
    public boolean load = true;
    /**
     * Category value passed through to the query string as the cat parameter.
     */
    String cat;
    public boolean load2 = true;
    ProgressBar progressbar;

    public apiShopKalaMainPage(Context context, RecyclerView recyclerViewe, RequestQueue requestQueue, ProgressBar progressbar, String cat) {
        this.context = context;
        this.recyclerViewe = recyclerViewe;
        this.progressbar = progressbar;
        this.requestQueue = requestQueue;
        adapterShopKalaMainPage = new adapterShopKalaMainPage(arrayAmazing, context);
        recyclerViewe.setAdapter(adapterShopKalaMainPage);
        this.cat = cat;
    }

    public StringRequest getpost() {
        //get json on url
        String url = G.baseurl + "shop_kala_main_page.php?" + "cat=" + cat + "&start=" + RequestPage;
        // Set back to true when the response or an error arrives.
        load = false;
        progressbar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                // RequestPage already points one page past the request here, e.g. 50 for the
                // start=0 page, which the initial -1 of lastitemp lets through.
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
                        // Fewer than 50 rows, none too, marks the end of the list and disables
                        // further scroll loading.
                        if (jsonArray.length() < 50) {
                            load2 = false;
                        }


                    } catch (JSONException e) {
                        // A body that is not a JSON array adds no rows and leaves load2 as it was.
                        // lastitemp still advances below, so the next scroll to the end asks for
                        // the following offset.
                        e.printStackTrace();
                    }
                }

                lastitemp = RequestPage;
                // Redraws all rows, since new ones were only appended to the shared list.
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
        // timeout doubled on each retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 60, 2, 2.0f));//timeout in milliseconds, retries, backoff multiplier

        stringRequest.setShouldCache(false);//Don't cache
        // Empties the queue's whole cache, not only this request's entry.
        requestQueue.getCache().clear();
        return stringRequest;
    }

    /**
     * Queues first, then advances by 50. The listener runs later and reads the advanced offset:
     * the start=0 request is handled with RequestPage at 50.
     */
    public void Getdatainformation() {
        requestQueue.add(getpost());
        //not save in Cache
        requestQueue.getCache().clear();
        RequestPage += 50;
    }

    /**
     * Each call adds another listener. A fetch starts only when the last row is fully visible, no
     * request is pending and load2 still allows more pages.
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
     * True only when the adapter has rows and the last one, at index count - 1, is completely
     * visible: with 50 rows, index 49 must be fully shown. The cast requires a
     * LinearLayoutManager.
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
