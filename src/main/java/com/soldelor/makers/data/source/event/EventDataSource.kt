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
     * Only planId is required. The five filters default to null, so callers can pass just the ones
     * they use. Since all are Strings, passing them by name avoids mix-ups.
     */
    fun getPlanDetailProduct(
        planId : String, productId: String? = null, categoryId: String? = null, brandId: String? = null,
        sortType: String? = null, keyword : String? = null
    ): Flowable<Success<PlanDetailProduct>>
}
