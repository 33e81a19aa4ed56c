/*
 * Adapts a mixed list of ProductListPager.Product2 rows to a RecyclerView, where each row's
 * viewType selects its layout and holder: search empty, hashtag, category, filter, product,
 * no-product, loading, or a footer for any other type. Hashtag, category, filter and footer views
 * are handed to the owning ActivityMainPage_Product to initialize when created, and all but
 * category also to refresh when bound. Product rows are bound from the item at the holder's
 * position and wire like, unlike, comment and image taps. Like changes go through the activity's
 * updateLike, while an image tap fills the static User.productDetailInit before opening the detail
 * screen. The items list is the caller's own list, so addHashtag and removeHashtag edit it in
 * place and send the matching notify call.
 */
package com.soldelor.makers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.view.comments.product.ProductCommentAct;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.transform.ImageTransformFactory;

import java.util.List;

import module.LoginActivity;
import module.User;

public class ProductAdapter2 extends RecyclerView.Adapter {
    /**
     * Owning screen, set by the constructor. Holder creation, binding and every click handler call
     * into it.
     */
    private ActivityMainPage_Product activity = null;
    private Context context;
    private LayoutInflater inflater;
    public List<ProductListPager.Product2> items;
    /**
     * BaseViewHolder.onClick forwards to this listener only when it is non-null.
     */
    private OnItemClickListener listener;

