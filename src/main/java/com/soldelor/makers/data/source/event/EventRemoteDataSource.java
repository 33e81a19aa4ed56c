/*
 * Turns each EventDataSource call into a request on the service that
 * MakersApiManger.INSTANCE.getService returns for one fixed base URL, and hands back the service's
 * reactive result unchanged. The class holds no state, and because its constructor is private, the
 * single INSTANCE is the only object of it. Detail calls null-check their id before the service is
 * fetched, so a null id throws at the call site and no request is made.
 */
package com.soldelor.makers.data.source.event;

import io.reactivex.Flowable;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.event.dto.BannerData;
import com.soldelor.makers.data.source.event.dto.EventData;
import com.soldelor.makers.data.source.event.dto.EventDetail;
import com.soldelor.makers.data.source.event.dto.PlanData;
import com.soldelor.makers.data.source.event.dto.PlanDetail;
import com.soldelor.makers.data.source.event.dto.PlanDetailProduct;
import com.soldelor.makers.data.utils.MakersApiManger;

import java.util.List;

public final class EventRemoteDataSource implements EventDataSource {

    /**
     * Created eagerly when the class loads. It can be handed to EventRepository.getInstance, since
     * that method takes any EventDataSource.
     */
    public static final EventRemoteDataSource INSTANCE = new EventRemoteDataSource();

    private EventRemoteDataSource() {}


    /**
     * There is no input to check here; the returned Flowable is the service's own.
     */
    @Override
    public Flowable<Success<List<BannerData>>> getBannerList() {
        // Every method repeats this same base URL literal, so a change of host must touch each
        // call.
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getBannerList();
    }

    @Override
    public Flowable<Success<List<EventData>>> getEventList() {
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getEventList();
    }

    @Override
    public Flowable<Success<EventDetail>> getEventDetail(String ev_id) {
        // ev_id goes through Intrinsics.b before the request. The list calls that take no arguments have
        // nothing to pass to it.
        Intrinsics.checkParameterIsNotNull(ev_id, "ev_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getEventDetail(ev_id);
    }

    @Override
    public Flowable<Success<List<PlanData>>> getPlanList() {

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getPlanList();

    }

    /**
     * A null sp_id throws before getService is reached, so the service method is never called for
     * it.
     */
    @Override
    public Flowable<Success<PlanDetail>> getPlanDetail(String sp_id) {
        Intrinsics.checkParameterIsNotNull(sp_id, "sp_id");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getPlanDetail(sp_id);

    }

    @Override
    public Flowable<Success<PlanDetailProduct>> getPlanDetailProduct(String sp_id, String mb_id, String start, String limit, String tag, String sort) {
        // Only sp_id goes through Intrinsics.b. mb_id, start, limit, tag and sort are forwarded as given,
        // in this order.
        Intrinsics.checkParameterIsNotNull(sp_id, "sp_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getPlanDetailProduct(sp_id, mb_id, start, limit, tag, sort);
    }
}
