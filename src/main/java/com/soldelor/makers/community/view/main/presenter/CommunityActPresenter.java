/*
 * Presenter for the community screen. It turns a type/url pair into the matching page on the view,
 * and while resumed it forwards typed page requests from the shared RxEventBus to the view.
 * Requests to switch activity go out on the bus as ActivityModifier messages carrying mContext, so
 * setMContext must be called before any of those methods or the messages carry null. The cart
 * badge count comes from the user repository on an io thread, and that subscription is held in
 * mCompositeDisposable until pause clears it.
 */
package com.soldelor.makers.community.view.main.presenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.data.gson.CartBadgeCount;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.community.view.main.dto.FeedCategory;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.data.events.ActivityEnums;
import com.soldelor.makers.data.events.ActivityModifier;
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
import com.soldelor.makers.data.events.EventRefreshData;
import com.soldelor.makers.data.events.EventReportCommentFragmentCall;
import com.soldelor.makers.data.events.EventReportFeedFragmentCall;
import com.soldelor.makers.data.events.EventSearchFragmentCall;
import com.soldelor.makers.data.events.EventSearchResultFragmentCall;
import com.soldelor.makers.data.events.EventShareViaFragmentCall;
import com.soldelor.makers.data.events.EventSortFragmentCall;
import com.soldelor.makers.data.events.EventUploadDialogFragmentCall;
import com.soldelor.makers.data.source.user.UserDataSource;
import com.soldelor.makers.data.source.user.UserRemoteDataSource;
import com.soldelor.makers.data.source.user.UserRepository;

/**
 * Holds one activity reference and one set of pending cart-count requests; every view call goes
 * through getMView from BasePresenter.
 */
public final class CommunityActPresenter extends BasePresenter<CommunityActContract.View> implements CommunityActContract.Presenter {

    /**
     * Null until setMContext is called; passed unchanged into every ActivityModifier this
     * presenter sends.
     */
    private AppCompatActivity mContext;

    /**
     * Built at construction from the remote user data source; only getCartBadgeCount uses it.
     */
    private UserDataSource userRepository = UserRepository.Companion.getInstance(
            (UserDataSource) UserRemoteDataSource.INSTANCE);

    /**
     * Holds only the cart badge subscription. pause uses clear rather than dispose, so the
     * container stays usable and later fetches after resume are still tracked.
     */
    private final io.reactivex.disposables.CompositeDisposable mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();


    /**
     * Returns true whenever type matches one of the six known cases, even when no page is shown.
     * For example, "followers" with no signed-in user, or "feedDetail" with a null url, still
     * return true. An unknown type such as "shop", or a null type, returns false and the view is
     * not touched.
     */
    @Override
    public boolean start(String type, String url) {

        boolean isManage = false;

        // A switch on a null String throws NullPointerException, so null must be filtered out
        // before the switch.
        if(type != null) {

            switch(type) {
                // The url is the event id, stored under "ev_id": type "event" with url "12" shows
                // the detail page for "12". With no url, the event list opens with an empty
                // bundle.
                case "event": {
                    isManage = true;
                    if(url != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ev_id", url);
                        getMView().showEventDetail(new EventCallEventDetailFragment(bundle, false));
                    } else {
                        Bundle bundle = new Bundle();
                        getMView().showEventPage(new EventCallEventFragment(bundle));
                    }
                    break;
                }

                case "followers": {
                    isManage = true;
                    // Lists followers of the signed-in user only; the url is ignored here, and
                    // nothing opens when no user ID is set.
                    if (UserInfo.INSTANCE.getUserID() != null) {
                        getMView().showFollowerListPage(new EventFollowerFragmentCall(
                                UserInfo.INSTANCE.getUserID()
                                , false));
                    }
                    break;
                }

                case "following": {
                    isManage = true;
                    // Same as the followers case: uses the signed-in user's ID and skips the page
                    // when there is none.
                    if (UserInfo.INSTANCE.getUserID() != null) {
                        getMView().showFollowingListPage(new EventFollowingFragmentCall(
                                UserInfo.INSTANCE.getUserID()
                                , false));
                    }
                    break;

                }

                case "planning": {
                    isManage = true;
                    // The url is stored under "sp_id" for the plan detail page; without a url the
                    // plan list opens with an empty bundle.
                    if(url != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sp_id", url);
                        getMView().showPlanDetailPage(new EventPlanDetailFragmentCall(bundle, false));
                    } else {
                        Bundle bundle = new Bundle();
                        getMView().showPlanFragPage(new EventPlanFragmentCall(bundle));
                    }

                    break;

                }

                case "feedDetail": {
                    isManage = true;
                    // The url is passed straight to the call object rather than through a Bundle,
                    // unlike the other cases.
                    if (url != null) {
                        getMView().showFeedDetailPage(new EventFeedDetailFragmentCall(
                                url
                                , false, false));
                    }
                    break;
                }

                case "myhome": {
                    isManage = true;
                    // The url is stored under "id" and passed together with the "Y" flag; no page
                    // opens when the url is null.
                    if (url != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", url);
                        getMView().showMyHomePage(new EventMyHomeFragmentCall(
                                bundle
                                , false, "Y"));
                    }
                    break;
                }
            }
        }

        return isManage;
    }

