/*
 * Pages a list of orders from order_user.php, 50 rows per request, into a RecyclerView whose
 * adapter wraps the arrayAmazing list. The caller calls Getdatainformation for the first page and
 * Getcheckscroll so that the next page is fetched when scrolling stops at the end of the grid.
 * Getdatainformation queues the request built by getpost and then advances RequestPage, so the
 * response listener reads the already advanced offset. The load flag blocks overlapping requests,
 * and load2 stays true until a short or unparseable page arrives. A "no" reply to the first page
 * swaps the list for the linear_no view.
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

public class apiOrder {

    /**
     * Offset sent as start. It moves in steps of 50, and by the time a response is handled it
     * already points one page past the one just requested.
     */
    int RequestPage = 0;
    /**
     * Offset recorded after the last handled response. A response is parsed only when RequestPage
     * has moved beyond it, so a repeat of an already handled page adds no rows.
     */
    int lastitemp = -1;
    RequestQueue requestQueue;
    RecyclerView recyclerViewe;
    /**
     * Backing list owned by adapterOrder. Rows are only appended, and the adapter is told after
     * each response.
     */
    ArrayList<ItemOrder> arrayAmazing = new ArrayList<>();
    adapterOrder adapterOrder;
    Context context;
    LinearLayout linear;
    public boolean load = true;
    /**
     * Cleared once a page with fewer than 50 rows, or an unparseable body, shows there is nothing
     * more to fetch. Nothing here sets it back to true.
     */
    public boolean load2 = true;
    ProgressBar progressbar;
    String token;
    LinearLayout linear_no;

    public apiOrder(Context context, RecyclerView recyclerViewe, RequestQueue requestQueue, ProgressBar progressbar, LinearLayout linear, String token, LinearLayout linear_no ) {
        this.context = context;
        this.recyclerViewe = recyclerViewe;
        this.progressbar = progressbar;
        this.requestQueue = requestQueue;
        adapterOrder = new adapterOrder(arrayAmazing, context);
        recyclerViewe.setAdapter(adapterOrder);
        this.linear = linear;
        this.token = token;
        this.linear_no = linear_no;
    }

    public StringRequest getpost() {
        //get json on url
        String url = G.baseurl + "order_user.php?" + "start=" + RequestPage + "&" + "token=" + token;
        // Cleared here and set back when the response or an error arrives, so the scroll listener
        // cannot start a second request meanwhile.
        load = false;
        progressbar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Trimmed so that surrounding whitespace does not defeat the "no" check or the
                // JSON parse.
                response = response.trim();
                linear.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                // RequestPage is 50 only while the first page (start=0) is handled, so "no" here
                // means there are no orders at all. A "no" on a later page falls to the else
                // branch and fails JSON parsing.
                if (response.equals("no") & RequestPage == 50) {
                    recyclerViewe.setVisibility(View.GONE);
                    linear_no.setVisibility(View.VISIBLE);

                } else {
                    recyclerViewe.setVisibility(View.VISIBLE);
                    linear_no.setVisibility(View.GONE);

                    if (RequestPage > lastitemp) {
                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ItemOrder itemAmazing = new ItemOrder();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                itemAmazing.setId(jsonObject.getString("id"));
                                itemAmazing.setTitle(jsonObject.getString("title"));
                                itemAmazing.setPrice(jsonObject.getString("price"));
                                itemAmazing.setStatus(jsonObject.getString("status"));
                                arrayAmazing.add(itemAmazing);
                                // Checked inside the loop, so an empty array leaves load2
                                // unchanged, while a page of, say, 12 rows clears it.
                                if (jsonArray.length() < 50) {
                                    load2 = false;
                                }
                            }


                        } catch (JSONException e) {
                            // a later page's "no" or a bad body: stop asking for more
                            load2 = false;
                            e.printStackTrace();
                        }
                    }

                    lastitemp = RequestPage;
                    // Redraws the whole list, since rows were appended without range
                    // notifications.
                    adapterOrder.notifyDataSetChanged();
                    load = true;
                }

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
        // Empties the queue's whole cache, not just this URL's entry.
        requestQueue.getCache().clear();
        return stringRequest;
    }

    /**
     * Queues the request first and only then moves RequestPage on by 50. The response arrives
     * later, so its listener sees the advanced value: the first call sends start=0 and the
     * listener reads 50.
     */
    public void Getdatainformation() {
        requestQueue.add(getpost());
        //not save in Cache
        requestQueue.getCache().clear();
        RequestPage += 50;
    }

    /**
     * When the scroll state changes, the listener fetches the next page only if the end of the
     * grid is showing, no request is in flight (load) and more rows may exist (load2). Each call
     * adds another listener.
     */
    public void Getcheckscroll() {
        //setOnScroll
        recyclerViewe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The non-short-circuit & evaluates all three operands, so isLastItemDisplaying
                // runs even while a request is pending.
                if (isLastItemDisplaying(recyclerView) & load & load2) {
                    Getdatainformation();
                }
            }
        });
    }

    /**
     * Requires a StaggeredGridLayoutManager, since the cast throws for any other layout manager.
     * With the threshold of 1, 20 items and a furthest visible position of 19 give 20 <= 20, so it
     * returns true.
     */
    public boolean isLastItemDisplaying(RecyclerView recyclerView) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

        //Calculate the last visible position I have taken into account
        //here as there could be more than 1 columns
        int lastvisible[] = layoutManager.findLastVisibleItemPositions(null);
        int lastvisibleitemposition = getLastVisibleItem(lastvisible);

        int this_items_visible_threshold = 1;
        int totalItemCount = layoutManager.getItemCount();
        return (totalItemCount <= lastvisibleitemposition + this_items_visible_threshold);
    }

    /**
     * Returns the largest position across the spans, e.g. [7, 9] gives 9. An empty array yields 0.
     */
    public int getLastVisibleItem(int[] arr) {
        int maxi = 0;
        for (int i = 0; i < arr.length; i++) {
            if (i == 0) {
                maxi = arr[i];
            } else if (arr[i] > maxi) {
                maxi = arr[i];
            }
        }
        return maxi;
    }
}
