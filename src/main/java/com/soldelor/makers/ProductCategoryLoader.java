/*
 * Loads the main page's product catalogue in category groups and feeds it to the host activity's
 * list adapter. loadCategories first posts a placeholder list with a progress row. A background
 * thread then fetches the category JSON and parses it into CategorySection objects, each holding
 * at most ten ProductItem entries. It finally posts the full list. A static counter tags each
 * request so that an older worker stops once a newer one has begun. A lock on the loader guards
 * the shared sections list between parsing and copying.
 */
package com.soldelor.makers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import module.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldelor.makers.callback.ProductListCallback;

public class ProductCategoryLoader {

    /**
     * Being static, the counter is shared by every loader instance. Each loadCategories call
     * increments it, and each worker compares the id it captured against the current value.
     */
    static int requestCounter = 0;
    private Context context;
    ProductListCallback listener;
    ArrayList<CategorySection> sections = new ArrayList<>();
    private ActivityMainPage activity;
    boolean loading = false;

    public ProductCategoryLoader(ActivityMainPage callback, ProductListCallback listener) {
        context = callback;
        activity = callback;
        this.listener = listener;
    }

    private String fetchString(String address) {

        return CommonUtil.fetchPage(address);
    }

    /**
     * Must be the last call on this loader: a later loadCategories call, or a worker still
     * running, would dereference the nulled activity or sections.
     */
    void release() {

        activity = null;
        context = null;
        if (sections != null)
            sections.clear();
        sections = null;
    }

    /**
     * Holds one product row parsed from JSON. Prices, counts and ids stay as strings, and each
     * field's initial value is replaced by addProduct.
     */
    public static class ProductItem {
        public String hashTag = "";
        public String colorId = "";
        public String sizeId = "";
        public String modelId = "";
        public String editMeta = "";
        public String likeHeart = "0";
        public String productUrl1 = "";
        public String productThumbUrl1 = "";
        public String productUrl2 = "";
        public String productThumbUrl2 = "";
        public String productUrl3 = "";
        public String productThumbUrl3 = "";
        public String defaultProduct = "";

        int order;
        String productId;
        String itemId;
        String ditId;
        String userId;
        String productUrl;
        String productThumbUrl, profileUrl;
        String detail;
        String name, owner;
        String price = "0", salePrice = "0", madePrice = "0";
        String likeCount;
        String replyCount;
        String commissionType = "1", commissionNum = "10";
        String isLike = "", commentCount = "", myComment = "";

        Bitmap image, thumbnail;
        byte[] imageBytes, thumbBytes;

        /**
         * Only salePrice affects the result. It is parsed as an int, passed to
         * CommonUtil.formatWithCommas and given a currency suffix. A non-numeric salePrice such as
         * "" throws NumberFormatException.
         */
        String formatPrice() {
            int price = Integer.valueOf(salePrice);
            commissionType.equals("2");

            return CommonUtil.formatWithCommas(price + 0 + 0) + " 원";
        }

        /**
         * defaultProduct "1", "2" or "3" selects the matching numbered thumbnail; for example "2"
         * returns productThumbUrl2. Any other value, including the "0" addProduct stores when
         * urlProductDefault is absent, falls back to productThumbUrl.
         */
        public String getDisplayUrl() {
                if (defaultProduct.equals("1")) {
                    return productThumbUrl1;
                } else if (defaultProduct.equals("2")) {
                    return productThumbUrl2;
                } else if (defaultProduct.equals("3")) {
                    return productThumbUrl3;
                } else {
                    return productThumbUrl;
                }
        }
    }

    /**
     * Serves both as a parsed category and as a row of the main list. loadCategories uses viewType
     * 0 for the first row, 1 for the second, 31 for the progress row and 3 for the closing row.
     * Parsed categories keep the default 2.
     */
    public static class CategorySection {
        int viewType = 2;
        ConstraintLayout headerView = null;
        String code, title, description;
        ArrayList<ProductItem> products = new ArrayList<>();

        public CategorySection() {

        }
    }

