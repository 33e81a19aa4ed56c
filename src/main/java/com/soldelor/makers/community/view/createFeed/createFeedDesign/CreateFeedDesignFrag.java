/*
 * Shows shop designs as a four-column grid that loads page by page, in a Slider panel placed on
 * the first draw, with a preview of the chosen design. initView builds the grid, connects the
 * adapter's scroll-end listener to onLoadMore, and asks the presenter for the first page using its
 * last item id. onLoadMore asks for the next page with the same call. The presenter then calls
 * back into addItem, setMoreLoading and the show and hide methods for the preview.
 * getSelectImageFileList turns the adapter's one selected design into a list of image URLs.
 */
package com.soldelor.makers.community.view.createFeed.createFeedDesign;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;
import android.view.View;
import android.widget.ImageView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.ScrollEndListener;
import com.soldelor.makers.community.utils.ScreenUtilKt;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.createFeed.createFeedDesign.adapter.DesignRecyclerAdapter;
import com.soldelor.makers.community.view.createFeed.createFeedDesign.presenter.CreateFeedDesignContract;
import com.soldelor.makers.community.view.createFeed.createFeedDesign.presenter.CreateFeedDesignPresenter;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.source.user.dto.ShopDesign;
import com.calneren.swrnd.android.widget.slider.Slider;

import java.util.ArrayList;
import java.util.List;

