package com.soldelor.makers.data.source.search.dto

import java.util.ArrayList

/**
 * [인기 검색어] 인기 검색어 데이터
 * @search 인기 검색어 리스트
 */
data class HitSearchWordArray (val search : ArrayList<HitSerachWord>)