    /**
     * The product is fixed when the row is bound, and its current position is looked up at click
     * time. Here a user counts as logged in when UserInfo's ID is non-null and
     * non-empty, while the like and hashtag clicks check the length of User.getUserID.
     */
    private void bindCommentClick(View view, final int position) {
        ImageView commentIcActivityImageView = (ImageView) view.findViewById( R.id.inner_product_comment_ic_img );
        final ProductListPager.Product2 boundProduct = items.get( position );
        commentIcActivityImageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OSLLogKt.i( "Comment Click ActivityMainPage_ProductAdapter" );
                if (UserInfo.INSTANCE.getUserID() != null && !UserInfo.INSTANCE.getUserID().isEmpty()) {
                    Bundle bundle = new Bundle();

                    bundle.putString("pd_id", boundProduct.productCode);
                    Intent intent = new Intent(activity, ProductCommentAct.class);
                    intent.putExtra("feed", bundle);
                    // indexOf gives the product's position at tap time, or -1 if it has left the
                    // list since binding.
                    intent.putExtra("position", items.indexOf(boundProduct));
                    // The comment screen is started with request code 15, while the logged-out
                    // branch passes 44 to the login dialog.
                    activity.startActivityForResult(intent, 15);

                } else {
                    LoginActivity.isFromWebView = true;
                    CommonUtil.showLoginDialog(activity, 44);
                } }
        } );
    }

    /**
     * Returns true for types 1, 2, 5, 11 and 12 (search empty, hashtag, category, filter and
     * product rows), and false for any other value, such as 22, 31 or a footer type.
     */
    public static boolean isFullWidthType(int viewType) {
        if (1 == viewType) {
            return true;
        }

        else if (2 == viewType) {
            return true;
        }

        else if (5 == viewType) {
            return true;
        }

        else if (11 == viewType) {
            return true;
        }

        else if (12 == viewType) {
            return true;
        }

        return false;
    }

    /**
     * Maps a viewType to its layout and holder. For types 2, 5 and 11 and for the fallback, the
     * activity initializes the new view right after inflation. Any type not listed here, not only
     * a dedicated footer code, becomes a footer.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.activity_main_page_product__recycle_search_empty, parent, false);
            return new SearchEmptyViewHolder(v);
        }

        else if (viewType == 2) {
            View v = inflater.inflate(R.layout.activity_main_page__recycle_hash_tag, parent, false);
            HashtagViewHolder holder = new HashtagViewHolder(v);
            activity.recycleInitHashtag(v);
            return holder;
        }

        else if (viewType == 5) {
            View v = inflater.inflate(R.layout.activity_main_page_product__recycle_category, parent, false);
            CategoryViewHolder2 holder = new CategoryViewHolder2(v);
            activity.recycleInitCategory(v);
            return holder;
        }

        else if (viewType == 11) {
            View v = inflater.inflate(R.layout.activity_main_page_product__recycle_filter, parent, false);
            FilterViewHolder holder = new FilterViewHolder(v);
            activity.recycleInitFilter(v);
            return holder;
        }

        else if (viewType == 12) {
            View v = inflater.inflate(R.layout.inner_product, parent, false);
            return new ProductViewHolder2(v);
        }

        else if (viewType == 22) {
            View v = inflater.inflate(R.layout.activity_main_page_product__recycle_noproduct, parent, false);
            return new NoProductViewHolder(v);
        }

        else if (viewType == 31) {
            View v = inflater.inflate(R.layout.activity_main_page_product__recycle_loading, parent, false);
            return new LoadingViewHolder(v);
        }

        else {
            View v = inflater.inflate(R.layout.footer, parent, false);
            FooterViewHolder holder = new FooterViewHolder(v);

            activity.recycleInitFooter(v);
            return holder;
        }
    }

    /**
     * Rebinds only the first hashtag row (viewType 2), which reaches recycleReuseHashtag through
     * bindViewHolder. Does nothing if no hashtag row exists.
     */
    void refreshHashtag() {
        for (int k=0; k<items.size(); k++) {
            if (items.get(k).viewType == 2) {
                notifyItemChanged(k);
                break;
            }
        }
    }

    /**
     * Category, search-empty and no-product holders get no per-bind work. Footer, hashtag and
     * filter rows are refreshed by the activity, and product and loading rows refresh themselves.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        ProductListPager.Product2 p = items.get(position);

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
            activity.recycleReuseFooter(footerViewHolder.itemView);
        }
        else if (holder instanceof HashtagViewHolder) {
            HashtagViewHolder hashtagViewHolder = (HashtagViewHolder)holder;
            activity.recycleReuseHashtag(hashtagViewHolder.itemView);
        }
        else if (holder instanceof FilterViewHolder) {
            FilterViewHolder filterViewHolder = (FilterViewHolder)holder;
            activity.recycleReuseFilter(filterViewHolder.itemView);
        }
        else if (holder instanceof ProductViewHolder2) {
            ProductViewHolder2 productViewHolder = (ProductViewHolder2)holder;
            productViewHolder.bind();
        }
        else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
            loadingViewHolder.startLoadingAnimation();
        }
    }

    /**
     * Removes the first hashtag row if there is one. With none, it returns without notifying.
     */
    void removeHashtag() {
        int delPos = -1;

        for (int k=0; k<items.size(); k++) {
            if (items.get(k).viewType == 2) {
                delPos = k;
                break;
            }
        }

        if (delPos < 0) return;

        items.remove(delPos);
        notifyItemRemoved(delPos);
    }

    /**
     * Inserts one hashtag row directly after the first search-empty row (viewType 1). Example:
     * types [1, 12, 12] become [1, 2, 12, 12] with notifyItemInserted(1). If a hashtag row already
     * exists or there is no type-1 row, the list is unchanged.
     */
    void addHashtag() {
        // 이미 추가되어 있으면 안 됨
        for (int k=0; k<items.size(); k++) {
            if (items.get(k).viewType == 2) {
                return;
            }
        }

        int addPos = -1;

        for (int k=0; k<items.size(); k++) {
            if (items.get(k).viewType == 1) {
                addPos = k;
                break;
            }
        }

        if (addPos < 0) return;

        // The new row carries only its viewType, and binding a hashtag row reads nothing else from
        // it.
        ProductListPager.Product2 hp = new ProductListPager.Product2();
        hp.viewType = 2;

        items.add(addPos + 1, hp);
        notifyItemInserted(addPos + 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ProductListPager.Product2 p = items.get(position);
        // The row's own viewType field doubles as the view type passed to onCreateViewHolder.
        return p.viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from createItemHolder extends BaseViewHolder, so this cast holds for every
        // row.
        BaseViewHolder baseViewHolder = (BaseViewHolder)holder;
        bindViewHolder(baseViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Base for all row holders. Its onClick forwards the tapped view and the holder's current
     * adapter position to listener.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class FooterViewHolder extends BaseViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FilterViewHolder extends BaseViewHolder {
        FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SearchEmptyViewHolder extends BaseViewHolder {
        SearchEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NoProductViewHolder extends BaseViewHolder {
        NoProductViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CategoryViewHolder2 extends BaseViewHolder {
        CategoryViewHolder2(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wires the tag and plus views once when the holder is created, not on each bind, so a reused
     * holder keeps the same handler.
     */
    public class HashtagViewHolder extends BaseViewHolder {
        HashtagViewHolder(View itemView) {
            super(itemView);

            View.OnClickListener listClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (User.getUserID().length() > 0) {
                        // Both the tag text and the plus sign use this listener. A logged-in user
                        // gets the tag editor with request code 10005, and anyone else gets the
                        // login dialog with the activity's tagLoginRequest.
                        Intent intent = new Intent(activity, ActivityPopupTagModify.class);
                        activity.startActivityForResult(intent, 10005);
                    }
                    else {
                        LoginActivity.isFromWebView = true;
                        CommonUtil.showLoginDialog(activity, activity.tagLoginRequest);
                    }
                }
            };

            View tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_tag.setOnClickListener(listClick);
            View tv_plus = itemView.findViewById(R.id.tv_plus);
            tv_plus.setOnClickListener(listClick);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holds the product row's views, looked up once per holder. likeCountView and likeCountText
     * are the same textLikeCount view, and likeOnView/likeOnIcon and likeOffView/likeOffIcon each
     * point to the same image.
     */
    public class ProductViewHolder2 extends BaseViewHolder {
        TextView productName = null;
        TextView productOwner = null;
        TextView likeCountView = null;
        ImageView productImage = null;
        ImageView profileImage = null;
        TextView profileText = null;
        TextView priceText = null;
        TextView likeCountText = null;
        View likeOnView = null;
        View likeOffView = null;
        ImageView likeOnIcon = null;
        ImageView likeOffIcon = null;
        TextView commentCountView = null;
        ImageView commentIcon = null;

        ProductViewHolder2(View itemView) {
            super(itemView);

            productName = (TextView)itemView.findViewById(R.id.textProductName);
            productOwner = (TextView)itemView.findViewById(R.id.textProductOwner);
            likeCountView = (TextView)itemView.findViewById(R.id.textLikeCount);
            productImage = (ImageView)itemView.findViewById(R.id.imageProduct);
            profileImage = (ImageView)itemView.findViewById(R.id.imageProfile);
            profileText = (TextView)itemView.findViewById(R.id.tv_profile);
            priceText = (TextView)itemView.findViewById(R.id.textProductPrice);
            likeCountText = (TextView)itemView.findViewById(R.id.textLikeCount);
            likeOnView = itemView.findViewById(R.id.imageLike);
            likeOffView = itemView.findViewById(R.id.imageLikeNor);
            likeOnIcon = (ImageView)itemView.findViewById(R.id.imageLike);
            likeOffIcon = (ImageView)itemView.findViewById(R.id.imageLikeNor);
            commentCountView = (TextView)itemView.findViewById(R.id.inner_product_comment_count);
            commentIcon = (ImageView)itemView.findViewById(R.id.inner_product_comment_ic_img);

            View.OnClickListener unlikeClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time, so the click acts on the row's current item
                    // even after rows above it are inserted or removed.
                    int index = getAdapterPosition();
                    ProductListPager.Product2 product = items.get(index);

                    if (User.getUserID().length() > 0) {
                        // Passes the whole item view as the layout, and updateLike finds the heart
                        // icons and count text inside it.
                        activity.updateLike(false, (ConstraintLayout)itemView, product);
                    }
                    else {
                        CommonUtil.showLoginPrompt(activity);
                    }
                }
            };

            // Tapping the filled heart (imageLike) unlikes; the outline heart (imageLikeNor) below
            // likes.
            likeOnIcon.setOnClickListener(unlikeClick);

            View.OnClickListener likeClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = getAdapterPosition();
                    ProductListPager.Product2 product = items.get(index);

                    if (User.getUserID().length() > 0) {
                        activity.updateLike(true, (ConstraintLayout)itemView, product);
                    }
                    else {
                        CommonUtil.showLoginPrompt(activity);
                    }
                }
            };

            likeOffIcon.setOnClickListener(likeClick);

            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition();
                    ProductListPager.Product2 product = items.get(index);

                    // The image's direct parent must be a ConstraintLayout, or this cast throws.
                    ConstraintLayout layout = (ConstraintLayout)v.getParent();
                    int tag = layout.getId();

                    // A fresh ProductDetailInit replaces the previous one in the static User
                    // field, and it receives every detail field of the tapped product before the
                    // detail screen opens.
                    User.productDetailInit = new User.ProductDetailInit();
                    User.productDetailInit.pd_id = product.productCode;
                    User.productDetailInit.it_id = product.productNo;
                    User.productDetailInit.dit_id = product.brandCode;
                    User.productDetailInit.urlProduct = product.productUrl;
                    User.productDetailInit.urlProfile = product.ownerImageUrl;
                    User.productDetailInit.bitmapProduct = product.image;
                    User.productDetailInit.bitmapProfile = product.thumbnail;
                    User.productDetailInit.baProduct = product.imageData;
                    User.productDetailInit.baProfile = product.thumbData;
                    User.productDetailInit.productDetail = product.detailHtml;
                    User.productDetailInit.pd_hash_tag = product.hashTags;
                    User.productDetailInit.productName = product.productName;
                    User.productDetailInit.productOwner = product.ownerName;
                    User.productDetailInit.price = product.price;
                    User.productDetailInit.price_sale = product.salePrice;
                    User.productDetailInit.price_made = product.basePrice;
                    User.productDetailInit.likeCount = String.valueOf(product.likeCount);
                    User.productDetailInit.replyCount = String.valueOf(product.replyCount);
                    // The new_ ids start out equal to the original item and brand codes.
                    User.productDetailInit.new_it_id = User.productDetailInit.it_id;
                    User.productDetailInit.new_dit_id = User.productDetailInit.dit_id;
                    User.productDetailInit.io_id_color = product.colorId;
                    User.productDetailInit.io_id_size = product.sizeId;
                    User.productDetailInit.io_id_model = product.modelId;
                    User.productDetailInit.pd_edit_meta = product.editMeta;
                    User.productDetailInit.urlProduct1 = product.productUrl1;
                    User.productDetailInit.urlProduct1Thum = product.productThumbUrl1;
                    User.productDetailInit.urlProduct2 = product.productUrl2;
                    User.productDetailInit.urlProduct2Thum = product.productThumbUrl2;
                    User.productDetailInit.urlProduct3 = product.productUrl3;
                    User.productDetailInit.urlProduct3Thum = product.productThumbUrl3;
                    User.productDetailInit.urlProductDefault = product.defaultImageUrl;
                    User.productDetailInit.is_like = product.likeState;
                    User.productDetailInit.it_use = product.remark;
                    User.productDetailInit.dit_use = product.note;
                    User.productDetailInit.count_comment = product.commentCount;
                    User.productDetailInit.my_comment = product.myComment;

                    CommonUtil.openProductDetailStack(activity, product.productCode, null);
                }
            });
        }

        /**
         * Fills the row from the item at the adapter position and re-attaches the comment click,
         * which captures that item for later taps.
         */
        public void bind() {
            int index = getAdapterPosition();
            ProductListPager.Product2 product = items.get(index);
            bindCommentClick( itemView, getAdapterPosition() );

            productName.setText(product.productName);
            productOwner.setText(product.ownerName);
            likeCountView.setText(String.valueOf(product.likeCount));

            // The raw image path goes through User.getUrlProduct to form the URL, and
            // ImageTransformFactory picks the bitmap transform from that same raw path.
            com.bumptech.glide.Glide.with(activity)
                    .load(User.getUrlProduct(product.getImageUrl()))
                    .transition( com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade() )
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(product.getImageUrl())))
                    .into(productImage);

            // A null, empty or literal "null" owner image falls to the else branch, which shows a
            // circle-cropped default picture with the owner's first character over it.
            if (product.ownerImageUrl != null && !product.ownerImageUrl.equals("null") && product.ownerImageUrl.length() != 0) {
                com.bumptech.glide.Glide.with(activity)
                        .load("https://www.store.example/data/member_image/" + product.ownerImageUrl)
                        .transition( com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade() )
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(profileImage);

                profileText.setVisibility( TextView.INVISIBLE );
            }
            else {
                com.bumptech.glide.Glide.with(activity)
                        .asBitmap()
                        .load(Integer.valueOf(R.drawable.profile_img_copy))
                        .apply( com.bumptech.glide.request.RequestOptions.circleCropTransform() )
                        .transition( com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade() )
                        .into(profileImage);

                // If ownerName is null, profileText keeps whatever text and visibility it had
                // before.
                if (product.ownerName != null && profileText != null) {
                    String w = CommonUtil.firstChar(product.ownerName);
                    profileText.setText(w);
                    profileText.setVisibility( TextView.VISIBLE );
                }
            }

            priceText.setText(product.getPriceText());
            likeCountText.setText(String.valueOf(product.likeCount));
            commentCountView.setText(product.commentCount);
            // Any myComment other than "0" and the empty string, such as "1", selects the
            // highlighted comment icon.
            if( !product.myComment.equals("0") && !product.myComment.isEmpty() ) {
                commentIcon.setImageResource( R.drawable.profile_ic_comment_s_sel );
            }
            else {
                commentIcon.setImageResource( R.drawable.profile_ic_comment_s );
            }

            // Only likeState "1" shows the filled heart; any other value, such as "0", shows the
            // outline.
            if (product.likeState.equals("1")) {
                likeOnView.setVisibility(View.VISIBLE);
                likeOffView.setVisibility(View.INVISIBLE);
            }
            else {
                likeOnView.setVisibility(View.INVISIBLE);
                likeOffView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class LoadingViewHolder extends BaseViewHolder {
        ImageView loadingImage;
        AnimationDrawable loadingAnimation;

        LoadingViewHolder(View itemView) {
            super(itemView);

            loadingImage = (ImageView)itemView.findViewById(R.id.iv_loading);
            // The iv_loading background must be an AnimationDrawable for this cast to succeed.
            loadingAnimation = (AnimationDrawable)loadingImage.getBackground();
        }

        void startLoadingAnimation() {
            // Posting defers start until the view's message queue runs, after the current bind has
            // finished.
            loadingImage.post(new Runnable() {
                public void run() {
                    loadingAnimation.start();
                }
            });
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so any change the caller makes to it must
     * be followed by a notify call.
     */
    ProductAdapter2(ActivityMainPage_Product activity, Context context, List<ProductListPager.Product2> items) {
        this.activity = activity;

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
