/*
 * Shows the signed-in user's design list and lets the user open, stop displaying or delete each
 * design. loadDesignList fetches one page of JSON on a background thread, parseDesignList turns it
 * into DesignItem objects, and on the UI thread addDesignItem inflates one SwipeLayout row per
 * item into myProductList. Passing "0" starts over and removes the existing rows; scrolling to the
 * bottom passes the smallest design id seen so far (lastSeenId) as the cursor, and loadingMore
 * blocks overlapping page loads. Status changes, deletes and an OK result from the registration
 * screen all post to the server or return, then reload from "0". The static instance is set in
 * onCreate and cleared in onDestroy, so callbacks that finish after the screen is gone return
 * without touching views.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.daimajia.swipe.SwipeLayout;
import com.soldelor.makers.common.MakersThreadPool;
import com.soldelor.makers.common.logs.OSLLogKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import module.ActivityMyPage;
import module.GlobalApplication;
import module.SplashActivity;
import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMyDesign extends BaseActivity2 {
    /**
     * Read and written only under the class lock through setInstance and getInstance; background
     * callbacks null-check it to learn whether the screen still exists.
     */
    private static ActivityMyDesign instance;
    public static ActivityMyDesign activeInstance;
    static int statusCode;
    private static int instanceDepth = 0;
    /**
     * Paging cursor: the smallest numeric design id added so far, with "0" meaning no rows yet. It
     * is reset to "0" on a full reload and passed to loadDesignList when the list is scrolled to
     * the bottom.
     */
    private String lastSeenId = "0";
    /**
     * Set true when a bottom-scroll load starts and cleared on the UI thread when any load's
     * response arrives, so further scroll events at the bottom don't start more loads meanwhile.
     */
    private boolean loadingMore = false;
    /**
     * Counts live registrations so an old screen's onDestroy does not clear a newer one. A
     * non-null value raises the count and becomes the instance. A null value lowers the count
     * while it is above 0, and clears the instance when the count reaches 0. Example:
     * create A (count 1), create B (count 2, instance B), destroy A (count 1, instance still B).
     */
    public static void setInstance(ActivityMyDesign value) {
        synchronized (ActivityMyDesign.class) {
            if (value==null) {
                if (instanceDepth>0 && --instanceDepth>0) {
                    OSLLogKt.d("already set new instance before destroyed");
                    return;
                }
            }
            else {
                instanceDepth++;
            }

            instance = value;
        }
    }
    /**
     * Uses the same lock as setInstance, so a background thread sees the latest registration; a
     * null result means no live screen and callers skip their view work.
     */
    public static ActivityMyDesign getInstance(){
        synchronized (ActivityMyDesign.class) {
            OSLLogKt.d(instance);
            return instance;
        }
    }

    /**
     * Serializable so a whole item can be put in a Bundle and handed to the registration screen
     * when its thumbnail is tapped. Most fields start as "0" or "", so a key missing from the JSON
     * leaves a placeholder rather than null.
     */
    public static class DesignItem implements Serializable {
        public int sortOrder=0;
        public String designId="0";
        public String useStatus="0";
        public String useReason="";
        public String name="";
        public String tag = "";
        public int checkValue=0;
        public String memo="";
        public String thumbUrl="";
        public boolean enabled=true;
        public String profileUrl="";
        public String productDetail="";
        public String registrationId = "";
        public String countText = "0";
        /**
         * Package-private and without a default; parseDesignList sets it to "" when the JSON value
         * is absent or null, and addDesignItem cuts its first 10 characters for the date label.
         */
        String time;
        public int likeCount = 0;
        public int replyCount = 0;
        public String caId;
        public String caId2;
        public String caId3;
        public String itemCategoryId;
        public String explanation;

        /**
         * Gives itemCategoryId and explanation empty-string defaults, which their declarations
         * lack.
         */
        public DesignItem()
        {
            likeCount=0;
            replyCount=0;
            itemCategoryId="";
            explanation="";
        }
    }

    /**
     * Reads the "design" array of the top-level object and builds one DesignItem per element, in
     * array order. Each optional field is read in its own try, so a missing or mistyped key only
     * logs and leaves that field at its default. The outer catch covers malformed JSON or a
     * missing "design" key: the items parsed before the failure are returned, possibly none, and
     * the result is never null.
     */
    public static ArrayList<ActivityMyDesign.DesignItem> parseDesignList(String json) {
        ArrayList<ActivityMyDesign.DesignItem> ret = new ArrayList<ActivityMyDesign.DesignItem>();
        JSONObject jObj;
        try {
            jObj = new JSONObject(json);
            JSONArray jArr = jObj.getJSONArray("design");
            for(int i=0; i < jArr.length(); i++)
            {
                jObj = jArr.getJSONObject(i);
                ActivityMyDesign.DesignItem item = new ActivityMyDesign.DesignItem();

                try {
                    item.designId = jObj.getString("it_id");
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }
                try {
                    item.useStatus = jObj.getString("it_use");
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }
                try {
                    item.useReason = jObj.getString("it_use_reason");
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }

                try {
                    String itemName = jObj.getString("it_name");
                    if (itemName.length()>0){
                        item.name=itemName;
                    }
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }
                // isNull is true both for an absent key and for a JSON null, so either case yields
                // "" rather than an exception.
                item.caId = (jObj.isNull("ca_id") ? "" : jObj.getString("ca_id"));
                item.caId2 = (jObj.isNull("ca_id2") ? "" : jObj.getString("ca_id2"));
                item.caId3 = (jObj.isNull("ca_id3") ? "" : jObj.getString("ca_id3"));

                item.itemCategoryId = (jObj.isNull("it_ca_id") ? "" : jObj.getString("it_ca_id"));
                item.explanation = (jObj.isNull("it_explan") ? "" : jObj.getString("it_explan"));
                // Keeps time non-null for addDesignItem, which calls substring on it.
                item.time = (jObj.isNull("it_time") ? "" : jObj.getString("it_time"));

                try {
                    String tag = jObj.getString("dit_tag");
                    if (tag.length()>0){
                        item.tag=tag;
                    }
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }
                try {
                    item.thumbUrl = jObj.getString("dit_thumb_img");
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }
                try {
                    item.profileUrl = jObj.getString("urlProfile");
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }
                try {
                    item.productDetail = jObj.getString("productDetail");
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }
                try {
                    item.registrationId = jObj.getString("dit_reg_id");
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }

                try{
                    item.likeCount=jObj.getInt("likeCount");
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }

                try{
                    item.replyCount=jObj.getInt("replyCount");
                }
                catch (Exception ex) {
                    Log.e("TEST",ex.getMessage());
                }

                if (item.checkValue % 2 == 1) {
                }
                ret.add(item);
            }
        }
        catch(Exception ex) {
            Log.e("TEST",ex.getMessage());
        }
        return ret;
    }

    /**
     * Builds one row for theItem and appends it to the end of myProductList. It gives the row a
     * generated view id, fills its texts, wires the thumbnail, the display toggle and the delete
     * button, starts the thumbnail load and finally feeds the item's id into the paging cursor.
     * Returns the generated id, or 0 if the inflation or the id step throws; any exception is
     * logged and swallowed.
     */
    public int addDesignItem(int index, final ActivityMyDesign.DesignItem theItem) {
        int retId = 0;
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout parent = (LinearLayout) this.findViewById(R.id.myProductList);
            SwipeLayout layout = null;
            // attachToRoot is false so the row gets layout params from the parent without being
            // added yet; it is added explicitly just below.
            layout = (SwipeLayout) inflater.inflate(R.layout.item_my_design, parent, false);
            retId = GlobalApplication.generateViewId();
            layout.setId(retId);

            // The row joins the list before its views are filled, so an exception further down
            // leaves a partly filled row in place and skips the cursor update at the end.
            parent.addView(layout);
            TextView product_name = (TextView) layout.findViewById(R.id.textViewName);
            product_name.setText(theItem.name);

            TextView product_tag = (TextView) layout.findViewById(R.id.textViewTag);
            product_tag.setText(theItem.tag);

            TextView product_state = (TextView) layout.findViewById(R.id.textViewState);

            TextView product_date = (TextView) layout.findViewById(R.id.textViewDate);

            // Keeps the first 10 characters and replaces '-' with '.', so a value shaped
            // "YYYY-MM-DD hh:mm" shows as "YYYY.MM.DD". A value shorter than 10 characters,
            // including "", makes substring throw into the catch at the end.
            product_date.setText(theItem.time.substring(0,10).replace("-","."));

            ImageView product_thum = (ImageView) layout.findViewById(R.id.imageViewThum);
            // Opens the registration screen in update mode with this item. Request code 10009 is
            // the one onActivityResult checks, so a RESULT_OK return reloads the list from the
            // start.
            product_thum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent designIntent = new Intent(ActivityMyDesign.this, ActivityMyDesignRegist.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product",theItem);
                    bundle.putBoolean("update",true);
                    designIntent.putExtras(bundle);
                    startActivityForResult(designIntent, 10009);
                    slideInRight();
                }
            });
            ImageView iv_nosell = (ImageView) layout.findViewById(R.id.iv_nosell); //신고처리 일때 감추기

            // Picks the row's state label and display toggle from useStatus: "0", "5", "8" and "9"
            // hide the toggle; "1" and any value not listed keep it visible and make a tap ask for
            // confirmation and then post status "0".
            if (theItem.useStatus.equals("0")) {
                iv_nosell.setVisibility(View.GONE);
                String strUpDown = getResources().getString(R.string.my_design_nondisplay);
                product_state.setText(strUpDown);
            }else if (theItem.useStatus.equals("1")) {
                String strShow = getResources().getString(R.string.my_design_startdisplay);
                product_state.setText(strShow);
                iv_nosell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final YesNoDialog dialog = new YesNoDialog(ActivityMyDesign.this);
                        dialog.setMessage("전시중지\n하시겠습니까?");
                        dialog.show();
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                updateDesignStatus(theItem.designId, "0");
                            }
                        });
                    }
                });
                } else if (theItem.useStatus.equals("5")) {
                iv_nosell.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_design_on));
                iv_nosell.setVisibility(View.GONE);
                String strShow = getResources().getString(R.string.my_design_stopdisplay);
                product_state.setText(strShow);

            } else if (theItem.useStatus.equals("8")) {
                iv_nosell.setVisibility(View.GONE);
                String strShow = "신고처리됨";
                product_state.setText(strShow);

            } else if (theItem.useStatus.equals("9")) {
                iv_nosell.setVisibility(View.GONE);
                product_state.setText("승인거절");
                product_tag.setText("거절사유:"+theItem.useReason);
                product_tag.setVisibility(View.INVISIBLE);
                TextView productReason2 = (TextView) layout.findViewById(R.id.textViewReason2);
                productReason2.setText(theItem.useReason);
                productReason2.setVisibility(View.VISIBLE);
                TextView productReason1 = (TextView) layout.findViewById(R.id.textViewReason1);
                productReason1.setVisibility(View.VISIBLE);
                TextView textViewReasonSplit = (TextView) layout.findViewById(R.id.textViewReasonSplit);
                textViewReasonSplit.setVisibility(View.VISIBLE);

            }
            else
            {
                iv_nosell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final YesNoDialog dialog = new YesNoDialog(ActivityMyDesign.this);
                        dialog.setMessage("전시중지\n하시겠습니까?");
                        dialog.show();
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                updateDesignStatus(theItem.designId, "0");
                            }
                        });
                    }
                });
            }

            // One listener serves the row's delete button; confirming calls deleteDesign, which
            // reloads the whole list after the server call.
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final YesNoDialog dialog = new YesNoDialog(ActivityMyDesign.this);
                    dialog.setMessage("디자인을 삭제\n하시겠습니까?");
                    dialog.show();
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            deleteDesign(theItem.designId);
                        }
                    });
                }
            };

            ImageView btnDelete = (ImageView) layout.findViewById(R.id.iv_delete);
            btnDelete.setOnClickListener(listener);

            // Glide loads the URL that User.getUrlDesign builds from thumbUrl, cross-fading it
            // into the thumbnail view.
            Glide.with(this).load(User.getUrlDesign(theItem.thumbUrl))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(product_thum);
            // Runs last, so only a row that was filled without error moves the paging cursor.
            setLastSeenId(theItem.designId);
        }
        catch (Exception ex)
        {
            Log.e("TEST",ex.getMessage());
        }
       return retId;
    }

    public String getLastSeenId(){
        return lastSeenId;
    }

    /**
     * Keeps the smallest numeric id: a new value replaces the current one only if the current one
     * is 0 or larger. Example: from "0", adding "120" gives "120", then "95" gives "95", and "130"
     * leaves "95". Non-numeric values are ignored, and any parse exception is swallowed so the
     * cursor stays as it was.
     */
    public void setLastSeenId(String value){

        try {
            if (!CommonUtil.isNumeric(value)) {
                return;
            }
            if(Long.valueOf(lastSeenId)==0||Long.valueOf(lastSeenId)>Long.valueOf(value)) {
                lastSeenId = value;

            }
        }catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Posts mb_id, it_id and the new status on a new thread. The response is not read; afterwards
     * the UI thread reloads the list from "0" if the screen still exists, so the row shows
     * whatever state the server now reports.
     */
    void updateDesignStatus(final String itemId,final String status){
        final Thread loader = new Thread() {
            @Override
            public void run() {
                final Bundle params=new Bundle();
                params.putString("mb_id", User.getUserID());
                params.putString("it_id",itemId);
                params.putString("status",status);
                CommonUtil.postFormData("https://www.app-server.example/api/shop_design_status.php",params);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getInstance()==null){
                            return;
                        }
                        loadDesignList("0");

                    }
                });
            }
        };
        loader.start();

    }

    /**
     * Public entry point for a full reload, same as loadDesignList("0").
     */
    public void reloadDesignList(){
        loadDesignList("0");
    }


    /**
     * categoryId is the paging cursor: "0" means reload from the start, any other value is the
     * smallest id already shown. The page is fetched on a new thread; on the UI thread a "0" call
     * first resets lastSeenId and removes the existing rows, then every parsed item is appended.
     * After queuing that UI work the same thread fetches the per-status counts, whose UI update is
     * queued after the list update.
     */
    void loadDesignList(final String categoryId){
        final Thread loader = new Thread() {
        @Override
        public void run() {
            final String contentStr = CommonUtil.fetchPage(User.getUrlMyDesignProduct(categoryId));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the instance check, so a response that arrives after the
                    // screen is gone still releases the flag.
                    loadingMore = false;
                    if (getInstance()==null){
                        return;
                    }

                    if (categoryId.equalsIgnoreCase("0")) {

                        // Resets the cursor so setLastSeenId accepts the first id of the new list.
                        lastSeenId = categoryId;
                        //상품 상태 변경 되었을때 리로딩을 하기 위해서 상품 리스트를 다 지우고 새로 만든다.
                        LinearLayout parent = (LinearLayout) findViewById(R.id.myProductList);

                        // removeAllViews()는 다른 레이아웃들도 지워버리므로 SwipeLayout 항목만 지운다
                        for (int i = 0, c = parent.getChildCount(); i < c; i++) {
                            // Removing a child shifts the later ones down one slot, so i and c are
                            // both lowered to look at the same index again. Example: with children
                            // [header, row, row], removing the row at index 1 puts the next row at
                            // index 1, which is checked next.
                            final View v = parent.getChildAt(i);
                            if (v instanceof SwipeLayout) {
                                parent.removeView(v);
                                i--;
                                c--;
                            }
                        }
                    }

                    final ArrayList<DesignItem> data = parseDesignList(contentStr);
                    for (int i = 0; i < data.size(); i++) {
                        addDesignItem(i,data.get(i));
                    }
                }
            });
            //load design count
            if (getInstance()==null){
                OSLLogKt.i("designListNullCheck : ");

                return;
            }
            final String contentStr2 = CommonUtil.fetchPage(User.GetUrlShopDesignStatusCount());

            try {
                JSONObject json = new JSONObject(contentStr2);
                JSONObject status = json.getJSONObject("status");
                String count_noshow,count_show,count_stop;

                // A status key absent from the "status" object counts as "0". Key "0" goes to
                // textView1, "1" to textViewSelling and "9" to textViewCountSellStop.
                count_noshow = status.has("0") ? status.getString("0") : "0";
                count_show = status.has("1") ? status.getString("1") : "0";
                count_stop = status.has("9") ? status.getString("9") : "0";

                final String strCount = count_noshow;
                final String strCountWait =count_show;
                final String strCountStop = count_stop ;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getInstance()==null){
                            return;
                        }
                        TextView toNoshow = (TextView) findViewById(R.id.textView1);
                        toNoshow.setText(strCount);
                        TextView toShow = (TextView) findViewById(R.id.textViewSelling);
                        toShow.setText(strCountWait);
                        TextView toStop = (TextView) findViewById(R.id.textViewCountSellStop);
                        toStop.setText(strCountStop);
                    }
                });

            }catch (Exception ex)
            {
                // Any failure in the count parse, such as a response that is not JSON or has no
                // "status" object, is shown as a debug toast with the raw response appended.
                String message = ex.getMessage().toString();
                SplashActivity.ShowDebugToast(message+"jsonError : "+contentStr2);
            }

        }
        };
        loader.start();

    }

    /**
     * Posts mb_id and it_id on a new thread, ignores the response and then reloads the list from
     * "0" on the UI thread if the screen still exists.
     */
    void deleteDesign(final String itemId){
        final Thread loader = new Thread() {
            @Override
            public void run() {
                final Bundle params=new Bundle();
                params.putString("mb_id", User.getUserID());
                params.putString("it_id",itemId);

                CommonUtil.postFormData("https://www.app-server.example/api/shop_design_delete.php",params);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                //디자인 삭제시 리로딩 하는 부분
                        if(getInstance()==null){
                            return;
                        }

                        loadDesignList("0");


                    }
                });
            }
        };
        loader.start();
    }


    ExecutorService threadPool=null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a RESULT_OK return from a screen started with 10009 (registration or update)
        // reloads the list; other results leave it unchanged.
        if (requestCode==10009 &&resultCode== Activity.RESULT_OK){
            loadDesignList("0");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_design);

        // Registers before the first load, so the instance checks in the load callbacks pass.
        ActivityMyDesign.setInstance(this);

        threadPool= MakersThreadPool.GetExecutorService();

        ((View)findViewById(R.id.buttonRegistDesign)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent designIntent = new Intent(ActivityMyDesign.this,ActivityMyDesignRegist.class);
                startActivityForResult(designIntent,10009);
                slideInRight();
            }
        });
        ((View)findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before closing, asks the my-page screen to refresh its own design list if that
                // screen is alive; the back key does the same.
                if(ActivityMyPage.mInstance!=null)
                {
                    ActivityMyPage.mInstance.runThreadMyDesignList();
                }
                finish();
            }
        });
        loadDesignList("0");
        final ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                int scrollY = scroll.getScrollY(); // For ScrollView
                // Fires only when scrolled exactly to the end. Example: 2400 px of content in an
                // 800 px view triggers at scrollY 1600. Such an event starts a new load with the
                // current lowest id as the cursor, unless a page load is still running.
                if (scroll.getChildAt(0).getBottom() - scroll.getHeight() == scrollY && !loadingMore) {
                    // Set before the load starts so that scroll events still at the bottom while
                    // it runs don't start another one.
                    loadingMore = true;
                    loadDesignList(getLastSeenId()); //read bottom-end items
                }
            }
        });

    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Lowers the registration count; the instance is cleared only if no newer screen has
        // registered in the meantime.
        ActivityMyDesign.setInstance(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the default back handling does not run in
        // addition to this finish().
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(ActivityMyPage.mInstance!=null)
            {
                ActivityMyPage.mInstance.runThreadMyDesignList();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
