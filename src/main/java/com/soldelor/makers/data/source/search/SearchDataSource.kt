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
 * order values are passed as strings, so pageSize defaults to "20" rather than a number. In
 * getProductList, page comes after two defaulted parameters. A call that skips pageSize or sort
 * must therefore pass page by name, e.g. getProductList(c, Observable, b, page = "1"). In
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
     * @category 검색 카테고리(가격등)
     * @sort 정렬방법
     */
    fun getFeedSearch(keyword: String, category: String? = null, sort: String? = null): Flowable<Success<List<FeedSearchData>>>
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
     * @categoryId 카테고리아이디
     * @keyword 검색어
     * @brandId 브랜드 아이디
     * @pageSize 페이지당 이미지 수 (default=20)
     * @sort 정렬 방법(default=null)
     * @page 상품 페이지
     * @orderBy 정렬 방법(Desc, Asc)(default=null)
     */
    fun getProductList(categoryId: String, keyword: String, brandId: String, pageSize: String = "20", sort: String? = null, page: String, orderBy: String? = null) : Flowable<Product<ProductData>>
    /**
     * [마이페이지 취향선택] 2차 카테고리 리스트 조회
     * @categoryId 카테고리 아디이
     */
    fun getSecondCategory(categoryId: String): Flowable<PrimaryCategory<HashMap<String, List<CategoryData>>>>
}
