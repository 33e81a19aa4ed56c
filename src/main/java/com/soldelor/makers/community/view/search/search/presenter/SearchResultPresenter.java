/*
 * Drives the search results screen. It hands the fragment list from back-press events on
 * RxEventBus to the view, switches which of three tab indicators is visible, and requests the
 * search page through another bus event. Every view call goes through getMView and throws
 * NullPointerException when no view is attached, so these methods need an attached view.
 */
package com.soldelor.makers.community.view.search.search.presenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventOnBackPressed;
import com.soldelor.makers.data.events.EventSearchFragmentCall;

import java.util.List;

public final class SearchResultPresenter extends BasePresenter<SearchResultContract.View> implements SearchResultContract.Presenter {
    @Override
    protected Disposable[] registerEventsInCreate() {
        // Returns one subscription, which passes only EventOnBackPressed events from the bus on to
        // onBackPressed.
        return new Disposable[]{
                // EventOnBackPressed
                RxEventBus.INSTANCE.getEvent().ofType(EventOnBackPressed.class).subscribe(new Consumer<Object>() {
                    @Override
                    public final void accept(Object it) {
                        EventOnBackPressed event = (EventOnBackPressed) it;
                        onBackPressed(event.getFragments());
                    }
                })
        };
    }

    /**
     * Forwards the event's fragment list to the view unchanged; throws NullPointerException if no
     * view is attached.
     */
    private final void onBackPressed(List<? extends Fragment> fragments) {
        IBaseView mView = getMView();
        if (mView == null) {
            Intrinsics.throwNpe();
        }

        ((SearchResultContract.View) mView).onBack(fragments);
    }

    @Override
    protected Disposable[] registerEventsInResume() {
        // Nothing is subscribed on resume, so an empty array is returned.
        return new Disposable[0];
    }

    @Override
    public void selectPage(int position) {
        IBaseView mView;
        // Positions map to tabs: 0 product, 1 feed, 2 people. The chosen tab is set VISIBLE and
        // the other two GONE, so exactly one shows; any other position changes nothing. For
        // example, selectPage(1) shows feed and hides product and people.
        switch (position) {
            case 0:
                mView = getMView();
                if (mView == null) {
                    Intrinsics.throwNpe();
                }

                ((SearchResultContract.View) mView).setSelectedProduct(View.VISIBLE);

                mView = getMView();
                if (mView == null) {
                    Intrinsics.throwNpe();
                }

                ((SearchResultContract.View) mView).setSelectedFeed(View.GONE);

                mView = getMView();
                if (mView == null) {
                    Intrinsics.throwNpe();
                }

                ((SearchResultContract.View) mView).setSelectedPeople(View.GONE);
                break;

            case 1:
                mView = getMView();
                if (mView == null) {
                    Intrinsics.throwNpe();
                }

                ((SearchResultContract.View) mView).setSelectedFeed(View.VISIBLE);

                mView = getMView();
                if (mView == null) {
                    Intrinsics.throwNpe();
                }

                ((SearchResultContract.View) mView).setSelectedProduct(View.GONE);

                mView = getMView();
                if (mView == null) {
                    Intrinsics.throwNpe();
                }

                ((SearchResultContract.View) mView).setSelectedPeople(View.GONE);
                break;

            case 2:
                mView = getMView();
                if (mView == null) {
                    Intrinsics.throwNpe();
                }

                ((SearchResultContract.View) mView).setSelectedPeople(View.VISIBLE);

                mView = getMView();
                if (mView == null) {
                    Intrinsics.throwNpe();
                }

                ((SearchResultContract.View) mView).setSelectedFeed(View.GONE);

                mView = getMView();
                if (mView == null) {
                    Intrinsics.throwNpe();
                }

                ((SearchResultContract.View) mView).setSelectedProduct(View.GONE);
                break;
        }
    }

    @Override
    public void showSearchPage(String keyword) {
        // keyword must be non-null. It is put in a Bundle under "keyword" and sent on the bus as
        // an EventSearchFragmentCall, with false as the second argument.
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        RxEventBus.INSTANCE.send(new EventSearchFragmentCall(bundle, false));
    }
}
