/*
 * Fills one product row in the search results from a ProductData and turns taps on that row into
 * EventProductClick events. The constructor looks up every child view once. bind then chooses a
 * thumbnail and loads it and the owner avatar with Glide, sets the like and comment icons, and
 * writes the title, owner, price and counts. getClickObserver is separate from bind: its listeners
 * are installed only when something subscribes, and the events carry the data captured by that
 * call, so a row rebound to other data needs a new subscription to report the new item.
 */
package com.soldelor.makers.community.view.search.result.product.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import kotlin.text.StringsKt;

import com.bumptech.glide.Glide;
import com.soldelor.makers.community.R;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.events.EventProductClick;
import com.soldelor.makers.data.events.ProductType;
import com.soldelor.makers.data.source.search.dto.ProductData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;

public final class ProductViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each view is looked up once in the constructor and reused across binds; the getters at the
     * end return these same references.
     */
    private final ImageView productImage;
    private final CircleImageView profileImage;
    private final TextView productTitle;
    private final TextView productOwner;
    private final TextView price;
    private final ImageView likeButton;
    private final LinearLayout likeArea;
    private final TextView likeCount;
    private final LinearLayout commentArea;

    private final TextView countComment;
    private final ImageView myComment;

    /**
     * "#,###" groups digits by thousands and shows no decimals, so 1500000 formats as 1,500,000.
     */
    private final DecimalFormat df;
    private final Context context;

    /**
     * The context is kept for the Glide requests in bindImage. Each findViewById result is cast to
     * its field type, so a layout view of another type throws ClassCastException here.
     */
    public ProductViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        productImage = (ImageView) itemView.findViewById(R.id.search_result_product_product_img);
        profileImage = (CircleImageView) itemView.findViewById(R.id.search_result_product_profile_img);
        productTitle = (TextView) itemView.findViewById(R.id.search_result_product_name_text);
        productOwner = (TextView) itemView.findViewById(R.id.search_result_product_owner_text);
        price = (TextView) itemView.findViewById(R.id.search_result_product_price_text);
        likeButton = (ImageView) itemView.findViewById(R.id.search_result_product_like_img);
        likeArea = (LinearLayout) itemView.findViewById(R.id.likeArea);
        likeCount = (TextView) itemView.findViewById(R.id.search_result_product_like_count_text);
        commentArea = (LinearLayout) itemView.findViewById(R.id.commentArea);
        countComment = (TextView) itemView.findViewById(R.id.feed_detail_comment_total_text);
        myComment = (ImageView) itemView.findViewById(R.id.feed_detail_comment_ic_img);
        df = new DecimalFormat("#,###");
    }

    /**
     * Picks the thumbnail from urlProductDefault: "1", "2" or "3" select the matching numbered
     * thumbnail, and "0", null or any other value fall back to getUrlProductThum. For example, "2"
     * loads getUrlProduct2Thum and "5" loads the default thumbnail.
     */
    private final void bindImage(ProductData data) {
        String imageUrl;
        
        // "0".equals is null-safe, so a null value passes this test and ends in the inner else
        // branch.
        if( ! "0".equals(data.getUrlProductDefault())){
            if("1".equals(data.getUrlProductDefault())){
                imageUrl = data.getUrlProduct1Thum();
            } else if("2".equals(data.getUrlProductDefault())){
                imageUrl = data.getUrlProduct2Thum();
            } else if("3".equals(data.getUrlProductDefault())){
                imageUrl = data.getUrlProduct3Thum();
            }else{
                imageUrl =data.getUrlProductThum();
            }

        }else{
            imageUrl =data.getUrlProductThum();
        }
        // Each image field goes through a ConstsKt helper to build the URL that Glide loads; the
        // product image and the profile image use different helpers.
        Glide.with(context)
                .load(ConstsKt.getProductImageURL(imageUrl))
                .into(productImage);
        Glide.with(context)
                .load(ConstsKt.getMemberImageURL(data.getProductOwnerImg()))
                .into((ImageView) profileImage);
        // Only the exact string "1" shows the selected heart; null or any other value shows the
        // normal one.
        likeButton.setImageResource(
                "1".equals(data.getLike_heart()) ?
                        R.drawable.c_main_ic_like_sel :
                        R.drawable.c_main_ic_like_nor
        );

        // The comment icon is selected only when the value is not "0", not null or empty, and
        // fails the StringsKt.a check; "0".equals is null-safe, so it can come before the null test.
        if( ! "0".equals(data.getMy_comment()) && !(data.getMy_comment() == null || "".equals(data.getMy_comment())) && !StringsKt.isBlank(data.getMy_comment()))
            myComment.setImageResource(R.drawable.profile_ic_comment_s_sel);
        else
            myComment.setImageResource(R.drawable.profile_ic_comment_s);

    }

    private final void bindText(ProductData data) {
        productTitle.setText(data.getProductName());
        productOwner.setText(data.getProductOwner());
        // The sale price is parsed as an int before it is formatted. "25000" shows as "25,000 원",
        // while null, a non-numeric string or a value above Integer.MAX_VALUE throws
        // NumberFormatException and leaves the like and comment counts unset.
        price.setText(df.format(Integer.parseInt(data.getPrice_sale())) + " 원");
        likeCount.setText(data.getLikeCount());
        countComment.setText(data.getCount_comment());
    }

    /**
     * Images and icons are set before the text, so a price that fails to parse still leaves the
     * image loads already started.
     */
    public final void bind(ProductData data) {
        bindImage(data);
        bindText(data);
    }

    /**
     * The Observable is cold: the three listeners are attached only on subscribe. A view holds one
     * click listener, so a later subscription replaces the listeners of an earlier one. A like tap
     * carries the adapter position read at click time, while detail and comment taps carry null.
     * The stream never completes or errors.
     */
    public final Observable<EventProductClick> getClickObserver(ProductData data) {
        return Observable.create((ObservableOnSubscribe<EventProductClick>) e -> {
            likeArea.setOnClickListener(v ->
                    e.onNext(new EventProductClick(ProductType.LIKE, data, getAdapterPosition())));

            productImage.setOnClickListener(v -> {
                e.onNext(new EventProductClick(ProductType.DETAIL, data, null));
            });

            commentArea.setOnClickListener(v -> {
                e.onNext(new EventProductClick(ProductType.COMMENT, data, null));
            });
        });
    }

    /**
     * These accessors expose the views and helpers from the constructor, for callers that change a
     * row directly.
     */
    public final LinearLayout getCommentArea() {
        return commentArea;
    }

    public final Context getContext() {
        return context;
    }

    public final TextView getCountComment() {
        return countComment;
    }

    public final DecimalFormat getDf() {
        return df;
    }

    public final LinearLayout getLikeArea() {
        return likeArea;
    }

    public final ImageView getLikeButton() {
        return likeButton;
    }

    public final TextView getLikeCount() {
        return likeCount;
    }

    public final ImageView getMyComment() {
        return myComment;
    }

    public final TextView getPrice() {
        return price;
    }

    public final ImageView getProductImage() {
        return productImage;
    }

    public final TextView getProductOwner() {
        return productOwner;
    }

    public final TextView getProductTitle() {
        return productTitle;
    }

    public final CircleImageView getProfileImage() {
        return profileImage;
    }
}
