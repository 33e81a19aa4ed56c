/*
 * Declares the two sides of the community activity's view–presenter pair. The View side exposes
 * the cart badge setters and a set of show methods, most of them taking an event object that
 * carries the request for that page or dialog, plus a bundle-based category page and a
 * stack-clearing call. The Presenter side extends IBasePresenter bound to this View and offers
 * navigation entry points, a timeline refresh event, and a cart badge check. Implementations of
 * each side are expected to call into the other only through these methods.
 */
package com.soldelor.makers.community.view.main.presenter;

import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventAllDeleteFragmentCall;
import com.soldelor.makers.data.events.EventCallEventDetailFragment;
import com.soldelor.makers.data.events.EventCallEventFragment;
import com.soldelor.makers.data.events.EventCommentFragmentCall;
import com.soldelor.makers.data.events.EventCommunityFragmentCall;
import com.soldelor.makers.data.events.EventCreateFeedFragmentCall;
import com.soldelor.makers.data.events.EventDesignCategoryFragmentCall;
import com.soldelor.makers.data.events.EventFeedConfirmFragmentCall;
import com.soldelor.makers.data.events.EventFeedDetailFragmentCall;
import com.soldelor.makers.data.events.EventFeedMoreFragmentCall;
import com.soldelor.makers.data.events.EventFeedUploadFragmentCall;
import com.soldelor.makers.data.events.EventFollowerFragmentCall;
import com.soldelor.makers.data.events.EventFollowingCancelFragmentCall;
import com.soldelor.makers.data.events.EventFollowingFragmentCall;
import com.soldelor.makers.data.events.EventHashTagFeedFragmentCall;
import com.soldelor.makers.data.events.EventMyHomeFragmentCall;
import com.soldelor.makers.data.events.EventNotificationFragmentCall;
import com.soldelor.makers.data.events.EventPlanDetailFragmentCall;
import com.soldelor.makers.data.events.EventPlanFragmentCall;
import com.soldelor.makers.data.events.EventProductCommentActCall;
import com.soldelor.makers.data.events.EventReportCommentFragmentCall;
import com.soldelor.makers.data.events.EventReportFeedFragmentCall;
import com.soldelor.makers.data.events.EventSearchFragmentCall;
import com.soldelor.makers.data.events.EventSearchResultFragmentCall;
import com.soldelor.makers.data.events.EventShareViaFragmentCall;
import com.soldelor.makers.data.events.EventSortFragmentCall;
import com.soldelor.makers.data.events.EventUploadDialogFragmentCall;

public interface CommunityActContract {

    /**
     * Screen-side contract; each show method receives the event that asked for that page or
     * dialog, so its fields reach the page being opened.
     */
    interface View extends IBaseView {
        /**
         * setCartCount and setCartCountLengthThree both take the badge count as a string; which
         * one is used is left to the caller.
         */
        void setCartCount(String cartCount);
        void setCartCountLengthThree(String cartCount);
        void showMainPage();
        void showFeedUploadPage(EventFeedUploadFragmentCall eventFeedUploadFragmentCall);
        void showMyHomePage(EventMyHomeFragmentCall eventMyHomeFragmentCall);
        void showCommunityFragPage(EventCommunityFragmentCall eventCommunityFragmentCall);
        void showFeedDetailPage(EventFeedDetailFragmentCall eventFeedDetailFragmentCall);
        void showSearchPage(EventSearchFragmentCall eventSearchFragmentCall);
        void showNotificationPage(EventNotificationFragmentCall eventNotificationFragmentCall);
        void showFeedMorePage(EventFeedMoreFragmentCall eventFeedMoreFragmentCall);
        void showReportFeedPage(EventReportFeedFragmentCall eventReportFeedFragmentCall);
        /**
         * Dialog-style requests (following cancel, no-select, no-item, share, delete all, design
         * category) take their own event types, so every request type maps to one method.
         */
        void showFollowingCancelDialog(EventFollowingCancelFragmentCall eventFollowingCancelFragmentCall);
        void showCreateFeedPage(EventCreateFeedFragmentCall eventCreateFeedFragmentCall);
        void showNoSelectDialog(EventFeedConfirmFragmentCall eventFeedConfirmFragmentCall);
        void showNoItemDialog(EventUploadDialogFragmentCall eventUploadDialogFragmentCall);
        void showSortPage(EventSortFragmentCall eventSortCommentListCall);
        void showFollowingListPage(EventFollowingFragmentCall eventFollowingFragmentCall);
        void showFollowerListPage(EventFollowerFragmentCall eventFollowerFragmentCall);
        void showCommentPage(EventCommentFragmentCall eventCommentFragmentCall);
        void showReportCommentPage(EventReportCommentFragmentCall eventReportCommentFragmentCall);
        void showSearchResultPage(EventSearchResultFragmentCall eventSearchResultFragmentCall);
        void showShareViaDialog(EventShareViaFragmentCall eventShareViaFragmentCall);
        void showEventPage(EventCallEventFragment eventCallEventFragment);

        /**
         * Plan, plan detail and product comment pages follow the same pattern of one event type
         * per target screen.
         */
        void showPlanFragPage(EventPlanFragmentCall eventPlanFragmentCall);
        void showPlanDetailPage(EventPlanDetailFragmentCall eventPlanDetailFragmentCall);
        void showProductCommentPage(EventProductCommentActCall eventProductCommentActCall);

        void showHashTagFeedPage(EventHashTagFeedFragmentCall eventHashTagFeedFragmentCall);

        void showAllDeleteDialog(EventAllDeleteFragmentCall eventAllDeleteFragmentCall);
        void showDesignCategoryDialog(EventDesignCategoryFragmentCall eventDesignCategoryFragmentCall);

        /**
         * Unlike the other show methods, this one takes a plain Bundle rather than an event
         * object.
         */
        void showFeedCategory(Bundle bundle);

        /**
         * Clears the screen stack; showEventDetail opens an event detail page from its event
         * object.
         */
        void clearStacks();
        void showEventDetail(EventCallEventDetailFragment event);

    }

    /**
     * Presenter-side contract, typed on the View above so the attached view is known to be a
     * CommunityActContract.View.
     */
    interface Presenter extends IBasePresenter<View> {
        /**
         * Takes a page name and a data string and reports the outcome as a boolean; the meaning of
         * true is set by the implementation.
         */
        boolean start(String page, String data);

        /**
         * Navigation requests with no arguments; each presumably ends in one of the View's show
         * methods.
         */
        void sendRefreshTimelineEvent();
        void showMainPage();
        void showMyPage();
        void showUploadPage();
        void showCartPage();
        void showCommunity();
        void showNotiPage();
        void showMakePage();

        /**
         * Asks for the cart badge count, whose result is shown through setCartCount or
         * setCartCountLengthThree.
         */
        void checkCartBadgeCount();

    }
}
