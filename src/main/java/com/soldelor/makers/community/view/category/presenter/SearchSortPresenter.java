/*
 * Turns a tapped sort option into an EventSearchSort on RxEventBus and then closes the view. init
 * subscribes to the attached view's click subject; each string is posted as an event before onBack
 * is called, and stream errors are passed to ServerErrorHandler with the view's activity. clear
 * disposes the subscription but keeps the composite usable for a later init.
 */
package com.soldelor.makers.community.view.category.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventSearchSort;

public final class SearchSortPresenter extends BasePresenter<SearchSortFragContract.View> implements SearchSortFragContract.Presenter {
    /**
     * Final, so clear always acts on the same composite that init adds to.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected Disposable[] registerEventsInCreate() {
        return new Disposable[0];
    }

    @Override
    protected Disposable[] registerEventsInResume() {
        return new Disposable[0];
    }

    @Override
    public void init() {
        // Throws a NullPointerException when called with no view attached.
        IBaseView mView = getMView();
        if (mView == null) {
            Intrinsics.throwNpe();
        }
        this.mDisposable.add(((SearchSortFragContract.View) mView).getClickSubject().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                RxEventBus bus = RxEventBus.INSTANCE;
                Intrinsics.checkExpressionValueIsNotNull(s, "it");
                // The event goes out first, then the view is asked to close.
                bus.send(new EventSearchSort(s));
                SearchSortFragContract.View view = getMView();
                if (view == null) {
                    Intrinsics.throwNpe();
                }
                view.onBack();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                ServerErrorHandler handler = ServerErrorHandler.INSTANCE;
                Intrinsics.checkExpressionValueIsNotNull(e, "it");
                SearchSortFragContract.View view = getMView();
                if (view == null) {
                    Intrinsics.throwNpe();
                }
                handler.error(e, view.getViewActivity());
            }
        }));
    }

    @Override
    public void clear() {
        this.mDisposable.clear();
    }
}