    /**
     * Copies one JSON product into a new ProductItem and appends it to the section. isNull is true
     * both for a missing key and for JSON null, so each field falls back to its own default in
     * either case. Ids, counts and numbered image URLs default to "0"; names, details and the main
     * URLs default to "".
     */
    public void addProduct(CategorySection section, JSONObject object) throws JSONException {

        ProductItem item = new ProductItem();

        if (!object.isNull("pd_order")) {
            item.order = object.getInt("pd_order");
        } else {
            item.order = 0;
        }
        item.productId = !object.isNull("pd_id") ? object.getString("pd_id") : "0";
        item.itemId = !object.isNull("it_id") ? object.getString("it_id") : "0";
        item.ditId = !object.isNull("dit_id") ? object.getString("dit_id") : "0";
        item.userId = !object.isNull("pd_user_id") ? object.getString("pd_user_id") : "";
        item.productUrl = !object.isNull("urlProduct") ? object.getString("urlProduct") : "";
        item.productThumbUrl = !object.isNull("urlProductThumb") ? object.getString("urlProductThumb") : "";
        item.profileUrl = !object.isNull("urlProfile") ? object.getString("urlProfile") : "";

        // A literal "null" string is treated like an absent profile URL, and productOwnerImg below
        // applies the same rule.
        if (item.profileUrl.equals("null")) {
            item.profileUrl = "";
        }

        item.detail = !object.isNull("productDetail") ? object.getString("productDetail") : "";
        item.hashTag = !object.isNull("pd_hash_tag") ? object.getString("pd_hash_tag") : "";
        item.name = !object.isNull("productName") ? object.getString("productName") : "";
        item.owner = !object.isNull("productOwner") ? object.getString("productOwner") : "";
        // A present productOwnerImg that is not "null" overrides urlProfile; otherwise the value
        // taken from urlProfile is kept.
        item.profileUrl = !object.isNull("productOwnerImg") && !object.getString("productOwnerImg").equals("null") ? object.getString("productOwnerImg") : item.profileUrl;
        item.price = !object.isNull("price") ? object.getString("price") : "0";
        item.salePrice = !object.isNull("price_sale") ? object.getString("price_sale") : "0";

        // price_made is read without an isNull check. A missing key throws JSONException, which is
        // caught, leaving madePrice at its default "0". The message goes to a toast posted on the
        // UI thread, because this method runs on the loader's worker thread.
        try {
            item.madePrice = object.getString("price_made");
        } catch (Exception e) {
            Log.e("TEST", e.getMessage());
            final String message = e.getMessage();
            final Context toastContext = context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }

        item.likeCount = !object.isNull("likeCount") ? object.getString("likeCount") : "0";
        item.replyCount = !object.isNull("replyCount") ? object.getString("replyCount") : "0";

        item.colorId = !object.isNull("io_id_color") ? object.getString("io_id_color"): "0";

        item.sizeId = !object.isNull("io_id_size") ? object.getString("io_id_size") : "0";
        item.modelId = !object.isNull("io_id_model") ? object.getString("io_id_model") : "0";
        item.editMeta = !object.isNull("pd_edit_meta") ? object.getString("pd_edit_meta") : "0";
        item.likeHeart = !object.isNull("like_heart") ? object.getString("like_heart") : "0";
        item.commissionType = !object.isNull("itp_commission_type") ? object.getString("itp_commission_type") : "0";
        // Every non-digit character is removed, so "10%" becomes "10".
        item.commissionNum = !object.isNull("itp_commission_num") ? object.getString("itp_commission_num").replaceAll("[^\\d]", "") : "0";
        item.productUrl1 = !object.isNull("urlProduct1") ? object.getString("urlProduct1") : "0";
        item.productThumbUrl1 = !object.isNull("urlProduct1Thumb") ? object.getString("urlProduct1Thumb") : "0";
        item.productUrl2 = !object.isNull("urlProduct2") ? object.getString("urlProduct2") : "0";
        item.productThumbUrl2 = !object.isNull("urlProduct2Thumb") ? object.getString("urlProduct2Thumb") : "0";
        item.productUrl3 = !object.isNull("urlProduct3") ? object.getString("urlProduct3") : "0";
        item.productThumbUrl3 = !object.isNull("urlProduct3Thumb") ? object.getString("urlProduct3Thumb") : "0";
        item.defaultProduct = !object.isNull("urlProductDefault") ? object.getString("urlProductDefault") : "0";

        item.isLike = !object.isNull("is_like") ? object.getString("is_like") : "0";
        item.commentCount = !object.isNull("count_comment") ? object.getString("count_comment") : "0";
        item.myComment = !object.isNull("my_comment") ? object.getString("my_comment") : "0";
        section.products.add(item);
    }

    /**
     * Expects an object whose "product" member maps category codes to arrays of products. Empty
     * keys are dropped and codes are visited in sorted order. Codes with empty arrays add no
     * section. Any exception, including malformed JSON or a missing "product", is only logged, and
     * sections added before the failure remain.
     */
    public void parseCategories(String response) {


        try {
            JSONObject j = new JSONObject(response);
            JSONObject product = j.getJSONObject("product");
            ArrayList<String> keys = new ArrayList<>();
            Iterator<String> iterator = product.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.length() > 0) {
                    keys.add(key);
                }
            }

