/*
 * Binds one feed item into a square grid cell, showing the item's design image with only the
 * design badge visible. bind stores the item, then attaches a click listener, sets the badge
 * visibility and starts the image load, in that order. The listener and the loader both read the
 * stored feedItem, so a click after a rebind reports the latest item. A click is not handled here:
 * it is sent as an event on the shared RxEventBus, and the page name given at construction decides
 * which event.
 */
package com.soldelor.makers.community.view.myhome.adapter.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.events.EventFeedDetailFragmentCall;
import com.soldelor.makers.data.events.EventMyPageFeedDetailFragmentCall;
import com.soldelor.makers.data.source.feed.dto.FeedItem;

public final class MyHomeDesignHolder extends RecyclerView.ViewHolder {
   /**
    * Set only by bind, so it is null until the first bind and is replaced each time the holder is
    * recycled.
    */
   private FeedItem feedItem;
   private final Context context;
   /**
    * Only the exact, case-sensitive value "getCurrentPage" selects the my-page event in onClick;
    * null or any other value selects the feed event.
    */
   private final String getCurrentPage;
   private final RelativeLayout myHomeItemLayout;
   private final ImageView myHomeProductImg;
   private final ImageView myHomeMakeLogo;
   private final ImageView myHomeDesignLogo;
   /**
    * One instance is reused across binds, and getUserHomeItemImageOption reapplies size and crop
    * to it each time.
    */
   private RequestOptions myHomeDesignOption;

   public MyHomeDesignHolder(View itemView, Context context, String getCurrentPage) {
      super(itemView);
      Intrinsics.checkParameterIsNotNull(itemView, "itemView");
      Intrinsics.checkParameterIsNotNull(context, "context");
      this.context = context;
      this.getCurrentPage = getCurrentPage;
      // Views are looked up once per holder so bind does no lookups; if an id is missing from the
      // layout, the null checks in initView throw.
      this.myHomeItemLayout = (RelativeLayout)itemView.findViewById(R.id.my_home_feed_item_layout);
      this.myHomeProductImg = (ImageView)itemView.findViewById(R.id.my_home_product_img);
      this.myHomeMakeLogo = (ImageView)itemView.findViewById(R.id.my_home_product_make_logo_img);
      this.myHomeDesignLogo = (ImageView)itemView.findViewById(R.id.my_home_product_design_logo_img);
      this.myHomeDesignOption = new RequestOptions();
   }

   private final void bidnImage() {
      // Glide ties the request to this context's lifecycle, and into() on the same ImageView
      // replaces a load still pending from the view's previous item.
      com.bumptech.glide.RequestManager requestManager = Glide.with(this.context);
      String imagePath;
      if(this.feedItem != null) {
         imagePath = this.feedItem.getDesign_it_img();
      } else {
         imagePath = null;
      }

      // A null path goes to getDesginImageURL unchanged, and that method decides the resulting
      // URL.
      requestManager.load(ConstsKt.getDesginImageURL(imagePath)).apply(this.getUserHomeItemImageOption()).into(this.myHomeProductImg);
   }

   private final RequestOptions getUserHomeItemImageOption() {
      // Both sides use my_home_item_size, so the image is sized to a square (a 120px dimension
      // gives 120x120) and centerCrop fills it without stretching.
      this.myHomeDesignOption.override(this.context.getResources().getDimensionPixelSize(R.dimen.my_home_item_size), this.context.getResources().getDimensionPixelSize(R.dimen.my_home_item_size));
      this.myHomeDesignOption.centerCrop();
      return this.myHomeDesignOption;
   }

   private final void initView() {
      ImageView logo = this.myHomeMakeLogo;
      Intrinsics.checkExpressionValueIsNotNull(logo, "myHomeMakeLogo");
      // INVISIBLE, unlike GONE, keeps the make badge's space in the layout.
      logo.setVisibility(View.INVISIBLE);
      logo = this.myHomeDesignLogo;
      Intrinsics.checkExpressionValueIsNotNull(logo, "myHomeDesignLogo");
      logo.setVisibility(View.VISIBLE);
   }

   // The click target depends on which page hosts the holder.
   private final void onClick() {
      RelativeLayout layout;
      Object listener;
      // Kotlin's null-safe equals: a null page name compares unequal and takes this feed branch.
      if(!kotlin.text.StringsKt.equals(this.getCurrentPage, "getCurrentPage", false)) {
         layout = this.myHomeItemLayout;
         listener = new View.OnClickListener() {
            public final void onClick(View it) {
               RxEventBus bus = RxEventBus.INSTANCE;
               FeedItem item = MyHomeDesignHolder.this.feedItem;
               String fdId;
               if(item != null) {
                  fdId = item.getFd_id();
               } else {
                  fdId = null;
               }

               // A missing item or fd id throws NullPointerException at click time instead of
               // sending an event without an id.
               if(fdId != null) {
                  bus.send(new EventFeedDetailFragmentCall(fdId, true, false));
               } else {
                  Intrinsics.throwNpe();
               }
            }
         };
      } else {
         layout = this.myHomeItemLayout;
         listener = new View.OnClickListener() {
            public final void onClick(View it) {
               RxEventBus bus = RxEventBus.INSTANCE;
               // The my-page event carries the holder's context along with the id.
               Context context = MyHomeDesignHolder.this.getContext();
               FeedItem item = MyHomeDesignHolder.this.feedItem;
               String fdId;
               if(item != null) {
                  fdId = item.getFd_id();
               } else {
                  fdId = null;
               }

               if(fdId != null) {
                  bus.send(new EventMyPageFeedDetailFragmentCall(context, fdId));
               } else {
                  Intrinsics.throwNpe();
               }
            }
         };
      }

      // Replaces any listener from an earlier bind, so one listener is attached at a time; it
      // reads feedItem when clicked, not when attached.
      layout.setOnClickListener((View.OnClickListener)listener);
   }

   public final void bind(FeedItem item) {
      Intrinsics.checkParameterIsNotNull(item, "item");
      // Stored first because the listener, initView and bidnImage all read this field.
      this.feedItem = item;
      this.onClick();
      this.initView();
      this.bidnImage();
   }

   public final Context getContext() {
      return this.context;
   }

   public final String getGetCurrentPage() {
      return this.getCurrentPage;
   }

   public final ImageView getMyHomeDesignLogo() {
      return this.myHomeDesignLogo;
   }

   public final RelativeLayout getMyHomeItemLayout() {
      return this.myHomeItemLayout;
   }

   public final ImageView getMyHomeMakeLogo() {
      return this.myHomeMakeLogo;
   }

   public final ImageView getMyHomeProductImg() {
      return this.myHomeProductImg;
   }
}
