/*
 * The shop home screen: a RecyclerView of sections driven by MainPageAdapter, a top search bar
 * that slides away and fades as the list scrolls, a bottom navigation bar, an auto-scrolling
 * banner carousel, and a row of hashtag check boxes that open product lists. onCreate builds the
 * adapter and list, and loadData then hops through a worker thread back to the UI thread to run
 * setupViews, which wires the buttons and starts the category, hashtag and cart loads. Hashtags
 * live in the shared User.mHashTag list: loadHashTags refills it on a worker thread and
 * bindHashTags copies it under the same lock. Results from the screens this page opens all come
 * back through onActivityResult, which routes them by request code. The static instance field lets
 * worker threads and other pages reach the live page.
 */
package com.soldelor.makers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.soldelor.makers.callback.ProductListCallback;
import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.share.DeepLinker;
import com.soldelor.makers.data.share.Link;
import com.soldelor.makers.data.source.event.EventRemoteDataSource;
import com.soldelor.makers.data.source.event.EventRepository;
import com.soldelor.makers.data.source.event.dto.BannerData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import module.ActivityMyPage;
import module.ActivityWebview;
import module.Global.HashTag;
import module.LoginActivity;
import module.SplashActivity;
import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMainPage extends MainPageActivity implements ProductListCallback {

    /**
     * Created in onCreate around the remote event source; loadBanners reads banners through it, so
     * it must be set before any call to loadBanners.
     */
    private EventRepository eventRepository;

    /**
     * The most recently created page; set in onCreate and cleared in onDestroy only while it still
     * points at that page, so a newer page keeps it.
     */
    public static ActivityMainPage instance = null;
    /**
     * Request codes for the tag-modify popup and for the login dialog shown before the cart or My
     * page; the second if-chain in onActivityResult handles them.
     */
    public static int REQUEST_TAG_MODIFY = 40;
    public static int REQUEST_LOGIN_CART = 41;
    public static int REQUEST_LOGIN_MY = 42;

    /**
     * 기본 화면 요소
     */
    ConstraintLayout topBeforeSearchLayout;
    /**
     * The bottom navigation bar; looked up in setupViews and moved by onTick and by the list
     * scroll listener.
     */
    ConstraintLayout bottomLayout;
    BannerSliderAdapter bannerAdapter;
    AutoScrollViewPager bannerPager;
    List<BannerData> banners;

    /**
     * Holds one dot view per banner; subscribeRecreateEvent fills it and onPageSelected marks the
     * current dot.
     */
    LinearLayout dotLayout;

    View topBeforeSearchView;
    View mainGuideView;

    /**
     * Values of slideState: onTick moves the bottom bar up or down while slideState holds one of
     * them, and sets it back to 0 once the bar stops moving.
     */
    final int STATE_UP = 1;
    final int STATE_DOWN = 2;
    int slideState = 0;

    RecyclerView recyclerView = null;
    ProductCategoryLoader categoryAdapter = null;

    /**
     * Two back presses no more than this many milliseconds apart close the app.
     */
    private final long BACK_PRESS_INTERVAL = 2000L;
    private long lastBackPressTime = 0L;

    /**
     * Reads the full display height in pixels, system bars included, by calling
     * Display.getRealSize through reflection. If the reflective call fails, the stack trace is
     * printed and the Point keeps its initial 0, so callers get 0 instead of an exception.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        try {
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return (realSize.y);
    }

    /**
     * Scales by the display density; for example 1000 dp on a density-3 screen gives 3000 px.
     */
    public float dpToPixels(float dp) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return dp * scale;
    }

    /**
     * Packs four channels into one ARGB int, masking each to its own byte so that bits outside a
     * channel's low 8 cannot spill into its neighbour; for example (128, 255, 255, 255) gives
     * 0x80FFFFFF, half-transparent white.
     */
    public int toArgb(int alpha, int red, int green, int blue) {
        return ((alpha << 24) & 0xff000000) |
                ((red << 16) & 0x00ff0000) |
                ((green << 8) & 0x0000ff00) |
                (blue & 0x000000ff);
    }

    /**
     * Adapter for the main list; onCreate creates it before setupViews and onActivityResult use
     * it, and onDestroy sets it back to null.
     */
    MainPageAdapter mainAdapter;

    ScrollView scrollView;
    LinearLayout contentLayout;

    /**
     * Set when the sort screen is opened so a second tap cannot open it twice; onActivityResult
     * clears it when request 2000, 3000 or 3001 returns.
     */
    boolean searchOpened = false;
    /**
     * The tag chosen in the hashtag row, or an empty string when the last tap unchecked it; sent
     * to the product list as the "tag" extra.
     */
    String selectedTag = "";

    /**
     * Whatever message arrives, it only refreshes the hashtag row; it is handed to
     * MakersHelper.loadHashTags for logged-in users, and onDestroy sets it to null.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mainAdapter != null) {
                mainAdapter.refreshHashtag();
            }
        }
    };
    /**
     * Filled with the list's layout-manager state in onPause and in onRestoreInstanceState.
     */
    Parcelable savedListState = null;

    /**
     * Scroll distance in pixels over which the top bar fades from transparent to solid white; see
     * the scroll listener in setupViews.
     */
    float maxScrollHeight = 1000;

    /**
     * setupViews needs recyclerView and mainAdapter, which onCreate assigns after calling this.
     * Because runOnUiThread is called from the worker thread, the Runnable is posted to the UI
     * queue and runs only after onCreate returns, so those fields are set by then. Passing false
     * skips setupViews.
     */
    void loadData(boolean recycleUiData) {
        new Thread() {
            public void run() {
                int actionBarHeight = MakersHelper.actionBarHeight(ActivityMainPage.this);
                int statusHeight = MakersHelper.statusBarHeight(ActivityMainPage.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int screenWidth = MakersHelper.screenWidth(ActivityMainPage.this);
                        int screenHeight = MakersHelper.screenHeight(ActivityMainPage.this);
                        if (recycleUiData) {
                            setupViews();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Called on the UI thread by loadHashTags once the shared tag list has been refilled; it only
     * rebuilds the hashtag row, so mainAdapter must be set.
     */
    public void registerNetworkReceiver() {
        mainAdapter.refreshHashtag();
    }

    /**
     * Holds the banner subscription; onDestroy clears it so results no longer arrive after the
     * page is gone.
     */
    private io.reactivex.disposables.CompositeDisposable disposables2 = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Fetches the banner list on the io scheduler and delivers it on the main thread. A non-empty
     * list is stored in banners and builds the carousel through subscribeRecreateEvent; an empty
     * list leaves the carousel unbuilt, and errors are only printed.
     */
    public void loadBanners() {
        io.reactivex.Flowable bannerList = eventRepository.getBannerList();
        disposables2.add((io.reactivex.disposables.Disposable) bannerList.onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Success<List<BannerData>>>() {
            @Override
            public void onNext(Success<List<BannerData>> success) {
                banners = success.getData();
                if (banners.size() != 0) {
                    subscribeRecreateEvent();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Called with the elapsed frame time; it moves the bottom bar a step toward hidden
     * (STATE_DOWN) or shown (STATE_UP). The step is delta × 1000 dp scaled by the ratio of
     * bottom-bar height to top-bar height. For example, delta 0.016 s on a density-3 screen gives
     * 48 px, and with a 150 px bottom bar and a 100 px top bar the bar moves 72 px.
     */
    @Override
    protected void onTick(float delta) {
        if (topBeforeSearchLayout == null) return;
        if (bottomLayout == null) return;
        if (topBeforeSearchLayout == null) return;
        int screenHeight = getRealScreenHeight(this);
        float y = topBeforeSearchLayout.getY();
        int actionBarHeight = topBeforeSearchLayout.getHeight();
        int bottomLayoutHeight = bottomLayout.getHeight();
        if (slideState == STATE_DOWN) {
            y = bottomLayout.getY();
            float dst = delta * dpToPixels(1000);
            float newY = bottomLayout.getY() + ((float) bottomLayoutHeight / actionBarHeight * dst);
            // Clamp hidden: the bar's top edge stops at the bottom of the screen.
            if (newY > screenHeight) newY = screenHeight;
            bottomLayout.setY(newY);
            // While the bar still moved this tick, keep the state; once the clamp stops it, fall
            // through and reset slideState to 0.
            if (y != bottomLayout.getY()) return;
        } else if (slideState == STATE_UP) {
            float dst = delta * dpToPixels(1000);
            y = bottomLayout.getY();
            float newY = bottomLayout.getY() - ((float) bottomLayoutHeight / actionBarHeight * dst);
            // Clamp shown: the bar's bottom edge rests on the bottom of the screen.
            if (newY < screenHeight - bottomLayoutHeight) newY = screenHeight - bottomLayoutHeight;
            bottomLayout.setY(newY);
            if (y != bottomLayout.getY()) return;
        } else {
            return;
        }
        slideState = 0;
    }

    /**
     * Builds the banner carousel once banners is non-empty. Pager page p shows banners[p - 1], so
     * page 1 is the first banner, and the listener below treats pages 0 and bannerCount + 1 as
     * edges to jump away from. Dot views are only added, never removed, so an existing layout is
     * reused up to the new count.
     */
    public void subscribeRecreateEvent() {
        final int bannerCount = banners.size();
        dotLayout = (LinearLayout) findViewById(R.id.view_pager_dot_layout);
        for (int i = dotLayout.getChildCount(); i < bannerCount; ++i) {
            View v = getLayoutInflater().inflate(R.layout.activity_banner_dot, null);
            dotLayout.addView(v);
        }
        // Marks the first dot selected, matching the start on page 1 set below.
        ImageView dot = (ImageView) dotLayout.getChildAt(0);
        dot.setImageResource(R.drawable.ic_banner_sel);

        bannerPager = findViewById(R.id.v_image_scroll);
        bannerAdapter = new BannerSliderAdapter(this, banners);
        bannerPager.setAdapter(bannerAdapter);
        // Starts on page 1, the first real banner, leaving page 0 as the left edge.
        bannerPager.setCurrentItem(1);
        // Auto-scroll interval in milliseconds; onResume and onPause start and stop the scrolling.
        bannerPager.setInterval(4000);

        ImageView bannerBtn = findViewById(R.id.banner_all_button);
        bannerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent optionIntent = null;
                // Page p maps to banners[p - 1]; a banner of type "P" opens the community screen
                // at "planning", and every other type opens it at "event".
                BannerData bd = banners.get(bannerPager.getCurrentItem() -1);
                if(bd.getBn_type().equals("P")) {
                    optionIntent = new Intent(ActivityMainPage.this, CommunityAct.class);
                    optionIntent.putExtra("start", "planning");
                } else {
                    optionIntent = new Intent(ActivityMainPage.this, CommunityAct.class);
                    optionIntent.putExtra("start", "event");
                }
                startActivity(optionIntent);
            }
        });

        // The button image follows the first banner's type: "E" and "P" each have a drawable, and
        // any other type clears it with resource 0.
        String type = banners.get(0).getBn_type();
        int bannerBtnDes = 0;
        if(type.equals("E")) {
            bannerBtnDes = R.drawable.banner_btn_01;
        } else if(type.equals("P")) {
            bannerBtnDes = R.drawable.banner_btn_02;
        } else {
            bannerBtnDes = 0;
        }
        bannerBtn.setImageResource(bannerBtnDes);

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("DEVTAG", "onPageScrollStateChanged : " + state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("DEVTAG", "onPageScrolled : " + position);
                // Only act once the page has settled, with no fractional offset left.
                if (positionOffset != 0) {
                    return;
                }
                int currentPosition = bannerPager.getCurrentItem();
                // Wrap-around: with 3 banners, settling on page 4 jumps without animation to page
                // 1, and settling on page 0 jumps to page 3. The jump is posted so it runs after
                // this callback finishes, and it is skipped if the pager has been detached from
                // the window.
                if (currentPosition == bannerCount + 1) {
                    //When scroll reaches last item swipe to second item
                    bannerPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerPager.isAttachedToWindow()) {
                                bannerPager.setCurrentItem(1, false);
                            }
                        }
                    });
                } else if (currentPosition == 0) {
                    //When scroll reaches first item swipe to one but last one
                    bannerPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerPager.isAttachedToWindow()) {
                                bannerPager.setCurrentItem(bannerCount, false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (bannerPager == null) return;
                Log.d("DEVTAG", "onPageSelected : " + position);

                // draw indicator
                ImageView image;
                // Dot index i stands for page i + 1, so page 2 selects dot 1 and the edge pages
                // select none.
                for (int index = 0, count = dotLayout.getChildCount(); index < count; ++index) {
                    image = (ImageView) dotLayout.getChildAt(index);
                    image.setImageResource((index + 1) == position ? R.drawable.ic_banner_sel : R.drawable.ic_banner);
                }

                // draw banner button
                if(bannerPager.getCurrentItem() - 1 != -1) {
                    Integer tcount = bannerPager.getCurrentItem() - 1;
                    OSLLogKt.i("bannerTest : ", tcount);


                    ImageView bannerBtn = findViewById(R.id.banner_all_button);
                    if(bannerBtn == null || banners.size() == bannerPager.getCurrentItem() -1) return;
                    String type = banners.get(bannerPager.getCurrentItem() - 1).getBn_type();
                    int bannerBtnDes = 0;
                    if(type.equals("E")) {
                        bannerBtnDes = R.drawable.banner_btn_01;
                    } else if(type.equals("P")) {
                        bannerBtnDes = R.drawable.banner_btn_02;
                    } else {
                        // Unknown types clear the image and stop here, so the line below only runs
                        // for "E" and "P".
                        bannerBtn.setImageResource(0);
                        return;
                    }
                    bannerBtn.setImageResource(bannerBtnDes);
                }


            }
        });
        // Kept for showGuides, which leaves both views alone while these fields are still null,
        // that is, until the banners have loaded.
        topBeforeSearchView = findViewById(R.id.layoutTopBeforeSearch);
        mainGuideView = findViewById(R.id.layoutMainGuide);
    }

    /**
     * Runs on the UI thread through loadData, after onCreate. It attaches the scroll behaviour of
     * the top bar, wires the bottom navigation buttons, creates the category loader once, and
     * starts the content, category, hashtag and cart loads.
     */
    void setupViews() {
        bottomLayout = (ConstraintLayout) findViewById(R.id.layoutBottom);
        Rect r = new Rect();
        getWindow().getDecorView().getHitRect(r);
        Rect rv = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rv);
        int statusHeight = getRealScreenHeight(this);

        // lastOffset holds the previous vertical scroll offset, so each callback can tell whether
        // the list moved down or up.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            float lastOffset = 0;
            float offsetB = 0;
            float offsetC = 0;
            boolean flagD = false;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (topBeforeSearchLayout == null) return;
                float scrollX = recyclerView.getScrollX();
                int scrollHeight = recyclerView.computeVerticalScrollOffset();
                float y = topBeforeSearchLayout.getY();
                int actionBarHeight = topBeforeSearchLayout.getHeight();
                int bottomLayoutHeight = bottomLayout.getHeight();

                // hide the top bar while scrolling down, bring it back while scrolling up
                if (lastOffset < scrollHeight) {
                    // Scrolling down: move the bar up by dy, stopping at minus its height. For
                    // example, with a 120 px bar, dy 50 from 0 gives -50, and a further 100 would
                    // give -150, clamped to -120.
                    float newY = -dy;
                    newY = topBeforeSearchLayout.getY() + newY;
                    if (newY < -actionBarHeight) newY = -actionBarHeight;
                    topBeforeSearchLayout.setY(newY);
                } else {
                    float newY = -dy;
                    newY = topBeforeSearchLayout.getY() + newY;
                    if (newY > 0) newY = 0;
                    topBeforeSearchLayout.setY(newY);
                }
                // Fade amount = (bar y + scroll offset) / (maxScrollHeight - bar height), clamped
                // to 0..1. For example, with a 120 px bar at y -120 and offset 560, (440) / (880)
                // = 0.5, giving alpha 127 over white.
                float alphaDim = (topBeforeSearchLayout.getY() + scrollHeight) / (maxScrollHeight - actionBarHeight);
                if(alphaDim > 1) alphaDim = 1;
                if(alphaDim < 0) alphaDim = 0;
                topBeforeSearchLayout.setBackgroundColor(toArgb((int) (255 * alphaDim), 255, 255, 255));

                lastOffset = scrollHeight;
            }
        });

        mainAdapter.refreshHashtag();

        OnClickListener listener;

        listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMainPage.this, ActivityPopupMakeMenu.class);
                ActivityMainPage.this.startActivity(intent);
            }
        };
        findViewById(R.id.buttonMake).setOnClickListener(listener);

        listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty user ID counts as logged in. Otherwise the login dialog opens with
                // REQUEST_LOGIN_MY, and onActivityResult opens My page once login succeeds.
                if (User.getUserID().length() > 0) {
                    // The bottom bar is shared with the next screen under the transition name
                    // "layoutBottom".
                    android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityMainPage.this, findViewById(R.id.layoutBottom), "layoutBottom");
                    Intent intent = new Intent(ActivityMainPage.this, ActivityMyPage.class);
                    ActivityMainPage.this.startActivity(intent, options.toBundle());
                    slideInRight();
                } else {
                    LoginActivity.isFromWebView = true;
                    MakersHelper.showLoginDialog(ActivityMainPage.this, REQUEST_LOGIN_MY);
                }
            }
        };
        ((ImageButton) findViewById(R.id.imageButtonMy)).setOnClickListener(listener);

        listener = new OnClickListener() {//web view to buy
            @Override
            public void onClick(View view) {
                // Same login gate as the My button: a logged-in user gets the web view at once,
                // and a guest is sent through login with REQUEST_LOGIN_CART, whose result opens
                // the same page.
                if (User.getUserID().length() > 0) {
                    String encodedURL;
                    encodedURL = User.getURL("MAK04_001");
                    Intent intent = new Intent(ActivityMainPage.this, ActivityWebview.class);
                    Bundle extras = new Bundle();
                    extras.putString("url", encodedURL);
                    intent.putExtras(extras);
                    startActivity(intent);
                    ActivityTransition.slideInRight(ActivityMainPage.this);
                } else {
                    LoginActivity.isFromWebView = true;
                    MakersHelper.showLoginDialog(ActivityMainPage.this, REQUEST_LOGIN_CART);
                }
            }
        };
        ((ImageButton) findViewById(R.id.imageButtonCart)).setOnClickListener(listener);

        listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this page is the live instance, Home only reloads it. Otherwise it opens a
                // main page, brought to the front if an instance exists, and closes this one.
                if (ActivityMainPage.instance == ActivityMainPage.this) {
                    ActivityMainPage.instance.reloadContent();
                } else {
                    Intent intent = null;
                    if (ActivityMainPage.instance != null) {
                        intent = new Intent(ActivityMainPage.this, ActivityMainPage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } else {
                        intent = new Intent(ActivityMainPage.this, ActivityMainPage.class);
                    }
                    ActivityMainPage.this.startActivity(intent);
                    finish();
                }
            }
        };
        ((ImageButton) findViewById(R.id.imageButtonHome)).setOnClickListener(listener);

        // Created only once; the page is both its context and its callback.
        if (categoryAdapter == null) {
            View layout_category = (View) findViewById(R.id.layout_category);
            categoryAdapter = new ProductCategoryLoader(this, this);
        }

        if (true) {
            View.OnClickListener listener2 = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // searchOpened stays true until request 3001 returns in onActivityResult.
                    if (searchOpened) return;
                    searchOpened = true;
                    String sort = ((TextView) findViewById(R.id.textOrderProduct)).getText().toString();
                    Intent intent = new Intent(ActivityMainPage.this, ActivityListSort.class);
                    intent.putExtra("selectValue", sort);
                    ActivityMainPage.this.startActivityForResult(intent, 3001);
                    slideInLeft();
                    setSlideOutLeft();
                }
            };
        }

        // Refreshes the cart count and hashtags before loading content, then fetches hashtags by
        // the route that fits the login state: a guest uses this page's own fetch, and a logged-in
        // user goes through MakersHelper with handler.
        resetAfterReturn();

        reloadContent();
        loadCategories();

        if (User.getUserID().length() == 0) {
            loadHashTags();
        } else {
            MakersHelper.loadHashTags(this, User.getUserID(), handler);
        }

        refreshCartCount();

        (((ImageButton) findViewById(R.id.imageButtonHome))).setImageResource(R.drawable.bottom_ic_home_sel);
        // Opens the community screen with CLEAR_TOP and the shared bottom-bar transition.
        ImageButton m_Button3 = (ImageButton) findViewById(R.id.imageButtonCommunity);
        m_Button3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityMainPage.this, findViewById(R.id.layoutBottom), "layoutBottom");
                Intent intent = new Intent(ActivityMainPage.this, CommunityAct.class);
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityMainPage.this.startActivity(intent, options.toBundle());
                slideInRight();

            }

        });

    }

    /**
     * 해쉬태그
     */
    private void bindHashTags(View convertView) {
        // Rebuilds the hashtag row inside the given item view. Each LinearLayout child left from
        // an earlier bind is removed, and one check box is inflated per tag in the shared list.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout hashTagLayout = (LinearLayout) convertView.findViewById(R.id.layout_hash_tag);
        // After a removal the next child shifts into slot i, so i and n both step back; with
        // children [text, row, row], both rows go and the text stays.
        for (int i = 0, n = hashTagLayout.getChildCount(); i < n; ++i) {
            View v = hashTagLayout.getChildAt(i);
            if (v instanceof LinearLayout) {
                hashTagLayout.removeView(v);
                --i;
                --n;
            }
        }
        ArrayList<HashTag> arHashTag;
        // a copy, taken under the lock loadHashTags refills the shared list with on its worker thread
        synchronized (User.mHashTag) { arHashTag = new ArrayList<HashTag>(User.mHashTag); }
        for (int i = 0; i < arHashTag.size(); i++) {
            View tagLayout = inflater.inflate(R.layout.chkbox_hash_tag, hashTagLayout, false);
            hashTagLayout.addView(tagLayout);
            CheckBox checkBox = (CheckBox) tagLayout.findViewById(R.id.chkbox_hash_tag);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
            // Copies the left margin to the top and bottom and sets a fixed right margin of 10.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.leftMargin, 10, layoutParams.leftMargin);
            checkBox.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.btn_hash_tag_1w));
            checkBox.setLayoutParams(layoutParams);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            checkBox.setChecked(false);
            checkBox.setTextColor(getResources().getColor(R.color.gray));
            final String tag = arHashTag.get(i).mTAG;
            checkBox.setText(tag);
            checkBox.setOnClickListener(new OnClickListener() {
                // Single selection: the tapped box sets or clears selectedTag by its own checked
                // state, and any other checked box in the row is unchecked. The product list then
                // opens with request 13, and onActivityResult unchecks every box when it returns.
                public void onClick(final View f) {
                    CheckBox vc = (CheckBox) f;
                    // Climbs from the check box to its inflated tag layout and then to the row
                    // that holds every tag.
                    LinearLayout tlayout = (LinearLayout) ((LinearLayout) f.getParent()).getParent();
                    for (int i = 0, n = tlayout.getChildCount(); i < n; ++i) {
                        View v = tlayout.getChildAt(i).findViewById(R.id.chkbox_hash_tag);
                        if (v instanceof CheckBox) {
                            CheckBox checkBox2 = (CheckBox) v;
                            if (checkBox2 == vc) {
                                if (vc.isChecked()) {
                                    vc.setTextColor(getResources().getColor(R.color.white));
                                    selectedTag = tag;
                                } else {
                                    vc.setTextColor(getResources().getColor(R.color.gray));
                                    selectedTag = "";
                                }
                            } else if (checkBox2.isChecked()) {
                                checkBox2.setChecked(false);
                                checkBox2.setTextColor(getResources().getColor(R.color.gray));
                            }
                        }
                    }
                    android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityMainPage.this, findViewById(R.id.layoutBottom), "layoutBottom");
                    int tagRequestCode = 13;
                    Intent intent = new Intent(ActivityMainPage.this, ActivityMainPage_Product.class);

                    int scrollX = findViewById(R.id.hsv_hash_tag).getScrollX();

                    Rect offset = new Rect();
                    View v = (View) f;
                    v.getGlobalVisibleRect(offset);

                    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

                    // scroll position that centers the clicked tag on screen
                    scrollX += (offset.left - ((screenWidth - offset.width()) / 2));

                    Bundle extras = new Bundle();
                    extras.putString("reqType", "tag");
                    extras.putString("tag", selectedTag);
                    extras.putInt("scrollX", scrollX);
                    intent.putExtras(extras);
                    ActivityMainPage.this.startActivityForResult(intent, tagRequestCode, options.toBundle());
                    slideInRight();
                }
            });
        }
    }

    /**
     * Entry point for rebuilding the hashtag row in an item view; it delegates to bindHashTags,
     * which reads the shared tag list each time.
     */
    public void recycleReuseHashtag(View convertView) {
        bindHashTags(convertView);
    }

    public void recycleReuseBanner(View convertView) {
    }

    /**
     * Wires the footer links: the company text opens the business info page through MakersHelper,
     * and each of the other four opens a web view on the page that User.getURL returns for its
     * code.
     */
    public void recycleInitFooter(View convertView) {
        ((TextView) convertView.findViewById(R.id.tv_about_corporation)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MakersHelper.openBusinessInfoPage(ActivityMainPage.this);
            }
        });
        ((TextView) convertView.findViewById(R.id.terms_of_use_footer)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String encodedURL;
                encodedURL = User.getURL("MAK08_002");
                Intent intent = new Intent(ActivityMainPage.this, ActivityWebview.class);
                Bundle extras = new Bundle();
                extras.putString("url", encodedURL);
                intent.putExtras(extras);
                startActivity(intent);
                ActivityTransition.slideInRight(ActivityMainPage.this);
            }
        });
        ((TextView) convertView.findViewById(R.id.privacy_policy_footer)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String encodedURL;
                encodedURL = User.getURL("MAK08_001");
                Intent intent = new Intent(ActivityMainPage.this, ActivityWebview.class);
                Bundle extras = new Bundle();
                extras.putString("url", encodedURL);
                intent.putExtras(extras);
                startActivity(intent);
                ActivityTransition.slideInRight(ActivityMainPage.this);
            }
        });
        ((TextView) convertView.findViewById(R.id.service_center_footer)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String encodedURL;
                encodedURL = User.getURL("MAK07_001");
                Intent intent = new Intent(ActivityMainPage.this, ActivityWebview.class);
                Bundle extras = new Bundle();
                extras.putString("url", encodedURL);
                intent.putExtras(extras);
                startActivity(intent);
                ActivityTransition.slideInRight(ActivityMainPage.this);
            }
        });
        ((TextView) convertView.findViewById(R.id.make_shop_guide_footer)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String encodedURL;
                encodedURL = User.getURL("MAK07_010");
                Intent intent = new Intent(ActivityMainPage.this, ActivityWebview.class);
                Bundle extras = new Bundle();
                extras.putString("url", encodedURL);
                intent.putExtras(extras);
                startActivity(intent);
                ActivityTransition.slideInRight(ActivityMainPage.this);
            }
        });
    }

    public void recycleInitHashtag(View convertView) {
    }


    /**
     * Reloading means showGuides: categories are refetched and the top bar and guide views are
     * made visible again.
     */
    public void reloadContent() {
        showGuides();
    }

    /**
     * Used after login, on resume and after request results; it refreshes the cart badge and, when
     * the adapter exists, the hashtag row.
     */
    public void resetAfterReturn() {
        refreshCartCount();
        if (mainAdapter != null) {
            mainAdapter.refreshHashtag();
        }
    }

    /**
     * The two views come from subscribeRecreateEvent, so before the banners load only the category
     * reload runs.
     */
    public void showGuides() {
        if (categoryAdapter != null)
            categoryAdapter.loadCategories();
        if (topBeforeSearchView != null) {
            topBeforeSearchView.setVisibility(View.VISIBLE);
        }
        if (mainGuideView != null) {
            mainGuideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * *****************
     * tags
     * *****************
     */
    void loadHashTags() {
        // Guest path: downloads the top-tag list on a worker thread, rebuilds User.mHashTag under
        // its lock (the same lock bindHashTags copies under), then asks the current static
        // instance, which may be a newer page than this one, to redraw on the UI thread.
        new Thread() {
            @Override
            public void run() {
                ArrayList<ProfileApi.HashTagItem> tags = ProfileApi.HashTagItem.parseHashTagList(MakersHelper.fetchPage("https://www.store.example/api/tag_top_list.php"));
                synchronized (User.mHashTag) {
                User.mHashTag.clear();
                for (int i = 0; i < tags.size(); i++) {
                    ProfileApi.HashTagItem tag = tags.get(i);
                    HashTag hashTag = new HashTag();
                    hashTag.mTAG = tag.tagName;
                    hashTag.mSort = tag.tagSort;
                    User.mHashTag.add(hashTag);
                }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            instance.registerNetworkReceiver();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * *****************
     * category
     * *****************
     */
    ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();

    /**
     * Blocking network read, so callers must be off the UI thread, as loadCategories is. Lines are
     * joined without separators. On any exception the message is logged and whatever was read so
     * far, possibly nothing, is returned.
     */
    public String fetchCategoryJson() {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(User.getUrlGetCategory());
            conn = (HttpURLConnection) url.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            Log.d("line:", br.toString());
            while ((line = br.readLine()) != null) {
                Log.d("line:", line);
                sb.append(line);
            }
        } catch (Exception e) {
            Log.e("TEST", e.getMessage());
        } finally {
            conn.disconnect();
        }
        return sb.toString();
    }

    /**
     * Parses the category JSON on a worker thread into categories. The list is cleared only after
     * the "category" array has been read, so a failed or empty download leaves the previous
     * entries in place. Parse errors are swallowed.
     */
    void loadCategories() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String jsonMessage = fetchCategoryJson();
                    ArrayList<ArrayList<CategoryItem>> tabs = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonMessage);
                        JSONArray tabArray = jsonObject.getJSONArray("category");
                        categories.clear();
                        for (int i = 0; i < tabArray.length(); i++) {
                            JSONObject tabJson = tabArray.getJSONObject(i);
                            CategoryItem category = new CategoryItem();
                            // Each key is optional; missing keys keep the defaults set in
                            // CategoryItem.
                            if (tabJson.has("ca_id")) {
                                category.caId = tabJson.getString("ca_id");
                            }
                            if (tabJson.has("ca_name")) {
                                category.caName = tabJson.getString("ca_name");
                            }
                            if (tabJson.has("ca_order")) {
                                category.caOrder = tabJson.getString("ca_order");
                            }
                            if (tabJson.has("ca_img_main")) {
                                category.caImgMain = tabJson.getString("ca_img_main");
                            }
                            if (tabJson.has("ca_img")) {
                                category.caImg = tabJson.getString("ca_img");
                            }
                            if (tabJson.has("ca_img_over")) {
                                category.caImgOver = tabJson.getString("ca_img_over");
                            }
                            if (tabJson.has("ca_use")) {
                                category.caUse = tabJson.getString("ca_use");
                            }
                            if (tabJson.has("ca_product_type")) {
                                category.caProductType = tabJson.getString("ca_product_type");
                            }
                            categories.add(category);
                        }
                    } catch (Exception e) {
                        String str = e.getMessage().toString() + "jsonError : " + jsonMessage;
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * One category row from the server JSON, all fields as strings, with defaults used when a key
     * is absent.
     */
    static class CategoryItem {
        public String caId = "0";
        public String caName = "의류";
        public String caOrder = "1";
        public String caImgMain = "";
        public String caImg = "";
        public String caImgOver = "";
        public String caUse = "";
        public String caProductType = "";
    }

    /**
     * Routes results by request code. 1103 is the search screen, 2000 and 3001 the sort screen, 13
     * the product list, 3000 a design choice, 14 and 15 plain refreshes, and 10005 the tag-modify
     * popup. A second chain handles the login and tag-modify codes, and every result ends with a
     * content reload and an adapter refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int SEARCH_REQUEST = 1103;
        if (requestCode == SEARCH_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The search keyword opens the product list in "keyword" mode, using the same
                // request code 13 as tag browsing.
                String keyword = data.getExtras().getString("keyword");
                android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.layoutBottom), "layoutBottom");
                int tagRequestCode = 13;
                Intent intent = new Intent(this, ActivityMainPage_Product.class);

                Bundle extras = new Bundle();
                extras.putString("reqType", "keyword");
                extras.putString("keyword", keyword);
                intent.putExtras(extras);
                this.startActivityForResult(intent, tagRequestCode, options.toBundle());
                slideInRight();
            }
        } else if (requestCode == 2000 || requestCode == 3001) {
            searchOpened = false;
            if (resultCode == RESULT_OK) {
                String sort = data.getExtras().getString("selectValue");
                String sortData = data.getExtras().getString("selectData");
                // Each of the six sort labels maps to a digit from 1 to 6, and the chosen label is
                // written into textOrderProduct.
                if (sort.equals("최신 상품순")) {
                    sortData = "1";
                } else if (sort.equals("인기 상품순")) {
                    sortData = "2";
                } else if (sort.equals("가격 높은순")) {
                    sortData = "3";
                } else if (sort.equals("가격 낮은순")) {
                    sortData = "4";
                } else if (sort.equals("좋아요 많은순")) {
                    sortData = "5";
                } else if (sort.equals("좋아요 적은순")) {
                    sortData = "6";
                }
                ((TextView) findViewById(R.id.textOrderProduct)).setText(sort);
            }
        } else if (requestCode == 13) {
            if (data != null) {
                String scrollType = data.getStringExtra("tag");
            }
            // Coming back from the product list clears every hashtag check box, so no tag stays
            // selected.
            if (mainAdapter != null && mainAdapter.hashtagHolder != null) {
                LinearLayout hashTagLayout = (LinearLayout) mainAdapter.hashtagHolder.itemView.findViewById(R.id.layout_hash_tag);
                for (int i = 0, n = hashTagLayout.getChildCount(); i < n; ++i) {
                    View v = hashTagLayout.getChildAt(i).findViewById(R.id.chkbox_hash_tag);
                    if (v instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) v;
                        checkBox.setChecked(false);
                        checkBox.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            }
            if (resultCode == RESULT_OK) {
                // Same rule as the Home button: reload when this page is the live instance,
                // otherwise open or reorder a main page and close this one.
                if (instance == this) {
                    instance.reloadContent();
                } else {
                    Intent intent = null;
                    if (instance != null) {
                        intent = new Intent(this, ActivityMainPage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } else {
                        intent = new Intent(this, ActivityMainPage.class);
                    }
                    startActivity(intent);
                    this.finish();
                }
            }
        } else if (requestCode == 3000) {
            searchOpened = false;
            if (resultCode == RESULT_OK) {
                String value = data.getExtras().getString("selectValue");
                String value2 = data.getExtras().getString("selectValue2");
                ((TextView) findViewById(R.id.textChoiceDesign)).setText(value);
            }
        } else if (requestCode == 14) {
            if (mainAdapter != null)
                mainAdapter.notifyDataSetChanged();
        } else if (requestCode == 15) {
            if (mainAdapter != null)
                mainAdapter.notifyDataSetChanged();
        } else if (requestCode == 10005) {
            mainAdapter.refreshHashtag();
        }

        // Request codes 40 to 42 do not match any code in the chain above, so only this chain
        // handles them. Each acts only when a user ID now exists, meaning login succeeded.
        if (requestCode == REQUEST_TAG_MODIFY) {
            if (User.getUserID().length() > 0) {
                resetAfterReturn();
                startActivityForResult(new Intent(this, ActivityPopupTagModify.class), 10005);
                MakersHelper.loadHashTags(this, User.getUserID(), handler);
            }
        } else if (requestCode == REQUEST_LOGIN_CART) {
            if (User.getUserID().length() > 0) {
                resetAfterReturn();
                String encodedURL;
                encodedURL = User.getURL("MAK04_001");
                Intent intent = new Intent(this, ActivityWebview.class);
                Bundle extras = new Bundle();
                extras.putString("url", encodedURL);
                intent.putExtras(extras);
                startActivity(intent);
                ActivityTransition.slideInRight(this);
            }
        } else if (requestCode == REQUEST_LOGIN_MY) {
            if (User.getUserID().length() > 0) {
                resetAfterReturn();
                startActivity(new Intent(this, ActivityMyPage.class));
            }
        }
        // Runs after every result, including cancelled ones; mainAdapter must be non-null here.
        reloadContent();
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * Press at t = 0 with a long gap since the last press: toast only. Next press at 1500 ms: gap
     * ≤ 2000, so every activity in the task finishes. At 2500 ms the toast shows again and the
     * timer restarts. A negative gap, from the clock moving back, also counts as a first press.
     */
    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        long gapTime = curTime - lastBackPressTime;

        if (0 <= gapTime && BACK_PRESS_INTERVAL >= gapTime) {
            super.onBackPressed();
            finishAffinity();
        } else {
            lastBackPressTime = curTime;
            Toast.makeText(this, "한번더 누르시면 앱이 종료됩니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * handleIntent runs before instance is set, and loadData is called before mainAdapter and
     * recyclerView exist; the UI-thread post in loadData is what delays setupViews until this
     * method has assigned them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int screenHeight = getRealScreenHeight(this);
        setActivity(this);
        super.onCreate(savedInstanceState);
        SplashActivity.FitTo360(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View globalView = inflater.inflate(R.layout.activity_main_page, null, false);
        setContentView(globalView);
        handleIntent();
        instance = this;
        loadData(true);
        eventRepository = new EventRepository(EventRemoteDataSource.INSTANCE);

        // Three sections with view types 0, 1 and 3, passed to MainPageAdapter in this order.
        ArrayList<ProductCategoryLoader.CategorySection> list = new ArrayList<>();

        ProductCategoryLoader.CategorySection productCategorySection = new ProductCategoryLoader.CategorySection();
        productCategorySection.viewType = 0;
        list.add(productCategorySection);

        ProductCategoryLoader.CategorySection productCategorySection1 = new ProductCategoryLoader.CategorySection();
        productCategorySection1.viewType = 1;
        list.add(productCategorySection1);

        ProductCategoryLoader.CategorySection productCategorySection2 = new ProductCategoryLoader.CategorySection();
        productCategorySection2.viewType = 3;
        list.add(productCategorySection2);

        RecyclerView rvAnimals = findViewById(R.id.rvAnimals);
        // Set layout manager to position the items
        rvAnimals.setLayoutManager(new LinearLayoutManager(this));
        mainAdapter = new MainPageAdapter(this, this, list);

        // Attach the adapter to the recyclerview to populate items
        rvAnimals.setNestedScrollingEnabled(true);
        rvAnimals.setHasFixedSize(true);
        rvAnimals.setAdapter(mainAdapter);
        recyclerView = rvAnimals;

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMainPage.this, ActivitySideBarSearchProduct.class);
                // Request 1103 matches SEARCH_REQUEST in onActivityResult.
                ActivityMainPage.this.startActivityForResult(intent, 1103);
                ActivityTransition.slideInRight(ActivityMainPage.this);
            }
        };
        findViewById(R.id.imageSearch).setOnClickListener(listener);

        // Assigned last; the scroll listener and onTick return early while it is null.
        topBeforeSearchLayout = findViewById(R.id.layoutTopBeforeSearch);
    }

    /**
     * Clears Glide's memory cache, releases the category loader and drops view references.
     * Clearing disposables2 stops the banner subscription from calling back into this page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.bumptech.glide.Glide.get(this).clearMemory();
        // Cleared so code reading the static instance treats this page as gone, unless a newer
        // page has already become the instance.
        if (instance == this) instance = null;
        if (categoryAdapter != null) categoryAdapter.release();
        bottomLayout = null;
        selectedTag = null;
        handler = null;
        bannerAdapter = null;
        bannerPager = null;
        topBeforeSearchView = null;
        mainGuideView = null;
        scrollView = null;
        contentLayout = null;
        categories = null;
        mainAdapter = null;
        recyclerView = null;
        disposables2.clear();
    }

    /**
     * setIntent makes getIntent return the new intent, so handleIntent reads the new link instead
     * of the launch one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * Opens the screen a deep link points to. Each link's extras are cleared once it is handled,
     * so a later read of the same intent finds no link. FEED, EVENT and PLANNING are posted to run
     * after the current lifecycle call, and PROD opens at once.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        OSLLogKt.d("handleIntent", intent);
        if (intent == null) return;
        OSLLogKt.d("handleIntent", intent.getExtras());
        Link linkType = DeepLinker.Companion.getTypeFromBundle(intent);
        switch (linkType) {
            case FEED: {
                android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.layoutBottom), "layoutBottom");
                Intent intent2 = new Intent(this, CommunityAct.class);
                intent2.setFlags(intent2.FLAG_ACTIVITY_CLEAR_TOP);
                // Forwards every extra of the incoming intent to the community screen before they
                // are cleared.
                intent2.putExtras(intent);
                new Handler().post(new Runnable() {
                    public void run() {
                        ActivityMainPage.this.startActivity(intent2, options.toBundle());
                        slideInRight();
                        intent.replaceExtras(new Bundle());
                    }
                });
                break;
            }
            case EVENT:
                new Handler().post(new Runnable() {
                    public void run() {
                        Intent intent2 = new Intent(ActivityMainPage.this, CommunityAct.class);
                        intent2.putExtra("start", "event");
                        // Event and planning links reuse the "start" values of the banner button,
                        // adding the link's id.
                        intent2.putExtra("id", DeepLinker.Companion.getDeepLink(intent).getId());
                        ActivityMainPage.this.startActivity(intent2);
                        slideInRight();
                        intent.replaceExtras(new Bundle());
                    }
                });
                break;
            case PLANNING:
                new Handler().post(new Runnable() {
                    public void run() {
                        Intent intent2 = new Intent(ActivityMainPage.this, CommunityAct.class);
                        intent2.putExtra("start", "planning");
                        intent2.putExtra("id", DeepLinker.Companion.getDeepLink(intent).getId());
                        ActivityMainPage.this.startActivity(intent2);
                        slideInRight();
                        intent.replaceExtras(new Bundle());
                    }
                });

                break;
            case PROD:
                MakersHelper.openProductDetailStack(this, DeepLinker.Companion.getDeepLink(intent).getId(), null);
                intent.replaceExtras(new Bundle());
                break;
            default:
                break;
        }
    }

    /**
     * Stops banner auto-scroll while the page is not visible and saves the list's layout state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        if (recyclerView != null) {
            savedListState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the key that onSaveInstanceState writes.
        savedListState = savedInstanceState.getParcelable("LIST_STATE");
    }

    /**
     * Each resume fetches hashtags again by the login-dependent route. Logged-in users also get
     * resetAfterReturn, and the banner auto-scroll restarts if the carousel exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (User.getUserID().length() > 0) {
            resetAfterReturn();
        }
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
        if (User.getUserID().length() == 0) {
            loadHashTags();
        } else {
            MakersHelper.loadHashTags(this, User.getUserID(), handler);
        }
    }

    /**
     * Stores the list's layout-manager state under "LIST_STATE" for onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (recyclerView != null) {
            savedInstanceState.putParcelable("LIST_STATE", recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }
}
