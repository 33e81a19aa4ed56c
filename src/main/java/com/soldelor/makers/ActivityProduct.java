/*
 * Shows a two-column product list that is downloaded as JSON over HTTP, and loads another page
 * when the user scrolls to the bottom. onCreate builds three main-thread handlers and then starts
 * loadProductList, which downloads on a background thread and posts the text to listHandler.
 * listHandler runs parseProductList, which inflates one card per product and queues it, then
 * re-enables paging and calls loadPendingImages. loadPendingImages submits two ImageDownloader
 * tasks per queued product to a shared executor, and each task posts its bitmap back to
 * productImageHandler or profileImageHandler for display. The counters and paging flags are
 * static, so their values persist across instances of the activity.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kakao.auth.Session;
import com.soldelor.makers.common.MakersThreadPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

import module.GlobalApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityProduct extends Activity {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Running count of products over all loaded pages; it gives each product its 1-based index,
     * and the index parity picks the column.
     */
    public static int productCount = 0;
    public static int loadedPages = 0;

    /**
     * Largest scrollable height the scroll listener has seen.
     */
    public static int maxScrollY = 0;
    /**
     * Gate against overlapping page loads: listHandler sets it after a page is parsed, and the
     * scroll listener clears it before starting the next download.
     */
    public static boolean canLoadMore = false;

    /**
     * Set by the touch listener: 2 when the finger moved up at release, 1 otherwise.
     */
    static int scrollDirection = 0;

    /**
     * One list entry: the fields parsed from JSON, the id of its inflated card, its position, and
     * the image views and bitmaps that the downloads fill in.
     */
    public class Product2 {
        String productCode;
        String productImageUrl;
        String profileImageUrl;
        String detailUrl;
        String productName;
        String ownerName;
        int likeCount;
        int replyCount;
        /**
         * Generated id of the card layout; also the key in productsById.
         */
        int viewId;
        /**
         * 1-based position; odd values go to the left column and even values to the right.
         */
        int index;
        Bitmap productBitmap;
        ImageView productImageView;
        Bitmap profileBitmap;
        ImageView profileImageView;
    }

    public Map<Integer, Product2> productsById = new HashMap<Integer, Product2>();
    /**
     * FIFO of parsed products whose images have not been requested yet; parseProductList fills it
     * and loadPendingImages drains it, both on the main thread.
     */
    Queue pendingProducts = new LinkedList();

    /**
     * Type tags that tell ImageDownloader which URL to fetch, which bitmap field to set and which
     * handler to notify.
     */
    public final int productImageType = 1;
    public final int profileImageType = 2;

    /**
     * Shared pool taken from MakersThreadPool in onCreate; it must be set before loadPendingImages
     * runs.
     */
    ExecutorService imageExecutor = null;

    /**
     * Created in onCreate on the main thread, so parsing and view building happen there even
     * though the download does not.
     */
    Handler listHandler;

    Handler productImageHandler;
    Handler profileImageHandler;

    /**
     * Plays the fade_in animation resource on the given image; the listener callbacks are empty.
     */
    private void fadeInView(Context context, final ImageView imgView) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }
            @Override
            public void onAnimationEnd(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation){
            }
        });

        imgView.startAnimation(anim);
    }

    /**
     * The click listener reaches the card through the clicked image's parent, whose id is the
     * product's key in productsById.
     */
    private void bindClickListener(ConstraintLayout parentLayout) {
        ImageView imgView = parentLayout.findViewById(R.id.imageProduct);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstraintLayout parentLayout = (ConstraintLayout) v.getParent();
                parentLayout.getId();
            }
        });
    }

    /**
     * Inflates one product card into the column chosen by index parity, gives it a fresh id and
     * returns that id. For example, index 3 gives 3 % 2 == 1, so the card goes in the left column;
     * index 4 goes in the right.
     */
    public int addProductView(int index) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout column = null;
        if (index % 2 == 1) {
            column = (LinearLayout)findViewById(R.id.productListLeft);
        }
        else {
            column = (LinearLayout)findViewById(R.id.productListRight);
        }

        // attachToRoot is false, so the card gets layout params from the column but is added only
        // after its id is set.
        ConstraintLayout productLayout = (ConstraintLayout) layoutInflater.inflate(R.layout.inner_product, column, false);
        int viewId = GlobalApplication.generateViewId();
        productLayout.setId(viewId);

        column.addView(productLayout);

        ImageView profileImageView = productLayout.findViewById(R.id.imageProfile);

        // The oval background, together with outline clipping on API 21 and later, crops the
        // profile picture to a circle; older versions get only the oval background.
        ShapeDrawable imageDrawable = new ShapeDrawable(new OvalShape());
        profileImageView.setBackground(imageDrawable);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            profileImageView.setClipToOutline(true);
        }

        bindClickListener(productLayout);

        return viewId;
    }

    /**
     * The download runs off the main thread, because Android forbids network access on it; the
     * JSON string goes through listHandler so that parsing, which touches views, runs on the main
     * thread. listHandler must exist before this is called.
     */
    public void loadProductList() {
        new Thread()
        {
            public void run()
            {
                String json = downloadProductJson();
                Message message = listHandler.obtainMessage();
                message.obj = json;
                listHandler.sendMessage(message);
            }

        }.start();
    }

    /**
     * Expects an object holding a "productList" array; each entry needs every key read below. Any
     * failure, including the empty string from a failed download, is logged and ends the page;
     * entries added before the error keep their cards and stay queued.
     */
    public void parseProductList(String json) {
        try {
            JSONObject JObject = new JSONObject(json);
            JSONArray jProductList = JObject.getJSONArray("productList");
            for(int i = 0 ; i < jProductList.length() ; i++){
                JSONObject jProduct = jProductList.getJSONObject(i);

                // Incremented before use, so the first product gets index 1 and lands in the left
                // column.
                productCount++;
                int viewId = addProductView(productCount);

                Product2 product = new Product2();
                product.index = productCount;
                product.productCode = jProduct.getString("productCode");
                product.productImageUrl = jProduct.getString("urlProduct");
                product.profileImageUrl = jProduct.getString("urlProfile");
                product.detailUrl = jProduct.getString("urlProductDetail");
                product.productName = jProduct.getString("productName");
                product.ownerName = jProduct.getString("productOwner");
                product.likeCount = jProduct.getInt("likeCount");
                product.replyCount = jProduct.getInt("replyCount");

                product.viewId = viewId;

                // Uses the same parity rule as addProductView, so the lookup searches the column
                // that actually holds the card.
                LinearLayout parent = null;
                if (product.index % 2 == 1) {
                    parent = findViewById(R.id.productListLeft);
                }
                else {
                    parent = findViewById(R.id.productListRight);
                }

                ConstraintLayout productLayout = parent.findViewById(viewId);
                TextView productNameText = (TextView)productLayout.findViewById(R.id.textProductName);
                productNameText.setText(product.productName);

                TextView productOwnerText = (TextView)productLayout.findViewById(R.id.textProductOwner);
                productOwnerText.setText(product.ownerName);

                TextView likeCountText = (TextView) productLayout.findViewById(R.id.textLikeCount);
                likeCountText.setText(String.valueOf(product.likeCount));

                TextView replyCountText = (TextView) productLayout.findViewById(R.id.textReplyCount);
                replyCountText.setText(String.valueOf(product.replyCount));

                product.productImageView = productLayout.findViewById(R.id.imageProduct);
                product.profileImageView = productLayout.findViewById(R.id.imageProfile);

                // Queued only after the views are stored, because the image handlers write
                // straight into productImageView and profileImageView.
                productsById.put(viewId, product);
                pendingProducts.offer(product);
            }
        } catch (Exception e) {
            Log.e("TEST", e.getMessage());
        }
    }

    /**
     * Reads the response line by line and joins the lines with no separator, which is harmless for
     * JSON. On an error it logs and returns whatever was read so far, possibly an empty string.
     */
    public String downloadProductJson() {
        HttpURLConnection urlConnection = null;
        StringBuilder result = new StringBuilder();

        try{
            URL url = new URL("http://api.example/makers/product_list.json");
            urlConnection = (HttpURLConnection)url.openConnection();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),"UTF-8"));
            Log.d("line:", bufferedReader.toString());
            String line = null;
            while((line = bufferedReader.readLine()) != null){
                Log.d("line:", line);
                result.append(line);
            }
        }
        catch (Exception e) {
            Log.e("TEST", e.getMessage());
        }
        finally {
            urlConnection.disconnect();
        }

        return result.toString();
    }

    /**
     * Drains the queue, starting a product-image download and a profile-image download for each
     * product whose card can still be found. It returns once peek shows the queue is empty.
     */
    public void loadPendingImages() {

        while (true) {
            Product2 product = (Product2) pendingProducts.peek();
            if (product == null)
                return;

            product = (Product2) pendingProducts.poll();

            LinearLayout parent = null;
            if (product.index % 2 == 1) {
                parent = findViewById(R.id.productListLeft);
            }
            else {
                parent = findViewById(R.id.productListRight);
            }

            ConstraintLayout productLayout = parent.findViewById(product.viewId);
            // A product whose card is missing has already been polled, so it is dropped without
            // downloads.
            if (productLayout == null)
                continue;

            ImageView imgView = productLayout.findViewById(R.id.imageProduct);

            ImageDownloader imgDownloader = new ImageDownloader(productImageType, product);
            imageExecutor.execute(imgDownloader);

            ImageView profileImageView = productLayout.findViewById(R.id.imageProfile);

            imgDownloader = new ImageDownloader(profileImageType, product);
            imageExecutor.execute(imgDownloader);
        }
    }

    public void setupScrollListeners() {
        ScrollView scrollView = findViewById(R.id.scrollView);

        final ScrollView directionScrollView = scrollView;
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = directionScrollView.getScrollY();
                // This is the largest possible scrollY: content bottom minus viewport height. For
                // example, 3000 − 1200 = 1800, so reaching scrollY 1800 triggers a load when
                // canLoadMore is true.
                int scrollableHeight = directionScrollView.getChildAt(0).getBottom() - directionScrollView.getHeight();
                if (maxScrollY < scrollableHeight) {
                    maxScrollY = scrollableHeight;
                }
                if (scrollableHeight == scrollY && canLoadMore) {
                    // Cleared before the download starts, so repeated scroll events at the bottom
                    // do not start several downloads.
                    canLoadMore = false;
                    loadProductList();
                }
            }
        });

        // Compares the Y of ACTION_DOWN with the Y of ACTION_UP. For example, down at 800 and up
        // at 500 gives moveY 300 > 0, so the direction is 2; a zero or negative difference gives
        // 1.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Y position of the last ACTION_DOWN, kept until the matching ACTION_UP
            private float startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event){
                float curX, curY;

                float endY = 0;

                curX = event.getX();
                curY =event.getY();

                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    startY = event.getY();
                }

                if(event.getAction() == MotionEvent.ACTION_UP){
                    endY = event.getY();
                    float moveY = startY - endY;
                    if(moveY > 0){
                        scrollDirection = 2; //list move to up
                    }else{
                        scrollDirection = 1; //list move to down
                    }
                }

                // Returning false leaves the event to the ScrollView, so scrolling still works.
                return false;
            }


        });
    }

    /**
     * Runs on the executor; it downloads one bitmap, stores it in the product and posts the
     * product to the matching handler, so views are updated only on the main thread. On a bad URL
     * or an IO error it only logs, and the image stays empty.
     */
    public class ImageDownloader implements Runnable {
        private Product2 product = null;
        private int imageType = 0;

        public ImageDownloader(int imageType, Product2 product) {
            this.imageType = imageType;
            this.product = product;
        }

        public void run() {

            try {
                URL imgUrl;

                if (imageType == productImageType) {
                    imgUrl = new URL(product.productImageUrl);
                }
                else {
                    imgUrl = new URL(product.profileImageUrl);
                }

                Bitmap bitmap = CommonUtil.downloadBitmap(imgUrl);

                Message message;
                if (imageType == productImageType) {
                    message = productImageHandler.obtainMessage();
                    // The bitmap is stored in the product before the message is sent, because the
                    // handler reads it from the product and not from the message.
                    product.productBitmap = bitmap;
                    message.obj = product;
                    productImageHandler.sendMessage(message);
                } else {
                    message = profileImageHandler.obtainMessage();
                    product.profileBitmap = bitmap;
                    message.obj = product;
                    profileImageHandler.sendMessage(message);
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

    /**
     * The back key is routed to onBackPressed and consumed here.
     */
    public boolean onKeyDown(int KeyCode, KeyEvent event) {

        if(KeyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(KeyCode, event);
    }

    /**
     * Shows the login prompt through CommonUtil, then finishes this activity.
     */
    public void onBackPressed()
    {
        CommonUtil.showLoginPrompt(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // Must be set before the first page reaches loadPendingImages.
        imageExecutor = MakersThreadPool.GetExecutorService();

        listHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                String json = (String) message.obj;
                parseProductList(json);

                // Set even when parsing failed, so a later scroll to the bottom retries the
                // download.
                canLoadMore = true;

                loadPendingImages();
            }
        };

        productImageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                Product2 product = (Product2) message.obj;
                // Uses the image view stored in the product, then fades it in.
                product.productImageView.setImageBitmap(product.productBitmap);
                ConstraintLayout productView = (ConstraintLayout) findViewById(product.viewId);
                ImageView imgView = productView.findViewById(R.id.imageProduct);
                fadeInView(ActivityProduct.this, product.productImageView);
            }
        };

        profileImageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                Product2 product = (Product2) message.obj;
                product.profileImageView.setImageBitmap(product.profileBitmap);

                ConstraintLayout productView = (ConstraintLayout) findViewById(product.viewId);
                ImageView imgView = productView.findViewById(R.id.imageProfile);
                fadeInView(ActivityProduct.this, product.profileImageView);
            }
        };

        setupScrollListeners();
        loadProductList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onResume()
    {
        super.onResume();
    }

    /**
     * When the Kakao session reports that it handled the result, nothing else is done; all other
     * results go to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
