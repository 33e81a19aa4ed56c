package com.soldelor.makers.data.source.search.dto

/**
 * [인기 검색어] 인기 검색어 리스트 데이터
 * @keyword 인기검색어 키워드
 * @count 키워드 카운트
 */
data class HitSerachWord(val keyword : String, val count : String)
