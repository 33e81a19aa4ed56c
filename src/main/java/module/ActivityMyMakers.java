/*
 * Shows the user's products as a paged list of swipeable rows, in one of two modes: the shop's
 * on-sale list or the user's own made products. onCreate registers the instance, reads the mode
 * and starts runThreadProductList. That method fetches a page of JSON on a worker thread and posts
 * it to handlerProductList, which parses it with makeProductList and builds one row per product
 * through setInnerProduct. A shared transactionNumber lets late results from a cleared list be
 * dropped, lastProductId is the paging cursor, and mPageLoading keeps scroll paging to one fetch
 * at a time. Row buttons open yes/no popups, and onActivityResult then changes the product's
 * status or deletes it using the mDelete fields saved at click time.
 */
package module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daimajia.swipe.SwipeLayout;
import com.kakao.auth.Session;
import com.soldelor.makers.R;
import com.soldelor.makers.common.MakersThreadPool;
import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.data.Category;
import com.soldelor.makers.data.CategoryItemList;
import com.soldelor.makers.data.Option;
import com.soldelor.makers.data.OptionList;
import com.soldelor.makers.MakersHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one registered instance in a static field so worker threads can tell whether the screen
 * still exists before touching views. The list layout R.id.myProductList is the single container
 * every row is added to and removed from.
 */
public class ActivityMyMakers extends BaseActivity2 {
    /**
     * Values for isScrollDirection; the touch listener in setScrollViewEvent writes UP or DOWN
     * once a gesture ends.
     */
    static final int UNKNOWN = 0;
    static final int UP = 1;
    static final int DOWN = 2;
    /**
     * Number of processors the runtime reports, read once when the class loads.
     */
    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * Guarded by the synchronized getInstance and setInstance together with instanceCount, so a
     * destroy that runs after a newer instance has registered does not clear it.
     */
    private static ActivityMyMakers mInstance = null;
    private static int instanceCount = 0;

    /**
     * Static, so the last gesture direction is shared by every instance of this screen.
     */
    static int isScrollDirection = UNKNOWN;
    /**
     * Static running number given to each parsed product by makeProductList.
     * runThreadProductList() does not reset it, so numbering carries on across pages, reloads and
     * instances.
     */
    public static int currentProductNumber = 0;
    /**
     * Paging cursor for the my-products list: the smallest product id shown so far, kept as text.
     * "0" means no page has loaded yet, and setLastProductId treats it as unset.
     */
    private String lastProductId = "0";
    /**
     * Generation counter for the list. Each full reload increments it; fetch threads and queued
     * messages carry the value they started with and are ignored once it has moved on.
     */
    private int transactionNumber = 0;
    /**
     * True from the start of a page fetch until its result is handled or found to have no product
     * array. The scroll listener loads another page only while this is false.
     */
    private boolean mPageLoading = false;
    /**
     * Taken from MakersThreadPool in onCreate; it is null before that, so loadProductImage must
     * not run earlier.
     */
    ExecutorService executorService = null;
    /**
     * True when the screen was opened with the "display" tab extra. It picks the shop URLs, the
     * shop row actions and the click behaviour of each row.
     */
    boolean mDisplay = false;
    /**
     * Local tallies of rows with status -1, 1 and 2. The handler adds to them row by row and
     * runThreadProductList() sets them back to zero. The header counters are filled from the
     * server's status counts instead.
     */
    int statusNormalCount = 0;
    int statusSellingCount = 0;
    int statusSellStopCount = 0;

    /**
     * One parsed product: the server fields as strings, together with the row views and bitmap
     * tied to it once it is shown. makeProductList fills every field it reads from JSON. Fields it
     * does not read, such as option and the io_id values, stay null until the order button or
     * other code sets them.
     */
    public static class ProductList {
        int productNumber;
        String productId;
        String pd_status_reason = "";
        String pd_design_commision_type = "0";
        String pd_design_commission_num = "0";
        String product_item_price = "0";
        String product_item_price_sale = "0";
        String product_item_price_made = "0";
        String product_item_price_total = "0";
        String product_item_price_trans = "0";
        String design_item_commission_type = "0";
        String design_item_commision_num = "0";


        String ca_id = "";
        String productUserId;

        String productName;
        String count;

        String productStatus; // -1:미판매 / 0:승인대기 / 1:판매중 / 2:판매중지 / 3:상품등록요청 / 9:승인불가
        String productStatusReason;
        String productStatusDt;
        String productExplain;
        String productExplain2;
        String flag_m;
        String it_basic;
        String option;
        String hashTag;
        String size;
        /**
         * Hex colour without '#'. The row parser strips a leading '#' in any case and reads the
         * first six characters as RRGGBB.
         */
        String color_value = "ffffff";
        String size_value = "";

        String img_thum = "";
        String img_list_thum = "";
        String img_model_thum1 = "";
        String img_model_thum1_thum = "";
        String img_model_thum2 = "";
        String img_model_thum2_thum = "";
        String img_model_thum3 = "";
        String img_model_thum3_thum = "";
        /**
         * Chooses which model image represents the product: "1", "2" or "3" pick the matching
         * model image, and anything else falls back to the plain thumbnail.
         */
        String img_model_thum_default = "";

        String imgCompleted;
        String imgOriginal1;
        String imgOriginal2;
        String imgOriginal3;
        String imgOriginal4;
        String productRegId;
        String productRegName;
        String productRegDt;
        String urlProductDetail;
        String productDetail;
        String productDelete;
        String design_item_use = "0";
        String design_item_use_reason = "";

        /**
         * Set from design_item_commission_type: 2 means a fixed amount in mFixedPrice, any other
         * value means a percentage in mPercentPrice.
         */
        int mPriceMode = 1;
        String mFixedPrice = "0";
        String mPercentPrice = "10%";

        //주문물품정보
        String io_id_color;
        /**
         * Option number of the size option whose name matches size_value; only the order button
         * assigns it.
         */
        String io_id_size;
        String io_id_model;
        String pd_edit_meta;

        /**
         * Id from GlobalApplication.generateViewId given to this product's row, so the image
         * handler can find the row again. It is 0 when building the row failed.
         */
        int viewId;
        byte[] baProduct;
        InputStream isProduct;

        String productDeleteDt;

        ImageView imageViewProduct;
        ImageView imageMark;

        /**
         * Filled by LoadImageRunnable before it posts to handlerProductImage, and passed on to the
         * product detail screens.
         */
        Bitmap bitmapProduct;

        String protductItemId;

        String designItemId;

