package com.soldelor.makers.data.source.event

import b.a.d_2
import com.soldelor.makers.data.Success
import com.soldelor.makers.data.source.event.dto.BannerData
import com.soldelor.makers.data.source.event.dto.EventData
import com.soldelor.makers.data.source.event.dto.EventDetail
import com.soldelor.makers.data.source.event.dto.PlanData
import com.soldelor.makers.data.source.event.dto.PlanDetail
import com.soldelor.makers.data.source.event.dto.PlanDetailProduct

interface EventDataSource {
    fun getEventList(): d_2<Success<List<EventData>>>
    fun getBannerList(): d_2<Success<List<BannerData>>>
    fun getEventDetail(eventId : String): d_2<Success<EventDetail>>
    fun getPlanList(): d_2<Success<List<PlanData>>>
    fun getPlanDetail(planId : String): d_2<Success<PlanDetail>>
    /**
     * Only planId is required. The five filters default to null, so callers can pass just the ones
     * they use. Since all are Strings, passing them by name avoids mix-ups.
     */
    fun getPlanDetailProduct(
        planId : String, productId: String? = null, categoryId: String? = null, brandId: String? = null,
        sortType: String? = null, keyword : String? = null
    ): d_2<Success<PlanDetailProduct>>
}
