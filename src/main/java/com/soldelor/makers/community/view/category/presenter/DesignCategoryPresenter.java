/*
 * Turns a clicked category name into a search event: init subscribes to the attached view's click
 * subject, and for each name posts an EventSearchDesignCateogry on RxEventBus, then asks the view
 * to go back. Errors from that stream go to ServerErrorHandler with the view's activity. The
 * subscription is kept in a CompositeDisposable so clear can drop it; init needs a view attached.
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
import com.soldelor.makers.data.events.EventSearchDesignCateogry;
import com.soldelor.makers.data.source.user.UserDataSource;
import com.soldelor.makers.data.source.user.UserRemoteDataSource;
import com.soldelor.makers.data.source.user.UserRepository;

public final class DesignCategoryPresenter extends BasePresenter<DesignCategoryContract.View> implements DesignCategoryContract.Presenter {
    /**
     * Holds the subscription made by init; clear disposes its contents but leaves it usable, so
     * init can run again afterwards.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Repository built over the shared remote user data source.
     */
    private final UserDataSource userRepository = (UserDataSource) new UserRepository((UserDataSource) UserRemoteDataSource.INSTANCE);

    @Override
    protected Disposable[] registerEventsInCreate() {
        // No disposables are tied to creation or resume; the only subscription is made in init.
        return new Disposable[0];
    }

    @Override
    protected Disposable[] registerEventsInResume() {
        return new Disposable[0];
    }

    @Override
    public void init() {
        // getMView is null when no view is attached, and init then throws a NullPointerException
        // instead of subscribing.
        IBaseView mView = getMView();
        if (mView == null) {
            Intrinsics.throwNpe();
        }
        this.mDisposable.add(((DesignCategoryContract.View) mView).getClickSubject().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                RxEventBus bus = RxEventBus.INSTANCE;
                Intrinsics.checkExpressionValueIsNotNull(s, "it");
                // Posted before onBack is called, so the name is sent while the view is still
                // attached.
                bus.send(new EventSearchDesignCateogry(s));
                DesignCategoryContract.View view = getMView();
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
                DesignCategoryContract.View view = getMView();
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

    public final CompositeDisposable getMDisposable() {
        return this.mDisposable;
    }

    public final void setMDisposable(CompositeDisposable mDisposable) {
        Intrinsics.checkParameterIsNotNull(mDisposable, "<set-?>");
        // clear afterwards acts only on this new composite.
        this.mDisposable = mDisposable;
    }

    public final UserDataSource getUserRepository() {
        return this.userRepository;
    }
}
