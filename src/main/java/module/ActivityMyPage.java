/*
 * Drives the user's personal page: profile header, follow counts, order and settlement counters,
 * the cart badge, and three tabs (shopping, selling, feed) whose lists are rebuilt from server
 * responses. Each load fetches on a worker thread (a new Thread, the shared executor, or an RxJava
 * io scheduler) and then posts to the UI thread to touch views. The static mCommandNumber is
 * bumped in onCreate and onDestroy. Each task snapshots it, and its UI step returns when the
 * snapshot is stale or mInstance is null, so results for a destroyed or recreated page are
 * dropped. onResume reruns the loaders of the tab kept in where.
 */
package module;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.soldelor.makers.ActivityEditProfile;
import com.soldelor.makers.ActivityLikeList;
import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityMyDesign;
import com.soldelor.makers.ActivityPopupMakeMenu;
import com.soldelor.makers.ActivitySetting;
import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.CommonUtil;
import com.soldelor.makers.EllipsisTextView;
import com.soldelor.makers.ProfileApi;
import com.soldelor.makers.R;
import com.soldelor.makers.common.MakersThreadPool;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.community.view.myhome.adapter.MyHomeAdapter;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource;
import com.soldelor.makers.data.source.feed.FeedRepository;
import com.soldelor.makers.data.source.feed.dto.FeedItem;
import com.soldelor.makers.data.source.user.UserRemoteDataSource;
import com.soldelor.makers.data.source.user.UserRepository;
import com.soldelor.makers.data.source.user.dto.FollowCount;
import com.soldelor.makers.notify.DataChangeListener;
import com.soldelor.makers.notify.DataNotifier;
import com.soldelor.makers.transform.ImageTransformFactory;

import eightbitlab.com.blurview.BlurView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Registered with DataNotifier from onCreate until onDestroy, so a nickname change reported
 * through Modify_DataChanged refreshes the header.
 */
public class ActivityMyPage extends BaseActivity2 implements DataChangeListener {
    /**
     * Fetches the per-status order counts on an executor thread and writes them to eight counter
     * TextViews. Both snapshot fields are taken when the object is built. In onCreate that happens
     * right after mCommandNumber is bumped, so they identify the page instance that queued the
     * task.
     */
    public class GetCountOrderStatusRunnable implements Runnable{
        /**
         * transactionNumber is only read within this class; run compares it with the value seen at
         * construction.
         */
        private int trheadTransactionNumber = transactionNumber;
        int mPrivateCommandNumber = mCommandNumber;
        // 생성자
        public  GetCountOrderStatusRunnable(){

        }

        public void run() {

            // Checked before the network call, so a task that starts after the page is gone skips
            // the fetch.
            if(mInstance == null){ return; }	//액티비티 종료시
            if(trheadTransactionNumber != transactionNumber){ return; } //다른 스레드가 등록되었다면

            String responseData = "";
            String url = User.GetUrlGetCountOrderstatus();
            responseData = CommonUtil.fetchPage(url);
            ArrayList<ActivityMyMakers.ProductList> productLists = new ArrayList<ActivityMyMakers.ProductList>();

            try {

                // Any parse problem lands in the catch below, and the counters keep their previous
                // text. That covers a response that is not JSON and a missing success, data or
                // status key, since getString and getJSONObject throw on absent keys.
                JSONObject reader = new JSONObject(responseData);
                String success = reader.getString("success");
                JSONObject data = reader.getJSONObject("data");
                final String paymentF = data.getString("결제완료");
                final String readyF = data.getString("제작준비중");
                final String makeF = data.getString("제작중");
                final String deliveryF = data.getString("배송중");
                final String completeF = data.getString("배송완료");
                final String cancelF = data.getString("취소");
                final String returnF = data.getString("반품");
                final String exchangeF = data.getString("교환");

                // Blank or JSON-null counts are shown as 0. org.json reads a null value back as
                // the text "null", so such a status displays 0, while a value like "12" passes
                // through unchanged.
                final String	payment	= (paymentF	==null||paymentF.equals("")||paymentF.equals("null"))?"0":paymentF;
                final String	ready	= (readyF	==null||readyF.equals("")||readyF.equals("null"))?"0":readyF;
                final String	make	= (makeF	==null||makeF.equals("")||makeF.equals("null"))?"0":makeF;
                final String	delivery= (deliveryF==null||deliveryF.equals("")||deliveryF.equals("null"))?"0":deliveryF;
                final String	complete= (completeF==null||completeF.equals("")||completeF.equals("null"))?"0":completeF;
                final String	cancel	= (cancelF	==null||cancelF.equals("")||cancelF.equals("null"))?"0":cancelF;
                final String	returnO	= (returnF	==null||returnF.equals("")||returnF.equals("null"))?"0":returnF;
                final String	exchange= (exchangeF==null||exchangeF.equals("")||exchangeF.equals("null"))?"0":exchangeF;

                // Views may only be touched on the UI thread, so the finished strings are handed
                // over in this Runnable. They are final locals so the anonymous class can capture
                // them.
                runOnUiThread(new Runnable() {

                    // The snapshot taken before the fetch. If a recreate or onDestroy has bumped
                    // the counter since then, the update is dropped.
                    int commandNumber = mPrivateCommandNumber;

                    public void run() {
                        if(mInstance == null){ return; }	//액티비티 종료시
                        if(commandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면


                        TextView tv = null;

                        tv = (TextView) findViewById(R.id.textViewProcessPayment);
                        tv.setText(payment);
                        tv = (TextView) findViewById(R.id.textViewProcessReady);
                        tv.setText(ready);
                        tv = (TextView) findViewById(R.id.textViewProcessMake);
                        tv.setText(make);
                        tv = (TextView) findViewById(R.id.textViewProcessDelivery);
                        tv.setText(delivery);
                        tv = (TextView) findViewById(R.id.textViewProcessComplete);
                        tv.setText(complete);

                        // Cancel, return and exchange counts have their own views. onCreate gives
                        // these three views no click listener, unlike the five process counters.
                        tv = (TextView) findViewById(R.id.textViewCancel);
                        tv.setText(cancel);
                        tv = (TextView) findViewById(R.id.textViewReturn);
                        tv.setText(returnO);
                        tv = (TextView) findViewById(R.id.textViewExchange);
                        tv.setText(exchange);
                    }
                });

            }catch (Exception e){
                // Failures surface only through the debug toast, with the raw response appended;
                // no view text is changed.
                SplashActivity.ShowDebugToast(e.getMessage().toString()+ "jsonError : " + responseData);
            }
        }
    }


     /**
      * Same fetch-then-post pattern for the settlement summary. The sale count, total and
      * commission strings are shown exactly as the server sends them, without the blank-to-zero
      * mapping used for order counts.
      */
     public class GetUrlGetAdjustmentRunnable implements Runnable{
        private int trheadTransactionNumber = transactionNumber;
        int mPrivateCommandNumber = mCommandNumber;
        // 생성자
        public  GetUrlGetAdjustmentRunnable(){

        }

        public void run() {

            if(mInstance == null){ return; }	//액티비티 종료시
            if(trheadTransactionNumber != transactionNumber){ return; } //다른 스레드가 등록되었다면

            String responseData = "";
            String url = User.GetUrlGetAdjustment();
            responseData = CommonUtil.fetchPage(url);
            ArrayList<ActivityMyMakers.ProductList> productLists = new ArrayList<ActivityMyMakers.ProductList>();

            try {

                JSONObject reader = new JSONObject(responseData);
                String success = reader.getString("success");
                JSONObject data = reader.getJSONObject("data");
                final String countF = data.getString("count");
                final String priceF = data.getString("price");
                final String commissionF = data.getString("commission");

                // The snapshot below comes from the outer task, so a recreate during the fetch
                // leaves the three summary views untouched.
                runOnUiThread(new Runnable() {

                    // Snapshot taken before the fetch; a counter bump since then drops the update.
                    int commandNumber = mPrivateCommandNumber;

                    public void run() {
                        if(mInstance == null){ return; }	//액티비티 종료시
                        if(commandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

                        TextView tv = null;
                        tv = (TextView) findViewById(R.id.textViewMySumCount);
                        tv.setText(countF);
                        tv = (TextView) findViewById(R.id.textViewMySumPrice);
                        tv.setText(priceF);
                        tv = (TextView) findViewById(R.id.textViewMySumCommision);
                        tv.setText(commissionF);
                    }
                });

            }catch (Exception e){
                SplashActivity.ShowDebugToast(e.getMessage().toString()+ "jsonError : " + responseData);
            }
        }
    }

    /**
     * Fetches three image names for the revenue section. Once on the UI thread, it queues one
     * LoadProductImageRunnable per ImageView on the shared executor. Each of those checks the page
     * state again and posts back to the UI thread for Glide, so each image makes two more thread
     * hops after this fetch.
     */
    public class GetUrlGetAdjustmentTitleImageRunnable implements Runnable{
        private int trheadTransactionNumber = transactionNumber;
        int mPrivateCommandNumber = mCommandNumber;
        // 생성자
        public  GetUrlGetAdjustmentTitleImageRunnable(){

        }

