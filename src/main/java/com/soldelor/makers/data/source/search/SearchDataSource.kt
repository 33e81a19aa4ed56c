package com.soldelor.makers.data.source.search

import io.reactivex.Flowable
import io.reactivex.Observable

import com.soldelor.makers.data.Result
import com.soldelor.makers.data.Success
import com.soldelor.makers.data.source.search.dto.AutoCompleteWord
import com.soldelor.makers.data.source.search.dto.CategoryData
import com.soldelor.makers.data.source.search.dto.FeedSearchData
import com.soldelor.makers.data.source.search.dto.HitSearchWordArray
import com.soldelor.makers.data.source.search.dto.NewSearchWordArray
import com.soldelor.makers.data.source.search.dto.PeopleSearchData
import com.soldelor.makers.data.source.search.dto.PrimaryCategory
import com.soldelor.makers.data.source.search.dto.ProductData
import com.soldelor.makers.data.source.search.dto.ProductDetailResult
import com.soldelor.makers.data.source.user.dto.Product

import java.util.HashMap

/**
 * Implementations inherit the default arguments below and may not redeclare them. Paging, size and
 * order values are passed as strings, so limit defaults to "20" rather than a number. Parameters
 * follow the order the server takes them in (the implementations pass them on positionally). In
 * callKeywordDelete, memberId may be null, while callKeywordSave requires it. getSecondCategory
 * wraps a map from string keys to category lists, unlike the plain list in getPrimaryCategory.
 */
interface SearchDataSource {
    /**
     * [최근 검색어 삭제] 최근 검색어 전체 삭제 데이터
     * @keyword 검색어
     * @memberId 회원 아이디(default = null)
     */
    fun callKeywordDelete(keyword: String, memberId: String? = null): Observable<Result>
    /**
     * [최근 검색어] 최근 검색어 전체 저장
     * @keyword 검색어
     * @memberId 회원 아이디
     */
    fun callKeywordSave(keyword: String, memberId: String): Observable<Result>
    /**
     * [상품 상세 페이지] 상품 좋아요 API 리스너 인터페이스
     * @productId ex) 190612D0100150
     * @memberId Numeric value(회원 아이디)
     */
    fun callProductLike(productId: String, memberId: String): Flowable<Result>
    /**
     * [상품 상세 페이지] 상품 좋아요 취소 API 리스너 인터페이스
     * @productId ex) 190612D0100150
     * @memberId Numeric value(회원 아이디)
     */
    fun callProductLikeCancel(productId: String, memberId: String): Flowable<Result>
    /**
     * [연관검색어] 연관검색어 리스트 조회
     * @keyword 검색어
     * @type product/people/feed
     */
    fun getAutoCompleteWord(keyword: String, type: String): Flowable<AutoCompleteWord>
    /**
     * [피드 검색 페이지] 피드 검색 리스트 조회(default = null)
     * @keyword 검색어
     * @page 시작 위치
     * @limit 개수
     */
    fun getFeedSearch(keyword: String, page: String? = null, limit: String? = null): Flowable<Success<List<FeedSearchData>>>
    /**
     * [인기검색어]  인기 검색어 데이터
     */
    fun getHitSearchWord(): Observable<HitSearchWordArray>
    /**
     * [최근 검색어]  최근 검색어 데이터
     * @memberId 회원 아이디
     * @keyword 검색어
     */
    fun getNewSearchWord(memberId: String, keyword: String? = null): Observable<NewSearchWordArray>
    /**
     * [유저 검색 페이지] 유저 검색 리스트 조회
     * @keyword 검색어
     * @category 검색 카테고리(가격등)
     * @sort 정렬방법
     */
    fun getPeopleSearch(keyword: String, category: String? = null, sort: String? = null): Flowable<Success<List<PeopleSearchData>>>
    /**
     * [마이페이지 취향선택] 1차 카테고리 리스트 조회
     * @categoryId 카테고리 아디이
     */
    fun getPrimaryCategory(categoryId: String): Flowable<PrimaryCategory<List<CategoryData>>>
    /**
     * [상품 페이지] 상품 상세 페이지 데이터 조회 REST API 리스너 인터페이스
     * @productId ex) 190612D0100150
     * @memberId Numeric value(회원 아이디)
     */
    fun getProductDetail(productId: String, memberId: String): Flowable<ProductDetailResult>
    /**
     * [전체상품][상품 페이지] 상품 리스트 조회
     * @mb_id 회원 아이디
     * @keyword 검색어
     * @start 시작 위치
     * @limit 페이지당 상품 수 (default=20)
     * @cate1 카테고리 아이디(default=null)
     * @sort 정렬 방법(default=null)
     * @filter 디자인 분류(default=null)
     */
    fun getProductList(mb_id: String?, keyword: String?, start: String, limit: String = "20", cate1: String? = null, sort: String? = null, filter: String? = null) : Flowable<Product<ProductData>>
    /**
     * [마이페이지 취향선택] 2차 카테고리 리스트 조회
     * @categoryId 카테고리 아디이
     */
    fun getSecondCategory(categoryId: String): Flowable<PrimaryCategory<HashMap<String, List<CategoryData>>>>
}