        /**
         * Price text for the row: the item price when flag_m is "Y", otherwise the sale price,
         * formatted by MakersHelper.formatWithCommas with " 원" appended. A price that formats as
         * "0" gives an empty string, so free or unknown prices show nothing. A value that is not
         * an integer throws NumberFormatException to the caller.
         */
        public String getFormatedTotalPrice(){
            int iPrice = 0;

            // flag_m is never null here because makeProductList falls back to "Y" when the field
            // is missing.
            if (flag_m.equalsIgnoreCase("Y")) {
                iPrice = iPrice + Integer.valueOf(product_item_price);
                iPrice = iPrice + 0;
                iPrice = iPrice + 0;

                // Example: product_item_price_sale "0" formats as "0" and yields "", while a
                // non-zero price yields the formatted number with the currency suffix.
                if (MakersHelper.formatWithCommas(iPrice).equals("0")) {
                    return  "";
                } else {
                    return MakersHelper.formatWithCommas(iPrice) + " 원";
                }
            } else {
                iPrice = iPrice + Integer.valueOf(product_item_price_sale);
                iPrice = iPrice + 0;
                iPrice = iPrice + 0;

                if (MakersHelper.formatWithCommas(iPrice).equals("0")) {
                    return  "";
                } else {
                    return MakersHelper.formatWithCommas(iPrice) + " 원";
                }
            }
        }

        /**
         * Raw price number as text for the active mode. Fixed mode drops thousands commas ("3,000"
         * becomes "3000") and percent mode drops the sign ("10%" becomes "10"). Nothing is parsed,
         * so malformed text passes through unchanged.
         */
        String getPrice(){
            String price = "";
            if(mPriceMode == 2){
                price = mFixedPrice.replace(",", "");
            }else{
                price = mPercentPrice.replace("%", "");
            }
            return price;

        }
        /**
         * Same cleaning as getPrice but parsed to an int. Any parse failure, for example "10.5" or
         * an empty string, leaves the result at 0 instead of throwing.
         */
        int getIntPrice() {
            int iPrice = 0;
            try {
                if(mPriceMode == 2){
                    String student_dit1 = mFixedPrice.replace(",", "");
                    iPrice = Integer.parseInt(student_dit1);
                }else{
                    String student_dit1 = mPercentPrice.replace("%", "");
                    iPrice = Integer.parseInt(student_dit1);
                }
            } catch (Exception e) {

            }

            return iPrice;
        }

        /**
         * Full-size representative image path chosen by img_model_thum_default. Example: "2"
         * returns img_model_thum2, while "" or "4" returns img_thum.
         */
        public String getRepresentationImg(){
            if(img_model_thum_default.equals("1")){
                return img_model_thum1;
            }else if(img_model_thum_default.equals("2")){
                return img_model_thum2;
            }else if(img_model_thum_default.equals("3")){
                return img_model_thum3;
            }else{
                return img_thum;
            }
        }

        /**
         * Thumbnail version of getRepresentationImg, with the same choice rules and img_list_thum
         * as the fallback. The row, the image loader and the detail screens all use this path.
         */
        public String getRepresentationThumImg(){
            if(img_model_thum_default.equals("1")){
                return img_model_thum1_thum;
            }else if(img_model_thum_default.equals("2")){
                return img_model_thum2_thum;
            }else if(img_model_thum_default.equals("3")){
                return img_model_thum3_thum;
            }else{
                return img_list_thum;
            }
        }
    }

    /**
     * Builds rows on the main thread from one page of JSON posted by runThreadProductList. The
     * no-argument Handler binds to the looper of the thread that creates it, and the activity is
     * constructed on the main thread.
     */
    Handler handlerProductList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 holds the generation the fetch started with. A page that arrives after a reload
            // has cleared the list is dropped, so old rows never mix into the new list.
            if (msg.arg1 != transactionNumber) {
                return;
            }
            // Cleared before parsing, so the next scroll can start another fetch even if this page
            // holds no products.
            mPageLoading = false;
            String html = (String) msg.obj;
            ArrayList<ProductList> productList = makeProductList(html);

