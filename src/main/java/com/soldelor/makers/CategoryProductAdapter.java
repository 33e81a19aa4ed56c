/*
 * Shows one horizontal row of product cards inside a category section on the main page. Position 0
 * of the items list is a placeholder bound to an empty layout, and every later position is a
 * product card. bindItem fills each card's text, like hearts, comment icon and Glide images from a
 * ProductItem. Click listeners on the holder handle three actions: like and unlike go through the
 * activity, comments open ProductCommentAct after a login check, and the product image copies the
 * item into the shared User.productDetailInit before opening the detail screen. The list is
 * supplied at construction and refilled from outside, with a blank leading entry followed by the
 * section's products.
 */
package com.soldelor.makers;

import android.content.Context;
import android.content.Intent;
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

public class CategoryProductAdapter extends RecyclerView.Adapter
{
    /**
     * Context is used only to obtain the LayoutInflater. The activity is used for Glide requests,
     * for starting activities and for like updates.
     */
    private Context context = null;
    private ActivityMainPage activity = null;

    private LayoutInflater inflater;
    private OnProductClickListener itemClickListener;

    /**
     * Public list that its owner clears and refills. Index 0 holds a placeholder entry that is
     * never read during binding, and products start at index 1.
     */
    public List<ProductCategoryLoader.ProductItem> items;

    /**
     * Holds whichever product holder was bound most recently. Each bind of a product card
     * overwrites it.
     */
    public ProductViewHolder2 productHolder = null;

