package com.soldelor.makers.community.view.event.plan.presenter;

import b.a.b.a_2;
import b.a.b.b_2;
import b.a.d_2;

import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.event.EventDataSource;
import com.soldelor.makers.data.source.event.EventRemoteDataSource;
import com.soldelor.makers.data.source.event.EventRepository;
import com.soldelor.makers.data.source.event.dto.PlanData;

import java.util.List;

/**
 * Loads the plan list when initData is called and passes its data to the view. Errors go to
 * ServerErrorHandler together with the view's activity.
 */
public final class PlanningPresenter extends BasePresenter<PlanningContract.View> implements
        PlanningContract.Presenter {

    private final EventDataSource eventRepository;
    private final a_2 mDisposable;

    @Override
    public void clear() {
        this.mDisposable.c();
    }

    @Override
    public void initData() {
        d_2<Success<List<PlanData>>> eventObservable = this.eventRepository.getPlanList();
        // The subscription result is kept in mDisposable, the same object clear() acts on.
        mDisposable.a(
                eventObservable.b()
                        .b(b.a.h.a_2.b())
                        .a(b.a.a.b.a_2.a())
                        .a((b.a.d.d_2) new b.a.d.d_2() {
                            public final void handleSuccess(Success<List<PlanData>> it) {
                                // The view is fetched when the result arrives, not when the
                                // request starts.
                                PlanningContract.View view = PlanningPresenter.this.getMView();
                                view.addItem(it.getData());
                            }

                            @Override
                            public void accept(Object item) {
                                // The raw item is cast to Success, so any other item type throws
                                // ClassCastException.
                                this.handleSuccess((Success) item);
                            }
                        }, (b.a.d.d_2) (new b.a.d.d_2() {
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

    /**
     * This presenter registers no events. An empty array is returned, never null.
     */
    @Override
    protected b_2[] registerEventsInCreate() {
        b_2[] event = new b_2[0];
        return event;
    }

    @Override
    protected b_2[] registerEventsInResume() {
        b_2[] event = new b_2[0];
        return event;
    }

    public PlanningPresenter() {
        // The repository is built only on the remote data source singleton.
        this.eventRepository = (EventDataSource) (new EventRepository((EventDataSource) EventRemoteDataSource.INSTANCE));
        this.mDisposable = new a_2();
    }
}
