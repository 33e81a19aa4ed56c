package com.soldelor.makers.community.view.myhome.adapter.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import c.d.b.j;

import com.a.a.c_2;
import com.a.a.g.f_2;
import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.events.EventFeedDetailFragmentCall;
import com.soldelor.makers.data.events.EventMyPageFeedDetailFragmentCall;
import com.soldelor.makers.data.source.feed.dto.FeedItem;

/**
 * Binds one design-type FeedItem. It shows the design logo, hides the make logo and loads
 * design_it_img into my_home_product_img.
 */
public final class MyHomeDesignHolder extends RecyclerView.x {
   private FeedItem feedItem;
   private final Context context;
   private final String getCurrentPage;
   private final RelativeLayout myHomeItemLayout;
   private final ImageView myHomeProductImg;
   private final ImageView myHomeMakeLogo;
   private final ImageView myHomeDesignLogo;
   private f_2 myHomeDesignOption;

   /**
    * The views are looked up once here and reused on every bind, so the item layout must contain
    * all four ids. getCurrentPage is kept as given and is read only when choosing the click event.
    */
   public MyHomeDesignHolder(View itemView, Context context, String getCurrentPage) {
      super(itemView);
      j.b(itemView, "itemView");
      j.b(context, "context");
      this.context = context;
      this.getCurrentPage = getCurrentPage;
      this.myHomeItemLayout = (RelativeLayout)itemView.findViewById(R.id.my_home_feed_item_layout);
      this.myHomeProductImg = (ImageView)itemView.findViewById(R.id.my_home_product_img);
      this.myHomeMakeLogo = (ImageView)itemView.findViewById(R.id.my_home_product_make_logo_img);
      this.myHomeDesignLogo = (ImageView)itemView.findViewById(R.id.my_home_product_design_logo_img);
      this.myHomeDesignOption = new f_2();
   }

   private final void bidnImage() {
      com.a.a.j requestManager = c_2.b(this.context);
      String imagePath;
      if(this.feedItem != null) {
         imagePath = this.feedItem.getDesign_it_img();
      } else {
         imagePath = null;
      }

      requestManager.a(ConstsKt.getDesginImageURL(imagePath)).a(this.getUserHomeItemImageOption()).a(this.myHomeProductImg);
   }

   private final f_2 getUserHomeItemImageOption() {
      // The same option object is changed on every bind of this holder. my_home_item_size is
      // passed for both arguments.
      this.myHomeDesignOption.a(this.context.getResources().getDimensionPixelSize(R.dimen.my_home_item_size), this.context.getResources().getDimensionPixelSize(R.dimen.my_home_item_size));
      this.myHomeDesignOption.f();
      return this.myHomeDesignOption;
   }

   private final void initView() {
      ImageView logo = this.myHomeMakeLogo;
      j.a(logo, "myHomeMakeLogo");
      // 4 is View.INVISIBLE, which keeps the logo's space in the layout. 0 is View.VISIBLE.
      logo.setVisibility(4);
      logo = this.myHomeDesignLogo;
      j.a(logo, "myHomeDesignLogo");
      logo.setVisibility(0);
   }

   // The click target depends on which page hosts the holder.
   private final void onClick() {
      RelativeLayout layout;
      Object listener;
      // The event type is chosen once per bind. The listener reads feedItem only when clicked, so
      // a later bind changes the target id.
      if(!c.h.f_2.a(this.getCurrentPage, "getCurrentPage", false, 2, null)) {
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

               // When there is no item or no fd_id, no event is sent.
               if(fdId != null) {
                  bus.send(new EventFeedDetailFragmentCall(fdId, null, false, 6, null));
               } else {
                  j.a();
               }
            }
         };
      } else {
         layout = this.myHomeItemLayout;
         listener = new View.OnClickListener() {
            public final void onClick(View it) {
               RxEventBus bus = RxEventBus.INSTANCE;
               Context context = MyHomeDesignHolder.this.getContext();
               FeedItem item = MyHomeDesignHolder.this.feedItem;
               String fdId;
               if(item != null) {
                  fdId = item.getFd_id();
               } else {
                  fdId = null;
               }

               if(fdId != null) {
                  // Only the my-page event carries the holder's context along with the id.
                  bus.send(new EventMyPageFeedDetailFragmentCall(context, fdId));
               } else {
                  j.a();
               }
            }
         };
      }

      layout.setOnClickListener((View.OnClickListener)listener);
   }

   public final void bind(FeedItem item) {
      j.b(item, "item");
      // feedItem must be set first, because the listener and the image load both read it.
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
