package com.soldelor.makers.data.source.event

import io.reactivex.Flowable
import com.soldelor.makers.data.Success
import com.soldelor.makers.data.source.event.dto.BannerData
import com.soldelor.makers.data.source.event.dto.EventData
import com.soldelor.makers.data.source.event.dto.EventDetail
import com.soldelor.makers.data.source.event.dto.PlanData
import com.soldelor.makers.data.source.event.dto.PlanDetail
import com.soldelor.makers.data.source.event.dto.PlanDetailProduct

interface EventDataSource {
    fun getEventList(): Flowable<Success<List<EventData>>>
    fun getBannerList(): Flowable<Success<List<BannerData>>>
    fun getEventDetail(eventId : String): Flowable<Success<EventDetail>>
    fun getPlanList(): Flowable<Success<List<PlanData>>>
    fun getPlanDetail(planId : String): Flowable<Success<PlanDetail>>
    /**
     * Only planId is required. The others default to null, in the order the server takes them,
     * so callers can pass just the ones they use. Since all are Strings, passing them by name
     * avoids mix-ups.
     */
    fun getPlanDetailProduct(
        planId : String, mb_id: String? = null, start: String? = null, limit: String? = null,
        filter: String? = null, sort : String? = null
    ): Flowable<Success<PlanDetailProduct>>
}