public final class CreateFeedDesignFrag extends BaseFragment<CreateFeedDesignContract.View, CreateFeedDesignPresenter> implements ViewTreeObserver.OnPreDrawListener, ScrollEndListener.OnLoadMoreListener, CreateFeedDesignContract.View {
    /**
     * The static newInstance hands off to this Companion, which makes a fragment and stores the
     * bundle as its arguments.
     */
    public static final CreateFeedDesignFrag.Companion Companion = new CreateFeedDesignFrag.Companion((DefaultConstructorMarker)null);
    public static CreateFeedDesignFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }
    private String imgUri;
    private DesignRecyclerAdapter adapter;
    private CreateFeedDesignPresenter mPresenter = new CreateFeedDesignPresenter();
    /**
     * One RequestOptions object, set up again each time getUserHomeBannerImageOption runs.
     */
    private RequestOptions feedDesignImageOption = new RequestOptions();

    public final String getImgUri() {
        return this.imgUri;
    }

    public final void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public final DesignRecyclerAdapter getAdapter() {
        return this.adapter;
    }

    public final void setAdapter(DesignRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected int layoutResID() {
        return R.layout.c_fragment_create_feed_design;
    }

    @Override
    protected int bottomVisible() {
        return 8;
    }

    @Override
    protected CreateFeedDesignPresenter getMPresenter() {
        return this.mPresenter;
    }

    @Override
    protected void setMPresenter(CreateFeedDesignPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    private final RequestOptions getUserHomeBannerImageOption() {
        RequestOptions options = this.feedDesignImageOption;
        // The width dimension is used for both sides, so images load as squares that are then
        // center-cropped.
        options.override(this.getResources().getDimensionPixelSize(R.dimen.home_banner_width), this.getResources().getDimensionPixelSize(R.dimen.home_banner_width));
        options.centerCrop();
        return options;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The grid has 4 columns, and the same 4 goes to addScrollEndListener below.
        GridLayoutManager mLinearLayoutManager = new GridLayoutManager(this.getContext(), 4);
        this.adapter = new DesignRecyclerAdapter(this.getContext(), (ScrollEndListener.OnLoadMoreListener)this);
        if(this.adapter != null) {
            adapter.addScrollEndListener((RecyclerView)this.getView().findViewById(com.soldelor.makers.community.R.id.create_feed_design_gellery_recycler), mLinearLayoutManager, 4);
        }

        ((RecyclerView)this.getView().findViewById(R.id.create_feed_design_gellery_recycler)).setLayoutManager((RecyclerView.LayoutManager)mLinearLayoutManager);
        ((RecyclerView)this.getView().findViewById(R.id.create_feed_design_gellery_recycler)).setAdapter((RecyclerView.Adapter)this.adapter);
        ((Slider)this.getView().findViewById(R.id.sldWrapperUp_design)).getViewTreeObserver().addOnPreDrawListener((ViewTreeObserver.OnPreDrawListener)this);
        // This first request and onLoadMore make the same call, so moving to the next page depends
        // on the presenter updating getLastItID.
        this.getMPresenter().getShopDesign(this.getMPresenter().getLastItID());
    }

    @Override
    protected void onClick() {

    }

    /**
     * Removes itself first so the layout runs only once. At pre-draw the fragment view has its
     * height, so the slider's minimum height is that height less 360dp. For example, 1920px on a
     * 3x screen gives 1920 - 1080 = 840px.
     */
    @Override
    public boolean onPreDraw() {
        ((Slider)this.getView().findViewById(R.id.sldWrapperUp_design)).getViewTreeObserver().removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener)this);
        ((Slider)this.getView().findViewById(R.id.sldWrapperUp_design)).setMinimumHeight(this.getView().getHeight() - ScreenUtilKt.dpToPx(this, 360.0F));
        ((Slider)this.getView().findViewById(R.id.sldWrapperUp_design)).topSlide();
        ((Slider)this.getView().findViewById(R.id.sldWrapperUp_design)).setDuration(100L);
        // Returning false cancels this drawing pass, so the frame is drawn again with the new
        // slider layout.
        return false;
    }

    @Override
    public void onLoadMore() {
        this.getMPresenter().getShopDesign(this.getMPresenter().getLastItID());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.getMPresenter().clear();
    }

    @Override
    public void initScrollPosition() {
        // Slides the panel down only when its top is at y = 0 after converting to dp. At any other
        // position nothing happens.
        if(ScreenUtilKt.PxToDp(this, ((Slider)this.getView().findViewById(R.id.sldWrapperUp_design)).getY()) == 0) {
            ((Slider)this.getView().findViewById(R.id.sldWrapperUp_design)).bottomSlide();
        }

    }

    @Override
    public void setMoreLoading(boolean loading) {
        DesignRecyclerAdapter adapter = this.adapter;
        if(adapter != null) {
            adapter.setMoreLoading(loading);
        }

    }

    @Override
    public void addItem(List<ShopDesign> item) {
        // Turns off the loading flag before the page is appended.
        this.setMoreLoading(false);
        DesignRecyclerAdapter adapter = this.adapter;
        if(adapter != null) {
            adapter.addItem(item);
        }

    }

    @Override
    public ArrayList<String> getSelectImageFileList() {
        DesignRecyclerAdapter adapter = this.adapter;
        ShopDesign selected;
        // The adapter keeps at most one selected design. Its thumbnail name is made into a full
        // URL and returned in a one-element list. With no adapter or no selection the list is
        // empty.
        if(adapter != null && (selected = adapter.getSelectList()) != null) {
            String imageUrl = ConstsKt.getDesginImageURL(selected.getDit_thumb_img());
            return CollectionsKt.arrayListOf(new String[]{imageUrl});
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void showSelectLayout(String url) {
        // The preview and its background are shown together, and the image loads only into the
        // foreground view, as a square center crop.
        ImageView selectImage = (ImageView)this.getView().findViewById(R.id.create_feed_design_select_img);
        selectImage.setVisibility(View.VISIBLE);
        selectImage = (ImageView)this.getView().findViewById(R.id.create_feed_design_select_img_bg);
        selectImage.setVisibility(View.VISIBLE);
        Glide.with(this.getContext()).load(url).apply(this.getUserHomeBannerImageOption()).into((ImageView)this.getView().findViewById(R.id.create_feed_design_select_img));
    }

    @Override
    public void hideSelectLayout() {
        // Hides the same two views that showSelectLayout made visible.
        ImageView selectImage = (ImageView)this.getView().findViewById(R.id.create_feed_design_select_img);
        selectImage.setVisibility(View.GONE);
        selectImage = (ImageView)this.getView().findViewById(R.id.create_feed_design_select_img_bg);
        selectImage.setVisibility(View.GONE);
    }

    public static final class Companion {
        public final CreateFeedDesignFrag newInstance(Bundle bundle) {
            CreateFeedDesignFrag fragment = new CreateFeedDesignFrag();
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }

        /**
         * The public constructor takes a marker that is not used and only forwards to the private
         * one. The static Companion field is built with it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
