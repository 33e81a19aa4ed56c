package com.soldelor.makers.data.source.search.dto

/**
 * [피드 검색 페이지] 피드 검색 리스트 데이터
 * @tag 태그명
 * @count_feed 티그사용횟수
 */
data class FeedSearchData (val tag : String, val count_feed : String)