        public void run() {

            if(mInstance == null){ return; }	//액티비티 종료시
            if(trheadTransactionNumber != transactionNumber){ return; } //다른 스레드가 등록되었다면

            String responseData = "";
            String url = User.GetUrlGetAdjustmentTitleImage();
            responseData = CommonUtil.fetchPage(url);
            ArrayList<ActivityMyMakers.ProductList> productLists = new ArrayList<ActivityMyMakers.ProductList>();

            try {

                JSONObject reader = new JSONObject(responseData);
                String success = reader.getString("success");
                JSONObject data = reader.getJSONObject("data");
                final String count_image = data.getString("count_image");
                final String price_image = data.getString("price_image");
                final String like_image = data.getString("like_image");
                runOnUiThread(new Runnable() {

                    // Copied from the outer task's construction-time snapshot, so a recreate
                    // during the fetch suppresses all three image loads.
                    int commandNumber = mPrivateCommandNumber;

                    public void run() {
                        if(mInstance == null){ return; }	//액티비티 종료시
                        if(commandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

                        ImageView iv = null;

                        iv = (ImageView) findViewById(R.id.imageViewMyRevenueTopCount);
                        // Each LoadProductImageRunnable captures mCommandNumber when it is
                        // constructed here. This code runs only after the match check above, so
                        // that value equals the outer snapshot.
                        executorService.execute(new LoadProductImageRunnable(count_image,iv));

                        iv = (ImageView) findViewById(R.id.imageViewMyRevenueTopPrice);
                        executorService.execute(new LoadProductImageRunnable(price_image,iv));

                        iv = (ImageView) findViewById(R.id.imageViewMyRevenueTopLike);
                        executorService.execute(new LoadProductImageRunnable(like_image,iv));

                    }
                });

            }catch (Exception e){
                SplashActivity.ShowDebugToast(e.getMessage().toString()+ "jsonError : " + responseData);
            }
        }
    }


	/**
	 * Profile background image. getUserProfile fills it from the downloaded profile bytes, or with
	 * the default background placeholder when they are missing.
	 */
	ImageView iv_background;

	/**
	 * Blur overlay shown over the background only when profile bytes are available. getUserProfile
	 * binds it to my_page_root_view.
	 */
	BlurView iv_background_dim;

	/**
	 * Shared pool from MakersThreadPool. It runs the three counter requests and the revenue
	 * images, while the list and profile loaders start their own threads.
	 */
	ExecutorService executorService = MakersThreadPool.GetExecutorService();

	/**
	 * Raw profile image bytes. The getUserProfile worker thread writes them and the UI thread
	 * reads them later. A length above 10 bytes is treated as usable image data.
	 */
	byte[] baMyProfile;

    /**
     * Tab identifiers stored in where. onResume switches on them, and any value other than MYSHOP
     * or MYSELL is treated as the feed.
     */
    final int MYSHOP = 1;
    final int MYSELL = 2;
    final int MYFEED = 3;

    /**
     * Starts at MYSHOP. Each changeTo method sets it, so onResume reopens the last tab chosen.
     */
    int where = MYSHOP;

	/**
	 * Static, so shared by every instance. The runnables capture it at construction and compare it
	 * again in run.
	 */
	static int transactionNumber = 0;
	/**
	 * Generation counter shared by all instances and helper classes. onCreate and onDestroy each
	 * add one, so after a recreate the new page runs on a value two higher than the old one. For
	 * example, 4 becomes 5 on destroy and 6 on create, and any callback still holding 4 discards
	 * its result.
	 */
	static int mCommandNumber = 0;
	/**
	 * Static handle to the live page, cleared in onDestroy. Background tasks test it for null, and
	 * Glide uses it as its context.
	 */
	public static ActivityMyPage mInstance = null;

	/**
	 * Static profile that getUserProfile replaces with each parsed response. Its bitmap field is
	 * set from the decoded image, or null when decoding fails.
	 */
	static public ProfileApi.ProfileInfo userProfile = new ProfileApi.ProfileInfo();

    WebView myWebView = null;

    /**
     * Created in onCreate just before getFollowings, which uses it straight away.
     */
    private UserRepository userRepository;

    /**
     * Created only in changeToMyFeed, immediately before getMyFeedList reads it. It stays null
     * until the feed tab has been opened.
     */
    private FeedRepository feedRepository;

    /**
     * Holds the Rx subscriptions from getFollowings and getMyFeedList. onDestroy clears it so no
     * result reaches a destroyed page.
     */
    private io.reactivex.disposables.CompositeDisposable mDisposable = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Replaced by a new adapter each time changeToMyFeed runs, so earlier feed items are not
     * carried over.
     */
    MyHomeAdapter myFeedAdapter;

    /**
     * Switches the header to the feed tab. Both shopping and makers tab bodies are hidden, the
     * feed label is darkened and its bar shown, then a fresh three-column grid adapter is attached
     * and the first page is requested. onResume also calls it while the feed tab is current, which
     * rebuilds the adapter and refetches.
     */
    private void changeToMyFeed(){

        where = MYFEED;
        findViewById(R.id.textViewMyShoppingUnselected).setVisibility(View.VISIBLE);
        findViewById(R.id.textViewMyShoppingSelected).setVisibility(View.INVISIBLE);

        findViewById(R.id.textViewMyMakersUnSelected).setVisibility(View.VISIBLE);
        findViewById(R.id.textViewMyMakersSelected).setVisibility(View.INVISIBLE);

        findViewById(R.id.viewMyShoppingSeleted).setVisibility(View.INVISIBLE);
        findViewById(R.id.viewMyMakersSeleted).setVisibility(View.INVISIBLE);
        findViewById(R.id.tabViewMyShopping).setVisibility(View.GONE);
        findViewById(R.id.tabViewMyMakers).setVisibility(View.GONE);

        ((AppCompatTextView) findViewById(R.id.my_feed_button_text)).setTextColor(ContextCompat.getColor(this, R.color.text_1a1a1a));
        findViewById(R.id.my_feed_bar).setVisibility(View.VISIBLE);

        findViewById(R.id.my_page_my_feed_layout).setVisibility(View.VISIBLE);

        RecyclerView recyclerView = findViewById(R.id.my_page_my_feed_recycler);
        // Three cells per row. The adapter is attached empty, and getMyFeedList appends into it
        // when the response arrives.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,3);
        myFeedAdapter = new MyHomeAdapter(this,"getCurrentPage");
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(myFeedAdapter);

        // Must be assigned before getMyFeedList, which reads it on the next line.
        feedRepository = new FeedRepository(FeedRemoteDataSource.INSTANCE);

        getMyFeedList();

    }

    /**
     * Wires the bottom navigation bar. Home and community leave the page by finishing it. Cart
     * opens a web view only for a signed-in user. The My button recreates the page, and the make
     * button opens a popup without finishing.
     */
    private void createBottomButtons(){
        final ImageButton imageButtonHome	= (ImageButton) findViewById(R.id.imageButtonHome);
        final ImageButton imageButtonCommunity	= (ImageButton) findViewById(R.id.imageButtonCommunity);
        final ImageButton imageButtonCart	= (ImageButton) findViewById(R.id.imageButtonCart);
        final ImageButton imageButtonMy	= (ImageButton) findViewById(R.id.imageButtonMy);
        final ImageButton imageButtonMake = (ImageButton) findViewById(R.id.buttonMake);

        final ConstraintLayout cl2 = findViewById(R.id.mypage_bottom);
        // Runs on the first pre-draw of the bottom bar only, because the listener removes itself
        // before resuming the postponed enter transition. Returning true lets that frame draw.
        cl2.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                cl2.getViewTreeObserver().removeOnPreDrawListener(this);
                supportStartPostponedEnterTransition();
                return true;
            }
        });

        imageButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(ActivityMyPage.this, ActivityMainPage.class);
                startActivity(intent);
                finish();
            }
        });
        imageButtonCart.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // An empty user ID makes the cart tap do nothing.
                if(User.getUserID().length()>0){

                    String url = User.getURL("MAK04_001");		// 장바구니
                    Intent intent = new Intent(ActivityMyPage.this, ActivityWebview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    BaseActivity2.slideInRight(ActivityMyPage.this);
                }

            }
        });
        imageButtonCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar is the shared element, matched by the transition name
                // layoutBottom in the target screen.
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityMyPage.this, findViewById(R.id.mypage_bottom), "layoutBottom");
                Intent intent;
                intent = new Intent(ActivityMyPage.this, CommunityAct.class);
                // With CLEAR_TOP, an existing community screen in the task is brought forward and
                // the activities above it are removed. This page then finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityMyPage.this.startActivity(intent, options.toBundle());
                finish();

            }
        });
        imageButtonMy.setImageResource(R.drawable.bottom_ic_my_sel);
        imageButtonMy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // recreate runs onDestroy and then onCreate for a new instance, so mCommandNumber
                // rises by two and every pending callback from this instance is dropped.
                recreate();
            }
        });
        imageButtonMake.setOnClickListener(new View.OnClickListener() { //메이커스 생성
            @Override public void onClick(View v) {
                Intent intent = new Intent(ActivityMyPage.this, ActivityPopupMakeMenu.class);
                ActivityMyPage.this.startActivity(intent);
            }
        });
    }

    /**
     * Requests the follow counts for the current user on the io scheduler and delivers them on the
     * main thread, keeping the subscription in mDisposable. Errors are only printed, leaving the
     * count texts as they were.
     */
    private void getFollowings(){

        io.reactivex.Flowable checkFollowings = userRepository.getMyPageFollowCount(User.getUserID());
        mDisposable.add((io.reactivex.disposables.Disposable) checkFollowings.onBackpressureBuffer()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber(){
                    // Called from onNext after the unchecked cast. A null message leaves the
                    // counts unchanged.
                    public void handleSuccess(Success<FollowCount> msg) {
                        if (msg != null) {
                            setFollowCount(msg);
                        }
                    }
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                    @Override public void onNext(Object success) {
                        handleSuccess((Success<FollowCount>)success);
                    }
                    @Override public void onComplete() { }
                }));
    }

    /**
     * Writes the followings and followers counts. A missing view or a null count string makes it
     * return before setting either text, so the two stay consistent.
     */
    private void setFollowCount(Success<FollowCount> followCountSuccess){
        TextView followings = findViewById(R.id.my_page_followings_count_text);
        TextView followers = findViewById(R.id.my_page_followers_count_text);

        if(followings==null||followers==null) return;

        String followingIntStr = followCountSuccess.getData().getFollowings();
        String followeTextStr = followCountSuccess.getData().getFollowers();

        if(followingIntStr==null||followeTextStr==null) return;

        followings.setText(followingIntStr);
        followers.setText(followeTextStr);
    }

    /**
     * Loads the user's feed items with the same Rx threading as getFollowings. A non-empty list is
     * appended to myFeedAdapter and the recycler is shown. A null or empty list swaps in the
     * no-data view instead.
     */
    private void getMyFeedList(){
        io.reactivex.Flowable checkFollowings = feedRepository.getFeedListMyPage(User.getUserID(), "0", "", User.getUserID());
        mDisposable.add((io.reactivex.disposables.Disposable) checkFollowings.onBackpressureBuffer()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber(){
                    public void handleSuccess(Success<List<FeedItem>> msg) {
                        // Null and empty data both take the no-data branch. A list of 0 items
                        // shows my_page_my_feed_noData and removes the recycler from layout with
                        // GONE.
                        if (msg.getData()!=null&&!msg.getData().isEmpty()) {
                            hideMyFeedNoData();
                            myFeedAdapter.addItem(msg.getData());
                        }else{
                            showMyFeedNoData();
                        }
                    }
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                    @Override public void onNext(Object success) {
                        handleSuccess((Success<List<FeedItem>>)success);
                    }
                    @Override public void onComplete() { }
                }));
    }

    /**
     * The two helpers mirror each other: after either call exactly one of the no-data view and the
     * recycler is visible.
     */
    private void showMyFeedNoData(){
        View myFeedNoData = findViewById(R.id.my_page_my_feed_noData);
        myFeedNoData.setVisibility(View.VISIBLE);
        View myFeedData = findViewById(R.id.my_page_my_feed_recycler);
        myFeedData.setVisibility(View.GONE);
    }

    private void hideMyFeedNoData(){
        View myFeedNoData = findViewById(R.id.my_page_my_feed_noData);
        myFeedNoData.setVisibility(View.GONE);
        View myFeedData = findViewById(R.id.my_page_my_feed_recycler);
        myFeedData.setVisibility(View.VISIBLE);
    }

    /**
     * Only the feed label gets a listener. Tapping it while the feed is already shown still
     * rebuilds the adapter and reloads.
     */
    private void onClickMyFeed(){
        findViewById(R.id.my_feed_button_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToMyFeed();
            }
        });
    }

    // 캐시 디렉터리에 빈 파일을 만들고 그 경로를 돌려준다
    public static String saveBitmapToJpeg(Context context, Bitmap bitmap, String fileName) {
        // An IOException is printed and the absolute path is still returned, so a path comes back
        // whether or not the file exists. An existing file of the same name is truncated by the
        // FileOutputStream.
        File cacheDir = context.getCacheDir();
        File file = new File(cacheDir, fileName);
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

	/**
	 * Builds the page. It bumps the command number and publishes mInstance before any task starts,
	 * inflates the layout, then wires the listeners and starts the profile, follow-count, tab and
	 * counter loads. setContentView must come before every findViewById below. mInstance must be
	 * set before the runnables run, since each returns early while it is null.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		actList.add(this);
		super.onCreate(savedInstanceState);

	    // Raising the counter first makes tasks still pending from an earlier instance fail their
	    // snapshot check.
	    mCommandNumber ++;		// 충돌 방지
	    mInstance = this;
        // Paired with removeListener in onDestroy; Modify_DataChanged receives the notifications.
        DataNotifier.addListener(this);
	    SplashActivity.FitTo360(this);

		setContentView(R.layout.activity_my_page);

		// Assigned before getFollowings, which uses it at once.
		userRepository = new UserRepository(UserRemoteDataSource.INSTANCE);
		getFollowings();

		iv_background	= (ImageView) findViewById(R.id.iv_background);
		iv_background_dim	= findViewById(R.id.my_page_blur_dim);

		createBottomButtons();



	    final View.OnClickListener onClickListenerToSetting = new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
			    Intent intent = new Intent(ActivityMyPage.this, ActivitySetting.class);
			    startActivity(intent);
				slideInRightOutLeft();
	    	}
	    };

        findViewById(R.id.imageSetting).setOnClickListener(onClickListenerToSetting);

        // Visibility depends on the user ID length. A length of 0 shows the icon; any other length
        // makes it INVISIBLE, which keeps its layout space.
        findViewById(R.id.imageSetting).setVisibility(User.getUserID().length()==0 ? View.VISIBLE : View.INVISIBLE);




        // The web-view entries share one shape: look up a page URL by code through User.getURL,
        // pass it as the url extra to ActivityWebview, and play the slide-in animation after
        // startActivity.
        final View.OnClickListener onClickListenerToFAQ = new View.OnClickListener() {
            @Override public void onClick(View v) {

                String url = User.getURL("MAK06_029");		// 1:1문의
                Intent intent = new Intent(ActivityMyPage.this, ActivityWebview.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
				slideInRight();

            }
        };

        findViewById(R.id.buttonOneByOneQuestion).setOnClickListener(onClickListenerToFAQ);



        final View.OnClickListener onClickListenerToCustomerCenter = new View.OnClickListener() {
            @Override public void onClick(View v) {

                String url = User.getURL("MAK07_001");		// 고객센터
                Intent intent = new Intent(ActivityMyPage.this, ActivityWebview.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
				slideInRight();

            }
        };
        findViewById(R.id.buttonCustomer).setOnClickListener(onClickListenerToCustomerCenter);



        final View.OnClickListener onClickListenerToReclareReport = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    String url = User.getURL("MAK07_011");		// 신고 가이드
			    Intent intent = new Intent(ActivityMyPage.this, ActivityWebview.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("url", url);
			    intent.putExtras(bundle);
			    startActivity(intent);

				BaseActivity2.slideInRight(ActivityMyPage.this);
			}
		};
		findViewById(R.id.buttonReclareReport).setOnClickListener(onClickListenerToReclareReport);


        final View.OnClickListener onClickListenerToMakeshopGuide = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Toast.makeText(getApplicationContext(), "메이커스 가이드 페이지를 준비중입니다.", Toast.LENGTH_LONG).show();
			}
		};
		findViewById(R.id.buttonMakeshopGuide).setOnClickListener(onClickListenerToMakeshopGuide);


        final View.OnClickListener onClickListenerToManageAddress = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		    	//주소지 관리
			    String url = User.getURL("MAK06_035");
			    Intent intent = new Intent(ActivityMyPage.this, ActivityWebview.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("url", url);
			    intent.putExtras(bundle);
			    startActivity(intent);

				slideInRight();
			}
		};

		findViewById(R.id.buttonManageAddress).setOnClickListener(onClickListenerToManageAddress);

        final View.OnClickListener onClickListenerToMyShop = new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
	    		changeToMyShop();
	    	}
	    };
		// Both the selected and unselected labels carry the listener, so a tap works whichever one
		// is visible.
		findViewById(R.id.textViewMyShoppingUnselected).setOnClickListener(onClickListenerToMyShop);
		findViewById(R.id.textViewMyShoppingSelected).setOnClickListener(onClickListenerToMyShop);

        final View.OnClickListener onClickListenerToMyMake = new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
	    		changeToMySell();

	    	}
	    };
		findViewById(R.id.textViewMyMakersUnSelected).setOnClickListener(onClickListenerToMyMake);
		findViewById(R.id.textViewMyMakersSelected).setOnClickListener(onClickListenerToMyMake);

		onClickMyFeed();


        final View.OnClickListener onClickListenerToMydesign = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		    	Intent intent = new Intent(ActivityMyPage.this, ActivityMyDesign.class);
		    	startActivity(intent);
				slideInRight();
			}
		};

		findViewById(R.id.imageViewMyDesignNext).setOnClickListener(onClickListenerToMydesign);

        final View.OnClickListener onClickListenerToDeliveryList = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    String url = User.getURL("MAK06_017");		// 배송조회
			    Intent intent = new Intent(ActivityMyPage.this, ActivityWebview.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("url", url);
			    intent.putExtras(bundle);
			    startActivity(intent);
				slideInRight();
			}
		};

        // The cancel, exchange and return rows all open this one record page.
        final View.OnClickListener onClickListenerToRecordList = new View.OnClickListener() {
            @Override public void onClick(View v) {

                String url = User.getURL("MAK06_020");		// 취소, 교환, 반품
                Intent intent = new Intent(ActivityMyPage.this, ActivityWebview.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
                slideInRight();

            }
        };

		findViewById(R.id.imageViewMyDeliveryNext).setOnClickListener(onClickListenerToDeliveryList);
		// The five status counts, their labels and the summary title row all lead to the delivery
		// page.
		findViewById(R.id.textViewProcessPayment).setOnClickListener(onClickListenerToDeliveryList);
		findViewById(R.id.textViewProcessReady).setOnClickListener(onClickListenerToDeliveryList);
		findViewById(R.id.textViewProcessMake).setOnClickListener(onClickListenerToDeliveryList);
		findViewById(R.id.textViewProcessDelivery).setOnClickListener(onClickListenerToDeliveryList);
		findViewById(R.id.textViewProcessComplete).setOnClickListener(onClickListenerToDeliveryList);
		findViewById(R.id.tv_ProcessPayment).setOnClickListener(onClickListenerToDeliveryList);
		findViewById(R.id.tv_ProcessReady).setOnClickListener(onClickListenerToDeliveryList);
		findViewById(R.id.tv_ProcessMake).setOnClickListener(onClickListenerToDeliveryList);
		findViewById(R.id.tv_ProcessDelivery).setOnClickListener(onClickListenerToDeliveryList);
		findViewById(R.id.tv_ProcessComplete).setOnClickListener(onClickListenerToDeliveryList);
		
		findViewById(R.id.imageViewCancelRecord).setOnClickListener(onClickListenerToRecordList);
		findViewById(R.id.imageViewExchangeRecord).setOnClickListener(onClickListenerToRecordList);
		findViewById(R.id.imageViewReturnRecord).setOnClickListener(onClickListenerToRecordList);
		findViewById(R.id.layoutMyDeliverySumTitle).setOnClickListener(onClickListenerToDeliveryList);


        final View.OnClickListener onClickListenerToRevenueTop = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
	    	{
    	    	//총 판매 현황 - 전체 금액
			    String url = User.getURL("MAK06_009");
			    Intent intent = new Intent(ActivityMyPage.this, ActivityWebview.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("url", url);
			    intent.putExtras(bundle);
			    startActivity(intent);
				slideInRight();
			}
		};

		findViewById(R.id.imageViewMyRevenueTopNext).setOnClickListener(onClickListenerToRevenueTop);


        final View.OnClickListener onClickListenerToRevenue = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//정산 확인
			    String url = User.getURL("MAK06_014");
			    Intent intent = new Intent(ActivityMyPage.this, ActivityWebview.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("url", url);
			    intent.putExtras(bundle);
			    startActivity(intent);
				slideInRight();
			}
		};

		findViewById(R.id.imageViewMyRevenueNext).setOnClickListener(onClickListenerToRevenue);

        final View.OnClickListener onClickListenerToMakerShopGuide = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//메이커스 가이드
			    String url = User.getURL("MAK07_010");
			    Intent intent = new Intent(ActivityMyPage.this, ActivityWebview.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("url", url);
			    intent.putExtras(bundle);
			    startActivity(intent);
				slideInRight();
			}
		};

		findViewById(R.id.buttonMakeshopGuide).setOnClickListener(onClickListenerToMakerShopGuide);



        // Opens the makers list only when the empty-state icon iv_make is INVISIBLE.
        // runThreadMyProductList sets that once at least one product came back. Before the first
        // response, the layout's initial visibility decides.
        final View.OnClickListener onClickListenerToMyMakersNext = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View tv_make;
                tv_make = findViewById(R.id.iv_make);
                if (tv_make.getVisibility() == View.INVISIBLE) {
                    Intent intent = new Intent(ActivityMyPage.this, ActivityMyMakers.class);
                    startActivity(intent);
                    slideInRight();
                }
            }
        };

		findViewById(R.id.imageViewMyMakersNext).setOnClickListener(onClickListenerToMyMakersNext);
		findViewById(R.id.imageViewMyMakersNextOver).setOnClickListener(onClickListenerToMyMakersNext);




	      //프로필 사진 수정 - 썸네일 클릭 시 프로필 편집 화면으로 이동
        final View.OnClickListener onClickListenerToProfile = new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
			    // Request code 10008 is the one onActivityResult checks, and a RESULT_OK there
			    // reloads the profile. The bottom bar is again the shared element.
			    ActivityOptionsCompat options =
			            ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityMyPage.this, findViewById(R.id.mypage_bottom), "layoutBottom");
			    Intent intent = new Intent(ActivityMyPage.this, ActivityEditProfile.class);
		        startActivityForResult(intent, 10008,  options.toBundle());
	    	}
	    };

		findViewById(R.id.iv_thumbnail).setOnClickListener(onClickListenerToProfile);

        final View.OnClickListener onClickListenerToTextThumbnail = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
	    	{
				
	    	}
		};
		
		findViewById(R.id.iv_thumbnail_text).setOnClickListener(onClickListenerToTextThumbnail);



        final View.OnClickListener onClickListenerToMyDesignResult = new View.OnClickListener()  // 마이디자인 NEXT ArrowButton
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
		    	Intent intent = new Intent(ActivityMyPage.this, ActivityMyDesign.class);
		    	startActivityForResult(intent, 0);
				slideInRight();
	    	}
	    };

		findViewById(R.id.imageViewMyDesignNext).setOnClickListener(onClickListenerToMyDesignResult);


        final View.OnClickListener onClickListenerToDisplayProduct = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
                    {
                        View tv_display;
                        tv_display = findViewById(R.id.iv_display);
                        // Opens only when iv_display is INVISIBLE, which
                        // runThreadMySellingProductList sets when products exist. The tab extra
                        // set to display is passed to the opened screen.
                        if (tv_display.getVisibility() == View.INVISIBLE) {
                            Intent intent = new Intent(ActivityMyPage.this, ActivityMyMakers.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("tab", "display");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            slideInRight();
                        }
                    }
		};
		findViewById(R.id.imageViewMyDisplayProductNext).setOnClickListener(onClickListenerToDisplayProduct);
		findViewById(R.id.imageViewMyDisplayProductNextOver).setOnClickListener(onClickListenerToDisplayProduct);

        final View.OnClickListener onClickListenerToLike = new View.OnClickListener()
		{
			@Override
	    	public void onClick(View v)
	    	{
                View tv_Like;
                tv_Like = findViewById(R.id.iv_like);
                // Gated on iv_like, which runThreadMyLikeList hides when at least one like came
                // back.
                if (tv_Like.getVisibility() == View.INVISIBLE) {
                    Intent intent = new Intent(ActivityMyPage.this, ActivityLikeList.class);
                    startActivity(intent);
                    slideInRight();
                }

	    	}
		};


		findViewById(R.id.imageViewMyLikeNext).setOnClickListener(onClickListenerToLike);


		// The profile intro and the tag text each pair with a more label. Collapsed they are 260dp
		// wide with more shown. Expanded they are 302dp wide with wrap-content height and more
		// hidden.
		final EllipsisTextView tv_profile = (EllipsisTextView)findViewById( R.id.tv_profile );
		final TextView tv_profile_more = (TextView)findViewById( R.id.tv_profile_more );
		final EllipsisTextView tv_tag = (EllipsisTextView)findViewById( R.id.tv_tag );
		final TextView tv_tag_more = (TextView)findViewById( R.id.tv_tag_more );

		// This listener stays attached, so it runs after every layout pass and re-derives the size
		// from isEllipsized. Text that fits gets the expanded size; truncated text gets 260 by
		// 42dp. dpToPx results are truncated by the int cast: 302dp at a density of 2.75 gives
		// 830.5 and becomes 830 pixels.
		tv_profile.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout()
			{
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_profile.getLayoutParams();
				if ( !tv_profile.isEllipsized() )
				{
					lp.width = (int) CommonUtil.dpToPx( 302, ActivityMyPage.this );
					lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
					tv_profile_more.setVisibility( View.INVISIBLE );
				}
				else
				{
					lp.width = (int) CommonUtil.dpToPx( 260, ActivityMyPage.this );
					lp.height = (int) CommonUtil.dpToPx( 42, ActivityMyPage.this );
					tv_profile_more.setVisibility( View.VISIBLE );
				}
				tv_profile.setLayoutParams( lp );
			}
		} );

		// Same rule for the tag line, with a collapsed height of 20dp instead of 42dp.
		tv_tag.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout()
			{
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_tag.getLayoutParams();
				if ( !tv_tag.isEllipsized() )
				{
					lp.width = (int) CommonUtil.dpToPx( 302, ActivityMyPage.this );
					lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
					tv_tag_more.setVisibility( View.INVISIBLE );
				}
				else
				{
					lp.width = (int) CommonUtil.dpToPx( 260, ActivityMyPage.this );
					lp.height = (int) CommonUtil.dpToPx( 20, ActivityMyPage.this );
					tv_tag_more.setVisibility( View.VISIBLE );
				}
				tv_tag.setLayoutParams( lp );
			}
		} );

		// Tapping the text collapses it back to two lines. On the next pass the global layout
		// listener keeps or reverses that size, depending on whether the text still ellipsizes.
		tv_profile.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v )
			{
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_profile.getLayoutParams();
				lp.width = (int) CommonUtil.dpToPx( 260, ActivityMyPage.this );
				lp.height = (int) CommonUtil.dpToPx( 42, ActivityMyPage.this );
				tv_profile_more.setVisibility( View.VISIBLE );
				tv_profile.setLines( 2 );
				tv_profile.setLayoutParams( lp );
			}
		} );

		// The tag collapses to a single line rather than two.
		tv_tag.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v )
			{
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_tag.getLayoutParams();
				lp.width = (int) CommonUtil.dpToPx( 260, ActivityMyPage.this );
				lp.height = (int) CommonUtil.dpToPx( 20, ActivityMyPage.this );
				tv_tag_more.setVisibility( View.VISIBLE );
				tv_tag.setLayoutParams( lp );
				tv_tag.setSingleLine( true );
			}
		} );

        // Expands the intro text: multi-line, 302dp wide, wrap-content height, with more hidden.
        final View.OnClickListener onClickListenerToProfileMore = new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_profile.getLayoutParams();
				lp.width = (int) CommonUtil.dpToPx( 302, ActivityMyPage.this );
				lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
				tv_profile.setLayoutParams( lp );
				tv_profile.setSingleLine( false );
				tv_profile_more.setVisibility( View.INVISIBLE );
			}
		};

		findViewById( R.id.tv_profile_more ).setOnClickListener(onClickListenerToProfileMore);
        final View.OnClickListener onClickListenerToTagMore = new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_tag.getLayoutParams();
				lp.width = (int) CommonUtil.dpToPx( 302, ActivityMyPage.this );
				lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
				tv_tag.setLayoutParams( lp );
				tv_tag.setSingleLine( false );
				tv_tag_more.setVisibility( View.INVISIBLE );
			}
		};
		findViewById( R.id.tv_tag_more ).setOnClickListener(onClickListenerToTagMore);


        // The header is first filled from User; getUserProfile writes it again once the profile
        // arrives.
        UpdateNickName();

        getUserProfile();


	    // Loads the shopping tab's lists now; onResume calls the current tab's loader again right
	    // after.
	    changeToMyShop();

        //주문 상태별 건수 불러오기
        executorService.execute(new GetCountOrderStatusRunnable());
        //메이커스 정산현황
        executorService.execute(new GetUrlGetAdjustmentRunnable());
        //아이콘 이미지 불러오기
		executorService.execute(new GetUrlGetAdjustmentTitleImageRunnable());

        // Both follow rows open the community screen with a start extra of following or followers.
        // Unlike the bottom bar, this page stays open.
        LinearLayout followingsLayout = findViewById(R.id.my_page_followings_layout);
        followingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(ActivityMyPage.this, CommunityAct.class);
                intent.putExtra("start", "following");
                startActivity(intent);
            }
        });

        LinearLayout followersLayout = findViewById(R.id.my_page_followers_layout);
        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(ActivityMyPage.this, CommunityAct.class);
                intent.putExtra("start", "followers");
                startActivity(intent);
            }
        });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        intent.getIntExtra("where", 0);

	}

    /**
     * Acts only on request code 10008 from the profile thumbnail, and only with RESULT_OK, which
     * starts a fresh profile download. Every other code falls through.
     */
    @Override
    protected void onActivityResult (int requestCode,int resultCode,Intent data){
        switch (requestCode){

            case 10008:
                if(resultCode == RESULT_OK) getUserProfile();
                break;
        }
    }

    /**
     * Tears down in this order: unregister from DataNotifier, null mInstance, bump the counter,
     * clear the subscriptions. Once the counter moves, each pending UI callback holding the old
     * value returns without touching views. clear disposes the current subscriptions but leaves
     * mDisposable usable.
     */
    @Override protected void onDestroy()
	{
		super.onDestroy();
        DataNotifier.removeListener(this);
		mInstance = null;
	    mCommandNumber ++;
	    mDisposable.clear();
	}

	/**
	 * Reloads the current tab and the cart badge each time the page returns. On first start this
	 * follows the changeToMyShop call in onCreate, so the shop requests go out twice. Each
	 * response clears its container before adding rows, so the later one replaces the earlier.
	 */
	public void onResume()
	{
		super.onResume();
		
		if(where == MYSHOP){
			changeToMyShop();
		}else if(where == MYSELL){
			changeToMySell();
		}else{
			changeToMyFeed();
		}

		setCartBadgeCount();
	}

	/**
	 * Makes the background image and the v_alpha overlay as tall as cnst_main by copying its
	 * layout height. If that height is a WRAP_CONTENT or MATCH_PARENT constant, the mode is copied
	 * rather than a pixel size. Profile bytes longer than 10 are loaded with a blur radius of 30;
	 * otherwise the default background is set as the placeholder. cnst_main's params are cast to
	 * LinearLayout.LayoutParams, so its parent must be a LinearLayout.
	 */
	void resizeBackImage(){
		final ImageView iv_back	= (ImageView) findViewById(R.id.iv_background);
		final View tv_alpha		= (View) findViewById(R.id.v_alpha);
		LinearLayout.LayoutParams lp2	= (LinearLayout.LayoutParams) findViewById(R.id.cnst_main).getLayoutParams();
		ConstraintLayout.LayoutParams lp1	= (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
		ConstraintLayout.LayoutParams lp3	= (ConstraintLayout.LayoutParams) tv_alpha.getLayoutParams();

		lp1.height = lp2.height;
		lp3.height = lp2.height;
		iv_back.setLayoutParams(lp1);
		tv_alpha.setLayoutParams(lp3);

        RequestBuilder<Bitmap> bulider = null;
        if ( baMyProfile != null && baMyProfile.length > 10 ) bulider =
			Glide.with(mInstance).asBitmap().load(baMyProfile ).transition(BitmapTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(mInstance,30)));
		else
		{
            RequestOptions requestOptions = new RequestOptions()
					.placeholder(R.drawable.profile_default_bg );

			bulider =  Glide.with( mInstance).asBitmap().load( "")
					.apply(requestOptions).transition(BitmapTransitionOptions.withCrossFade());
		}
		bulider.into( iv_back );
	}

	/**
	 * Writes the user ID to iv_thumbnail_text and the nickname to iv_thumbnail_text3. It runs at
	 * startup, after each profile load and on a nickname change notification.
	 */
	public void UpdateNickName()
	{
		//닉네임 설정 적용
        final TextView	nickName = (TextView) findViewById(R.id.iv_thumbnail_text);
        nickName.setText(User.getUserID());

		final TextView	nickNameD = (TextView) findViewById(R.id.iv_thumbnail_text3);
        nickNameD.setText(User.getNickName());
	}

    /**
     * Downloads the profile and its image on a new thread, stores both in shared fields, then
     * updates the header on the UI thread. The image bytes are decoded only to learn whether they
     * form a bitmap. When decoding succeeds, Glide loads the thumbnail again from the same image
     * path.
     */
    void getUserProfile()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                String cont = CommonUtil.fetchPage( "https://www.store.example/api/my_profile.php?user_id=" + User.getUserID());
                userProfile = ProfileApi.ProfileInfo.parse( cont );
                // The image path is built from the parsed imageFile, so parsing must finish first.
                InputStream in = CommonUtil.openUrlStream( "https://www.store.example/data/member_image/" + userProfile.imageFile );
                byte[] ba = null;
                Bitmap bmp = null;

                try
                {
                    // Any exception while reading leaves ba null, which later counts as no profile
                    // image. A null stream throws on mark and is caught the same way.
                    in.mark( 0 );
                    ba = CommonUtil.readStreamBytes( in );
                }
                catch ( Exception e )
                {
                }
                if ( ba != null )
                {
                    try
                    {
                        // decodeStream returns null for bytes it cannot decode, so bmp stays null
                        // and the text badge is used.
                        bmp = BitmapFactory.decodeStream( new ByteArrayInputStream( ba ) );
                    }
                    catch ( Exception ignored )
                    {
                    }
                }
                // Written on this worker thread and read on the UI thread, in the Runnable below
                // and in resizeBackImage.
                ActivityMyPage.this.baMyProfile = ba;
                userProfile.bitmap = bmp;

                final Bitmap finalBmp = bmp;
                runOnUiThread( new Runnable()
                {
                    // Captured when this Runnable is built, after both downloads, so it only
                    // filters out a destroy or recreate between posting and running.
                    int commandNumber = mCommandNumber;

                    @Override
                    public void run()
                    {
						UpdateNickName();
                    	//썸네일 설정 적용
						ImageView	thumb = (ImageView) findViewById(R.id.iv_thumbnail);
                        TextView	thumbText = (TextView) findViewById(R.id.tv_thumbnail);

                    	// A decodable image gives a circle-cropped thumbnail and hides the text
                    	// badge. Otherwise the default image is shown with the first character of
                    	// the profile name over it.
                    	if(finalBmp != null)
                    	{
                            // Glide is skipped while the activity is finishing.
                            if (!ActivityMyPage.this.isFinishing())
                                Glide.with(ActivityMyPage.this).load("https://www.store.example/data/member_image/" + userProfile.imageFile).apply(RequestOptions.circleCropTransform()).transition(DrawableTransitionOptions.withCrossFade()).into(thumb);
                    		thumbText.setVisibility(View.INVISIBLE);
                    	} else
                    	{
                    		thumb.setImageResource( R.drawable.profile_img_copy);
                    		thumbText.setVisibility(View.VISIBLE);
                    		thumbText.setText(CommonUtil.firstChar(userProfile.name));
                    	}



						// These checks come after the nickname and thumbnail step, which therefore
						// runs even for a stale snapshot. Only the background and the profile
						// texts below are gated.
						if(mInstance == null){ return; }	//액티비티 종료시
						if(commandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면
						//프로필 백그라운드 설정 적용

                        if ( baMyProfile != null && baMyProfile.length > 10 )
                        {
                            // The blur view is bound to my_page_root_view with radius 25 on each
                            // successful profile load.
                            Glide.with( mInstance ).asBitmap().load( baMyProfile ).transition( BitmapTransitionOptions.withCrossFade() ).into( iv_background );
                            iv_background_dim.setVisibility(View.VISIBLE);
							RelativeLayout topview = findViewById(R.id.my_page_root_view);
							iv_background_dim.setupWith( topview).setBlurAlgorithm(new eightbitlab.com.blurview.RenderScriptBlur(mInstance)).setBlurRadius(25.0F);
                        }

						else
						{

                            // Without usable image bytes, the blur overlay is hidden and the
                            // default background placeholder is used.
                            iv_background_dim.setVisibility(View.INVISIBLE);
                            RequestOptions requestOptions = new RequestOptions()
									.placeholder( R.drawable.profile_default_bg );

                            Glide.with( mInstance).asBitmap().load( "")
									.apply( requestOptions ).transition( BitmapTransitionOptions.withCrossFade() ).into( iv_background );
                        }

                        ((TextView)findViewById( R.id.tv_profile )).setText( userProfile.profile );
                        ((TextView)findViewById( R.id.tv_tag )).setText( userProfile.tag );
                    }
                } );
            }
        }.start();
    }

	/**
	 * Shows the makers tab body, hides the shopping body and the feed, and starts the
	 * selling-product and design list loads. where is set last.
	 */
	void changeToMySell(){
        findViewById(R.id.textViewMyShoppingUnselected).setVisibility(View.VISIBLE);
        findViewById(R.id.textViewMyShoppingSelected).setVisibility(View.INVISIBLE);

        findViewById(R.id.textViewMyMakersUnSelected).setVisibility(View.INVISIBLE);
        findViewById(R.id.textViewMyMakersSelected).setVisibility(View.VISIBLE);

        findViewById(R.id.viewMyShoppingSeleted).setVisibility(View.INVISIBLE);
        findViewById(R.id.viewMyMakersSeleted).setVisibility(View.VISIBLE);
        findViewById(R.id.tabViewMyShopping).setVisibility(View.GONE);
        findViewById(R.id.tabViewMyMakers).setVisibility(View.VISIBLE);

		((AppCompatTextView) findViewById(R.id.my_feed_button_text)).setTextColor(ContextCompat.getColor(this, R.color.text_b31a1a1a));
		findViewById(R.id.my_feed_bar).setVisibility(View.INVISIBLE);

		findViewById(R.id.my_page_my_feed_layout).setVisibility(View.GONE);


        runThreadMySellingProductList();

		runThreadMyDesignList();

		where = MYSELL;
	}

	/**
	 * Mirror of changeToMySell for the shopping tab; it loads the made-product and like lists.
	 */
	void changeToMyShop(){
        findViewById(R.id.textViewMyShoppingUnselected).setVisibility(View.INVISIBLE);
        findViewById(R.id.textViewMyShoppingSelected).setVisibility(View.VISIBLE);

        findViewById(R.id.textViewMyMakersUnSelected).setVisibility(View.VISIBLE);
        findViewById(R.id.textViewMyMakersSelected).setVisibility(View.INVISIBLE);

        findViewById(R.id.viewMyShoppingSeleted).setVisibility(View.VISIBLE);
        findViewById(R.id.viewMyMakersSeleted).setVisibility(View.INVISIBLE);
        findViewById(R.id.tabViewMyShopping).setVisibility(View.VISIBLE);
        findViewById(R.id.tabViewMyMakers).setVisibility(View.GONE);

		((AppCompatTextView) findViewById(R.id.my_feed_button_text)).setTextColor(ContextCompat.getColor(this, R.color.text_b31a1a1a));
		findViewById(R.id.my_feed_bar).setVisibility(View.INVISIBLE);

		findViewById(R.id.my_page_my_feed_layout).setVisibility(View.GONE);


		runThreadMyProductList();
		
		runThreadMyLikeList();
		where = MYSHOP;
	}

    /**
     * Loads a product thumbnail into the view stored on the product and sets its mark icon. The
     * mark follows flag_m, where Y in any case shows it, but a true isSellingProduct forces it
     * visible. imageViewProduct and imageMark must be assigned before the call.
     */
    public void getProductImageGlide(final ActivityMyMakers.ProductList product, final int commandNumber,final boolean isSellingProduct)
	{
		if(mInstance == null){ return; }	//액티비티 종료시
		if(commandNumber != commandNumber){ return; }

		Glide.with(mInstance)
				.load(User.getUrlProduct( product.getRepresentationThumImg()) )
				.apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(product.getRepresentationThumImg())))
                .transition(DrawableTransitionOptions.withCrossFade())
				.into(product.imageViewProduct);

		if(product.flag_m.equalsIgnoreCase("Y")){
			product.imageMark.setVisibility(View.VISIBLE);
		}else{
            product.imageMark.setVisibility(View.INVISIBLE);
		}
        if (isSellingProduct) {
            product.imageMark.setVisibility(View.VISIBLE);
        }
	}

    /**
     * Creates an empty file in the cache directory, named from url plus a random part and the
     * default .tmp suffix. An IOException returns null. A url shorter than three characters makes
     * createTempFile throw IllegalArgumentException, which propagates to the caller.
     */
    public File getTempFile(Context context, String url) {
        File f = null;

        try {
            f = File.createTempFile(url ,null, context.getCacheDir());

        } catch (IOException e) {}
        return f;
    }

	/**
	 * Delegates to DesignListThread, which fetches on its own thread and posts a
	 * DesignListRunnable to fill linearLayoutMyDesign.
	 */
	public void runThreadMyDesignList()
	{
		new DesignListThread(this).start();
	}

	/**
	 * Fetches the user's shop product list on a new thread. On the UI thread it clears old rows
	 * from linearLayoutMyDisplays, toggles the empty-state views and adds up to 11 rows.
	 */
	public void runThreadMySellingProductList()
	{
		// Taken on the calling thread before the fetch starts, so a destroy or recreate during the
		// fetch drops the result.
		final int startCommandNumber = mCommandNumber;
		new Thread(){
	        @Override
	        public void run() {
	    		final String responseData = CommonUtil.fetchPage(User.getUrlShopProductList("0"));
	    		runOnUiThread(new Runnable()
	    		{
	    			int commandNumber = startCommandNumber;
	    			public void run()
	    			{
						if(mInstance == null){ return; }	//액티비티 종료시
						if(commandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

	    			    LayoutInflater vi1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    				
	    				LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutMyDisplays);
                        int count = layout.getChildCount();
                        // Removes only ConstraintLayout children, keeping any other static
                        // children. After a removal the next child moves into slot i, so i and
                        // count both step back. For [header, rowA, rowB]: i=1 removes rowA, rowB
                        // moves to slot 1, i goes back to 0 then to 1, and rowB is removed too.
                        for (int i = 0; i < count; i++) {
                            View child = layout.getChildAt(i);
                            if (child instanceof ConstraintLayout) {
                                layout.removeView(child);
                                i--;
                                count--;
                            }
                        }

                        // The parsed list drives both the empty-state toggle and the rows.
                        ArrayList<ActivityMyMakers.ProductList> productLists = ActivityMyMakers.makeProductList(responseData);

                        ImageView iv = null;
                        iv = (ImageView) findViewById(R.id.imageViewMyDisplayProductNext);
                        ImageView iv_display = null;
                        TextView tv_display = null;
                        iv_display = (ImageView) findViewById(R.id.iv_display);
                        tv_display = (TextView) findViewById(R.id.tv_display);

                        // A non-empty list swaps the arrow to ic_next and hides the empty-state
                        // views. iv_display's visibility is what the shortcut listener in onCreate
                        // checks.
                        if (productLists.size() > 0) {
                            iv.setImageResource(R.drawable.ic_next);
                            iv_display.setVisibility(View.INVISIBLE);
                            tv_display.setVisibility(View.INVISIBLE);
                        } else {
                            iv.setImageResource(R.drawable.ic_next_nor);
                            iv_display.setVisibility(View.VISIBLE);
                            tv_display.setVisibility(View.VISIBLE);
                        }

                        for (int jj = 0; jj < productLists.size(); jj++) {
							// Indices 0 to 10 pass, so at most 11 rows are added. For a list of
							// 20, items 11 to 19 are not shown.
							if(jj > 10) break;		// 성능을 위해 앞쪽 일부 항목만 표시

                            final ActivityMyMakers.ProductList product = productLists.get(jj);
                            View add = vi1.inflate(R.layout.inner_mypage_displayproduct, null, false);
                            final ImageView	thumb = (ImageView) add.findViewById(R.id.imageViewDisplayProduct);
                            add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

									// Set on every tap before routing. Status 1 opens the product
									// detail with the product's bitmap. Status 2 opens the makers
									// detail with id, name, explanation and hash tag extras. Any
									// other status stops here.
									ActivityMyMakersDetail.initCurrentProduct = product;

                                    if (product.productStatus.equals("1")) {

										CommonUtil.openProductDetail( ActivityMyPage.this, product.productId, product.bitmapProduct );
                                    }else if(product.productStatus.equals("2")){
                                        Intent intent = new Intent(ActivityMyPage.this, ActivityMyMakersDetail.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("pd_id", product.productId);
					                    bundle.putString("pd_name", product.productName);
					                    bundle.putString("pd_explan", product.productExplain);
					                    bundle.putString("pd_hash_tag", product.hashTag);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 0);
                                        slideInRight();
                                    }


                                }
                            });

                            layout.addView(add);
							// The views are attached to the product after the row is added, and
							// getProductImageGlide reads them, so this order must stay.
							product.imageViewProduct = thumb;
							product.imageMark	= (ImageView)add.findViewById(R.id.imageViewDisplayProductLog);


							// true forces the mark visible on selling rows.
							getProductImageGlide(product, mCommandNumber, true);
                        }
	    			}
	    		});
	        }
	    }.start();
	}

	/**
	 * Same pattern for liked items in linearLayoutMyLikes. Each row opens the product detail with
	 * whatever bitmap its thumbnail holds at tap time.
	 */
	public void runThreadMyLikeList()
	{
		final int startCommandNumber = mCommandNumber;
		new Thread(){
	        @Override
	        public void run() {
	    		final String responseData = CommonUtil.fetchPage(User.getLikeList());
	    		runOnUiThread(new Runnable()
	    		{
	    			private int commandNumber = startCommandNumber;
	    			@Override
	    			public void run()
	    			{
						if(mInstance == null){ return; }	//액티비티 종료시
						if(commandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

						LayoutInflater vi2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    			    
	    				LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutMyLikes);
                        int count = layout.getChildCount();
                        // Same index-adjusted removal of ConstraintLayout rows as in the selling
                        // list.
                        for (int i = 0; i < count; i++) {
                            View child = layout.getChildAt(i);
                            if (child instanceof ConstraintLayout) {
                                layout.removeView(child);
                                i--;
                                count--;
                            }
                        }

                        List<ProfileApi.LikeItem> likeLists = ProfileApi.LikeItem.parseList(responseData);

                        ImageView iv = null;
                        iv = (ImageView) findViewById(R.id.imageViewMyLikeNext);
                        ImageView iv_like = null;
                        TextView tv_like = null;
                        iv_like = (ImageView) findViewById(R.id.iv_like);
                        tv_like = (TextView) findViewById(R.id.tv_like);

                        if (likeLists.size() > 0) {
                            iv.setImageResource(R.drawable.ic_next);
                            iv_like.setVisibility(View.INVISIBLE);
                            tv_like.setVisibility(View.INVISIBLE);
                        } else {
                            iv.setImageResource(R.drawable.ic_next_nor);
                            iv_like.setVisibility(View.VISIBLE);
                            tv_like.setVisibility(View.VISIBLE);
                        }

                        for (int jj = 0; jj < likeLists.size(); jj++) {
							// The cap is again indices 0 to 10, at most 11 likes.
							if(jj > 10) break;		// 성능을 위해 앞쪽 일부 항목만 표시
                            final ProfileApi.LikeItem productLike = likeLists.get(jj);
                            View add = vi2.inflate(R.layout.inner_mypage_mylike, null, false);
                            final ImageView	thumb = (ImageView) add.findViewById(R.id.imageViewDisplayProduct);

                            add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
									Bitmap bmp = null;
									try
									{
										// Only a BitmapDrawable yields a bitmap. Any other
										// drawable type fails the cast, the exception is swallowed
										// and null is passed on.
										if( thumb != null && thumb.getDrawable() != null ) bmp = ((BitmapDrawable)thumb.getDrawable()).getBitmap();
									} catch( Exception ignored )
									{
									}

                                    CommonUtil.openProductDetail( ActivityMyPage.this, productLike.productId, bmp );
                                }
                            });

                            layout.addView(add);
							// Rechecked after each row is added. A stale page stops the loop,
							// leaving that row without an image and adding no further rows.
							if(mInstance == null){ return; }	//액티비티 종료시
							if(commandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

                            // The transform is chosen from the same full image URL that is loaded.
                            Glide.with( mInstance)
									.load("https://www.store.example/data/product/" + productLike.getImagePath())
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .apply(RequestOptions.bitmapTransform(
                                            ImageTransformFactory.createTransformFromPath(
                                                    "https://www.store.example/data/product/" + productLike.getImagePath())))
									.into(thumb);
                        }
	    			}
	    		});
	        }
	    }.start();
	}

	/**
	 * Loads the user's made products into linearLayoutMyMakers, with the same clearing,
	 * empty-state toggle and 11-row cap as the other lists. Each row picks its destination from
	 * the product's fields when tapped.
	 */
	public void runThreadMyProductList()
	{
		final int startCommandNumber = mCommandNumber;
		new Thread(){
	        @Override
	        public void run() {
	    		final String responseData = CommonUtil.fetchPage(User.getUrlProductList("0"));
	    		runOnUiThread(new Runnable()
	    		{
	    			int commandNumber = startCommandNumber;
	    			public void run()
	    			{
						if(mInstance == null){ return; }	//액티비티 종료시
						if(commandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

	    			    LayoutInflater vi1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    				
	    				LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutMyMakers);

                        int count = layout.getChildCount();
                        // Same index-adjusted removal of ConstraintLayout rows as in the selling
                        // list.
                        for (int i = 0; i < count; i++) {
                            View child = layout.getChildAt(i);
                            if (child instanceof ConstraintLayout) {
                                layout.removeView(child);
                                i--;
                                count--;
                            }
                        }

                        ArrayList<ActivityMyMakers.ProductList> productLists = ActivityMyMakers.makeProductList(responseData);

                        ImageView iv = null;
                        iv = (ImageView) findViewById(R.id.imageViewMyMakersNext);
                        ImageView iv_make = null;
                        TextView tv_make = null;
                        iv_make = (ImageView) findViewById(R.id.iv_make);
                        tv_make = (TextView) findViewById(R.id.tv_make);

                        if (productLists.size() > 0) {
                            iv.setImageResource(R.drawable.ic_next);
                            iv_make.setVisibility(View.INVISIBLE);
                            tv_make.setVisibility(View.INVISIBLE);
                        } else {
                            iv.setImageResource(R.drawable.ic_next_nor);
                            iv_make.setVisibility(View.VISIBLE);
                            tv_make.setVisibility(View.VISIBLE);
                        }

                        for (int jj = 0; jj < productLists.size(); jj++) {
							if(jj > 10) break;		// 성능을 위해 앞쪽 일부 항목만 표시
                            final ActivityMyMakers.ProductList product = productLists.get(jj);
                            View add = vi1.inflate(R.layout.inner_mypage_displayproduct, null, false);
                            final ImageView thumb = (ImageView) add.findViewById(R.id.imageViewDisplayProduct);
                            add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

									// Routing order matters. A non-empty design_item_use_reason
									// wins over status. Then status 9, 1 or 0 go to the confirmed
									// screen, 2 goes to the detail screen, and flag_m Y also goes
									// to the detail screen. Only the remaining products download
									// their thumbnail. initCurrentProduct is set before every
									// branch.
									ActivityMyMakersDetail.initCurrentProduct = product;

                                    if (product.design_item_use_reason.length() > 0) {
                                        ActivityMyMakersDetail.initCurrentProduct = product;

                                        Intent intent = new Intent(ActivityMyPage.this, ActivityMyMakersDetailConfirmed.class);
                                        startActivity(intent);
                                        slideInRight();
                                        return;
                                    }

                                    if (product.productStatus.equals("9")) {
                                        ActivityMyMakersDetail.initCurrentProduct = product;

                                        Intent intent = new Intent(ActivityMyPage.this, ActivityMyMakersDetailConfirmed.class);
                                        startActivity(intent);
                                        slideInRight();
                                    } else if (product.productStatus.equals("1") || product.productStatus.equals("0")) {
                                        ActivityMyMakersDetail.initCurrentProduct = product;

                                        Intent intent = new Intent(ActivityMyPage.this, ActivityMyMakersDetailConfirmed.class);
                                        startActivity(intent);
                                        slideInRight();
                                    } else if (product.productStatus.equals("2")) {
                                        ActivityMyMakersDetail.initCurrentProduct = product;

                                        Intent intent = new Intent(ActivityMyPage.this, ActivityMyMakersDetail.class);
                                        startActivity(intent);
                                        slideInRight();
                                    } else if (product.flag_m.equalsIgnoreCase("Y")) {
                                        ActivityMyMakersDetail.initCurrentProduct = product;

                                        Intent intent = new Intent(ActivityMyPage.this, ActivityMyMakersDetail.class);
                                        startActivity(intent);
                                        slideInRight();
                                    } else {

                                        // The download and file write run off the UI thread. On a
                                        // download or write error the made-product view is not
                                        // opened.
                                        Thread t = new Thread() {
                                            @Override
                                            public void run() {

												String imageUrl = User.getUrlProduct(product.getRepresentationThumImg());
                                                InputStream in = CommonUtil.openUrlStream(imageUrl);

                                                // The file name is the last path segment, found by
                                                // reversing, splitting on slash and reversing back.
                                                // For x/y/shirt.png, the reversed text gnp.trihs/y/x
                                                // splits to gnp.trihs, which reverses to shirt.png.
                                                // A name without a slash is used whole.
                                                String fileName = product.getRepresentationThumImg();
                                                fileName = CommonUtil.reverseString(fileName);
                                                String[] sdfFile = fileName.split("/");
                                                fileName = sdfFile[0];
                                                fileName = CommonUtil.reverseString(fileName);

                                                File outFile = null;
                                                try {
                                                    File cacheDir = getCacheDir();
                                                    outFile = new File(cacheDir, fileName);
                                                    // createNewFile leaves an existing file in place,
                                                    // and the FileOutputStream then truncates it before
                                                    // writing.
                                                    outFile.createNewFile();
                                                    FileOutputStream fos = new FileOutputStream(outFile);
                                                    try {
                                                        fos.write(CommonUtil.readStreamBytes(in));
                                                    } finally {
                                                        fos.close();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // Returning here skips the shared-field writes and
                                                    // openMadeProduct, while the outer finally still
                                                    // closes the input stream.
                                                    return;
                                                } finally {
                                                    if (in != null) {
                                                        try {
                                                            in.close();
                                                        } catch (IOException ignored) {
                                                        }
                                                    }
                                                }

	    										// These shared User fields are written on this
	    										// worker thread just before openMadeProduct is
	    										// called, so they describe this product at that
	    										// moment. productName and io_model_value are reset
	    										// to empty and bitmapProfile to null.
	    										User.productDetailInit.makedProduct = outFile.toString();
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

	    										CommonUtil.openMadeProduct( ActivityMyPage.this, product.productId, outFile.toString() );
                                            }
                                        };

                                        t.start();
                                    }
                                }
                            });

                            layout.addView(add);

							product.imageViewProduct = thumb;
							product.imageMark	= (ImageView)add.findViewById(R.id.imageViewDisplayProductLog);
                            // false leaves the mark to flag_m.
                            getProductImageGlide(product, mCommandNumber,false);
                        }
	    			}
	    		});
	        }
	    }.start();
	}

	// 장바구니 개수 배지
	void setCartBadgeCount()
	{
		// Any failure, including a non-numeric count, falls back to 0. Counts above 999 are
		// capped, so 1500 shows 999. Three-character text gets the wider rectangle sizes and
		// background; shorter text gets the square size and circle. For example, 42 uses the
		// circle and 120 the rectangle.
		new Thread(){
	        @Override
	        public void run() {
	        	String count = "0";
	        	try {
	        		String responseData = CommonUtil.fetchPage("https://www.store.example/api/shop_cart_count.php?mb_id=" + User.getUserID());
	        		String countF = new JSONObject(responseData).getString("count");
	        		count = countF == null ? "0" : countF;
	        		if (Integer.parseInt(count) > 999) count = "999";
	        	} catch (Exception e) {
	        		count = "0";
	        	}
	        	final String badgeText = count;
	        	runOnUiThread(new Runnable()
	        	{
	        		@Override
	        		public void run()
	        		{
	        			TextView tv = (TextView) findViewById(R.id.tv_cart_badge_count);
	        			Resources res;
	        			int backgroundId;
	        			if (badgeText.length() >= 3) {
	        				int width = getResources().getDimensionPixelSize(R.dimen.cart_count_width19dp);
	        				int height = getResources().getDimensionPixelSize(R.dimen.cart_count_height13dp);
	        				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv.getLayoutParams();
	        				lp.width = width;
	        				lp.height = height;
	        				tv.setLayoutParams(lp);
	        				res = getResources();
	        				backgroundId = R.drawable.rectangle_cart_count;
	        			} else {
	        				int width = getResources().getDimensionPixelSize(R.dimen.cart_count_15dp);
	        				int height = getResources().getDimensionPixelSize(R.dimen.cart_count_15dp);
	        				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv.getLayoutParams();
	        				lp.width = width;
	        				lp.height = height;
	        				tv.setLayoutParams(lp);
	        				res = getResources();
	        				backgroundId = R.drawable.circle;
	        			}
	        			tv.setBackground(res.getDrawable(backgroundId));
	        			tv.setText(badgeText);
	        		}
	        	});
	        }
	    }.start();
	}




	/**
	 * Posts a Glide load of a design thumbnail into the given view. Checks run on the worker
	 * thread and again on the UI thread against a snapshot taken at post time. An empty thumbnail
	 * URL loads nothing, and an exception ends the task with no other effect.
	 */
	public class LoadDesignImageRunnable implements Runnable{
		private int trheadTransactionNumber = transactionNumber;
		int mPrivateCommandNumber = mCommandNumber;
		private ActivityMyDesign.DesignItem mProductList;
		private ImageView mIV;
		// 생성자
		public  LoadDesignImageRunnable( ActivityMyDesign.DesignItem l, ImageView iv){
			mProductList = l;
			mIV = iv;
		}

		public void run() {
			if(trheadTransactionNumber != transactionNumber){ return; } //다른 스레드가 등록되었다면
			try {
				String url = mProductList.thumbUrl;
				if(url == null || url.equalsIgnoreCase("")) return;
				if(mInstance == null){ return; }	//액티비티 종료시
				if(mPrivateCommandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면


				ActivityMyPage.this.runOnUiThread(new Runnable(){
					int commandNumber = mCommandNumber;
					public void run()
					{
						if(mInstance == null){ return; }	//액티비티 종료시
						if(commandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

                        Glide.with(mInstance)
								.load(User.getUrlDesign(mProductList.thumbUrl))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(mIV);
					}
				});

			} catch (Exception e)
			{
				final String reson = e.getMessage();
			}
		}
	}

	/**
	 * Loads an image from the design data path into an ImageView; the revenue icons use it. The
	 * construction-time snapshot is checked before posting and again inside the posted Runnable,
	 * so a recreate before the UI step drops the load. A null or empty name returns early.
	 */
	public class LoadProductImageRunnable implements Runnable{

		int mPrivateCommandNumber = mCommandNumber;
		private String m_img_list_thum = "";
		private ImageView mIV;
		// 생성자
		public  LoadProductImageRunnable( String url,ImageView iv){
			m_img_list_thum = url;
			mIV = iv;
		}

		public void run() {

			try {
				if(mInstance == null){ return; }	//액티비티 종료시
				if(mPrivateCommandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면
				
				if(m_img_list_thum == null || m_img_list_thum.equalsIgnoreCase("")) return;
				if(mInstance == null){ return; }	//액티비티 종료시
				if(mPrivateCommandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

				if(new String("https://www.store.example/data/design/"+ m_img_list_thum) == null ) return;
	            if(("https://www.store.example/data/design/"+ m_img_list_thum).length() <= 0 ) return;
	            ActivityMyPage.this.runOnUiThread(new Runnable(){
	                public void run() 
	                {
						if(mInstance == null){ return; }	//액티비티 종료시
						if(mPrivateCommandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

                        Glide.with(mInstance)
                            .load("https://www.store.example/data/design/"+ m_img_list_thum)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(m_img_list_thum)))
                            .into(mIV);
	                }
	            }); 
	        } catch (Exception e) {
				e.printStackTrace();
	        }
	    }
	}

	/**
	 * Liked-item image loader with the same two-stage check. The transform is chosen from the full
	 * product URL. An empty imageName returns before posting.
	 */
	public class LoadLikeImageRunnable implements Runnable{

		int mPrivateCommandNumber = mCommandNumber;
		private ProfileApi.LikeItem productLike;
		private ImageView mIV;
		// 생성자
		public  LoadLikeImageRunnable( ProfileApi.LikeItem l, ImageView iv){
			productLike= l;
			mIV = iv;
		}

		public void run() {
			if(mInstance == null){ return; }	//액티비티 종료시
			if(mPrivateCommandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면
			if(productLike.imageName.equalsIgnoreCase("")) return;
			if(mInstance == null){ return; }	//액티비티 종료시
			if(mPrivateCommandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면


			ActivityMyPage.this.runOnUiThread(new Runnable(){
				public void run()
				{
					if(mInstance == null){ return; }	//액티비티 종료시
					if(mPrivateCommandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

                    Glide.with(mInstance)
                            .load("https://www.store.example/data/product/" + productLike.getImagePath())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(RequestOptions.bitmapTransform(
										ImageTransformFactory.createTransformFromPath(
												"https://www.store.example/data/product/"
                                                        + productLike.getImagePath())))
								.into(mIV);
				}
			}); 
	    }
	}

	/**
	 * Product thumbnail loader with the same mark rules as getProductImageGlide. flag_m Y shows
	 * the mark, and the two-argument constructor with true forces it visible. The product's
	 * imageViewProduct and imageMark must be set before it runs. A null or empty thumbnail path
	 * loads nothing.
	 */
	public class LoadImageRunnable implements Runnable{

		boolean isSellingProduct = false;
		int mPrivateCommandNumber = mCommandNumber;
		private ActivityMyMakers.ProductList productList;
		// 생성자
		public  LoadImageRunnable( ActivityMyMakers.ProductList l ){
			productList = l;
		}

		public LoadImageRunnable(ActivityMyMakers.ProductList l, boolean t) {
			productList = l;
			isSellingProduct = t;
		}

		public void run() {

			try {
				if(mInstance == null){ return; }	//액티비티 종료시
				if(mPrivateCommandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

				if(mInstance == null){ return; }	//액티비티 종료시
				if(mPrivateCommandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

	            if(productList.getRepresentationThumImg() == null ) return;
	            if(productList.getRepresentationThumImg().length() <= 0 ) return;
	            ActivityMyPage.this.runOnUiThread(new Runnable(){
                    // Taken when posting, after the checks above, so only a change between posting
                    // and running stops the load.
                    int commandNumber = mCommandNumber;
            		public void run() 
            		{
						if(mInstance == null){ return; }	//액티비티 종료시
						if(commandNumber != mCommandNumber){ return; } //다른 스레드가 등록되었다면

                        Glide.with(mInstance)
                            .load(User.getUrlProduct( productList.getRepresentationThumImg()) )
                            .apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(productList.getRepresentationThumImg())))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(productList.imageViewProduct);

                if(productList.flag_m.equalsIgnoreCase("Y")){
					productList.imageMark.setVisibility(View.VISIBLE);
                }else{
					productList.imageMark.setVisibility(View.INVISIBLE);
                }
                if (isSellingProduct) {
					productList.imageMark.setVisibility(View.VISIBLE);
                }
            		}
	            });

        	} catch (Exception e) {
				e.printStackTrace();
	        }

	    }
	}

    /**
     * Only the nickname column refreshes the header; other column names are ignored.
     */
    @Override public void Modify_DataChanged( String ColumnName )
    {
        if ( ColumnName.equals( "nickname" ) )
        {
            UpdateNickName();
        }
    }

    /**
     * Passes both focus gains and losses to SplashActivity.hideSoftButton.
     */
    @Override public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );
        SplashActivity.hideSoftButton( this, hasFocus );
    }
}
