/*
 * Loads a paged product list from a remote endpoint into the activity's RecyclerView adapter.
 * Reaching the bottom of the list, or applying a filter, adds a loading row (viewType 31) and
 * calls loadNextPage. loadNextPage fetches a page on a worker thread through fetchPage and parses
 * it with parseProducts. Back on the UI thread it swaps the loading row for the new products, or
 * adds end rows when an empty page arrives. lastProductId and pageStart carry the paging position
 * between calls, pendingRequests blocks the scroll trigger while a fetch is out, and the static
 * requestId lets workers discard pages started before the latest applyFilter.
 */
package com.soldelor.makers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the paging state for one activity's product list; the adapter's item list is edited here
 * directly and is also read by the scroll listener.
 */
public class ProductListPager {
    /**
     * Read by the worker thread when the fetch starts, so a filter swapped by applyFilter applies
     * to the next request; release sets it to null.
     */
    public ProductFilter filter = new ProductFilter();
    private Context context;
    boolean endReached = false;
    boolean refreshing = false;
    public static int defaultPageSize;
    private ActivityMainPage_Product activity;

    /**
     * Numbers the products within one page: loadNextPage resets it to 0 and parseProducts adds one
     * per product, so a page of three gets indexes 1, 2 and 3.
     */
    public int productCounter = 0;
    /**
     * Sent as last_pd_id; in this class it is only ever reset to empty, by applyFilter.
     */
    public String lastProductId = "";
    /**
     * Offset sent as start; parseProducts adds one per product element, so after two pages of 20
     * it is 40, and applyFilter resets it to 0.
     */
    public int pageStart = 0;
    public static int loadCount;

    /**
     * Raised by loadNextPage on the calling thread and lowered by the worker once the fetch
     * returns or the request is found stale; the scroll trigger does nothing while it is nonzero.
     */
    public int pendingRequests = 0;

