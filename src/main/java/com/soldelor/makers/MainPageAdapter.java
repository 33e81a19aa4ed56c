/*
 * Drives the main page's vertical list, where each CategorySection's viewType picks its row: 0
 * banner, 1 hashtag, 2 category, 31 loading, and any other value the footer. Creating banner,
 * hashtag and footer rows calls back into ActivityMainPage to load or initialise content. Binding
 * keeps the latest banner, hashtag and footer holders in public fields, writes the hashtag
 * greeting, and refills each category row's nested CategoryProductAdapter. Attach and detach
 * callbacks start and stop the banner's auto-scrolling pager.
 */
package com.soldelor.makers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import module.LoginActivity;
import module.User;

public class MainPageAdapter extends RecyclerView.Adapter
{
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    private ActivityMainPage activity = null;

    /**
     * Public list of sections whose order matters: refreshHashtag assumes the hashtag section sits
     * at index 1.
     */
    public List<ProductCategoryLoader.CategorySection> items;

    /**
     * Each of these fields holds the holder from the most recent bind of its kind.
     */
    public BannerViewHolder bannerHolder = null;
    public HashtagViewHolder hashtagHolder = null;
    public FooterViewHolder footerHolder = null;

    MainPageAdapter(ActivityMainPage activity, Context context, List<ProductCategoryLoader.CategorySection> items)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * The activity callbacks run only when a holder is created, not on every bind. loadBanners is
     * triggered once per banner holder, and recycleInitHashtag and recycleInitFooter receive the
     * inflated view.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 0)
        {
            // Banner
            View view = inflater.inflate(R.layout.activity_main_page__recycle_banner, parent, false);
            BannerViewHolder holder = new BannerViewHolder(view);

            activity.loadBanners();

            return holder;
        }
        else if (viewType == 1)
        {
            // Hashtag
            View view = inflater.inflate(R.layout.activity_main_page__recycle_hash_tag, parent, false);

            activity.recycleInitHashtag(view);

            HashtagViewHolder holder = new HashtagViewHolder(view);

            return holder;
        }
        else if (viewType == 2)
        {
            // Category
            View view = inflater.inflate(R.layout.inner_category_main, parent, false);
            CategoryViewHolder2 holder = new CategoryViewHolder2(view);

            return holder;
        }
        else if (viewType == 31)
        {
            // Load more
            View view = inflater.inflate(R.layout.activity_main_page_product__recycle_loading, parent, false);
            LoadingViewHolder holder = new LoadingViewHolder(view);

            return holder;
        }
        else
        {
            // Footer
            View view = inflater.inflate(R.layout.footer, parent, false);
            FooterViewHolder holder = new FooterViewHolder(view);

            activity.recycleInitFooter(view);

            return holder;
        }
    }

    void refreshHashtag()
    {
        // This re-binds position 1 only, which refreshes the greeting and the hashtags when the
        // hashtag section is at that index.
        notifyItemChanged(1);
    }

    /**
     * Only a banner holder has the auto-scroll pager. The base attach callback is then invoked for
     * every holder.
     */
    public void startBannerAutoScroll(BaseViewHolder holder) {
        if (holder instanceof BannerViewHolder) {
            ((AutoScrollViewPager) holder.itemView.findViewById(R.id.v_image_scroll)).startAutoScroll();
        }
        super.onViewAttachedToWindow(holder);
    }

    public void bindItem(BaseViewHolder holder, int position)
    {
        // The section is read for every type, but only category rows use its fields.
        final ProductCategoryLoader.CategorySection item = items.get(position);

        if (holder instanceof BannerViewHolder)
        {
            // Initialize bannerHolder object
            bannerHolder = (BannerViewHolder) holder;
        }
        else if (holder instanceof HashtagViewHolder)
        {
            final HashtagViewHolder hashtagViewHolder = (HashtagViewHolder) holder;

            // initialize hashtag
            if (User.getNickName().length() > 0)
            {
                TextView tvUserName = (TextView)hashtagViewHolder.itemView.findViewById(R.id.tv_user_name);
                tvUserName.setText(User.getNickName());

                TextView tvUserName2 = (TextView)hashtagViewHolder.itemView.findViewById(R.id.tv_01);
                tvUserName2.setText("님의");
            }
            else
            {
                TextView tvUserName = (TextView)hashtagViewHolder.itemView.findViewById(R.id.tv_user_name);
                tvUserName.setText("TODAY'S");

                TextView tvUserName2 = (TextView)hashtagViewHolder.itemView.findViewById(R.id.tv_01);
                tvUserName2.setText("");

                if (User.getUserID().length() > 0) {
                    tvUserName.setText(User.getUserID());
                    tvUserName2.setText("님의");
                }

            }

            // Initialize hashtagHolder object
            hashtagHolder = hashtagViewHolder;

            // Runs on every bind of the hashtag row, while recycleInitHashtag ran only when it was
            // created.
            activity.recycleReuseHashtag(hashtagHolder.itemView);
        }
        else if (holder instanceof CategoryViewHolder2)
        {
            CategoryViewHolder2 categoryViewHolder = (CategoryViewHolder2) holder;

            // Each listed category code maps to a bundled drawable. A code matching none of them
            // starts no image load.
            if (item.code.equals("10")) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.main_unisex_img).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(categoryViewHolder.image);
            }
            else if (item.code.equals("30")) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.main_womens_img).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(categoryViewHolder.image);
            }
            else if (item.code.equals("80")) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.main_bag_img).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(categoryViewHolder.image);
            }
            else if (item.code.equals("k0")) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.main_phonecase_img).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(categoryViewHolder.image);
            }
            else if (item.code.equals("l0")) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.main_cushion_img).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(categoryViewHolder.image);
            }
            else if (item.code.equals("m0")) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.main_wallart_img).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(categoryViewHolder.image);
            }
            else if (item.code.equals("n0")) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.main_mugcup_img).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(categoryViewHolder.image);
            }
            else if (item.code.equals("o0")) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.main_pet_img).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(categoryViewHolder.image);
            }

            categoryViewHolder.titleView.setText(item.title);

            // Add all products to product adapter
            categoryViewHolder.productAdapter.items.clear();
            categoryViewHolder.productAdapter.items.add(new ProductCategoryLoader.ProductItem());
            categoryViewHolder.productAdapter.items.addAll(item.products);

            // Notify data changed
            categoryViewHolder.productAdapter.notifyDataSetChanged();
        }
        else if (holder instanceof FooterViewHolder)
        {
            // Initialize footerHolder object
            footerHolder = (FooterViewHolder) holder;
        }
        else if (holder instanceof LoadingViewHolder)
        {
            // Start loading animation
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
            // The loading row's animation is started each time the row is bound.
            loadingViewHolder.startAnimation();
        }
    }

    /**
     * Mirrors startBannerAutoScroll, so the pager stops scrolling while the banner is off screen.
     */
    public void stopBannerAutoScroll(BaseViewHolder holder) {
        if (holder instanceof BannerViewHolder) {
            ((AutoScrollViewPager) holder.itemView.findViewById(R.id.v_image_scroll)).stopAutoScroll();
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int i)
    {
        // The section decides its own view type, so the viewType values in the list must be ones
        // createItemHolder handles, or else the row falls to the footer branch.
        ProductCategoryLoader.CategorySection section = items.get(i);
        return section.viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
    {
        this.bindItem((BaseViewHolder)holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        startBannerAutoScroll((BaseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        stopBannerAutoScroll((BaseViewHolder) holder);
    }

    /**
     * Holder for the banner row. The pager itself is found by id when attached or detached.
     */
    public class BannerViewHolder extends BaseViewHolder
    {
        BannerViewHolder(View view) {
            super(view);
        }
        public void onClick(View v) {
            if(itemClickListener != null)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * The tag and plus views share one listener. A logged-in user opens ActivityPopupTagModify for
     * result 10005; otherwise isFromWebView is set and the login dialog opens with
     * REQUEST_TAG_MODIFY.
     */
    public class HashtagViewHolder extends BaseViewHolder
    {
        HashtagViewHolder(View view) {
            super(view);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (User.getUserID().length() > 0) {
                        Intent intent = new Intent(activity, ActivityPopupTagModify.class);
                        activity.startActivityForResult(intent, 10005);
                    } else {
                        LoginActivity.isFromWebView = true;
                        CommonUtil.showLoginDialog(activity, ActivityMainPage.REQUEST_TAG_MODIFY);
                    }

                }
            };

            view.findViewById(R.id.tv_tag).setOnClickListener(listener);
            view.findViewById(R.id.tv_plus).setOnClickListener(listener);
        }

        public void onClick(View v) {
            if(itemClickListener != null)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public class FooterViewHolder extends BaseViewHolder
    {
        FooterViewHolder(View view) {

            super(view);
        }
    }

    /**
     * Each category holder owns its own horizontal RecyclerView and nested adapter, created once
     * here. bindItem then refills the adapter's list in place rather than replacing the adapter.
     */
    public class CategoryViewHolder2 extends BaseViewHolder
    {
        ImageView image = null;
        ImageButton detailButton = null;
        TextView titleView = null;
        RecyclerView productRecycler = null;

        CategoryProductAdapter productAdapter;

        CategoryViewHolder2(final View view)
        {
            super(view);

            image = (ImageView)view.findViewById(R.id.img_category);
            detailButton = (ImageButton)view.findViewById(R.id.btn_detail);
            titleView = (TextView)view.findViewById(R.id.text_title);
            productRecycler = (RecyclerView)view.findViewById(R.id.layout_product_recycle);

            // Set horizontal mode to RecyclerView
            LinearLayoutManager llm = new LinearLayoutManager(MainPageAdapter.this.activity, LinearLayoutManager.HORIZONTAL, false);
            productRecycler.setLayoutManager(llm);

            // Create a product list adapter
            List<ProductCategoryLoader.ProductItem> itemList = new ArrayList<ProductCategoryLoader.ProductItem>();
            this.productAdapter = new CategoryProductAdapter(MainPageAdapter.this.activity, MainPageAdapter.this.activity, itemList);

            // Fixed size tells the nested RecyclerView that changes to its adapter contents do not
            // change its own size.
            productRecycler.setHasFixedSize(true);
            productRecycler.setAdapter(productAdapter);

            // Implement click event
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = getAdapterPosition();
                    // Clicks that arrive while the holder has no adapter position are ignored, so
                    // items.get never sees NO_POSITION.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    ConstraintLayout layout = (ConstraintLayout) view.getParent();

                    // Shared-element transition for the bottom bar
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MainPageAdapter.this.activity,
                            MainPageAdapter.this.activity.findViewById(R.id.layoutBottom), "layoutBottom");
                    Intent intent = new Intent(MainPageAdapter.this.activity, ActivityMainPage_Product.class);
                    Bundle i = new Bundle();
                    i.putString("reqType", "category");
                    i.putString("category", items.get(position).code);
                    intent.putExtras(i);
                    MainPageAdapter.this.activity.startActivityForResult(intent, 13, options.toBundle());
                    MainPageAdapter.this.activity.slideInRight();
                }
            };

            image.setOnClickListener(listener);
            detailButton.setOnClickListener(listener);
        }

        public void onClick(View v) {
            if(itemClickListener != null)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * The cast in the constructor requires iv_loading's background to be an AnimationDrawable.
     */
    public class LoadingViewHolder extends BaseViewHolder
    {
        ImageView loadingImage;

        AnimationDrawable animation;

        LoadingViewHolder(View view)
        {
            super(view);

            loadingImage = (ImageView)view.findViewById(R.id.iv_loading);

            // Bind animation object
            this.animation = (AnimationDrawable) loadingImage.getBackground();
        }

        void startAnimation()
        {
            // Starting through post defers the animation to the view's message queue, after the
            // current bind pass.
            loadingImage.post(new Runnable()
            {
                public void run()
                {
                    animation.start();
                }
            });
        }
    }

    /**
     * Common base for all row holders, so that the adapter callbacks can cast to a single type.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        BaseViewHolder(View view) {
            super(view);
        }

        public void onClick(View v) {
            if(itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Callback that receives the clicked view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