            Collections.sort(keys, new ProductNameComparator());

            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);

                JSONArray jsonArray = product.getJSONArray(String.valueOf(key));
                if (jsonArray.length() > 0) {
                    addCategory(key, jsonArray);
                }
            }
        } catch (Exception e) {
            Log.e("TEST", e.getMessage());
        }
    }

    /**
     * Counts addCategory calls over the loader's lifetime; nothing here resets it.
     */
    int categoryCount = 0;

    /**
     * Codes not listed below keep a null title and description. The loop walks the whole array but
     * parses only the first ten entries, so an array of 25 products yields 10 items.
     */
    public void addCategory(String code, JSONArray array) throws JSONException {

        categoryCount++;

        CategorySection section = new CategorySection();
        section.code = code;
        if (code.equals("10")) {
            section.title = "UNISEX";
            section.description = "남녀 누구나 입을수 있는 간편한 티셔츠";
        } else if (code.equals("30")) {
            section.title = "WOMEN";
            section.description = "티셔츠 한 벌로\n회사도 가고 휴가도 가고!";
        } else if (code.equals("80")) {
            section.title = "BAG";
            section.description = "어느 복장에도 \n간편한 들수있는 나만의 백";
        } else if (code.equals("k0")) {
            section.title = "PHONE CASE";
            section.description = "특별한 폰케이스로\n나만의 개성을";
        } else if (code.equals("l0")) {
            section.title = "CUSHION";
            section.description = "크레티브한 디자인으로\n공간의 포인트를";
        } else if (code.equals("m0")) {
            section.title = "WALLART";
            section.description = "크레티브한 디자인으로\n공간의 포인트를";
        } else if (code.equals("n0")) {
            section.title = "MUG CUP";
            section.description = "";
        } else if (code.equals("o0")) {
            section.title = "PET";
            section.description = "";
        }

        for (int i = 0; i < array.length(); i++) {
            if (i < 10)
                addProduct(section, array.getJSONObject(i));
        }
        sections.add(section);
    }

    /**
     * Plain String.compareTo order, compared by UTF-16 code unit, puts digit codes before letter
     * codes: "10" < "30" < "80" < "k0" < "l0".
     */
    class ProductNameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareNames((String)o1, (String)o2);
        }
        public int compareNames(String s1, String s2) {
            return s1.compareTo(s2);
        }
    }

    void loadCategories() {
        // The increment happens before requestId is captured, so the worker started below holds
        // the newest id and any older worker sees a mismatch.
        requestCounter++;
        loading = true;

        // The placeholder list, with a progress row in place of the categories, is posted at once
        // so the page has content while the request runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mainAdapter.items.clear();
                CategorySection header = new CategorySection();
                header.viewType = 0;
                activity.mainAdapter.items.add(header);
                CategorySection section = new CategorySection();
                section.viewType = 1;
                activity.mainAdapter.items.add(section);
                CategorySection progress = new CategorySection();
                progress.viewType = 31;
                activity.mainAdapter.items.add(progress);
                activity.mainAdapter.notifyDataSetChanged();
            }
        });

        final int requestId = requestCounter;
        new Thread() {
            @Override
            public void run() {
                // A newer request has started; drop this one
                if (requestId != requestCounter)
                    return;

                String address = User.getUrlProductListCategory();
                // The fetch runs outside the lock, so two workers can download at the same time;
                // only the check made inside the lock decides which one may parse.
                final String response = fetchString(address);

                final ArrayList<CategorySection> parsedSections;
                synchronized (ProductCategoryLoader.this) {
                    // The check is repeated after the download, so a response superseded while it
                    // was loading is discarded before it touches sections.
                    if (requestId != requestCounter)
                        return;

                    // The UI runnable below reads a copy taken under this lock, so no other
                    // worker can change it between parsing and that copy.
                    sections.clear();

                    parseCategories(response);
                    parsedSections = new ArrayList<>(sections);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is rebuilt from the copy: first row, second row, the parsed
                        // sections, then the closing row. The placeholder progress row is dropped
                        // in the process.
                        ArrayList<ProductCategoryLoader.CategorySection> loadedSections = parsedSections;

                        activity.mainAdapter.items.clear();
                        CategorySection header = new CategorySection();
                        header.viewType = 0;
                        activity.mainAdapter.items.add(header);
                        CategorySection eventSection = new CategorySection();
                        eventSection.viewType = 1;
                        activity.mainAdapter.items.add(eventSection);
                        
                        activity.mainAdapter.items.addAll(loadedSections);

                        CategorySection end = new CategorySection();
                        end.viewType = 3;
                        activity.mainAdapter.items.add(end);
                        activity.mainAdapter.notifyDataSetChanged();
                        // A saved scroll position is applied only once the real rows are in place.
                        // It is then cleared, so later reloads do not jump back to it.
                        if (activity.savedListState != null) {
                            activity.recyclerView.getLayoutManager().onRestoreInstanceState(activity.savedListState);
                            activity.savedListState = null;
                        }
                    }
                });
            }
        }.start();
    }
}
