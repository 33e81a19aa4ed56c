/*
 * Loads the planning list for its view. initData subscribes to the repository's plan stream off
 * the main thread and hands each result's data to the view. Failures go to the shared server error
 * handler along with the view's activity. Every subscription is kept in one composite so clear can
 * cancel them together, and the presenter registers no lifecycle events of its own.
 */
package com.soldelor.makers.community.view.event.plan.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.event.EventDataSource;
import com.soldelor.makers.data.source.event.EventRemoteDataSource;
import com.soldelor.makers.data.source.event.EventRepository;
import com.soldelor.makers.data.source.event.dto.PlanData;

import java.util.List;

public final class PlanningPresenter extends BasePresenter<PlanningContract.View> implements
        PlanningContract.Presenter {

    private final EventDataSource eventRepository;
    private final CompositeDisposable mDisposable;

    @Override
    public void clear() {
        // clear cancels the running load but leaves the composite usable, so initData can be
        // called again afterwards.
        this.mDisposable.clear();
    }

    @Override
    public void initData() {
        // Each emitted Success carries a list, and the view receives it in addItem, so several
        // emissions call addItem several times.
        Flowable<Success<List<PlanData>>> eventObservable = this.eventRepository.getPlanList();
        // Emissions the main thread cannot take yet are buffered, the fetch runs on the IO
        // scheduler and results arrive on the main thread, so the view is touched from the UI
        // thread.
        mDisposable.add(
                eventObservable.onBackpressureBuffer()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
                            public final void handleSuccess(Success<List<PlanData>> it) {
                                PlanningContract.View view = PlanningPresenter.this.getMView();
                                view.addItem(it.getData());
                            }

                            @Override
                            public void accept(Object item) {
                                this.handleSuccess((Success) item);
                            }
                        }, (io.reactivex.functions.Consumer) (new io.reactivex.functions.Consumer() {
                            // Passes the error and the view's activity to the shared handler, and
                            // no retry happens here.
                            public final void handleError(Throwable it) {
                                ServerErrorHandler handler = ServerErrorHandler.INSTANCE;
                                PlanningContract.View view = PlanningPresenter.this.getMView();
                                handler.error(it, view.getViewActivity());
                            }

                            @Override
                            public void accept(Object error) {
                                this.handleError((Throwable) error);
                            }
                        }))
        );
    }

    @Override
    protected Disposable[] registerEventsInCreate() {
        Disposable[] event = new Disposable[0];
        return event;
    }

    @Override
    protected Disposable[] registerEventsInResume() {
        Disposable[] event = new Disposable[0];
        return event;
    }

    public PlanningPresenter() {
        // Builds a repository over the remote source singleton, so every presenter created this
        // way shares that source.
        this.eventRepository = (EventDataSource) (new EventRepository((EventDataSource) EventRemoteDataSource.INSTANCE));
        this.mDisposable = new CompositeDisposable();
    }
}