    CategoryProductAdapter(ActivityMainPage activity, Context context, List<ProductCategoryLoader.ProductItem> items)
    {
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * getItemViewType returns 100 only for position 0, which selects the empty layout. Any other
     * view type inflates a product card.
     */
    public ProductBaseViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 100)
        {
            View view = inflater.inflate(R.layout.inner_category_product_empty, parent, false);
            EmptyViewHolder holder = new EmptyViewHolder(view);

            return holder;
        }
        else
        {
            View view = inflater.inflate(R.layout.inner_category_product, parent, false);
            ProductViewHolder2 holder = new ProductViewHolder2(view);

            return holder;
        }
    }

    /**
     * Returning at position 0 means the placeholder item's fields are never read, so a blank
     * ProductItem is enough there.
     */
    public void bindItem(ProductBaseViewHolder holder, int position)
    {
        // For Empty View
        if (position == 0)
            return;

        final ProductCategoryLoader.ProductItem item = items.get(position);

        if (holder instanceof ProductViewHolder2)
        {
            final ProductViewHolder2 productViewHolder = (ProductViewHolder2) holder;

            // The comment listener captures the position, so it is rebound on every bind. A
            // recycled holder therefore opens the product now shown rather than the one it held
            // before.
            productViewHolder.bindCommentClick(position);

            productHolder = productViewHolder;

            // Bind all controls to product view
            if ( item.likeHeart.equalsIgnoreCase("1") )
            {
                // product like!!
                productViewHolder.likeButton.setVisibility(View.VISIBLE);
                productViewHolder.likeNorButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                productViewHolder.likeButton.setVisibility(View.INVISIBLE);
                productViewHolder.likeNorButton.setVisibility(View.VISIBLE);
            }

            productViewHolder.nameText.setText(item.name);
            productViewHolder.ownerText.setText(item.owner);
            productViewHolder.priceText.setText(item.formatPrice());
            productViewHolder.likeCountText.setText(String.valueOf(item.likeCount));
            productViewHolder.commentCountText.setText(item.commentCount);

            // A myComment of "0" or an empty string gives the plain icon, and any other value
            // gives the selected icon. For example, "3" shows profile_ic_comment_s_sel.
            if ( item.myComment.equals("0") )
            {
                productViewHolder.commentIcon.setImageResource(R.drawable.profile_ic_comment_s);
            }
            else if(item.myComment.isEmpty())
            {
                productViewHolder.commentIcon.setImageResource(R.drawable.profile_ic_comment_s);
            }
            else {
                productViewHolder.commentIcon.setImageResource(R.drawable.profile_ic_comment_s_sel);
            }

            // The same display URL is used twice: User.getUrlProduct builds the load address from
            // it, and ImageTransformFactory picks a bitmap transform from its path. The image then
            // fades in.
            com.bumptech.glide.Glide.with(activity).load(User.getUrlProduct(item.getDisplayUrl())).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(ImageTransformFactory
                            .createTransformFromPath(item.getDisplayUrl())))
                    .into(productViewHolder.productImage);

            // A non-empty profileUrl loads a circle-cropped remote avatar and hides the letter
            // view. Otherwise the default drawable is shown with the first character of the
            // owner's name over it.
            if (item.profileUrl.length() > 0)
            {
                com.bumptech.glide.Glide.with(activity).load("https://www.shop.example/data/member_image/" + item.profileUrl).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(productViewHolder.profileImage);

                // Clearing thumbBytes here means the image click later copies null into
                // productDetailInit.baProfile for any product that has a profile URL.
                item.thumbBytes = null;

                productViewHolder.profileText.setVisibility(View.INVISIBLE);
            }
            else
            {
                productViewHolder.profileText.setVisibility(View.VISIBLE);
                productViewHolder.profileText.setText(CommonUtil.firstChar(item.owner));

                productViewHolder.profileImage.setImageResource(R.drawable.base_profile);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // The count includes the placeholder at index 0, so n products give n + 1 rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int i)
    {
        // Only the first position is mapped to 100. Every other position gets 0, which
        // createItemHolder treats as a product card.
        if (i == 0)
            return 100;

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
    {
        bindItem((ProductBaseViewHolder)holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return createItemHolder(viewGroup, i);
    }

    /**
     * Holder for the empty leading slot. It has no views to bind.
     */
    public class EmptyViewHolder extends ProductBaseViewHolder
    {
        EmptyViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * Caches the card's child views once. The constructor wires the like and image listeners,
     * which resolve the item when clicked, while bindCommentClick is rebound on every bind.
     */
    public class ProductViewHolder2 extends ProductBaseViewHolder
    {
        ImageView productImage = null;
        ImageView profileImage = null;
        TextView profileText = null;

        TextView nameText = null;
        TextView ownerText = null;
        TextView priceText = null;
        TextView likeCountText = null;

        View likeButton = null;
        View likeNorButton = null;
        TextView commentCountText = null;
        ImageView commentIcon = null;
        ImageView commentButton = null;

        ProductViewHolder2(View view)
        {
            super(view);

            productImage = (ImageView) view.findViewById(R.id.img_product);
            profileImage = (ImageView) view.findViewById(R.id.img_profile);
            profileText = (TextView) view.findViewById(R.id.tv_profile);

            nameText = (TextView) view.findViewById(R.id.txt_product_name);
            ownerText = (TextView) view.findViewById(R.id.txt_product_owner);
            priceText = (TextView) view.findViewById(R.id.txt_product_price);
            likeCountText = (TextView) view.findViewById(R.id.txt_like_count);

            likeButton = view.findViewById(R.id.img_like);
            likeNorButton = view.findViewById(R.id.img_like_nor);
            commentCountText = (TextView) view.findViewById(R.id.category_product_comment_count);

            commentIcon = (ImageView) view.findViewById(R.id.category_product_comment_ic_img);
            // Both fields look up the same view id. The icon set in bindItem is therefore also the
            // view that receives comment clicks.
            commentButton = (ImageView) view.findViewById(R.id.category_product_comment_ic_img);

            // Bind click events for like and product images
            bindLikeClicks((ConstraintLayout) view);
        }

        /**
         * The login check reads UserInfo, and a null or empty ID counts as logged out. In that
         * case isFromWebView is set and the login dialog opens with code 44. Otherwise the product
         * id goes into a Bundle under "pd_id", wrapped as the "feed" extra, and ProductCommentAct
         * starts for result 15.
         */
        void bindCommentClick(final int position)
        {
            commentButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    OSLLogKt.i("Comment Click ActivityMainPageAdapterProduct");
                    if ( UserInfo.INSTANCE.getUserID()==null||UserInfo.INSTANCE.getUserID().isEmpty())
                    {
                        LoginActivity.isFromWebView = true;
                        CommonUtil.showLoginDialog(activity, 44);
                    }
                    else
                        {
                        Bundle bundle = new Bundle();
                        bundle.putString("pd_id", items.get(position).productId);

                        Intent intent = new Intent(activity, ProductCommentAct.class);
                        intent.putExtra("feed", bundle);
                        activity.startActivityForResult(intent, 15);
                    }

                }
            });
        }

        /**
         * These listeners read getAdapterPosition at click time instead of capturing a position,
         * so they stay correct after the holder is recycled. The outline heart calls
         * updateLike(true, ...) and the filled heart calls updateLike(false, ...), each with the
         * card layout and the product. A user ID of length 0 shows the login prompt instead.
         */
        public void bindLikeClicks(final ConstraintLayout layout)
        {
            ImageView imgLikeNor = (ImageView) layout.findViewById(R.id.img_like_nor);
            View viewLIkeNor = (View) imgLikeNor.getParent();

            imgLikeNor.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    final ProductCategoryLoader.ProductItem product = items.get(getAdapterPosition());

                    if (User.getUserID().length() > 0) {
                        activity.updateLike(true, (ConstraintLayout) layout, product);
                    } else {
                        CommonUtil.showLoginPrompt(activity);
                    }

                }
            });

            ImageView imgLike = (ImageView) layout.findViewById(R.id.img_like);

            imgLike.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    final ProductCategoryLoader.ProductItem product = items.get(getAdapterPosition());

                    if (User.getUserID().length() > 0) {
                        activity.updateLike(false, (ConstraintLayout) layout, product);
                    } else {
                        CommonUtil.showLoginPrompt(activity);
                    }

                }
            });

            ImageView imgThumb = (ImageView) layout.findViewById(R.id.img_product);
            // A tap on the image copies every field the detail screen gets from this product into
            // User.productDetailInit, then opens the detail stack with the product id and image.
            imgThumb.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ConstraintLayout viewLayout = (ConstraintLayout) view.getParent();
                    int viewID = viewLayout.getId();

                    final ProductCategoryLoader.ProductItem product = items.get(getAdapterPosition());

                    // A fresh object replaces the shared one before copying, so no field left over
                    // from a previously opened product survives.
                    User.productDetailInit = new User.ProductDetailInit();

                    // Product Info
                    User.productDetailInit.pd_id = product.productId;
                    User.productDetailInit.it_id = product.itemId;
                    User.productDetailInit.dit_id = product.ditId;
                    User.productDetailInit.urlProduct = product.productUrl;
                    User.productDetailInit.urlProfile = product.profileUrl;

                    User.productDetailInit.bitmapProduct = product.image;
                    User.productDetailInit.bitmapProfile = product.thumbnail;
                    User.productDetailInit.baProduct = product.imageBytes;
                    User.productDetailInit.baProfile = product.thumbBytes;

                    // Etc Info
                    User.productDetailInit.productDetail = product.detail;
                    User.productDetailInit.pd_hash_tag = product.hashTag;
                    User.productDetailInit.productName = product.name;
                    User.productDetailInit.productOwner = product.owner;

                    // Price Info
                    User.productDetailInit.price = product.price;
                    User.productDetailInit.price_sale = product.salePrice;
                    User.productDetailInit.price_made = product.madePrice;

                    // Numeric counts are stored as strings in the detail init object.
                    User.productDetailInit.likeCount = String.valueOf(product.likeCount);
                    User.productDetailInit.replyCount = String.valueOf(product.replyCount);

                    // The new_ ids start out equal to the current item and detail-item ids.
                    User.productDetailInit.new_it_id = User.productDetailInit.it_id;
                    User.productDetailInit.new_dit_id = User.productDetailInit.dit_id;

                    // Option ids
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
                    User.productDetailInit.urlProductDefault = product.defaultProduct;

                    User.productDetailInit.count_comment = product.commentCount;
                    User.productDetailInit.my_comment = product.myComment;

                    CommonUtil.openProductDetailStack(activity, product.productId, product.image);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener != null)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Common base for both holder types, so that onCreateViewHolder and onBindViewHolder can cast
     * to one type.
     */
    public class ProductBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ProductBaseViewHolder(View view) {
            super(view);
        }

        public void onClick(View v) {
            if(itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Callback that receives the clicked view and its adapter position.
     */
    public interface OnProductClickListener {
        void onItemClick(View v, int position);
    }
}
