/*
 * Shows a two-column, infinitely scrolling list of products related to the product in
 * User.productDetailInit, with sort and filter popups and a bottom menu. loadProducts fetches a
 * page of JSON on a plain thread and parses it with parseProducts. The result goes to
 * resultHandler on the main thread, which appends it to loadedItems and starts addProductView.
 * Each card hands its item to a RelatedProductLoader on the shared executor. That loader's handler
 * loads the images on the main thread and then adds the next card, so cards appear one at a time,
 * tracked by itemIndex. Scrolling to the bottom fetches the next page once every loaded item has a
 * card.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.soldelor.makers.common.MakersThreadPool;
import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.view.comments.product.ProductCommentAct;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.transform.ImageTransformFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import module.ActivityMyPage;
import module.ActivityWebview;
import module.Global.ActivityStack;
import module.LoginActivity;
import module.SplashActivity;
import module.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRelatedDesign extends BaseActivity2
{
    /**
     * Processor count reported by the runtime, read once when the class is loaded.
     */
    public static final int coreCount = Runtime.getRuntime().availableProcessors();
    /**
     * Pool from MakersThreadPool that runs one RelatedProductLoader per card added by
     * addProductView.
     */
    ExecutorService executor = MakersThreadPool.GetExecutorService();

    /**
     * Set in onCreate and cleared in onDestroy. Card loaders and login prompts reach the activity
     * through getInstance, which returns null once the activity is destroyed.
     */
    static ActivityRelatedDesign instance = null;
    public static ActivityRelatedDesign getInstance()
    {
        // ActivityRelatedDesign 인스턴스 리턴
        return instance;
    }

    /**
     * Query options read by loadProducts. Any empty field is left out of the request URL, and a
     * filter of "00" is also left out. The default sort "1" is the same code that onActivityResult
     * gives to the newest-first label.
     */
    public static class SearchParams
    {
        public String sortOrder = "1";    // 소트 순서 코드
        public String filter = "";    // 필터 코드
        public String keyword = "";
        public String searchText = "";    // 검색 텍스트
        public String category = "";    // 카테고리 코드

    }

    /**
     * Shared by the sort and filter results in onActivityResult and by the URL builder in
     * loadProducts, which reads this field and not the params argument.
     */
    public SearchParams searchParams = new SearchParams();

    // 메뉴 팝업 열기/닫기 플래그
    boolean menuOpen = false;


    /**
     * Position in loadedItems of the next item to get a card. Even values go to the first column
     * and odd values to the second. Only addProductView increments it, and a reload from "0"
     * resets it.
     */
    int itemIndex = 0;
    /**
     * Every item fetched since the last reset, in server order. Cards are created from it lazily,
     * one per itemIndex step.
     */
    List<ProfileApi.ProductItem> loadedItems = new ArrayList<>();
    /**
     * Set before a fetch thread starts and cleared on the UI thread when it ends. The scroll
     * listener checks it so it never starts a second fetch while one is running.
     */
    boolean loadingProducts = false;

    /**
     * Smallest numeric pd_id seen by parseProducts. loadProducts only compares it with "0" to
     * decide whether to clear the lists; the page offset comes from the card count.
     */
    String lastId = "0";

    /**
     * Per-card job run on the executor. It only passes its item to a Handler, so the image loading
     * and view work happen on the thread that built the loader.
     */
    public class RelatedProductLoader implements Runnable
    {
        /**
         * activity and context both hold the same Activity. Glide is bound to it and the product
         * click finishes it.
         */
        Activity activity = null;
        Context context = null;
        ProfileApi.ProductItem item;
        int index = 0;

        RelatedProductLoader(Activity a, ProfileApi.ProductItem item, int index)
        {
            activity = a;
            context = a;
            this.item = item;
            this.index = index;
        }

        /**
         * Created when the loader is constructed, which addProductView does on the main thread. A
         * Handler built with no Looper uses that thread's looper, so handleMessage may touch
         * views.
         */
        public Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                try
                {
                    // The item arrives through msg.obj. Its view fields were filled in by
                    // addProductView before the loader was submitted.
                    ProfileApi.ProductItem item = (ProfileApi.ProductItem)msg.obj;
                    // 상품 목록: 이미지

                    if ( item.urlProductThumb.length() > 0 ) {
                        int size = (int)(SplashActivity.MAG_IMAGE * item.productImageView.getWidth());

                        // The thumbnail is loaded with a cross-fade. The bitmap transform comes
                        // from ImageTransformFactory and is chosen from the same thumbnail path.
                        // If the thumbnail is empty, the image view is left as inflated.
                        Glide.with(activity)
                                .load("https://www.store.example/data/product/" + item.urlProductThumb)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(item.urlProductThumb)))
                                .into(item.productImageView);
                    }


                    // 상품 목록: 프로필 이미지
                    if ( item.ownerImage.length() > 0 ) {
                        // With an owner image, the avatar is circle-cropped and animated in, and
                        // the initial-letter text is hidden.
                        Glide.with(activity)
                                .load("https://www.store.example/data/member_image/" + item.ownerImage)
                                .apply(RequestOptions.circleCropTransform())
                                .transition(GenericTransitionOptions.with(R.anim.category_pop))
                                .into(item.profileImageView);
                        item.profileTextView.setVisibility(View.INVISIBLE);
                    }
                    else {
                        // Without an owner image, the avatar shows the first character of
                        // ownerName from CommonUtil.firstChar instead.
                        item.profileTextView.setVisibility(View.VISIBLE);
                        item.profileTextView.setText(CommonUtil.firstChar(item.ownerName));
                    }
                    // Tapping the product does not start a new screen. It loads the item into the
                    // existing product detail activity through its static instance, then closes
                    // this list.
                    item.productImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.initProductDetail(item);
                            ActivityProductDetail.getInstance().populateProductDetail(false);
                            activity.finish();
                        }
                    });

                    // Chains the list: after this card's images are queued, the next pending item
                    // gets its card. For 20 fetched items, card 0's handler adds card 1, and so
                    // on, until itemIndex reaches 20.
                    if(loadedItems.size() > itemIndex){
                        addProductView(loadedItems, itemIndex);
                    }

                }
                catch (Exception e) {
                    e.getMessage();
                }
            }
        };


        @Override
        public void run()
        {
            // Runs on an executor thread, so it only posts the item to the main-thread handler and
            // does not touch views.
            try {
                try {


                    // 메시지로 셋팅해야 함
                    Message msg = this.handler.obtainMessage();
                    // The item travels as the message object, and handleMessage casts it back.
                    msg.obj = item;
                    this.handler.sendMessage(msg);

                }
                catch (Exception e) {
                    e.getMessage();
                }
            } finally {
            }
        }
    }

    /**
     * Rebuilt by every parseProducts call and also returned from it.
     */
    List<ProfileApi.ProductItem> productList;

    /**
     * Created with the activity on the main thread. It receives each parsed page, appends it, and
     * starts the card chain at the current itemIndex.
     */
    public Handler resultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            List<ProfileApi.ProductItem> productList = (List<ProfileApi.ProductItem>)msg.obj;
            // Adding to the end keeps the earlier items' positions. itemIndex then points at the
            // first new item, because the scroll listener only fetches after all earlier items
            // have cards.
            loadedItems.addAll(productList);
            addProductView(loadedItems, itemIndex);

        }
    };

    /**
     * Turns the "product" array of the response into ProductItem objects. isNull is true for both
     * a missing key and a JSON null, so every absent field gets a default: "" for text, "0" for
     * counts and prices, and 0 for the two int fields. It also lowers lastId to the smallest pd_id
     * seen. Any exception is logged, and the items parsed so far are still returned.
     */
    public List<ProfileApi.ProductItem> parseProducts(String strText){
        productList = new ArrayList<>();
        try
        {
            JSONObject reader = new JSONObject(strText);
            // data
            JSONArray products = (JSONArray) reader.getJSONArray("product");

            // An empty "product" array gives an empty list and leaves lastId unchanged.
            for(int j=0;j < products.length(); j++)
            {
                ProfileApi.ProductItem item = new ProfileApi.ProductItem();
                JSONObject productItem = (JSONObject) products.getJSONObject(j);
                item.pdId = productItem.isNull("pd_id") ? "" : productItem.getString("pd_id");
                item.productNumber = productItem.isNull("productNumber") ? "" : productItem.getString("productNumber");
                item.itId = productItem.isNull("it_id") ? "" : productItem.getString("it_id");
                item.ditId = productItem.isNull("dit_id") ? "" : productItem.getString("dit_id");
                item.urlProduct = productItem.isNull("urlProduct") ? "" : productItem.getString("urlProduct");
                // The thumbnail keys in the response end in "Thum". The item fields use "Thumb".
                item.urlProductThumb = productItem.isNull("urlProductThum") ? "" : productItem.getString("urlProductThum");
                item.urlProduct1 = productItem.isNull("urlProduct1") ? "" : productItem.getString("urlProduct1");
                item.urlProduct1Thumb = productItem.isNull("urlProduct1Thum") ? "" : productItem.getString("urlProduct1Thum");
                item.urlProduct2 = productItem.isNull("urlProduct2") ? "" : productItem.getString("urlProduct2");
                item.urlProduct2Thumb = productItem.isNull("urlProduct2Thum") ? "" : productItem.getString("urlProduct2Thum");
                item.urlProduct3 = productItem.isNull("urlProduct3") ? "" : productItem.getString("urlProduct3");
                item.urlProduct3Thumb = productItem.isNull("urlProduct3Thum") ? "" : productItem.getString("urlProduct3Thum");
                item.urlProductDefault = productItem.isNull("urlProductDefault") ? "" : productItem.getString("urlProductDefault");
                item.urlProfile = productItem.isNull("urlProfile") ? "" : productItem.getString("urlProfile");
                item.productDetail = productItem.isNull("productDetail") ? "" : productItem.getString("productDetail");
                item.productName = productItem.isNull("productName") ? "" : productItem.getString("productName");
                // productOwner fills both ownerName, which the card and the avatar initial use,
                // and productOwner.
                item.ownerName = item.productOwner = productItem.isNull("productOwner") ? "" : productItem.getString("productOwner");
                item.pdHashTag = productItem.isNull("pd_hash_tag") ? "" : productItem.getString("pd_hash_tag");
                item.ioIdColor = productItem.isNull("io_id_color") ? "" : productItem.getString("io_id_color");
                item.ioIdSize = productItem.isNull("io_id_size") ? "" : productItem.getString("io_id_size");
                item.ioIdModel = productItem.isNull("io_id_model") ? "" : productItem.getString("io_id_model");
                item.pdEditMeta = productItem.isNull("pd_edit_meta") ? "" : productItem.getString("pd_edit_meta");
                item.ownerImage = productItem.isNull("productOwnerImg") ? "" : productItem.getString("productOwnerImg");
                item.replyCount = productItem.isNull("replyCount") ? 0 : productItem.getInt("replyCount");
                item.isLike = productItem.isNull("is_like") ? "0" : productItem.getString("is_like");
                item.price = productItem.isNull("price") ? "0" : productItem.getString("price");
                item.priceSale = productItem.isNull("price_sale") ? "0" : productItem.getString("price_sale");
                item.priceMade = productItem.isNull("price_made") ? "0" : productItem.getString("price_made");
                item.commissionType = productItem.isNull("itp_commission_type") ? "0" : productItem.getString("itp_commission_type");
                item.commissionNum = productItem.isNull("itp_commission_num") ? "0" : productItem.getString("itp_commission_num");
                item.likeCount = productItem.isNull("likeCount") ? "0" : productItem.getString("likeCount");
                item.likeHeart = productItem.isNull("like_heart") ? 0 : productItem.getInt("like_heart");
                // count_comment fills both commentCount and countComment.
                item.commentCount = item.countComment = productItem.isNull("count_comment") ? "0" : productItem.getString("count_comment");
                item.myComment = productItem.isNull("my_comment") ? "0" : productItem.getString("my_comment");


                // The item is added before its pd_id is parsed as a number. If that parse throws,
                // the item is still kept, and the catch below stops the loop there.
                productList.add(item);

                // Sets lastId to the numeric minimum of the pd_ids. For example, starting from "0"
                // with ids 120, 95 and 130, the first line sets 120, and the next line keeps 95
                // from then on.
                if(Integer.valueOf(lastId) == 0) lastId = item.pdId;
                lastId = (Integer.valueOf(lastId) > Integer.valueOf(item.pdId)) ? item.pdId : lastId;
            }
        }
        catch (Exception e)
        {
            // Logs under the tag "lll". Malformed JSON returns an empty or partial productList
            // instead of throwing.
            Log.e("lll", e.getMessage());
        }

        return productList;
    }

    /**
     * A first argument of "0" means a fresh list: all cards are removed and the item state is
     * reset before fetching. Any other value appends the next page. The fetch and parse run on a
     * new thread, and the UI work goes through resultHandler.
     */
    public void loadProducts(String pLastId, final SearchParams params){
        if(pLastId.equalsIgnoreCase("0")){
            LinearLayout mainLayoutRight = (LinearLayout) findViewById(R.id.lnr_left);
            // Removing a child shifts the later ones down by one. Stepping i and count back makes
            // the loop check the same index again. For example, with 3 cards, index 0 is removed
            // three times, and then count is 0.
            for (int i = 0, count = mainLayoutRight.getChildCount(); i < count; i++) {
                View v = mainLayoutRight.getChildAt(i);
                if (v instanceof ConstraintLayout) {
                    mainLayoutRight.removeView(v);
                    i--;
                    count--;
                }
            }

            // Same clearing for the other column, so the page offset counted below starts from
            // whatever non-card children remain.
            LinearLayout mainLayoutLeft = (LinearLayout) findViewById(R.id.lnr_right);
            for (int i = 0, count = mainLayoutLeft.getChildCount(); i < count; i++) {
                View v = mainLayoutLeft.getChildAt(i);
                if (v instanceof ConstraintLayout) {
                    mainLayoutLeft.removeView(v);
                    i--;
                    count--;
                }
            }
            // itemIndex and loadedItems are reset together, so the next page's first item goes
            // back to the first column and position 0.
            itemIndex = 0;
            loadedItems.clear();
        }

        // Cleared in the finally block below on the UI thread, whether the fetch succeeds or
        // fails.
        loadingProducts = true;
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    LinearLayout left = (LinearLayout) findViewById(R.id.lnr_left);
                    LinearLayout right = (LinearLayout) findViewById(R.id.lnr_right);

                    String jsonStr = "";
                    // The page offset is the number of children now in both columns. For example,
                    // after two pages of 20 cards each, start=40. The product id comes from
                    // User.productDetailInit.
                    jsonStr = "https://www.store.example/api/shop_product_related_list.php?limit=20&start=" + Integer.toString(left.getChildCount() + right.getChildCount()) + "&pd_id=" + User.productDetailInit.pd_id;

                    // mb_id is only sent when a user is logged in.
                    if (User.getUserID().length() > 0) {
                        jsonStr += "&mb_id=" + User.getUserID_ForURL();
                    }

                    // 검색 텍스트
                    if (searchParams.searchText.length() > 0) {
                        jsonStr += "&keyword=" + URLEncoder.encode(searchParams.searchText, "UTF-8");
                    }
                    // 소트 순서 코드
                    if (searchParams.sortOrder.length() > 0) {
                        jsonStr += "&sort=" + URLEncoder.encode(searchParams.sortOrder, "UTF-8");
                    }
                    // 필터 코드
                    if (!searchParams.filter.equalsIgnoreCase("00")) {
                        // A filter of "00" and an empty filter both mean no filter parameter.
                        if (searchParams.filter.length() > 0) {
                            jsonStr += "&filter=" + URLEncoder.encode(searchParams.filter, "UTF-8");
                        }
                    }
                    if (searchParams.keyword.length() > 0) {
                        jsonStr += "&keyword=" + URLEncoder.encode(searchParams.keyword, "UTF-8");
                    }
                    // 카테고리 코드
                    if (searchParams.category.length() > 0) {
                        jsonStr += "&cate1=" + URLEncoder.encode(searchParams.category, "UTF-8");
                    }

                    // CommonUtil.fetchPage performs the blocking request on this background
                    // thread.
                    String strText = CommonUtil.fetchPage(jsonStr);

                    // strText 수신 결과 JSON 으로 최종 변환
                    JSONArray jsona = null;
                    // This parse only checks that a "product" array exists. If it fails, no
                    // message is sent, and the existing cards stay as they are.
                    try {
                        JSONObject jsono = new JSONObject(strText);
                        jsona = jsono.getJSONArray("product");
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    if (jsona != null)
                    {
                        // parseProducts runs here on the background thread. Only the finished list
                        // crosses to the main thread.
                        Message msg = resultHandler.obtainMessage();
                        msg.obj = parseProducts(strText);
                        resultHandler.sendMessage(msg);
                    }

                }
                catch (Exception e){
                    Log.e("Error: " , e.getMessage());
                }
                finally {
                    // loadingProducts is cleared through runOnUiThread, so the scroll listener on
                    // the main thread sees the change in order with the other UI work.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loadingProducts = false;
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Builds the card for list[index] and places it in the first column for even indexes and the
     * second for odd ones. It then gives the card's views to a RelatedProductLoader for image
     * loading. itemIndex always advances, even when an exception is swallowed, so the chain and
     * the scroll check keep moving.
     */
    public void addProductView(final List<ProfileApi.ProductItem> list, int index){
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ConstraintLayout layout;

        LinearLayout left = (LinearLayout) findViewById(R.id.lnr_left);
        LinearLayout right = (LinearLayout) findViewById(R.id.lnr_right);

        try {
            // Alternating the columns fills them row by row. Index 4 goes to the first column, and
            // index 5 goes to the second.
            if(index % 2 == 0){
                layout = (ConstraintLayout) layoutInflater.inflate(R.layout.inner_product_related, left, false);
                left.addView(layout);
            }else{
                layout = (ConstraintLayout) layoutInflater.inflate(R.layout.inner_product_related, right, false);
                right.addView(layout);
            }
            // The card is attached before it is filled. A failure below still leaves a partly
            // filled card in the column, and that card counts toward the next page offset.
            final ProfileApi.ProductItem b = list.get(index);
            ((TextView)layout.findViewById(R.id.txt_product_name)).setText(b.productName);
            ((TextView)layout.findViewById(R.id.txt_product_owner)).setText(b.ownerName);
            ((TextView)layout.findViewById(R.id.txt_product_price)).setText(b.formatPrice());

            // 상품 목록: 이미지
            ImageView productImage = layout.findViewById(R.id.img_product);
            ImageView profileImage = layout.findViewById(R.id.img_profile);

            // The loader and its handler find the image and text views through these fields on the
            // item.
            b.productImageView = productImage;
            b.profileImageView = profileImage;
            b.profileTextView = layout.findViewById(R.id.tv_profile);

            // like 상태 업데이트
            final ImageView imgLikeNor = layout.findViewById(R.id.iv_like_nor);
            final ImageView imgLikeSel = layout.findViewById(R.id.iv_like_sel);

            // An isLike of "0" shows the outlined heart. Any other value shows the filled heart.
            if(b.isLike.equalsIgnoreCase("0")){
                imgLikeNor.setVisibility(View.VISIBLE);
                imgLikeSel.setVisibility(View.INVISIBLE);
            }else{
                imgLikeNor.setVisibility(View.INVISIBLE);
                imgLikeSel.setVisibility(View.VISIBLE);
            }


            // Tapping the outlined heart adds a like for a logged-in user. Otherwise it asks the
            // user to log in.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(User.getUserID().length() > 0){
                        View parent = (View)imgLikeNor.getParent();
                        updateLike(true, layout, b);
                    }else{
                        CommonUtil.showLoginPrompt(ActivityRelatedDesign.getInstance());
                    }
                }
            };

            imgLikeNor.setOnClickListener(listener);

            // Tapping the filled heart removes the like, with the same login check.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(User.getUserID().length() > 0){
                        View parent = (View)imgLikeNor.getParent();
                        updateLike(false, layout, b);
                    }else{
                        CommonUtil.showLoginPrompt(ActivityRelatedDesign.getInstance());
                    }
                }
            };

            imgLikeSel.setOnClickListener(listener);


            // 좋아요 갯수
            ((TextView)layout.findViewById(R.id.txt_like_count)).setText(String.valueOf(b.likeCount));

            // 댓글 갯수
            ((TextView)layout.findViewById(R.id.product_comment_count)).setText(b.commentCount);
            ImageView myComment = layout.findViewById(R.id.product_related_comment_ic_img);

            // The selected comment icon is shown only when my_comment is something other than "0"
            // or empty.
            if(b.myComment.equals("0") || b.myComment.isEmpty()){
                myComment.setImageResource(R.drawable.profile_ic_comment_s);
            }else{
                myComment.setImageResource(R.drawable.profile_ic_comment_s_sel);
            }

            // Opens the comment screen for this product. A user with no ID in UserInfo gets the
            // login dialog with request code 44 instead, and onActivityResult then only refreshes
            // the cart badge.
            myComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    OSLLogKt.i("Comment Click ActivityRelatedDesign");

                    // This check uses UserInfo, while the like handlers check User.
                    if(UserInfo.INSTANCE.getUserID() == null || UserInfo.INSTANCE.getUserID().isEmpty()){

                        // 로그인되지 않았으면 플래그 변수로 true를 설정해준다
                        LoginActivity.isFromWebView = true;
                        // 하기 함수로 로그인창을 띄어줌

                        CommonUtil.showLoginDialog(ActivityRelatedDesign.this, 44);


                        return;
                    }


                    // ProductCommentAct receives the product id inside a Bundle stored under the
                    // "feed" extra.
                    Bundle submitData = new Bundle();
                    submitData.putString("pd_id", b.pdId);

                    Intent productToComment = new Intent(ActivityRelatedDesign.this, ProductCommentAct.class);
                    productToComment.putExtra("feed", submitData);
                    startActivityForResult(productToComment, 15);
                }
            });

            // The loader is submitted last, after every view reference on b is set.
            RelatedProductLoader loader = new RelatedProductLoader(getInstance(), b, index);
            executor.execute(loader);

        }
        catch (Exception e) {
            e.getMessage();
        } finally {
            // Incremented in finally so that a failed card does not stop the next call from moving
            // to the following item.
            itemIndex++;
        }


    }

    /**
     * Sends the like or unlike request for the product on a new thread. If the server reports
     * success, it swaps the heart icons and adjusts the shown count by one on the UI thread.
     * Otherwise it shows the server's error message. Network and parse exceptions are swallowed
     * with no UI change.
     */
    void updateLike(final boolean isAdd, final ConstraintLayout layout, final ProfileApi.ProductItem product)
    {
        // Like 추가/제거
        String urlLoad = isAdd ? User.getUrlLikeInsert(product.pdId) : User.getUrlLikeDelete(product.pdId);

        final String url =  urlLoad;

        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                String strText = CommonUtil.fetchPage(url);

                try
                {
                    JSONObject reader = new JSONObject(strText);
                    // A missing or null "result" counts as failure, and a missing "error_message"
                    // becomes an empty toast text.
                    final boolean isSuccess_ = reader.isNull("result") ? false : reader.getBoolean("result");
                    final String errorString_ = reader.isNull("error_message") ? "" : reader.getString("error_message");

                    // Views are only touched through runOnUiThread, because this code runs on the
                    // request thread.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            if (isSuccess_)
                            {
                                // Like count 정의
                                TextView likeTextView = layout.findViewById(R.id.txt_like_count);
                                // The new count is based on what the card shows now, not on the
                                // item's likeCount, so repeated toggles add up on screen.
                                int count = Integer.valueOf(likeTextView.getText().toString());
                                String countStr;

                                if(isAdd){
                                    layout.findViewById(R.id.iv_like_nor).setVisibility(View.INVISIBLE);
                                    layout.findViewById(R.id.iv_like_sel).setVisibility(View.VISIBLE);
                                    countStr = String.valueOf(count+1);
                                }else{
                                    layout.findViewById(R.id.iv_like_nor).setVisibility(View.VISIBLE);
                                    layout.findViewById(R.id.iv_like_sel).setVisibility(View.INVISIBLE);
                                    // Unliking never shows a negative number. A shown count of 0
                                    // stays 0, and 4 becomes 3.
                                    countStr = String.valueOf(count-1 < 0 ? 0 : count - 1);
                                }

                                likeTextView.setText(countStr);
                            }
                            else
                            {
                                // On failure the hearts and the count stay unchanged.
                                Toast.makeText(ActivityRelatedDesign.this, errorString_, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                }
            }
        };
        t.start();
    }


    /**
     * Triggers the next page when the scroll view reaches its exact bottom.
     */
    public void setupScrollListener(){
        final ScrollView scroll = (ScrollView) findViewById(R.id.vsv_main);

        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scroll.getScrollY(); // For ScrollView

                // This is the largest possible scrollY. With content bottom at 3000 px and a 1200
                // px viewport, the next page is requested only when scrollY is 1800.
                int height = scroll.getChildAt(0).getBottom() - scroll.getHeight();

                // 맨 아래까지 스크롤하면 다음 목록을 불러온다
                if(height == scrollY && !loadingProducts && itemIndex >= loadedItems.size()) {
                    // lastId is normally non-zero after the first page, so this call appends
                    // instead of clearing.
                    loadProducts(lastId, searchParams);
                }
            }
        });

    }


    /**
     * Handles the popups and logins started from this screen. Sort (2000 and 3001) and filter
     * (3000) results update searchParams and reload from the start. Login results refresh the cart
     * badge and continue to the page the user asked for.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The keyword result is read but not stored or used to reload.
        if(requestCode == 1103){
            if(resultCode == Activity.RESULT_OK){
                String keyword = (String)data.getExtras().getString("keyword");
            }
        }else if(requestCode == 2000 || requestCode == 3001) {
            // 상품 정렬 하고 온 값
            menuOpen = false;
            // A sort result other than OK returns early, so the list is not reloaded. menuOpen was
            // still cleared above, so the popup can be opened again.
            if (resultCode == RESULT_OK)
            {

                String selectValue = (String) data.getExtras().getString("selectValue");
                String selectedData = (String) data.getExtras().getString("selectData");

                // 값에 따른 소트 오더 코드
                String sortOrder = "1";
                // Maps the sort popup's label to the server sort code from 1 to 6. An unknown
                // label keeps "1".
                if (selectValue.equals("최신 상품순")) {
                    sortOrder = "1";
                } else if (selectValue.equals("인기 상품순")) {
                    sortOrder = "2";
                } else if (selectValue.equals("가격 높은순")) {
                    sortOrder = "3";
                } else if (selectValue.equals("가격 낮은순")) {
                    sortOrder = "4";
                } else if (selectValue.equals("좋아요 많은순")) {
                    sortOrder = "5";
                } else if (selectValue.equals("좋아요 적은순")) {
                    sortOrder = "6";
                }

                // fill in data
                TextView textSort = findViewById(R.id.tv_sort);
                textSort.setText(selectValue);

                // 값 변경
                searchParams.sortOrder = sortOrder;

            } else {
                // Only a confirmed sort choice reaches the reload below.
                return;
            }
            // 서버 refresh
            loadProducts("0", searchParams);

        }else if(requestCode == 3000){
            // Frees the popup guard before looking at the result, so a cancelled filter popup can
            // be opened again.
            menuOpen = false;

            if (resultCode == RESULT_OK)
            {
                // fill in data
                String selectValue = (String) data.getExtras().getString("selectValue");
                // The filter code arrives in "selectValue2", separate from the label shown in
                // tv_filter.
                String filterCode = (String) data.getExtras().getString("selectValue2");

                TextView textFilter = findViewById(R.id.tv_filter);
                textFilter.setText(selectValue);

                // 값 변경
                searchParams.filter = filterCode;
            }
            else if (resultCode == 999)
            {
                return;
            }
            else
            {
                // Any result other than OK, including 999, leaves the filter and list untouched.
                return;
            }

            // 서버 refresh
            loadProducts("0", searchParams);

        }else if(requestCode == ActivityMainPage.REQUEST_LOGIN_MY){
            // After a successful login started from the My button, goes on to the my-page screen
            // with the bottom bar as a shared element.
            if (resultCode == RESULT_OK && User.getUserID().length() > 0) {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(this, (View)findViewById(R.id.layoutBottom), "layoutBottom");

                Intent intent = new Intent(this, ActivityMyPage.class);
                startActivity(intent, options.toBundle());

                refreshCartCount();
            }
        }
        else if(requestCode == ActivityMainPage.REQUEST_LOGIN_CART){
            // After a successful login started from the cart button, refreshes the badge and opens
            // the cart page in the in-app webview.
            if (resultCode == RESULT_OK && User.getUserID().length() > 0) {
                refreshCartCount();

                String url = User.getURL("MAK04_001");

                Intent intent = new Intent(this, ActivityWebview.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);

                slideInRight(this);
            }
            return;
        }else if(requestCode == 44){

            // Request 44 comes from the comment login dialog. A successful login only refreshes
            // the cart badge.
            if (resultCode == RESULT_OK && User.getUserID().length() > 0) {
                refreshCartCount();
            }
        }
    }


    /**
     * Sets up the screen, wires the back, sort, filter and bottom-menu buttons, installs the
     * scroll listener and starts the first page load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // fit to 360 dpi ratio
        SplashActivity.FitTo360(this);
        setContentView(R.layout.activity_related_design);

        // Published before any load starts, because addProductView passes getInstance() to each
        // loader.
        instance = this;


        // popActivity returning false means ActivityStack did not handle the back step, so the
        // activity finishes itself.
        View.OnClickListener alertKeywordBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityStack.popActivity(ActivityRelatedDesign.this)) {
                    finish();
                }
            }
        };

        // 뒤로 가기
        findViewById(R.id.iv_back).setOnClickListener(alertKeywordBack);


        // ----------------------------------------------

        {
            // Opens the sort popup with the current label. menuOpen stops a second popup from
            // opening until onActivityResult clears the flag.
            View.OnClickListener onClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // SORT : 정렬 선택
                    if(!menuOpen){
                        menuOpen = true;
                        String selectValue = ((TextView)findViewById(R.id.tv_sort)).getText().toString();
                        Intent intent = new Intent(ActivityRelatedDesign.this, ActivityListSort.class);
                        intent.putExtra("selectValue", selectValue);
                        startActivityForResult(intent, 3001);
                        slideInLeft();
                        setSlideOutLeft();
                    }

                }
            };
            findViewById(R.id.tv_sort).setOnClickListener(onClickListener);
            findViewById(R.id.iv_sort).setOnClickListener(onClickListener);

            // Same guard for the filter popup, which onActivityResult handles under request code
            // 3000.
            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // FILTER : 필터 선택
                    if (menuOpen)
                        return;

                    menuOpen = true;

                    String selectValue = ((TextView)findViewById(R.id.tv_filter)).getText().toString();

                    Intent intent = new Intent(ActivityRelatedDesign.this, ActivityPopupFilter.class);
                    intent.putExtra("selectValue", selectValue);
                    startActivityForResult(intent, 3000);
                    slideInRight();
                }
            };

            findViewById(R.id.tv_filter).setOnClickListener(listener);
            findViewById(R.id.iv_filter).setOnClickListener(listener);
        }

        // 하단 메뉴
        View.OnClickListener goHome = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainPage 로 이동
                Intent intent = new Intent(ActivityRelatedDesign.this, ActivityMainPage.class);
                // 현재 액티비티 스택 Activity 모두 클리어한다.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // NEW_TASK with CLEAR_TASK starts the main page as the only activity in a new
                // task, and this screen finishes as well.
                startActivity(intent);
                finish();
            }
        };

        // The home button is drawn as selected on this screen.
        ImageButton bottomHome = (ImageButton) findViewById(R.id.imageButtonHome);
        bottomHome.setImageResource(R.drawable.bottom_ic_home_sel);
        bottomHome.setOnClickListener(goHome);

        // 장바구니
        View.OnClickListener goCart = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 앱 내부 WebView 로 이동
                if (User.getUserID().length() > 0) {
                    // A logged-in user goes straight to the cart page in the webview.
                    String url = User.getURL("MAK04_001");

                    Intent intent = new Intent(ActivityRelatedDesign.this, ActivityWebview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    slideInRight(ActivityRelatedDesign.this);
                }
                else {
                    // Without a login, the dialog uses the cart request code, so onActivityResult
                    // can open the cart afterwards.
                    LoginActivity.isFromWebView = true;
                    CommonUtil.showLoginDialog(ActivityRelatedDesign.this, ActivityMainPage.REQUEST_LOGIN_CART);
                }
            }
        };

        findViewById(R.id.imageButtonCart).setOnClickListener(goCart);

        // My button: opens my page for a logged-in user. Otherwise it shows the login dialog with
        // the my-page request code.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (User.getUserID().length() > 0) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(ActivityRelatedDesign.this, (View)findViewById(R.id.layoutBottom), "layoutBottom");

                    Intent intent = new Intent(ActivityRelatedDesign.this, ActivityMyPage.class);
                    startActivity(intent, options.toBundle());
                    slideInRight();
                }
                else {
                    LoginActivity.isFromWebView = true;
                    CommonUtil.showLoginDialog(ActivityRelatedDesign.this, ActivityMainPage.REQUEST_LOGIN_MY);
                }
            }
        };
        findViewById(R.id.imageButtonMy).setOnClickListener(listener);


        // 만들기
        View.OnClickListener openPopupMakeMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the make-menu popup with no result expected.
                Intent intent = new Intent(ActivityRelatedDesign.this, ActivityPopupMakeMenu.class);
                startActivity(intent);
            }
        };

        findViewById(R.id.buttonMake).setOnClickListener(openPopupMakeMenu);

        // 커뮤니티
        ImageButton bottomCommunity = (ImageButton) findViewById(R.id.imageButtonCommunity);

        // Opens the community screen with CLEAR_TOP and the bottom bar as a shared element.
        bottomCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(ActivityRelatedDesign.this, (View)findViewById(R.id.layoutBottom), "layoutBottom");

                Intent intent = new Intent(ActivityRelatedDesign.this, CommunityAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent, options.toBundle());

                // This screen sets RESULT_OK and finishes 500 ms later, not at once, so it is
                // still alive while the community screen starts.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }, 500);
            }
        });

        setupScrollListener();
        // lastId is still "0" here, so the first call takes the reset path and fetches from offset
        // 0.
        loadProducts(lastId, searchParams);



    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the static reference, so getInstance returns null after the screen is gone.
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The hardware back key follows the same ActivityStack-or-finish rule as the back icon and
        // consumes the event.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
        {
            if (!ActivityStack.popActivity(this))
                finish();
            return (true);
        }

        return (super.onKeyDown(keyCode, event));
    }

    /**
     * Fetches the current user's cart count on a new thread and shows it in the badge on the UI
     * thread. Any network or parse failure shows "0". Counts above 999 are capped, and the badge
     * switches to a wider rectangle for three-character values.
     */
    void refreshCartCount() {

        Thread thread = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                String count = "0";

                                try {
                                    // mb_id is appended as returned by User.getUserID, which is
                                    // different from the loaders, which use getUserID_ForURL.
                                    String jsonStr = "https://www.store.example/api/shop_cart_count.php?mb_id=" + User.getUserID();

                                    String strText = CommonUtil.fetchPage(jsonStr);

                                    try
                                    {
                                        JSONObject jsono = new JSONObject(strText);
                                        // A missing "count" key throws here and is ignored, so the
                                        // count stays "0".
                                        count = jsono.getString("count");
                                    }
                                    catch (Exception ignore) {
                                    }

                                    // Guards against a null count.
                                    count = (count != null) ? count : "0";

                                }
                                catch (Exception e)
                                {

                                }

                                int countNum = 0;
                                try {
                                    // A count that is not a number falls back to "0" with countNum
                                    // 0.
                                    countNum = Integer.parseInt(count);
                                } catch (NumberFormatException ignore) {
                                    count = "0";
                                }
                                // For example, "1500" shows as "999", and "42" passes through.
                                final String count_ = countNum > 999 ? "999" : count;
                                runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        TextView cartCount = (TextView) findViewById(R.id.tv_cart_badge_count);
                                        // Three or more characters, such as "999" or "120", use
                                        // the wider rectangle. "7" or "42" use the 15 dp circle.
                                        if ( count_.length() >= 3 ) {
                                            int w = getResources().getDimensionPixelSize(R.dimen.cart_count_width19dp);
                                            int h = getResources().getDimensionPixelSize(R.dimen.cart_count_height13dp);
                                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)cartCount.getLayoutParams();
                                            lp.width = w;
                                            lp.height = h;
                                            cartCount.setLayoutParams(lp);

                                            cartCount.setBackground(getResources().getDrawable(R.drawable.rectangle_cart_count));
                                        }
                                        else {
                                            int w = getResources().getDimensionPixelSize(R.dimen.cart_count_15dp);
                                            int h = getResources().getDimensionPixelSize(R.dimen.cart_count_15dp);
                                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)cartCount.getLayoutParams();
                                            lp.width = w;
                                            lp.height = h;
                                            cartCount.setLayoutParams(lp);

                                            cartCount.setBackground(getResources().getDrawable(R.drawable.circle));
                                        }
                                        // The text is set after the size and background, so the
                                        // badge shape always matches the shown value.
                                        cartCount.setText(count_);
                                    }
                                });
                            }
        };

        thread.start();
    }
}
