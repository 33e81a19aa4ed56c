package com.soldelor.makers.data.source.search.dto

import java.util.ArrayList

/**
 * [최근 검색어] 최근 검색어 데이터
 * @search 최근 검색어 리스트
 */
data class NewSearchWordArray(val search: ArrayList<NewSerachWord>)
