/*
 * Turns the dialog's OK press into an EventAllDeleteClick on the shared RxEventBus singleton.
 * Whatever listens on the bus does the actual deletion. The presenter registers no events on
 * create or resume. Its CompositeDisposable and user repository are only exposed through
 * accessors, and nothing in this class adds to either.
 */
package com.soldelor.makers.community.view.search.dialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.data.events.EventAllDeleteClick;
import com.soldelor.makers.data.source.user.UserDataSource;
import com.soldelor.makers.data.source.user.UserRemoteDataSource;
import com.soldelor.makers.data.source.user.UserRepository;

public final class AllDeletePresenter extends BasePresenter<AllDeleteContract.View> implements AllDeleteContract.Presenter {
    private final UserDataSource userRepository = new UserRepository(UserRemoteDataSource.INSTANCE);

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void clear() {
        mCompositeDisposable.clear();
    }

    @Override
    public void allDelete() {
        // Only the event is sent; no request is made and nothing is added to mCompositeDisposable.
        RxEventBus.INSTANCE.send(new EventAllDeleteClick());
    }

    @Override
    protected Disposable[] registerEventsInCreate() {
        return new Disposable[0];
    }

    @Override
    protected Disposable[] registerEventsInResume() {
        return new Disposable[0];
    }

    public final CompositeDisposable getMCompositeDisposable() {
        return this.mCompositeDisposable;
    }

    /**
     * Swapping the container does not dispose the old one; clear() afterwards affects only the new
     * container.
     */
    public final void setMCompositeDisposable(CompositeDisposable mCompositeDisposable) {
        Intrinsics.checkParameterIsNotNull(mCompositeDisposable, "<set-?>");
        this.mCompositeDisposable = mCompositeDisposable;
    }

    public final UserDataSource getUserRepository() {
        return this.userRepository;
    }
}