    /**
     * Nothing is subscribed at creation; all bus listeners are registered in
     * registerEventsInResume.
     */
    @Override
    protected Disposable[] registerEventsInCreate() {
        return new Disposable[0];
    }

    /**
     * Builds one bus subscription per request class. ofType filters the shared event stream so
     * each consumer receives only instances of its own class.
     */
    @Override
    protected Disposable[] registerEventsInResume() {
        // the listeners keep the view that is attached at registration time
        final CommunityActContract.View view = getMView();
        return new Disposable[] {
                RxEventBus.INSTANCE.getEvent()
                        .ofType(FeedCategory.class)
                        .subscribe(new io.reactivex.functions.Consumer<FeedCategory>() {
                            public final void accept(FeedCategory feedCategory) {
                                // Unlike the other handlers, this one goes through showCategory,
                                // which reads getMView when the event arrives instead of using the
                                // captured view.
                                CommunityActPresenter.this.showCategory(feedCategory);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventCommentFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventCommentFragmentCall>() {
                            public final void accept(EventCommentFragmentCall call) {
                                // Each handler forwards the received call object unchanged to the
                                // view method of the same page.
                                view.showCommentPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventFeedUploadFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventFeedUploadFragmentCall>() {
                            public final void accept(EventFeedUploadFragmentCall call) {
                                view.showFeedUploadPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventNotificationFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventNotificationFragmentCall>() {
                            public final void accept(EventNotificationFragmentCall call) {
                                view.showNotificationPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventFeedDetailFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventFeedDetailFragmentCall>() {
                            public final void accept(EventFeedDetailFragmentCall call) {
                                view.showFeedDetailPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventMyHomeFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventMyHomeFragmentCall>() {
                            public final void accept(EventMyHomeFragmentCall call) {
                                view.showMyHomePage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventCreateFeedFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventCreateFeedFragmentCall>() {
                            public final void accept(EventCreateFeedFragmentCall call) {
                                view.showCreateFeedPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventFollowingFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventFollowingFragmentCall>() {
                            public final void accept(EventFollowingFragmentCall call) {
                                view.showFollowingListPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventFollowerFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventFollowerFragmentCall>() {
                            public final void accept(EventFollowerFragmentCall call) {
                                view.showFollowerListPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventSearchFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventSearchFragmentCall>() {
                            public final void accept(EventSearchFragmentCall call) {
                                view.showSearchPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventFollowingCancelFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventFollowingCancelFragmentCall>() {
                            public final void accept(EventFollowingCancelFragmentCall call) {
                                view.showFollowingCancelDialog(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventFeedMoreFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventFeedMoreFragmentCall>() {
                            public final void accept(EventFeedMoreFragmentCall call) {
                                view.showFeedMorePage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventFeedConfirmFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventFeedConfirmFragmentCall>() {
                            // The confirm-feed request opens the view's no-select dialog; the
                            // method name does not follow the event class, so trace these by
                            // class.
                            public final void accept(EventFeedConfirmFragmentCall call) {
                                view.showNoSelectDialog(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventUploadDialogFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventUploadDialogFragmentCall>() {
                            public final void accept(EventUploadDialogFragmentCall call) {
                                // Likewise, the upload dialog request maps to showNoItemDialog.
                                view.showNoItemDialog(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventSearchResultFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventSearchResultFragmentCall>() {
                            public final void accept(EventSearchResultFragmentCall call) {
                                view.showSearchResultPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventReportFeedFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventReportFeedFragmentCall>() {
                            public final void accept(EventReportFeedFragmentCall call) {
                                view.showReportFeedPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventReportCommentFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventReportCommentFragmentCall>() {
                            public final void accept(EventReportCommentFragmentCall call) {
                                view.showReportCommentPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventHashTagFeedFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventHashTagFeedFragmentCall>() {
                            public final void accept(EventHashTagFeedFragmentCall call) {
                                view.showHashTagFeedPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventAllDeleteFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventAllDeleteFragmentCall>() {
                            public final void accept(EventAllDeleteFragmentCall call) {
                                view.showAllDeleteDialog(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventDesignCategoryFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventDesignCategoryFragmentCall>() {
                            public final void accept(EventDesignCategoryFragmentCall call) {
                                view.showDesignCategoryDialog(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventSortFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventSortFragmentCall>() {
                            public final void accept(EventSortFragmentCall call) {
                                view.showSortPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventCommunityFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventCommunityFragmentCall>() {
                            public final void accept(EventCommunityFragmentCall call) {
                                view.showCommunityFragPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventShareViaFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventShareViaFragmentCall>() {
                            public final void accept(EventShareViaFragmentCall call) {
                                view.showShareViaDialog(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventCallEventFragment.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventCallEventFragment>() {
                            public final void accept(EventCallEventFragment fragment) {

                                // Event list and event detail requests arrive as
                                // EventCallEventFragment and EventCallEventDetailFragment, the
                                // same classes that start builds for the "event" type.
                                view.showEventPage(fragment);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventCallEventDetailFragment.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventCallEventDetailFragment>() {
                            public final void accept(EventCallEventDetailFragment fragment) {

                                view.showEventDetail(fragment);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventPlanFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventPlanFragmentCall>() {
                            public final void accept(EventPlanFragmentCall call) {
                                view.showPlanFragPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventPlanDetailFragmentCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventPlanDetailFragmentCall>() {
                            public final void accept(EventPlanDetailFragmentCall call) {
                                view.showPlanDetailPage(call);
                            }
                        }),
                RxEventBus.INSTANCE.getEvent()
                        .ofType(EventProductCommentActCall.class)
                        .subscribe(new io.reactivex.functions.Consumer<EventProductCommentActCall>() {
                            public final void accept(EventProductCommentActCall call) {
                                // The last entry is the product comment request; any new page
                                // request class needs its own entry in this array to reach the
                                // view.
                                view.showProductCommentPage(call);
                            }
                        })
        };
    }

    /**
     * Wraps the category string under the "category" key; the view receives a Bundle, not the
     * FeedCategory object.
     */
    private final void showCategory(FeedCategory category) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category.getCategory());

        getMView().showFeedCategory(bundle);
    }

    /**
     * Sends EventRefreshData on the bus only when a user ID is set; with no user, nothing is sent.
     */
    @Override
    public void sendRefreshTimelineEvent() {
        if(UserInfo.INSTANCE.getUserID() != null) {
            RxEventBus.INSTANCE.send(new EventRefreshData());
        }
    }


    public final AppCompatActivity getMContext() {
        return mContext;
    }

    /**
     * Must be called before showMakePage, showUploadPage, showNotiPage, showCartPage or
     * showMyPage, which all read mContext.
     */
    public final void setMContext(AppCompatActivity context) {
        this.mContext = context;
    }

    @Override
    public void showMakePage() {
        // Sends an activity switch to the MAKE screen with no extras, whether or not a user is
        // signed in.
        RxEventBus.INSTANCE.send(new ActivityModifier(mContext, ActivityEnums.MAKE, null));
    }

    @Override
    public void showUploadPage() {
        String userID = UserInfo.INSTANCE.getUserID();
        // A null or empty user ID sends an UPLOAD activity switch on the bus; a signed-in user
        // instead gets the create-feed page inside this screen.
        if (userID == null || userID.length() == 0) {
            RxEventBus.INSTANCE.send(new ActivityModifier(mContext, ActivityEnums.UPLOAD, null));
        } else {
            getMView().showCreateFeedPage(new EventCreateFeedFragmentCall());
        }


    }

    @Override
    public void showNotiPage() {
        String userID = UserInfo.INSTANCE.getUserID();
        // Same split as showUploadPage: with no user, a NOTIFICATION activity switch is sent;
        // otherwise the notification page opens in place.
        if (userID == null || userID.length() == 0) {
            RxEventBus.INSTANCE.send(new ActivityModifier(mContext, ActivityEnums.NOTIFICATION, null));
        } else {
            getMView().showNotificationPage(new EventNotificationFragmentCall());
        }


    }

    @Override
    public void showCartPage() {
        // Sends the CART switch without checking sign-in, unlike upload and notifications.
        RxEventBus.INSTANCE.send(new ActivityModifier(mContext, ActivityEnums.CART, null));
    }

    @Override
    public void showMyPage() {
        Bundle bundle = new Bundle();
        // The receiver of the MY switch reads "where" = 1 from this bundle.
        bundle.putInt("where", 1);

        RxEventBus.INSTANCE.send(new ActivityModifier(mContext
                , ActivityEnums.MY
                , bundle));
    }

    @Override
    public void showCommunity() {
        // Both steps check for a null view, so calling this while no view is attached does
        // nothing.
        CommunityActContract.View view = getMView();
        if (view != null) {
            // Clears the view's stacks first so the community page opens on a cleared stack;
            // getMView is then read again before showing it.
            view.clearStacks();
        }
        CommunityActContract.View currentView = getMView();
        if (currentView != null) {
            currentView.showCommunityFragPage(new EventCommunityFragmentCall());
        }
    }

    @Override
    public void showMainPage() {
        // Does nothing when no view is attached.
        CommunityActContract.View view = getMView();
        if (view != null) {
            view.showMainPage();
        }
    }


    @Override
    public void checkCartBadgeCount() {

        String userID = (String) UserInfo.INSTANCE.getUserID();
        // isExist is true when there is no user ID, null or empty. In that case the badge shows
        // "0" without a network call.
        boolean isExist = userID == null || userID.length() == 0;

        if (isExist) {
            getMView().setCartCount("0");
        } else {
            getCartBadgeCount();
        }
    }


    /**
     * Precondition: the repository and a user ID are both present. Either one missing throws
     * NullPointerException through Intrinsics.throwNpe before any request is made.
     */
    private final void getCartBadgeCount() {
        UserDataSource userDataSource = this.userRepository;

        if(userDataSource == null) {
            Intrinsics.throwNpe();
        }

        // The user ID is read again here rather than passed in from checkCartBadgeCount.
        String userID = (String) UserInfo.INSTANCE.getUserID();

        if(userID == null) {
            Intrinsics.throwNpe();
        }

        Observable<CartBadgeCount> countFlowable = userDataSource.getCartBadgeCount(userID);

        // The request runs on the io scheduler and the result is delivered on the Android main
        // thread, because the consumers update the view.
        Disposable disposable = countFlowable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<CartBadgeCount>() {
                    public final void accept(CartBadgeCount count) {
                        String string;

                        // Caps the shown value: a count of "1500" becomes "999". A non-numeric
                        // count makes parseInt throw, and RxJava's lambda subscriber hands that
                        // exception to the error consumer below.
                        if (Integer.parseInt(count.getCount()) > 999) {
                            string = "999";
                        } else {
                            string = count.getCount();
                        }

                        // Picks the method by the length of the raw count, not the capped string.
                        // "1500" has length 4 and calls setCartCountLengthThree("999"); "100"
                        // calls setCartCountLengthThree("100"); "42" calls setCartCount("42").
                        if (count.getCount().length() >= 3) {
                            getMView().setCartCountLengthThree(string);
                        } else {
                            getMView().setCartCount(string);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    public final void accept(Throwable it) {
                        ServerErrorHandler serverErrorHandler = ServerErrorHandler.INSTANCE;

                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        // Passes the failure and the view's activity to the shared
                        // ServerErrorHandler; the badge is not changed here.
                        serverErrorHandler.error(it, ((CommunityActContract.View)getMView()).getViewActivity());
                    }
                });

        // Tracked so that pause cancels a request still in flight and its result never reaches the
        // view.
        mCompositeDisposable.add(disposable);
    }


    @Override
    public void pause() {
        // The base class pause runs first, then the pending cart requests are cleared; the
        // composite can still accept new requests afterwards.
        super.pause();
        mCompositeDisposable.clear();
    }

}
