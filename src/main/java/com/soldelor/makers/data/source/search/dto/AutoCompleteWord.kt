package com.soldelor.makers.data.source.search.dto

/**
 * [연관검색어] 연관검색어 Status 데이터
 * @search 검색어 List
 */

data class AutoCompleteWord(val search: List<AutoCompleteList>)
