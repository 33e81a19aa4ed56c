/*
 * Holds one product cell of the product picking list. The constructor looks up four child views
 * once, and bind loads the product thumbnail into the image. bgCheckState shows or hides the
 * overlay and the selection marker together, and the getters give an adapter direct access to each
 * view.
 */
package com.soldelor.makers.community.view.createFeed.createFeedShop.adapter.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.utils.FillSpaceQwe02;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.source.user.dto.ShopProduct;

/**
 * 상품 선택 화면에서 사용하는 viewHolder입니다.
 */

public final class ShopHolder extends RecyclerView.ViewHolder {

    private final RelativeLayout productLayout;

    private final ImageView productImg;

    private final View bgImg;

    private final ImageView selectImg;

    /**
     * Each cast assumes the item layout has these ids with these widget types; any other layout
     * fails here.
     */
    public ShopHolder(View itemView) {
        super(itemView);
        productLayout = (RelativeLayout) itemView.findViewById(R.id.shop_product_layout);
        productImg = (ImageView) itemView.findViewById(R.id.create_feed_shop_product_img);
        bgImg = itemView.findViewById(R.id.create_feed_shop_bg_img);
        selectImg = (ImageView) itemView.findViewById(R.id.create_feed_shop_count_img);
    }

    /**
     * Takes a visibility constant such as View.VISIBLE or View.GONE and sets it on both views, so
     * through this method the overlay and the marker always change together.
     */
    public final void bgCheckState(int visibility) {
        bgImg.setVisibility(visibility);
        selectImg.setVisibility(visibility);
    }

    /**
     * A null argument throws before loading starts. The thumbnail name goes through
     * getProductImageURL, and the bitmap is transformed with FillSpaceQwe02 before Glide puts it
     * into productImg.
     */
    public final void bind(ShopProduct shopItem, Context context) {
        Intrinsics.checkParameterIsNotNull(shopItem, "shopItem");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Glide.with(context).load(ConstsKt.getProductImageURL(shopItem.getImg_thum())).apply(RequestOptions.bitmapTransform(new FillSpaceQwe02())).into(productImg);
    }

    public final View getBgImg() {
        return this.bgImg;
    }

    public final ImageView getProductImg() {
        return this.productImg;
    }

    public final RelativeLayout getProductLayout() {
        return this.productLayout;
    }

    public final ImageView getSelectImg() {
        return this.selectImg;
    }


}