            for (int i = 0; i < productList.size(); i++) {
                ProductList product = productList.get(i);
                // Adds the row to the end of the list and records its id. The lookups below then
                // use that id, so a failed inflate (id 0) leaves innerLayout null.
                product.viewId = setInnerProduct(currentProductNumber, product);

                // Looked up again for every product. The row was added to this layout by
                // setInnerProduct just above.
                LinearLayout linearLayoutMyProductList = (LinearLayout) findViewById(R.id.myProductList);
                SwipeLayout innerLayout = (SwipeLayout) linearLayoutMyProductList.findViewById(product.viewId);

                product.imageViewProduct = (ImageView) innerLayout.findViewById(R.id.imageViewThum);
                // The iv_make marker shows for made products (flag_m "Y") and for every row in
                // shop mode.
                if(product.flag_m.equalsIgnoreCase("Y")){
                    ((ImageView) innerLayout.findViewById(R.id.iv_make)).setVisibility(View.VISIBLE);
                }
                if(mDisplay){
                    ((ImageView) innerLayout.findViewById(R.id.iv_make)).setVisibility(View.VISIBLE);
                }

                ((TextView) innerLayout.findViewById(R.id.textViewName)).setText(product.productName.length() == 0 ? "미판매 상품" : product.productName);
                ((TextView) innerLayout.findViewById(R.id.textViewTag)).setText("#" + product.hashTag.replace(",", "#"));
                ((TextView) innerLayout.findViewById(R.id.textViewSize)).setText(String.valueOf(product.size));

                // Optional swatch in the row layout. Any parse error leaves its background
                // unchanged.
                View viewColor = innerLayout.findViewById(R.id.viewColor);
                if(viewColor != null){
                    try {
                        // Example: "#FF8800" becomes "FF8800", giving r=255, g=136, b=0, drawn
                        // fully opaque. A value shorter than six characters throws inside the try
                        // and is ignored.
                        String tmpColor = product.color_value.replace("#", "");
                        String rStr = tmpColor.substring(0, 2);
                        String gStr = tmpColor.substring(2, 4);
                        String bStr = tmpColor.substring(4, 6);
                        int r= Integer.valueOf(rStr, 16);
                        int g= Integer.valueOf(gStr, 16);
                        int b= Integer.valueOf(bStr, 16);

                        viewColor.setBackgroundColor(Color.argb(255, r, g, b));
                    } catch (Exception e) {
                    }
                }

                // Overwrites the size text set a few lines above with size_value, so size_value is
                // what the row shows.
                TextView textViewSize = ((TextView) innerLayout.findViewById(R.id.textViewSize));
                if(textViewSize != null){
                    try {
                        textViewSize.setText(product.size_value);
                    } catch (Exception e) {
                    }
                }

                ((TextView) innerLayout.findViewById(R.id.textViewPrice)).setText(product.getFormatedTotalPrice());

                TextView textViewState = (TextView) innerLayout.findViewById(R.id.textViewState);
                // A non-empty report reason overrides the status label, and such rows add to none
                // of the local tallies.
                if (product.design_item_use_reason.length() > 0) {
                    textViewState.setText("신고처리됨");
                } else {
                    // The comparisons use the status codes listed on ProductList.productStatus.
                    // Only -1, 1 and 2 add to the tallies, and an unknown code is shown as the raw
                    // text, including the placeholder makeProductList uses when pd_status is
                    // missing.
                    if (product.productStatus.equals("-1")) {
                        textViewState.setText("미판매");
                        statusNormalCount++;
                    } else if (product.productStatus.equals("0"))
                        textViewState.setText("승인대기");
                    else if (product.productStatus.equals("1")) {
                        textViewState.setText("판매중");
                        statusSellingCount++;
                    } else if (product.productStatus.equals("2")) {
                        textViewState.setText("판매중지");
                        statusSellStopCount++;
                    } else if (product.productStatus.equals("3"))
                        textViewState.setText("상품등록요청");
                    else if (product.productStatus.equals("9"))
                        textViewState.setText("승인불가");
                    else
                        textViewState.setText(product.productStatus);
                }
                updateSumCount();

                ((TextView) innerLayout.findViewById(R.id.textViewDate)).setText(product.productRegDt.substring(0, 10).replace("-", "."));

                // The thumbnail is loaded with Glide into a target that sets the drawable
                // directly, with a cross-fade transition.
                final View thumView = innerLayout.findViewById(R.id.imageViewThum);
                final ImageView thumbView = (ImageView) thumView;

                Glide.with(getApplicationContext())
                        .load(User.getUrlProduct(product.getRepresentationThumImg()))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(new SimpleTarget() {
                            public void onDrawableReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                if (thumbView != null) {
                                    thumbView.setImageDrawable(resource);
                                }
                            }

                            @Override
                            public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                                // The raw target type delivers an Object. It is cast to Drawable
                                // and forwarded, which assumes Glide decoded a drawable for this
                                // load.
                                onDrawableReady((Drawable) resource, transition);
                            }
                        });

                // Moves the paging cursor down to this product's id if it is smaller. A
                // non-numeric id throws NumberFormatException out of setLastProductId.
                setLastProductId(product.productId);
            }
        }
    };

    void updateSumCount(){
    }

    /**
     * Starts the R.anim.fade_in animation on the given view.
     */
    private void changeImageFadeIn(Context context, ImageView imageView){
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(anim);
    }

    /**
     * Parses a category response with Gson and returns its item list. Malformed JSON makes Gson
     * throw to the caller.
     */
    private ArrayList<Category> getCategoryListJsonArray(String html) {
        return new com.google.gson.Gson().fromJson(html, CategoryItemList.class).getItem();
    }

    /**
     * Same as the category parser, for an option list response.
     */
    private ArrayList<Option> getOptionListJsonArray(String html) {
        return new com.google.gson.Gson().fromJson(html, OptionList.class).getOption();
    }

    /**
     * Main-thread receiver for LoadImageRunnable. It shows the downloaded bitmap and fades it in.
     */
    Handler handlerProductImage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProductList product = (ProductList) msg.obj;

            product.imageViewProduct.setImageBitmap(product.bitmapProduct);
            // The fade runs only if a view with the row's id is still in the window, for example
            // not after a reload removed the rows.
            SwipeLayout innerLayout = getItemLayout(product.viewId);
            if (innerLayout != null) {
                ImageView imageViewThum = (ImageView) innerLayout.findViewById(R.id.imageViewThum);

                changeImageFadeIn(ActivityMyMakers.this, product.imageViewProduct);
            }
        }
    };

    /**
     * Queues the thumbnail download on the shared pool. The runnable records the current
     * generation when it is built here, not when it runs.
     */
    public void loadProductImage(ProductList product) {
        executorService.execute(new LoadImageRunnable(product));
    }

    /**
     * Downloads a product's representative thumbnail with HttpURLConnection and hands the decoded
     * bitmap to handlerProductImage.
     */
    public class LoadImageRunnable implements Runnable {
        /**
         * Field initialisers run when the runnable is constructed, so this holds the generation
         * current at the time it was queued.
         */
        private int trheadTransactionNumber = transactionNumber;
        private ProductList productList;

        public LoadImageRunnable(ProductList productList) {
            this.productList = productList;
        }

        @Override
        public void run() {
            // If the list was reloaded while this task waited in the pool, the download is
            // skipped.
            if (trheadTransactionNumber != transactionNumber) {
                return;
            }

            URL url;
            HttpURLConnection conn;

            try {
                // With no thumbnail path there is nothing to load and no message is posted.
                if(productList.getRepresentationThumImg() == null || productList.getRepresentationThumImg().equalsIgnoreCase("")) return;
                url = new URL(User.getUrlProduct(productList.getRepresentationThumImg()));
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();

                // decodeStream returns null for data it cannot decode; in that case nothing is
                // posted and the row keeps its current image.
                Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                if (bitmap != null) {
                    Message msg = handlerProductImage.obtainMessage();
                    productList.bitmapProduct = bitmap;
                    msg.obj = productList;
                    handlerProductImage.sendMessage(msg);
                }
            } catch (MalformedURLException e) {
                Log.e("TEST", e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("TEST", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setInstance(null);
        // Drops list pages still queued, so handleMessage does not build rows for an activity that
        // is gone.
        handlerProductList.removeCallbacksAndMessages(null);
    }

    /**
     * Parses the "product" array of a page into ProductList objects in server order. Each entry is
     * added to the result before its fields are read, so a failure mid-entry leaves a partly
     * filled last entry. Any exception, such as no "product" key or a non-numeric commission type,
     * ends the loop and returns what was parsed so far.
     */
    public static ArrayList<ProductList> makeProductList(String html) {
        ArrayList<ProductList> productList = new ArrayList<ProductList>();

        try {
            JSONObject jo = new JSONObject(html);
            JSONArray ja = jo.getJSONArray("product");

            for (int i = 0; i < ja.length(); i++) {
                JSONObject pd = ja.getJSONObject(i);

                // The static counter advances before the product is stored, so the first product
                // ever parsed gets number 1.
                currentProductNumber++;
                ProductList product = new ProductList();
                productList.add(product);

                product.productNumber = currentProductNumber;
                product.productId = !pd.isNull("pd_id") ? pd.getString("pd_id") : "";
                product.productUserId = !pd.isNull("pd_user_id") ? pd.getString("pd_user_id") : "";
                product.protductItemId = !pd.isNull("product_item_id") ? pd.getString("product_item_id") : "";
                product.designItemId = !pd.isNull("design_item_id") ? pd.getString("design_item_id") : "";
                product.productName = !pd.isNull("pd_name") ? pd.getString("pd_name") : "";
                product.it_basic = !pd.isNull("it_basic") ? pd.getString("it_basic") : "";
                product.productExplain = !pd.isNull("pd_explan") ? pd.getString("pd_explan") : "";
                product.productRegId = !pd.isNull("pd_reg_id") ? pd.getString("pd_reg_id") : "";
                product.productRegName = !pd.isNull("pd_reg_name") ? pd.getString("pd_reg_name") : "";
                // A missing status becomes a fixed placeholder text that matches none of the
                // status codes.
                product.productStatus = !pd.isNull("pd_status") ? pd.getString("pd_status") : "없음";
                product.pd_status_reason = !pd.isNull("pd_status_reason") ? pd.getString("pd_status_reason") : "없음";
                product.productDelete = !pd.isNull("pd_delete") ? pd.getString("pd_delete") : "";
                product.productDeleteDt = !pd.isNull("pd_delete_datetime") ? pd.getString("pd_delete_datetime") : "";
                // Missing flag_m counts as "Y", which sends the row down the made-product paths
                // for price and clicks.
                product.flag_m = !pd.isNull("flag_m") ? pd.getString("flag_m") : "Y";
                product.design_item_use = !pd.isNull("design_item_use") ? pd.getString("design_item_use") : "";
                product.design_item_use_reason = !pd.isNull("design_item_use_reason") ? pd.getString("design_item_use_reason") : "";

                // Both branches leave an empty string, so the non-empty checks elsewhere mean the
                // server sent a reason.
                if (product.design_item_use_reason == null || product.design_item_use_reason == "") {
                    product.design_item_use_reason = "";
                }

                product.img_thum = !pd.isNull("img_thum") ? pd.getString("img_thum") : "";
                product.img_list_thum = !pd.isNull("img_list_thum") ? pd.getString("img_list_thum") : "";
                product.img_model_thum1 = !pd.isNull("img_model_thum1") ? pd.getString("img_model_thum1") : "";
                product.img_model_thum1_thum = !pd.isNull("img_model_thum1_thum") ? pd.getString("img_model_thum1_thum") : "";
                product.img_model_thum2 = !pd.isNull("img_model_thum2") ? pd.getString("img_model_thum2") : "";
                product.img_model_thum2_thum = !pd.isNull("img_model_thum2_thum") ? pd.getString("img_model_thum2_thum") : "";
                product.img_model_thum3 = !pd.isNull("img_model_thum3") ? pd.getString("img_model_thum3") : "";
                product.img_model_thum3_thum = !pd.isNull("img_model_thum3_thum") ? pd.getString("img_model_thum3_thum") : "";
                product.img_model_thum_default = !pd.isNull("img_model_thum_default") ? pd.getString("img_model_thum_default") : "";

                product.imgCompleted = !pd.isNull("img_completed") ? pd.getString("img_completed") : "";
                product.imgOriginal1 = !pd.isNull("img_original1") ? pd.getString("img_original1") : "";
                product.imgOriginal2 = !pd.isNull("img_original2") ? pd.getString("img_original2") : "";
                product.imgOriginal3 = !pd.isNull("img_original3") ? pd.getString("img_original3") : "";
                product.imgOriginal4 = !pd.isNull("img_original4") ? pd.getString("img_original4") : "";

                product.productStatusReason = !pd.isNull("pd_status_reason") ? pd.getString("pd_status_reason") : "";
                product.productRegDt = !pd.isNull("pd_reg_datetime") ? pd.getString("pd_reg_datetime") : "";
                product.productStatusDt = !pd.isNull("pd_status_datetime") ? pd.getString("pd_status_datetime") : "";
                product.pd_design_commision_type = !pd.isNull("pd_design_commision_type") ? pd.getString("pd_design_commision_type") : "0";
                product.pd_design_commission_num = !pd.isNull("pd_design_commission_num") ? pd.getString("pd_design_commission_num") : "0";

                product.product_item_price = !pd.isNull("product_item_price") ? pd.getString("product_item_price") : "0";
                product.product_item_price_sale = !pd.isNull("product_item_price_sale") ? pd.getString("product_item_price_sale") : "0";
                product.product_item_price_made = !pd.isNull("product_item_price_made") ? pd.getString("product_item_price_made") : "0";
                product.product_item_price_total = !pd.isNull("product_item_price_total") ? pd.getString("product_item_price_total") : "0";
                product.product_item_price_trans = !pd.isNull("product_item_price_trans") ? pd.getString("product_item_price_trans") : "0";
                product.design_item_commission_type = !pd.isNull("design_item_commission_type") ? pd.getString("design_item_commission_type") : "0";
                product.design_item_commision_num = !pd.isNull("design_item_commision_num") ? pd.getString("design_item_commision_num") : "0";

                product.ca_id = !pd.isNull("ca_id") ? pd.getString("ca_id") : "";

                // Integer.valueOf on the commission type throws for non-numeric text, which ends
                // parsing for the whole page.
                product.mPriceMode = Integer.valueOf(product.design_item_commission_type);

                // Example: type "2" with num "3,000" sets mFixedPrice to "3,000", while type "1"
                // with num "10" sets mPercentPrice to "10" and replaces the "10%" default.
                if(product.mPriceMode == 2){
                    product.mFixedPrice = product.design_item_commision_num;
                }else{
                    product.mPercentPrice = product.design_item_commision_num;
                }

                // Missing tags get a default hint text. The row prefixes it with "#" and turns
                // commas into further "#" marks, so "a,b" shows as "#a#b".
                product.hashTag = !pd.isNull("pd_hash_tag") ? pd.getString("pd_hash_tag") : "#태그가 없네요. 상품을 전시하면 생겨요";
                product.size = !pd.isNull("size") ? pd.getString("size") : "FREE";
                product.count = !pd.isNull("count") ? pd.getString("count") : "1EA";

                product.color_value = !pd.isNull("color_value") ? pd.getString("color_value") : "ffffff";
                product.size_value = !pd.isNull("size_value") ? pd.getString("size_value") : "FREE";

                // The literal text "null" from the server is treated as absent and shown empty.
                if(product.color_value == null || product.color_value.equals("null")){
                    product.color_value = "";
                }
                if(product.size_value == null || product.size_value.equals("null")){
                    product.size_value = "";
                }
            }
        } catch (Exception e) {
            Log.e("TEST", e.getMessage());
        }

        return productList;
    }

    /**
     * Target of the popup on the most recent row button press: the list layout, the row to remove
     * and the product id. onActivityResult reads them when the popup returns.
     */
    LinearLayout mDeletelinearLayout = null;
    SwipeLayout mDeleteinnerLayout = null;
    String mDeleteItem = "0";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The auth session's handleActivityResult gets the result first; when it returns true,
        // none of the request codes below are checked.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, intent)) {
            return;
        }
        // Request codes: 4510 sends status "-1", 4511 sends status "1" and 4512 deletes. Each runs
        // its network call on a new thread and reports back through runOnUiThread.
        if (4510 == requestCode) {
            if(resultCode == RESULT_OK) {
                new Thread() {
                    @Override
                    public void run() {
                        // Uses mDeleteItem, which the button listener set right after launching
                        // the popup, before any result could arrive.
                        String html = setProductChangeStatus(mDeleteItem, "-1"); //판매 중지
                        try {
                            JSONObject jo = new JSONObject(html);
                            // A missing result counts as failure. On failure the server's
                            // error_message is shown, which may be empty. A response that is not
                            // JSON is only logged.
                            String result = !jo.isNull("result") ? jo.getString("result") : "false";
                            String message = !jo.isNull("error_message") ? jo.getString("error_message") : "";

                            if (result.equals("true")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityMyMakers.this, "판매 중지 되었습니다.",
                                                Toast.LENGTH_LONG).show();
                                        // After a status change the whole list is rebuilt, because
                                        // the row's label and buttons depend on the status.
                                        runThreadProductList();
                                    }
                                });
                            } else {
                                final String finalMessage = message;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityMyMakers.this, finalMessage, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.e("TEST", e.getMessage());
                        }
                    }
                }.start();
            }
        }else if(4511 == requestCode){
            if(resultCode == RESULT_OK) {
                new Thread() {
                    @Override
                    public void run() {
                        // Same flow as 4510, setting status "1" and reloading the list on success.
                        String html = setProductChangeStatus(mDeleteItem, "1"); //판매 중지 해제
                        try {
                            JSONObject jo = new JSONObject(html);
                            String result = !jo.isNull("result") ? jo.getString("result") : "false";
                            String message = !jo.isNull("error_message") ? jo.getString("error_message") : "";

                            if (result.equals("true")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityMyMakers.this, "판매 재개 되었습니다.",
                                                Toast.LENGTH_LONG).show();
                                        runThreadProductList();
                                    }
                                });
                            } else {
                                final String finalMessage = message;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityMyMakers.this, finalMessage, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.e("TEST", e.getMessage());
                        }
                    }
                }.start();
            }
        }else if (4512 == requestCode) {
            if(resultCode == RESULT_OK) {
                new Thread() {
                    @Override
                    public void run() {
                        String urlProductDelete = User.getUrlProductDelete(mDeleteItem);
                        // Shop mode calls the shop delete URL; otherwise the product delete URL
                        // built just above is used.
                        String html = MakersHelper.fetchPage(mDisplay ? User.getUrlShopProductDelete(mDeleteItem) : urlProductDelete);

                        try {
                            JSONObject jo = new JSONObject(html);
                            String result = !jo.isNull("result") ? jo.getString("result") : "false";
                            String message = !jo.isNull("error_message") ? jo.getString("error_message") : "";

                            if (result.equals("true")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Removes only the row saved at click time, with no
                                        // reload, so the paging cursor and the counters keep their
                                        // values.
                                        mDeletelinearLayout.removeView(mDeleteinnerLayout);
                                    }
                                });
                            } else {
                                final String finalMessage = message;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityMyMakers.this, finalMessage, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.e("TEST", e.getMessage());
                        }
                    }
                }.start();


            }
        }
        // The superclass still sees every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Inflates one row, appends it to the list, wires the order and delete buttons and the row
     * click, and returns the new view id. Any exception is logged and 0 is returned, even if the
     * row was already added.
     */
    public int setInnerProduct(int productNumber, final ProductList product) {
        int viewId = 0;

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.myProductList);
            // Inflated with attachToRoot false so the SwipeLayout root is returned. It is added
            // explicitly below, which places it after any existing rows.
            final SwipeLayout innerLayout = (SwipeLayout) inflater.inflate(R.layout.item_my_maker, linearLayout, false);

            // A generated id keeps row ids distinct, so findViewById(viewId) finds exactly this
            // row later.
            viewId = GlobalApplication.generateViewId();
            innerLayout.setId(viewId);

            linearLayout.addView(innerLayout);

            // Must come after the row is inflated, since it looks up R.id.layoutMyMakers inside
            // the row.
            registerImageProductEvent(innerLayout, product);

            ImageView buttonOrder = (ImageView) innerLayout.findViewById(R.id.order);
            // Order button: resolves option data over the network, posts the product to the cart
            // through ActivityFileUpload, then opens the cart page in a web view. All of it runs
            // on a new thread, and only the UI steps go back to the main thread.
            buttonOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread() {
                        @Override
                        public void run() {
                            // Products in category "k0" take their option text from the device
                            // option list, matching on the product item id; the last matching
                            // entry wins.
                            if(product.ca_id.equals("k0")){
                                String urlProductOption = User.getUrlProductDeviceOption(product.ca_id);
                                String html = MakersHelper.fetchPage(urlProductOption);
                                ArrayList<Category> categoryList = getCategoryListJsonArray(html);
                                for (int j = 0; j < categoryList.size(); j++) {
                                    if (categoryList.get(j).getIt_id().equals(product.protductItemId)) {
                                        product.option = categoryList.get(j).getIt_name();
                                    }
                                }
                            }else {
                                // Other products look up the size option whose name equals
                                // size_value and keep its option number. These fetches run before
                                // the try below, so a failure here ends the thread without a
                                // toast.
                                String urlProductOption = User.getUrlProductOption(product.protductItemId);
                                String html = MakersHelper.fetchPage(urlProductOption);
                                ArrayList<Option> optionList = getOptionListJsonArray(html);
                                for (int j = 0; j < optionList.size(); j++) {
                                    if (optionList.get(j).getIto_ch().equals("size")) {
                                        if(optionList.get(j).getIto_name().equals(product.size_value)){
                                            product.io_id_size = optionList.get(j).getIo_no();
                                        }
                                    }
                                }
                            }

                            try {
                                // Null or empty names are sent as "Untitled".
                                String itemName = "Untitled";
                                if(product.productName == null){
                                    itemName = "Untitled";
                                }else if(product.productName.length() > 0){
                                    itemName = product.productName;
                                }

                                // Sends the order ids gathered above; values this screen never
                                // sets, such as the color and model ids, are passed as they are.
                                ActivityFileUpload.executeMultipartPostCart(itemName, User.getUserID(), product.productId, product.protductItemId, product.designItemId, product.option, product.io_id_color, product.io_id_size, product.io_id_model, product.pd_edit_meta, "1");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only after the cart post returns does the web view open
                                        // with the address User.getURL gives for "MAK04_001".
                                        String url = User.getURL("MAK04_001");
                                        Intent intent = new Intent(ActivityMyMakers.this, ActivityWebview.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", url);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        slideInRight();
                                    }
                                });
                            }catch (Exception e){

                                // Shows the exception message as a toast. getMessage() is called
                                // on it, so this path assumes the exception carries a message.
                                final String errorText = e.getMessage().toString();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityMyMakers.this, errorText, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }.start();
                }
            });

            ImageView buttonDelete = (ImageView) innerLayout.findViewById(R.id.delete);
            // In shop mode an on-sale row's delete button becomes a stop-sale button tagged
            // "sell", and a stopped row hides it. Other rows keep the untagged delete behaviour.
            if (mDisplay) {
                if (product.productStatus.equals("1")) {
                    buttonDelete.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_nosell));
                    buttonDelete.setTag("sell");
                } else if (product.productStatus.equals("2")){
                    buttonDelete.setVisibility(View.GONE);
                }
            }
            // The tag picks the popup: "sell" asks to stop the sale (4510), "nosell" does nothing,
            // and no tag asks to delete (4512).
            buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = "";
                    if(v.getTag() != null){
                        tag = (String) v.getTag();
                    }

                    if(tag.equals("sell")) {
                        Intent intent = new Intent(ActivityMyMakers.this, ActivityPopupYesNo.class);
                        intent.putExtra("message", "내가 만든 상품을\n판매 중지 하시겠습니까?");
                        intent.putExtra("subMessage", "즉시 판매중지 됩니다.");
                        startActivityForResult(intent, 4510);
                    }else if(tag.equals("nosell")) {
                        // Returns before the mDelete fields are updated, so a later popup result
                        // would still act on the previous target.
                        return;
                    }else {
                        Intent intent = new Intent(ActivityMyMakers.this, ActivityPopupYesNo.class);
                        intent.putExtra("message", "내가 만든 상품을\n삭제 하시겠습니까?");
                        intent.putExtra("subMessage", "삭제 시, 편집 중인 디자인은\n 저장되지 않습니다.");
                        startActivityForResult(intent, 4512);
                    }
                    // Recorded after startActivityForResult returns. The result is delivered later
                    // on the main thread, so these values are in place when onActivityResult reads
                    // them.
                    mDeletelinearLayout = linearLayout;
                    mDeleteinnerLayout = innerLayout;
                    mDeleteItem = product.productId;
                }
            });

        } catch (Exception e) {
            // Logs the failure; the returned id stays 0 unless setId was already reached.
            Log.e("TEST", e.getMessage());
        }

        return viewId;
    }

    /**
     * Blocking network call that sends the new status for a product and returns the raw response.
     * Callers run it off the main thread.
     */
    public String setProductChangeStatus(String productId, String productStatus){
        String urlProductChange = User.getUrlProductChange(productId, productStatus);
        return MakersHelper.fetchPage(urlProductChange);
    }

    /**
     * Full reload: starts a new generation, empties the list, zeroes the tallies and rewinds the
     * cursor, then fetches the first page.
     */
    public void runThreadProductList() {
        // Incremented first, so threads and queued messages from the previous generation are
        // ignored once they compare against it.
        transactionNumber++;

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.myProductList);
        if (linearLayout != null) {
            // Removing every row also means a shop-mode fetch, which pages by child count, starts
            // again from 0.
            linearLayout.removeAllViews();
        }
        statusNormalCount=0;
        statusSellingCount=0;
        statusSellStopCount=0;
        // "0" tells setLastProductId that no product has been seen, so the first product of the
        // new page becomes the cursor.
        lastProductId = "0";
        runThreadProductList(mDisplay);
    }

    /**
     * Returns null once the row is no longer in the activity's view hierarchy.
     */
    private SwipeLayout getItemLayout(int viewId){
        return (SwipeLayout) findViewById(viewId);
    }

    /**
     * Closes a stream and ignores a null stream or a close failure; used in finally blocks where
     * the stream may never have opened.
     */
    private static void closeQuietly(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
        }
    }

    /**
     * Fetches one page on a new thread. My-products mode pages by lastProductId and shop mode by
     * the number of rows already shown. The page goes to handlerProductList, and then the header
     * counters are refreshed from the server's status counts.
     */
    public void runThreadProductList(final boolean display) {
        // Set on the calling thread before the worker starts, so a second scroll event cannot
        // start a parallel fetch.
        mPageLoading = true;
        Thread thread = new Thread() {
            public void run() {
                // The generation is read when the worker starts, not when this method is called;
                // every later check compares against this value.
                int transaction = transactionNumber;

                String urlProductList = User.getUrlProductList(lastProductId);

                // In shop mode the offset is the current row count. Example: with 20 rows on
                // screen, the next request asks for items after 20.
                final String html = MakersHelper.fetchPage(display
                        ? User.getUrlShopProductList(Integer.toString(((ViewGroup) findViewById(R.id.myProductList)).getChildCount()))
                        : urlProductList);
                // A destroyed activity unregisters itself, so the fetch result is dropped instead
                // of being posted to a gone screen.
                if(getInstance() == null){
                    return;
                }

                if (transaction != transactionNumber) {
                    return;
                }

                // Parsed once here only to see that a "product" array exists. The handler parses
                // the same text again to build rows.
                JSONArray ja = null;
                try {
                    JSONObject jo = new JSONObject(html);
                    ja = jo.getJSONArray("product");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty array still posts a message, and the handler clears mPageLoading while
                // adding no rows.
                if (ja != null) {
                    Message msg = handlerProductList.obtainMessage();
                    msg.obj = html;
                    msg.arg1 = transaction;
                    handlerProductList.sendMessage(msg);
                } else {
                    // With no usable page, the loading flag is cleared on the main thread, but
                    // only if no reload has started since, because a newer fetch owns the flag
                    // then.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (transaction == transactionNumber) {
                                mPageLoading = false;
                            }
                        }
                    });
                }

                // Rechecked after the page step, so a reload or destroy during the first fetch
                // skips the status request.
                if(getInstance() == null){
                    return;
                }

                if (transaction != transactionNumber) {
                    return;
                }

                // Second blocking request, made on the worker thread, for the per-status counts
                // shown in the header.
                final String statusHtml = MakersHelper.fetchPage(User.GetUrlShopProductStatusCount());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getInstance() == null){
                            return;
                        }

                        if (transaction != transactionNumber) {
                            return;
                        }

                        try {
                            JSONObject jo = new JSONObject(statusHtml);
                            JSONObject jobj = jo.getJSONObject("status");

                            // Counts are keyed by status code; a missing code shows "0".
                            String normalCount = jobj.has("-1") ? jobj.getString("-1") : "0";
                            String sellingCount = jobj.has("1") ? jobj.getString("1") : "0";
                            String sellstopCount = jobj.has("2") ? jobj.getString("2") : "0";

                            // Already on the main thread here; this nested post repeats the
                            // instance and generation checks before writing the three counters.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(getInstance() == null){
                                        return;
                                    }

                                    if (transaction != transactionNumber) {
                                        return;
                                    }

                                    ((TextView) findViewById(R.id.textViewCountEditing)).setText(normalCount);
                                    ((TextView) findViewById(R.id.textViewCountSelling)).setText(sellingCount);
                                    ((TextView) findViewById(R.id.textViewCountSellStop)).setText(sellstopCount);
                                }
                            });
                        } catch (Exception e) {
                            // Any failure to read the counts, including a response that is not
                            // JSON, goes to SplashActivity.ShowDebugToast together with the raw
                            // response text.
                            SplashActivity.ShowDebugToast(e.getMessage().toString() + "jsonError : " + statusHtml);
                        }
                    }
                });
            }
        };

        thread.start();
    }

    /**
     * Row click. My-products mode opens a detail or confirmed screen chosen by status and report
     * state, or opens a made product from a cached copy of its thumbnail. Shop mode opens the
     * public detail for products on sale or the edit screen for stopped ones. Each path sets
     * ActivityMyMakersDetail.initCurrentProduct first.
     */
    private void registerImageProductEvent(SwipeLayout innerLayout, final ProductList product) {
        innerLayout.findViewById(R.id.layoutMyMakers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDisplay) {
                    // Passed through a static field rather than the intent, so the target screens
                    // read it when they start.
                    ActivityMyMakersDetail.initCurrentProduct = product;

                    Intent intent;
                    // Reported products always open the confirmed screen, whatever their status.
                    if(product.design_item_use_reason.length() > 0) {
                        intent = new Intent(ActivityMyMakers.this, ActivityMyMakersDetailConfirmed.class);
                        startActivity(intent);
                        slideInRight();
                        return;
                    }

                    // Statuses 9, 1 and 0 open the confirmed screen, 2 opens the editable detail,
                    // and -1 or any other code depends on flag_m.
                    if (product.productStatus.equals("9")) {
                        intent = new Intent(ActivityMyMakers.this, ActivityMyMakersDetailConfirmed.class);
                    } else if (product.productStatus.equals("1") || product.productStatus.equals("0")) {
                        intent = new Intent(ActivityMyMakers.this, ActivityMyMakersDetailConfirmed.class);
                    } else if (product.productStatus.equals("2")) {
                        intent = new Intent(ActivityMyMakers.this, ActivityMyMakersDetail.class);
                    } else if (product.productStatus.equals("-1")) {
                        // Made products open the detail screen directly. Others are downloaded
                        // first and opened through MakersHelper.openMadeProduct.
                        if(product.flag_m.equalsIgnoreCase("Y")){
                            intent = new Intent(ActivityMyMakers.this, ActivityMyMakersDetail.class);
                        }else{
                            new Thread(){
                                @Override
                                public void run(){
                                    // Opens the thumbnail stream on this worker thread; the
                                    // finally block below closes it on every path.
                                    InputStream responseIs = MakersHelper.openUrlStream(User.getUrlProduct(product.getRepresentationThumImg()));

                                    // file name is the last path segment of the thumbnail address
                                    String tempAddressImage = (product.getRepresentationThumImg());
                                    // Example: "a/b/c123.png" reversed is "gnp.321c/b/a", the
                                    // first "/" part is "gnp.321c", and reversing that gives
                                    // "c123.png", used as the cache file name.
                                    tempAddressImage = MakersHelper.reverseString(tempAddressImage);
                                    tempAddressImage = tempAddressImage.split("/")[0];
                                    tempAddressImage = MakersHelper.reverseString(tempAddressImage);

                                    File temp = null;
                                    try {
                                        File cacheDir = getCacheDir();

                                        // The file sits directly in the app cache, so products
                                        // whose thumbnails share a file name reuse and overwrite
                                        // the same file.
                                        temp = new File(cacheDir, tempAddressImage);
                                        temp.createNewFile();

                                        FileOutputStream responseOs = new FileOutputStream(temp);
                                        try {
                                            responseOs.write(MakersHelper.readStreamBytes(responseIs));
                                        } finally {
                                            responseOs.close();
                                        }
                                    } catch (Exception e) {
                                        // Any ordinary failure ends the thread with no message and
                                        // no navigation, and User.productDetailInit is left as it
                                        // was.
                                        return;
                                    } catch (Throwable throwable) {
                                        // Errors that are not Exceptions are rethrown wrapped,
                                        // which ends the thread with that failure.
                                        throw new RuntimeException(throwable);
                                    } finally {
                                        closeQuietly(responseIs);
                                    }

                                    // Fields are written into the existing shared
                                    // User.productDetailInit rather than a new one, so values set
                                    // earlier by other screens stay in place.
                                    User.productDetailInit.makedProduct = temp.toString();

                                    User.productDetailInit.pd_id = product.productId;
                                    User.productDetailInit.urlProfile = User.userInfoUrlProfile;
                                    User.productDetailInit.bitmapProfile = null;

                                    User.productDetailInit.baProduct = product.baProduct;

                                    User.productDetailInit.productName = "";

                                    User.productDetailInit.io_id_color = product.io_id_color;
                                    User.productDetailInit.io_id_size = product.io_id_size;
                                    User.productDetailInit.io_id_model = product.io_id_model;
                                    User.productDetailInit.io_color_value = product.color_value;
                                    User.productDetailInit.io_size_value = product.size_value;
                                    User.productDetailInit.io_model_value = "";

                                    // The helper receives the cached file path together with the
                                    // product id.
                                    MakersHelper.openMadeProduct(ActivityMyMakers.this, product.productId, temp.toString());
                                }
                            }.start();
                            // Returns here, so the startActivity and slideInRight at the end of
                            // the listener do not run on this path.
                            return;
                        }
                    }
                    else {
                        // Unknown status codes take the same route as -1: detail screen for made
                        // products, otherwise the same download-and-open steps as above.
                        if(product.flag_m.equalsIgnoreCase("Y")){
                            intent = new Intent(ActivityMyMakers.this, ActivityMyMakersDetail.class);
                        }else{
                            new Thread(){
                                @Override
                                public void run(){
                                    InputStream responseIs = MakersHelper.openUrlStream(User.getUrlProduct(product.getRepresentationThumImg()));

                                    // file name is the last path segment of the thumbnail address
                                    String tempAddressImage = (product.getRepresentationThumImg());
                                    tempAddressImage = MakersHelper.reverseString(tempAddressImage);
                                    tempAddressImage = tempAddressImage.split("/")[0];
                                    tempAddressImage = MakersHelper.reverseString(tempAddressImage);

                                    File temp = null;
                                    try {
                                        File cacheDir = getCacheDir();

                                        temp = new File(cacheDir, tempAddressImage);
                                        temp.createNewFile();

                                        FileOutputStream responseOs = new FileOutputStream(temp);
                                        try {
                                            responseOs.write(MakersHelper.readStreamBytes(responseIs));
                                        } finally {
                                            responseOs.close();
                                        }
                                    } catch (Exception e) {
                                        return;
                                    } catch (Throwable throwable) {
                                        throw new RuntimeException(throwable);
                                    } finally {
                                        closeQuietly(responseIs);
                                    }

                                    User.productDetailInit.makedProduct = temp.toString();

                                    User.productDetailInit.pd_id = product.productId;
                                    User.productDetailInit.urlProfile = User.userInfoUrlProfile;
                                    User.productDetailInit.bitmapProfile = null;

                                    User.productDetailInit.baProduct = product.baProduct;

                                    User.productDetailInit.productName = "";

                                    User.productDetailInit.io_id_color = product.io_id_color;
                                    User.productDetailInit.io_id_size = product.io_id_size;
                                    User.productDetailInit.io_id_model = product.io_id_model;
                                    User.productDetailInit.io_color_value = product.color_value;
                                    User.productDetailInit.io_size_value = product.size_value;
                                    User.productDetailInit.io_model_value = "";

                                    MakersHelper.openMadeProduct(ActivityMyMakers.this, product.productId, temp.toString());
                                }
                            }.start();
                            return;
                        }
                    }

                    // Reached only when one of the branches above assigned an intent; slideInRight
                    // follows at the end of the listener.
                    startActivity(intent);
                } else {
                    ActivityMyMakersDetail.initCurrentProduct = product;

                    if (product.productStatus.equals("1")) {
                        // Shop mode starts from a fresh detail object, so nothing from an earlier
                        // product carries over.
                        User.productDetailInit = new User.ProductDetailInit();
                        User.productDetailInit.pd_id = product.productId;

                        User.productDetailInit.it_id = product.protductItemId;
                        User.productDetailInit.dit_id = product.designItemId;
                        User.productDetailInit.urlProduct = product.getRepresentationThumImg();
                        User.productDetailInit.bitmapProduct = product.bitmapProduct;
                        User.productDetailInit.productDetail = product.productExplain;
                        User.productDetailInit.productName = product.productName;
                        User.productDetailInit.productOwner = User.getNickName();
                        // getPrice gives the bare number, for example "3000" or "10", without its
                        // commas or percent sign.
                        User.productDetailInit.price = product.getPrice();
                        User.productDetailInit.likeCount = String.valueOf("0");
                        User.productDetailInit.replyCount = String.valueOf("0");
                        User.productDetailInit.new_it_id = User.productDetailInit.it_id;
                        User.productDetailInit.new_dit_id = User.productDetailInit.dit_id;

                        // Returns before slideInRight; any transition is left to
                        // openProductDetail.
                        MakersHelper.openProductDetail(ActivityMyMakers.this, product.productId, product.bitmapProduct);
                        return;
                    } else if (product.productStatus.equals("2")) {
                        Intent intent = new Intent(ActivityMyMakers.this, ActivityMyMakersDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pd_id", product.productId);
                        bundle.putString("pd_name", product.productName);
                        bundle.putString("pd_explan", product.productExplain);
                        bundle.putString("pd_hash_tag", product.hashTag);
                        intent.putExtras(bundle);
                        // Request code 0 matches none of the codes handled in onActivityResult, so
                        // only the superclass sees this result.
                        startActivityForResult(intent, 0);
                    } else {
                        return;
                    }
                }

                // Runs only for paths that started an activity here and did not return early.
                slideInRight();
            }
        });
    }

    /**
     * Synchronized with setInstance, so readers on worker threads see the latest registration;
     * each call also logs the value.
     */
    public static synchronized ActivityMyMakers getInstance() {
        OSLLogKt.d(mInstance);
        return mInstance;
    }

    /**
     * Counts registrations so that a late clear from an older instance cannot wipe a newer one. A
     * non-null call increments the count and stores the instance. A null call only decrements
     * while the count is positive, and stores null once the count reaches zero. Example: A
     * created (1), B created (2), A destroyed (1) leaves B registered.
     */
    public static synchronized void setInstance(ActivityMyMakers instance) {
        if (instance == null) {
            // When the count is already 0 the decrement is skipped and null is stored. Example:
            // count 1 goes to 0 and clears the instance, while count 2 goes to 1 and returns
            // early.
            if (instanceCount > 0 && --instanceCount > 0) {
                OSLLogKt.d("already set new instance before destroyed");
                return;
            }
        } else {
            instanceCount++;
        }

        mInstance = instance;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling the superclass.
        finish();
    }

    /**
     * Keeps the smallest numeric product id seen as the cursor for the next page. Example: ids
     * 120, 118 and 119 in turn leave the cursor at 120, then 118, then 118. Non-numeric input
     * throws NumberFormatException.
     */
    public void setLastProductId(String productId){

        int lastNumber = Integer.valueOf(lastProductId).intValue();
        int productNumber = Integer.valueOf(productId).intValue();

        // A cursor of 0 counts as unset, so the first id always replaces it.
        if (lastNumber == 0 || lastNumber > productNumber) {
            lastProductId = productId;
        }
    }

    public String getLastProductId(){
        return lastProductId;
    }

    /**
     * Wires the scroll view: reaching the bottom loads the next page, and each finished touch
     * gesture records the scroll direction.
     */
    public void setScrollViewEvent() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY(); // For ScrollView
                // The last child of the ScrollView is taken as the content, whose bottom edge is
                // compared with the visible bottom.
                View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);
                // Zero when the content's bottom lines up exactly with the visible bottom. A
                // scroll event that lands there starts a page fetch unless one is still running.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollY));

                // reached the bottom: load the next page
                if (diff == 0 && !mPageLoading) {
                    runThreadProductList(mDisplay);
                }
            }
        });

        // Touch listener that records only the gesture direction and leaves scrolling to the
        // ScrollView.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            float downY;
            float upY;

            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upY = event.getY();
                    // Example: down at y=500 and up at y=300 gives 200, which counts as DOWN. A
                    // finger that moves down or not at all counts as UP.
                    float diff = (downY - upY);
                    if (diff > 0) {
                        isScrollDirection = DOWN;
                    } else {
                        isScrollDirection = UP;
                    }
                }

                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes the focus state to SplashActivity.hideSoftButton on every focus change.
        SplashActivity.hideSoftButton(this, hasFocus);
    }

    /**
     * Order matters: the instance is registered before the first fetch, because the worker drops
     * its result when getInstance() is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashActivity.FitTo360(this);
        setContentView(R.layout.activity_my_makers);
        // Pairs with the setInstance(null) in onDestroy through the instance count.
        setInstance(this);

        // Must be set before any loadProductImage call, which executes on this pool.
        executorService = MakersThreadPool.GetExecutorService();

        // A "tab" extra of "display" selects the shop view; my page starts the other view without
        // extras.
        String tabStatus = getIntent().getStringExtra("tab");
        // The listeners read mDisplay when events fire, so registering them before the mode is set
        // still uses the right mode.
        setScrollViewEvent();

        if (tabStatus != null && tabStatus.equals("display")) {
            mDisplay = true;
        }

        // Starts the first page with generation 0 and cursor "0", without the reset that
        // runThreadProductList() does.
        runThreadProductList(mDisplay);

        // Shop mode changes the title, hides the editing counter and sets the counter row's weight
        // sum to 4 for the remaining counters.
        if (mDisplay)
            ((TextView) findViewById(R.id.textViewTitle)).setText("판매상품목록");

        if (mDisplay)
            findViewById(R.id.layoutItemEditing).setVisibility(View.GONE);

        if (mDisplay)
            ((LinearLayout) findViewById(R.id.layoutSum)).setWeightSum(4);

        findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only my-products mode shows the guide views.
        if(!mDisplay) {
            findViewById(R.id.guideLogo).setVisibility(View.VISIBLE);
            findViewById(R.id.guideText).setVisibility(View.VISIBLE);
            findViewById(R.id.guideBackground).setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.scrollView).getLayoutParams();
            // Pushes the list down by 29 dp, converted to pixels through AppActivity.dpToPx, to
            // make room for the guide.
            params.topMargin += AppActivity.dpToPx(29.0F, this);
            findViewById(R.id.scrollView).setLayoutParams(params);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}
