/*
 * Runs a product-list screen whose RecyclerView starts with five header rows and whose content
 * follows one shared ProductListPager filter, changed by tag, keyword, category, sort and design
 * choices through applyFilter. Category and hashtag data are fetched on worker threads, then
 * applied on the UI thread, where the category bar is rebuilt from categories, categoryGroups and
 * the static categoryIconCache. A scroll listener slides the top hashtag layout with the list and
 * sets scrollState, which onTick then uses to move the bottom bar off or back onto the screen.
 * Sort, filter, search, login, tag-editing and detail screens report back through
 * onActivityResult, one branch per request code.
 */
package com.soldelor.makers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelor.makers.ProfileApi.CategoryGroup;
import com.soldelor.makers.ProfileApi.CategoryItem;
import com.soldelor.makers.ProfileApi.HashTagItem;
import com.soldelor.makers.callback.ProductListCallback;
import com.soldelor.makers.community.view.main.CommunityAct;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import module.ActivityMyPage;
import module.ActivityWebview;
import module.Global.HashTag;
import module.LoginActivity;
import module.SplashActivity;
import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMainPage_Product extends MainPageActivity implements ProductListCallback {
    /**
     * Set in onCreate and cleared in onDestroy; the hashtag worker thread reaches the activity
     * only through this reference, so a result that arrives after destruction is dropped.
     */
    public static ActivityMainPage_Product instance = null;

    /**
     * Both set by buildProductList and nulled in onDestroy; productAdapter.items is also what the
     * grid span lookup and the detail-result branch index into.
     */
    RecyclerView productList;
    ProductAdapter2 productAdapter;

    /**
     * Holds the current filter object; created once in onCreate and released in onDestroy.
     */
    ProductListPager searchManager;

    /**
     * searchPanel and hashtagPanel are found by the same ids as topSearchLayout and
     * topHashtagLayout, so each pair names the same view.
     */
    ConstraintLayout topHashtagLayout;/*취향태그*/
    RelativeLayout topSearchLayout;/*검색*/
    ConstraintLayout bottomLayout;
    View moreView;
    View searchPanel,hashtagPanel;

    /**
     * Passed to the login dialog from the hashtag row; its onActivityResult branch opens the tag
     * editor once a user id exists.
     */
    int tagLoginRequest = 40;

    // 장바구니로 향할때 로그인화면에서 돌아왔을때의 처리
    int cartLoginRequest = 41;
    // 마이페이지로 향할때 로그인화면에서 돌아왔을때의 처리
    int myLoginRequest = 42;

    /*좌측 서브타이틀*/
    TextView titleView;

    /*카테고리 선택*/

    // 카테고리 선택모드 여부
    boolean categoryMode = false;
    // 전체카테고리 선택상태를 표시한다.
    boolean allCategoryShown = true;

    /*상단 스크롤링 애니메이션*/
    final int stateUp = 1;
    /**
     * 0 means the bottom bar is idle; the scroll listener sets stateUp or stateDown only from 0,
     * and onTick returns it to 0 once the bar stops moving.
     */
    final int stateDown = 2;
    int scrollState = 0;

    // 카테고리
    String selectedCategoryId = "";

    // 스크롤정보를 보존하기 위해
    int savedScrollX = -1;

    /**
     * Both lists are replaced as whole objects by the loadCategories worker; categoryGroups is
     * parsed against the categories list fetched in the same run.
     */
    ArrayList<CategoryItem> categories = new ArrayList<>();
    ArrayList<CategoryGroup> categoryGroups = new ArrayList<>();

    private final long intervalMillis = 2000L;
    private long lastTimeMillis = 0L;

    /**
     * Calls Display.getRealSize by reflection, which measures the full display including system
     * bars; if any caught exception occurs the Point stays at 0,0 and the method returns 0.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        try {
            Display.class.getMethod("getRealSize", Point.class).invoke(
                    display, size);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return size.y;
    }

    // dp를 px로 변환한다
    public float dpToPx(float dp) {
        // Multiplies by the display density, e.g. 15 dp at density 3.0 gives 45 px.
        float px = dp * getResources().getDisplayMetrics().density;
        return px;
    }

    /**
     * Called with a time step by MainPageActivity; moves the bottom bar by deltaTime times 1000 dp
     * in pixels, e.g. deltaTime 0.016 at density 3.0 moves 48 px per tick.
     */
    @Override
    protected void onTick(float deltaTime) {
        // bottomLayout exists only between onCreate and onDestroy, so ticks outside that span do
        // nothing.
        if (bottomLayout == null) {
            return;
        }
        int heightOfSceen = getRealScreenHeight(this);
        int heightOfBottom = bottomLayout.getHeight();

        // Moving down, the bar stops with its top at the screen height, fully below the visible
        // area.
        if (scrollState == stateDown) {
            float move = deltaTime * dpToPx(1000);
            float beforeY = bottomLayout.getY();
            float nextY = beforeY + move;
            if (nextY > heightOfSceen) {
                nextY = heightOfSceen;
            }

            bottomLayout.setY(nextY);
            // If clamping left the bar where it was, it has arrived; e.g. screen 2000 and bar
            // already at 2000 gives nextY 2000, no change, and scrollState drops back to 0 one
            // tick after arrival.
            if (beforeY == bottomLayout.getY()) {
                scrollState = 0;
            }
        } else if (scrollState == stateUp) {
            // Moving up, the bar stops where its bottom meets the screen edge, e.g. screen 2000
            // and bar height 150 stops at 1850.
            float move = deltaTime * dpToPx(1000);
            float beforeY = bottomLayout.getY();
            float nextY = beforeY - move;
            if (nextY < heightOfSceen - heightOfBottom) {
                nextY = heightOfSceen - heightOfBottom;
            }

            bottomLayout.setY(nextY);
            if (beforeY == bottomLayout.getY()) {
                scrollState = 0;
            }
        }

    }


    //
    // 해시태그 목록을 갱신하는 처리
    //
    public void registerNetworkReceiver() {
        // Asks the adapter to redraw the hashtag row; called after the tag list is fetched and
        // after the tag editor (request 10005) closes.
        productAdapter.refreshHashtag();
    }

    // 상품 리스트를 구성하는 처리
    void buildProductList() {
        // 리스트 구성..
        ArrayList<ProductListPager.Product2> items = new ArrayList<ProductListPager.Product2>();

        ProductListPager.Product2 item = null;

        item = new ProductListPager.Product2();
        item.viewType = 1;
        items.add(item);

        item = new ProductListPager.Product2();
        item.viewType = 2;
        items.add(item);

        item = new ProductListPager.Product2();
        item.viewType = 5;
        items.add(item);

        item = new ProductListPager.Product2();
        item.viewType = 11;
        items.add(item);

        item = new ProductListPager.Product2();
        item.viewType = 9;
        items.add(item);

        RecyclerView list = (RecyclerView) findViewById(R.id.rvProduct);

        // Two spans per row; ProductGridLayoutManager decides per item whether it takes one span
        // or both.
        list.setLayoutManager(new ProductGridLayoutManager(this, 2));
        productAdapter = new ProductAdapter2(this, this, items);

        list.setNestedScrollingEnabled(true);
        // The list is told its size does not change with adapter content, which lets RecyclerView
        // skip relayout of itself on item changes.
        list.setHasFixedSize(true);

        list.setAdapter(productAdapter);


        productList = list;

    }

    // 해시태그 팝업을 닫을때 다시 해시태그 창을 복귀하기 위한 정보전달
    void finishWithTag(int result) {
        Intent data = new Intent();
        data.putExtra("tag", selectedTag);
        setResult(result, data);
    }

    /**
     * position and selectedIndex are child indices of the category bar; with animation, each view
     * is shown after a stagger of 150 + position * 100 ms, e.g. child 1 at 250 ms and child 3 at
     * 450 ms, so icons pop in left to right.
     */
    void animateSelection(final int position, final int selectedIndex, final ImageView normal, final ImageView selected, boolean withAnimation) {
        if (withAnimation) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task can run after the activity field of the base class is
                    // cleared, in which case nothing is shown.
                    if (activity == null) {
                        return;
                    }
                    Animation animation = AnimationUtils.loadAnimation(ActivityMainPage_Product.this.activity, R.anim.category_pop);
                    animation.setAnimationListener(new Animation.AnimationListener() {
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

                    // Exactly one of the two stacked images is made visible, and only that one
                    // gets the category_pop animation.
                    if (position == selectedIndex) {
                        normal.setVisibility(View.INVISIBLE);
                        selected.setVisibility(View.VISIBLE);
                        selected.startAnimation(animation);
                    } else {
                        normal.setVisibility(View.VISIBLE);
                        selected.setVisibility(View.INVISIBLE);
                        normal.startAnimation(animation);
                    }
                }
            }, 150 + position * 100);
        } else {
            // Without animation the same visibility switch happens at once, as used by
            // showCategories after a click.
            if (position == selectedIndex) {
                normal.setVisibility(View.INVISIBLE);
                selected.setVisibility(View.VISIBLE);
            } else {
                normal.setVisibility(View.VISIBLE);
                selected.setVisibility(View.INVISIBLE);
            }
        }
    }

    //
    void applyKeywordSearch(String keyword) {
        // A new filter object replaces the old one, so category, sort and design settings held in
        // the previous filter are not carried into the keyword search.
        ProductListPager.ProductFilter filter = new ProductListPager.ProductFilter();
        filter.keyword = keyword;
        filter.keywordExtra = "";
        this.searchManager.applyFilter(filter);
        this.searchManager.onScrolled((ScrollView) null);
        // Keyword search uses the search top panel and removes the hashtag row from the list;
        // searchByTag and searchByCategory do the opposite.
        searchPanel.setVisibility(View.VISIBLE);
        if (null != hashtagPanel) {
            hashtagPanel.setVisibility(View.GONE);
        }
        productAdapter.removeHashtag();

        // 검색어 표시
        ((TextView) findViewById(R.id.textViewSearch)).setText(keyword);

    }

    /**
     * Pair of icon URLs for one category: the normal image and the one shown when selected.
     */
    class CategoryIcons {
        String normalIconUrl;
        String selectedIconUrl;
    }

    // 카테고리 아이콘정보를 보여준다.
    static Map<String, CategoryIcons> categoryIconCache = new HashMap<>();

    /*카테고리*/
    void selectCategory(String groupCode, final int selectedIndex) {

        CategoryItem item = null;
        for (int i = 0; i < categories.size(); ++i) {
            if (categories.get(i).categoryId.equalsIgnoreCase(groupCode)) {
                item = categories.get(i);
                break;
            }
        }

        CategoryGroup group = null;
        for (int i = 0; i < categoryGroups.size(); ++i) {
            if (categoryGroups.get(i).groupId.equalsIgnoreCase(groupCode)) {
                group = categoryGroups.get(i);
                break;
            }
        }

        // Old category views are removed before inflating new ones, so repeated loads do not stack
        // duplicate icons.
        clearCategoryViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = findViewById(R.id.layoutProductCategory);

        {
            View view;
            view = inflater.inflate(R.layout.inner_product_category, layout, false);

            ImageView icon = view.findViewById(R.id.iv_category);
            ImageView icon_sel = view.findViewById(R.id.iv_category_sel);
            TextView text = (TextView) view.findViewById(R.id.tv_category_name);

            // The first slot shows the ALL drawables while allCategoryShown is true, otherwise the
            // parent category's own icons; the title shows the parent's name whenever it was
            // found.
            if (allCategoryShown) {
                icon.setImageResource(R.drawable.category_all_nor);
                icon_sel.setImageResource(R.drawable.category_all_sel);
                text.setText("ALL");
            } else {
                if (item != null) {
                    com.bumptech.glide.Glide.with(this).load(categoryIconCache.get(item.categoryId).normalIconUrl).into(icon);
                    com.bumptech.glide.Glide.with(this).load(categoryIconCache.get(item.categoryId).selectedIconUrl).into(icon_sel);
                    text.setText(item.categoryName);
                }
            }
            if (item != null) {
                titleView.setText(item.categoryName);
            }

            // Both icons start hidden so buildCategoryViews, through animateSelection, decides
            // which one appears.
            icon.setVisibility(View.INVISIBLE);
            icon_sel.setVisibility(View.INVISIBLE);
            layout.addView(view);
        }

        // Needs a group whose groupId matches groupCode; its items fill the slots after the first
        // one, in group order.
        for (int i = 0; i < group.items.size(); ++i) {
            final CategoryItem newitem = group.items.get(i);

            View view;
            view = inflater.inflate(R.layout.inner_product_category, layout, false);

            ImageView icon = view.findViewById(R.id.iv_category);
            ImageView icon_sel = view.findViewById(R.id.iv_category_sel);
            TextView text = (TextView) view.findViewById(R.id.tv_category_name);

            com.bumptech.glide.Glide.with(this).load(categoryIconCache.get(newitem.categoryId).normalIconUrl).into(icon);
            com.bumptech.glide.Glide.with(this).load(categoryIconCache.get(newitem.categoryId).selectedIconUrl).into(icon_sel);

            text.setText(newitem.categoryName);


            icon.setVisibility(View.INVISIBLE);
            icon_sel.setVisibility(View.INVISIBLE);

            layout.addView(view);
        }

        // Animation is requested because this runs right after the views were inflated.
        buildCategoryViews(group.items, selectedIndex, true);
    }

    /**
     * Redraws the selection in place without animation; used by the click listeners, which keep
     * the existing views.
     */
    void showCategories(final ArrayList<CategoryItem> categories, final int selectedIndex) {
        buildCategoryViews(categories, selectedIndex, false);
    }

    /**
     * Child 0 of the bar gets no listener; child i stands for position i-1, where position 0 is
     * the first inflated slot (ALL or the parent) and position k is categories[k-1]. E.g.
     * selectedIndex 2 gives visualSelectedIndex 3, so child 3, categories[1], shows as selected.
     */
    void buildCategoryViews(final ArrayList<CategoryItem> categories, final int selectedIndex, boolean isOpenCategory) {
        LinearLayout layout = findViewById(R.id.layoutProductCategory);
        int childCount = layout.getChildCount();
        // 앞에 전체 보기가 하나 추가되었으므로, 아이콘을 한칸씩 당겨서 설정하도록 한다.
        int visualSelectedIndex = selectedIndex + 1;
        for (int i = 1; i < childCount; ++i) {
            final int position = i - 1;
            View view = layout.getChildAt(i);
            ImageView normal = view.findViewById(R.id.iv_category);
            ImageView selected = view.findViewById(R.id.iv_category_sel);

            // 선택된 항목과 나머지 항목 모두 자기를 클릭하는 처리로 간다.
            view.setOnClickListener((i == visualSelectedIndex) ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategories(categories, position);
                    ProductListPager.ProductFilter filter = searchManager.filter;

                    // In sub-category mode, a sub-category slot filters by its id; the first slot
                    // returns to the parent id, leaves the mode and reloads the top-level bar.
                    if (categoryMode == true) {
                        if (position - 1 >= 0) {
                            String categoryName = categories.get(position - 1).categoryId;
                            filter.category1 = categoryName;
                        } else {
                            filter.category1 = selectedCategoryId;
                            categoryMode = false;
                            loadCategories();
                        }
                    } else {
                        // In the top-level bar, a category slot remembers its id, enters
                        // sub-category mode and reloads so selectCategory draws that group; the
                        // ALL slot clears category1.
                        if (position - 1 >= 0) {
                            selectedCategoryId = categories.get(position - 1).categoryId;
                            filter.category1 = categories.get(position - 1).categoryId;
                            categoryMode = true;
                            loadCategories();
                        } else {
                            filter.category1 = "";
                        }
                    }
                    searchManager.applyFilter(filter);
                }
            } : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategories(categories, position);
                    ProductListPager.ProductFilter filter = searchManager.filter;

                    if (categoryMode == true) {
                        if (position - 1 >= 0) {
                            String categoryName = categories.get(position - 1).categoryId;
                            filter.category1 = categoryName;
                        } else {
                            filter.category1 = selectedCategoryId;
                            categoryMode = false;
                            loadCategories();
                        }
                    } else {
                        if (position - 1 >= 0) {
                            selectedCategoryId = categories.get(position - 1).categoryId;
                            filter.category1 = categories.get(position - 1).categoryId;
                            categoryMode = true;
                            loadCategories();
                        } else {
                            filter.category1 = "";
                        }
                    }

                    searchManager.applyFilter(filter);
                }
            });

            // Passes the child index, not position, so it matches visualSelectedIndex.
            animateSelection(i, visualSelectedIndex, normal, selected, isOpenCategory);
        }
    }

    /*취향 태그 검색*/
    void searchByTag(String hashTag) {
        ProductListPager.ProductFilter filter = searchManager.filter;
        filter.keywordExtra = hashTag;
        filter.keyword = "";
        this.searchManager.applyFilter(filter);
        this.searchManager.onScrolled((ScrollView) null);

        // Tag results use the hashtag top panel and put the hashtag row back into the list, and
        // the row's more view is shown when it has been bound.
        searchPanel.setVisibility(View.GONE);
        if (null != hashtagPanel) {
            hashtagPanel.setVisibility(View.VISIBLE);
        }
        productAdapter.addHashtag();
        if (null != moreView) {
            moreView.setVisibility(View.VISIBLE);
        }
    }

    // 해쉬태그 받아오는 스레드 처리
    void subscribeRecreateEvent() {
        new Thread() {
            public void run() {
                String json = CommonUtil.fetchPage("https://www.store.example/api/tag_top_list.php");
                ArrayList<HashTagItem> tagItems = HashTagItem.parseHashTags(json);

                // The shared list is cleared and refilled off the UI thread, under the lock
                // hashtagChanged takes to copy it on the UI thread.
                synchronized (User.mHashTag) {
                User.mHashTag.clear();
                for (int i = 0; i < tagItems.size(); i++) {
                    HashTagItem tagItem = tagItems.get(i);
                    HashTag item = new HashTag();
                    item.mTAG = tagItem.tagName;
                    item.mSort = tagItem.sort;
                    User.mHashTag.add(item);
                }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityMainPage_Product.instance != null) {
                            ActivityMainPage_Product.instance.registerNetworkReceiver();
                        }
                    }
                });
            }
        }.start();
    }

    /*카테고리 선택
     * 하단 상품에 카테고리 필터링을 적용한다
     * */
    void searchByCategory(String categoryName) {
        ProductListPager.ProductFilter filter = new ProductListPager.ProductFilter();
        filter.category1 = categoryName;
        this.searchManager.applyFilter(filter);
        this.searchManager.onScrolled((ScrollView) null);

        searchPanel.setVisibility(View.GONE);
        if (null != hashtagPanel) {
            hashtagPanel.setVisibility(View.VISIBLE);
        }
        productAdapter.addHashtag();
    }

    /**
     * Binds the hashtag row once: keeps its more view for searchByTag and wires the tag label and
     * plus button to the tag editor.
     */
    public void recycleInitHashtag(View hashtagView) {
        moreView = hashtagView.findViewById(R.id.v_top_more);

        // 저장된 스크롤 위치를 복원한다.
        if (savedScrollX > 0) {
            final HorizontalScrollView view = hashtagView.findViewById(R.id.hsv_hash_tag);
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.scrollTo(savedScrollX, 0);
                    savedScrollX = -1;
                }
            });

        }

        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                // A non-empty user id counts as logged in; otherwise login is asked for with
                // tagLoginRequest, and onActivityResult opens the editor after a successful login.
                if (User.getUserID().length() > 0) {
                    Intent intent = new Intent(ActivityMainPage_Product.this, ActivityPopupTagModify.class);
                    startActivityForResult(intent, 10005);
                } else {
                    LoginActivity.isFromWebView = true;
                    CommonUtil.showLoginDialog(ActivityMainPage_Product.this, tagLoginRequest);
                }
            }
        };

        hashtagView.findViewById(R.id.tv_tag).setOnClickListener(listener);
        hashtagView.findViewById(R.id.tv_plus).setOnClickListener(listener);
    }

    /**
     * Header text falls back from nickname to user id to "TODAY'S" with an empty suffix; the chips
     * are then redrawn each time the row is bound.
     */
    public void recycleReuseHashtag(View hashtagView) {

        if (0 < User.getNickName().length()) {
            TextView userName = hashtagView.findViewById(R.id.tv_user_name);
            userName.setText(User.getNickName());
            TextView userSuffix = hashtagView.findViewById(R.id.tv_01);
            userSuffix.setText("님의");
        } else {
            TextView userName = hashtagView.findViewById(R.id.tv_user_name);
            userName.setText("TODAY'S");
            TextView userSuffix = hashtagView.findViewById(R.id.tv_01);
            userSuffix.setText("");

            if (User.getUserID().length() > 0) {
                userName.setText(User.getUserID());
                userSuffix.setText("님의");
            }
        }
        hashtagChanged(hashtagView);
    }

    public void recycleInitCategory(View categoryView) {
    }

    public void recycleReuseCategory(View categoryView) {
    }

    /**
     * Both filter buttons check and set filterBusy, so a second tap cannot open another screen
     * until onActivityResult clears it for request 3000, 3001 or 2000.
     */
    public void recycleInitFilter(View filterView) {
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {

                if (true == filterBusy) {
                    return;
                }
                filterBusy = true;

                // The current sort label is sent as selectValue so the sort screen can mark it;
                // its result comes back under 3001.
                TextView textView = (TextView) findViewById(R.id.textOrderProduct);
                String orderCondition = textView.getText().toString();

                Intent intent = new Intent(ActivityMainPage_Product.this, ActivityListSort.class);
                intent.putExtra("selectValue", orderCondition);
                startActivityForResult(intent, 3001);

                slideInLeft();
                setSlideOutLeft();
            }
        };

        filterView.findViewById(R.id.buttonOrderProduct).setOnClickListener(listener);

        listener = new View.OnClickListener() {
            public void onClick(View v) {
                if (true == filterBusy) {
                    return;
                }
                filterBusy = true;

                // The current design label is sent the same way; the result comes back under 3000
                // and sets filterCode.
                TextView textView = (TextView) findViewById(R.id.textChoiceDesign);
                String designCondition = textView.getText().toString();

                Intent intent = new Intent(ActivityMainPage_Product.this, ActivityPopupFilter.class);
                intent.putExtra("selectValue", designCondition);
                startActivityForResult(intent, 3000);

                slideInRight();
            }
        };

        filterView.findViewById(R.id.buttonChoiceDesign).setOnClickListener(listener);
    }

    public void recycleReuseFilter(View filterView) {
    }

    /**
     * Wires four footer links: business info through CommonUtil, and three web pages whose URLs
     * come from User.getURL by code, each opened in ActivityWebview with a slide-in.
     */
    public void recycleInitFooter(View footerView) {

        TextView textView = (TextView) footerView.findViewById(R.id.tv_about_corporation);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.openBusinessInfoPage(ActivityMainPage_Product.this);
            }
        });

        textView = (TextView) footerView.findViewById(R.id.terms_of_use_footer);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = User.getURL("MAK08_002");
                Intent intent = new Intent(ActivityMainPage_Product.this, ActivityWebview.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
                BaseActivity2.slideInRight(ActivityMainPage_Product.this);
            }
        });

        textView = (TextView) footerView.findViewById(R.id.privacy_policy_footer);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = User.getURL("MAK08_001");
                Intent intent = new Intent(ActivityMainPage_Product.this, ActivityWebview.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
                BaseActivity2.slideInRight(ActivityMainPage_Product.this);
            }
        });

        textView = (TextView) footerView.findViewById(R.id.service_center_footer);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = User.getURL("MAK07_001");
                Intent intent = new Intent(ActivityMainPage_Product.this, ActivityWebview.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
                BaseActivity2.slideInRight(ActivityMainPage_Product.this);
            }
        });

        textView = (TextView) footerView.findViewById(R.id.make_shop_guide_footer);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = User.getURL("MAK07_010");
                Intent intent = new Intent(ActivityMainPage_Product.this, ActivityWebview.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
                BaseActivity2.slideInRight(ActivityMainPage_Product.this);
            }
        });
    }

    public void recycleReuseFooter(View footerView) {
    }

    /**
     * Rebuilds the tag chips: removes only LinearLayout children, keeping other fixed children of
     * the row, then inflates one chip per tag.
     */
    public void hashtagChanged(View hashtagView) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) hashtagView.findViewById(R.id.layout_hash_tag);

        int childCount = layout.getChildCount();
        // Each removal shifts later children down, so i and childCount are stepped back to visit
        // the child that moved into the freed slot.
        for (int i = 0; i < childCount; ++i) {
            View view = layout.getChildAt(i);
            if (view instanceof LinearLayout) {
                layout.removeView(view);
                --i;
                --childCount;
            }
        }

        ArrayList<HashTag> tags;
        // Copies the shared list under its lock, so the loop below does not race the worker that
        // refills it.
        synchronized (User.mHashTag) { tags = new ArrayList<HashTag>(User.mHashTag); }

        for (int i = 0; i < tags.size(); ++i) {
            View view = inflater.inflate(R.layout.chkbox_hash_tag, layout, false);
            layout.addView(view);

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.chkbox_hash_tag);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.leftMargin,10, layoutParams.leftMargin);
            checkBox.setBackground( ContextCompat.getDrawable(this, R.drawable.btn_hash_tag_1w));
            checkBox.setLayoutParams(layoutParams);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            // Every chip starts unchecked and gray; only the one matching selectedTag, ignoring
            // case, is checked and white.
            checkBox.setChecked(false);
            checkBox.setTextColor(getResources().getColor(R.color.gray));

            final String tagName = tags.get(i).mTAG;
            checkBox.setText(tags.get(i).mTAG);

            // 현재 선택된 정보가 있으면, 선택된 상태로 만들어야 한다. 그것은 돌아온경우 필요하다.
            if (tagName.equalsIgnoreCase(selectedTag)) {
                checkBox.setChecked(true);
                checkBox.setTextColor(getResources().getColor(R.color.white));
            }

            // Chips act as a single choice: a click walks every chip in the row and unchecks all
            // others.
            checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox thisCheckBox = (CheckBox) v;
                    LinearLayout parent = (LinearLayout) thisCheckBox.getParent();
                    LinearLayout container = (LinearLayout) parent.getParent();

                    int count = container.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        View view = (View) container.getChildAt(i).findViewById(R.id.chkbox_hash_tag);
                        if (view instanceof CheckBox) {
                            CheckBox nextCheckBox = (CheckBox) view;

                            if (nextCheckBox == thisCheckBox) {
                                // Checking a chip stores its text as selectedTag; unchecking it
                                // clears the tag, returns RESULT_CANCELED and closes the screen.
                                if (thisCheckBox.isChecked() == true) {
                                    thisCheckBox.setTextColor(getResources().getColor(R.color.white));
                                    selectedTag = thisCheckBox.getText().toString();
                                } else {
                                    // 선택이 해제되면 화면을 종료한다
                                    thisCheckBox.setTextColor(getResources().getColor(R.color.gray));
                                    selectedTag = "";
                                    setResult(MainPageActivity.RESULT_CANCELED);
                                    finish();
                                }
                            } else {
                                if (nextCheckBox.isChecked() == true) {
                                    nextCheckBox.setChecked(false);
                                    nextCheckBox.setTextColor(getResources().getColor(R.color.gray));
                                }
                            }
                        }
                    }

                    // The search runs with the chip's tag when it stayed checked, or with an empty
                    // tag to remove the tag condition.
                    searchByTag(thisCheckBox.isChecked() == true ? tagName : "");

                }
            });
        }
    }

    //
    boolean filterBusy = false;
    /**
     * Current tag choice; set from the launching intent, from chip clicks, returned by
     * finishWithTag and nulled in onDestroy.
     */
    String selectedTag = "";

    //
    String keyword = "";

    /**
     * Dispatches by request code, and every branch returns so at most one runs; the sort branch at
     * the end handles only 2000 and 3001.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The search screen returns its text under "keyword"; on RESULT_OK it replaces the whole
        // filter through applyKeywordSearch.
        if (requestCode == 1103) {
            /*
             * 검색어를 입력한 상태의 UI로 전환하는 처리
             */
            if (resultCode == RESULT_OK) {
                // 리프레시후 결과 처리
                Bundle bundle = data.getExtras();
                String keyword = bundle.getString("keyword");
                applyKeywordSearch(keyword);
            }

            return;
        }

        // filterBusy is cleared whatever the result, so cancelling the design screen re-enables
        // the buttons; on success selectValue becomes the shown label and selectValue2 the
        // filterCode.
        if (requestCode == 3000) {
            filterBusy = false;
            if (resultCode == RESULT_OK) {
                // 리프레시후 결과 처리
                Bundle bundle = data.getExtras();
                String v = bundle.getString("selectValue");
                String fCode = bundle.getString("selectValue2");
                ProductListPager.ProductFilter filter = searchManager.filter;
                filter.filterCode = fCode;

                searchManager.applyFilter(filter);

                // 검색어 표시
                ((TextView) findViewById(R.id.textChoiceDesign)).setText(v);


            }
            return;
        }

        // The hashtag row is redrawn whenever the tag editor closes, whether or not it reported
        // success.
        if (requestCode == 10005) {
            // 리프레시
            registerNetworkReceiver();
            return;
        }

        // Continues only if the login produced a user id: updates the header texts and cart count,
        // then opens the tag editor the user had tapped.
        if (requestCode == tagLoginRequest) {
            String currentUserId = User.getUserID();
            if (currentUserId.length() > 0) {

                ((TextView) findViewById(R.id.tv_user_name)).setText(User.getUserID());
                ((TextView) findViewById(R.id.tv_01)).setText("님의");

                refreshCartCount();

                /*로그인했으면 바로 연결한다 */
                Intent intent = new Intent(ActivityMainPage_Product.this, ActivityPopupTagModify.class);
                startActivityForResult(intent, 10005);
            }

            return;
        }

        // After a login started from the cart button, the header and cart count are refreshed and
        // the cart web page is opened.
        if (requestCode == cartLoginRequest) {
            String currentUserId = User.getUserID();
            if (currentUserId.length() > 0) {
                // 바뀌는 정보를 표시해줘야 한다.
                TextView userName = (TextView) findViewById(R.id.tv_user_name);
                TextView userSuffix = (TextView) findViewById(R.id.tv_01);
                if (userName != null && userSuffix != null) {
                    userName.setText(User.getUserID());
                    userSuffix.setText("님의");
                }

                refreshCartCount();

                /*로그인했으면 바로 연결한다 */
                String url = User.getURL("MAK04_001");

                Intent intent = new Intent(ActivityMainPage_Product.this, ActivityWebview.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
                BaseActivity2.slideInRight(ActivityMainPage_Product.this);
            }
            return;
        }

        // After a login started from the My button, the header and cart count are refreshed and
        // ActivityMyPage is started.
        if (requestCode == myLoginRequest) {
            String currentUserId = User.getUserID();
            if (currentUserId.length() > 0) {
                // 바뀌는 정보를 표시해줘야 한다.
                TextView userName = (TextView) findViewById(R.id.tv_user_name);
                TextView userSuffix = (TextView) findViewById(R.id.tv_01);
                if (userName != null && userSuffix != null) {
                    userName.setText(User.getUserID());
                    userSuffix.setText("님의");
                }

                refreshCartCount();

                /*로그인했으면 바로 연결한다 */
                View view = findViewById(R.id.layoutBottom);
                ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityMainPage_Product.this, view,"layoutBottom");
                Intent intent = new Intent(ActivityMainPage_Product.this, ActivityMyPage.class);
                startActivity(intent);
            }
            return;
        }

        int PRODUCT_DETAIL_ACTIVITY = 15;
        // A detail screen returns the row position, its comment count and whether the user
        // commented; the row's item is updated and only that row is redrawn. A missing position
        // means row 0.
        if (requestCode == PRODUCT_DETAIL_ACTIVITY) {
            if(resultCode == RESULT_OK){
                int position = data.getIntExtra("position",0);
                String comment_count=data.getStringExtra("count_comment");

                Boolean my_comment = data.getBooleanExtra("my_comment",false);

                ProductListPager.Product2 item = productAdapter.items.get(position);

                item.commentCount=comment_count;


                if(my_comment){
                    item.myComment="1";
                }else{
                    item.myComment="0";
                }

                productAdapter.items.set(position,item);
                productAdapter.notifyItemChanged(position);

            }
            return;
        }
        if (requestCode != 2000 && requestCode != 3001) {
            return;
        }

        // Sort results clear filterBusy first, like the design branch.
        filterBusy = false;
        if (resultCode == RESULT_OK) {
            // 리프레시후 결과 처리
            Bundle bundle = data.getExtras();

            String v = bundle.getString("selectValue");
            bundle.getString("selectData");

            String filterValue = "1";
            // Each of the six known sort labels maps to a code from "1" to "6" in order; any other
            // label keeps the default "1".
            if (v.equals("최신 상품순")) {
                filterValue = "1";
            } else if (v.equals("인기 상품순")) {
                filterValue = "2";
            } else if (v.equals("가격 높은순")) {
                filterValue = "3";
            } else if (v.equals("가격 낮은순")) {
                filterValue = "4";
            } else if (v.equals("좋아요 많은순")) {
                filterValue = "5";
            } else if (v.equals("좋아요 적은순")) {
                filterValue = "6";
            }

            // 검색어 표시
            ((TextView) findViewById(R.id.textOrderProduct)).setText(v);

            // Only the sort field changes, so keyword, tag and category stay in the shared filter.
            ProductListPager.ProductFilter filter = searchManager.filter;
            filter.sort = filterValue;
            searchManager.applyFilter(filter);

        }
    }

    /**
     * The tag result is set before super.onBackPressed finishes the activity, so the caller still
     * receives it.
     */
    @Override
    public void onBackPressed() {
        finishWithTag(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setActivity runs before super.onCreate, so the base class's activity field used by
        // animateSelection is set early.
        setActivity(this);
        super.onCreate(savedInstanceState);
        SplashActivity.FitTo360(this);

        setContentView(R.layout.activity_main_page_product);

        instance = this;

        titleView = (TextView) findViewById(R.id.tv_title);

        ImageButton button = findViewById(R.id.imageButtonHome);
        button.setImageResource(R.drawable.bottom_ic_home_sel);

        topHashtagLayout = (ConstraintLayout) findViewById(R.id.layoutTopAfterHashtagSearch);
        topSearchLayout = (RelativeLayout) findViewById(R.id.layoutTopAfterSearch);
        bottomLayout = (ConstraintLayout) findViewById(R.id.layoutBottom);

        // The listener removes itself on the first draw pass and then starts the postponed enter
        // transition, so shared-element transitions run only once the bottom bar has been
        // measured.
        bottomLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                bottomLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                supportStartPostponedEnterTransition();
                return true;
            }
        });

        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getHitRect(rectangle);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        getRealScreenHeight(this);

        // Must come before the scroll listener is added, because productList is assigned here.
        buildProductList();

        // Keeps its own offsets between events; it drives the top hashtag layout directly and the
        // bottom bar only through scrollState.
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            float lastOffset = 0.0f;

            float accumulateMove = 0.0f;
            float lastY = 0.0f;
            boolean down = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                float currentOffset = recyclerView.computeVerticalScrollOffset();
                float currentY = topHashtagLayout.getY();
                int heightOfTopLayout = topHashtagLayout.getHeight();
                int heightOfBottomLayout = bottomLayout.getHeight();

                // The direction comes from the overall scroll offset; the top layout follows dy
                // and is clamped between fully hidden and 0, e.g. height 120 at Y -50 with dy 100
                // clamps to -120.
                if (lastOffset < currentOffset) {
                    accumulateMove += dy;
                    currentY -= dy;
                    if (currentY < -heightOfTopLayout) {
                        currentY = -heightOfTopLayout;
                    }
                } else {
                    accumulateMove -= (-dy);

                    currentY += (-dy);
                    if (currentY > 0) {
                        currentY = 0;
                    }
                }

                topHashtagLayout.setY(currentY);


                // While the bar is idle, the first event records the offset and later events
                // compare with it; once the offset has moved more than 15 dp (45 px at density
                // 3.0), the bar is sent down when scrolling forward or up when scrolling back, and
                // the record is cleared.
                if (scrollState == 0) {
                    if (lastOffset < currentOffset) {
                        float thresoldPx = dpToPx(15);
                        accumulateMove += (currentOffset - lastOffset);
                        float currentYOfBottomLayout = bottomLayout.getY();

                        if (down == false) {
                            lastY = currentOffset;
                            down = true;
                        } else {
                            if (Math.abs(lastY - currentOffset) > thresoldPx) {
                                scrollState = stateDown;
                                down = false;
                            }
                        }
                    } else {
                        float thresoldPx = dpToPx(15);
                        accumulateMove -= (lastOffset - currentOffset);
                        float currentYOfBottomLayout = bottomLayout.getY();

                        if (down == false) {
                            lastY = currentOffset;
                            down = true;
                        } else {
                            if (Math.abs(lastY - currentOffset) > thresoldPx) {
                                scrollState = stateUp;
                                down = false;
                            }
                        }
                    }
                }

                lastOffset = currentOffset;
            }
        });

        OnClickListener listener;

        listener = new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMainPage_Product.this, ActivityPopupMakeMenu.class);
                startActivity(intent);
            }
        };
        findViewById(R.id.buttonMake).setOnClickListener(listener);

        // A non-empty user id opens ActivityMyPage with the bottom bar as shared element under the
        // name "layoutBottom"; without one, login is requested with myLoginRequest.
        listener = new OnClickListener() {
            public void onClick(View v) {
                String currentUserId = User.getUserID();
                if (currentUserId.length() > 0) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityMainPage_Product.this, findViewById(R.id.layoutBottom), "layoutBottom");
                    Intent intent = new Intent(ActivityMainPage_Product.this, ActivityMyPage.class);
                    startActivity(intent, options.toBundle());
                } else {
                    LoginActivity.isFromWebView = true;
                    CommonUtil.showLoginDialog(ActivityMainPage_Product.this, myLoginRequest);
                }
            }
        };
        findViewById(R.id.imageButtonMy).setOnClickListener(listener);

        // Logged-in users go straight to the cart page; guests get the login dialog with
        // cartLoginRequest, whose result opens the same page.
        listener = new OnClickListener() {
            public void onClick(View v) {

                String currentUserId = User.getUserID();
                if (currentUserId.length() > 0) {
                    String url = User.getURL("MAK04_001");

                    Intent intent = new Intent(ActivityMainPage_Product.this, ActivityWebview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    BaseActivity2.slideInRight(ActivityMainPage_Product.this);
                } else {
                    LoginActivity.isFromWebView = true;
                    CommonUtil.showLoginDialog(ActivityMainPage_Product.this, cartLoginRequest);
                }
            }
        };
        findViewById(R.id.imageButtonCart).setOnClickListener(listener);

        // Home returns RESULT_OK, while the plain back button finishes with no result set and the
        // hashtag back button returns the current tag with RESULT_CANCELED.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        };
        findViewById(R.id.imageButtonHome).setOnClickListener(listener);

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        findViewById(R.id.buttonBack).setOnClickListener(listener);

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithTag(RESULT_CANCELED);
                finish();
            }
        };
        findViewById(R.id.buttonBackHashtag).setOnClickListener(listener);


        // Reopens the search screen with the current search text and a keyboard flag; its answer
        // comes back under 1103.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMainPage_Product.this, ActivitySideBarSearchProduct.class);
                intent.putExtra("isKeyboard", "true");
                intent.putExtra("keyword", ((TextView) view).getText().toString());
                startActivityForResult(intent, 1103);
            }
        };
        findViewById(R.id.textViewSearch).setOnClickListener(listener);


        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMainPage_Product.this, ActivitySideBarSearchProduct.class);
                startActivityForResult(intent, 1103);
            }
        };
        findViewById(R.id.imageSearchHashtag).setOnClickListener(listener);

        // Clears the tag condition before opening the search screen with an empty keyword, so a
        // returned keyword starts from a filter without the tag.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 태그 검색을 해제한다.
                searchByTag("");
                // 그리고 검색화면으로 이동하도록 한다.
                Intent intent = new Intent(ActivityMainPage_Product.this, ActivitySideBarSearchProduct.class);
                intent.putExtra("isKeyboard", "true");
                intent.putExtra("keyword", "");
                startActivityForResult(intent, 1103);
            }
        };
        findViewById(R.id.buttonSearchDelete).setOnClickListener(listener);

        // Starts the community screen with FLAG_ACTIVITY_CLEAR_TOP and the bottom bar transition,
        // then finishes this screen with RESULT_OK 500 ms later on the main thread.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityMainPage_Product.this, findViewById(R.id.layoutBottom), "layoutBottom");

                Intent intent = new Intent(ActivityMainPage_Product.this, CommunityAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent, option.toBundle());

                // 잠시 후 현재 화면을 종료한다.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, 500);
            }
        };
        findViewById(R.id.imageButtonCommunity).setOnClickListener(listener);

        // Both panels must be found before the intent branches below, because searchByTag,
        // applyKeywordSearch and searchByCategory change their visibility.
        searchPanel = findViewById(R.id.layoutTopAfterSearch);
        hashtagPanel = findViewById(R.id.layoutTopAfterHashtagSearch);


        // The pager has to exist before the intent branches, which all call applyFilter on it.
        if (searchManager == null) {
            findViewById(R.id.layout_product);
            searchManager = new ProductListPager(this);
        }

        // When extras are present, reqType is required: "tag" restores the tag and the hashtag
        // scroll position, "keyword" runs a keyword search, and "category" opens in sub-category
        // mode for that id.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String reqType = bundle.getString("reqType");
            if (reqType.equalsIgnoreCase("tag")) {
                selectedTag = bundle.getString("tag");

                savedScrollX = bundle.getInt("scrollX");

                searchByTag(selectedTag);
            } else if (reqType.equalsIgnoreCase("keyword")) {
                keyword = bundle.getString("keyword");
                applyKeywordSearch(keyword);
            } else if (reqType.equalsIgnoreCase("category")) {
                categoryMode = true;
                String categoryName = bundle.getString("category");
                searchByCategory(categoryName);
                selectedCategoryId = categoryName;
            }
        }

        // Runs after the intent branches so the worker's UI step sees categoryMode and
        // selectedCategoryId as set above.
        loadCategories();

        // Only guests fetch the tag list here.
        if (User.getUserID().length() == 0) {
            // 로그인하지 않은 경우 해쉬태그를 받아온다.
            subscribeRecreateEvent();
        }

        refreshCartCount();
    }

    /**
     * Clears Glide's memory cache, drops the static instance so pending worker results are
     * ignored, releases the pager and nulls views so onTick and delayed tasks find nothing to
     * move.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.bumptech.glide.Glide.get(this).clearMemory();
        instance = null;
        if (searchManager != null) {
            searchManager.release();
            searchManager = null;
        }
        topHashtagLayout = null;
        topSearchLayout = null;
        bottomLayout = null;
        moreView = null;
        filterBusy = false;
        selectedTag = null;
        keyword = null;
        searchPanel = null;
        hashtagPanel = null;
        productAdapter = null;
        productList = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is refreshed on every return to the screen, but only for a logged-in
        // user.
        if (User.getUserID().length() > 0) {
            refreshCartCount();
        }
    }

    /**
     * Fetches categories and groups on a worker thread. It replaces both the categories and
     * categoryGroups lists with new ones. The icon cache is filled before the UI step,
     * because the bar views look up icons by categoryId.
     */
    void loadCategories() {
        new Thread() {
            public void run() {
                try {
                    ArrayList<CategoryItem> categories = new ArrayList<>();

                    // Network reading is done by fetchCategoryJson; each category field is set
                    // only when its key is present in the JSON object.
                    String json = fetchCategoryJson();

                    try {
                        JSONArray jsonArray = null;

                        JSONObject jsonObj = new JSONObject(json);

                        jsonArray = jsonObj.getJSONArray("category");

                        // The new list is built locally and replaces the shared one only after
                        // parsing, so a bad response leaves the earlier categories as they were.
                        categories.clear();

                        // add each childs to List
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);

                            CategoryItem categoryItem = new CategoryItem();

                            if (item.has("ca_id")) {
                                categoryItem.categoryId = item.getString("ca_id");
                            }
                            if (item.has("ca_name")) {
                                categoryItem.categoryName = item.getString("ca_name");
                            }
                            if (item.has("ca_order")) {
                                categoryItem.order = item.getString("ca_order");
                            }
                            if (item.has("ca_img_main")) {
                                categoryItem.imageMain = item.getString("ca_img_main");
                            }
                            if (item.has("ca_img")) {
                                categoryItem.image = item.getString("ca_img");
                            }
                            if (item.has("ca_img_over")) {
                                categoryItem.imageOver = item.getString("ca_img_over");
                            }
                            if (item.has("ca_use")) {
                                categoryItem.use = item.getString("ca_use");
                            }
                            if (item.has("ca_product_type")) {
                                categoryItem.productType = item.getString("ca_product_type");
                            }

                            categories.add(categoryItem);
                        }
                        ActivityMainPage_Product.this.categories = categories;

                        // Groups come from a second address and are parsed against the freshly
                        // built categories list.
                        String groupJson = CommonUtil.fetchPage(User.getUrlGetCategory2());

                        ActivityMainPage_Product.this.categoryGroups = CategoryGroup.parseGroups(groupJson, categories);

                    } catch (final Exception e) {
                        // A parse or fetch failure shows the message with the raw response in a
                        // toast; the icon cache step and the UI step below still run with the
                        // earlier lists.
                        final String errorMessage = e.getMessage().toString() + "jsonError : " + json;
                        ActivityMainPage_Product.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ActivityMainPage_Product.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }


                    // 이미지 캐시를 준비한다.
                    cacheCategoryIcons();

                    ActivityMainPage_Product.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // The bar is a list row: not there before the list is laid out, or while it is scrolled away.
                            if (findViewById(R.id.layoutProductCategory) == null) return;
                            // 카테고리를 다 가져온후의 처리는..
                            // 해당 카테고리(모드)에 따라 다르다.
                            if (categoryMode == true) {
                                // 서브카테고리 선택을 한다.
                                ActivityMainPage_Product.this.selectCategory(selectedCategoryId, 0);
                            } else {
                                // 선택된 카테고리ID에 해당하는 위치를 선택한다. 0은 전체이다.
                                String categoryID = selectedCategoryId;
                                // Six fixed ids map to bar positions 1 to 6 and any other id,
                                // including an empty one, to 0, the ALL slot; e.g. "30" gives 2,
                                // shown on child 3 of the bar.
                                int selectIndex = 0;
                                switch (categoryID) {
                                    case "10":
                                        selectIndex = 1;
                                        break;
                                    case "30":
                                        selectIndex = 2;
                                        break;
                                    case "80":
                                        selectIndex = 3;
                                        break;
                                    case "k0":
                                        selectIndex = 4;
                                        break;
                                    case "l0":
                                        selectIndex = 5;
                                        break;
                                    case "m0":
                                        selectIndex = 6;
                                        break;
                                    default:
                                        selectIndex = 0;
                                        break;

                                }
                                ActivityMainPage_Product.this.showCategoryBar(selectIndex);
                            }
                        }
                    });

                } catch (final Exception e) {
                    // Any exception outside the parsing block is shown as a toast with its
                    // message.
                    final String errorMessage = e.getMessage().toString();
                    ActivityMainPage_Product.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ActivityMainPage_Product.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Reads the whole category response as UTF-8, line by line, joining lines without separators
     * and logging each at debug level; on an exception it logs and returns whatever was read
     * before it, possibly an empty string.
     */
    public String fetchCategoryJson() {
        URL url;
        HttpURLConnection urlConnection = null;

        StringBuilder json = new StringBuilder();

        try {
            url = new URL(User.getUrlGetCategory());
            urlConnection = (HttpURLConnection) url.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            String line = null;
            Log.d("line:", reader.toString());
            while ((line = reader.readLine()) != null) {
                Log.d("line:", line.toString());
                json.append(line);
            }
        } catch (Exception e) {
            Log.e("TEST", e.getMessage());
        } finally {
            urlConnection.disconnect();
        }

        return json.toString();
    }

    /**
     * Fills the cache only when it is empty, so the first load fixes the entries; both top-level
     * categories and group items are added, keyed by categoryId, with later puts replacing earlier
     * ones for the same id.
     */
    void cacheCategoryIcons() {
        if (categoryIconCache.size() == 0) {
            for (int i = 0; i < categories.size(); ++i) {
                CategoryItem item = categories.get(i);

                CategoryIcons icons = new CategoryIcons();
                // If building a URL throws, the entry is still stored with whichever URLs were set
                // before the failure.
                try {
                    icons.normalIconUrl = User.getUrlGetCategoryIcon(item.image);
                    icons.selectedIconUrl = User.getUrlGetCategoryIcon(item.imageOver);
                } catch (Exception e) {
                }

                categoryIconCache.put(item.categoryId, icons);
            }

            for (int i = 0; i < categoryGroups.size(); ++i) {
                CategoryGroup g = categoryGroups.get(i);

                for (int j = 0; j < g.items.size(); ++j) {
                    CategoryItem item = g.items.get(j);

                    CategoryIcons icons = new CategoryIcons();
                    try {
                        icons.normalIconUrl = User.getUrlGetCategoryIcon(item.image);
                        icons.selectedIconUrl = User.getUrlGetCategoryIcon(item.imageOver);
                    } catch (Exception e) {
                    }

                    categoryIconCache.put(item.categoryId, icons);
                }
            }
        }
    }

    //
    void clearCategoryViews() {
        LinearLayout layout = findViewById(R.id.layoutProductCategory);
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = layout.getChildAt(i);
            if (child instanceof ConstraintLayout) {
                layout.removeView(child);
                --i;
                --childCount;
            }
        }
    }

    //
    void showCategoryBar(final int selectedIndex) {

        titleView.setText("");

        clearCategoryViews();

        // 전체화면으로 이동해준다.

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = findViewById(R.id.layoutProductCategory);

        {
            View view;
            view = inflater.inflate(R.layout.inner_product_category, layout, false);

            ImageView icon = view.findViewById(R.id.iv_category);
            ImageView icon_sel = view.findViewById(R.id.iv_category_sel);
            TextView text = (TextView) view.findViewById(R.id.tv_category_name);

            icon.setImageResource(R.drawable.category_all_nor);
            icon_sel.setImageResource(R.drawable.category_all_sel);
            text.setText("ALL");

            icon.setVisibility(View.INVISIBLE);
            icon_sel.setVisibility(View.INVISIBLE);
            layout.addView(view);
        }

        for (int i = 0; i < categories.size(); ++i) {
            final CategoryItem item = categories.get(i);

            View view;
            view = inflater.inflate(R.layout.inner_product_category, layout, false);

            ImageView icon = view.findViewById(R.id.iv_category);
            ImageView icon_sel = view.findViewById(R.id.iv_category_sel);
            TextView text = (TextView) view.findViewById(R.id.tv_category_name);

            // Each category needs an icon cache entry here, since its URLs are read straight from
            // categoryIconCache.
            com.bumptech.glide.Glide.with(this).load(categoryIconCache.get(item.categoryId).normalIconUrl).into(icon);
            com.bumptech.glide.Glide.with(this).load(categoryIconCache.get(item.categoryId).selectedIconUrl).into(icon_sel);
            text.setText(categories.get(i).categoryName);

            icon.setVisibility(View.INVISIBLE);
            icon_sel.setVisibility(View.INVISIBLE);
            layout.addView(view);
        }

        buildCategoryViews(categories, selectedIndex, true);
    }

    // 한줄한칸으로 표시되는 항목은 1칸, 나머지는 2칸을 차지한다.
    class ProductGridLayoutManager extends GridLayoutManager {
        ProductGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (productAdapter.items.get(position).viewType == 12) {
                        return 1;
                    }
                    return 2;
                }
            });
        }
    }
}
