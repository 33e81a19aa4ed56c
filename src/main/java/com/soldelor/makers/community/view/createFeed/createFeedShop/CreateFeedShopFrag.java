/*
 * Shows a four-column grid of shop products from which the user picks at most one for a new feed
 * post. initView wires the adapter, the grid layout manager and the adapter's scroll-end listener
 * to the recycler, then asks the presenter for the first page at offset "0". Each later page is
 * requested from onLoadMore at the current item count and arrives through addItem. A one-shot
 * pre-draw listener on the slider sizes it from the fragment's height before it is first drawn.
 * getSelectImageFileList turns the adapter's single selection into a list of image URLs for the
 * presenter.
 */
package com.soldelor.makers.community.view.createFeed.createFeedShop;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.ScrollEndListener;
import com.soldelor.makers.community.utils.FillSpaceQwe02;
import com.soldelor.makers.community.utils.ScreenUtilKt;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.createFeed.createFeedShop.adapter.ShopRecyclerAdapter;
import com.soldelor.makers.community.view.createFeed.createFeedShop.presenter.CreateFeedShopContract;
import com.soldelor.makers.community.view.createFeed.createFeedShop.presenter.CreateFeedShopPresenter;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.source.user.dto.ShopProduct;
import com.calneren.swrnd.android.widget.slider.Slider;

import java.util.ArrayList;

