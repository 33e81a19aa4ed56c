/*
 * Shows a two-column, endlessly scrolling list of design products, lets the user pick one, and
 * returns that product's image path and id as the activity result, inside a panel that can be
 * dragged and animated to new heights. onCreate reads the intent extras, wires the scroll view and
 * calls resetWithQuery, which clears the columns and starts loadNextPage. A background thread gets
 * the page JSON from fetchProductJson and hands it to loadHandler on the main thread. There
 * parseProducts inflates one view per accepted product and queues it, and processPendingImages
 * sends ImageLoadTasks to the executor, which post Glide loads back to the UI thread. The static
 * loadGeneration counter is shared by all of these and drops responses and image loads that belong
 * to an earlier query, while AnimationFrameHandler reposts itself about every 16 ms to step the
 * panel animation.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelor.makers.common.MakersThreadPool;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

import module.GlobalApplication;
import module.SplashActivity;
import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySelectDesign extends BaseActivity2 {
    /**
     * Set when the sort or filter screen is launched and cleared in onActivityResult, so a second
     * tap cannot open another picker while one is pending.
     */
    boolean clickPending = false;
    /**
     * Bumped by every resetWithQuery; page responses and image tasks that captured an older value
     * are discarded. Being static, it is shared by every instance of this activity.
     */
    static int loadGeneration = 0;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static int openHeightMeasuredCount = 0;
    /**
     * Largest scroll range seen by the scroll listener; it only ever grows and is never reset
     * here.
     */
    public static int maxScrollBottom = 0;
    private Context context;
    private Activity activity;
    private ScrollView scrollView;
    /**
     * Created once by bindScrollView and reused if the scroll view is bound again.
     */
    ViewTreeObserver.OnScrollChangedListener scrollListener;


    /**
     * Assigned in onCreate and set to null in onDestroy, which ends the self-reposting frame loop.
     */
    AnimationFrameHandler frameHandler;
    /**
     * Wall-clock time in seconds of the previous animation frame, used to compute each frame's
     * elapsed time.
     */
    double lastTime = 0.0;

    String categoryId = "";
    String categoryName = "";

    /**
     * A product is shown only if one of its comma-separated category ids equals one of these three
     * values that is non-empty.
     */
    String productCategory1 = "";     // 상품 카테고리 값
    String productCategory2 = "";
    String productCategory3 = "";
    private View listContainer = null;
    /**
     * sortOrder holds a code from "1" to "6" that fetchProductJson appends as the sort parameter;
     * filterValue is set from the filter screen's result.
     */
    public static class SortQuery {
        public String sortOrder = "1";
        public SortQuery() {
            filterValue = "";
            extra1 = "";
            extra2 = "";
            extra3 = "";
        }

        public String filterValue;
        public String extra1;
        public String extra2;
        public String extra3;
    }
    SortQuery sortQuery = new SortQuery();

    /**
     * One product parsed from a page of JSON. position is its 1-based display index, and its
     * parity picks the column; viewId is the generated id of its inflated layout.
     */
    public static class ProductItem {
        public int viewId = 0;
        public String itemId = "0";
        public String optionId = "0";
        public int position = 0;
        public String designImage = "";
        public String thumbImage = "";
        public boolean hasThumbnail = true;
        public String profileImage = "";
        public String productDetail = "";
        public String productName = "";
        public String nickname = "";
        public String categoryIds = "";
        public String groupId = "0";
        public int likeCount = 0;
        public int replyCount = 0;
        public Bitmap productBitmap = null;
        public Bitmap profileBitmap = null;
        public ImageView productImageView = null;
        public ImageView profileImageView = null;
        public byte[] productImageData = null;
        public byte[] profileImageData = null;
        public TextView profileTextView = null;
    }
    boolean active = false;
    /**
     * These two constants tell ImageLoadTask whether to load the product picture or the owner's
     * profile picture.
     */
    public final int productImageType = 1;
    public final int profileImageType = 2;
    /**
     * Maps each generated view id to its product; cleared on every reset and in onDestroy.
     */
    public Map<Integer, ProductItem> productsById = new HashMap<>();
    /**
     * FIFO of products whose views exist but whose images have not been requested yet;
     * parseProducts fills it and processPendingImages drains it.
     */
    Queue pendingProducts = new LinkedList<>();

    ExecutorService executor = null;
    /**
     * The field initializer records loadGeneration when the task is built. run checks it on the
     * worker thread and again on the UI thread, because a reset can happen between the two and
     * would leave item views detached from the columns.
     */
    public class ImageLoadTask implements Runnable {
        int startGeneration = loadGeneration;
        private int imageType;
        private ProductItem item;
        public ImageLoadTask(int imageType, ProductItem item) {
            this.imageType = imageType;
            this.item = item;
        }

        @Override
        public void run() {
            if(startGeneration != loadGeneration) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(startGeneration != loadGeneration) return;
                    // The product picture comes from thumbImage, which parseProducts has already
                    // replaced with the full image when no thumbnail exists.
                    if(imageType == productImageType) {
                        com.bumptech.glide.Glide.with(ActivitySelectDesign.this).asBitmap().load(User.getUrlDesign(item.thumbImage)).transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade()).into(item.productImageView);
                    } else {
                        // A profile image name gives a circle-cropped remote picture with an error
                        // fallback and hides the letter view. An empty name shows the first
                        // character of the nickname instead.
                        if(item.profileImage.length() > 0) {
                            String url = "https://shop.example/data/member_image/" + item.profileImage;
                            com.bumptech.glide.Glide.with(ActivitySelectDesign.this).asBitmap().load(url).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().error(R.drawable.profile_img_copy)).transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade()).into(item.profileImageView);
                            item.profileTextView.setVisibility(View.INVISIBLE);
                        } else {
                            String t = CommonUtil.firstChar(item.nickname);
                            item.profileTextView.setVisibility(View.VISIBLE);
                            item.profileTextView.setText(t);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread. pendingRequests is decremented before the checks, so a stale or
     * inactive response still brings the counter back to zero and lets scrolling request pages
     * again.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pendingRequests--;
            // arg1 carries the generation that was current when the request started; a reset since
            // then makes the response stale.
            if (!active || msg.arg1 != loadGeneration) {
                return;
            }
            String productsJson = (String) msg.obj;
            parseProducts(productsJson);
            processPendingImages();
        } ;
    };

    /**
     * Draws a product picture from raw bytes held on the item when a message carrying that item
     * arrives. The bytes are dropped afterwards so the array is not kept in memory.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!active) {
                return;
            }
            try {
                ProductItem item = (ProductItem) msg.obj;
                if(null != item.productImageData && item.productImageData.length > 0) {
                    com.bumptech.glide.Glide.with(ActivitySelectDesign.this).asBitmap().load(item.productImageData).transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade()).into(item.productImageView);
                    item.productImageData = null;
                };
            } catch (Exception e) {

            }
        }
    };

    /**
     * Draws a circle-cropped profile picture from raw bytes on the item, or shows the nickname's
     * first character when there are no bytes.
     */
    Handler profileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!active) {
                return;
            }
            try {
                ProductItem item = (ProductItem) msg.obj;
                if (null != item.profileImageData && item.profileImageData.length > 0) {
                    com.bumptech.glide.Glide.with(ActivitySelectDesign.this)
                            .asBitmap()
                            .load(item.profileImageData)
                            .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                            .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                            .into(item.profileImageView);
                    item.profileTextView.setVisibility(View.INVISIBLE);
                } else {
                    String t = CommonUtil.firstChar(item.nickname);
                    item.profileTextView.setVisibility(View.VISIBLE);
                    item.profileTextView.setText(t);
                }
            } catch (Exception e) {}
        }
    };
    /**
     * Cursor for paging. After each page it holds the id of the last item in that page, including
     * filtered-out items, and it goes back to "0" on reset.
     */
    public String lastItemId = "0";
    /**
     * Count of products shown for the current query; each accepted product takes the incremented
     * value as its position.
     */
    public int itemCount = 0;

    /**
     * Attaches the end-of-list listener and a touch listener that records swipe direction. The
     * listener is built only once, but each call registers it on the given scroll view.
     */
    public void bindScrollView(ScrollView scrollView) {
        if(null == scrollListener) {
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int maxScroll = 0;
                    int scrollY = scrollView.getScrollY();
                    // Scroll range is the content bottom minus the viewport height. For example,
                    // content ending at 3000 px in a 1200 px view gives 1800, and the next page
                    // loads only when scrollY equals exactly 1800.
                    maxScroll = scrollView.getChildAt(0).getBottom() - scrollView.getHeight();
                    if(maxScrollBottom < maxScroll) {
                        maxScrollBottom = maxScroll;
                    }
                    // 스크롤 끝에 도달하면 다음 페이지를 불러온다.
                    if(maxScroll == scrollY) {
                        // Waiting for zero pending requests stops repeated scroll events at the
                        // bottom from starting overlapping fetches of the same cursor.
                        if(pendingRequests == 0) {
                            loadNextPage();
                        }
                    }
                }
            };
        }
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // On ACTION_UP, a finger that ended higher than where it went down sets direction 2, and
        // any other swipe sets 1. It returns false so the scroll view still scrolls.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            float down = 0.0f;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            float xRel = event.getX();
            float yRel = event.getY();
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                down = event.getY();
            }
            if(event.getAction() == MotionEvent.ACTION_UP) {
                if(down - event.getY() > 0) {
                    scrollDirection = 2;
                } else {
                    scrollDirection = 1;
                }
            }
            return false;
            }
        });
    }

    /**
     * 0 until the first swipe ends, then 2 or 1 as set by the scroll view's touch listener.
     */
    static int scrollDirection = 0;

    /**
     * Incremented by loadNextPage and decremented by loadHandler; the scroll listener fetches only
     * when it is zero.
     */
    public int pendingRequests = 0;

    /**
     * The generation is captured on the calling thread before the network call. The fetch runs on
     * a new thread, and the result goes through loadHandler so that views are touched only on the
     * main thread.
     */
    public void loadNextPage() {
        pendingRequests++;
        final int requestGeneration = loadGeneration;
        new Thread() {
            @Override
            public void run() {
                // 네트워크 호출
                String productsJson = fetchProductJson();
                Message msg = loadHandler.obtainMessage();
                msg.obj = productsJson;
                msg.arg1 = requestGeneration;
                loadHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Steps the panel height toward animTarget over 0.1 s of accumulated time. For example, start
     * 400, target 1200 and progress 0.05 give 400 + 0.5 × 800 = 800 px. When progress is clamped,
     * animating ends, and a target of 0 closes the activity.
     */
    void animatePanel(float elapsedTime) {
        RelativeLayout layoutSelectDesign;
        ViewGroup.LayoutParams layParms;
        if(!animating) return;
        animProgress += elapsedTime;
        if(animProgress > 0.1f) {
            animProgress = 0.1f;
            animating = false;
            if(animTarget == 0f) {
                finish();
            }
        }
        float h = animStart+ (animProgress/0.1f)*(animTarget-animStart);
        layoutSelectDesign=(RelativeLayout)findViewById(R.id.layoutSelectDesign);
        layParms = layoutSelectDesign.getLayoutParams();
        layParms.height = (int)h;
        layoutSelectDesign.setLayoutParams(layParms);

    }

    // 메시지를 계속 보내며 패널 애니메이션을 진행시킨다.
    class AnimationFrameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy sets the field to null, which stops the loop here at the next message.
            if (frameHandler == null) {
                return;
            }

            double curTime = (double) System.currentTimeMillis() / 1000.0;
            animatePanel((float)(curTime - lastTime));
            lastTime = curTime;
            // The field is checked again before reposting.
            synchronized (frameHandler) {
                if (frameHandler != null) {
                    frameHandler.sendEmptyMessageDelayed(0, 16);
                }
            }
        }
    }

    /**
     * Multiplies by the display density and truncates; 50 dp at density 3.0 gives 150 px.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }
    /**
     * Animation state shared by finishDrag, animatePanel and the touch listener: the start height,
     * the target height and the seconds elapsed so far.
     */
    float animStart = 0.0f;
    float animTarget = 0.0f;
    float animProgress = 0.0f;
    boolean animating = false;
    /**
     * When true, drags and animations aim at closedHeight, which holds the bottom of the visible
     * window frame. openHeight holds the panel's layout height as first measured.
     */
    boolean panelOpen = false;
    float openHeight = 0.0f;
    /**
     * Each height is measured once, at the first tap or touch on the panel or its tab, after
     * layout has produced real sizes.
     */
    boolean openHeightMeasured = false;
    float closedHeight = 0.0f;
    boolean closedHeightMeasured = false;

    /**
     * Category "0" asks for the user's own designs and needs a logged-in user id; without one,
     * break skips the fetch and null is returned. Any other category uses the category listing.
     * Both are paged by lastItemId, and a non-empty sort code is URL-encoded and appended. Errors
     * are logged and also return null.
     */
    public String fetchProductJson() {
        String productsJson = null;
        try {
            try {
                String baseUrl;
                do {
                    if(this.categoryId.equals("0")) {
                        if(User.getUserID().length() <= 0) break;
                        baseUrl = User.getUrlMyDesignProduct(String.valueOf(lastItemId));
                    } else {
                        baseUrl = User.getUrlDesignProduct(this.categoryId, String.valueOf(lastItemId));
                    }
                    baseUrl = this.sortQuery.sortOrder.length() > 0 ? baseUrl + "&sort=" + URLEncoder.encode(this.sortQuery.sortOrder, "UTF-8") : baseUrl;
                    productsJson = CommonUtil.fetchPage(baseUrl);
                } while(false);
                return productsJson;
            } catch (Exception error) {
                Log.e("Error: ", error.getMessage());
            }
        } catch (Throwable t) {

        }
        return productsJson;
    }

    /**
     * Drains the queue. Each item's column is found with the same parity rule addProductView used,
     * and two tasks are queued per item, one for each image. An item whose layout is no longer in
     * its column, as after a reset cleared the views, is skipped.
     */
    public void processPendingImages() {
        ProductItem item;

        while(pendingProducts.peek() != null) {
            item = (ProductItem)pendingProducts.poll();
            View viewContainer = item.position%2 == 1 ? listContainer.findViewById(R.id.productListLeft) : listContainer.findViewById(R.id.productListRight);
            LinearLayout column = (LinearLayout)viewContainer;
            ConstraintLayout viewLay = (ConstraintLayout)column.findViewById(item.viewId);
            if(null == viewLay) {
                continue;
            }
            ImageView imDesign = (ImageView)viewLay.findViewById(R.id.imageProduct);
            executor.execute(new ImageLoadTask(productImageType, item));
            ImageView profile = (ImageView)viewLay.findViewById(R.id.imageProfile);
            executor.execute(new ImageLoadTask(profileImageType, item));
        }

    }
    /**
     * Reads the "design" array and builds one ProductItem per entry. Missing fields keep their
     * defaults because each field read has its own catch. Products that pass the category filter
     * get a view, have their text filled in, are registered in productsById and are queued for
     * image loading.
     */
    public void parseProducts(String productsJson) {
        ProductItem product;
        try {
            JSONObject jsonBoard = new JSONObject(productsJson);
            JSONObject jsonObj;

            JSONArray jsonArray = jsonBoard.getJSONArray("design");

            String[] array;
            boolean ok = false;
            for(int i  = 0; i < jsonArray.length(); i++ ) {
                jsonObj = jsonArray.getJSONObject(i);
                product = new ProductItem();
                try {product.categoryIds = jsonObj.getString("it_ca_id");} catch(Exception exp1) {
                    Log.e("TEST", exp1.getMessage());
                    Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT);
                }
                try {product.itemId = jsonObj.getString("it_id");} catch(Exception exp1) {
                    Log.e("TEST", exp1.getMessage());
                    Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT);
                }
                // The cursor advances before filtering, so items that are filtered out are still
                // not fetched again on the next page.
                lastItemId = product.itemId;
                array = product.categoryIds.split(",");
                ok = false;
                // Any match among the item's ids is enough. If all three configured values are
                // empty, no product passes.
                for(int j = 0; j < array.length; j++) {
                    if(this.productCategory1.length() > 0) {
                        if(this.productCategory1.equals(array[j])) {
                            ok = true;
                        }
                    }
                    if(this.productCategory2.length() > 0) {
                        if(this.productCategory2.equals(array[j])) {
                            ok = true;
                        }
                    }
                    if(this.productCategory3.length() > 0) {
                        if(this.productCategory3.equals(array[j])) {
                            ok = true;
                        }
                    }
                }
                if(!ok) {
                    continue;
                }
                // Only accepted products are counted, so positions stay consecutive and the two
                // columns alternate evenly.
                itemCount++;
                product.position = itemCount;
                try {product.productName = jsonObj.getString("it_name");} catch(Exception exp1) {
                    Log.e("TEST", exp1.getMessage());
                    Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT);
                }
                this.productCategory1 = getIntent().getExtras().getString("productCategory1");
                this.productCategory2 = getIntent().getExtras().getString("productCategory2");
                this.productCategory3 = getIntent().getExtras().getString("productCategory3");

                try {
                    product.designImage = !jsonObj.isNull("dit_img") ? jsonObj.getString("dit_img") : "";
                    product.thumbImage = !jsonObj.isNull("dit_thumb_img") ? jsonObj.getString("dit_thumb_img") : "";
                    // 썸네일 이미지가 없으면 원본 이미지를 사용한다.
                    if(product.thumbImage.length() == 0) {
                        product.thumbImage = (!jsonObj.isNull("dit_img") ? jsonObj.getString("dit_img") : "");

                        product.hasThumbnail = false;
                        final String message = product.itemId + " " +  product.productName + " 에 썸네일 이미지가 없습니다. ";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActivitySelectDesign.this, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch(Exception exp1) {
                    Log.e("TEST", exp1.getMessage());
                    Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT);
                }
                try{product.profileImage = jsonObj.getString("urlProfile");} catch(Exception exp1) {
                    Log.e("TEST", exp1.getMessage());
                    Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT);
                }
                try{product.productDetail = jsonObj.getString("productDetail");} catch(Exception exp1) {
                    Log.e("TEST", exp1.getMessage());
                    Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT);
                }
                try{product.nickname = jsonObj.getString("mb_nick");} catch(Exception exp1) {
                    Log.e("TEST", exp1.getMessage());
                    Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT);
                }
                try{product.likeCount = jsonObj.getInt("likeCount");} catch(Exception exp1) {
                    Log.e("TEST", exp1.getMessage());
                    Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT);
                }
                try{product.replyCount = jsonObj.getInt("replyCount");} catch(Exception exp1) {
                    Log.e("TEST", exp1.getMessage());
                    Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT);
                }

                // addProductView places the new view by itemCount, which equals product.position,
                // so the lookup below finds it in the same column.
                int id = addProductView(itemCount, product);
                try{product.viewId = id;} catch(Exception exp1) {
                    Log.e("TEST", exp1.getMessage());
                    Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT);
                }
                ConstraintLayout producItemLayout;
                ViewGroup container;
                if (product.position % 2 == 1) {
                    container = (ViewGroup) listContainer.findViewById(R.id.productListLeft);
                } else {
                    container = (ViewGroup) listContainer.findViewById(R.id.productListRight);
                }
                producItemLayout = (ConstraintLayout) container.findViewById(id);
                TextView textProductName = (TextView) producItemLayout.findViewById(R.id.textProductName);
                textProductName.setText(product.productName);
                TextView textProductOwner = (TextView) producItemLayout.findViewById(R.id.textProductOwner);
                textProductOwner.setText(product.nickname);
                TextView textLikeCount = (TextView) producItemLayout.findViewById(R.id.textLikeCount);
                textLikeCount.setText(String.valueOf(product.likeCount));
                TextView textReplyCount = (TextView) producItemLayout.findViewById(R.id.textReplyCount);
                textReplyCount.setText(String.valueOf(product.replyCount));
                product.productImageView = (ImageView) producItemLayout.findViewById(R.id.imageProduct);
                product.profileImageView = (ImageView) producItemLayout.findViewById(R.id.imageProfile);
                product.profileTextView = (TextView) producItemLayout.findViewById(R.id.tv_profile);
                // loadHandler calls processPendingImages right after parsing, so everything queued
                // here gets its image tasks in the same message.
                productsById.put(id, product);
                pendingProducts.offer(product);
            }
        } catch(Exception exp1) {
            Log.e("TEST", exp1.getMessage());
            Toast.makeText(this.context, exp1.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Odd indexes go to the left column and even ones to the right, so positions 1, 3, 5 are on
     * the left and 2, 4, 6 on the right. The generated id is set on the inflated layout so later
     * lookups by id find it.
     */
    public int addProductView(int index, ProductItem product) {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container;
        if(index%2 == 1) {
            container = (ViewGroup)listContainer.findViewById(R.id.productListLeft);
        } else {
            container = (ViewGroup)listContainer.findViewById(R.id.productListRight);
        }
        ConstraintLayout inner_design_layout = (ConstraintLayout)inflater.inflate(R.layout.inner_design,container, false);
        int id = GlobalApplication.generateViewId();
        inner_design_layout.setId(id);
        container.addView(inner_design_layout);
        // 프로필 이미지를 원형으로 자른다.
        ImageView imageView=(ImageView)inner_design_layout.findViewById(R.id.imageProfile);
        // An oval background, plus outline clipping on API 21 and later, keeps the profile picture
        // inside a circle.
        ShapeDrawable shapeDrawable=new ShapeDrawable(new OvalShape());
        imageView.setBackground(shapeDrawable);
        if (Build.VERSION.SDK_INT>=21) {
            imageView.setClipToOutline(true);
        }
        bindItemClick(inner_design_layout, product);
        return id;
    }

    /**
     * Tapping the product picture returns RESULT_OK with the product's thumbImage as "imageURL"
     * and its itemId as "dit_id", then closes the activity.
     */
    private void bindItemClick(ConstraintLayout item, ProductItem product) {
        ImageView imageProduct = (ImageView)item.findViewById(R.id.imageProduct);
        imageProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstraintLayout viewLay = (ConstraintLayout)v.getParent();
                int newId = viewLay.getId();
                Intent data = new Intent();
                data.putExtra("imageURL", product.thumbImage);
                data.putExtra("dit_id", product.itemId);

                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * The generation is bumped first so that in-flight pages and image tasks from the previous
     * query are ignored. Then the columns, map, queue, cursor and count are cleared before the
     * first page is requested. pendingRequests is not reset; a stale response still decrements it
     * when it arrives.
     */
    void resetWithQuery(SortQuery sortParm) {
        sortQuery = sortParm;
        loadGeneration++;
        active=true;
        this.listContainer.setVisibility(View.VISIBLE);
        // 메인 컨테이너(listContainer)의 좌, 우측 컨테이너에 있는 뷰 삭제
        ((LinearLayout)(listContainer.findViewById(R.id.productListLeft))).removeAllViews();
        ((LinearLayout)(listContainer.findViewById(R.id.productListRight))).removeAllViews();
        this.productsById.clear();
        this.pendingProducts.clear();
        this.lastItemId="0";
        this.itemCount = 0;
        loadNextPage();
    }

    /**
     * Clearing active makes every handler ignore later messages. Setting frameHandler to null ends
     * the animation loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        if(null != productsById) {
            productsById.clear();
            productsById = null;
        }
        if(null != pendingProducts) {
            pendingProducts.clear();
            pendingProducts = null;
        }
        this.frameHandler=null;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.slide_out_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SortQuery sortQueryParm = null;
        String selectValue = "";
        String selectData = "";
        String menuID_0 = "1";
        switch (requestCode) {
            case 3001:
            case 2000:
                clickPending = false;
                // 반환 값 없으면 빠져 나간다.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                selectValue = data.getExtras().getString("selectValue");       // 메뉴명
                selectData = data.getExtras().getString("selectData");         // 코드값
                menuID_0 = "1";
                // Maps the menu label to a sort code from "1" to "6"; an unrecognised label keeps
                // "1".
                if (selectValue.equals("최신 상품순")) {
                    menuID_0 = "1";
                } else if (selectValue.equals("인기 상품순")) {
                    menuID_0 = "2";
                } else if (selectValue.equals("가격 높은순")) {
                    menuID_0 = "3";
                } else if (selectValue.equals("가격 낮은순")) {
                    menuID_0 = "4";
                } else if (selectValue.equals("좋아요 많은순")) {
                    menuID_0 = "5";
                } else if (selectValue.equals("좋아요 적은순")) {
                    menuID_0 = "6";
                }
                ((TextView)findViewById(R.id.textOrderProduct)).setText(selectValue);
                sortQueryParm = this.sortQuery;
                this.sortQuery.sortOrder = menuID_0;
                break;
            case 3000:
                clickPending = false;
                // 반환 값 없으면 빠져 나간다.
                if(resultCode != Activity.RESULT_OK) {
                    return;
                }
                selectValue = data.getExtras().getString("selectValue");      // 메뉴명
                // Replacing categoryId changes the listing that fetchProductJson requests on the
                // reload below.
                categoryId = data.getExtras().getString("selectValue2");
                ((TextView)findViewById(R.id.textViewFilter)).setText(selectValue);
                sortQueryParm = this.sortQuery;
                this.sortQuery.filterValue = categoryId;
                break;
            default:
                return;
        }
        resetWithQuery(sortQueryParm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        SplashActivity.FitTo360(this);
        setContentView(R.layout.activity_select_design);

        frameHandler=new AnimationFrameHandler();
        lastTime =( (double) System.currentTimeMillis() / 1000.0 );
        if(null != frameHandler) {
            frameHandler.sendEmptyMessage(0);
        }
        categoryId = getIntent().getExtras().getString("categoryID");
        categoryName = getIntent().getExtras().getString("categoryName");
        // Extras that are missing fall back to category "10" and a default display name.
        if(null == categoryId) {
            categoryId = "10";
        }
        if(null == categoryName) {
            categoryName = "카테고리";
        }
        this.productCategory1 = getIntent().getExtras().getString("productCategory1");
        this.productCategory2 = getIntent().getExtras().getString("productCategory2");
        this.productCategory3 = getIntent().getExtras().getString("productCategory3");

        this.scrollView = (ScrollView) findViewById(R.id.scrollView);
        context = this;
        activity = this;
        listContainer = (View) findViewById(R.id.myView);
        ((TextView)findViewById(R.id.textViewFilter)).setText(categoryName);
        executor = MakersThreadPool.GetExecutorService();
        bindScrollView(scrollView);
        resetWithQuery(sortQuery);

        // Tapping outside the panel cancels with RESULT_CANCELED, but only while the panel is not
        // expanded.
        findViewById(R.id.imageview_selectBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(panelOpen) {
                    return;
                }
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });
        // A no-op click listener makes the panel clickable, so taps on it are consumed and do not
        // reach the views beneath.
        findViewById(R.id.layoutSelectDesign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Opens the sort picker with the current label preselected; its result comes back under
        // request code 3001.
        findViewById(R.id.buttonViewOrderProduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String menuItem1;
                if(clickPending) {
                    return;
                }
                clickPending = true;
                Intent startor;
                // 현재 선택된 메뉴명 읽어서 매개변수로 전달
                menuItem1 = ((TextView)findViewById(R.id.textOrderProduct)).getText().toString();
                startor = new Intent((ActivitySelectDesign.this), ActivityListSort.class);
                startor.putExtra("selectValue", menuItem1);
                startor.putExtra("isDesign", "true");
                startActivityForResult(startor, 3001);
                slideInLeft();
                setSlideOutLeft();
            }
        });

        // Opens the filter picker with the current filter label; its result comes back under
        // request code 3000.
        findViewById(R.id.buttonFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String menuItem1;
                if(clickPending) {
                    return;
                }
                clickPending = true;
                Intent startor;

                menuItem1 = ((TextView)findViewById(R.id.textViewFilter)).getText().toString();
                startor = new Intent(ActivitySelectDesign.this, ActivityPopupFilter.class);
                startor.putExtra("selectValue", menuItem1);
                startor.putExtra("removeAll", "true");
                startActivityForResult(startor,3000);
                slideInRight();
                setSlideOutRight();
            }
        });

        // Tapping the tab or its icon only measures the two panel heights, once each; it does not
        // move the panel.
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!openHeightMeasured) {
                    RelativeLayout layoutSelectDesign=(RelativeLayout)findViewById(R.id.layoutSelectDesign);
                    openHeightMeasured=true;
                    openHeight = layoutSelectDesign.getHeight();
                }
                if(!closedHeightMeasured) {
                    closedHeightMeasured = true;
                    Rect rectgle = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
                    closedHeight = (float)rectgle.bottom;
                }

            }
        };
        findViewById(R.id.imageview_selectDesignTab).setOnClickListener(openListener);
        findViewById(R.id.imageview_selectDesignTabIcon).setOnClickListener(openListener);

        // One listener instance is shared by the panel, the tab and the tab icon, so they share a
        // single drag state.
        View.OnTouchListener dragListener = new View.OnTouchListener() {
            boolean dragging = false;
            float downX = 0.0f;
            float downY = 0.0f;
            float lastX = 0.0f;
            float lastY = 0.0f;
            float startHeight = 0.0f;
            // 드래그 거리에 따라 패널을 펼치거나, 원래 높이로 되돌리거나, 닫는다.
            void finishDrag() {
                float deltaY = downY-lastY;
                if(!panelOpen)
                {
                    if(deltaY > dpToPx(50.0f)) {
                        panelOpen=true;
                        animating=true;
                        animProgress = 0.0f;
                        animStart = startHeight+(int)deltaY;
                        animTarget = closedHeight;
                    } else if(deltaY < dpToPx(-50)) {
                        panelOpen=false;
                        animating=true;
                        animProgress = 0.0f;
                        animStart = startHeight+(int)deltaY;
                        animTarget = 0.0f;
                    } else {
                        panelOpen=false;
                        animating=true;
                        animProgress = 0.0f;
                        animStart = startHeight+(int)deltaY;
                        animTarget = openHeight;
                    }
                }
                else
                {
                    if(deltaY < dpToPx(-50)) {
                        panelOpen=false;
                        animating=true;
                        animProgress = 0.0f;
                        animStart = startHeight+(int)deltaY;
                        animTarget = openHeight;
                    } else {
                        panelOpen=true;
                        animating=true;
                        animProgress = 0.0f;
                        animStart = startHeight+(int)deltaY;
                        animTarget = closedHeight;
                    }
                }
            }
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout layoutSelectDesign;
                ViewGroup.LayoutParams layParms;
                float cx = 0.0f, cy = 0.0f;
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        Log.d("CLICK","ACTION_DOWN");
                        // A new press is ignored while a drag is in progress or an animation is
                        // running, so the two never fight over the panel height.
                        if(this.dragging) {
                            return false;
                        }
                        if(animating) return false;
                        if(!openHeightMeasured) {
                            layoutSelectDesign=(RelativeLayout)findViewById(R.id.layoutSelectDesign);
                            openHeightMeasured=true;
                            openHeight = layoutSelectDesign.getHeight();
                        }
                        if(!closedHeightMeasured) {
                            closedHeightMeasured = true;
                            Rect rectgle = new Rect();
                            getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
                            closedHeight = (float)rectgle.bottom;
                        }
                        cx = event.getRawX();
                        cy = event.getRawY();
                        downX = cx;
                        downY = cy;
                        lastX = cx;
                        lastY = cy;
                        dragging=true;
                        // The drag starts from the height of the current state, not from the
                        // view's live height.
                        startHeight = panelOpen ? closedHeight : openHeight;
                        break;
                    }
                    // With no break, ACTION_UP falls through into ACTION_CANCEL, so both end the
                    // drag and settle the panel through finishDrag.
                    case MotionEvent.ACTION_UP: {
                        Log.d("CLICK","ACTION_UP");
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        // 열림, 닫힘 상태 변경이 필요한가?
                        dragging=false;
                        finishDrag();
                        return false;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Raw screen coordinates are used because they do not shift as the panel
                        // under the finger changes height.
                        cx = event.getRawX();
                        cy = event.getRawY();
                        lastX = cx;
                        lastY = cy;
                        float deltaY = downY-lastY;
                        layoutSelectDesign=(RelativeLayout)findViewById(R.id.layoutSelectDesign);
                        layParms = layoutSelectDesign.getLayoutParams();
                        // The panel follows the finger; moving up by deltaY pixels makes it taller
                        // by the same amount.
                        layParms.height = (int)startHeight + (int)deltaY;
                        layoutSelectDesign.setLayoutParams(layParms);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Reached only after ACTION_DOWN and ACTION_MOVE, because the other cases return
                // early.
                Log.d("CLICK","ACTION_MOVE x:"+cx + "y:" + cy);
                return false;
            }
        };
        // Returning false from the shared listener lets each view's own click handling still run,
        // which is how the tab taps reach openListener.
        findViewById(R.id.layoutSelectDesign).setOnTouchListener(dragListener);
        findViewById(R.id.imageview_selectDesignTab).setOnTouchListener(dragListener);
        findViewById(R.id.imageview_selectDesignTabIcon).setOnTouchListener(dragListener);
    }
}