    /**
     * The activity serves as both context and activity, and its productList must already exist
     * because the scroll listener is attached here.
     */
    public ProductListPager(ActivityMainPage_Product activity2)
    {
        this.context = activity2;
        this.activity = activity2;

        // AutoLoad Event from reaching bottom
        activity2.productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list can move no further down, and this
                // runs on every scroll-state change, so dragging at the bottom also fires it.
                if (!recyclerView.canScrollVertically(1)) {
                    // Skip while a request is pending or the end message is already shown
                    if (pendingRequests != 0) return;

                    // A viewType 9 row is the end row added after an empty page; while it is
                    // present no further page is requested, until applyFilter removes it.
                    boolean existLoaderItem = false;
                    for(int i=0; i<activity.productAdapter.items.size(); i++){
                        if(activity.productAdapter.items.get(i).viewType == 9)
                        {
                            existLoaderItem = true;
                            break;
                        }
                    }

                    if(existLoaderItem == false)
                    {
                        // The loading row goes in before the request starts; the UI step of
                        // loadNextPage removes the first viewType 31 row it finds.
                        Product2 loadingItem = new Product2();
                        loadingItem.viewType = 31;
                        activity.productAdapter.items.add(loadingItem);
                        {
                            // Scrolls to the newly added last row so the loading row is visible at
                            // the bottom.
                            activity.productList.scrollToPosition(activity.productAdapter.getItemCount() - 1);
                            activity.productAdapter.notifyItemInserted(activity.productAdapter.items.size() - 1);
                        }
                        loadNextPage();
                    }
                }
            }
        });
    }

    public void onScrolled(ScrollView scrollView) {

    }


    /**
     * Builds the query for one page of 20 and returns the response body, or "" if building or
     * fetching throws; loadNextPage treats "" as a failed fetch. Runs on the worker thread.
     */
    static public String fetchPage(String last_pd_id, int start, ProductFilter productFilter)
    {
        try {
            String url = "https://www.store.example/api/shop_product_list2.php?limit=" + 20 + "&last_pd_id=" + last_pd_id + "&start=" + String.valueOf(start);

            // The user part is appended only when getUserID is nonempty, in the form
            // getUserID_ForURL gives it.
            if (User.getUserID().length() > 0) {
                url += "" + User.getUserID_ForURL();
            }
            // Each filter value is URL-encoded as UTF-8, and empty values are left out so the
            // server gets no parameter for them.
            if (productFilter.keyword.length() > 0) {
                url += "&keyword=" + URLEncoder.encode(productFilter.keyword,"UTF-8");
            }

            if (productFilter.sort.length() > 0) {
                url = url + "&sort=" + URLEncoder.encode(productFilter.sort,"UTF-8");
            }
            // A filterCode of "00" is treated like an empty one and sends no filter parameter.
            if (!productFilter.filterCode.equalsIgnoreCase("00") && productFilter.filterCode.length() > 0) {
                url = url + "&filter=" + URLEncoder.encode(productFilter.filterCode,"UTF-8");
            }
            // keywordExtra is sent under the same keyword name, so a query can carry two keyword
            // parameters.
            if (productFilter.keywordExtra.length() > 0) {
                url = url + "&keyword=" + URLEncoder.encode(productFilter.keywordExtra,"UTF-8");
            }
            if (productFilter.category1.length() > 0) {
                url = url + "&cate1=" + URLEncoder.encode(productFilter.category1,"UTF-8");
            }

            // Throws on a malformed URL
            new URL(url);
            // Does the network request; an exception from it lands in the catch below and yields
            // "".
            return CommonUtil.fetchPage(url);
        } catch (Exception e) {
            Log.e("TEST", e.getMessage());
        }
        return "";
    }

    /**
     * Expects a JSON object with a "product" array, and turns each element into a Product2 with
     * the default viewType 12. Each field is read in its own try, so a missing or mistyped key
     * leaves that field at its default instead of dropping the product. If the outer parse fails,
     * the products added before the failure are still returned; if it fails at the start, the list
     * is empty.
     */
    public ArrayList<Product2> parseProducts(String fetchedString)
    {
        // Parse JSON and make product list
        ArrayList<Product2> arrayList = new ArrayList<>();
        JSONObject json = null;
        try {
            json = new JSONObject(fetchedString);
            JSONArray product = json.getJSONArray("product");
            for(int i=0; i<product.length(); i++)
            {
                JSONObject item = product.getJSONObject(i);
                // Counted before the fields are read, so index counts every element reached,
                // including ones whose fields all failed.
                productCounter++;
                Product2 p = new Product2();
                // The product is added before its fields are filled, so it stays in the list even
                // if every read below fails.
                arrayList.add(p);

                p.index = productCounter;

                try {p.productCode = item.getString("");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.productNo  = item.getString("");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.brandCode = item.getString("");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }

                // Four image pairs, full and thumbnail; defaultImageUrl later picks which
                // thumbnail getImageUrl returns.
                try {p.productUrl = item.getString("urlProduct");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.productThumbUrl = item.getString("urlProductThum");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }

                try {p.productUrl1 = item.getString("urlProduct1");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.productThumbUrl1 = item.getString("urlProduct1Thum");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.productUrl2 = item.getString("urlProduct2");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.productThumbUrl2 = item.getString("urlProduct2Thum");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.productUrl3 = item.getString("urlProduct3");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.productThumbUrl3 = item.getString("urlProduct3Thum");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.defaultImageUrl  = item.getString("urlProductDefault");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }

                // like_heart is stored twice, here as heartStatus and again below as likeState.
                try {p.heartStatus  = item.getString("like_heart");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }

                try {p.commissionType  = item.getString("itp_commission_type");} catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {
                    p.commissionNum = item.getString("itp_commission_num").replaceAll("","");
                }catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                // A JSON null comes back from getString as the text "null", so it is cleared to
                // empty here. A later productOwnerImg read overwrites ownerImageUrl when that key
                // is present.
                try {p.ownerImageUrl  = item.getString("urlProfile");if(p.ownerImageUrl.equals("null")) p.ownerImageUrl = "";}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }

                // detail and hashtags
                try {p.detailHtml = item.getString("productDetail");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.hashTags = item.getString("pd_hash_tag");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }

                // color, size, model options
                try {p.colorId = item.getString("io_id_color");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.sizeId = item.getString("io_id_size");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.modelId = item.getString("io_id_model");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.editMeta = item.getString("pd_edit_meta");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }



                try {
                    p.productName = item.getString("productName");
                    if(p.productName == null) p.productName = "Untitled";
                } catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.ownerName  = item.getString("productOwner");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.ownerImageUrl  = item.getString("productOwnerImg");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.likeCount = item.getInt("likeCount");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.likeState = item.getString("like_heart");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.replyCount = item.getInt("replyCount");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.replyCount = item.getInt("replyCount");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.replyCount = item.getInt("replyCount");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.replyCount = item.getInt("replyCount");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.price = item.getString("price");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.salePrice = item.getString("price_sale");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.basePrice = item.getString("price_made");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.commentCount = item.getString("count_comment");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }
                try {p.myComment = item.getString("my_comment");}catch(Exception e){ Log.e("TEST", e.getMessage()); Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT); }

                // Advances once per element received, even when its fields failed, so the next
                // start offset matches the count of elements.
                pageStart ++;
            }
            return arrayList;
        }catch(Exception e)
        {
            Log.e("TEST", e.getMessage());
        }
        return arrayList;
    }

    /**
     * After this, applyFilter, loadNextPage and the scroll listener must not run, since they all
     * read activity or filter.
     */
    void release()
    {
        filter = null;
        activity = null;
        context = null;
    }

    /**
     * Starts the list over for a new filter. Raising requestId makes earlier workers drop their
     * results, and the paging state is cleared. Product rows (12), end rows (9 and 22) and loading
     * rows (31) are removed while every other type stays. One loading row is then added and the
     * first page is requested.
     */
    void applyFilter(ProductFilter filter1)
    {
        com.library.core.ContextManager.get(activity).reset();
        filter = filter1;
        // requestId is static, so a filter change here also marks requests of any other pager
        // instance as stale.
        requestId ++;
        refreshing = true;
        lastProductId = "";
        pageStart = 0;

        // Clean All Items, And Add Loading Item
        if(activity.productAdapter != null && activity.productAdapter.items != null)
        {
            for (int i = 0; i < activity.productAdapter.items.size(); i++) {
                if(
                   activity.productAdapter.items.get(i).viewType == 12 ||
                   activity.productAdapter.items.get(i).viewType == 22 ||
                   activity.productAdapter.items.get(i).viewType == 9 ||
                   activity.productAdapter.items.get(i).viewType == 31
                ) {
                    // The i-- keeps the index on the element that moved into the removed slot.
                    // With types [12, 12, 5], removing index 0 and stepping back lets the second
                    // 12 be removed too, leaving [5].
                    activity.productAdapter.items.remove(i);
                    i--;
                }
            }
        }

        Product2 loadingItem = new Product2();
        loadingItem.viewType = 31;
        activity.productAdapter.items.add(loadingItem);
        activity.productAdapter.notifyDataSetChanged();

        loadNextPage();
    }

    /**
     * Called on the UI thread; the fetch and parse run on a new thread and only the adapter update
     * goes back to the UI thread.
     */
    public void loadNextPage()
    {
        pendingRequests++;
        productCounter = 0;

        // Request Next page!
        new Thread() {
            // The field initializer runs when the anonymous Thread is created on the calling
            // thread, so reqId is the requestId current at the call.
            int reqId = requestId;
            @Override
            public void run() {
                // parseProducts' Toast.makeText, on a field it can't read, needs a Looper on this thread
                Looper.prepare();
                try{
                    // Stale check before the fetch; the counter is still lowered so the scroll
                    // trigger is not left blocked.
                    if(reqId != requestId) {pendingRequests--; return;}

                    // Fetch product List with current filter
                    String jsonString = fetchPage(lastProductId, pageStart, filter);
                    // Lowered as soon as the fetch returns, so the scroll trigger opens again
                    // while parsing and the UI update are still to come.
                    pendingRequests--;

                    // Second stale check: a filter applied during the network call throws this
                    // page away; the counter was already lowered above.
                    if(reqId != requestId) return;

                    // Parsing here also advances pageStart and productCounter, which the next
                    // loadNextPage reads.
                    final ArrayList<Product2> arrayList = parseProducts(jsonString);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stays -1 when no row is full width, so the page is then inserted at
                            // index 0.
                            int lastFullWidthIndex = -1;

                            // Remove Loading Item
                            for (int i = 0; i < activity.productAdapter.items.size(); i++) {
                                if(activity.productAdapter.items.get(i).viewType == 31)
                                {
                                    // Only the first loading row is removed, because of the break,
                                    // and the adapter is told its exact position.
                                    activity.productAdapter.items.remove(i);
                                    activity.productAdapter.notifyItemRemoved(i);
                                    break;
                                }
                            }

                            // Insert given arrayList
                            // 1. Find the lastFullWidthIndex
                            for(int i=0; i<activity.productAdapter.items.size(); i++) {
                                // Keeps the highest index for which
                                // ProductAdapter2.isFullWidthType holds. With full-width rows at 0
                                // and 3, a page of 20 goes in at 4 through 23, ahead of any other
                                // rows after index 3.
                                if (ProductAdapter2.isFullWidthType(activity.productAdapter.items.get(i).viewType)) {
                                    lastFullWidthIndex = i;
                                }
                            }

                            // 2. Add all right after the last full width index.
                            activity.productAdapter.items.addAll(lastFullWidthIndex+1, arrayList);

                            // Detailed Change Handling or All Refresh
                            if (jsonString.isEmpty()) {
                                // The page could not be fetched: told, and no end message, so scrolling to the bottom asks again
                                Toast.makeText(activity, "상품 목록을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                            }
                            else if (arrayList.size() <= 0) {
                                // Set Finish Message
                                boolean existEndMessage = false;
                                // Prevents a second end row when more than one empty page arrives.
                                for(int i=0;i<activity.productAdapter.items.size(); i++) {
                                    if (activity.productAdapter.items.get(i).viewType == 9) {
                                        existEndMessage = true;
                                        break;
                                    }
                                }

                                // viewType 12 is the default type of a parsed product row, so this
                                // finds whether any product is listed at all.
                                boolean existSmallProductHeader = false;
                                for(int i=0; i<activity.productAdapter.items.size(); i++){
                                    if(activity.productAdapter.items.get(i).viewType == 12) {
                                        existSmallProductHeader = true;
                                        break;
                                    }
                                }

                                // With no product listed, a viewType 22 row goes in before the end
                                // row, and the two-row change gets a full refresh; otherwise only
                                // the one inserted end row is notified.
                                if (existEndMessage== false) {
                                    if (!existSmallProductHeader) {
                                        Product2 p = new Product2();
                                        p.viewType = 22;
                                        activity.productAdapter.items.add(p);

                                        Product2 finishMessage = new Product2();
                                        finishMessage.viewType = 9;
                                        activity.productAdapter.items.add(finishMessage);

                                        activity.productAdapter.notifyDataSetChanged();
                                    } else {
                                        Product2 finishMessage = new Product2();
                                        finishMessage.viewType = 9;
                                        activity.productAdapter.items.add(finishMessage);
                                        activity.productAdapter.notifyItemInserted(activity.productAdapter.items.size() - 1);
                                    }
                                }
                            }
                            else {
                                // Notifies exactly the inserted range, so rows around it keep
                                // their positions and state.
                                activity.productAdapter.notifyItemRangeInserted(lastFullWidthIndex+1, arrayList.size());
                            }
                        }
                    });

                }catch (Exception e){}
            } // run end
        } // new Thread end
        .start();
    }

    /**
     * One adapter row. Parsed products keep viewType 12, while loading (31), end (9) and 22 rows
     * are bare instances with only viewType set.
     */
    public static class Product2 {
        public int viewType = 12;
        public int state = 0;
        public String productCode = "0";
        public String productNo   = "0";
        public String brandCode   = "0";
        /**
         * Position within its page, taken from productCounter, starting at 1.
         */
        public int index = 0;

        public String productUrl = "";
        public String productThumbUrl = "";

        public String productUrl1 = "";
        public String productThumbUrl1 = "";

        public String productUrl2 = "";
        public String productThumbUrl2 = "";

        public String productUrl3 = "";
        public String productThumbUrl3 = "";

        /**
         * "1", "2" or "3" selects the numbered thumbnail in getImageUrl; any other value selects
         * productThumbUrl.
         */
        public String defaultImageUrl = "";
        public String ownerImageUrl = "";
        public String hashTags = "";
        public String detailHtml = "";
        public String productName = "";
        public String ownerName = "";
        public String price = "0";
        public String salePrice = "0";
        public String basePrice = "0";
        public int likeCount = 0;
        public int replyCount = 0;
        public String likeState = "";
        public String remark = "";
        public String note = "";
        public String commentCount = "";
        public String myComment = "";

        public byte[] imageData;
        public byte[] thumbData;
        public Bitmap image = null;
        public Bitmap thumbnail = null;
        public ImageView imageView = null;
        public ImageView thumbView = null;
        public TextView nameView = null;

        // Color, Size, Model
        public String colorId = "";
        public String sizeId = "";
        public String modelId = "";
        public String editMeta = "";

        // Heart state
        public String heartStatus = "0";

        /**
         * Package-private and only set by parseProducts; getPriceText also reads commissionType
         * and commissionNum.
         */
        String commissionType = "1";
        String commissionNum = "10";

        /**
         * A defaultImageUrl of "2" gives productThumbUrl2, while "" or "0" gives productThumbUrl.
         */
        public String getImageUrl() {
            if(defaultImageUrl.equals("1")) return productThumbUrl1;
            else if(defaultImageUrl.equals("2")) return productThumbUrl2;
            else if(defaultImageUrl.equals("3")) return productThumbUrl3;
            else return productThumbUrl;
        }

        /**
         * salePrice is parsed with Integer.valueOf, which throws NumberFormatException on empty or
         * non-integer text such as "12,000". commission stays 0, so "15000" reaches
         * formatWithCommas as 15000.
         */
        String getPriceText()
        {
            int orgPrice = Integer.valueOf(salePrice);
            // The commission is not added to the shown price
            int commission = 0;
            if(!commissionType.equals("2")) {
                // Writes the field itself: an empty commissionNum becomes "10" unless
                // commissionType is "2".
                if(commissionNum.equals("")) commissionNum = "10";
            }

            int totalPrice = orgPrice + commission;
            String result = CommonUtil.formatWithCommas(totalPrice) + "";
            return result;
        }
    }


    /**
     * Query parameters for fetchPage; an empty field is left out of the request, and so is a
     * filterCode of "00".
     */
    static public class ProductFilter {
        public String sort = "";
        public String filterCode = "";
        public String keywordExtra = "";
        public String keyword = "";
        public String category1 = "";
    }

    // Request ID
    static int requestId = 0;

}