public final class CreateFeedShopFrag extends BaseFragment<CreateFeedShopContract.View, CreateFeedShopPresenter>
        implements ViewTreeObserver.OnPreDrawListener, ScrollEndListener.OnLoadMoreListener,
        CreateFeedShopContract.View {
    /**
     * Sole instance of the factory holder; the static newInstance below delegates to it, so
     * callers can use either form.
     */
    public static final Companion Companion = new Companion();
    public static CreateFeedShopFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }

    /**
     * Hides both the preview image and its background view.
     */
    @Override
    public void hideSelectLayout() {
        ImageView selectImg = (ImageView) getView().findViewById(R.id.create_feed_shop_select_img);
        selectImg.setVisibility(View.GONE);
        ImageView selectImgBg = (ImageView) getView().findViewById(R.id.create_feed_shop_select_img_bg);
        selectImgBg.setVisibility(View.GONE);
    }

    /**
     * Makes both preview views visible, then has Glide load the URL into the preview image through
     * a FillSpaceQwe02 bitmap transform.
     */
    @Override
    public void showSelectLayout(String url) {
        ImageView selectImg = (ImageView) getView().findViewById(R.id.create_feed_shop_select_img);
        selectImg.setVisibility(View.VISIBLE);
        ImageView selectImgBg = (ImageView) getView().findViewById(R.id.create_feed_shop_select_img_bg);
        selectImgBg.setVisibility(View.VISIBLE);
        Glide.with(getContext())
                .load(url)
                .apply(RequestOptions.bitmapTransform(new FillSpaceQwe02()))
                .into((ImageView) getView().findViewById(R.id.create_feed_shop_select_img));
    }

    /**
     * Visibility value handed back to the base class; this screen supplies View.GONE.
     */
    @Override
    protected int bottomVisible() {
        return View.GONE;
    }

    /**
     * Called by the adapter's scroll-end listener. The offset is the number of products already
     * loaded, so with 40 in the grid the presenter receives "40".
     */
    @Override
    public void onLoadMore() {
        CreateFeedShopPresenter mPresenter = getMPresenter();
        ShopRecyclerAdapter adapter = this.adapter;
        mPresenter.getShopProduct(String.valueOf(adapter != null ? Integer.valueOf(adapter.getItemCount()) : null));
    }

    /**
     * Receives one loaded page. The loading flag is turned off before the page is appended; if the
     * adapter is still null, the page is dropped.
     */
    @Override
    public void addItem(ArrayList<ShopProduct> item) {
        Log.i("shopDesign", "Product :" + item);
        setMoreLoading(false);
        ShopRecyclerAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.addItem(item);
        }
    }

    /**
     * Shows a dialog with only the confirm layout as its content; no buttons are set on the
     * builder.
     */
    @Override
    public void showAlert() {
        new AlertDialog.Builder(getContext())
                .setView(getLayoutInflater().inflate(R.layout.c_fragment_feed_confirm_dialog, null)).show();
    }

    /**
     * Created in initView and null before then, which is why most callers check it first.
     */
    private ShopRecyclerAdapter adapter;
    /**
     * Made together with the fragment; the base class reaches it through getMPresenter and
     * setMPresenter.
     */
    private CreateFeedShopPresenter mPresenter = new CreateFeedShopPresenter();

    public final ShopRecyclerAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(ShopRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected CreateFeedShopPresenter getMPresenter() {
        return mPresenter;
    }

    @Override
    protected void setMPresenter(CreateFeedShopPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * Applies a square override, home_banner_width on both sides, plus centerCrop to the shared
     * feedShopImageOption field, and returns that same object.
     */
    private final RequestOptions getUserHomeBannerImageOption() {
        RequestOptions feedShopImageOption = this.feedShopImageOption;
        feedShopImageOption.override(getResources().getDimensionPixelSize(R.dimen.home_banner_width),
                getResources().getDimensionPixelSize(R.dimen.home_banner_width));
        feedShopImageOption.centerCrop();
        return feedShopImageOption;
    }

    private RequestOptions feedShopImageOption = new RequestOptions();

    @Override
    protected int layoutResID() {
        return R.layout.c_fragment_create_feed_shop;
    }

    /**
     * Forwards the flag to the adapter's scroll-end listener; does nothing before initView has
     * run.
     */
    @Override
    public void setMoreLoading(boolean isLoding) {
        ShopRecyclerAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setMoreLoading(isLoding);
        }
    }

    /**
     * Order matters: the adapter must exist before its scroll listener is registered, and the
     * recycler gets the same layout manager passed to that listener. The pre-draw listener must be
     * in place before the first frame.
     */
    @Override
    protected void initView(Bundle bundle) {
        // Four spans; the same 4 is passed to addScrollEndListener as allCount.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);
        this.adapter = new ShopRecyclerAdapter(getContext(), this);
        ShopRecyclerAdapter adapter = this.adapter;
        if (adapter != null) {
            RecyclerView recycler = (RecyclerView) getView().findViewById(R.id.create_feed_shop_gellery_recycler);
            adapter.addScrollEndListener(recycler, mLayoutManager, 4);
        }

        RecyclerView recycler = (RecyclerView) getView().findViewById(R.id.create_feed_shop_gellery_recycler);
        recycler.setLayoutManager(mLayoutManager);
        RecyclerView recycler1 = (RecyclerView) getView().findViewById(R.id.create_feed_shop_gellery_recycler);
        recycler1.setAdapter(this.adapter);
        Slider slider = (Slider) getView().findViewById(R.id.sldWrapperUp_shop);
        // Defers slider sizing to onPreDraw, which reads the fragment view's measured height.
        slider.getViewTreeObserver().addOnPreDrawListener(this);
        // First page, starting at offset zero.
        getMPresenter().getShopProduct("0");
    }

    @Override
    protected void onClick() {
    }

    /**
     * The adapter holds at most one selection, so the result has zero or one URL, built from the
     * product's thumbnail through getProductImageURL. initView must have run first, because the
     * adapter is dereferenced without a null check.
     */
    @Override
    public ArrayList<String> getSelectImageFileList() {
        ShopRecyclerAdapter adapter = this.adapter;
        if (adapter.getSelectList() == null) {
            return new ArrayList<>();
        }

        ShopProduct selectItem = this.adapter.getSelectList();
        ArrayList<String> sList = new ArrayList<>();
        sList.add(ConstsKt.getProductImageURL(selectItem != null ? selectItem.getImg_thum() : null));
        return sList;
    }

    @Override
    public void initScrollPosition() {
        Slider slider = (Slider) getView().findViewById(R.id.sldWrapperUp_shop);
        // Slides the slider down only when its y position converts to 0 dp, that is, when it sits
        // at the top.
        if (ScreenUtilKt.PxToDp(this, slider.getY()) == 0) {
            ((Slider) getView().findViewById(R.id.sldWrapperUp_shop)).bottomSlide();
        }
    }

    /**
     * Removes itself first so the sizing runs once. Minimum height is the fragment height minus
     * 360 dp; for example, a 1920 px view at density 3 gives 1920 - 1080 = 840 px. Returning false
     * cancels this frame's draw, so the next frame uses the new size.
     */
    @Override
    public boolean onPreDraw() {
        Slider slider = (Slider) getView().findViewById(R.id.sldWrapperUp_shop);
        slider.getViewTreeObserver().removeOnPreDrawListener(this);
        Slider slider1 = (Slider) getView().findViewById(R.id.sldWrapperUp_shop);
        View view = getView();
        slider1.setMinimumHeight(view.getHeight() - ScreenUtilKt.dpToPx(this, 360.0F));
        ((Slider) getView().findViewById(R.id.sldWrapperUp_shop)).topSlide();
        ((Slider) getView().findViewById(R.id.sldWrapperUp_shop)).setDuration(100L);
        return false;
    }

    /**
     * The private constructor leaves the static Companion field as the only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final CreateFeedShopFrag newInstance(Bundle bundle) {
            CreateFeedShopFrag f = new CreateFeedShopFrag();
            f.setArguments(bundle);
            return f;
        }
    }
}
