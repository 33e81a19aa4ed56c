package com.soldelor.makers.data.source.search.dto

/**
 * [연관검색어] 연관검색어 List 데이터
 * @keyword 검색어
 * @count 검색어 횟수
 */

data class AutoCompleteList(val keyword: String, val count: String)
