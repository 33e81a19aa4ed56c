package com.soldelor.makers.data.source.search.dto

/**
 * [최근 검색어] 최근 검색어 리스트 데이터
 * @keyword 최근 키워드
 * @date 최근 검색어 검색일
 */
data class NewSerachWord(val keyword : String, val date : String)
