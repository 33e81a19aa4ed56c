package com.soldelor.makers.data.source.event;

import b.a.d_2;

import c.d.b.j;

import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.event.dto.BannerData;
import com.soldelor.makers.data.source.event.dto.EventData;
import com.soldelor.makers.data.source.event.dto.EventDetail;
import com.soldelor.makers.data.source.event.dto.PlanData;
import com.soldelor.makers.data.source.event.dto.PlanDetail;
import com.soldelor.makers.data.source.event.dto.PlanDetailProduct;
import com.soldelor.makers.data.utils.MakersApiManger;

import java.util.List;

/**
 * Stateless singleton reached through INSTANCE. Every method asks MakersApiManger for the service
 * with the same literal base URL, so a host change has to be made in each method.
 */
public final class EventRemoteDataSource implements EventDataSource {

    public static final EventRemoteDataSource INSTANCE = new EventRemoteDataSource();

    /**
     * The private constructor keeps INSTANCE as the only object of this class.
     */
    private EventRemoteDataSource() {}


    @Override
    public d_2<Success<List<BannerData>>> getBannerList() {
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getBannerList();
    }

    @Override
    public d_2<Success<List<EventData>>> getEventList() {
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getEventList();
    }

    @Override
    public d_2<Success<EventDetail>> getEventDetail(String ev_id) {
        // ev_id goes through j.b before the request. The list calls that take no arguments have
        // nothing to pass to it.
        j.b(ev_id, "ev_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getEventDetail(ev_id);
    }

    @Override
    public d_2<Success<List<PlanData>>> getPlanList() {

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getPlanList();

    }

    @Override
    public d_2<Success<PlanDetail>> getPlanDetail(String sp_id) {
        j.b(sp_id, "sp_id");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getPlanDetail(sp_id);

    }

    @Override
    public d_2<Success<PlanDetailProduct>> getPlanDetailProduct(String sp_id, String mb_id, String start, String limit, String tag, String sort) {
        // Only sp_id goes through j.b. mb_id, start, limit, tag and sort are forwarded as given,
        // in this order.
        j.b(sp_id, "sp_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getPlanDetailProduct(sp_id, mb_id, start, limit, tag, sort);
    }
}
