/*
 * View holder for one design grid cell. The constructor looks up the cell layout, product image,
 * background overlay and selection image once, and builds Glide options that center-crop to a
 * square sized from the create_design_81dp dimension. bind loads the thumbnail URL built by
 * ConstsKt.getDesginImageURL into the product image with those options. bgCheckState shows or
 * hides the overlay and the check image together.
 */
package com.soldelor.makers.community.view.createFeed.createFeedDesign.adapter.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelor.makers.community.R;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.source.user.dto.ShopDesign;

public final class DesignHolder extends RecyclerView.ViewHolder {

    private final View bgImg;
    /**
     * Used for the dimension lookup and as the context of each Glide request.
     */
    private final Context context;
    private final ImageView designImg;
    private final RelativeLayout designLayout;
    private final RequestOptions requestOptions;
    private final ImageView selectImg;

    public DesignHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.designLayout = (RelativeLayout) itemView.findViewById(R.id.shop_design_layout);
        this.designImg = (ImageView) itemView.findViewById(R.id.create_feed_design_product_img);
        this.bgImg = itemView.findViewById(R.id.create_feed_design_bg_img);
        this.selectImg = (ImageView) itemView.findViewById(R.id.create_feed_design_count_img);
        RequestOptions options = new RequestOptions();
        // override with one argument uses the same pixel size for width and height, giving a
        // square target.
        options.override(this.context.getResources().getDimensionPixelSize(R.dimen.create_design_81dp));
        options.centerCrop();
        this.requestOptions = options;
    }

    /**
     * Both views get the same value, which the adapter passes as View.VISIBLE or View.INVISIBLE.
     */
    public final void bgCheckState(int visibility) {
        View view = this.bgImg;
        view.setVisibility(visibility);
        view = this.selectImg;
        view.setVisibility(visibility);
    }

    public final void bind(ShopDesign designItem) {
        // Each bind starts a new request into designImg, and Glide replaces any earlier request on
        // the same ImageView.
        Glide.with(this.context).load(ConstsKt.getDesginImageURL(designItem.getDit_thumb_img())).apply(this.requestOptions).into(this.designImg);
    }

    public final View getBgImg() {
        return this.bgImg;
    }

    public final Context getContext() {
        return this.context;
    }

    public final ImageView getDesignImg() {
        return this.designImg;
    }

    public final RelativeLayout getDesignLayout() {
        return this.designLayout;
    }

    public final RequestOptions getRequestOptions() {
        return this.requestOptions;
    }

    public final ImageView getSelectImg() {
        return this.selectImg;
    }
}
